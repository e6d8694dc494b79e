/*
 * Holds the empty mask pattern and the current text for a date or time mask. Edits overwrite
 * positions in place, so the text keeps its length. Erasing restores the pattern characters, and
 * the caret follows each edit.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

/**
 * Texte d'un champ à masque de date ou d'heure : le modèle vide du masque, que la saisie remplit position par
 * position.
 */
class MaskBuffer
{
	private String modele = "";
	private String valeur = "";
	/**
	 * Caret position after the last replace, or 0 after setTemplate.
	 */
	private int curseur;

	/**
	 * Le texte devient le modèle vide.
	 */
	void setTemplate(String p_strModele)
	{
		modele = p_strModele;
		valeur = p_strModele;
		// Value and pattern start out identical, so every position begins empty.
		curseur = 0;
	}

	String getValue()
	{
		return valeur;
	}

	void setValue(String p_strValeur)
	{
		valeur = p_strValeur;
	}

	/**
	 * Le texte donné recouvre le texte à partir de la position ; un texte vide efface les positions remplacées, qui
	 * reprennent les caractères du modèle. Le curseur se place après le texte donné.
	 */
	void replace(int p_nPosition, int p_nLongueur, String p_strTexte)
	{
		String remplacant = p_strTexte;
		int fin = p_nPosition + p_strTexte.length();
		if (p_strTexte.length() == 0)
		{
			// Clamped to the shorter of pattern and value. For example, with pattern "__/__" and
			// value "12/__", replace(0, 2, "") gives fin 2, restores "__" and yields "__/__".
			fin = Math.min(p_nPosition + p_nLongueur, Math.min(modele.length(), valeur.length()));
			remplacant = modele.substring(p_nPosition, fin);
		}
		// Non-empty text keeps the length of what it covers and ignores p_nLongueur. For example,
		// "__/__" with replace(3, 0, "05") gives "__/05". p_nPosition must lie within the value.
		valeur = valeur.substring(0, p_nPosition) + remplacant + (fin < valeur.length() ? valeur.substring(fin) : "");
		// When erasing, the caret stays at p_nPosition, because the text length is 0.
		curseur = p_nPosition + p_strTexte.length();
	}

	int getCaretPosition()
	{
		return curseur;
	}

	void dispose()
	{
		// After dispose, getValue returns null and replace can no longer work.
		modele = null;
		valeur = null;
	}
}
