/*
 * Orders rows of a two-dimensional array by a single column. The cell at that index in each row
 * goes to ElementComparator.comparer, and the result is reversed when croissant is false.
 */
package fr.pcsoft.wdjava.framework;

import java.util.Comparator;

/**
 * Ordre des lignes d'un tableau à deux dimensions selon une colonne (comptée à partir de 1).
 */
class ColumnComparator implements Comparator
{
	private final int colonne;
	private final boolean croissant;

	public ColumnComparator(int colonne, boolean croissant)
	{
		this.colonne = colonne;
		this.croissant = croissant;
	}

	@Override
	public int compare(Object arg0, Object arg1)
	{
		return ElementComparator.comparer(((WDObjet) arg0).get(colonne), ((WDObjet) arg1).get(colonne), croissant);
	}
}
