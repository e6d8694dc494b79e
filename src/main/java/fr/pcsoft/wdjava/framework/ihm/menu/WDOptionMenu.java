/*
 * A menu option that can open a submenu. Its value is its name, and writing that value reports a
 * property error.
 */
package fr.pcsoft.wdjava.framework.ihm.menu;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.ObjetAPCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Option d'un menu ; elle ouvre un sous-menu si elle a des options.
 */
public class WDOptionMenu extends ObjetAPCode implements IMenu
{
	/**
	 * getSousOptions returns this list itself. EnumerateurMenu walks it, and it is empty for a
	 * plain option.
	 */
	private final List<WDOptionMenu> m_tabSousOptions = new ArrayList<WDOptionMenu>();

	/**
	 * Options du sous-menu que l'option ouvre (aucune pour une option simple).
	 */
	public List<WDOptionMenu> getSousOptions()
	{
		return m_tabSousOptions;
	}

	@Override
	public WDObjet getValeur()
	{
		return getNom();
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		// Writing the value is refused through erreurPropriete with the property name "Valeur".
		erreurPropriete("Valeur");
	}

	@Override
	public void razVariable()
	{
	}

	@Override
	public void release()
	{
	}

	@Override
	public boolean isOptionMenu()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Option de menu";
	}
}
