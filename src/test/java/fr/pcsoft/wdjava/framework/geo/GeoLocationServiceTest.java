/*
 * Checks that GeoLocationService rejects bad periods, distances, radii and procedure names with a
 * WDException. Before each test a local procedure context is opened on the program's window, so
 * the calls run as the window's code would run them. After each test the context is closed again.
 */
package fr.pcsoft.wdjava.framework.geo;

import static org.junit.Assert.fail;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The geolocation service checks its arguments and procedures before it asks for the location manager. (The location
 * service's name is a hidden string: the manager itself is never reached, see the README.)
 */
@RunWith( RobolectricTestRunner.class )
public class GeoLocationServiceTest
{
    private WDContexte contexte;

    @Before
    public void demarrer( )
    {
        Programme.demarrer();
        contexte = WDAppelContexte.getContexte();
        // Every initPCodeExecProcLocale needs a matching finPCode. terminer provides it even when
        // the test fails.
        contexte.initPCodeExecProcLocale( "Test", Programme.fenetre() );
    }

    @After
    public void terminer( )
    {
        contexte.finPCode();
    }

    /**
     * This functional interface exists so that the lambdas below can throw the checked
     * GeoException.
     */
    private interface Appel
    {
        void run( ) throws GeoException;
    }

    /**
     * The test passes only when the call throws WDException. A normal return reaches fail, whose
     * AssertionError is not a WDException and so is not swallowed. Any other exception propagates
     * and fails the test.
     */
    private static void refuse( Appel appel ) throws GeoException
    {
        try
        {
            appel.run();
            fail( "the framework's error was expected" );
        }
        catch( WDException attendue )
        {
        }
    }

    // updates, monitoring, single positions and proximity alerts refuse wrong periods, distances, radii and
    // procedures
    @Test
    public void parametresRefuses( ) throws GeoException
    {
        GeoLocationService geo = GeoLocationService.getInstance();
        WDChaine proc = new WDChaine( "MAJRépertoires" );
        WDChaine inconnue = new WDChaine( "Inconnue" );
        // A zero period or a zero distance is refused even with the known procedure. The unknown
        // procedure is refused even with the valid values 100 and 10.
        refuse( ( ) -> geo.startPositionUpdates( proc, 0, 10 ) );
        refuse( ( ) -> geo.startPositionUpdates( proc, 100, 0 ) );
        refuse( ( ) -> geo.startPositionUpdates( inconnue, 100, 10 ) );
        refuse( ( ) -> geo.startProviderMonitoring( inconnue ) );
        // A negative radius is refused, and so is the unknown procedure with a valid radius of
        // 100.
        refuse( ( ) -> geo.addProximityAlert( proc, 45, 5, -1, 0 ) );
        refuse( ( ) -> geo.addProximityAlert( inconnue, 45, 5, 100, 0 ) );
        refuse( ( ) -> geo.createWorkingCopySingleLocation( 0, "" ) );
        // no alert to remove
        geo.removeProximityAlert( 1 );
    }
}
