/*
 * Contract for mask formatters. The field passes each edit through insertText or replaceText and
 * displays the full text that comes back. It then reads getSelectionStart and getSelectionEnd to
 * place the selection.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.framework.ihm.EditableText;

/**
 * Formateur d'un masque de saisie : il reçoit chaque texte saisi dans le champ et rend le texte complet à afficher,
 * avec la sélection à donner ensuite.
 */
public interface MaskHandler
{
	int getSelectionStart();

	int getSelectionEnd();

	/**
	 * Gives the mask pattern that later edits are formatted against.
	 */
	void setFormat(String p_strFormat);

	/**
	 * @param p_nLongueur longueur du texte que la saisie remplace
	 * @return le texte complet à afficher
	 */
	String insertText(EditableText p_champ, String p_strTexte, int p_nPosition, int p_nLongueur);

	String replaceText(EditableText p_champ, String p_strTexte, int p_nPosition, int p_nLongueur, boolean p_bPremier,
			boolean p_bSecond);

	/**
	 * When this is true, the field's text must not be edited through this handler.
	 */
	boolean isReadOnly();

	void dispose();
}
