package fr.pcsoft.wdjava.framework.ihm;

/**
 * Champ HTML : un champ qui affiche une page HTML.
 */
public abstract class WDChampHTML extends ChampView
{
	public WDChampHTML()
	{
		super();
	}

	@Override
	public String getNomType()
	{
		return "HTML";
	}
}
