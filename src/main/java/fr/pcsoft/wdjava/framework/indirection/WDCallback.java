/*
 * Names a procedure by text and calls it later through reflection. The lookup happens once, in
 * chercherProcedure, and captures both the Method and the object it must be invoked on.
 * executerProcedureCallback can then run it any number of times, optionally padding missing
 * arguments with WDVoid.
 */
package fr.pcsoft.wdjava.framework.indirection;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDVoid;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Procédure du code désignée par son nom, appelée plus tard (procédure de rappel) : une procédure locale de la
 * fenêtre en cours ou une procédure globale du projet.
 */
public class WDCallback
{
	/**
	 * Public static flag that is not read or written in this class.
	 */
	public static int controlFlag = 0;

	// fenêtre ou projet qui porte la procédure
	private final Object porteur;

	/**
	 * Found once at lookup time and reused for every call.
	 */
	private final Method procedure;

	private WDCallback(Object porteur, Method procedure)
	{
		this.porteur = porteur;
		this.procedure = procedure;
	}

	/**
	 * Cherche une procédure par son nom (sans tenir compte de la casse ni des accents) : d'abord parmi les procédures
	 * locales de la fenêtre en cours, puis parmi les procédures globales du projet.
	 * 
	 * @param nom nom de la procédure
	 * @param nbParametres nombre de paramètres de la procédure, -1 pour ne pas le vérifier
	 * @return la procédure, ou null si elle n'existe pas
	 */
	public static WDCallback chercherProcedure(String nom, int nbParametres)
	{
		WDAbstractFenetre fenetre = WDAppelContexte.getContexte().getFenetreEnCours();
		if (fenetre != null)
		{
			// The window is searched first, so a local procedure hides a global one with the same
			// name.
			Method procedure = WDPOOUtils.chercherMethode(fenetre.getClass(), nom, nbParametres);
			if (procedure != null)
				return new WDCallback(fenetre, procedure);
		}
		WDProjet projet = WDProjet.getInstance();
		// Without a project instance the search ends here with null.
		if (projet != null)
		{
			Method procedure = WDPOOUtils.chercherMethode(projet.getClass(), nom, nbParametres);
			if (procedure != null)
				return new WDCallback(projet, procedure);
		}
		return null;
	}

	/**
	 * @return la fenêtre qui porte la procédure, null pour une procédure globale.
	 */
	public WDObjet getInstance()
	{
		// Returns the holder only when it is a WDObjet; otherwise the result is null.
		return porteur instanceof WDObjet ? (WDObjet) porteur : null;
	}

	/**
	 * @return le nombre de paramètres de la procédure.
	 */
	public int getNbParametre()
	{
		return procedure.getParameterTypes().length;
	}

	/**
	 * Appelle la procédure.
	 * 
	 * @param parametres valeurs des paramètres
	 * @param completerParametres si vrai, les paramètres manquants ou null reçoivent une valeur absente (WDVoid)
	 * @return la valeur renvoyée par la procédure, null si elle ne renvoie rien
	 * @throws InvocationTargetException si la procédure lève une exception (elle est dans getTargetException())
	 */
	public Object executerProcedureCallback(WDObjet[] parametres, boolean completerParametres)
			throws IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		// Without padding, the array is passed as is, so its length must match the procedure's
		// parameter count, or reflection throws IllegalArgumentException.
		Object[] arguments = parametres;
		if (completerParametres)
		{
			// The array length is the larger of the parameter count and the number of values
			// given. For example, with 3 parameters and [a, null], the arguments become [a,
			// WDVoid, WDVoid]. Extra values are kept, so the values given still must not outnumber
			// the parameters.
			arguments = new Object[Math.max(getNbParametre(), parametres.length)];
			for (int i = 0; i < arguments.length; i++)
				arguments[i] = i < parametres.length && parametres[i] != null ? parametres[i] : new WDVoid();
		}
		// Exceptions raised by the procedure arrive wrapped in InvocationTargetException.
		return procedure.invoke(porteur, arguments);
	}
}
