/*
 * Orders directory entries by name, ignoring case.
 */
package fr.pcsoft.wdjava.conversion;

import java.io.File;
import java.util.Comparator;

/**
 * Tri des entrées d'un répertoire par nom, sans tenir compte de la casse (à casse égale, par nom exact).
 */
final class FileNameComparator implements Comparator<File>
{
	@Override
	public int compare(File fichier1, File fichier2)
	{
		int res = fichier1.getName().compareToIgnoreCase(fichier2.getName());
		// The exact comparison only breaks ties, so "A" and "a" still get a fixed order, with "A"
		// first.
		return res != 0 ? res : fichier1.getName().compareTo(fichier2.getName());
	}
}
