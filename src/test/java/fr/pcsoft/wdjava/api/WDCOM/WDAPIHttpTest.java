/*
 * Checks that HTTPRequete gives false and records a non-fatal error, without throwing, both for an
 * empty address and for one that cannot be parsed.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An HTTP request to an address that cannot be used. (A well-formed address stops on a hidden property name,
 * see the README, so no request reaches a server.)
 */
@RunWith( RobolectricTestRunner.class )
public class WDAPIHttpTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    @Test
    public void adresseVideOuMalFormeeDonneFauxEtLErreur( )
    {
        // Read once and ignored, so the checks that follow see only the errors raised here.
        WDAppelContexte.getContexte().isErreurDetectee( true );
        assertFalse( WDAPIHttp.HTTPRequete( "" ).getBoolean() );
        // The flag is read again after each call, so each case is checked on its own.
        assertTrue( WDAppelContexte.getContexte().isErreurDetectee( true ) );
        // an IPv6 host without its closing bracket
        assertFalse( WDAPIHttp.HTTPRequete( "http://[::1/page" ).getBoolean() );
        assertTrue( WDAppelContexte.getContexte().isErreurDetectee( true ) );
    }
}
