/*
 * Runs the named signals, semaphores and critical sections across the program's thread and threads
 * started by `lancer`. Short sleeps, latches and bounded joins order the two sides. The last test
 * queries threads that were never started, and expects errors on bad arguments.
 */
package fr.pcsoft.wdjava.api.WDVM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.exception.WDException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Signals, semaphores and critical sections between the program's thread and a second thread. Named threads cannot
 * be started: every name begins with the hidden reserved prefix (README).
 */
@RunWith( RobolectricTestRunner.class )
public class WDAPIThreadTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    /**
     * Starts the code at once and returns the thread so the test can join it.
     */
    private static Thread lancer( Runnable code )
    {
        Thread t = new Thread( code );
        t.start();
        return t;
    }

    @Test
    public void signalAutomatique( ) throws Exception
    {
        WDAPIThread.signalCree( "sig" );
        // A timeout of 0 returns straight away: 0 when the signal is not set, 1 when it is.
        assertEquals( 0, WDAPIThread.signalAttend( "sig", 0 ).getInt() );
        WDAPIThread.signalModifie( "sig" );
        assertEquals( 1, WDAPIThread.signalAttend( "sig", 0 ).getInt() );
        // the wait took the signal
        assertEquals( 0, WDAPIThread.signalAttend( "sig", 0 ).getInt() );

        // a waiting thread is released by the signal
        int[] recu = { -1 };
        // The thread waits with a timeout of 500. The 100 ms sleep lets it block before the signal
        // is set, and the join is bounded so a missed signal fails the assert instead of hanging.
        Thread t = lancer( ( ) -> recu[0] = WDAPIThread.signalAttend( "sig", 500 ).getInt() );
        Thread.sleep( 100 );
        WDAPIThread.signalModifie( "sig" );
        t.join( 3000 );
        assertEquals( 1, recu[0] );
        WDAPIThread.signalDetruit( "sig" );
    }

    @Test
    public void semaphoreAUnePlace( ) throws Exception
    {
        WDAPIThread.semaphoreCree( "sem", 1 );
        // The semaphore has one place, and the program's thread takes it.
        assertTrue( WDAPIThread.semaphoreDebut( "sem" ).getBoolean() );
        boolean[] obtenu = { true };
        // The second thread's short timeout runs out while the place is held, so it gets false.
        Thread t = lancer( ( ) -> obtenu[0] = WDAPIThread.semaphoreDebut( "sem", 5 ).getBoolean() );
        t.join( 3000 );
        assertFalse( obtenu[0] );
        // Releasing the place returns 0, and the next attempt succeeds.
        assertEquals( 0, WDAPIThread.semaphoreFin( "sem" ).getInt() );
        t = lancer( ( ) -> obtenu[0] = WDAPIThread.semaphoreDebut( "sem", 5 ).getBoolean() );
        t.join( 3000 );
        assertTrue( obtenu[0] );
        WDAPIThread.semaphoreDetruit( "sem" );
        try
        {
            // A semaphore with zero places is refused with `WDException`.
            WDAPIThread.semaphoreCree( "sem2", 0 );
            fail();
        }
        catch( WDException e )
        {
        }
    }

    @Test
    public void sectionCritique( ) throws Exception
    {
        WDAPIThread.sectionCritiqueDebut( "sc" );
        CountDownLatch entre = new CountDownLatch( 1 );
        Thread t = lancer( ( ) -> {
            WDAPIThread.sectionCritiqueDebut( "sc" );
            entre.countDown();
            WDAPIThread.sectionCritiqueFin( "sc" );
        } );
        // While the program's thread holds "sc", the second thread cannot enter, so the latch
        // stays closed for 100 ms.
        assertFalse( entre.await( 100, TimeUnit.MILLISECONDS ) );
        WDAPIThread.sectionCritiqueFin( "sc" );
        // Leaving the section lets the blocked thread in, and it counts the latch down.
        assertTrue( entre.await( 3, TimeUnit.SECONDS ) );
        t.join( 3000 );
        // leaving a section that was never entered
        try
        {
            WDAPIThread.sectionCritiqueFin( "sc" );
            fail();
        }
        catch( WDException e )
        {
        }
        try
        {
            WDAPIThread.sectionCritiqueFin( "inconnue" );
            fail();
        }
        catch( WDException e )
        {
        }
    }

    @Test
    public void threadsInconnus( )
    {
        // nothing signals the program's thread: the wait ends on its timeout
        long debut = System.currentTimeMillis();
        // The check allows 45 ms for a timeout of 5, which treats the unit as hundredths of a
        // second with some slack.
        assertFalse( WDAPIThread.threadAttendSignal( 5 ).getBoolean() );
        assertTrue( System.currentTimeMillis() - debut >= 45 );
        WDAPIThread.threadEnvoieSignal( "inconnu" );
        // A thread that does not exist reports -1 for its state and priority. Waiting for it
        // returns true at once.
        assertEquals( -1, WDAPIThread.threadEtat( "inconnu" ).getInt() );
        assertEquals( -1, WDAPIThread.threadPriorite( "inconnu" ).getInt() );
        assertTrue( WDAPIThread.threadAttend( "inconnu", 5 ).getBoolean() );
        try
        {
            // An unknown procedure name makes `threadExecute` raise rather than start anything.
            WDAPIThread.threadExecute( "t", 0, new WDChaine( "ProcedureInconnue" ) );
            fail();
        }
        catch( WDException e )
        {
        }
        try
        {
            // A negative pause is refused.
            WDAPIThread.threadPause( -1 );
            fail();
        }
        catch( WDException e )
        {
        }
    }
}
