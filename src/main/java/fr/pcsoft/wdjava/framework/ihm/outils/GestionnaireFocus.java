package fr.pcsoft.wdjava.framework.ihm.outils;

import android.app.Activity;
import android.view.View;

import fr.pcsoft.wdjava.framework.ihm.ChampView;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

/**
 * Suit le champ qui a le focus de saisie, et celui qui l'avait avant lui.
 */
public class GestionnaireFocus
{
	private static ChampView s_champFocus;

	/**
	 * Relève le champ dont la vue a le focus dans l'activité en cours ; le champ qui l'avait devient le champ
	 * précédent de sa fenêtre.
	 */
	public static void actualiser()
	{
		Activity activite = ActivityHolder.getActivity();
		View vue = activite != null ? activite.getCurrentFocus() : null;
		if (vue == null || !(vue.getTag() instanceof ChampView) || vue.getTag() == s_champFocus)
		{
			return;
		}
		ChampView champ = (ChampView) vue.getTag();
		WDAbstractFenetre fenetre = champ.getFenetreMere();
		if (s_champFocus != null && fenetre != null)
		{
			fenetre.setChampPrecedent(s_champFocus._getNom());
		}
		s_champFocus = champ;
	}

	/**
	 * Champ qui a le focus, null si aucun ne l'a eu ou si sa fenêtre est fermée.
	 */
	public static ChampView getChampFocus()
	{
		WDAbstractFenetre fenetre = s_champFocus != null ? s_champFocus.getFenetreMere() : null;
		return fenetre != null && fenetre.estOuverte() ? s_champFocus : null;
	}
}
