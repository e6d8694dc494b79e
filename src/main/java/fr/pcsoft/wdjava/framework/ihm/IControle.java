/*
 * Exposes a window field's name, as a WDChaine, and its parent window.
 */
package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDChaine;

/**
 * Champ d'une fenêtre vu par les fonctions du langage.
 */
public interface IControle
{
	WDChaine getNom();

	WDAbstractFenetre getFenetreMere();
}
