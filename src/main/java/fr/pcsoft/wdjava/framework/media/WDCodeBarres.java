/*
 * Barcode value with a decoded content and a format code, both set once by a constructor. The
 * public constructor gives empty content and type 0.
 */
package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.framework.poo.WDDino;

/**
 * Type avancé code-barres : le contenu lu et le type du code (vide si aucun code n'a été lu).
 */
public class WDCodeBarres extends WDDino
{
	// aucune propriété du code-barres n'est lue ni écrite par son nom
	private static final String[] TAB_PROP_CODE_BARRES = {};

	private final String contenu;

	private final int type;

	public WDCodeBarres()
	{
		this("", 0);
	}

	/**
	 * Package-private, so only classes of this package, such as the capture receiver, can build a
	 * barcode that was read.
	 */
	WDCodeBarres(String contenu, int type)
	{
		this.contenu = contenu;
		this.type = type;
	}

	@Override
	public String getNomType()
	{
		return "CodeBarres";
	}

	@Override
	public String[] getTabProprieteDINO()
	{
		return TAB_PROP_CODE_BARRES;
	}
}
