/*
 * Implements the language's list functions on list and combo controls filled by code. Each
 * function opens an execution context under its own name, finds the control through WDObjetFinder,
 * delegates to it, and closes the context in a finally block. The context is therefore ended even
 * when the lookup or the operation throws. Reading functions pass true to verifChampListe, and
 * modifying ones pass false.
 */
package fr.pcsoft.wdjava.api.WDOBJ;

import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChampListe;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * Fonctions de manipulation des champs liste et combo remplis par programmation.
 */
public class WDAPIListe
{
	/**
	 * Supprime tous les éléments du champ ; plus rien n'est sélectionné.
	 */
	public static void listeSupprimeTout(WDObjet p_champ)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL("ListeSupprimeTout");
		try
		{
			WDObjetFinder.getInstance().verifChampListe(p_champ, false).supprimerTout();
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Ajoute un élément au champ.
	 *
	 * @return le numéro de l'élément ajouté
	 */
	public static WDEntier listeAjoute(WDObjet p_champ, String p_strElement)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL("ListeAjoute");
		try
		{
			// The number returned by the control is wrapped as a WDEntier so the language can use
			// it.
			return new WDEntier(WDObjetFinder.getInstance().verifChampListe(p_champ, false).ajouter(p_strElement));
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Numéro du premier élément du champ égal à la chaîne, -1 s'il n'y en a pas.
	 */
	public static WDEntier listeCherche(WDObjet p_champ, String p_strElement)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL("ListeCherche");
		try
		{
			WDAbstractChampListe liste = WDObjetFinder.getInstance().verifChampListe(p_champ, true);
			return new WDEntier(liste.chercher(p_strElement));
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Nombre d'éléments du champ.
	 */
	public static WDEntier listeOccurrence(WDObjet p_champ)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL("ListeOccurrence");
		try
		{
			return new WDEntier(WDObjetFinder.getInstance().verifChampListe(p_champ, true).getNbElement());
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}
}
