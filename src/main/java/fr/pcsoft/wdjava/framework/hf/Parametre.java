/*
 * Holds the value of one query parameter and remembers whether a value was given. setValeur with a
 * non-null value sets the flag, razVariable clears it, and copyFor carries the value to another
 * query only when the flag is set. The owning query is kept only to name the parameter in error
 * messages, in the form property : query.parameter.
 */
package fr.pcsoft.wdjava.framework.hf;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Paramètre d'une requête ({nom#indice} dans son texte SQL) : sa valeur vaut pour la
 * prochaine exécution de la requête.
 */
public class Parametre extends Colonne
{
	private final Requete requete;
	private boolean valeurDonnee = false;

	public Parametre(String nom, Requete requete)
	{
		super(nom);
		this.requete = requete;
	}

	public String getParamName()
	{
		return getName();
	}

	/**
	 * Une valeur a été donnée au paramètre.
	 */
	public boolean hasValue()
	{
		return valeurDonnee;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		super.setValeur(valeur);
		valeurDonnee = valeur != null;
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		valeurDonnee = false;
	}

	/**
	 * Le même paramètre, avec sa valeur, pour une autre requête.
	 */
	public Parametre copyFor(Requete autre)
	{
		Parametre copie = new Parametre(getName(), autre);
		// A copy made without a given value starts with hasValue false, so an unset parameter
		// stays unset on the other query.
		if (valeurDonnee)
		{
			copie.setValeur(getValeur());
		}
		return copie;
	}

	@Override
	public String getMessageAccesPropieteInterdite(String nomPropriete)
	{
		return nomPropriete + " : " + requete.getLogicalName() + "." + getName();
	}

	@Override
	public String getMessageLecturePropieteInterdite(String nomPropriete)
	{
		return getMessageAccesPropieteInterdite(nomPropriete);
	}
}
