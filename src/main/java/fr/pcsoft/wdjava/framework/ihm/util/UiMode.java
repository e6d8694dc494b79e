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
	 * @param nDelai temps (en millisecondes) laissé à l'utilisateur pour demander l'arrêt ; 0 : pas d'attente.
	 */
	public static boolean isCancelled(int nDelai)
	{
		if (nDelai > 0)
		{
			try
			{
				Thread.sleep(nDelai);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		return Thread.currentThread().isInterrupted();
	}

	/**
	 * Indique si le fichier est un fichier spécial (périphérique, tube, socket) : il existe mais n'est ni un
	 * fichier ordinaire ni un répertoire.
	 */
	public static boolean isSpecialFile(File fichier)
	{
		return fichier.exists() && !fichier.isFile() && !fichier.isDirectory();
	}
}
