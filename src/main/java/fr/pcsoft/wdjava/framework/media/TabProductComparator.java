/*
 * Orders strings of the form "a<TAB>b" by the product of their two integers, as a raw Comparator.
 * compare casts both arguments to String, so a non-String element throws ClassCastException. A
 * malformed string scores 0 and is logged.
 */
package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.ValueConverter;

import java.util.Comparator;

final class TabProductComparator
    implements Comparator
{
  TabProductComparator()
  {

  }

  /**
   * Parses "a\tb" and returns the product a * b, or 0 when the tab is missing.
   */
  private int toScore( String s )
  {
    int i = 0;
    int l = s.indexOf( "\t" );
    // Needs text on both sides of the first tab. A missing, leading or trailing tab scores 0.
    // Example: "3\t4" gives 12.
    if( l > 0 && l < s.length() - 1 )
    {
      int j = ValueConverter.parseSignedInt( s.substring( 0, l ) );
      int k = ValueConverter.parseSignedInt( s.substring( l + 1 ) );
      // The product can overflow int when both factors are large.
      i = j * k;
    }
    else
    {
      Logger.log( decodedComparatorPrefix );
    }
    return i;
  }

  private static String decodedComparatorPrefix = decode( toCharArrayForDecode( "" ) );

  /**
   * Works in place, XORing each char with 0x16, 0x31, 0x56, 0x7c or 0x02 according to its index
   * modulo 5, then interns the result.
   */
  private static String decode( char ac[] )
  {
    int length = ac.length;
    int l = 0;
    while( length > l )
    {
      char c1 = ac[l];
      switch( l % 5 )
      {
        case 0:
          c1 = (char) ( c1 ^ 0x16 );
          break;

        case 1:
          c1 = (char) ( c1 ^ 0x31 );
          break;

        case 2:
          c1 = (char) ( c1 ^ 0x56 );
          break;

        case 3:
          c1 = (char) ( c1 ^ 0x7c );
          break;

        default:
          c1 = (char) ( c1 ^ 2 );
          break;
      }
      ac[l] = c1;
      l++;
    }
    return new String( ac ).intern();
  }

  /**
   * A one-char input is first XORed with 2, so its net key at index 0 is 0x16 ^ 0x02 = 0x14.
   */
  private static char[] toCharArrayForDecode( String s )
  {
    char ac[] = s.toCharArray();
    if( ac.length == 1 )
    {
      int i = 0;
      ac[i] = (char) ( ac[i] ^ 2 );
    }
    return ac;
  }

  public int compareScores( String s1, String s2 )
  {
    // The score difference gives ascending order; for example, "2\t3" against "1\t5" gives 6 - 5 =
    // 1. The subtraction can overflow when the scores lie far apart with opposite signs.
    return toScore( s1 ) - toScore( s2 );
  }

  @Override
  public int compare( Object o1, Object o2 )
  {
    return compareScores( (String) o1, (String) o2 );
  }
}
