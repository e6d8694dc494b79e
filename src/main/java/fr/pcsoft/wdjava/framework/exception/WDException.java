package fr.pcsoft.wdjava.framework.exception;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.dialogue.GestionnaireDialogue;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

/**
 * Cette classe propose des fonctions d'aide à la gestion
 * des exceptions
 *
 */
public class WDException extends RuntimeException
{
	private static String message;
	private static String detail;
	private static int ligne;
	private static String methode;
	private static String classe;
	private static String fichier;
	
	/**
	 * Fenêtre en cours lors de la création de l'exception
	 */
	public static WDAbstractFenetre m_fenetreEnCours = null;
	
	/**
	 * Constantes pour le décodage de certaines chaines
	 */
	private static final int[] OXOR_ = new int[] {
	4,11,63,30,114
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
		dechiffrer(preparer("")),
		dechiffrer(preparer(""))
	};
	
	/**
	 * Code d'erreur
	 **/
	private static int code = 0;
	
	/**
	 * Nom de la fonction WL en cours, si connue
	 */
	private static String nomFonctionWL = null;
	
	/**
	 * Constructeur
	 * @param pMessage message de l'erreur à afficher
	 */
	public WDException(String pMessage) {
		super(pMessage);
		reset();
		message = pMessage;
		traceFormatee = formaterPile(getStackTrace());
	}
	
	/**
	 * Constructeur
	 * @param pMessage message de l'erreur à afficher
	 * @param pCode code de l'erreur
	 */
	public WDException(String pMessage,int pCode) {
		super(pMessage);
		reset();
		message = pMessage;
		code = pCode;
		traceFormatee = formaterPile(getStackTrace());
	}
	
	/**
	 * Constructeur
	 * @param pMessage message de l'erreur à afficher
	 * @param pNomFonction nom de la fonction WL à partir de laquelle l'erreur
	 * a été levée
	 */
	public WDException(String pMessage, String pNomFonction) {
		super(pMessage);
		
		reset();
		
		message = pMessage;
		nomFonctionWL = pNomFonction;
		traceFormatee = formaterPile(getStackTrace());
	}

/**
 * Constructeur pour le code d'erreur
 * @param pMessage le message à afficher
 * @param pDetail le détail de l'erreur liée au code
 * @param pCode le code d'erreur
 */
	public WDException(String pMessage,String pDetail,int pCode, boolean pTrace) {
		super(pMessage);
		
		reset();
		
		message = pMessage;
		detail = pDetail;
		code = pCode;
		if (pTrace) {
			traceFormatee = formaterPile(getStackTrace());
		}
	}
	
	/**
	 * Constructeur pour le code d'erreur et le nom de la fonction WL
	 * @param pMessage le message à afficher
	 * @param pDetail le détail de l'erreur liée au code
	 * @param pCode le code d'erreur
	 */
	public WDException(String pMessage,String pDetail,String pNomFonction,int pCode, boolean pTrace) {
		super(pMessage);
		
		reset();
		
		message = pMessage;
		detail = pDetail;
		nomFonctionWL = pNomFonction;
		code = pCode;
		if (pTrace) {
			traceFormatee = formaterPile(getStackTrace());
		}
	}
	
	/**
	 * Constructeur pour le nom de la fonction WL
	 * @param pMessage le message à afficher
	 * @param pDetail le détail de l'erreur liée au code
	 */
	public WDException(String pMessage,String pDetail,String pNomFonction, boolean pTrace) {
		super(pMessage);
		
		reset();
		
		message = pMessage;
		detail = pDetail;
		nomFonctionWL = pNomFonction;
		if (pTrace) {
			traceFormatee = formaterPile(getStackTrace());
		}
	}
	
	/**
	 * Constructeur 
	 * @param pMessage le message à afficher
	 * @param pDetail le détail de l'erreur liée au code
	 */
	public WDException(String pMessage,String pDetail, boolean pTrace) {
		super(pMessage);
		
		reset();
		
		message = pMessage;
		detail = pDetail;
		if (pTrace) {
			traceFormatee = formaterPile(getStackTrace());
		}
	}
	
	/**
	 * Constructeur
	 * @param pMessage message de l'erreur à afficher
	 */
	public WDException(String pMessage, boolean pTrace) {
		super(pMessage);
		
		reset();
		
		message = pMessage;
		if (pTrace) {
			traceFormatee = formaterPile(getStackTrace());
		}
	}

/**
 * Constructeur
 * @param pMessage message de l'erreur à afficher
 * @param pStack PileAppel courante
 */
public WDException(String pMessage, StackTraceElement pStack[]) {
super(pMessage);

reset();

message = pMessage;

traceFormatee = formaterPile(pStack);
}

private String traceFormatee="";
private String detailPile="";

private String formaterPile(StackTraceElement[] pPile) {
	String prefix = "";
	
	//Cas particulier des erreurs WL
	if (code<=0 || code>1000)
	{	
		String ligne_pcode = WDAppelContexte.getContexte().getLastPCode();
		
		//Se l'erreur vient d'un pocode sur la fenetre
		if (!ligne_pcode.equals("")) {
			 prefix = WDMSG.getSecondaryMessageWithArg(chaines[3],ligne_pcode)+"\n"; //Ligne de p-code
		}
		
		//On renseigne le nom de la fonction a partir du contexte
		//sauf si celui ci est prédéfini par une construction de l'erreur
		if (nomFonctionWL==null || nomFonctionWL.equals("")) {		
			nomFonctionWL = WDAppelContexte.getContexte().getNomFonctionWLEnCours();
		}
		
		if (!nomFonctionWL.equals("")) {
			prefix = prefix+ WDMSG.getMessageWithArg(chaines[4],nomFonctionWL)+"\n";
		}
		
		switch (code) {
		case 73001:
			prefix = prefix + WDMSG.getFormattedMessage( chaines[7]) + chaines[5];
			break;
		}
		
		message = prefix+message;
	}

	String result = message+chaines[9];
	StringBuffer detail = new StringBuffer();
	if (pPile!=null) {
			boolean trouve = false;
			// Affichage de la pile
			for (int i = 0; i < pPile.length; i++) {
				if (!trouve && pPile[i] != null && pPile[i].getFileName()!=null && pPile[i].getFileName().startsWith(chaines[1])) {
					fichier = pPile[i].getFileName();
					result = result
							+ chaines[5] +WDMSG.getListMessage(chaines[8]) +chaines[6]+ fichier;
					classe = pPile[i].getClassName();
					result = result
							+ "\n" + WDMSG.getListMessage(chaines[2]) +chaines[6]+ classe;
					methode = pPile[i].getMethodName();
					result = result
							+ "\n" + WDMSG.getListMessage(chaines[10]) +chaines[6]+ methode;
					ligne = pPile[i].getLineNumber();
					result = result
							+ "\n" + WDMSG.getListMessage(chaines[11]) +chaines[6]+ ligne;
					trouve = true;
				}
				if (trouve) {
						detail.append(pPile[i]).append("\n");
					}

			}
			detailPile = detail.toString();
	}
	
	return result;
}

/**
 * Permet d'afficher le message d'erreur
 * @param pMessage Message à afficher
 */
private void ecrireFichierErreur(String pMessage) {


	//Cas particulier des exceptions WL
	switch (code) {
		case 73001:
			message = WDMSG.getFormattedMessage( chaines[13]) + chaines[5] + message;
			break;
	}
	
	//Si le contexte n'a pas été initialisé, on force l'affichage de la fenêtre d'erreur
	//et de toute manière, on ne peut pas loguer l'erreur avec nos routines de débug.
	if (WDAppelContexte.getContexte()==null) {
		GestionnaireDialogue.getInstance().afficherMessage(99,message,new String[]{},0);
		return;
	}
	
	File fichierErreur = WDProjet.getInstance().getFichierErrWL();
	if (fichierErreur!=null) {
		try {
			FileOutputStream fos = new FileOutputStream(fichierErreur);
			fos.write(pMessage.getBytes());
			fos.close();
			WDProjet.getInstance().terminerApplication();
			return;
		} catch (Exception e) {
			return;
		}
	}
	String titre = WDProjet.getInstance().getNom()+chaines[14]+WDMSG.getListMessage(chaines[12]);
	GestionnaireDialogue.getInstance().afficherMessage(99,message,new String[]{},0);
}

/**
 * Renvoie la classe de la WDException
 * @return la classe de la WDException
 */
public static String getClasse() {
	return classe;
}

/**
 * Renvoie le code de décodage du message d'erreur
 * @return le code d'erreur
 */
public static int getCode() {
	return code;
}

/**
 * Renvoie le nom du fichier dans lequel a été généré le message d'erreur
 * @return le nom du fichier java responsable de l'erreur de la WDException (RuntimeException)
 */
public static String getFichier() {
	return fichier;
}

/**
 * Renvoie le numéro de ligne de génération du message d'erreur
 * @return Le numéro de la ligne responsable de la WDException (RuntimeException)
 */
public static int getLigne() {
	return ligne;
}

/**
 * Renvoie le message d'erreur de la WDException
 * @return le message de l'erreur
 */
public static String getMessageException() {
	return message;
}

/**
 * Renvoie la méthode qui a déclenché la WDException
 * @return la méthode
 */
public static String getMethode() {
	return methode;
}

/**
 * Réinitialise les variables globales
 */
public static void reset() {
	message = "";
	detail = "";
	ligne = 0;
	code = 0;
	methode = "";
	fichier = "";
	classe = "";
	nomFonctionWL = null;
	m_fenetreEnCours = WDAppelContexte.getContexte().getFenetreEnCours();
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
		mc2[0] ^= 0x72;
	}
	return mc2;
}	

/**
 * Affiche les informations de la WDException
 */
public void afficher() {
	ecrireFichierErreur(traceFormatee);
}

/**
 * Appelle la procédure WL de traitement d'erreur puis, selon sa valeur de retour,
 * relance l'exception, force le focus ou termine l'application.
 * Si la procédure n'existe pas, on ne fait rien
 * @param pNomProcedure nom de la procédure de traitement d'erreur
 */
public void executerProcedureWL(String pNomProcedure) {
	WDObjet[] params = new WDObjet[]{};
	WDCallback cb = WDCallback.chercherProcedure(pNomProcedure,0);
	if (cb!=null) {
		Object retour = null;
		try {
			retour = cb.executerProcedureCallback(params,false);
		} catch (IllegalArgumentException e) {
			Logger.erreur(chaines[0]+pNomProcedure,e);
		} catch (NoSuchMethodException e) {
			Logger.erreur(chaines[0]+pNomProcedure,e);
		} catch (IllegalAccessException e) {
			Logger.erreur(chaines[0]+pNomProcedure,e);
		} catch (InvocationTargetException et) {
			Logger.erreur(chaines[0]+pNomProcedure,et);
			Throwable t = et.getTargetException();
			if (t instanceof WDException) {
				throw (WDException)t;
			}
		}
		if (retour!=null && retour instanceof WDObjet && ((WDObjet)retour).isNumerique()) {
			switch (((WDObjet)retour).getInt()) {
			// relance l'exception
			case -2147483647:
				throw this;
			// redonne le focus
			case -2147483645:
				throw new ErreurFocus(null);
			}
		}
		WDProjet.getInstance().terminerApplication();
	}
}

/**
 * Renvoie la cause de l'erreur ; les journaux et les piles la demandent, elle n'écrit ni n'affiche rien
 * @return la cause de la WDException
 */
@Override
public Throwable getCause() {
	return super.getCause();
}

/**
 * Renvoie la description détaillée de l'erreur
 * @return description
 */
public String getMessageDetail() {
	return detail;
}
/**
 * Renvoie le nom de la fonction WL (si définie)
 */
public final String getNomFonctionWL() {
	return nomFonctionWL!=null?nomFonctionWL:"";
}

/**
 * Écrit la pile des appels dans le fichier d'erreur
 */
@Override
public void printStackTrace() {
	ecrireFichierErreur(traceFormatee);
}

/**
 * Écrit la pile des appels dans le fichier d'erreur
 */
@Override
public void printStackTrace(PrintStream s) {
	ecrireFichierErreur(traceFormatee);
}

/**
 * Écrit la trace dans le fichier d'erreur
 */
@Override
public void printStackTrace(PrintWriter s) {
	ecrireFichierErreur(traceFormatee);
}

/**
 * Définit le nom de la fonction WL en cours
 */
public final void setNomFonctionWL(String pNomFonction) {
	nomFonctionWL = pNomFonction;
}
} /* Fin de la classe WDException */
