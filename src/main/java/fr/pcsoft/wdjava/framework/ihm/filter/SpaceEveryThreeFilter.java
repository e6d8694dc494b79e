/*
 * Rewrites the inserted text by putting a space before every third character, counting from the
 * start. The field and the position are ignored, and an empty text yields an empty string.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.framework.ihm.EditableText;

class SpaceEveryThreeFilter implements TextFilter {
	final ModeFlags owner;

	SpaceEveryThreeFilter(ModeFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(String txt, int pos, EditableText text) {
		int ln_compteur = 0;
		int ln_lgCadre = txt.length();
		StringBuffer lsbRetour = new StringBuffer(ln_lgCadre + 2);
		char lcCourant = 0;
		int ln_i = 0;

		while (ln_i < ln_lgCadre) {
			lcCourant = txt.charAt(ln_i);
			// Example: 1234567 becomes "123 456 7". The counter skips index 0, so the result never
			// starts with a space.
			if (ln_compteur > 0 && ln_compteur % 3 == 0) {
				lsbRetour.append(' ');
			}
			lsbRetour.append(lcCourant);
			ln_compteur++;
			ln_i++;
		}
		return lsbRetour.toString();
	}
}
