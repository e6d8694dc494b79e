/*
 * Exercises a named memory zone from creation through adding, browsing, searching, sorting,
 * changing and emptying it, then the unnamed zone. Every call after `memAjoute` works on the
 * zone's current position, so each check depends on the calls made before it. The sequence cannot
 * be reordered without changing the expected values.
 */
package fr.pcsoft.wdjava.api.WDSTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class WDAPIMemTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    @Test
    public void zoneMemoire( )
    {
        // The zone is created as "Z" and found as "z", so zone names are compared without case.
        WDAPIMem.memCree( "Z" );
        assertTrue( WDAPIMem.memExiste( "z" ).getBoolean() );
        WDChaine valeur = new WDChaine( "un" );
        WDAPIMem.memAjoute( "Z", valeur, new WDEntier( 3 ) );
        // the zone keeps a copy of the value
        valeur.setValeur( "modifiée" );
        WDAPIMem.memAjoute( "Z", new WDChaine( "deux" ), new WDEntier( 1 ) );
        WDAPIMem.memAjoute( "Z", new WDChaine( "trois" ), new WDEntier( 2 ) );
        // Three values are added under keys 3, 1 and 2. Right after the adds, `memEnDehors` is
        // true, so adding sets no current position.
        assertEquals( 3, WDAPIMem.memOccurrence( "Z" ).getInt() );
        assertTrue( WDAPIMem.memEnDehors( "Z" ).getBoolean() );

        // "un" rather than "modifiée" shows the copy. Browsing follows insertion order: first
        // "un", next "deux", back to "un", last "trois" at position 3 with key 2.
        assertEquals( "un", WDAPIMem.memPremier( "Z" ).getString() );
        assertEquals( "deux", WDAPIMem.memSuivant( "Z" ).getString() );
        assertEquals( "un", WDAPIMem.memPrecedent( "Z" ).getString() );
        assertEquals( "trois", WDAPIMem.memDernier( "Z" ).getString() );
        assertEquals( 3, WDAPIMem.memEnCours( "Z" ).getInt() );
        assertEquals( 2, WDAPIMem.memValCle( "Z" ).getInt() );
        // Moving past the last entry leaves the zone outside, with position 0.
        WDAPIMem.memSuivant( "Z" );
        assertTrue( WDAPIMem.memEnDehors( "Z" ).getBoolean() );
        assertEquals( 0, WDAPIMem.memEnCours( "Z" ).getInt() );

        // Searching for key 1 finds "deux" and moves the current position to 2. A missing key only
        // clears `memTrouve`.
        assertEquals( "deux", WDAPIMem.memRecherche( "Z", new WDEntier( 1 ) ).getString() );
        assertTrue( WDAPIMem.memTrouve( "Z" ).getBoolean() );
        assertEquals( 2, WDAPIMem.memEnCours( "Z" ).getInt() );
        WDAPIMem.memRecherche( "Z", new WDEntier( 9 ) );
        assertFalse( WDAPIMem.memTrouve( "Z" ).getBoolean() );

        // The default sort is ascending by value, so the alphabetical order is deux, trois, un.
        // With `false` the order reverses to un, trois, deux.
        WDAPIMem.memTrie( "Z" );
        assertEquals( "deux trois un", WDAPIMem.memRecupere( "Z", 1 ).getString() + " " + WDAPIMem.memRecupere( "Z", 2 ).getString()
                + " " + WDAPIMem.memRecupere( "Z", 3 ).getString() );
        WDAPIMem.memTrie( "Z", false );
        assertEquals( "un", WDAPIMem.memPositionne( "Z", 1 ).getString() );
        // Position 2 after the descending sort is "trois". It takes both the new value and the new
        // key 4.
        WDAPIMem.memModifie( "Z", new WDChaine( "quatre" ), new WDEntier( 4 ), 2 );
        assertEquals( "quatre", WDAPIMem.memRecupere( "Z", 2 ).getString() );
        WDAPIMem.memPositionne( "Z", 2 );
        assertEquals( 4, WDAPIMem.memValCle( "Z" ).getInt() );
        // Deleting position 1 leaves two entries, and the current position is read back as 1.
        WDAPIMem.memSupprime( "Z", 1 );
        assertEquals( 2, WDAPIMem.memOccurrence( "Z" ).getInt() );
        assertEquals( 1, WDAPIMem.memEnCours( "Z" ).getInt() );
        WDAPIMem.memSupprimeTout( "Z" );
        assertEquals( 0, WDAPIMem.memOccurrence( "Z" ).getInt() );
        assertFalse( WDAPIMem.memExiste( "Y" ).getBoolean() );

        // The calls without a name work on a zone of their own. Here the value is "d" and the key
        // is "k".
        WDAPIMem.memAjoute( new WDChaine( "d" ), new WDChaine( "k" ) );
        assertEquals( "d", WDAPIMem.memPremier().getString() );
        assertEquals( "k", WDAPIMem.memValCle().getString() );
        WDAPIMem.memSupprimeTout();
        assertEquals( 0, WDAPIMem.memOccurrence().getInt() );
    }
}
