package fr.pcsoft.wdjava.framework.exception;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDErreurNonFatale extends Error {
	
	/**
	 * identifiant de la fonction
	 */
	private String idFonction = "";
	
	/**
	 * détail de l'erreur
	 */
	private String detail = null;
	
	/**
	 * Indique si l'erreur a été levée par une fonction HF
	 */
	private boolean fonctionHF = false;

	private WDObjet valeurRetour = null;

	private int codeErreur = 0;

	public int m_nNiveauPile = 0;

/**
 * Constructeur.
 * @param pMessage description de l'erreur
 * @param pIdFonction identifiant de la fonction
 */
public WDErreurNonFatale(String pMessage, String pIdFonction) {
	super(pMessage);
	idFonction = pIdFonction;
}

/**
 * Constructeur.
 * @param pMessage description de l'erreur
 * @param pIdFonction identifiant de la fonction
 * @param pCodeErreur code d'erreur
 */
public WDErreurNonFatale(String pMessage, String pIdFonction, int pCodeErreur) {
	super(pMessage);
	idFonction = pIdFonction;
	codeErreur = pCodeErreur;
}

/**
 * Constructeur.
 * @param pMessage description de l'erreur
 * @param pIdFonction identifiant de la fonction
 * @param pDetail détail de l'erreur
 */
public WDErreurNonFatale(String pMessage, String pIdFonction,  String pDetail) {
	this(pMessage,pIdFonction);
	detail = pDetail;
}
/**
 * Constructeur.
 * @param pMessage description de l'erreur
 * @param pIdFonction identifiant de la fonction
 * @param pDetail détail de l'erreur
 * @param pFonctionHF true si l'erreur a été levée par une fonction HF
 */
public WDErreurNonFatale(String pMessage, String pIdFonction, String pDetail,
		boolean pFonctionHF) {
	this(pMessage,pIdFonction,pDetail);
	fonctionHF = pFonctionHF;
}

/**
 * Renvoie le détail de l'erreur
 * @return détail de l'erreur
 */
public final String getDetail() {
return detail!=null?detail:"";
}

/**
 * Renvoie le niveau de pile à laquelle l'erreur est récupéré
 * @return le niveau de la pile d'appel
 */
public final int getNiveauPile() {
return m_nNiveauPile;
}

/**
 * Renvoie le message localisé de l'erreur.
 * @return message localisé.
 */
public final String getMessageLocalise() {
	return !idFonction.equals("") ? WDMSG.getMessage(idFonction) : "";
}	

/**
 * Renvoie le code d'erreur
 * @return code d'erreur
 */

public final int getCodeErreur() {
	return codeErreur;
}

/**
 * Renvoie la valeur de retour associée à l'erreur (peut-être null)
 * @return la valeur de retour
 */
public WDObjet getValeurRetour() {
	if (m_nNiveauPile>0) {
		m_nNiveauPile--;
		throw this;
	} else {
        return valeurRetour;
    }
}

/**
 * Indique si l'erreur a été levée par hyper file
 * @return true si l'erreur a été levée par une fonction HF 
 */
public final boolean isFonctionHF() {
	return fonctionHF;
}

public void setValeurRetour(WDObjet pValeur) {
	valeurRetour = pValeur;
}
/**
 * Définit le niveau de pile auquel l'exception doit être renvoyée.
 * Si le niveau atteint 0 elle sera récupérée au appel
 * @param pNiveauPile niveau initial de la pile auquel l'erreur
 * doit être récupérée ( 0 --> la dernière pile d'appel)
 */
public final void setNiveauPile(int pNiveauPile) {
m_nNiveauPile = pNiveauPile;
}
} /* Fin de la classe WDErreurNonFatale */
