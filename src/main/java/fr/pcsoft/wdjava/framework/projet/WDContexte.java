/*
 * Keeps the execution context for running code: a call stack of ErrorContext entries and a
 * separate stack of IWDParcours objects, both with the newest entry at index 0. The initPCode*
 * methods push entries and finPCode pops them. Readers walk this stack to find the current object,
 * window, instance and display names, and getMessagePCode turns an entry's index code into a
 * message. notifExecFoncWL and finExecFoncWL bracket a WL function call, and demanderArretThread
 * uses the actif and arretDemande flags to stop another thread at that boundary. Non-fatal errors
 * are passed to handlers attached to stack entries. The static accessors go through the context
 * returned by WDAppelContexte.getContexte().
 */
package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.IWDAction;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.sync.WDThread;
import fr.pcsoft.wdjava.framework.exception.WDErreurNonFatale;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.ElementIHM;
import fr.pcsoft.wdjava.framework.liberation.IWDLiberable;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.LinkedList;

public class WDContexte implements IWDLiberable {

	/**
	 * Built once at class load by passing each literal through preparer and then decoder. The
	 * table has 52 entries, read by fixed position from getMessagePCode, getNomPCodeElement,
	 * getLastPCode, getPileAppel and the error paths of getParentEnCours and getSourceEnCours.
	 */
	private static String[] messages={ decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")),
			decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")),
			decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")),
			decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")),
			decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")), decoder(preparer("")),
			decoder(preparer("")), decoder(preparer(""))	};

	/**
	 * Call stack, used with addFirst and removeFirst, so level 0 is the running entry and higher
	 * levels are its callers. The constructor creates it and release sets it to null.
	 */
	private LinkedList pileAppel;

	/**
	 * Same newest-first order as pileAppel. It stays null until the first empileParcours call and
	 * is null again after release, so each reader checks for null first.
	 */
	private LinkedList pileParcours;

	/**
	 * Set by notifExecFoncWL when asked and cleared by arreterSiDemande. demanderArretThread waits
	 * for the thread only while this is true. It is volatile so that another thread calling
	 * demanderArretThread sees changes to it.
	 */
	private volatile boolean actif;

	/**
	 * Set by demanderArretThread and acted on by arreterSiDemande when the running WL function
	 * ends.
	 */
	private volatile boolean arretDemande;

	/**
	 * Holds the message id of the running WL function, or "" when none is running.
	 * getNomFonctionWLEnCours looks the id up only when it is not empty.
	 */
	private String idFonctionWL;

	private boolean fonctionHF;

	/**
	 * Holds the last error given to notifErreurNonFatale. Only notifErreurNonFatale replaces it
	 * and release clears it.
	 */
	private WDErreurNonFatale derniereErreur;

	/**
	 * notifExecFoncWL resets this flag, and isErreurDetectee reads it and can also reset it.
	 */
	private boolean erreurDetectee;

	/**
	 * Returns the window of the given entry. When that is null, it scans the deeper entries,
	 * starting at argCompteur + 1, until one has a window, so argCompteur must be the entry's own
	 * level. Example: stack [global procedure with no window, event of window W] at level 0 gives
	 * W, taken from level 1. Returns null if no entry has a window.
	 */
	private ElementIHM trouverObjetPCode(ErrorContext argErrorContext, int argCompteur) {
		ElementIHM fenetre = argErrorContext.window;

		if (fenetre == null) {
			int taille = pileAppel.size();
			argCompteur++;
			while ((fenetre == null) && (argCompteur < taille)) {
				argErrorContext = (ErrorContext) pileAppel.get(argCompteur);
				fenetre = argErrorContext.window;
				argCompteur++;
			}
		}
		return fenetre;
	}

	/**
	 * Picks a message from the entry's index code and fills it with the object's full name, or
	 * with the project name when argObjet is null. Procedure and method codes (9, 10, 1119 to
	 * 1121) use the entry's name with its prefix stripped instead. Codes 5 and 13 share one
	 * message, and any code not listed gives "".
	 */
	private String getMessagePCode(ErrorContext argErrorContext, ElementIHM argObjet) {
		final int index = argErrorContext.index;
		String resultat = "";
		String nomObjet;
		if (argObjet != null)
			nomObjet = argObjet.getNomComplet().getString();
		else
			nomObjet = WDProjet.getInstance().getNom();

		switch (index) {

		case 2:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[22],
					nomObjet);
			break;
		case 3:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[27],
					nomObjet);
			break;
		case 5:
		case 13:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[33],
					nomObjet);
			break;
		// Codes 9, 10 and 1119 to 1121 are the ones the initPCodeExec* methods push with a name,
		// so the message needs that name rather than an object.
		case 9:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[39],
					WDPOOUtils.getNomMethodeSansPrefixe(argErrorContext.name));
			break;
		case 10:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[48],
					WDPOOUtils.getNomMethodeSansPrefixe(argErrorContext.name));
			break;
		case 11:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[45],
					nomObjet);
			break;
		case 12:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[38],
					nomObjet);
			break;
		case 14:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[4],
					nomObjet);
			break;
		case 15:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[9],
					nomObjet);
			break;
		case 16:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[51],
					nomObjet);
			break;
		case 17:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[18],
					nomObjet);
			break;
		case 18:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[50],
					nomObjet);
			break;
		case 19:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[6],
					nomObjet);
			break;
		case 20:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[12],
					nomObjet);
			break;
		case 21:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[25],
					nomObjet);
			break;
		case 26:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[19],
					nomObjet);
			break;
		case 27:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[24],
					nomObjet);
			break;
		case 30:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[49],
					nomObjet);
			break;
		case 31:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[30],
					nomObjet);
			break;
		case 32:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[7],
					nomObjet);
			break;
		case 33:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[43],
					nomObjet);
			break;
		case 35:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[47],
					nomObjet);
			break;
		case 36:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[21],
					nomObjet);
			break;
		case 116:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[23],
					nomObjet);
			break;
		case 117:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[29],
					nomObjet);
			break;
		case 118:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[5],
					nomObjet);
			break;
		case 120:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[41],
					nomObjet);
			break;
		case 124:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[17],
					nomObjet);
			break;
		case 1101:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[46],
					nomObjet);
			break;
		case 1102:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[37],
					nomObjet);
			break;
		case 1103:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[28],
					nomObjet);
			break;
		case 1104:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[16],
					nomObjet);
			break;
		case 1105:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[10],
					nomObjet);
			break;
		case 1106:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[26],
					nomObjet);
			break;
		case 1107:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[44],
					nomObjet);
			break;
		case 1108:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[15],
					nomObjet);
			break;
		case 1109:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[34],
					nomObjet);
			break;
		case 1110:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[42],
					nomObjet);
			break;
		case 1111:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[32],
					nomObjet);
			break;
		case 1112:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[35],
					nomObjet);
			break;
		case 1114:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[20],
					nomObjet);
			break;
		case 1115:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[8],
					nomObjet);
			break;
		case 1116:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[13],
					nomObjet);
			break;
		case 1117:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[36],
					nomObjet);
			break;
		case 1118:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[31],
					nomObjet);
			break;
		case 1119:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[14],
					WDPOOUtils.getNomMethodeSansPrefixe(argErrorContext.name));
			break;
		case 1120:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[11],
					WDPOOUtils.getNomMethodeSansPrefixe(argErrorContext.name));
			break;
		case 1121:
			resultat = WDMSG.getSecondaryMessageWithArg(messages[40],
					WDPOOUtils.getNomMethodeSansPrefixe(argErrorContext.name));
			break;
		default:
			break;
		}
		return resultat;

	}

	private final void activer() {
		actif = true;
	}

	/**
	 * Acts only when the context was activated. If a stop was requested, a WDThread is stopped
	 * directly. For any other thread the application is ended first, and the thread is stopped
	 * only when WDAbstractProjet.indicateur is non-zero.
	 */
	private final void arreterSiDemande() {
		final Thread thread;

		if (actif) {
			if (arretDemande) {
				thread = Thread.currentThread();
				if (thread instanceof WDThread)
					thread.stop();
				else {
					WDProjet.getInstance().terminerApplication();
					if (WDAbstractProjet.indicateur != 0)
						thread.stop();
				}
			}
			actif = false;
		}
	}

	/**
	 * These four static accessors each ask the context from WDAppelContexte.getContexte() for the
	 * matching current object.
	 */
	public static ElementIHM getMaFenetre() {
		return WDAppelContexte.getContexte().getFenetreEnCours();
	}

	public static WDObjet getMaSource() {
		return WDAppelContexte.getContexte().getSourceEnCours();
	}

	public static ElementIHM getMoiMeme() {
		return WDAppelContexte.getContexte().getObjetEnCours();
	}

	public static ElementIHM getMonParent() {
		return WDAppelContexte.getContexte().getParentEnCours();
	}

	/**
	 * XORs each char in place with one of five keys, chosen by position modulo 5, and returns the
	 * interned string.
	 */
	private static String decoder(char[] p_chaine) {
		int tailleChaine = p_chaine.length;

		for (int i = 0; tailleChaine > i; i++) {
			switch (i % 5) {
			case 0:
				p_chaine[i] ^= 64;
				break;
			case 1:
				p_chaine[i] ^= 37;
				break;
			case 2:
				p_chaine[i] ^= 28;
				break;
			case 3:
				p_chaine[i] ^= 74;
				break;
			default:
				p_chaine[i] ^= 44;
				break;
			}
		}

		return new String(p_chaine).intern();

	}

	/**
	 * Only a one-character input is changed here, by XORing its single char with 44. Longer inputs
	 * pass through as their char array.
	 */
	private static char[] preparer(String p_chaine) {
		char[] buf = p_chaine.toCharArray();

		if (1 == buf.length)
			buf[0] ^= 44;

		return buf;

	}

	/**
	 * Attaches a new FatalErrorHandler to the top entry and replaces any handler it already had.
	 * The handler lasts until finPCode pops that entry. With an empty stack nothing happens.
	 */
	public void activerGestionAutoErreurNonFatale(final int p_utiliserElem,
			final Object p_gestionAuto) throws WDErreurNonFatale {

		if (!pileAppel.isEmpty()) {

			final ErrorContext contextePileAppel = (ErrorContext) pileAppel
					.getFirst();
			contextePileAppel.handler = new FatalErrorHandler(this,
					p_utiliserElem, p_gestionAuto, contextePileAppel);
		}

	}

	/**
	 * Sets the stop request, then waits if the target is active. A negative timeout joins with no
	 * limit, 0 also waits with no limit through join(0), and a positive value waits at most that
	 * many milliseconds. Returns false when interrupted or when a positive timeout runs out.
	 * Example: timeout 500 and the thread ends after 200 ms, so elapsed 200 is below 500 and the
	 * method continues.
	 */
	public final boolean demanderArretThread(final int p_timeOut,
			final Thread p_thread) {
		arretDemande = true;
		if (actif) {
			final long debut = System.currentTimeMillis();
			try {
				if (0 > p_timeOut) {
					p_thread.join();
					if (WDAbstractProjet.indicateur != 0)
						p_thread.join(p_timeOut);
				} else
					p_thread.join(p_timeOut);
			} catch (final InterruptedException e) {
				return false;
			}
			// join does not report whether it timed out, so the elapsed wall time decides. A
			// thread that ends exactly at the limit is also treated as timed out, and the thread
			// is left running.
			if ((0 < p_timeOut)
					&& ((System.currentTimeMillis() - debut) >= p_timeOut))
				return false;
			if (WDAbstractProjet.indicateur == 0)
				return true;
		}
		// Reached when the target was not active or when indicateur is non-zero. A thread that is
		// not a WDThread ends the application instead of being stopped.
		if (!(p_thread instanceof WDThread)) {
			WDProjet.getInstance().terminerApplication();
			if (WDAbstractProjet.indicateur == 0)
				return true;
		}
		p_thread.stop();
		return true;

	}

	/**
	 * Pops the latest IWDParcours, or returns null when the stack is empty or was never created.
	 */
	public IWDParcours depileParcours() {

		return (pileParcours != null) && !pileParcours.isEmpty() ? (IWDParcours) pileParcours
				.removeFirst()
				: null;

	}

	/**
	 * Creates the stack on first use. Null values can be pushed, and release skips them.
	 */
	public void empileParcours(final IWDParcours p_parcours) {

		if (pileParcours == null)
			pileParcours = new LinkedList<IWDParcours>();

		pileParcours.addFirst(p_parcours);

	}

	/**
	 * Stores an action that finPCode runs when it pops the top entry. A later call replaces the
	 * earlier action, and with an empty stack the action is dropped.
	 */
	public void enregistrerActionFinPCode(final IWDAction p_action) {

		if (!pileAppel.isEmpty()) {

			final ErrorContext contextePileAppel = (ErrorContext) pileAppel
					.getFirst();
			contextePileAppel.action = p_action;
		}

	}

	/**
	 * p_niveauPile counts from the top of the stack. In modes 5 and 6, a handler that rethrows
	 * hands the error to the next deeper level, and at each level the error records that level. In
	 * other modes the handler's exceptions reach the caller directly. A level with no handler does
	 * nothing and does not pass the error on.
	 */
	public void executerTraitementErreurNonFatale(
			final WDErreurNonFatale p_erreur, final int p_niveauPile) {

		if (p_niveauPile < pileAppel.size()) {

			final ErrorContext contextePileAppel = (ErrorContext) pileAppel
					.get(p_niveauPile);

			if (contextePileAppel.handler != null) {

				if ((contextePileAppel.handler.getMode() == 5)
						|| (contextePileAppel.handler.getMode() == 6)) {

					try {
						p_erreur.setNiveauPile(p_niveauPile);
						contextePileAppel.handler.traiterErreur(p_erreur);
					} catch (final WDErreurNonFatale e) {
						if (p_niveauPile < pileAppel.size() - 1)

							executerTraitementErreurNonFatale(p_erreur,
									p_niveauPile + 1);
					}
					// Only the level-0 call rethrows. So a chain started at level 0 always ends by
					// throwing the original error, even after a deeper handler processed it.
					if (p_niveauPile == 0)
						throw p_erreur;

				} else {
					contextePileAppel.handler.traiterErreur(p_erreur);
				}
			}
		}

	}

	/**
	 * Counterpart of notifExecFoncWL. It clears the function state and then honours any pending
	 * stop request.
	 */
	public void finExecFoncWL() {

		idFonctionWL = "";
		fonctionHF = false;

		arreterSiDemande();

	}

	/**
	 * The entry is removed before its action runs, so during the action, current-object lookups
	 * already see the caller's entry. clear() then empties the popped entry.
	 */
	public void finPCode() {
		if (!pileAppel.isEmpty()) {

			final ErrorContext contextePileAppel = (ErrorContext) pileAppel
					.removeFirst();
			if (contextePileAppel.action != null)
				contextePileAppel.action.execute();
			contextePileAppel.clear();
		}

	}

	public final WDErreurNonFatale getDerniereErreurNonFatale() {
		return derniereErreur;
	}

	/**
	 * Returns the current object itself when it is a window, and otherwise the window that
	 * contains it.
	 */
	public WDAbstractFenetre getFenetreEnCours() {
		final ElementIHM objetEnCours = getObjetEnCours();

		return objetEnCours == null ? null
				: (objetEnCours.isFenetre() ? (WDAbstractFenetre) objetEnCours
						: objetEnCours.getFenetreMere());
	}

	public final String getIdFonctionWLEnCours() {

		return idFonctionWL;
	}

	/**
	 * Only ValuedErrorContext entries, pushed by the class constructor, destructor and method
	 * inits, carry an instance. Any other top entry gives null.
	 */
	public WDObjet getInstanceEnCours() {

		WDObjet resultat = null;

		if (!pileAppel.isEmpty()) {

			final ErrorContext contextePileAppel = (ErrorContext) pileAppel
					.getFirst();

			if (contextePileAppel instanceof ValuedErrorContext) {
				final ValuedErrorContext contextePileAppelDePCode = (ValuedErrorContext) contextePileAppel;
				resultat = ValuedErrorContext.getValue(contextePileAppelDePCode);
			}
		}

		return resultat;
	}

	/**
	 * Describes the top entry using the current object found by getObjetEnCours. With an empty
	 * stack it uses messages[4] with the project name, the same message as code 14.
	 */
	public String getLastPCode() {
		final String resultat;

		if (!pileAppel.isEmpty()) {

			final ErrorContext contextePileAppel = (ErrorContext) pileAppel
					.getFirst();
			final ElementIHM objet = getObjetEnCours();

			resultat = getMessagePCode(contextePileAppel, objet);
		} else {
			resultat = WDMSG.getSecondaryMessageWithArg(messages[4],
					WDProjet.getInstance().getNom());
		}
		return resultat;
	}

	public IWDParcours getLastParcours() {
		return (pileParcours != null) && !pileParcours.isEmpty() ? (IWDParcours) pileParcours
				.getFirst() : null;

	}

	/**
	 * The text read here is the class name for constructor and destructor entries. For method
	 * entries it is the p_parametres value given to initPCodeExecMethodeClasse.
	 */
	public String getNomClasseWLEnCours() {
		String resultat = "";

		if (!pileAppel.isEmpty()) {

			final ErrorContext contextePileAppel = (ErrorContext) pileAppel
					.getFirst();

			if (contextePileAppel instanceof ValuedErrorContext) {
				final ValuedErrorContext contextePileAppelDePCode = (ValuedErrorContext) contextePileAppel;

				resultat = ValuedErrorContext.getText(contextePileAppelDePCode);
			}
		}

		return resultat;
	}

	public String getNomFonctionWLEnCours() {

		return (!idFonctionWL.equals("")) ? WDMSG.getMessage(idFonctionWL) : "";
	}

	/**
	 * A negative level is treated as 0, and a level at or past the stack size gives "".
	 */
	public String getNomPCode(final int p_niveau) {
		final String resultat;
		final int niveau = Math.max(0, p_niveau);

		if (niveau < pileAppel.size()) {

			final ErrorContext contextePileAppel = (ErrorContext) pileAppel
					.get(niveau);
			final ElementIHM objet = trouverObjetPCode(contextePileAppel, niveau);
			resultat = getMessagePCode(contextePileAppel, objet);
		} else
			resultat = "";

		return resultat;
	}

	/**
	 * Returns a bare name rather than a full message. Procedures and methods give the stripped
	 * name, and constructors and destructors give the name followed by a list message. Other codes
	 * give the nearest window's full name, or the project name when there is no window or
	 * indicateur is non-zero.
	 */
	public String getNomPCodeElement(final int p_niveau) {
		final String resultat;
		final int niveau = Math.max(0, p_niveau);

		if (niveau < pileAppel.size()) {

			final ErrorContext contextePileAppel = (ErrorContext) pileAppel
					.get(niveau);
			int indexPCode = contextePileAppel.index;
			ElementIHM objet;

			switch (indexPCode) {
			case 9:
			case 10:
			case 1119:
				resultat = WDPOOUtils.getNomMethodeSansPrefixe(contextePileAppel.name);
				break;

			case 1120:
				resultat = contextePileAppel.name + ""
						+ WDMSG.getListMessage(messages[3]);
				break;
			case 1121:
				resultat = contextePileAppel.name + ""
						+ WDMSG.getListMessage(messages[2]);
				break;

			default:
				objet = trouverObjetPCode(contextePileAppel, niveau);
				resultat = ((objet != null) && (WDAbstractProjet.indicateur == 0)) ? objet.getNomComplet().getString()
						: WDProjet.getInstance().getNom();
				break;
			}

		} else
			resultat = "";

		return resultat;
	}

	/**
	 * Returns the top entry's window, or the nearest deeper one. With an empty stack it returns
	 * null.
	 */
	public ElementIHM getObjetEnCours() {
		if (!pileAppel.isEmpty()) {

			final ErrorContext contextePileAppel = (ErrorContext) pileAppel
					.getFirst();
			return trouverObjetPCode(contextePileAppel, 0);
		}

		return null;
	}

	/**
	 * Reports an error through WDAPIJava.throwError when there is no current object.
	 */
	public ElementIHM getParentEnCours() {
		final ElementIHM fenetre = getObjetEnCours();
		if (fenetre == null) {
			WDAPIJava.throwError(WDMSG
					.getFormattedMessage(messages[1]));
		}
		return fenetre.getMonParent();
	}

	/**
	 * Joins the entry descriptions from the top down, with messages[0] between them. When
	 * indicateur is non-zero it stops after the first entry. An empty stack gives an empty result.
	 */
	public String getPileAppel() {
		final StringBuffer buffPile = new StringBuffer();
		for (int taille = pileAppel.size(), i = 0; i < taille; i++) {
			if (i > 0)
				buffPile.append(messages[0]);
			buffPile.append(getNomPCode(i));
			if (WDAbstractProjet.indicateur != 0)
				break;
		}
		return buffPile.toString();
	}

	public WDObjet getSourceEnCours() {
		final ElementIHM fenetre = getObjetEnCours();
		if (fenetre == null) {
			WDAPIJava.throwError(WDMSG
					.getFormattedMessage(messages[1]));
		}
		return fenetre.getMaSource();
	}

	public int getTaillePileAppel() {

		return pileAppel.size();
	}

	/**
	 * Each push must be matched by a finPCode, or later lookups will see a stale top entry.
	 */
	public void initPCode(final int p_index, final ElementIHM p_objet) {

		final ErrorContext errorContext = new ErrorContext(this, p_index,
				p_objet);
		pileAppel.addFirst(errorContext);

	}

	/**
	 * Pushed with code 1120 and no window, so window lookups for this entry fall through to its
	 * callers.
	 */
	public void initPCodeExecConstructeurClasse(final String p_nom,
			final WDObjet p_instance) {

		final ErrorContext errorContext = new ValuedErrorContext(this,
				1120, null);
		errorContext.name = p_nom;
		ValuedErrorContext.setValue((ValuedErrorContext) errorContext, p_instance);
		ValuedErrorContext.setText((ValuedErrorContext) errorContext, p_nom);
		pileAppel.addFirst(errorContext);

	}

	/**
	 * Same as the constructor entry, with code 1121.
	 */
	public void initPCodeExecDestructeurClasse(final String p_nom,
			final WDObjet p_instance) {

		final ErrorContext errorContext = new ValuedErrorContext(this,
				1121, null);
		errorContext.name = p_nom;
		ValuedErrorContext.setValue((ValuedErrorContext) errorContext, p_instance);
		ValuedErrorContext.setText((ValuedErrorContext) errorContext, p_nom);
		pileAppel.addFirst(errorContext);

	}

	/**
	 * Code 1119. The stored text is the parameters, not the class name.
	 */
	public void initPCodeExecMethodeClasse(final String p_nom,
			final WDObjet p_instance, final String p_parametres) {

		final ErrorContext errorContext = new ValuedErrorContext(this,
				1119, null);
		errorContext.name = p_nom;
		ValuedErrorContext.setValue((ValuedErrorContext) errorContext, p_instance);
		ValuedErrorContext.setText((ValuedErrorContext) errorContext,
				p_parametres);
		pileAppel.addFirst(errorContext);

	}

	/**
	 * Code 9 with no window, so the window comes from the caller's entry.
	 */
	public void initPCodeExecProcGlobale(final String p_nom) {

		final ErrorContext errorContext = new ErrorContext(this,
				9, null);
		errorContext.name = p_nom;
		pileAppel.addFirst(errorContext);

	}

	/**
	 * Code 10 with the procedure's own object as its window.
	 */
	public void initPCodeExecProcLocale(final String p_nom, final ElementIHM p_objet) {

		final ErrorContext errorContext = new ErrorContext(this,
				10, p_objet);
		errorContext.name = p_nom;
		pileAppel.addFirst(errorContext);

	}

	/**
	 * Passing true reads the flag and resets it in one call.
	 */
	public final boolean isErreurDetectee(final boolean p_init) {

		final boolean resultat = erreurDetectee;
		if (p_init)
			erreurDetectee = false;
		return resultat;

	}

	/**
	 * True only when the top entry has the same code and the same object reference (compared with
	 * ==). It is false for an empty stack.
	 */
	public boolean isExecPCode(final int p_index, final ElementIHM p_objet) {

		boolean resultat;
		if (!pileAppel.isEmpty()) {

			final ErrorContext contextePileAppel = (ErrorContext) pileAppel
					.getFirst();
			resultat = (contextePileAppel.index == p_index)
					&& (contextePileAppel.window == p_objet);
		} else
			resultat = false;
		return resultat;

	}

	/**
	 * An empty call stack counts as running project initialisation.
	 */
	public boolean isExecPCodeInitProjet() {

		return pileAppel.isEmpty();
	}

	public final boolean isFonctionHFEnCours() {

		return fonctionHF;
	}

	public final void notifErreurNonFatale(final WDErreurNonFatale p_erreur) {

		derniereErreur = p_erreur;
		erreurDetectee = true;

	}

	/**
	 * Starts a WL function call. It also clears the error flag, so isErreurDetectee only reports
	 * errors from this call. Activation lets a later demanderArretThread wait for this thread.
	 */
	public void notifExecFoncWL(final String p_nomFonction,
			final boolean p_activerContexte, final boolean p_fonctionHF) {

		idFonctionWL = p_nomFonction;
		erreurDetectee = false;
		fonctionHF = p_fonctionHF;
		if (p_activerContexte)
			activer();
	}

	/**
	 * Clears each ErrorContext and releases each non-null IWDParcours, then drops both stacks.
	 * After this pileAppel is null, so methods that read it must not be called on this context
	 * again.
	 */
	@Override
	public void release() {

		if (pileAppel != null) {

			for (final Object allElems : pileAppel) {

				((ErrorContext) allElems).clear();
				if (WDAbstractProjet.indicateur != 0)
					break;
			}
			pileAppel.clear();
			pileAppel = null;
		}

		if (pileParcours != null) {

			for (final Object allElems : pileParcours) {
				if (null != (IWDParcours) allElems) {

					((IWDParcours) allElems).release();
				}

				if (WDAbstractProjet.indicateur != 0)
					break;
			}
			pileParcours.clear();
			pileParcours = null;
		}

		derniereErreur = null;

	}

	/**
	 * Starts with an empty call stack, no parcours stack (created lazily) and no running function
	 * or error.
	 */
	public WDContexte() {
		super();
		pileAppel = new LinkedList();
		pileParcours = null;
		actif = false;
		arretDemande = false;
		idFonctionWL = "";
		fonctionHF = false;
		derniereErreur = null;
		erreurDetectee = false;
	}
}
