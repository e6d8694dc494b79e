/*
 * Builds dynamic and fixed arrays as generated code does, then checks what they hold by reading
 * each element in order through contenu. Dynamic arrays grow, shrink, sort and search. Fixed
 * arrays keep their size, and every call that would change it fails. The last test covers an array
 * reset by Null and an array filled from delimited text.
 */
package fr.pcsoft.wdjava.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.f.XmlSerializer;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Dynamic and fixed arrays as generated code builds them: element type 4 is an integer, 17 a string.
 */
@RunWith( RobolectricTestRunner.class )
public class WDTableauTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    /**
     * Reads elements 1 to getNbElementTotal and joins them with spaces. A two-dimension array
     * therefore reads row by row: for 3 rows of 2, the result is r1c1 r1c2 r2c1 …
     */
    private static String contenu( AbstractTableau t )
    {
        StringBuilder s = new StringBuilder();
        for( int i = 1; i <= t.getNbElementTotal(); i++ )
        {
            s.append( t.getXiemeElement( i ).getString() ).append( ' ' );
        }
        return s.toString().trim();
    }

    // a one-dimension array grows, shrinks, sorts and searches
    @Test
    public void tableauDynamiqueAUneDimension( )
    {
        // An empty one-dimension integer array.
        WDTableauSimple t = new WDTableauSimple( 1, new int[] { 0 }, 0, 4 );
        t.ajouterElement( new WDEntier( 30 ) );
        t.ajouterElement( new WDEntier( 10 ) );
        // Inserting at position 3 in the two-element [30, 10] appends the value and returns its
        // position, 3.
        assertEquals( 3, t.insererElement( new WDEntier( 20 ), 3 ) );
        t.insererElement( new WDEntier( 40 ), 1 );
        assertEquals( "40 30 10 20", contenu( t ) );
        // Removing position 2 from 40 30 10 20 leaves 40 10 20, so get(2) is 10.
        t.supprimerElement( 2 );
        assertEquals( 3, t.getNbElementTotal() );
        assertEquals( 10, t.get( 2 ).getInt() );
        t.trier( true );
        assertEquals( "10 20 40", contenu( t ) );
        t.trier( false );
        assertEquals( "40 20 10", contenu( t ) );
        // Positions count from 1: in 40 20 10, the value 20 is at 2.
        assertEquals( 2, t.recherche( t.getTabValeur(), new WDEntier( 20 ), 2, -1, -1 ) );
        assertEquals( -1, t.recherche( t.getTabValeur(), new WDEntier( 25 ), 2, -1, -1 ) );
        // Programme.echoue expects the call to fail: get(4) is past the 3 elements, and 9 is out
        // of range for removal.
        Programme.echoue( ( ) -> t.get( 4 ) );
        Programme.echoue( ( ) -> t.supprimerElement( 9 ) );
    }

    // a two-dimension array sorts its rows on one column or on several, a negative column descending
    @Test
    public void tableauDynamiqueADeuxDimensions( )
    {
        // Three rows of two string columns, filled cell by cell with 1-based indexes.
        WDTableauSimple t = new WDTableauSimple( 2, new int[] { 3, 2 }, 0, 17 );
        String[][] lignes = { { "b", "2" }, { "a", "9" }, { "b", "1" } };
        for( int i = 0; i < 3; i++ )
        {
            for( int j = 0; j < 2; j++ )
            {
                t.get( i + 1 ).get( j + 1 ).setValeur( lignes[ i ][ j ] );
            }
        }
        assertEquals( 6, t.getNbElementTotal() );
        // Sorting on column 2 ascending orders the rows by "1", "2", "9".
        t.trierColonne( 2, true );
        assertEquals( "b 1 b 2 a 9", contenu( t ) );
        // Column 1 ascending, then ties by column 2 descending: a 9 first, then b 2 before b 1.
        t.trierColonnes( new int[] { 1, -2 } );
        assertEquals( "a 9 b 2 b 1", contenu( t ) );
        // Column 1 descending, then column 2 ascending: b 1, b 2, a 9.
        t.trierColonnes( new int[] { -1, 2 } );
        assertEquals( "b 1 b 2 a 9", contenu( t ) );
        // A plain sort orders whole rows, first column first: a 9, b 1, b 2.
        t.trier( true );
        assertEquals( "a 9 b 1 b 2", contenu( t ) );
        assertEquals( 2, t.recherche( t.getTabTableau(), new WDChaine( "b" ), 2, -1, 1 ) );
        // A single element cannot be appended to a two-dimension array, and column 3 is past the 2
        // columns.
        Programme.echoue( ( ) -> t.ajouterElement( new WDChaine( "c" ) ) );
        Programme.echoue( ( ) -> t.get( 1 ).get( 3 ) );
    }

    // a fixed array reads and writes its cells but keeps its size
    @Test
    public void tableauFixe( )
    {
        // A fixed integer array of 3 cells starts with every cell at 0.
        WDTableauFixe t = new WDTableauFixe( 1, new int[] { 3 }, 0, 4 );
        assertTrue( t.isTableauFixe() );
        assertFalse( t.estDynamique() );
        assertEquals( 3, t.getNbElementTotal() );
        t.get( 3 ).setValeur( 7 );
        assertEquals( "0 0 7", contenu( t ) );
        WDTableauFixe m = new WDTableauFixe( 2, new int[] { 2, 3 }, 0, 4 );
        m.get( 2 ).get( 3 ).setValeur( 5 );
        assertEquals( 6, m.getNbElementTotal() );
        // Reading row by row, cell [2][3] of a 2×3 array is element 6.
        assertEquals( 5, m.getXiemeElement( 6 ).getInt() );
        Programme.echoue( ( ) -> t.get( 4 ) );
        Programme.echoue( ( ) -> t.ajouterElement( new WDEntier( 1 ) ) );
        Programme.echoue( ( ) -> t.supprimerElement( 1 ) );
        Programme.echoue( ( ) -> t.trier( true ) );
        // The failed calls above left the size at 3.
        assertEquals( 3, t.getNbElementTotal() );
    }

    // an array emptied by Null is reset and written to XML without its storage; text import gives a long line's rest to the last column
    @Test
    public void tableauRemisANullEtImportDeTexte( ) throws Exception
    {
        WDTableauSimple t = new WDTableauSimple( 1, new int[] { 2 }, 0, 17 );
        // After Null and a reset, serialising works and the array holds no element.
        t.setValeur( WDObjet.NULL );
        t.razVariable();
        t.serialiser_XML( new XmlSerializer() );
        assertEquals( 0, t.getNbElementTotal() );
        WDTableauSimple u = new WDTableauSimple( 2, new int[] { 1, 2 }, 0, 17 );
        // The array has one row but takes two lines, so it grows. The line "c;d;e" has three
        // fields for two columns, so "d;e" goes whole into the last one.
        u.depuisChaine( "a;b\nc;d;e", "\n", ";" );
        assertEquals( "a b c d;e", contenu( u ) );
    }
}
