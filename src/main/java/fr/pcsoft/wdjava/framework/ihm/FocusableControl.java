package fr.pcsoft.wdjava.framework.ihm;

/**
 * Contrôle qui peut prendre le focus de saisie.
 */
public interface FocusableControl
{
	/**
	 * Donne le focus au contrôle.
	 */
	void prendreFocus();
}
