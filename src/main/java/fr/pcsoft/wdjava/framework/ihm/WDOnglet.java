/*
 * A tab field that can act as the parent of other fields.
 */
package fr.pcsoft.wdjava.framework.ihm;

/**
 * Champ onglet : il contient les champs de ses volets.
 */
public abstract class WDOnglet extends ChampView implements IParent
{
	public WDOnglet()
	{
		super();
	}

	@Override
	public String getNomType()
	{
		return "Onglet";
	}
}
