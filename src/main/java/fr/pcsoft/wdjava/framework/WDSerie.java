/*
 * Holds the literal values of a series, which may nest other series, and measures them depth by
 * depth so a caller can size the target of an assignment. getNbElementSerie recurses into each
 * nested series with the same tailles array, which therefore collects the widest count for every
 * depth. A series never takes a value and has nothing to reset; release drops its array.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.exception.ApplicationException;

/**
 * Série de valeurs [a, b, c] écrite dans le code : elle s'affecte à un tableau ou aux membres d'une classe.
 * Une valeur de la série peut être elle-même une série (une dimension de plus).
 */
public class WDSerie extends WDTypeComplexe
{
	/**
	 * Stored exactly as passed to the constructor, without a copy, and returned as is by
	 * getTabValeurs. It is null after release.
	 */
	private WDObjet[] tabValeurs;

	public WDSerie(WDObjet[] valeurs)
	{
		super();
		tabValeurs = valeurs;
	}

	/**
	 * @return les valeurs de la série, dans l'ordre.
	 */
	public WDObjet[] getTabValeurs()
	{
		return tabValeurs;
	}

	/**
	 * Relève la taille de chaque niveau de la série : tailles[niveau] reçoit le nombre de valeurs de ce niveau
	 * (la plus grande des séries de même niveau), et ainsi de suite pour les séries contenues.
	 * 
	 * @param tailles tailles par niveau, à -1 pour les niveaux pas encore vus
	 * @param niveau niveau de cette série (0 pour la série affectée)
	 * @param bStrict si vrai, les séries d'un même niveau doivent avoir la même taille
	 * @throws ApplicationException si la série a plus de niveaux que le tableau des tailles, ou (en mode strict)
	 *            des séries de même niveau de tailles différentes
	 */
	public void getNbElementSerie(int[] tailles, int niveau, boolean bStrict) throws ApplicationException
	{
		if (niveau >= tailles.length)
			throw new ApplicationException("Série de plus de " + tailles.length + " niveaux");
		// Only a level already measured (not -1) is compared, so the first series met at a level
		// fixes that level's size. With tailles {-1, -1}, [[1,2],[3,4,5]] in strict mode fails on
		// the second inner series, reported as level 2.
		if (bStrict && tailles[niveau] != -1 && tailles[niveau] != tabValeurs.length)
			throw new ApplicationException("Séries de tailles différentes au niveau " + (niveau + 1));
		// The same series in non-strict mode sets level 0 to 2, then level 1 to 2 and then 3. An
		// empty series raises an unseen level from -1 to 0.
		tailles[niveau] = Math.max(tailles[niveau], tabValeurs.length);
		for (int i = 0; i < tabValeurs.length; i++)
		{
			// Every value must be non-null. Only series values are descended; other values count
			// at this level alone.
			if (tabValeurs[i].isSerie())
				((WDSerie) tabValeurs[i]).getNbElementSerie(tailles, niveau + 1, bStrict);
		}
	}

	@Override
	public boolean isSerie()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Série";
	}

	/**
	 * Une série n'est pas une variable : elle n'a pas de type de variable.
	 */
	@Override
	public int getTypeVar()
	{
		return 0;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDAPIJava.throwError("Une série ne peut pas recevoir de valeur");
	}

	/**
	 * Une série n'est pas une variable (ses valeurs peuvent être des variables du code) : rien à réinitialiser.
	 */
	@Override
	public void razVariable()
	{
	}

	@Override
	public void release()
	{
		tabValeurs = null;
	}
}
