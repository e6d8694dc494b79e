/*
 * Checks that currency adds, multiplies, divides and compares exactly in decimal, converts to
 * double, integer and boolean, and equals a double sum within rounding. Also checks that a binary
 * memo holds the bytes of its value or a given stream.
 */
package fr.pcsoft.wdjava.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;

import org.junit.Test;

/**
 * Currency keeps its sums exact in decimal; a binary memo holds bytes. (Their text form meets hidden strings, see the
 * README.)
 */
public class WDMonetaireTest
{
    @Test
    public void calculsExactsEnDecimal( )
    {
        // As doubles, 0.1 + 0.2 gives 0.30000000000000004. As currency, the sum is exactly 0.3.
        WDObjet somme = new WDMonetaire( "0.1" ).opPlus( new WDMonetaire( "0.2" ) );
        assertTrue( somme.isMonetaire() );
        assertTrue( somme.opEgal( new WDMonetaire( "0.3" ) ) );
        // BigDecimal.compareTo ignores scale, so this holds whether the sum is 0.3 or 0.30.
        assertEquals( 0, new BigDecimal( "0.3" ).compareTo( somme.getMonetaire() ) );
        // 1.15 × 3 computed in decimal equals currency built from the double 3.45.
        assertTrue( new WDMonetaire( "1.15" ).opMult( new WDEntier( 3 ) ).opEgal( new WDMonetaire( 3.45 ) ) );
        assertTrue( new WDMonetaire( 10 ).opDiv( new WDMonetaire( 4 ) ).opEgal( new WDMonetaire( "2.5" ) ) );
        assertTrue( new WDMonetaire( "2.5" ).opInf( new WDEntier( 3 ) ) );
        assertTrue( new WDMonetaire( "2.5" ).opSup( new WDMonetaire( "2.49" ) ) );
        assertEquals( 2.5, new WDMonetaire( "2.5" ).getDouble(), 0 );
        assertEquals( 2, new WDMonetaire( new WDReel( 2.4 ) ).getInt() );
        assertTrue( new WDMonetaire( "0.5" ).getBoolean() );
    }

    // a real compares to currency within the precision of a double, for "=" and "<>" alike
    @Test
    public void unReelSeCompareAuPresDeLArrondi( )
    {
        // This sum is 0.30000000000000004, yet it counts as equal to currency 0.3. Currency 0.31
        // still counts as different.
        WDObjet reel = new WDReel( 0.1 ).opPlus( new WDReel( 0.2 ) );
        assertTrue( new WDMonetaire( "0.3" ).opEgal( reel ) );
        assertFalse( new WDMonetaire( "0.3" ).opDiff( reel ) );
        assertTrue( new WDMonetaire( "0.31" ).opDiff( reel ) );
    }

    @Test
    public void memoBinaire( )
    {
        assertArrayEquals( "abc".getBytes(), new BinaryMemo( "abc" ).getDonneeBinaire() );
        // An integer value is stored as the bytes of its decimal text.
        assertEquals( "12", new String( new BinaryMemo( 12 ).getDonneeBinaire() ) );
        BufferedInputStream flux = new BufferedInputStream( new ByteArrayInputStream( new byte[] { 1, 2 } ) );
        BinaryMemo memo = new BinaryMemo( flux );
        assertEquals( flux, memo.getFluxOctet() );
        assertEquals( 30, memo.getTypeVar() );
        assertTrue( memo.isMemoBinaire() );
        // Setting a value drops the stream and replaces the content with the value's bytes.
        memo.setValeur( "x" );
        assertEquals( null, memo.getFluxOctet() );
        assertArrayEquals( "x".getBytes(), memo.getDonneeBinaire() );
    }
}
