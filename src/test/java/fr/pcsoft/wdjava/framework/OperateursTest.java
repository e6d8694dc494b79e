/*
 * Checks the WDObjet operators used by generated window code: string concatenation and comparison
 * by text, integer counting and mixed comparisons, and the move of results to a real or to 8 bytes
 * when the value needs it.
 */
package fr.pcsoft.wdjava.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The value operators that the explorer window's code uses.
 */
public class OperateursTest
{
    @Test
    public void chainesSeConcatenentEtSeComparentParLeurTexte( )
    {
        WDObjet chemin = new WDChaine( "\\" );
        // The inner opPlus runs first, so the path is built as backslash, "a/", backslash.
        chemin.setValeur( chemin.opPlus( new WDChaine( "a/" ).opPlus( "\\" ) ) );
        assertEquals( "\\a/\\", chemin.getString() );
        assertTrue( chemin.opPlus( "*.*" ).opEgal( "\\a/\\*.*" ) );
        assertTrue( new WDChaine( "10" ).opDiff( "9" ) );
        // Two strings compare as text, so "10" sorts before "9".
        assertTrue( new WDChaine( "10" ).opInf( new WDChaine( "9" ) ) );
        assertTrue( new WDChaine( "\004" ).opEgal( "\004" ) );
        assertFalse( new WDChaine( "" ).opDiff( "" ) );
        assertEquals( "a1", new WDChaine( "a" ).opPlus( new WDEntier( 1 ) ).getString() );
    }

    @Test
    public void entiersComptentEtSeComparentParLeurValeur( )
    {
        WDObjet i = new WDEntier();
        i.setValeur( 2 );
        i.opInc();
        assertEquals( 3, i.getInt() );
        assertEquals( 1, i.opMoins( 1 ).opMoins( new WDEntier( 1 ) ).getInt() );
        assertTrue( new WDEntier( 9 ).opInfEgal( new WDEntier( 10 ) ) );
        // Against an integer the string "10" is compared as a number, so 9 < "10" holds.
        assertTrue( new WDEntier( 9 ).opInf( new WDChaine( "10" ) ) );
        // "a" differs from 0, so a non-numeric string is not taken as zero.
        assertTrue( new WDEntier( 0 ).opDiff( new WDChaine( "a" ) ) );
        assertTrue( new WDEntier( -1 ).opEgal( -1 ) );
        assertTrue( new WDEntier( 2 ).opDiff( -1 ) );
        assertEquals( 5, new WDEntier( new WDChaine( "5" ) ).getInt() );
    }

    @Test
    public void calculsPassentAuReelOuAuxHuitOctetsQuandIlLeFaut( )
    {
        // 5 / 2 gives the real 2.5 instead of truncating.
        assertEquals( "2.5", new WDEntier( 5 ).opDiv( new WDEntier( 2 ) ).getString() );
        assertEquals( "3", new WDReel( 1.5 ).opMult( new WDEntier( 2 ) ).getString() );
        // Integer.MAX_VALUE + 1 does not wrap: the result holds 2147483648 on 8 bytes.
        WDObjet grand = new WDEntier( Integer.MAX_VALUE ).opPlus( new WDEntier( 1 ) );
        assertEquals( 2147483648L, grand.getLong() );
        assertTrue( new WDBooleen( true ).opEgal( new WDEntier( 1 ) ) );
    }
}
