/*
 * Builds a Toast on the current activity and places it from two indexes, 0 to 2 each, into gravity
 * tables.
 */
package fr.pcsoft.wdjava.framework.ihm.toast;

import android.view.Gravity;
import android.widget.Toast;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

/**
 * Messages brefs (toasts) affichés par-dessus l'activité en cours.
 */
public class ToastHelper
{
	/**
	 * Index 0 is top, 1 is centre and 2 is bottom. An index outside 0 to 2 throws.
	 */
	private static final int[] GRAVITE_VERTICALE = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};

	private static final int[] GRAVITE_HORIZONTALE = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};

	/**
	 * @param p_nDuree 0 : courte, 1 : longue
	 * @param p_nVertical 0 : en haut, 1 : au milieu, 2 : en bas
	 * @param p_nHorizontal 0 : à gauche, 1 : au centre, 2 : à droite
	 */
	public static void afficher(String p_strMessage, int p_nDuree, int p_nVertical, int p_nHorizontal)
	{
		// Any duration other than 1, including 0, gives the short length.
		Toast toast = Toast.makeText(ActivityHolder.getActivity(), p_strMessage, p_nDuree == 1 ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT);
		// Both gravities are combined. For example, vertical 2 and horizontal 1 give BOTTOM |
		// CENTER_HORIZONTAL.
		toast.setGravity(GRAVITE_VERTICALE[p_nVertical] | GRAVITE_HORIZONTALE[p_nHorizontal], 0, 0);
		toast.show();
	}
}
