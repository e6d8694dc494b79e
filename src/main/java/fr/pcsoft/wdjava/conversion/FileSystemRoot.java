/*
 * Finds which file-system root contains a file by matching its absolute path against the roots
 * listed when the class was loaded.
 */
package fr.pcsoft.wdjava.conversion;

import java.io.File;

/**
 * Racine du système de fichiers (lecteur) d'un fichier. Les racines sont lues une fois : un même lecteur
 * donne toujours la même instance, et deux racines se comparent par référence.
 */
final class FileSystemRoot
{
	private static final File[] racines = File.listRoots();

	/**
	 * @return la racine qui contient le fichier, null si aucune ne le contient.
	 */
	static Object getRoot(File fichier)
	{
		String chemin = fichier.getAbsolutePath();
		File trouvee = null;
		for (int i = 0; i < racines.length; i++)
		{
			String racine = racines[i].getPath();
			// When several roots are prefixes of the path, the longest wins, so the most specific
			// root is returned.
			if (chemin.startsWith(racine) && (trouvee == null || racine.length() > trouvee.getPath().length()))
			{
				trouvee = racines[i];
			}
		}
		return trouvee;
	}
}
