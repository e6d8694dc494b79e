/*
 * Defines how language functions see an interface element, whether a window or a field. It covers
 * the element's kind, its name as a Java string or a WDChaine, its parent window and container,
 * the mouse position over it, and taking the focus, which may throw WDException.
 */
package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * Elément de l'interface vu par les fonctions du langage : une fenêtre ou un champ.
 */
public interface IChamp
{
	boolean isFenetre();

	boolean isChamp();

	boolean isColonne();

	String getNomType();

	WDAbstractFenetre getFenetreMere();

	String _getNom();

	WDChaine getNom();

	void prendreFocus() throws WDException;

	/**
	 * Elément qui contient celui-ci, s'il en contient d'autres (fenêtre, zone répétée, onglet) ; null sinon.
	 */
	IParent getPere();

	int getSourisPosX();

	int getSourisPosY();
}
