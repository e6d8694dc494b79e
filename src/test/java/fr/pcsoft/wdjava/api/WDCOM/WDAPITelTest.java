/*
 * Checks the two dialler functions through the intents recorded on the activity's shadow: the data
 * of each intent must end with the number given. Each test also reads the context's error flag to
 * tell success from a refused number, and checks that a refusal starts no activity.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The dialler: shown with a number or made to dial it, through the activities that the current activity starts.
 * (The two intent actions and the telephone scheme are hidden strings, see the README.)
 */
@RunWith( RobolectricTestRunner.class )
public class WDAPITelTest
{
    /**
     * getNextStartedActivity takes intents off this shadow's queue one at a time, in the order
     * they were started.
     */
    private ShadowActivity activite;
    private WDContexte contexte;

    @Before
    public void demarrer( )
    {
        Activity a = Programme.demarrer();
        activite = shadowOf( a );
        // The current context, whose error flag shows whether a call was refused.
        contexte = WDAppelContexte.getContexte();
    }

    @Test
    public void composeurAfficheEtCompose( )
    {
        assertTrue( WDAPITel.telDialerAffiche( "0123456" ).getBoolean() );
        Intent affiche = activite.getNextStartedActivity();
        // Only the end of the data is checked, so the test holds whatever scheme comes before the
        // number.
        assertTrue( affiche.getData().toString().endsWith( "0123456" ) );
        // A leading + counts as dialable.
        assertTrue( WDAPITel.telDialerCompose( "+33123" ).getBoolean() );
        assertTrue( activite.getNextStartedActivity().getData().toString().endsWith( "+33123" ) );
        // Neither call recorded an error.
        assertFalse( contexte.isErreurDetectee( true ) );

        // without a number the dialler is shown empty, but there is nothing to dial
        assertTrue( WDAPITel.telDialerAffiche( "" ).getBoolean() );
        // An intent is still started, but it carries no data.
        assertNull( activite.getNextStartedActivity().getData() );
        assertFalse( WDAPITel.telDialerCompose( "" ).getBoolean() );
        assertTrue( contexte.isErreurDetectee( true ) );
        // A refused dial leaves the queue empty.
        assertNull( activite.getNextStartedActivity() );
    }

    // a character that cannot be dialled refuses the number
    @Test
    public void numeroNonComposable( )
    {
        // The letter a makes the whole number fail, even for display, and nothing is started.
        assertFalse( WDAPITel.telDialerAffiche( "01a2" ).getBoolean() );
        assertTrue( contexte.isErreurDetectee( true ) );
        assertNull( activite.getNextStartedActivity() );
    }
}
