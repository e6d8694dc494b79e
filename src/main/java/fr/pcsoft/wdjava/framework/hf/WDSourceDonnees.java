/*
 * Holds a reference to a data source. setValeur takes the source from another value that is one,
 * or looks it up by name in the current connection context. getValeur and the error messages then
 * go through that source, and release drops it.
 */
package fr.pcsoft.wdjava.framework.hf;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Variable WL de type Source de données : désigne un fichier de données ou une requête.
 */
public class WDSourceDonnees extends WDDataAccess implements SourceDonneesHolder
{
	private HFStructure source = null;

	@Override
	public HFStructure getSourceDonnees()
	{
		return source;
	}

	@Override
	public boolean isSourceDonnees()
	{
		return true;
	}

	@Override
	public WDObjet getValeur()
	{
		// With no source designated, the value is an empty string rather than null.
		return source != null ? source.getValeur() : new WDChaine("");
	}

	/**
	 * Désigne la source donnée : une source, ou le nom d'une source connue du contexte.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		// The cast depends on isSourceDonnees being true only for values that implement
		// SourceDonneesHolder.
		if (valeur.isSourceDonnees())
		{
			source = ((SourceDonneesHolder) valeur).getSourceDonnees();
		}
		else
		{
			source = HFCommands.findSource(ConnectionContext.getInstance(), valeur.getString(), false);
		}
	}

	@Override
	public void release()
	{
		source = null;
	}

	@Override
	public String getMessageAccesPropieteInterdite(String nomPropriete)
	{
		return nomPropriete + " : " + getString();
	}

	@Override
	public String getMessageLecturePropieteInterdite(String nomPropriete)
	{
		return nomPropriete + " : " + getString();
	}
}
