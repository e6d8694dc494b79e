/*
 * Java-side error helpers. The throwError variants forward to GestionnaireErreur.leverErreur.
 * reportError and throwErrorWithStack build a WDException and display it through afficher().
 * erreurGeneration either writes the message to the project's error file and ends the application,
 * or shows it in a dialog. The static compterErreurs flag steers both throwErrorWithStack and
 * erreurGeneration.
 */
package fr.pcsoft.wdjava.api.WDJava;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.dialogue.GestionnaireDialogue;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;
import java.io.FileOutputStream;

public class WDAPIJava {
	/**
	 * When true, throwErrorWithStack increments WDObjet.compteurErreurs, and a failed error-file
	 * write in erreurGeneration goes on to the dialog instead of returning.
	 */
	public static boolean compterErreurs;
	private static String[] lookupStrings = { decodeChars(stringToChars("")), decodeChars(stringToChars("")),
			decodeChars(stringToChars("")) };

	public static void throwError(String strMessage) throws WDException {
		GestionnaireErreur.leverErreur(strMessage);
	}

	public static void throwErrorWithDetail(String strMessage, String strDetails) throws WDException {
		GestionnaireErreur.leverErreur(strMessage, strDetails);
	}

	public static void throwErrorWithCode(String strMessage, String strDetails, int nNumErreur) throws WDException {
		GestionnaireErreur.leverErreur(strMessage, strDetails, nNumErreur);
	}

	public static void throwErrorWithContext(String strMessage, String strDetails, String strContexte)
			throws WDException {
		GestionnaireErreur.leverErreur(strMessage, strDetails, strContexte);
	}

	public static void throwErrorFull(String strMessage, String strDetails, String strContexte, int nNumErreur)
			throws WDException {
		GestionnaireErreur.leverErreur(strMessage, strDetails, strContexte, nNumErreur);
	}

	/**
	 * Affiche l'erreur sans interrompre le traitement en cours (erreur dans une procédure appelée en retour).
	 */
	public static void reportError(String strMessage) {
		new WDException(strMessage).afficher();
	}

	public static void throwErrorWithStack(String strMessage, StackTraceElement[] stackTraceElements)
			throws WDException {
		boolean bugfix = compterErreurs;
		// The text is the formatted message for lookupStrings[2], a newline, then strMessage; it
		// is logged with the given stack before being displayed.
		String strMsg = WDMSG.getFormattedMessage(lookupStrings[2]) + "\n" + strMessage;
		Logger.logWithStack(strMsg, stackTraceElements);
		new WDException(strMsg, stackTraceElements).afficher();
		if (bugfix) {
			WDObjet.compteurErreurs++;
		}
	}

	public static void erreurGeneration(String strMessage) {
		WDContexte ctx = WDAppelContexte.getContexte();
		File f = WDProjet.getInstance().getFichierErrWL();
		if (f != null) {
			try {
				// Overwrites the file with the message bytes in the platform default charset and
				// then ends the application; on success no dialog is shown.
				FileOutputStream flux = new FileOutputStream(f);
				flux.write(strMessage.getBytes());
				flux.close();
				WDProjet.getInstance().terminerApplication();
				return;
			} catch (Exception e) {
				// On a write failure the method returns silently unless compterErreurs is set, in
				// which case it continues to the dialog.
				if (!compterErreurs) {
					return;
				}
			}
		}
		WDAbstractFenetre wdAbstractFenetre = ctx.getFenetreEnCours();
		// No dialog is shown when the current window's name equals lookupStrings[1]; otherwise, a
		// dialog answer of 0 ends the application.
		if (wdAbstractFenetre == null || !wdAbstractFenetre._getNom().equals(lookupStrings[1])) {
			if (GestionnaireDialogue.getInstance().afficherMessage(2,
					WDMSG.getSecondaryMessageWithArg(lookupStrings[0], strMessage), new String[] {}, 1) == 0) {
				WDProjet.getInstance().terminerApplication();
			}
		}
	}

	/**
	 * XORs each char in place with 109, 82, 91 or 61 for index mod 5 of 0 to 3, or 71 for
	 * remainder 4, and interns the result.
	 */
	private static String decodeChars(char[] param) {
		int i0 = 0;
		int i1 = param.length;
		while (i1 > i0) {
			char c = param[i0];
			int v = 71;
			switch (i0 % 5) {
			case 0:
				v = 109;
				break;
			case 1:
				v = 82;
				break;
			case 2:
				v = 91;
				break;
			case 3:
				v = 61;
				break;
			}
			param[i0] = (char) (c ^ v);
			i0++;
		}
		return new String(param).intern();
	}

	/**
	 * Only a one-char input is XORed with 71 here first.
	 */
	private static char[] stringToChars(String param) {
		char[] tmp = param.toCharArray();
		if (tmp.length == 1) {
			tmp[0] = (char) (tmp[0] ^ 71);
		}
		return tmp;
	}
}
