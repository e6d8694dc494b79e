/*
 * Marks a field that hosts another window; it only identifies its kind and gives its type name.
 */
package fr.pcsoft.wdjava.framework.ihm;

/**
 * Champ fenêtre interne : un champ qui affiche une autre fenêtre dans la fenêtre.
 */
public abstract class WDChampFenetreInterne extends ChampView
{
	public WDChampFenetreInterne()
	{
		super();
	}

	@Override
	public boolean isChampFenetreInterne()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Fenêtre interne";
	}
}
