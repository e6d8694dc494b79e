/*
 * Builds two strings at class load by XOR-transforming char arrays. The filter calls
 * StringUtils.replaceChars on the inserted text with entry 0 as the second argument and entry 1 as
 * the third, ignoring the position and the destination field.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.ihm.EditableText;

class ReplaceOrderFilter implements TextFilter {
	private static String[] decodedStrings = {
			decodeChars(toPaddedChars("")), decodeChars(toPaddedChars("")) };

	/**
	 * XORs each char in place with a key cycling by index modulo 5 (53, 98, 102, 65, 89) and
	 * returns the interned string so equal values share one instance.
	 */
	private static String decodeChars(char[] intArray) {
		for (int i = 0, l = intArray.length; l > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 102;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 89;
				break;
			}
			intArray[i] = (char) (intArray[i] ^ key);
		}

		return new String(intArray).intern();
	}

	/**
	 * A one-character value gets an extra XOR with 89 before decodeChars.
	 */
	private static char[] toPaddedChars(String pValue) {
		char[] converted = pValue.toCharArray();
		if (converted.length == 1) {
			converted[0] ^= (char) 89;
		}
		return converted;
	}

	final ModeFlags owner;

	ReplaceOrderFilter(ModeFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(String txt, int pos, EditableText text) {
		return StringUtils.replaceChars(txt, decodedStrings[0], decodedStrings[1]);
	}
}
