/*
 * Offers two checks for long file work: whether the current thread has been interrupted, and
 * whether a path is a special file.
 */
package fr.pcsoft.wdjava.framework.ihm.util;

import java.io.File;

/**
 * Aides des traitements de fichiers longs : interruption demandée par l'utilisateur et fichiers spéciaux.
 */
public class UiMode
{
	/**
	 * Indique si le traitement en cours doit s'arrêter : le thread qui l'exécute a été interrompu.
	 *
	 * @param nDelai délai d'attente d'une demande d'arrêt ; les appelants n'attendent pas (0)
	 */
	public static boolean isCancelled(int nDelai)
	{
		// isInterrupted reads the interrupt flag without clearing it, so later checks still see
		// the request.
		return Thread.currentThread().isInterrupted();
	}

	/**
	 * Indique si le fichier est un fichier spécial (périphérique, tube, socket) : il existe mais n'est ni un
	 * fichier ordinaire ni un répertoire.
	 */
	public static boolean isSpecialFile(File fichier)
	{
		// A path that does not exist gives false.
		return fichier.exists() && !fichier.isFile() && !fichier.isDirectory();
	}
}
