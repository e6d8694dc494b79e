/*
 * Builds two strings once at class load from XOR-transformed char arrays. The filter passes the
 * inserted text to StringUtils.replaceChars, with entry 1 as the second argument and entry 0 as
 * the third. Neither pos nor the field is used.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.ihm.EditableText;

class ReplaceAltFilter implements TextFilter {
	private static String[] caractereHexa = {
			decodeChars(toPaddedChars("")), decodeChars(toPaddedChars("")) };

	/**
	 * XORs each char in place with a key picked by index modulo 5 (43, 70, 17, 75, 24), then
	 * interns the string.
	 */
	private static String decodeChars(char[] intArray) {
		for (int i = 0, l = intArray.length; l > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 75;
				break;
			default:
				key = 24;
				break;
			}
			intArray[i] = (char) (intArray[i] ^ key);
		}

		return new String(intArray).intern();
	}

	/**
	 * A one-character value is XORed with 24 here before decodeChars applies its own position-0
	 * key.
	 */
	private static char[] toPaddedChars(String pValue) {
		char[] converted = pValue.toCharArray();
		if (converted.length == 1) {
			converted[0] ^= 24;
		}
		return converted;
	}

	final ModeFlags owner;

	ReplaceAltFilter(ModeFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(String txt, int pos, EditableText text) {
		return StringUtils.replaceChars(txt, caractereHexa[1], caractereHexa[0]);
	}
}
