package fr.pcsoft.wdjava.framework.ihm;

/**
 * Champ caméra : un champ qui affiche ce que filme la caméra.
 */
public abstract class WDChampCamera extends ChampView
{
	public WDChampCamera()
	{
		super();
	}

	@Override
	public boolean isChampCamera()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Caméra";
	}
}
