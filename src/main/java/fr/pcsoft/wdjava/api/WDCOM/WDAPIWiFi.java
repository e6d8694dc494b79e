/*
 * Static entry points for the Wi-Fi functions, each wrapping one WifiNetworkManager call in an
 * execution context. Every full overload opens the context with a label from lookupStrings and
 * then delegates. A WDExceptionNonFatale is reported as a non-fatal error on that context, and the
 * finally block closes the context before a fallback value is returned. Shorter overloads only
 * fill in default arguments. The labels are computed once at class load, with each literal passed
 * through stringToChars and then decodeChars.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.WDExceptionNonFatale;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.wifi.WifiNetworkManager;

public class WDAPIWiFi {
	/**
	 * Labels passed to debutExecFoncWL, by index: 0 activation, 1 add, 2 remove, 3 connection
	 * info, 4 list, 5 scan, 6 both state overloads, 7 connect.
	 */
	private static String[] lookupStrings = { decodeChars(stringToChars("")), decodeChars(stringToChars("")),
			decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
			decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")) };

	public static WDEntier wifiActive() {
		return wifiActive(true);
	}

	/**
	 * Returns the manager's switch result, or -1 after a non-fatal error has been reported.
	 */
	public static WDEntier wifiActive(boolean param) {
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(lookupStrings[0], true);
		try {
			return new WDEntier(WifiNetworkManager.switchWifi(param));
		} catch (WDExceptionNonFatale e) {
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetail());
		} finally {
			ctx.finExecFoncWL();
		}
		return new WDEntier(-1);
	}

	public static WDChaine wifiAjouteReseau(String param1, String param2, String param3) {
		return wifiAjouteReseau(param1, param2, param3, "", false);
	}

	public static WDChaine wifiAjouteReseau(String param1, String param2, String param3, String param4) {
		return wifiAjouteReseau(param1, param2, param3, param4, false);
	}

	/**
	 * Returns the manager's result as a string, or an empty string after a reported non-fatal
	 * error; the three- and four-argument forms default the fourth argument to empty and the flag
	 * to false.
	 */
	public static WDChaine wifiAjouteReseau(String param1, String param2, String param3, String param4, boolean param5) {
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(lookupStrings[1], true);
		try {
			return new WDChaine(WifiNetworkManager.addNetwork(param1, param2, param3, param4, param5));
		} catch (WDExceptionNonFatale e) {
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetail());
		} finally {
			ctx.finExecFoncWL();
		}
		return new WDChaine("");
	}

	public static WDBooleen wifiConnecte() {
		return wifiConnecte("", "");
	}

	public static WDBooleen wifiConnecte(String param) {
		return wifiConnecte(param, "");
	}

	/**
	 * Returns true only when connectNetwork returns without throwing; a reported non-fatal error
	 * yields false. Missing arguments default to empty strings.
	 */
	public static WDBooleen wifiConnecte(String param1, String param2) {
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(lookupStrings[7], true);
		try {
			WifiNetworkManager.connectNetwork(param1, param2);
			return new WDBooleen(true);
		} catch (WDExceptionNonFatale e) {
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetail());
		} finally {
			ctx.finExecFoncWL();
		}
		return new WDBooleen(false);
	}

	public static WDChaine wifiDetectePointAcces() {
		return wifiDetectePointAcces(0);
	}

	public static WDChaine wifiDetectePointAcces(int param) {
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(lookupStrings[5], true);
		try {
			return new WDChaine(WifiNetworkManager.scanNetworks(param));
		} catch (WDExceptionNonFatale e) {
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetail());
		} finally {
			ctx.finExecFoncWL();
		}
		// Unlike the other string functions, the error fallback here is a default-constructed
		// WDChaine rather than one built from an empty literal.
		return new WDChaine();
	}

	public static WDEntier wifiEtat() {
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(lookupStrings[6], true);
		try {
			return new WDEntier(WifiNetworkManager.getWifiState2());
		} catch (WDExceptionNonFatale e) {
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetail());
		} finally {
			ctx.finExecFoncWL();
		}
		return new WDEntier(-1);
	}

	/**
	 * Uses the same label as the getter overload, but instead of reading the state it hands the
	 * element's toString() to the manager as the callback procedure.
	 */
	public static void wifiEtat(IWDElement param) {
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(lookupStrings[6], true);
		try {
			WifiNetworkManager.setCallbackProcedure(param.toString());
		} catch (WDExceptionNonFatale e) {
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetail());
		} finally {
			ctx.finExecFoncWL();
		}
	}

	public static WDChaine wifiInfoConnexion() {
		return wifiInfoConnexion(63);
	}

	public static WDChaine wifiInfoConnexion(int param) {
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(lookupStrings[3], true);
		try {
			return new WDChaine(WifiNetworkManager.getConnectionInfo(param));
		} catch (WDExceptionNonFatale e) {
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetail());
		} finally {
			ctx.finExecFoncWL();
		}
		return new WDChaine("");
	}

	public static WDChaine wifiListeReseau() {
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(lookupStrings[4], true);
		try {
			return new WDChaine(WifiNetworkManager.listNetworks());
		} catch (WDExceptionNonFatale e) {
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetail());
		} finally {
			ctx.finExecFoncWL();
		}
		return new WDChaine("");
	}

	public static WDBooleen wifiSupprimeReseau(String param) {
		WDContexte ctx = GestionnaireContexte.debutExecFoncWL(lookupStrings[2], true);
		try {
			WifiNetworkManager.removeNetwork(param);
			return new WDBooleen(true);
		} catch (WDExceptionNonFatale e) {
			GestionnaireErreur.signalerErreurNonFatale(ctx, e.getMessage(), e.getDetail());
		} finally {
			ctx.finExecFoncWL();
		}
		return new WDBooleen(false);
	}

	/**
	 * XORs each char in place with a key picked by index mod 5: 69, 4, 118, 44, then 4 for
	 * remainder 4. For instance, index 7 gives 7 % 5 = 2, so the key is 118. The caller's array is
	 * overwritten and the result is interned.
	 */
	private static String decodeChars(char[] param) {
		int i0 = 0;
		int i1 = param.length;
		while (i1 > i0) {
			char c = param[i0];
			int v = 4;
			switch (i0 % 5) {
			case 0:
				v = 69;
				break;
			case 1:
				v = 4;
				break;
			case 2:
				v = 118;
				break;
			case 3:
				v = 44;
				break;
			}
			param[i0] = (char) (c ^ v);
			i0++;
		}
		return new String(param).intern();
	}

	/**
	 * Copies the string into a fresh array; only a one-char input is XORed with 4 here, so after
	 * decodeChars its single char has been XORed with both 4 and 69.
	 */
	private static char[] stringToChars(String param) {
		char[] tmp = param.toCharArray();
		if (tmp.length == 1) {
			tmp[0] = (char) (tmp[0] ^ 4);
		}
		return tmp;
	}
}
