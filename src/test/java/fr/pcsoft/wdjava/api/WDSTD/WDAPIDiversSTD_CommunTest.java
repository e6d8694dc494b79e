/*
 * Tests the random functions, parity, CRC computation and text measurement. Seeding twice with the
 * same value must replay the same sequence. Text sizes are measured in the font of a control of
 * the main window, with native graphics mode, so widths differ by glyph and line height is
 * nonzero.
 */
package fr.pcsoft.wdjava.api.WDSTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Random numbers, parity, CRCs and text measures. (The clipboard and URL coding meet hidden strings, see the
 * README.)
 */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class WDAPIDiversSTD_CommunTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    @Test
    public void hasardParitesEtCrc( )
    {
        // The same seed is set again before the second loop, which must reproduce these five
        // values.
        WDAPIDiversSTD_Commun.initHasard( 42 );
        int[] suite = new int[ 5 ];
        for( int i = 0; i < suite.length; i++ )
        {
            // Both bounds are inclusive, so every value falls between 3 and 6.
            suite[ i ] = WDAPIDiversSTD_Commun.hasard( 3, 6 ).getInt();
            assertTrue( suite[ i ] >= 3 && suite[ i ] <= 6 );
        }
        WDAPIDiversSTD_Commun.initHasard( 42 );
        for( int i = 0; i < suite.length; i++ )
        {
            assertEquals( suite[ i ], WDAPIDiversSTD_Commun.hasard( 3, 6 ).getInt() );
        }
        // Without arguments, hasard gives a real number in [0, 1).
        double r = WDAPIDiversSTD_Commun.hasard().getDouble();
        assertTrue( r >= 0 && r < 1 );
        // With a single bound of 1, the only possible value is 1.
        assertEquals( 1, WDAPIDiversSTD_Commun.hasard( 1 ).getInt() );

        // Parity holds for negatives as well: -4 is even and -3 odd, while 0 is not odd.
        assertTrue( WDAPIDiversSTD_Commun.estPair( new WDEntier( -4 ) ).getBoolean() );
        assertTrue( WDAPIDiversSTD_Commun.estImpair( new WDEntier( -3 ) ).getBoolean() );
        assertFalse( WDAPIDiversSTD_Commun.estImpair( new WDEntier( 0 ) ).getBoolean() );

        // 0xCBF43926 is the widely used CRC-32 check value of "123456789", and 0xBB3D below is the
        // common CRC-16 check value of the same text.
        assertEquals( 0xCBF43926, WDAPIDiversSTD_Commun.sCalculeCrc32( new WDChaine( "123456789" ) ).getInt() );
        assertEquals( 0xBB3D, WDAPIDiversSTD_Commun.sCalculeCrc16( new WDChaine( "123456789" ) ).getInt() );
    }

    // a text's size in the font of one of the window's controls
    @Test
    public void mesureDuTexte( )
    {
        WDObjet champ = Programme.fenetre().mWD_COMBO_Repertoires;
        int court = WDAPIDiversSTD_Commun.texteLargeur( champ, "ii" ).getInt();
        int long_ = WDAPIDiversSTD_Commun.texteLargeur( champ, "WWWWWW" ).getInt();
        // Six W glyphs are wider than two i glyphs.
        assertTrue( court > 0 && long_ > court );
        int ligne = WDAPIDiversSTD_Commun.texteHauteur( champ, "a\nb" ).getInt();
        assertTrue( ligne > 0 );
        // Without the last argument the text measures as one line; with 1 the newline counts,
        // giving two line heights within 1.
        assertEquals( 2 * ligne, WDAPIDiversSTD_Commun.texteHauteur( champ, "a\nb", 1 ).getInt(), 1 );
        // With 1, the width is that of the widest line, WWWWWW.
        assertEquals( long_, WDAPIDiversSTD_Commun.texteLargeur( champ, "ii\nWWWWWW", 1 ).getInt() );
    }
}
