/*
 * Gives the scripting runtime static entry points for assorted device and screen features: cloning
 * a control, the soft keyboard, HTML control navigation, the current window's progress gauge, the
 * LED, opening a URL, notifications, toasts and vibration. Each method that does real work opens a
 * call context with GestionnaireContexte.debutExecFoncWL and closes it with finExecFoncWL in a
 * finally block, so the context is closed even when an exception escapes. Shorter overloads fill
 * in default arguments and delegate to the fullest form. Several methods also read the shared
 * WDAPIDessin_Commun.interruption flag between steps.
 */
package fr.pcsoft.wdjava.api.WDOBJ;

import android.os.Vibrator;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.wifi.UrlLauncher;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.ihm.clavier.UiMode;
import fr.pcsoft.wdjava.framework.ihm.ObjetAPCode;
import fr.pcsoft.wdjava.framework.ihm.ChampView;
import fr.pcsoft.wdjava.framework.ihm.toast.ToastHelper;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.notification.NotificationException;
import fr.pcsoft.wdjava.framework.notification.NotificationHelper;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDAPIDivers extends WDAPIDivers_Commun
{
	/**
	 * Built once when the class loads, by running each literal through toChars and then decode.
	 * Entries are picked by index as the identifier given to debutExecFoncWL, as the name given to
	 * getSystemService, and as the key for the WDMSG message lookup.
	 */
	private static String[] encodedStrings = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), };

	/**
	 * Passes -1 for both counts, the same value the three-argument overload passes for the missing
	 * one.
	 */
	public static void champClone( WDObjet _pWDObjetChamp, String _sParametres )
	{
		champClone(_pWDObjetChamp, _sParametres, -1, -1);
	}

	public static void champClone( WDObjet _pWDObjetChamp, String _sParametres, int _iNbColoneParUnité )
	{
		champClone(_pWDObjetChamp, _sParametres, _iNbColoneParUnité, -1);
	}

	public static void champClone( WDObjet _pWDObjetChamp, String _sParametres, int _iNbColoneParUnité, int _iNbPostesParUnité )
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[4]);
		try {
			// Turns the script value into the object it designates; an IllegalArgumentException
			// raised here or during cloning becomes a script error carrying the same message.
			ObjetAPCode element = WDObjetFinder.resolveObjetAPCode(_pWDObjetChamp);
			// Only controls can be cloned; anything else returns quietly without raising an error.
			if (!element.isChamp()) {
				return;
			}
			((ChampView)element).clonerChamp(_sParametres, _iNbColoneParUnité, _iNbPostesParUnité);
			if (WDAPIDessin_Commun.interruption) {
				return;
			}
		} catch (IllegalArgumentException exception) {
			GestionnaireErreur.leverErreur(exception.getMessage());
			return;
		} finally {
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Returns true whenever it finishes normally; failures surface only as exceptions.
	 */
	public static WDBooleen clavierVisible( boolean _bAfficherClavier )
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[2]);
		try {
			if (_bAfficherClavier) {
				UiMode.afficherClavier();
				// When the interruption flag is set right after showing the keyboard, the keyboard
				// is hidden again.
				if (WDAPIDessin_Commun.interruption) {
					UiMode.masquerClavier();
				}
			} else {
				UiMode.masquerClavier();
			}
			return new WDBooleen(true);
		} finally {
			contexte.finExecFoncWL();
		}
	}

	public static final void htmlNavigue( WDObjet _pWDModeNavigationHTML, int _iAdaptation )
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[9]);
		try {
			// verifChampHTML resolves the argument to an HTML control, and the adaptation mode is
			// passed on to its navigation call.
			WDObjetFinder.getInstance().verifChampHTML(_pWDModeNavigationHTML).naviguer(_iAdaptation);
		} finally {
			contexte.finExecFoncWL();
		}
	}
	/**
	 * The form without arguments hides the gauge; with no current window, nothing happens.
	 */
	public static void jauge()
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[6]);
		try {
			WDAbstractFenetre pWdf = contexte.getFenetreEnCours();
			if (pWdf != null) {
				pWdf.masquerJauge();
			}
		} finally {
			contexte.finExecFoncWL();
		}
	}

	/**
	 * The total defaults to 100, so jauge(25) shows 25 out of 100.
	 */
	public static void jauge( int _iValeur )
	{
		jauge(_iValeur, 100);
	}

	public static void jauge( int _iValeur, int _iTotal )
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[6]);
		try {
			WDAbstractFenetre pWdf = contexte.getFenetreEnCours();
			if (pWdf != null) {
				// afficherJauge takes the total before the value, with an empty label.
				pWdf.afficherJauge("", _iTotal, _iValeur);
			}
		} finally {
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Defaults to 3000 ms without blinking.
	 */
	public static void ledAllume( int _iCouleurLed )
	{
		ledAllume(_iCouleurLed, 3000, false);
	}

	public static void ledAllume( int _iCouleurLed, int _iDureeMilliSec )
	{
		ledAllume(_iCouleurLed, _iDureeMilliSec, false);
	}

	public static void ledAllume( int _iCouleurLed, int _iDureeMilliSec, boolean _bClignotement )
	{
		// The LED entry points pass false as the second context argument, while the notification
		// entry points pass true.
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[11], false);
		try {
			NotificationHelper.showLedNotification(_iCouleurLed, _iDureeMilliSec, _bClignotement);
		} finally {
			contexte.finExecFoncWL();
		}
	}

	public static void ledEteint()
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[15], false);
		try {
			NotificationHelper.cancelLedNotification();
		} finally {
			contexte.finExecFoncWL();
		}
	}

	public static final void navigateurLanceAppli( String _sUrl )
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[7]);
		try {
			UrlLauncher.openInBrowser(_sUrl);
		} finally {
			contexte.finExecFoncWL();
		}
	}

	public static WDBooleen notifAjoute( WDObjet _pIdNotif )
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[3], true);
		try {
			// verifNotification resolves the argument. A NotificationException is reported as a
			// non-fatal error with its code, and the method returns false instead of propagating
			// it; the modify and delete entries follow the same pattern.
			NotificationHelper.show(WDObjetFinder.getInstance().verifNotification(_pIdNotif, 1));
			return new WDBooleen(true);
		} catch (NotificationException exception) {
			GestionnaireErreur.signalerErreurNonFatale(contexte, exception.getMessage(), exception.getCode());
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}

	public static WDBooleen notifModifie( WDObjet _pOnglet )
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[14], true);
		try {
			NotificationHelper.update(WDObjetFinder.getInstance().verifNotification(_pOnglet, 1));
			return new WDBooleen(true);
		} catch (NotificationException exception) {
			GestionnaireErreur.signalerErreurNonFatale(contexte, exception.getMessage(), exception.getCode());
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}

	public static WDBooleen notifSupprime( WDObjet _pOnglet )
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[8], true);
		try {
			NotificationHelper.cancelNotification(WDObjetFinder.getInstance().verifNotification(_pOnglet, 1));
			return new WDBooleen(true);
		} catch (NotificationException exception) {
			GestionnaireErreur.signalerErreurNonFatale(contexte, exception.getMessage(), exception.getCode());
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Defaults: position 0, alignment 2, background 1.
	 */
	public static final void toastAffiche( String _pMessage )
	{
		toastAffiche(_pMessage, 0, 2, 1);
	}

	public static final void toastAffiche( String _sMessage,
			int _iPosition )
	{
		toastAffiche(_sMessage, _iPosition, 2, 1);
	}

	public static final void toastAffiche( String _sMessage,
			int _iPosition, int _iAlignement )
	{
		toastAffiche(_sMessage, _iPosition, _iAlignement, 1);
	}

	public static final void toastAffiche( String _sMessage,
			int _iPosition, int _iAlignement, int _iFond )
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[5]);
		try {
			ToastHelper.afficher(_sMessage, _iPosition, _iAlignement, _iFond);
		} finally {
			contexte.finExecFoncWL();
		}
	}

	public static void vibrationArrete()
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[1], false);
		try {
			// The service is looked up on the current activity; when it returns null, the call
			// does nothing.
			Vibrator v = (Vibrator) ActivityHolder.getActivity().getSystemService(encodedStrings[0]);
			if (null != v) {
				v.cancel();
			}
		} finally {
			contexte.finExecFoncWL();
		}
	}

	/**
	 * A numeric argument is a single duration in milliseconds, passed to Vibrator.vibrate(long).
	 */
	public static void vibrationDeclenche( WDObjet _pIntervalle )
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[10], false);
		try {
			Vibrator v = (Vibrator) ActivityHolder.getActivity().getSystemService(encodedStrings[0]);
			if (null != v) {
				if (_pIntervalle.isNumerique()) {
					v.vibrate(_pIntervalle.getInt());
					if (!WDAPIDessin_Commun.interruption) {
						return;
					}
				}
				// A non-numeric argument is treated as a pattern without repetition; this nested
				// call opens and closes its own context inside this one.
				vibrationDeclenche(_pIntervalle, false);
			}
		} finally {
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Takes a one-dimensional array of durations. An unallocated array returns without vibrating,
	 * and more than one dimension raises a script error.
	 */
	public static void vibrationDeclenche( WDObjet _sPattern, boolean _bRepeat )
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[12], false);
		try {
			AbstractTableau tabValeur = WDObjetFinder.getArray(_sPattern, 1, false);
			if (!tabValeur.isAlloue()) {
				return;
			}
			if (1 < tabValeur.getNbDimension()) {
				GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(encodedStrings[13]));
			}
			int nbEltValeur = tabValeur.getNbElement();
			long[] valeur = new long[nbEltValeur];
			// Script arrays are 1-based, so element i goes to slot i-1; for example, [0, 200, 100]
			// fills valeur[0]=0, valeur[1]=200, valeur[2]=100.
			for( int i = 1; i <= nbEltValeur; i++ ) {
				valeur[i - 1] = tabValeur.get(i).getLong();
				if (WDAPIDessin_Commun.interruption) {
					break;
				}
			}
			Vibrator v = (Vibrator) ActivityHolder.getActivity().getSystemService(encodedStrings[0]);
			if (null != v) {
				// In Android's pattern form, entries alternate between off and on durations
				// starting with a wait; repeat index 0 loops the whole pattern and -1 plays it
				// once.
				v.vibrate(valeur, _bRepeat ? 0 : -1);
			}
		} finally {
			contexte.finExecFoncWL();
		}
	}

	// XOR-decodes an entry of the string table with a 5-byte repeating mask
	private static String decode(char[] array) { for(int i = 0, length = array.length; length > i; i++) { char c = array[i]; int mask; switch (i % 5) { case 0: mask = 0x16; break; case 1: mask = 0x2; break; case 2: mask = 0x35; break; case 3: mask = 0x33; break; default: mask = 0x1E; break; } array[i] = (char)(c ^ mask); } return new String(array).intern(); }

	/**
	 * A single-character literal has its one char XORed with 0x1E before decoding; longer arrays
	 * are returned unchanged.
	 */
	private static char[] toChars(String name) { char[] array = name.toCharArray(); if(array.length == 1) { array[0] ^= 0x1E; } return array; }

}
