/*
 * Orders one-dimensional array elements through their own opInf and opSup. The static comparer is
 * shared with the column comparators.
 */
package fr.pcsoft.wdjava.framework;

import java.util.Comparator;

/**
 * Ordre des éléments d'un tableau à une dimension, croissant ou décroissant.
 */
class ElementComparator implements Comparator
{
	private final boolean croissant;

	public ElementComparator(boolean croissant)
	{
		this.croissant = croissant;
	}

	@Override
	public int compare(Object arg0, Object arg1)
	{
		return comparer((WDObjet) arg0, (WDObjet) arg1, croissant);
	}

	static int comparer(WDObjet o1, WDObjet o2, boolean croissant)
	{
		// Example: 2 against 5 gives -1, which becomes 1 when croissant is false.
		int ret = o1.opInf(o2) ? -1 : o1.opSup(o2) ? 1 : 0;
		return croissant ? ret : -ret;
	}
}
