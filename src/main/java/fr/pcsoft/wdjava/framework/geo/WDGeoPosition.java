package fr.pcsoft.wdjava.framework.geo;

import fr.pcsoft.wdjava.framework.poo.WDDino;

/**
 * Type avancé (DINO) position géographique, connu sous le nom {@link WDDino#DINO_GEO_POSITION}.
 */
public class WDGeoPosition extends WDDino
{
	// aucune propriété de la position n'est lue ni écrite par le code qui la manipule
	private static final String[] TAB_PROP_GEO_POSITION = {};

	@Override
	public String getNomType()
	{
		return DINO_GEO_POSITION;
	}

	@Override
	public String[] getTabProprieteDINO()
	{
		return TAB_PROP_GEO_POSITION;
	}
}
