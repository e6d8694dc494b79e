/*
 * Exposes HTTP operations to the WL runtime as static functions that delegate to HttpTransfer:
 * setting a download file, sending a request, reading back its result and setting a proxy. Each
 * entry point that has its own body opens a WDContexte named from strings and ends it in a finally
 * block, so the context is closed even when the call throws. Shorter overloads fill in defaults
 * and forward to the longest one. Request state is kept in HttpTransfer, so HTTPDonneResultat
 * reads what the previous request left there.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.WDCommunicationException;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import fr.pcsoft.wdjava.framework.wifi.HttpTransfer;

public class WDAPIHttp
{
  // Clé XOR de décodage des chaînes, doit être initialisée avant "strings".
  private static int[] keyTab = { 0x69, 0x1b, 0xa, 0xb, 0x69 };
   /**
    * Built once at class load, with each entry passing through toChars and then decrypt. Index 0
    * names the proxy context, 1 the request and destination contexts, 2 the result context, and 3
    * is the message key for the error on an unknown result type.
    */
   private static String[] strings = new String[] {
      decrypt (toChars (new String (""))),
      decrypt (toChars (new String (""))),
      decrypt (toChars (new String (""))),
      decrypt (toChars (new String (""))) };
	/**
	 * Renseigne l'adresse du répertoire ou fichier pour la sauvegarde automatique des données d'une requête HTTP.
	 */
	public static WDBooleen HTTPDestination(String sFichier)
	{
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(strings[1]);

		try
		{
      HttpTransfer.setDownloadFile(sFichier);
			
			return new WDBooleen(true);
		}
		finally
		{
			ctx.finExecFoncWL();
		}
	}
	/**
	 * Récupère le résultat de la requête.
	 */
	public static WDChaine HTTPDonneResultat()
	{
		// Type 2 returns the response bytes, so the default gives the body rather than the content
		// type.
		return HTTPDonneResultat(2);
	}
	/**
	 * Récupère le résultat de la requête.
	 */
	public static WDChaine HTTPDonneResultat(int nTypeResultat)
	{
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(strings[2]);

		try
		{
      // Type 1 gives the content type and type 2 the raw response bytes. Any other value raises an
      // error through leverErreur and, if control comes back, yields an empty string.
      if(nTypeResultat==1)
        return new WDChaine(HttpTransfer.getContentType());

      if(nTypeResultat==2)
        return new WDChaine(HttpTransfer.getResponseBytes());

      GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[3]));

      return new WDChaine("");
		}
		finally
		{
			ctx.finExecFoncWL();
		}
	}
	/**
	 * Envoie une requête à un serveur WEB.
	 */
	public static WDBooleen HTTPRequete(String sUrlDestination)
	{
		return HTTPRequete(sUrlDestination, ""); 
	}
	public static WDBooleen HTTPRequete(String sUrlDestination, String sMethode)
	{
		return HTTPRequete(sUrlDestination, sMethode, null); 
	}
	public static WDBooleen HTTPRequete(String sUrlDestination, String sMethode, WDObjet xLibelleEnvoye)
	{
		return HTTPRequete(sUrlDestination, sMethode, xLibelleEnvoye, null); 
	}
	public static WDBooleen HTTPRequete(String sUrlDestination, String sMethode, WDObjet xLibelleEnvoye, WDObjet xBlocEnvoye)
	{
		return HTTPRequete(sUrlDestination, sMethode, xLibelleEnvoye, xBlocEnvoye, ""); 
	}
	public static WDBooleen HTTPRequete(String sUrlDestination, String sMethode, WDObjet xLibelleEnvoye, WDObjet xBlocEnvoye, String sLogin)
	{
		return HTTPRequete(sUrlDestination, sMethode, xLibelleEnvoye, xBlocEnvoye, sLogin, ""); 
	}
	public static WDBooleen HTTPRequete(String sUrlDestination, String sMethode, WDObjet xLibelleEnvoye, WDObjet xBlocEnvoye, String sLogin, String sMotDePasse)
	{
		return HTTPRequete(sUrlDestination, sMethode, xLibelleEnvoye, xBlocEnvoye, sLogin, sMotDePasse, ""); 
	}
	public static WDBooleen HTTPRequete(String sUrlDestination, String sMethode, WDObjet xLibelleEnvoye, WDObjet xBlocEnvoye, String sLogin, String sMotDePasse, String sProfilHttp)
	{
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(strings[1]);

		try
		{
			// A WDCommunicationException from sendRequest does not propagate: it is reported as a
			// non-fatal error with its message and detail, and the function returns false.
			return new WDBooleen(HttpTransfer.sendRequest(sUrlDestination, sMethode, xLibelleEnvoye, xBlocEnvoye, sLogin, sMotDePasse, sProfilHttp));
		}
		catch (WDCommunicationException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetail());

			return new WDBooleen(false);
		}
		finally
		{
			ctx.finExecFoncWL();
		}
	}
	/**
	 * Renseigne les paramètres du proxy.
	 */
	public static void proxy(String sServeur)
	{
		// The port defaults to 80, and the following overloads default the login and password to
		// empty strings.
		proxy(sServeur, 80); 
	}
	public static void proxy(String sServeur, int nPort)
	{
		proxy(sServeur, nPort, ""); 
	}
	public static void proxy(String sServeur, int nPort, String sLogin)
	{
		proxy(sServeur, nPort, sLogin, ""); 
	}
	public static void proxy(String sServeur, int nPort, String sLogin, String sMotDePasse)
	{
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(strings[0]);

		try
		{
      HttpTransfer.setProxy(sServeur,nPort,sLogin,sMotDePasse);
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
      // Character i is XORed with keyTab[i % 5], so the key cycles; for example, index 6 uses
      // keyTab[1] = 0x1b. The array is modified in place.
      b[i] = (char) (b[i] ^ keyTab[i % keyTab.length]);
    }
    return new String (b).intern ();
  }
   
  private static char[] toChars (String s)
  {
    char b[] = s.toCharArray ();
    // A one-character input is first XORed with 0x69, which equals keyTab[0], so decrypt cancels
    // it and that character comes back unchanged.
    if (b.length == 1)
      b[0] ^= 0x69;
    return b;
  } 
}
