/*
 * A list field whose type checks report a plain list and whose type name is "Liste".
 */
package fr.pcsoft.wdjava.framework.ihm;

/**
 * Champ liste (liste déroulée) : un champ liste dont tous les éléments sont visibles à la fois.
 */
public abstract class WDListe extends WDAbstractChampListe
{
	public WDListe()
	{
		super();
	}

	@Override
	public boolean isListe()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Liste";
	}
}
