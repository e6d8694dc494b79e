/*
 * Checks that TimerManager.schedule, called inside a procedure context opened with
 * initPCodeExecProcLocale and closed with finPCode, makes the main looper run the window's
 * MAJRépertoires again and again, and that remove stops it. The effect is read on the directories
 * combo. Each tick brings its entry count back to 1, so an added entry is gone once the looper has
 * idled past a period.
 */
package fr.pcsoft.wdjava.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendenex.android_explorer.Programme;
import com.fendenex.android_explorer.wdgen.GWDFFEN_Principale;

import fr.pcsoft.wdjava.api.WDOBJ.WDAPIListe;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A timer that the window's code starts calls one of the window's procedures on the main looper until it is removed.
 */
@RunWith( RobolectricTestRunner.class )
public class TimerManagerTest
{
    // the timer calls MAJRépertoires every 50 ms, which empties the combo back to its root entry
    @Test
    public void timerPeriodique( )
    {
        Programme.demarrer();
        GWDFFEN_Principale fen = Programme.fenetre();
        // Each call to nextTimerId consumes one id, and the ids increase, so id is reserved for
        // this timer.
        long id = TimerManager.nextTimerId();
        assertEquals( id + 1, TimerManager.nextTimerId() );

        // as the window's code does it, from within one of its procedures
        WDContexte contexte = WDAppelContexte.getContexte();
        contexte.initPCodeExecProcLocale( "Test", fen );
        try
        {
            // schedule returns the id it was given.
            assertEquals( id, TimerManager.schedule( "MAJRépertoires", 5, id, true ) );
        }
        finally
        {
            // finPCode is in finally so the context is closed even if schedule throws.
            contexte.finPCode();
        }
        WDAPIListe.listeAjoute( fen.mWD_COMBO_Repertoires, "x" );
        assertEquals( 2, WDAPIListe.listeOccurrence( fen.mWD_COMBO_Repertoires ).getInt() );
        // Idling 60 ms covers at least one 50 ms tick, which removes the added entry.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 60 ) );
        assertEquals( 1, WDAPIListe.listeOccurrence( fen.mWD_COMBO_Repertoires ).getInt() );
        WDAPIListe.listeAjoute( fen.mWD_COMBO_Repertoires, "y" );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 50 ) );
        assertEquals( 1, WDAPIListe.listeOccurrence( fen.mWD_COMBO_Repertoires ).getInt() );

        // remove returns the timer the first time and null once it is gone.
        assertTrue( TimerManager.remove( (int) id ) != null );
        assertNull( TimerManager.remove( (int) id ) );
        WDAPIListe.listeAjoute( fen.mWD_COMBO_Repertoires, "z" );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 200 ) );
        // 200 ms spans several periods; the entry staying shows that no tick ran after remove.
        assertEquals( 2, WDAPIListe.listeOccurrence( fen.mWD_COMBO_Repertoires ).getInt() );
    }
}
