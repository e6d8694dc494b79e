/*
 * Filters each single character typed into a field and acts only on digits and dots; longer
 * insertions and other characters are returned unchanged. A repeated trailing dot is dropped
 * first. Otherwise the displayed text is compared with fixed entries of separateur, and on a match
 * with a specific digit the insertion becomes another entry and two fixed values go into the
 * ModeFlags.getSelection() array.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.framework.ihm.EditableText;

class DecimalDotFilter implements TextFilter {
	private static String[] separateur = {
			decodeChars(toPaddedChars("")), decodeChars(toPaddedChars("")),
			decodeChars(toPaddedChars("")), decodeChars(toPaddedChars("")) };

	/**
	 * XORs each char in place with a key chosen by its index modulo 5 (5, 107, 4, 108, 124, then
	 * repeating) and interns the result so equal strings share one instance.
	 */
	private static String decodeChars(char[] intArray) {
		for (int i = 0, l = intArray.length; l > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 124;
				break;
			}
			intArray[i] = (char) (intArray[i] ^ key);
		}

		return new String(intArray).intern();
	}

	private static char[] toPaddedChars(String pValue) {
		char[] converted = pValue.toCharArray();
		if (converted.length == 1) {
			converted[0] ^= 124;
		}
		return converted;
	}

	final ModeFlags owner;

	DecimalDotFilter(ModeFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(String txt, int pos, EditableText text) {
		String lResultat = txt;
		if (txt.length() == 1) {
			char lchar = txt.charAt(0);
			boolean ltrouve = Character.isDigit(lchar) ? true : (lchar == '.' ? true : false);
			if (ltrouve) {
				String sRetour = text.getTexteAffiche();
				int lLong = sRetour.length();
				// A second dot typed right after a dot at the end of the text is ignored
				if (lchar == '.' && lLong > 0 && sRetour.charAt(lLong - 1) == '.'
						&& text.getDebutSelection() == text.getFinSelection()
						&& text.getFinSelection() == lLong) {
					lResultat = "";
				} else {
					// At most one of these two branches can fire per keystroke, because each needs
					// a different typed digit.
					if (sRetour.equals(separateur[3]) && lchar == '7') {
						lResultat = separateur[0];
						ModeFlags.getSelection()[0] = 3;
						ModeFlags.getSelection()[1] = 9;
					}
					if (sRetour.equals(separateur[1]) && lchar == '2') {
						lResultat = separateur[2];
						ModeFlags.getSelection()[0] = 3;
						ModeFlags.getSelection()[1] = 8;
					}
				}
			}
		}

		return lResultat;
	}
}
