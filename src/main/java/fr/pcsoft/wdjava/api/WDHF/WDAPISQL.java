/*
 * Shared SQL state held as public static framework values, visible to every caller of the class.
 * They all start empty, zero or false, except Erreur, whose initial text goes through
 * stringToChars and then decodeChars, and TitreCol, a WDTableauSimple.
 */
package fr.pcsoft.wdjava.api.WDHF;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDTableauSimple;

public class WDAPISQL {
	public static WDChaine Base = new WDChaine("");
	public static WDEntier Connexion = new WDEntier(0);
	public static WDChaine Erreur = new WDChaine(decodeChars(stringToChars("")));
	public static WDChaine MesErreur = new WDChaine("");
	public static WDBooleen EnDehors = new WDBooleen(false);
	public static WDEntier EnCours = new WDEntier(0);
	public static WDEntier NbCol = new WDEntier(0);
	public static WDEntier NbLig = new WDEntier(0);
	public static WDBooleen RecupEnCours = new WDBooleen(false);
	public static WDEntier Requete = new WDEntier(0);
	public static WDTableauSimple TitreCol = new WDTableauSimple(1, new int[] { 1 }, 0, 19);

	/**
	 * XORs each char in place with 41, 30, 113 or 75 for index mod 5 of 0 to 3, or 28 for
	 * remainder 4, and interns the result.
	 */
	private static String decodeChars(char[] param) {
		int i0 = 0;
		int i1 = param.length;
		while (i1 > i0) {
			char c = param[i0];
			int v = 28;
			switch (i0 % 5) {
			case 0:
				v = 41;
				break;
			case 1:
				v = 30;
				break;
			case 2:
				v = 113;
				break;
			case 3:
				v = 75;
				break;
			}
			param[i0] = (char) (c ^ v);
			i0++;
		}
		return new String(param).intern();
	}

	/**
	 * A one-char input is XORed with 28 here, before decodeChars applies 41 to it.
	 */
	private static char[] stringToChars(String param) {
		char[] tmp = param.toCharArray();
		if (tmp.length == 1) {
			tmp[0] = (char) (tmp[0] ^ 28);
		}
		return tmp;
	}
}
