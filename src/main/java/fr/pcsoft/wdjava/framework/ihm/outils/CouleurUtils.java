package fr.pcsoft.wdjava.framework.ihm.outils;

import android.graphics.Color;

import fr.pcsoft.wdjava.framework.ihm.couleur.ColorConverter;

/**
 * Couleurs générées : des teintes qui s'écartent l'une de l'autre (angle d'or), de même saturation et luminosité.
 */
public class CouleurUtils
{
	/**
	 * Golden angle in degrees. Each rank turns the hue by this much, which keeps neighbouring
	 * ranks far apart.
	 */
	private static final float ANGLE_TEINTE = 137.508f;

	/**
	 * Next rank to hand out. Every call moves it, even when an explicit rank is given.
	 */
	private static int s_nProchaine = 1;

	/**
	 * Couleur Android de ce rang (à partir de 1) ; 0 donne la couleur qui suit la dernière donnée.
	 */
	public static int getCouleur(int p_nRang)
	{
		int rang = p_nRang > 0 ? p_nRang : s_nProchaine;
		s_nProchaine = rang + 1;
		// Hue is (rank − 1) × 137.508 modulo 360. For example, rank 1 gives 0°, rank 2 gives
		// 137.508° and rank 4 gives 52.524°. Saturation 0.7 and brightness 0.9 stay fixed.
		return Color.HSVToColor(new float[] {((rang - 1) * ANGLE_TEINTE) % 360f, 0.7f, 0.9f});
	}

	/**
	 * Couleur Android en couleur du code.
	 */
	public static int convertirCouleur(int p_nCouleurAndroid)
	{
		return ColorConverter.toWDColor(p_nCouleurAndroid);
	}
}
