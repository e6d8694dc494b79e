/*
 * Singleton over an Android SharedPreferences file whose name init chooses, by default the project
 * name. Each operation fetches the preferences from the current activity's application context and
 * writes through commit, so a change is on disk before the call returns.
 */
package fr.pcsoft.wdjava.framework.persistance;

import android.content.Context;
import android.content.SharedPreferences;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

/**
 * Paramètres sauvés par l'application : les préférences partagées d'Android, qui durent d'une exécution à
 * l'autre. Le support par défaut porte le nom du projet.
 */
public class GestionPersistance
{
	/**
	 * Every init call replaces this instance. getInstance builds it from the project name on first
	 * use if init was never called.
	 */
	private static GestionPersistance instance = null;

	private final String nomSupport;

	private GestionPersistance(String pNomSupport)
	{
		nomSupport = pNomSupport;
	}

	/**
	 * Choisit le support de sauvegarde des paramètres.
	 *
	 * @param pNumero mode de sauvegarde : Android n'offre que ses préférences partagées.
	 * @param pSupport nom du support ; null ou vide : celui du projet.
	 */
	public static synchronized void init(int pNumero, WDObjet pSupport)
	{
		// pNumero is not used. A null or empty support name falls back to the project name.
		String nom = pSupport == null ? "" : pSupport.getString();
		instance = new GestionPersistance(nom.equals("") ? WDProjet.getInstance().getNom() : nom);
	}

	public static synchronized GestionPersistance getInstance()
	{
		if (instance == null) {
			init(0, null);
		}
		return instance;
	}

	private SharedPreferences getPreferences()
	{
		// This needs a current activity from ActivityHolder. MODE_PRIVATE limits the file to this
		// application.
		return ActivityHolder.getActivity().getApplicationContext().getSharedPreferences(nomSupport, Context.MODE_PRIVATE);
	}

	public boolean supprimerTout()
	{
		return getPreferences().edit().clear().commit();
	}

	/**
	 * @return la valeur sauvée sous ce nom, null s'il n'y en a pas.
	 */
	public String charger(String pNom)
	{
		return getPreferences().getString(pNom, null);
	}

	public void sauver(String pNom, String pValeur)
	{
		getPreferences().edit().putString(pNom, pValeur).commit();
	}

	/**
	 * @return faux si aucune valeur n'était sauvée sous ce nom.
	 */
	public boolean supprimer(String pNom)
	{
		SharedPreferences preferences = getPreferences();
		// contains is checked first, so removing an absent name returns false instead of the true
		// that commit would give.
		return preferences.contains(pNom) && preferences.edit().remove(pNom).commit();
	}
}
