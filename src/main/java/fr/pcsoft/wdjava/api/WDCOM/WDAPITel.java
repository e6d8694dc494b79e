/*
 * Opens the phone dialer for a number through PhoneDialer, in one of two ways: only showing the
 * number, or composing it. Both functions open a WDContexte named from strings and end it in
 * finally. A DialException does not escape: it becomes a non-fatal error with its message and
 * details, and the function returns false.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.telephonie.DialException;
import fr.pcsoft.wdjava.framework.telephonie.PhoneDialer;

public class WDAPITel
{
  // Clé XOR de décodage des chaînes, doit être initialisée avant "strings".
  private static int[] keyTab = { 0x70, 0x59, 0x1c, 0x32, 0x21 };
   private static String[] strings = new String[] {
      decrypt (toChars (new String (""))),
      decrypt (toChars (new String ("")))};
	/**
	 * Affiche le composeur avec le numéro de téléphone indiqué.
	 */
	public static WDBooleen telDialerAffiche(String sNumero)
	{
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(strings[0], true);

		try
		{
      // The second argument false is the only difference from telDialerCompose, which passes true.
      PhoneDialer.dial(sNumero,false);

			return new WDBooleen(true);
		}
		catch (DialException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetails());

			return new WDBooleen(false);
		}
		finally
		{
			ctx.finExecFoncWL();
		}
	}
	/**
	 * Compose un numéro de téléphone.
	 */
	public static WDBooleen telDialerCompose(String sNumero)
	{
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(strings[1], true);

		try
		{
      PhoneDialer.dial(sNumero,true);

			return new WDBooleen(true);
		}
		catch (DialException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetails());

			return new WDBooleen(false);
		}
		finally
		{
			ctx.finExecFoncWL();
		}
	}
  // Décode une chaîne masquée par XOR avec keyTab.
  private static String decrypt (char b[])
  {
    int size = b.length;
    for (int i = 0; size > i; ++i)
    {
      // The key index cycles every five characters, so index 5 reuses keyTab[0] = 0x70.
      b[i] = (char) (b[i] ^ keyTab[i % keyTab.length]);
    }
    return new String (b).intern ();
  }
   
  private static char[] toChars (String s)
  {
    char b[] = s.toCharArray ();
    // A one-character input is XORed with 0x21 here and then with keyTab[0] = 0x70 in decrypt,
    // giving a net mask of 0x51.
    if (b.length == 1)
      b[0] ^= 0x21;
    return b;
  } 
}
