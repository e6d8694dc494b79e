/*
 * Reformats inserted text by keeping only its digits and rejoining them in dot-separated pairs.
 * Empty text is returned as is, and text with no digits becomes an empty string.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.framework.ihm.EditableText;

class DigitGroupingFormatter implements TextFilter {
	final ModeFlags owner;

	DigitGroupingFormatter(ModeFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(String txt, int pos, EditableText text) {
		if (!txt.equals("")) {
			StringBuffer sb = new StringBuffer();
			char lcar = 0;
			int i = 0;
			int j = 0;
			int ll_LongCar = txt.length();
			StringBuffer lsbChiffre = new StringBuffer();

			for (i = 0; i < ll_LongCar; i++) {
				lcar = txt.charAt(i);

				if (Character.isDigit(lcar)) {
					lsbChiffre.append(lcar);
				}
			}

			// Digits are grouped by pairs separated by dots, an odd leading digit stands alone
			i = 0;
			j = lsbChiffre.length();
			if (j % 2 != 0) {
				sb.append(lsbChiffre.charAt(i++));
				if (j > 1) {
					sb.append('.');
				}
			}
			while (i < j) {
				sb.append(lsbChiffre.charAt(i++));
				sb.append(lsbChiffre.charAt(i++));
				// Example: digits 12345 give 1.23.45. A dot is added only while at least two
				// digits remain, so the result never ends with a dot.
				if (i + 1 < j) {
					sb.append('.');
				}
			}

			txt = sb.toString();
		}
		return txt;
	}
}
