/*
 * Measures text in pixels with the Paint of a field's TextView. A view without text uses a default
 * Paint.
 */
package fr.pcsoft.wdjava.framework.ihm.dessin;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.framework.ihm.geometry.Dimension;

/**
 * Mesure d'un texte écrit avec la police d'un champ.
 */
public class TexteUtils
{
	/**
	 * @param vue le composant du champ (sa police s'il affiche du texte, la police par défaut sinon)
	 * @param texte le texte
	 * @param multiligne vrai : chaque ligne du texte est mesurée, la largeur est celle de la plus longue ; faux : le
	 *           texte est mesuré sur une seule ligne
	 * @return la largeur et la hauteur en pixels
	 */
	public static Dimension mesurerTexte(View vue, String texte, boolean multiligne)
	{
		Paint pinceau = vue instanceof TextView ? ((TextView) vue).getPaint() : new Paint();
		// The limit of -1 keeps trailing empty lines. For example, "ab\n" splits into "ab" and "",
		// so the height counts two lines.
		String[] lignes = multiligne ? texte.split("\r?\n", -1) : new String[] { texte };
		float largeur = 0;
		for (String ligne : lignes)
			largeur = Math.max(largeur, pinceau.measureText(ligne));
		Paint.FontMetrics mesures = pinceau.getFontMetrics();
		// Line height is descent minus ascent. Ascent is negative, so the sum gives the full
		// height.
		float hauteurLigne = mesures.descent - mesures.ascent;
		// Both sizes are rounded up, so the text always fits. For example, a width of 41.2 becomes
		// 42.
		return new Dimension((int) Math.ceil(largeur), (int) Math.ceil(hauteurLigne * lignes.length));
	}
}
