/*
 * Implements the repeated-zone functions, each one bracketed by an execution context that a
 * finally block always closes. Clearing the zone and adding a row delegate straight to the zone
 * found by WDObjetFinder. Sorting works differently: each criterion is resolved to an attribute,
 * the zone is taken from the first one, and parallel arrays of attributes and ascending flags are
 * passed to the zone.
 */
package fr.pcsoft.wdjava.api.WDOBJ;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * Fonctions de manipulation des zones répétées remplies par programmation.
 */
public class WDAPIZoneRepetee
{
	/**
	 * Supprime toutes les lignes de la zone répétée ; plus aucune ligne n'est sélectionnée.
	 */
	public static void zoneRepeteeSupprimeTout(WDObjet p_zoneRepetee)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL("ZoneRépétéeSupprimeTout");
		try
		{
			WDObjetFinder.getInstance().verifZoneRepetee(p_zoneRepetee).supprimerTout();
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Ajoute une ligne à la zone répétée ; les valeurs sont dans l'ordre de ses attributs.
	 *
	 * @return le numéro de la ligne ajoutée
	 */
	public static WDEntier zoneRepeteeAjouteLigne(WDObjet p_zoneRepetee, WDObjet[] p_tabValeurs)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL("ZoneRépétéeAjouteLigne");
		try
		{
			return new WDEntier(WDObjetFinder.getInstance().verifZoneRepetee(p_zoneRepetee).ajouterLigne(p_tabValeurs));
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Trie les lignes d'une zone répétée. Le critère liste des attributs séparés par des tabulations, chacun
	 * précédé de "+" (croissant, par défaut) ou "-" (décroissant) ; la zone est celle de ces attributs.
	 */
	public static void zoneRepeteeTrie(String p_strCritere)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL("ZoneRépétéeTrie");
		try
		{
			// Example: "+NOM\t-AGE" gives NOM ascending followed by AGE descending. The order of
			// the criteria is kept in both arrays.
			String[] tabCriteres = p_strCritere.split("\t");
			WDAttributZR[] tabAttributs = new WDAttributZR[tabCriteres.length];
			boolean[] tabCroissant = new boolean[tabCriteres.length];
			WDZoneRepetee zoneRepetee = null;
			for (int i = 0; i < tabCriteres.length; i++)
			{
				String nom = tabCriteres[i].trim();
				// Tested before the sign is stripped, so only a leading "-" makes a key
				// descending. trim runs first, so spaces around a name are ignored.
				tabCroissant[i] = !nom.startsWith("-");
				if (nom.startsWith("+") || nom.startsWith("-"))
				{
					nom = nom.substring(1);
				}
				tabAttributs[i] = WDObjetFinder.getInstance().verifAttributZoneRepetee(new WDChaine(nom));
				// The first attribute fixes the zone. Every later attribute is compared with it by
				// reference, and a mismatch is raised through GestionnaireErreur.
				if (zoneRepetee == null)
				{
					zoneRepetee = tabAttributs[i].getZoneRepetee();
				}
				else if (zoneRepetee != tabAttributs[i].getZoneRepetee())
				{
					GestionnaireErreur.leverErreur("Les attributs du critère de tri " + p_strCritere
							+ " n'appartiennent pas tous à la même zone répétée.");
				}
			}
			zoneRepetee.trier(tabAttributs, tabCroissant);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}
}
