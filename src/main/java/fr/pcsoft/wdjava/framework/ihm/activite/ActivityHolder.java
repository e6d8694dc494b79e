/*
 * Keeps one static reference to the current activity, returned by all three getters.
 * setCurrentActivity replaces it, and oublier clears it only when the destroyed activity is still
 * the current one.
 */
package fr.pcsoft.wdjava.framework.ihm.activite;

import android.app.Activity;

/**
 * Tient l'activité en cours de l'application : celle qui affiche la fenêtre en cours.
 */
public final class ActivityHolder
{
	/**
	 * Static, so it is shared by the whole process; null until the first setCurrentActivity.
	 */
	private static Activity s_activiteEnCours;

	private ActivityHolder()
	{
	}

	/**
	 * Activité en cours, null si aucune n'est encore créée.
	 */
	public static Activity getCurrentActivity()
	{
		return s_activiteEnCours;
	}

	/**
	 * Activité de l'application : l'activité en cours.
	 */
	public static Activity getActivity()
	{
		return getCurrentActivity();
	}

	/**
	 * Activité qui lance les activités des services (composeur, contacts) : l'activité en cours.
	 */
	public static Activity getInstance()
	{
		return getCurrentActivity();
	}

	/**
	 * L'activité devient l'activité en cours.
	 */
	public static void setCurrentActivity(Activity p_activite)
	{
		s_activiteEnCours = p_activite;
	}

	/**
	 * L'activité est détruite : elle n'est plus l'activité en cours si elle l'était.
	 */
	public static void oublier(Activity p_activite)
	{
		// The identity check keeps a newer activity. If A is current, B is then set, and A is
		// destroyed afterwards, oublier(A) leaves B in place.
		if (s_activiteEnCours == p_activite)
		{
			s_activiteEnCours = null;
		}
	}
}
