/*
 * Builds a ListResourceBundle whose key/value table is filled once at class load: each string is
 * turned into a char array by prepareChars, transformed by decrypt, and getContents returns the
 * resulting pairs.
 */
package fr.pcsoft.wdjava.framework.ressource.message;

import java.util.ListResourceBundle;

public class WDResVar_en
  extends ListResourceBundle
{
  /**
   * Each inner array is one key/value pair.
   */
  static final Object[][] entries=
  {
    {
      decrypt(prepareChars("")),
      decrypt(prepareChars(""))
    },
    {
      decrypt(prepareChars("")),
      decrypt(prepareChars(""))
    },
    {
      decrypt(prepareChars("")),
      decrypt(prepareChars(""))
    },
    {
      decrypt(prepareChars("")),
      decrypt(prepareChars(""))
    },
    {
      decrypt(prepareChars("")),
      decrypt(prepareChars(""))
    }
  };
  private static String decrypt(char[] arr)
  {
    final int size=arr.length;
    for (int i=0; size>i; i++)
    {
      char c=arr[i];
      // The XOR key cycles through five values by position, e.g. index 7 gives 7%5=2, key 38.
      final int mod=i%5;
      int key;
      switch (mod)
      {
        case 0:
          key=95;
          break;
        case 1:
          key=98;
          break;
        case 2:
          key=38;
          break;
        case 3:
          key=45;
          break;
        case 4:
        default:
          key=126;
          break;
      }
      arr[i]=(char)((int)c^key);
    }
    return (new String(arr)).intern();
  }
  private static char[] prepareChars(String str)
  {
    final char[] tab=str.toCharArray();
    // Only one-character input gets this extra XOR with 126, applied before decrypt's XOR with 95
    // at index 0.
    if (1==tab.length) tab[0]=(char)(tab[0]^126);
    return tab;
  }
  
  @Override
  public Object[][] getContents()
  {
    // Returns the shared static array itself, not a copy.
    return entries;
  }
  
}
