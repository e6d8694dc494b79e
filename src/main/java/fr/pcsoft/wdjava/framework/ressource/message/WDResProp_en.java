/*
 * Supplies a fixed table of key/value string pairs to Java's standard resource bundle lookup.
 * Every key and nearly every value is produced once, during class initialization, by passing a
 * string through toXorChars and then decode, which XORs its characters against a key chosen by
 * position and interns the result. The finished two-column table is held in one static field.
 * getContents returns that field whenever the bundle machinery asks for its entries, so the work
 * is done only once.
 */
package fr.pcsoft.wdjava.framework.ressource.message;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle builds its lookup map from getContents on first use; a null key or value in
 * the table would make that first lookup throw NullPointerException, and if two rows share a key
 * the later row replaces the earlier one in the map.
 */
public class WDResProp_en extends ListResourceBundle
{
  // XORs each char in place with a repeating five-char key and interns the result
  private static String decode(char[] enc_chars)
  {
    // hash_inv is the same array as enc_chars, not a copy, so every XOR below is written into the
    // caller's array.
    char[] hash_inv = enc_chars;
    // The length is read once; the array is never resized, so the loop bound stays valid.
    int hash_code = hash_inv.length;
    // The key character depends only on index % 5: 0 gives '1', 1 gives ',', 2 gives '(', 3 gives
    // '\002' and 4 gives 'a'. For example, index 7 has 7 % 5 = 2, so that char is XORed with '('.
    // Because XOR undoes itself, running the loop twice on the same array restores the original
    // chars. An empty array skips the loop entirely.
    for (int hash_capacity = 0; hash_code > hash_capacity; hash_capacity++)
      hash_inv[hash_capacity] = (char)(hash_inv[hash_capacity] ^ (
        (hash_capacity % 5 != 0) ? (
        (hash_capacity % 5 == 1) ? ',' : (
        (hash_capacity % 5 == 2) ? '(' : (
        (hash_capacity % 5 == 3) ? '\002' : 
        'a'))) : 
        '1'));
    // new String copies the chars, so later changes to the array cannot alter the returned string.
    // intern makes equal decoded strings share one instance across the whole table.
    return new String(enc_chars).intern();
  }
  
  // Single-char strings get an extra XOR with 0x61 before decoding
  private static char[] toXorChars(String str) {
    // toCharArray returns a fresh array, so the in-place XOR in decode never touches the string
    // constant passed in.
    char[] chars = str.toCharArray();
    // Only length-1 input takes this extra step. Index 0 is later XORed with '1' (0x31) in decode,
    // so the overall effect on that single char is XOR with 0x61 ^ 0x31 = 0x50. Longer strings
    // skip this step, so their first char is XORed with 0x31 alone.
    if (chars.length == 1) chars[0] ^= 0x61;
    return chars;
  }

  /**
   * Each row is {key, value} in the shape ListResourceBundle expects. All the decode calls run in
   * textual order inside the static initializer, so an exception in any of them fails class
   * initialization and the bundle cannot load. Two rows use a literal value as is, without running
   * it through decode. getContents hands out this same array, not a copy.
   */
  static final Object[][] resourceTable = {
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), ""},
      {decode(toXorChars("")), decode(toXorChars(""))}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), ""}, {decode(toXorChars("")), decode(toXorChars(""))},
      {decode(toXorChars("")), decode(toXorChars(""))}};
  
  /**
   * ListResourceBundle calls this when it first needs its lookup map and keeps the map it builds.
   * The table is already complete by then because static initialization runs first.
   */
  @Override
  public Object[][] getContents()
  {
    // The same static array is returned on every call, so nothing is rebuilt or decoded again
    // here.
    return resourceTable;
  }
}
