/*
 * Checks copy, assignment and release of GWDCPersonne instances, and the error raised for an
 * unknown member. The program is restarted before each test. personne builds an instance with its
 * nom and age set.
 */
package fr.pcsoft.wdjava.framework.poo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenex.android_explorer.Programme;
import com.fendenex.android_explorer.wdgen.GWDCPersonne;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.geo.WDGeoPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Instances of a class of the project: copies, assignment, release. Members by name meet the hidden member prefix
 * (README): only a name that no class has is tried.
 */
@RunWith( RobolectricTestRunner.class )
public class WDClasseTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    private static GWDCPersonne personne( String nom, int age )
    {
        GWDCPersonne p = new GWDCPersonne();
        p.mWD_nom.setValeur( nom );
        p.mWD_age.setValeur( age );
        return p;
    }

    @Test
    public void copieIndependanteDeSaSource( )
    {
        GWDCPersonne source = personne( "Ana", 30 );
        // getClone makes new member objects, so changing the copy's name and age leaves the source
        // at "Ana" and 30.
        GWDCPersonne copie = (GWDCPersonne) source.getClone();
        assertNotSame( source.mWD_nom, copie.mWD_nom );
        assertEquals( "Ana", copie.mWD_nom.getString() );
        copie.mWD_nom.setValeur( "Bea" );
        copie.mWD_age.setValeur( 31 );
        assertEquals( "Ana", source.mWD_nom.getString() );
        assertEquals( 30, source.mWD_age.getInt() );

        // an assignment copies the members too
        GWDCPersonne autre = new GWDCPersonne();
        // Assigning another instance copies the member values and does not share member objects:
        // setting the source's age to 40 later still leaves autre at 30.
        autre.setValeur( source );
        assertNotSame( source.mWD_age, autre.mWD_age );
        assertEquals( 30, autre.mWD_age.getInt() );
        source.mWD_age.setValeur( 40 );
        assertEquals( 30, autre.mWD_age.getInt() );
    }

    @Test
    public void liberationEtMembreInconnu( )
    {
        GWDCPersonne p = personne( "Ana", 30 );
        // Assigning WDObjet.NULL releases the instance: isNull becomes true and its member fields
        // become null.
        p.setValeur( WDObjet.NULL );
        assertTrue( p.isNull() );
        assertNull( p.mWD_nom );
        try
        {
            // An unknown member name throws WDException, both for a class of the project and for a
            // framework class such as WDGeoPosition.
            personne( "Ana", 30 ).getElement( "inconnu" );
            fail();
        }
        catch( WDException e )
        {
        }
        try
        {
            new WDGeoPosition().getElement( "inconnu" );
            fail();
        }
        catch( WDException e )
        {
        }
    }
}
