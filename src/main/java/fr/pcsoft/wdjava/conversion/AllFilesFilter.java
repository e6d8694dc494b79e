/*
 * Keeps every entry of a directory listing; accept never inspects the file.
 */
package fr.pcsoft.wdjava.conversion;

import java.io.File;
import java.io.FileFilter;

/**
 * Filtre qui accepte toutes les entrées d'un répertoire (fichiers et sous-répertoires).
 */
final class AllFilesFilter implements FileFilter
{
	@Override
	public boolean accept(File file)
	{
		return true;
	}
}
