/*
 * Builds two strings once at class load from XOR-transformed char arrays. The filter passes the
 * inserted text to StringUtils.replaceChars with entry 1 as the second argument and entry 0 as the
 * third, then trims the result.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.ihm.EditableText;

class ReplaceTrimFilter implements TextFilter {
	private static String[] caracteres = {
			decodeChars(toPaddedChars("")), decodeChars(toPaddedChars("")) };

	/**
	 * XORs each char in place with a key cycling by index modulo 5 (112, 27, 45, 2, 5), then
	 * interns the string.
	 */
	private static String decodeChars(char[] intArray) {
		for (int i = 0, l = intArray.length; l > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 2;
				break;
			default:
				key = 5;
				break;
			}
			intArray[i] = (char) (intArray[i] ^ key);
		}

		return new String(intArray).intern();
	}

	private static char[] toPaddedChars(String pValue) {
		char[] converted = pValue.toCharArray();
		if (converted.length == 1) {
			converted[0] ^= 5;
		}
		return converted;
	}

	final ModeFlags owner;

	ReplaceTrimFilter(ModeFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(String txt, int pos, EditableText text) {
		// trim runs after the replacement, so leading or trailing whitespace produced by
		// replaceChars is removed as well.
		return StringUtils.replaceChars(txt, caracteres[1], caracteres[0]).trim();
	}
}
