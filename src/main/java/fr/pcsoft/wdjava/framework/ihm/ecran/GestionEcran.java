/*
 * Single shared object that reads the screen size from the current activity's display on every
 * call, so a rotation is seen at once.
 */
package fr.pcsoft.wdjava.framework.ihm.ecran;

import android.util.DisplayMetrics;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

/**
 * L'écran de l'appareil.
 */
public class GestionEcran
{
	private static final GestionEcran instance = new GestionEcran();

	public static GestionEcran getInstance()
	{
		return instance;
	}

	// mesures de l'écran entier, barres du système comprises
	private DisplayMetrics getMesures()
	{
		DisplayMetrics mesures = new DisplayMetrics();
		// getRealMetrics gives the whole physical display, not just the area the application may
		// draw in.
		ActivityHolder.getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(mesures);
		return mesures;
	}

	/**
	 * Largeur de l'écran en pixels.
	 */
	public int getResolutionX()
	{
		return getMesures().widthPixels;
	}

	/**
	 * Hauteur de l'écran en pixels.
	 */
	public int getResolutionY()
	{
		return getMesures().heightPixels;
	}
}
