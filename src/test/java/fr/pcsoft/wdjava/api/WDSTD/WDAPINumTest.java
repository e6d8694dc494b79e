/*
 * Checks the numeric helpers: numeric detection on strings and numbers, `max`/`min` over mixed
 * integer and real values, and number-to-string conversion. The conversion is shown both without a
 * format and with printf-like formats, and an unknown format must raise `WDException`.
 */
package fr.pcsoft.wdjava.api.WDSTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDReel;
import fr.pcsoft.wdjava.framework.exception.WDException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class WDAPINumTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    @Test
    public void nombres( )
    {
        // "-.5" counts as numeric even without a leading zero. "a1" does not, because the number
        // must start the string.
        assertTrue( WDAPINum.estNumerique( new WDChaine( "-.5" ) ).getBoolean() );
        assertFalse( WDAPINum.estNumerique( new WDChaine( "a1" ) ).getBoolean() );
        assertTrue( WDAPINum.estNumerique( new WDEntier( 3 ) ).getBoolean() );
        WDObjet[] valeurs = { new WDEntier( 3 ), new WDReel( 7.5 ), new WDEntier( -2 ) };
        // Integers and reals compare by value. 7.5 is the largest, and -2 comes back readable as
        // an int.
        assertEquals( 7.5, WDAPINum.max( valeurs ).getDouble(), 0 );
        assertEquals( -2, WDAPINum.min( valeurs ).getInt() );
        assertEquals( "2.5", WDAPINum.numeriqueVersChaine( new WDReel( 2.5 ) ).getString() );
        // "6.2f" pads to width 6 with two decimals, so 3.14159 gives two spaces then "3.14". "04x"
        // gives zero-padded hex, so 255 becomes "00ff".
        assertEquals( "  3.14", WDAPINum.numeriqueVersChaine( new WDReel( 3.14159 ), "6.2f" ).getString() );
        assertEquals( "00ff", WDAPINum.numeriqueVersChaine( new WDEntier( 255 ), "04x" ).getString() );
        // A value that is not a number is returned as it stands, whatever the format.
        assertEquals( "abc", WDAPINum.numeriqueVersChaine( new WDChaine( "abc" ), "d" ).getString() );
    }

    @Test( expected = WDException.class )
    public void formatInconnu( )
    {
        // "z" matches no known conversion, so the call raises instead of returning text.
        WDAPINum.numeriqueVersChaine( new WDEntier( 1 ), "z" );
    }

    // a format that the pattern takes but that Java's formatter refuses raises the same error
    @Test( expected = WDException.class )
    public void formatSansLargeur( )
    {
        WDAPINum.numeriqueVersChaine( new WDEntier( 1 ), "-d" );
    }
}
