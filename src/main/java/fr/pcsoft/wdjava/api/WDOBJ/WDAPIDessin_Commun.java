/*
 * Holds two static flags shared by every caller of the drawing functions.
 */
package fr.pcsoft.wdjava.api.WDOBJ;

/**
 * Fonctions de dessin communes : les deux indicateurs que les fonctions diverses testent. Ils restent à faux.
 */
public class WDAPIDessin_Commun
{
	public static boolean indicateur;

	public static boolean interruption;
}
