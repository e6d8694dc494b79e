package fr.pcsoft.wdjava.api.WDOBJ;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.wifi.UrlLauncher;

public class WDAPIRtf
{

	private static String contextName = decodeText( toCharBuffer( "" ) );

	/**
	 * Permet de convertir une chaîne qui contient du code HTML.
	 * 
	 * @param p_sChaine
	 *            la chaîne à convertir.
	 * @return la chaîne convertie
	 */
	public static WDChaine htmlVersTexte( String p_sChaine )
	{
		WDContexte rootContext = GestionnaireContexte.debutExecFoncWL( contextName );
		try
		{
			return new WDChaine( UrlLauncher.stripHtml( p_sChaine ) );
		}
		finally
		{
			rootContext.finExecFoncWL();
		}
	}

	// Décode une chaîne chiffrée par XOR avec une clé cyclique de 5 valeurs.
	private static String decodeText(char[] buffer)
	{
		final int len = buffer.length;
		for(int i = 0 ; len > i ; ++i)
		{
			char car = buffer[i];
			int xor = 0;
			switch(i%5)
			{
				case 0: xor = 0x17; break;
				case 1: xor = 0x13; break;
				case 2: xor = 0x79; break;
				case 3: xor = 0x4A; break;
				default: xor = 0x9; break;
			}
			buffer[i] = (char) ( car ^ xor );
		}
		return new String(buffer).intern();
	}

	private static char[] toCharBuffer(String s)
	{
		char[] tab = s.toCharArray();
		if(tab.length==1)
		{
			tab[0] ^= 0x9;
		}
		return tab;
	}
}
