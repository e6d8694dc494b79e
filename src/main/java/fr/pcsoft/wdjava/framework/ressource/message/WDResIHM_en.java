/*
 * A ListResourceBundle whose key/value table is built once, while the class is being initialized,
 * by running every string literal through prepareChars and then decodeChars. prepareChars turns
 * the literal into a fresh char array and gives a one-character array an extra XOR with 0x59.
 * decodeChars then XORs each character with one of five constants picked by its index modulo 5,
 * and returns the interned String. getContents hands that finished static table to
 * ListResourceBundle, which reads it when it builds its lookup map on first use.
 */
package fr.pcsoft.wdjava.framework.ressource.message;

import java.util.ListResourceBundle;

/**
 * Classe de ressources contenant les messages de l'IHM en anglais.
 */
public class WDResIHM_en extends ListResourceBundle
{
	/**
	 * Each inner array is one {key, value} pair, as ListResourceBundle expects, and both halves go
	 * through the same prepareChars then decodeChars chain. The table is filled during static
	 * initialization, so every decode runs once per class load, not once per lookup.
	 * ListResourceBundle casts each key to String and rejects a null key or value with a
	 * NullPointerException. If two rows end up with equal keys, the later row replaces the earlier
	 * one in its lookup map. Rows can be added or reordered freely, because each pair is decoded
	 * on its own and no position in the table carries meaning.
	 */
	static final Object[][] contents = {
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) },
		{ decodeChars( prepareChars( "" ) ) , decodeChars( prepareChars( "" ) ) }
	};

	/**
	 * ResourceBundle.getBundle creates bundle classes by reflection through a public no-argument
	 * constructor, so this constructor must stay public and take no parameters. It does nothing
	 * because all the data lives in the static table.
	 */
	public WDResIHM_en()
	{}
	
	/**
	 * Procédure permettant de déchiffrer les éléments
	 */
	private static String decodeChars(char[] chars)
	{
		// The loop bound is read once. The array is changed in place and never resized, so the
		// length stays valid for the whole loop. A zero-length array skips the loop entirely and
		// goes straight to building the String.
		int nbChar = chars.length;
		// Holds the constant for the current position only. It is set on every path through the
		// switch before it is used, so it needs no initial value.
		int charCode;
		
		// Walks the array from index 0 upwards. Because the constant depends on the absolute
		// index, decoding has to start at the first character of the same array prepareChars
		// produced. Decoding a substring or an offset copy would line the constants up with the
		// wrong characters.
		for(int nIdxChar = 0; nbChar > nIdxChar; nIdxChar++)
		{
			// The constant repeats every five characters. For example, index 0 and index 5 both
			// get 0x3C, and index 12 gets 0x0D because 12 % 5 is 2. The index is never negative,
			// so the remainder is always 0 to 4, and the default branch only ever handles a
			// remainder of 4.
			switch(nIdxChar%5)
			{
				// Remainder 0 covers the first character and every fifth one after it, such as
				// indexes 0, 5 and 10.
				case 0:
					// Used at indexes 0, 5, 10 and so on. For a one-character input, it stacks on
					// the 0x59 XOR already applied in prepareChars.
					charCode = 0x3C;
					break;
				// Remainder 1 covers indexes 1, 6, 11 and so on.
				case 1:
					// Applied to the second character of each group of five.
					charCode = 0x75;
					break;
				// Remainder 2 covers indexes 2, 7, 12 and so on.
				case 2:
					// Applied to the third character of each group of five.
					charCode = 0x0D;
					break;
				// Remainder 3 covers indexes 3, 8, 13 and so on.
				case 3:
					// Applied to the fourth character of each group of five.
					charCode = 0x28;
					break;
				// Reached only when the remainder is 4, meaning indexes 4, 9, 14 and so on. The
				// other remainders all have explicit cases above.
				default:
					// Also equals the constant prepareChars uses for one-character inputs. That
					// one is applied separately there and does not come from this branch.
					charCode = 0x59;
					break;
			}
			// XOR with a constant below 0x100 changes only the low 8 bits of each 16-bit char, so
			// the high byte passes through unchanged. The cast back to char is needed because ^
			// widens both operands to int. Applying the same XOR twice restores the original
			// character. This means the method reverses itself, and it must not be called twice on
			// the same array.
			chars[nIdxChar] = (char)(chars[nIdxChar] ^ charCode);
		}
		
		// new String copies the array, so later changes to the array cannot alter the returned
		// value. intern() returns the JVM's canonical instance for that text, so equal keys or
		// values from different rows share a single String object.
		return new String(chars).intern();
	}
	
	/**
	 * Procédure permettant de préparer une chaine en effectuant les corrections nécessaires en cas de
	 * chaines d'une longueur inférieur à 2
	 * @param toPrepare la chaine que l'on souhaite préparer
	 * @return les caractères de la chaine préparée
	 */
	private static char[] prepareChars(String toPrepare)
	{
		// toCharArray returns a new array, so decodeChars can overwrite it in place without
		// touching the String literal. A null argument would throw a NullPointerException here,
		// before any decoding.
		char[] result = toPrepare.toCharArray();
		
		// Only a length of exactly 1 is adjusted. An empty array and any array of two or more
		// characters are returned as they are, and decodeChars alone handles them.
		if(1 == result.length)
		{
			// This XOR combines with the 0x3C that decodeChars applies at index 0. A one-character
			// input therefore ends up XORed with 0x59 ^ 0x3C, which is 0x65, while longer inputs
			// get only 0x3C on their first character. As in decodeChars, only the low byte
			// changes.
			result[0] = (char)(result[0] ^ 0x59);
		}
		
		// Returns the same array it created, now possibly adjusted. Ownership passes to the
		// caller, which here is always decodeChars, and decodeChars mutates it further.
		return result;
	}

	/**
	 * This is the only data source ListResourceBundle uses. It calls this method when it first
	 * builds its key lookup, not on every getString call.
	 */
	@Override
	public Object[][] getContents()
	{
		// Returns the shared static array itself rather than a copy. Any change a caller makes to
		// it is seen by every later call, and by any bundle lookup built afterwards.
		return contents;
	}

}
