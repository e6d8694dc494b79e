/*
 * Builds two strings once at class load from XOR-transformed char arrays. The inserted text then
 * goes to StringUtils.replaceChars, with entry 1 as the second argument and entry 0 as the third.
 * The position and the field are ignored.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.ihm.EditableText;

class ReplaceFilter implements TextFilter {
	private static String[] caracteres = {
			decodeChars(toPaddedChars("")), decodeChars(toPaddedChars("")) };

	/**
	 * XORs each char in place with a key cycling by index modulo 5 (96, 19, 50, 25, 53), then
	 * interns the result.
	 */
	private static String decodeChars(char[] intArray) {
		for (int i = 0, l = intArray.length; l > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 96;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 53;
				break;
			}
			intArray[i] = (char) (intArray[i] ^ key);
		}

		return new String(intArray).intern();
	}

	/**
	 * A one-character value is XORed with 53 here before decodeChars applies its own position-0
	 * key.
	 */
	private static char[] toPaddedChars(String pValue) {
		char[] converted = pValue.toCharArray();
		if (converted.length == 1) {
			converted[0] ^= 53;
		}
		return converted;
	}

	final ModeFlags owner;

	ReplaceFilter(ModeFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String filter(String txt, int pos, EditableText text) {
		return StringUtils.replaceChars(txt, caracteres[1], caracteres[0]);
	}
}
