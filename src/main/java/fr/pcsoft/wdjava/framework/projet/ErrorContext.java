/*
 * Holds the state of one error: a context, an integer type (14 unless the constructor sets it), an
 * affected UI element, a name, a handler and an action. clear() drops the element, handler and
 * action but keeps the type and name. toString joins the type, element name and name with a shared
 * separator string.
 */
package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.framework.IWDAction;
import fr.pcsoft.wdjava.framework.exception.IGestionErreur;
import fr.pcsoft.wdjava.framework.ihm.ElementIHM;

class ErrorContext {

	private static String encodedStrings = decrypt(prepareChars(""));

	final WDContexte context; 
	int index = 14;
	ElementIHM window = null;
	String name = null;
	IGestionErreur handler = null;
	IWDAction action = null;

	public ErrorContext( WDContexte contexte , int type, ElementIHM parImpactee ) {
		this.context = contexte;
		this.index = type;
		this.window = parImpactee;

	}

	/**
	 * XORs each char in place with a key picked by its position modulo 5, then interns the result
	 * so equal strings share one instance.
	 */
	private static String decrypt(char[] chars){
		char a;
		int f,i,in = chars.length;

		for(i=0;in>i;i++){
			a = chars[i];


			switch (i%5){
			case 0:
				f = 0x64;
			break;
			case 1:
				f = 0x1A;
			break;
			case 2:
				f = 0x1F;
			break;
			case 3:
				f = 0x6D;
			break;
			default:
				f = 0x79;
			}

			chars[i] = (char) (a ^ f);
		}

		return new String(chars).intern();
	}

	/**
	 * A one-char input gets an extra XOR with the key used at position 4, before decrypt applies
	 * its own XOR.
	 */
	private static char[] prepareChars(String p){
		char[] chars = p.toCharArray();

		if(chars.length == 1){
			chars[0] = (char) (chars[0] ^ 0x79);
		}

		return chars;
	}
	
	public void clear() {
		window = null;
		handler = null;
		action = null;
	}

	/**
	 * A null window leaves nothing between the separators; a null name is appended as the text
	 * "null" by string concatenation.
	 */
	@Override
	public String toString() {
		return index + encodedStrings + ( window != null ? window._getNom() : "" )
				+ encodedStrings + name;
	}

}
