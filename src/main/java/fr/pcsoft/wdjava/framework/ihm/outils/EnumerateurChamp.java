/*
 * Walks the fields held by a window or a repeating zone. The list is taken once, when the
 * enumerator is built. Fields are numbered from 1, and any other parent yields an empty walk.
 */
package fr.pcsoft.wdjava.framework.ihm.outils;

import fr.pcsoft.wdjava.framework.ihm.ChampView;
import fr.pcsoft.wdjava.framework.ihm.IChamp;
import fr.pcsoft.wdjava.framework.ihm.IControle;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;

import java.util.Collections;
import java.util.List;

/**
 * Parcours des champs que contient une fenêtre ou une zone répétée, numérotés à partir de 1 dans l'ordre où ils y
 * ont été ajoutés. Un autre champ n'en contient aucun.
 */
public class EnumerateurChamp
{
	/**
	 * The list that the window or zone returned, kept as given.
	 */
	private final List<ChampView> m_tabChamps;

	private EnumerateurChamp(List<ChampView> p_tabChamps)
	{
		m_tabChamps = p_tabChamps;
	}

	/**
	 * @param p_nOptions options du parcours (aucune ne change les champs parcourus)
	 */
	public static EnumerateurChamp creer(IChamp p_parent, int p_nOptions)
	{
		if (p_parent instanceof WDFenetre)
		{
			return new EnumerateurChamp(((WDFenetre) p_parent).getChamps());
		}
		if (p_parent instanceof WDZoneRepetee)
		{
			return new EnumerateurChamp(((WDZoneRepetee) p_parent).getChamps());
		}
		// Any other parent, including null, yields an empty list, so getNombreChamps gives 0.
		return new EnumerateurChamp(Collections.<ChampView>emptyList());
	}

	public int getNombreChamps()
	{
		return m_tabChamps.size();
	}

	/**
	 * @throws IndexOutOfBoundsException si le numéro ne désigne aucun champ
	 */
	public IControle getChamp(int p_nNumero)
	{
		// Number 1 maps to index 0. A number of 0, or one above the count, throws.
		return m_tabChamps.get(p_nNumero - 1);
	}
}
