package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.framework.ihm.EditableText;

/**
 * Fournit les méthodes nécessaires à la transformation du texte d'un champ en saisie.
 */
interface TextFilter {
	/**
	 * Permet de transformer le texte en cours de saisie.<br>
	 *
	 * @param txtAInserer
	 *            Le texte a insérer.
	 * @param pos
	 *            La position d'insertion du texte.
	 * @param editableTxt
	 *            Le champ destination.
	 * @return Le texte formatté.
	 */
	String filter(String txtAInserer, int pos, EditableText editableTxt);
}
