/*
 * Base of an attribute: a named value object that records which property of a field it exposes, by
 * default the field's value, and registers itself with that field.
 */
package fr.pcsoft.wdjava.framework.ihm;

/**
 * Attribut : une valeur nommée liée à une propriété d'un champ (son champ associé).
 */
public abstract class WDAttribut extends ObjetAPCode
{
	/**
	 * La propriété liée est la valeur du champ.
	 */
	public static final int PROPRIETE_VALEUR = 1;

	private int m_nIdPropriete = PROPRIETE_VALEUR;

	public WDAttribut()
	{
		super();
	}

	/**
	 * Lie l'attribut au champ ; le premier attribut lié à un champ le représente là où un attribut est attendu.
	 */
	public void setChampAssocie(ChampView p_champ)
	{
		// The field is not kept here; the attribute only hands itself over through
		// setPremierAttribut, which decides what happens when several attributes are linked.
		p_champ.setPremierAttribut(this);
	}

	/**
	 * Propriété du champ associé que l'attribut donne ({@link #PROPRIETE_VALEUR}).
	 */
	public void setIdPropriete(int p_nIdPropriete)
	{
		m_nIdPropriete = p_nIdPropriete;
	}

	public int getIdPropriete()
	{
		return m_nIdPropriete;
	}

	/**
	 * Un attribut ne tient aucune ressource à libérer.
	 */
	@Override
	public void release()
	{
	}
}
