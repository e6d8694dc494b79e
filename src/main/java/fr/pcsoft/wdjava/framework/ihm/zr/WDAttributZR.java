/*
 * Repeating-zone attribute that stores no value itself. Every read and write goes through its zone
 * with a row number. Without a row, the zone's selected row is used. setZoneRepetee must be called
 * before any read or write.
 */
package fr.pcsoft.wdjava.framework.ihm.zr;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDAttribut;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;

/**
 * Attribut d'une zone répétée : chaque ligne de la zone en tient une valeur. Sans numéro de ligne, l'attribut
 * désigne sa valeur dans la ligne sélectionnée.
 */
public class WDAttributZR extends WDAttribut
{
	/**
	 * Null until setZoneRepetee, and every access goes through it.
	 */
	private WDZoneRepetee m_zoneRepetee;

	public WDAttributZR()
	{
		super();
	}

	/**
	 * Zone répétée à laquelle l'attribut appartient (donnée quand la zone l'enregistre).
	 */
	public void setZoneRepetee(WDZoneRepetee p_zoneRepetee)
	{
		m_zoneRepetee = p_zoneRepetee;
	}

	public WDZoneRepetee getZoneRepetee()
	{
		return m_zoneRepetee;
	}

	/**
	 * Valeur de l'attribut dans la ligne (à partir de 1).
	 */
	public WDObjet get(WDObjet p_ligne)
	{
		// The row is converted to an int first. For example, a value holding 3 reads row 3.
		return get(p_ligne.getValeur().getInt());
	}

	@Override
	public WDObjet get(int p_nLigne)
	{
		return m_zoneRepetee.getValeurAttribut(p_nLigne, this);
	}

	/**
	 * Valeur de l'attribut dans la ligne sélectionnée.
	 */
	@Override
	public WDObjet getValeur()
	{
		return get(m_zoneRepetee.getLigneSelectionnee());
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		// Always writes to the selected row. There is no setter that takes a row number.
		m_zoneRepetee.setValeurAttribut(m_zoneRepetee.getLigneSelectionnee(), this, p_valeur);
	}

	/**
	 * Vide la valeur de l'attribut dans la ligne sélectionnée.
	 */
	@Override
	public void razVariable()
	{
		// Writes an empty WDChaine into the selected row only; other rows keep their values.
		setValeur(new WDChaine());
	}

	@Override
	public boolean isAttributZR()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Attribut de zone répétée";
	}
}
