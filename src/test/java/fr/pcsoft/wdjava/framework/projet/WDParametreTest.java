/*
 * Each test calls a WDParametre check the way generated procedures do, with the value, a number, a
 * copy flag and a declared type, size or class. It then asserts either the object handed back or
 * that a WDException is thrown. Results are compared by identity: without copy the caller's own
 * object comes back, and with copy a distinct one does.
 */
package fr.pcsoft.wdjava.framework.projet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenex.android_explorer.Programme;
import com.fendenex.android_explorer.wdgen.GWDCPersonne;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDMonetaire;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDTableauAssociatif;
import fr.pcsoft.wdjava.framework.WDTableauSimple;
import fr.pcsoft.wdjava.framework.exception.WDException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A procedure's parameters checked and converted as the generated procedure receives them.
 */
@RunWith( RobolectricTestRunner.class )
public class WDParametreTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    private static void refuse( Runnable appel )
    {
        try
        {
            appel.run();
            // fail() throws an AssertionError, which is not a WDException, so a call that does not
            // refuse ends the test instead of being swallowed by the catch.
            fail();
        }
        catch( WDException e )
        {
        }
    }

    @Test
    public void typeDeclare( )
    {
        // passed by copy, a value of another type is converted to the declared one
        WDObjet entier = WDParametre.traiterParametre( new WDChaine( "12" ), 1, true, 8 );
        assertTrue( entier instanceof WDEntier );
        assertEquals( 12, entier.getInt() );
        WDObjet monetaire = WDParametre.traiterParametre( new WDEntier( 3 ), 1, true, 10 );
        assertTrue( monetaire instanceof WDMonetaire );
        assertEquals( 3, monetaire.getInt() );
        // of the declared type: itself, or its copy
        WDEntier e = new WDEntier( 5 );
        // Without copy and with a matching type no conversion happens, so the very same WDEntier
        // is returned.
        assertSame( e, WDParametre.traiterParametre( e, 1, false, 8 ) );
        WDObjet copie = WDParametre.traiterParametre( e, 1, true, 8 );
        assertNotSame( e, copie );
        assertEquals( 5, copie.getInt() );
        refuse( ( ) -> WDParametre.traiterParametre( new WDChaine( "x" ), 2, false, 8 ) );
        // A string that is not a number is refused for type 8, and for type 34 it is refused even
        // with the copy flag, which allowed a conversion above.
        refuse( ( ) -> WDParametre.traiterParametre( new WDChaine( "x" ), 2, true, 34 ) );
    }

    @Test
    public void classeTableauxEtTableauAssociatif( )
    {
        GWDCPersonne p = new GWDCPersonne();
        p.mWD_nom.setValeur( "Ana" );
        // By copy the object comes back as a new GWDCPersonne whose members carry the same values.
        // Without copy it is the object itself, and a class name that does not match is refused.
        GWDCPersonne copie = (GWDCPersonne) WDParametre.traiterParametreClasse( p, 1, true, "GWDCPersonne", false );
        assertNotSame( p, copie );
        assertEquals( "Ana", copie.mWD_nom.getString() );
        assertSame( p, WDParametre.traiterParametreClasse( p, 1, false, "GWDCPersonne", false ) );
        refuse( ( ) -> WDParametre.traiterParametreClasse( p, 1, false, "GWDCAutre", false ) );

        WDTableauSimple t = new WDTableauSimple( 1, new int[] { 3 }, 0, 8 );
        // Without copy an array is accepted only when its dimensions and element type match the
        // declaration: size 3 against 2, an extra dimension, or type 24 against 8 each give a
        // WDException.
        assertSame( t, WDParametre.traiterParametreTableau( t, 1, false, new int[] { 3 }, 8, "" ) );
        assertNotSame( t, WDParametre.traiterParametreTableau( t, 1, true, new int[] { 3 }, 8, "" ) );
        refuse( ( ) -> WDParametre.traiterParametreTableau( t, 1, false, new int[] { 2 }, 8, "" ) );
        refuse( ( ) -> WDParametre.traiterParametreTableau( t, 1, false, new int[] { 3, 1 }, 8, "" ) );
        refuse( ( ) -> WDParametre.traiterParametreTableau( t, 1, false, new int[] { 3 }, 24, "" ) );

        WDTableauAssociatif a = new WDTableauAssociatif( 8, null );
        // An associative array comes back as is without copy, but asking for a copy is refused, as
        // is a different element type.
        assertSame( a, WDParametre.traiterParametreTableauAssociatif( a, 1, false, 8, "" ) );
        refuse( ( ) -> WDParametre.traiterParametreTableauAssociatif( a, 1, true, 8, "" ) );
        refuse( ( ) -> WDParametre.traiterParametreTableauAssociatif( a, 1, false, 24, "" ) );
    }
}
