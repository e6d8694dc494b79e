/*
 * Supplies a ListResourceBundle whose key/value pairs are built once, when the class initializes,
 * by running each stored literal through stringToChars and then decodeString. stringToChars copies
 * the literal into a new char array and applies an extra XOR only to one-character inputs.
 * decodeString then XORs every character with a key chosen by its position modulo five and returns
 * an interned String. getContents hands the finished table to the ResourceBundle machinery, and
 * the _fr suffix is what ResourceBundle.getBundle uses to pick this class for a French locale.
 */
package fr.pcsoft.wdjava.framework.ressource.message;

import java.util.ListResourceBundle;

/**
 * Because contents is filled in a static initializer, every decode runs once per class load,
 * before any getContents call. decodeString and stringToChars are static and read no fields, so
 * calling them from that initializer does not depend on the order in which members are declared.
 */
public class WDResProp_fr extends ListResourceBundle {
   /**
    * Each row is a {key, value} pair. ListResourceBundle casts the key to String and rejects a
    * null key or value with NullPointerException when it builds its lookup map, and if two rows
    * decode to the same key the later row replaces the earlier one. Most values go through the
    * same decode path as their keys, but a few rows pass the value literal straight through, so
    * those values skip both stringToChars and decodeString and are used exactly as written.
    */
   static final Object[][] contents = {
      {decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),""},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),""},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))},
		{decodeString(stringToChars("")),decodeString(stringToChars(""))}
	};

   // Undoes the position-dependent XOR applied to each stored string
   private static String decodeString(char[] chars){
      // nMax is read once because the loop rewrites the array in place. This is acceptable because
      // stringToChars always supplies a fresh copy from toCharArray, so the literal the array came
      // from is left untouched.
      int nMax=chars.length;
      for(int i=0;i<nMax;i++){
         char c=chars[i];
         int key;
         // The key repeats with period five: indexes 0, 5 and 10 use 112, and indexes 1, 6 and 11
         // use 80, and so on. For example, index 7 gives 7 % 5 = 2 and therefore key 9. Changing
         // any case value or the modulus changes every decoded entry that has a character at the
         // affected positions, so the stored literals and this table must be kept in step.
         switch(i%5){
            case 0:
               key=112;
               break;
            case 1:
               key=80;
               break;
            case 2:
               key=9;
               break;
            case 3:
               key=21;
               break;
            // The default branch covers remainder 4 only. Since i starts at zero and only
            // increases, i % 5 always lies in 0..4.
            default:
               key=10;
               break;
         }
         // XOR is its own inverse, so running the same array through this loop twice would restore
         // the input. Every key is below 128, so only the low seven bits of a character can
         // change, and the cast keeps the result a 16-bit char.
         chars[i]=(char)(c^key);
      }
      // intern returns the pooled canonical instance, so rows that decode to equal text share one
      // String object. Key lookups still compare with equals, so interning has no effect on which
      // entry is found.
      return new String(chars).intern();
   }
   /**
    * Converts a literal into a mutable array for decodeString. toCharArray allocates a new array
    * on each call, so the in-place decoding never alters the shared literal.
    */
   private static char[] stringToChars(String data){
      char[] values=data.toCharArray();
      // Only a single-character input gets this extra XOR with 10. It is applied before
      // decodeString's index-0 key of 112, so that one character ends up XORed with 10 ^ 112 =
      // 122. Inputs of two or more characters pass through unchanged and receive only the
      // positional keys.
      if(values.length==1)values[0]^=10;
      return values;
   }
   /**
    * ListResourceBundle calls this when it builds its lookup map from the rows. The same static
    * array is returned on every call rather than a copy, so the rows read by the bundle are the
    * ones the static initializer produced.
    */
   @Override
   public Object[][] getContents(){
      return contents;
   }
}
