package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.poo.WDDino;

/**
 * Type avancé code-barres : le contenu lu et le type du code (vide si aucun code n'a été lu).
 */
public class WDCodeBarres extends WDDino
{
	// propriétés lues par leur nom (accesseurs get + nom)
	private static final String[] TAB_PROP_CODE_BARRES = {"Contenu", "Type"};

	private final String contenu;

	private final int type;

	public WDCodeBarres()
	{
		this("", 0);
	}

	WDCodeBarres(String contenu, int type)
	{
		this.contenu = contenu;
		this.type = type;
	}

	public WDChaine getContenu()
	{
		return new WDChaine(contenu);
	}

	public WDEntier getType()
	{
		return new WDEntier(type);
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
