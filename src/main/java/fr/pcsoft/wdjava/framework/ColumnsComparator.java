/*
 * Orders rows by several columns in turn. Each entry's absolute value picks the cell and its sign
 * picks the direction, and the first column that differs decides.
 */
package fr.pcsoft.wdjava.framework;

import java.util.Comparator;

/**
 * Ordre des lignes d'un tableau à deux dimensions selon plusieurs colonnes, la première d'abord. Une colonne
 * négative trie dans l'ordre décroissant.
 */
class ColumnsComparator implements Comparator
{
	private final int[] colonnes;

	public ColumnsComparator(int[] colonnes)
	{
		this.colonnes = colonnes;
	}

	@Override
	public int compare(Object arg0, Object arg1)
	{
		for (int colonne : colonnes)
		{
			int c = Math.abs(colonne);
			// Example: colonnes {2, -1} compares column 2 ascending, and compares column 1
			// descending only when column 2 ties.
			int ret = ElementComparator.comparer(((WDObjet) arg0).get(c), ((WDObjet) arg1).get(c), colonne > 0);
			if (ret != 0)
				return ret;
		}
		return 0;
	}
}
