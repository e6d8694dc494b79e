/*
 * Posts tasks to the main looper through one shared Handler, created on first use.
 */
package fr.pcsoft.wdjava.framework.ihm.tache;

import android.os.Handler;
import android.os.Looper;

/**
 * Exécute des tâches dans le thread de l'interface, après le traitement en cours.
 */
public class GestionnaireTache
{
	private static Handler gestionnaire;

	/**
	 * Place la tâche dans la file du thread de l'interface : elle s'exécute après le traitement en cours, quel que
	 * soit le thread appelant.
	 */
	public static void executer(Runnable tache)
	{
		synchronized (GestionnaireTache.class)
		{
			// The class lock makes sure only one Handler is created, even when several threads
			// call this for the first time at once.
			if (gestionnaire == null)
				gestionnaire = new Handler(Looper.getMainLooper());
		}
		// Posting happens outside the lock. The task always runs later, even when this is called
		// from the UI thread.
		gestionnaire.post(tache);
	}
}
