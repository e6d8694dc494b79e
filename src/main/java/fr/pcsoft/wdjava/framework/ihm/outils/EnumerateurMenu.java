/*
 * Walks the options of a menu, numbered from 1. Only a WDOptionMenu holds options; any other menu
 * yields none.
 */
package fr.pcsoft.wdjava.framework.ihm.outils;

import fr.pcsoft.wdjava.framework.ihm.menu.IMenu;
import fr.pcsoft.wdjava.framework.ihm.menu.WDOptionMenu;

import java.util.Collections;
import java.util.List;

/**
 * Parcours des options d'un menu, numérotées à partir de 1.
 */
public class EnumerateurMenu
{
	private final List<WDOptionMenu> m_tabOptions;

	private EnumerateurMenu(List<WDOptionMenu> p_tabOptions)
	{
		m_tabOptions = p_tabOptions;
	}

	public static EnumerateurMenu creer(IMenu p_menu)
	{
		// Uses the option's own sub-option list, so the walk sees that list as it stands at each
		// read.
		return new EnumerateurMenu(p_menu instanceof WDOptionMenu ? ((WDOptionMenu) p_menu).getSousOptions()
				: Collections.<WDOptionMenu>emptyList());
	}

	public int getNombreOptions()
	{
		return m_tabOptions.size();
	}

	/**
	 * @throws IndexOutOfBoundsException si le numéro ne désigne aucune option
	 */
	public WDOptionMenu getOption(int p_nNumero)
	{
		// Number 1 maps to index 0. A number of 0, or one above the count, throws.
		return m_tabOptions.get(p_nNumero - 1);
	}
}
