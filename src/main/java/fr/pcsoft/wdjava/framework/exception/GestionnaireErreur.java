package fr.pcsoft.wdjava.framework.exception;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.hf.HFCommands;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.lang.reflect.InvocationTargetException;

/**
 * Classe assurant la gestion des erreurs fatales et non fatales.
 * 
 */
public class GestionnaireErreur {
	
	/**
	 * Constantes pour le décodage de certaines chaines
	 */
	private final static int[] OXOR_ = new int[] {
		68,36,70,18,36
	};

	private static String chaines[] = {
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		dechiffrer(preparer(""))
	};
	
	/**
	 * Formate la dernière erreur non fatale du contexte.
	 * @param pContexte contexte d'exécution associé
	 * @param pModeMsg mode d'affichage du message renvoyé
	 * @return le message formaté
	 */	
	public static final String formaterDerniereErreur(WDContexte pContexte,int pModeMsg) {
		WDErreurNonFatale erreur = pContexte.getDerniereErreurNonFatale();
		if (erreur==null) {
			erreur = new WDErreurNonFatale("","");
		}
		
		StringBuffer msg = new StringBuffer("");
		
		if (pModeMsg == 19) {
			//Erreur Hyper file
			if (erreur.isFonctionHF()) {
				return HFCommands.getErrorMessage(1089);
			}
			
			msg.append(chaines[4])
			.append(WDMSG.getListMessage(chaines[12]))
			.append(chaines[9])
			.append(erreur.getMessageLocalise())
			.append(chaines[3]);

			msg.append(chaines[4])
			.append(WDMSG.getListMessage(chaines[5])).append("\n");
				
			if (!erreur.getDetail().equals("")) {
				msg.append(chaines[4])
				.append(WDMSG.getListMessage(chaines[11])).append(chaines[2]).append(erreur.getDetail()).append("\n");
			} else {
				msg.append(chaines[4])
				.append(WDMSG.getListMessage(chaines[7])).append("\n");
			}
				
			msg.append(chaines[4])
			.append(WDMSG.getListMessage(chaines[8])).append(chaines[10]).
			append(erreur.getMessage()).append("\n");
			}
				
		//En fonction du mode d'affichage du message d'erreur
		if (pModeMsg==2) {
			msg.append(erreur.getMessage());
		}

		if (pModeMsg==17) {
			msg.append(erreur.getDetail());
		}
		if (pModeMsg==4) {
			msg.append(erreur.getMessageLocalise());
		}
		if (pModeMsg==0) {
			msg.append(erreur.getCodeErreur());
		}
		if (pModeMsg==1) {
			msg.append(erreur.getMessage());
			if (!erreur.getDetail().equals("")) {
				msg.append("\n")
				.append(WDMSG.getListMessage(chaines[6]))
				.append(chaines[1]);
				msg.append(erreur.getDetail());
			}
		}

		return msg.toString();
	}
	
	/**
	 * Relance l'exception si la pile d'appel contient plusieurs niveaux,
	 * sinon l'affiche
	 */
	public final static void traiterException(WDException pErreur) {
		if (WDAppelContexte.getContexte().getTaillePileAppel()>1) {
			throw pErreur;
		} 
		pErreur.afficher();
	}
	
	
	public static void afficherMessageErreur(ErreurMessage pErreur) {
		leverErreur(WDMSG.getFormattedMessage(chaines[13])+"\n"+pErreur.getMessage()); 
	}
	
	/**
	 * Signale une erreur non fatale
	 * @param pContexte contexte d'exécution associé
	 * @param pMessage
	 */
	public static void signalerErreurNonFatale(WDContexte pContexte,String pMessage) {
		WDErreurNonFatale erreur  = new WDErreurNonFatale(pMessage,pContexte.getIdFonctionWLEnCours());
		pContexte.notifErreurNonFatale(erreur);
		pContexte.executerTraitementErreurNonFatale(erreur,0);
	}

	/**
	 * Signale une erreur non fatale
	 * @param pContexte contexte d'exécution associé
	 * @param pMessage
	 */
	public static void signalerErreurNonFatale(WDContexte pContexte,String pMessage,int pCode) {
		WDErreurNonFatale erreur  = new WDErreurNonFatale(pMessage,pContexte.getIdFonctionWLEnCours(),pCode);
		pContexte.notifErreurNonFatale(erreur);
		pContexte.executerTraitementErreurNonFatale(erreur,0);
	}

	/**
	 * Signale une erreur non fatale
	 * @param pContexte contexte d'exécution associé
	 * @param pMessage
	 * @param pMessageDetail
	 */
	public static void signalerErreurNonFatale(WDContexte pContexte,String pMessage, String pMessageDetail) {
		WDErreurNonFatale erreur  = new WDErreurNonFatale(pMessage,pContexte.getIdFonctionWLEnCours(),pMessageDetail);
		pContexte.notifErreurNonFatale(erreur);
		pContexte.executerTraitementErreurNonFatale(erreur,0);
	}
	
	
	public static void signalerErreurNonFatale(WDContexte pContexte,String pMessage,boolean pHF) {
		if (!pHF || pContexte.isFonctionHFEnCours()) {
			WDErreurNonFatale erreur  = new WDErreurNonFatale(pMessage,pContexte.getIdFonctionWLEnCours(),null,pHF);
			pContexte.notifErreurNonFatale(erreur);
			pContexte.executerTraitementErreurNonFatale(erreur,0);
		}
	}
	
	/**
	 * Affiche les informations de l'exception passée en paramètre.
	 * @param pErreur exception dont il faut afficher les informations.
	 */	
	public static void afficherException(Exception pErreur) {
		String message = null;
		
		message = WDMSG.getFormattedMessage(chaines[0])+"\n"+pErreur.getMessage();
		leverErreur(message);
	}

	// Les méthodes suivantes lèvent une WDException renvoyée au code appelant.
	/**
	 * Permet de créer une erreur en fournissant un message d'erreur donné
	 * @param pMessage le message d'erreur à afficher
	 * @throws WDException l'erreur passée en paramètre
	 */
	public static void leverErreur(String pMessage) throws WDException {
		throw new WDException(pMessage);
	}

	/**
	 * Permet d'afficher un message d'erreur plus détaillé
	 * @param pMessage un message d'erreur
	 * @param pMessageDetail un deuxième message de description détaillée de l'erreur
	 * @throws Le fait de throw une exception en utilisant cette méthode 
	 * permet de déclencher le traitement et d'afficher un message d'erreur
	 */
	public static void leverErreur(String pMessage,String pMessageDetail) throws WDException {
		throw new WDException(pMessage, pMessageDetail,  true);
	}
	
	/**
	 * Permet d'afficher un message d'erreur au niveau du code
	 * @param pMessage un message d'erreur
	 * @param pMessageDetail un deuxième message de description détaillée de l'erreur
	 * @param pCode le code de l'erreur à afficher
	 * @throws Le fait de throw une exception en utilisant cette méthode 
	 * permet de déclencher le traitement et d'afficher un message d'erreur au
	 * niveau du code
	 */
	public static void leverErreur(String pMessage, String pMessageDetail, int pCode) throws WDException {
		throw new WDException(pMessage,pMessageDetail,pCode,true);
	}
	
	/**
	 * Permet d'afficher un message d'erreur plus détaillé + la function WL
	 * @param pMessage un message d'erreur
	 * @param pMessageDetail un deuxième message de description détaillée de l'erreur
	 * @param pNomFonction le nom de la fonction WL à afficher
	 * @throws Le fait de throw une exception en utilisant cette méthode 
	 * permet de déclencher le traitement et d'afficher un message d'erreur
	 */
	public static void leverErreur(String pMessage,String pMessageDetail, String pNomFonction) throws WDException {
		throw new WDException(pMessage, pMessageDetail, pNomFonction, true);
	}
	/**
	 * Permet d'afficher un message d'erreur pour la fonction WL
	 * @param pMessage un message d'erreur
	 * @param pMessageDetail un deuxième message de description détaillée de l'erreur
	 * @param pNomFonction le nom de la fonction WL à afficher
	 * @param pCode le code de l'erreur
	 */
	public static void leverErreur(String pMessage,String pMessageDetail,String pNomFonction, int pCode) throws WDException {
		throw new WDException(pMessage, pMessageDetail, pNomFonction,pCode,true);
	}

	/**
	 * Permet d'afficher un message d'erreur plus détaillé
	 * @param pMessage un message d'erreur
	 * @param pPile PileAppels à traiter
	 * @throws Le fait de throw une exception en utilisant cette méthode 
	 * permet de déclencher le traitement et d'afficher un message d'erreur
	 */
	public static void leverErreur(String pMessage, StackTraceElement[] pPile) throws WDException {
		throw new WDException(pMessage, pPile);
	}

	/**
	 * Affiche les informations de l'erreur passée en paramètre.
	 * @param pErreur erreur dont il faut afficher les informations.
	 */
	public final static void traiterErreur(Throwable pErreur) {
		if (pErreur instanceof WDException) {
			traiterException((WDException)pErreur);
			return;
		}

		if (pErreur instanceof ErreurFatale) {
			if (WDAppelContexte.getContexte().getTaillePileAppel()>1) {
				throw (ErreurFatale)pErreur;
			}
			return;
		}
		
		if (pErreur instanceof ErreurFocus) {
			((ErreurFocus)pErreur).restaurerFocus();
			((ErreurFocus)pErreur).effacerControle();
			return;
		}
		
		// Gestion des InvocationTargetException
		if (pErreur instanceof InvocationTargetException) {
			traiterErreur(((InvocationTargetException)pErreur).getTargetException());
			return;
		}

		if (pErreur.getCause()!=null) { 
			Throwable cause = pErreur.getCause();
			if (cause instanceof WDException) {
				traiterException((WDException)cause);
				return;
			}
		}
		
		String defaultMSG = pErreur.getClass().getName();
		defaultMSG = pErreur.getMessage()!=null?chaines[1]+pErreur.getMessage():defaultMSG;
		WDAPIJava.throwErrorWithStack(defaultMSG,pErreur.getStackTrace());
	}

	/**
	 * Décode une chaine
	 */
	private static String dechiffrer(char[] pChaine) {
		char result[] = pChaine;
		int len = result.length;
		for (int i=0;i<len;i++) {
			result[i] ^= OXOR_[i%OXOR_.length];
		}
		return new String(result).intern();
	}	
	/**
	 * Transforme une chaine en char[].
	 */
	private static char[] preparer(String pChaine) {
		char[] mc2 = pChaine.toCharArray();
		if (mc2.length==1) {
			mc2[0] ^= 0x24;
		}
		return mc2;
	}
}
