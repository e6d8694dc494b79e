/*
 * When a single digit is typed, appends a check digit from StringUtils.checkDigit over the
 * displayed text plus that digit. This happens when the displayed text has 7 characters and again
 * when it has 12, and each case writes fixed values into the ModeFlags.getSelection() array.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.ihm.EditableText;

class DigitAppendFilter implements TextFilter {
	final ModeFlags owner;

	DigitAppendFilter(ModeFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(String txt, int pos, EditableText text) {
		String lRetour = txt;
		if (txt.length() == 1) {
			char c = txt.charAt(0);
			if (Character.isDigit(c)) {
				/* Getion du chiffre cle */
				String lHistoCourant = text.getTexteAffiche();
				// The 47 to 58 bounds limit the digit to ASCII 0 to 9, which is narrower than
				// Character.isDigit.
				if (lHistoCourant.length() == 7 && c > 47 && c < 58) {
					lRetour = txt + StringUtils.checkDigit(lHistoCourant + txt);

					ModeFlags.getSelection()[0] = 8;
					ModeFlags.getSelection()[1] = 9;
				}
				// The two length branches are exclusive, so lRetour is still the typed digit here.
				if (lHistoCourant.length() == 12 && c > 47 && c < 58) {
					lRetour += StringUtils.checkDigit(lHistoCourant + lRetour);
					ModeFlags.getSelection()[0] = 13;
					ModeFlags.getSelection()[1] = 14;
				}
			}
		}
		return lRetour;
	}
}
