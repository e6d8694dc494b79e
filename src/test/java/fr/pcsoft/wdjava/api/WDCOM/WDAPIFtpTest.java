/*
 * Calls ftpDeconnecte on a session that was never opened and checks that it reports the failure
 * both in its return value and in the context's error flag.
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
 * The FTP functions on a session that is not open (the client cannot open one, see the README).
 */
@RunWith( RobolectricTestRunner.class )
public class WDAPIFtpTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    @Test
    public void sessionInconnueDonneUneErreurNonFatale( )
    {
        // The result is ignored; this read clears the flag so that the check below sees only this
        // call's error.
        WDAppelContexte.getContexte().isErreurDetectee( true );
        // Session 3 was never opened.
        assertFalse( WDAPIFtp.ftpDeconnecte( 3 ).getBoolean() );
        assertTrue( WDAppelContexte.getContexte().isErreurDetectee( true ) );
    }
}
