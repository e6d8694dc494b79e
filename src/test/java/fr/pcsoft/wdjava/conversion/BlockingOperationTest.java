/*
 * Checks that BlockingOperation.runWithDialog returns once prepare, through notifyDone, reports
 * the end, whether the signal comes from a worker thread or at once, and that otherwise it stops
 * at the timeout, throwing ApplicationException only when OPTION_EXCEPTION_TIMEOUT is set. The
 * Operation subclass sets the timing: it calls notifyDone from a new thread after its delay, or
 * never when the delay is negative. The waits are tried on the Robolectric UI thread, where an
 * hourglass ProgressDialog is shown and then closed, and on a plain thread. A last test checks
 * that RetryOperation runs execute a second time after one OutOfMemoryError and reports a second
 * failure as WDException.
 */
package fr.pcsoft.wdjava.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.exception.ApplicationException;
import fr.pcsoft.wdjava.framework.exception.WDException;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An operation that ends on another thread, waited for behind the hourglass while the UI thread keeps running; and
 * an operation retried once after running out of memory.
 */
@RunWith( RobolectricTestRunner.class )
public class BlockingOperationTest
{
    // ends on a worker thread after the given delay; a negative delay never ends
    private static class Operation extends BlockingOperation
    {
        /**
         * Milliseconds before notifyDone; a negative value leaves the operation unfinished, so the
         * timeout path is used.
         */
        private final long delai;

        Operation( long delai )
        {
            this.delai = delai;
        }

        @Override
        protected void prepare( )
        {
            if( delai < 0 )
                return;
            // notifyDone comes from a separate thread, so runWithDialog has to wait for it instead
            // of finding the operation already done when prepare returns.
            new Thread( ( ) -> {
                try
                {
                    // An interruption only cuts the delay short; notifyDone still runs.
                    Thread.sleep( delai );
                }
                catch( InterruptedException e )
                {
                }
                notifyDone();
            } ).start();
        }
    }

    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    @Test
    public void operationAttendueDerriereLeSablier( ) throws Exception
    {
        Operation operation = new Operation( 100 );
        // The worker ends after 100 ms, well inside the 5000 ms limit, so no timeout exception is
        // expected even with OPTION_EXCEPTION_TIMEOUT.
        operation.runWithDialog( BlockingOperation.OPTION_AFFICHE_SABLIER | BlockingOperation.OPTION_EXCEPTION_TIMEOUT, "Patience", 5000 );
        assertTrue( operation.isDone() );
        // The hourglass asked for by OPTION_AFFICHE_SABLIER must be the latest dialog created, and
        // it must be closed again once runWithDialog returns.
        Dialog sablier = ShadowDialog.getLatestDialog();
        assertTrue( sablier instanceof ProgressDialog );
        assertFalse( sablier.isShowing() );
    }

    @Test
    public void delaiDepasse( ) throws Exception
    {
        Operation operation = new Operation( -1 );
        // Without OPTION_EXCEPTION_TIMEOUT a 50 ms timeout just returns and leaves isDone false.
        operation.runWithDialog( 0, "", 50 );
        assertFalse( operation.isDone() );
        try
        {
            new Operation( -1 ).runWithDialog( BlockingOperation.OPTION_EXCEPTION_TIMEOUT, "", 50 );
            fail();
        }
        catch( ApplicationException e )
        {
        }
    }

    // away from the UI thread the wait is on a lock; an operation that ends before the wait does not wait for the
    // timeout
    @Test
    public void horsDuThreadDeLInterface( ) throws Exception
    {
        Exception[] erreur = { null };
        Thread t = new Thread( ( ) -> {
            try
            {
                // prepare calls notifyDone before runWithDialog starts waiting, so even a timeout
                // of 0 must succeed.
                Operation rapide = new Operation( -1 )
                {
                    @Override
                    protected void prepare( )
                    {
                        notifyDone();
                    }
                };
                rapide.runWithDialog( BlockingOperation.OPTION_EXCEPTION_TIMEOUT, "", 0 );
                new Operation( 50 ).runWithDialog( BlockingOperation.OPTION_EXCEPTION_TIMEOUT, "", 5000 );
                // Only this call, which never ends, is expected to throw, after 50 ms.
                new Operation( -1 ).runWithDialog( BlockingOperation.OPTION_EXCEPTION_TIMEOUT, "", 50 );
            }
            catch( Exception e )
            {
                erreur[0] = e;
            }
        } );
        t.start();
        // The 3000 ms join bounds the whole sequence; a thread still alive means one of the waits
        // ignored its timeout.
        t.join( 3000 );
        assertFalse( t.isAlive() );
        assertTrue( erreur[0] instanceof ApplicationException );
    }

    @Test
    public void nouvelEssaiApresUnManqueDeMemoire( )
    {
        AtomicInteger essais = new AtomicInteger();
        new RetryOperation()
        {
            @Override
            protected void execute( )
            {
                // Only the first attempt fails, so executeWithRetry succeeds on the second and the
                // count is 2.
                if( essais.incrementAndGet() == 1 )
                    throw new OutOfMemoryError();
            }
        }.executeWithRetry();
        assertEquals( 2, essais.get() );

        essais.set( 0 );
        try
        {
            new RetryOperation()
            {
                @Override
                protected void execute( )
                {
                    essais.incrementAndGet();
                    throw new OutOfMemoryError();
                }
            }.executeWithRetry();
            fail();
        }
        catch( WDException e )
        {
            // Every attempt fails, and exactly two tries are made before WDException comes out:
            // one retry, not a loop.
            assertEquals( 2, essais.get() );
        }
    }
}
