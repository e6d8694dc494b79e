/*
 * Maps numeric barcode format codes to string keys and back, and runs a blocking scan. scanBarcode
 * turns the code into a key with keyForFormat, runs an ExternalCaptureTask for the current
 * activity under a wait dialog, and reads the result from the task's tag. All string constants are
 * built once in the static initializer by decode, which XORs each character with a key chosen by
 * its index modulo 5. codeForFormatKey and formatKeyForCode are inverse lookups over the same nine
 * codes, and both fall back to code 23 with a log line on unknown input.
 */
package fr.pcsoft.wdjava.framework.media;

import android.app.Activity;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class BarcodeScanner
{
  public static final String URL_LIB_ZXING;
  private static final String formatKeyThree2;
  private static final String formatKeyFive2;
  private static final String formatKeyTen;
  private static final String formatKeySeven;
  private static final String formatKeyEight;
  private static final String formatKeyFive;
  private static final String formatKeyDefault;
  private static final String formatKeyTwo;
  private static final String formatKeyThree;
  private static final String formatKeySix;
  private static final String formatKeyFour;
  private static final String formatKeyFourB;
  private static final String formatKeyFiveB;
  private static final String formatKeyOne;
  private static final String formatKeyTwentyOne;
  public static final String ACTION_DECODE;
  public static final String ACTION_ENCODE;
  public static final String EXTRA_RESULTAT_SCAN;
  public static final String EXTRA_FORMAT_AUTORISE;
  public static final String EXTRA_FORMAT_LU;
  /**
   * Texts used by this class: index 0 is the scan failure message, 1 the unknown-format log line
   * and 2 the unknown-index log line.
   */
  private static String[] messages;

  /**
   * Each final field must be assigned exactly once here, in any order; messages is set last, from
   * the temporary array.
   */
  static
  {
    String ac[] = new String[3];
    formatKeyTwentyOne = decode( toCharArrayForDecode( "" ) );
    formatKeyFour = decode( toCharArrayForDecode( "" ) );
    formatKeyOne = decode( toCharArrayForDecode( "" ) );
    ACTION_DECODE = decode( toCharArrayForDecode( "" ) );
    formatKeyTwo = decode( toCharArrayForDecode( "" ) );
    formatKeyThree = decode( toCharArrayForDecode( "" ) );
    formatKeyFourB = decode( toCharArrayForDecode( "" ) );
    formatKeyDefault = decode( toCharArrayForDecode( "" ) );
    formatKeySix = decode( toCharArrayForDecode( "" ) );
    URL_LIB_ZXING = decode( toCharArrayForDecode( "" ) );
    ACTION_ENCODE = decode( toCharArrayForDecode( "" ) );
    formatKeyTen = decode( toCharArrayForDecode( "" ) );
    formatKeyFive = decode( toCharArrayForDecode( "" ) );
    formatKeySeven = decode( toCharArrayForDecode( "" ) );
    EXTRA_RESULTAT_SCAN = decode( toCharArrayForDecode( "" ) );
    formatKeyFiveB = decode( toCharArrayForDecode( "" ) );
    formatKeyEight = decode( toCharArrayForDecode( "" ) );
    EXTRA_FORMAT_AUTORISE = decode( toCharArrayForDecode( "" ) );
    formatKeyThree2 = decode( toCharArrayForDecode( "" ) );
    EXTRA_FORMAT_LU = decode( toCharArrayForDecode( "" ) );
    formatKeyFive2 = decode( toCharArrayForDecode( "" ) );
    ac[0] = decode( toCharArrayForDecode( "" ) );
    ac[1] = decode( toCharArrayForDecode( "" ) );
    ac[2] = decode( toCharArrayForDecode( "" ) );
    messages = ac;
  }

  /**
   * Tests value against each format constant in turn with equals, so value must not be null.
   * formatKeyDefault and any unmatched value both give 23, and only the unmatched case is logged.
   * Example: a value equal to formatKeyTen yields 10.
   */
  private static final int codeForFormatKey( String value )
  {
    int i = 0;
    if( value.equals( formatKeyDefault ) )
    {
      i = 23;
    }
    else if( value.equals( formatKeyFive ) )
    {
      i = 4;
    }
    else if( value.equals( formatKeyThree2 ) )
    {
      i = 3;
    }
    else if( value.equals( formatKeySeven ) )
    {
      i = 6;
    }
    else if( value.equals( formatKeyTen ) )
    {
      i = 10;
    }
    else if( value.equals( formatKeyFive2 ) )
    {
      i = 5;
    }
    else if( value.equals( formatKeyTwo ) )
    {
      i = 1;
    }
    else if( value.equals( formatKeyEight ) )
    {
      i = 2;
    }
    else if( value.equals( formatKeyTwentyOne ) )
    {
      i = 21;
    }
    else
    {
      i = 23;
      Logger.log( messages[1] );
    }
    return i;
  }

  /**
   * Blocks until the external capture task ends. Any exception from the task is wrapped in a
   * CameraException that carries the formatted scan-failure text and the original message.
   */
  public static WDCodeBarres scanBarcode( int format )
      throws CameraException
  {
    WDCodeBarres result;
    String s = keyForFormat( format );
    Activity activity = ActivityHolder.getCurrentActivity();
    BlockingOperation task = new ExternalCaptureTask( s, activity );
    try
    {
      task.runWithDialog( 0, "", 0 );
    }
    catch( Exception localException )
    {
      throw new CameraException( WDMSG.getFormattedMessage( messages[0] ), localException.getMessage() );
    }
    // The task leaves its barcode in its tag; a null tag is replaced by a fresh WDCodeBarres, so
    // this method never returns null.
    result = (WDCodeBarres) task.getTag();
    if( result == null )
    {
      result = new WDCodeBarres();
    }
    return result;
  }

  /**
   * Package-visible wrapper around codeForFormatKey.
   */
  static int formatCodeOf( String format )
  {
    return codeForFormatKey( format );
  }

  /**
   * Nested ternary over the codes 23, 5, 21, 6, 10, 4, 3, 1 and 2. Any other code yields the
   * trailing literal without a log line, unlike formatKeyForCode. Example: 4 maps to formatKeyFive
   * and 5 maps to formatKeyFive2.
   */
  private final static String keyForFormat( int _format )
  {
    return _format == 23 ? formatKeyDefault : _format == 5 ? formatKeyFive2 : _format == 21 ? formatKeyTwentyOne : _format == 6 ? formatKeySeven
        : _format == 10 ? formatKeyTen : _format == 4 ? formatKeyFive : _format == 3 ? formatKeyThree2 : _format == 1 ? formatKeyTwo
            : _format == 2 ? formatKeyEight : "";
  }

  /**
   * Maps indexes 1 to 6 to a name constant. The default branch logs and then falls through into
   * case 1, so an out-of-range index such as 0 or 7 returns formatKeyOne.
   */
  private final static String extraNameForIndex( int index )
  {
    String s = "";
    switch( index )
    {
      default:
        Logger.log( messages[2] );
      case 1:
        s = formatKeyOne;
        break;

      case 2:
        s = formatKeyFourB;
        break;

      case 3:
        s = formatKeyThree;
        break;

      case 4:
        s = formatKeyFour;
        break;

      case 5:
        s = formatKeyFiveB;
        break;

      case 6:
        s = formatKeySix;
        break;
    }
    return s;
  }

  /**
   * Same mapping as keyForFormat, but an unknown code is logged and then falls through to case 23,
   * returning formatKeyDefault.
   */
  private static final String formatKeyForCode( int format )
  {
    String result = "";
    switch( format )
    {
      default:
        Logger.log( messages[1] );
      case 23:
        result = formatKeyDefault;
        break;

      case 5:
        result = formatKeyFive2;
        break;

      case 21:
        result = formatKeyTwentyOne;
        break;

      case 6:
        result = formatKeySeven;
        break;

      case 10:
        result = formatKeyTen;
        break;

      case 2:
        result = formatKeyEight;
        break;

      case 3:
        result = formatKeyThree2;
        break;

      case 4:
        result = formatKeyFive;
        break;

      case 1:
        result = formatKeyTwo;
        break;
    }
    return result;
  }

  /**
   * Works in place: each char is XORed with 0x3a, 0x26, 0x5a, 0x16 or 0x16 according to its index
   * modulo 5; for example, index 7 uses 0x5a. The result is interned.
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
          c1 = (char) ( c1 ^ 0x3a );
          break;

        case 1:
          c1 = (char) ( c1 ^ 0x26 );
          break;

        case 2:
          c1 = (char) ( c1 ^ 0x5a );
          break;

        case 3:
          c1 = (char) ( c1 ^ 0x16 );
          break;

        default:
          c1 = (char) ( c1 ^ 0x16 );
          break;
      }
      ac[l] = c1;
      l++;
    }
    return new String( ac ).intern();
  }

  /**
   * A one-char input is first XORed with 0x16, so after decode applies 0x3a at index 0 its net key
   * is 0x2c. Longer inputs pass through unchanged.
   */
  private static char[] toCharArrayForDecode( String s )
  {
    char ac[] = s.toCharArray();
    if( ac.length == 1 )
    {
      int i = 0;
      ac[i] = (char) ( ac[i] ^ 0x16 );
    }
    return ac;
  }
}
