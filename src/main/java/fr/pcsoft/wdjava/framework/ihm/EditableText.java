/*
 * Interface that input masks use to read a field's displayed text and selection, and to set its
 * value without changing that text.
 */
package fr.pcsoft.wdjava.framework.ihm;

/**
 * Champ dont le texte se saisit à travers un masque : les filtres du masque lisent le texte affiché et la sélection,
 * le formateur d'un masque de date ou d'heure donne la valeur du champ.
 */
public interface EditableText
{
	String getTexteAffiche();

	int getDebutSelection();

	int getFinSelection();

	/**
	 * Donne au champ sa valeur, sans changer le texte affiché.
	 */
	void modifValeurInterne(String p_strValeur);
}
