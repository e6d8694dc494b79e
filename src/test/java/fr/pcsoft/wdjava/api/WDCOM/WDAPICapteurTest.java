/*
 * Drives the sensor functions against Robolectric's sensor manager. Events are pushed into the
 * registered listeners with envoyer, and the window's procedures record each call as a string in
 * appels, so the whole sequence can be compared. Setup opens a p-code context on the window, as if
 * the calls came from its own procedure, and teardown closes it. The tests check the filtering
 * (axis choice, threshold, rounding to whole degrees, sampling interval) and the errors for an
 * unknown name or a missing sensor. They also check that capteurTermine unregisters every
 * listener.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.fendenex.android_explorer.Programme;
import com.fendenex.android_explorer.wdgen.GWDFFEN_Principale;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The sensors call the window's procedures with the values of the events that the device's sensor manager delivers.
 */
@RunWith( RobolectricTestRunner.class )
public class WDAPICapteurTest
{
    /**
     * The window with the procedures that its code gives to the sensor functions.
     */
    public static class FenetreCapteurs extends GWDFFEN_Principale
    {
        /**
         * Each call appends one line, a letter for the kind followed by the values as strings, so
         * a test can compare the whole order of calls at once.
         */
        final List<String> appels = new ArrayList<String>();

        public void fWD_acceleration( WDObjet x, WDObjet y, WDObjet z )
        {
            // getString shows how the values were passed: acceleration keeps its decimals, for
            // example 1.5 and -2.25.
            appels.add( "a " + x.getString() + " " + y.getString() + " " + z.getString() );
        }

        public void fWD_orientation( WDObjet azimut, WDObjet tangage, WDObjet roulis )
        {
            appels.add( "o " + azimut.getString() + " " + tangage.getString() + " " + roulis.getString() );
        }

        public void fWD_debutSecousses( )
        {
            appels.add( "début" );
        }

        public void fWD_finSecousses( )
        {
            appels.add( "fin" );
        }
    }

    /**
     * The shadow is used both to add sensors and to deliver events to the listeners that the
     * functions registered.
     */
    private ShadowSensorManager capteurs;
    private Sensor accelerometre;
    private Sensor orientation;
    private FenetreCapteurs fen;
    private WDContexte contexte;

    @Before
    public void demarrer( )
    {
        Activity activite = Programme.demarrer();
        capteurs = shadowOf( (SensorManager) activite.getSystemService( Context.SENSOR_SERVICE ) );
        accelerometre = ShadowSensor.newInstance( Sensor.TYPE_ACCELEROMETER );
        // Created here but added to the manager only inside orientationEtSecousses, so that test
        // first sees a device without it.
        orientation = ShadowSensor.newInstance( Sensor.TYPE_ORIENTATION );
        capteurs.addSensor( accelerometre );
        fen = new FenetreCapteurs();
        // as the window's code calls the functions, from within one of its procedures
        contexte = WDAppelContexte.getContexte();
        // Must come before any sensor function, since the procedures are called back on fen
        // through this context. terminer's finPCode closes it even when a test fails.
        contexte.initPCodeExecProcLocale( "Test", fen );
    }

    @After
    public void terminer( )
    {
        contexte.finPCode();
    }

    /**
     * Timestamps are given in milliseconds and converted to the nanoseconds that sensor events
     * carry, so 200 becomes 200 000 000 ns.
     */
    private void envoyer( Sensor capteur, long ms, float... valeurs )
    {
        capteurs.sendSensorEventToListeners( SensorEventBuilder.newBuilder().setSensor( capteur ).setValues( valeurs )
                .setTimestamp( ms * 1000000 ).build(), capteur );
    }

    // acceleration changes, on the watched axes beyond the threshold
    @Test
    public void changementsDAcceleration( )
    {
        // An unknown name gives false and sets the context's error flag instead of throwing.
        assertFalse( WDAPICapteur.capteurDetecteChangementAcceleration( new WDChaine( "Inconnue" ) ).getBoolean() );
        assertTrue( contexte.isErreurDetectee( true ) );
        assertTrue( WDAPICapteur.capteurDetecteChangementAcceleration( new WDChaine( "Acceleration" ) ).getBoolean() );
        // With no options every event calls the procedure, so two identical events give two calls.
        envoyer( accelerometre, 0, 1.5f, -2.25f, 9.75f );
        envoyer( accelerometre, 1, 1.5f, -2.25f, 9.75f );
        // only x is watched, with a threshold of 0.5
        assertTrue( WDAPICapteur.capteurDetecteChangementAcceleration( new WDChaine( "Acceleration" ), 1, 1, 0.5 ).getBoolean() );
        // Same x value as the last reported event, so no call.
        envoyer( accelerometre, 2, 1.5f, -2.25f, 9.75f );
        // x moves by 0.25 from 1.5, which is under the 0.5 threshold. The jumps on y and z are
        // ignored because only x is watched.
        envoyer( accelerometre, 3, 1.75f, 0, 0 );
        // x now differs by 1.0 from 1.5 (0.75 from 1.75), which is past the threshold, so this
        // event is reported.
        envoyer( accelerometre, 4, 2.5f, 0, 0 );
        assertEquals( List.of( "a 1.5 -2.25 9.75", "a 1.5 -2.25 9.75", "a 2.5 0 0" ), fen.appels );
        // Stops every detection. The next event reaches no listener, and the manager's listener
        // list ends up empty.
        WDAPICapteur.capteurTermine();
        envoyer( accelerometre, 5, 9, 9, 9 );
        assertEquals( 3, fen.appels.size() );
        assertTrue( capteurs.getListeners().isEmpty() );
    }

    // orientation changes in whole degrees, the current orientation, shakes' start and end
    @Test
    public void orientationEtSecousses( )
    {
        // the device has no orientation sensor yet
        assertFalse( WDAPICapteur.capteurDetecteChangementOrientation( new WDChaine( "Orientation" ) ).getBoolean() );
        assertTrue( contexte.isErreurDetectee( true ) );
        // Once the sensor is added, the same call succeeds.
        capteurs.addSensor( orientation );
        assertTrue( WDAPICapteur.capteurDetecteChangementOrientation( new WDChaine( "Orientation" ) ).getBoolean() );
        envoyer( orientation, 0, 90.4f, -10.6f, 5 );
        // The first event rounded to 90, -11, 5 and was reported. This one rounds to the same
        // whole degrees (5.3 gives 5), so no procedure is called.
        envoyer( orientation, 1, 90.2f, -10.8f, 5.3f );
        assertEquals( List.of( "o 90 -11 5" ), fen.appels );
        // Index 2 gives the second angle, rounded like the reported values.
        assertEquals( -11, WDAPICapteur.capteurRecupereOrientation( 2 ).getInt() );

        // Both shake detections listen to the accelerometer that demarrer added.
        assertTrue( WDAPICapteur.capteurDetecteDebutSecousses( new WDChaine( "DébutSecousses" ) ).getBoolean() );
        assertTrue( WDAPICapteur.capteurDetecteFinSecousses( new WDChaine( "FinSecousses" ) ).getBoolean() );
        envoyer( accelerometre, 0, 0, 0, 9.75f );
        // read every 200 ms: this one is skipped
        envoyer( accelerometre, 100, 30, 0, 0 );
        envoyer( accelerometre, 200, 20, 0, 0 );
        envoyer( accelerometre, 300, 20, 0, 0 );
        // By the 300 ms reading the start of the shake has been reported, right after the
        // orientation call.
        assertEquals( "début", fen.appels.get( 1 ) );
        // One more equal reading ends the shake, so each shake procedure has run exactly once.
        envoyer( accelerometre, 400, 20, 0, 0 );
        assertEquals( List.of( "o 90 -11 5", "début", "fin" ), fen.appels );

        // once stopped, the current orientation is the sensor's next event
        WDAPICapteur.capteurTermine();
        // Posted instead of sent directly, because with no detection running the read waits for an
        // event, and this one has to arrive during that wait.
        new Handler( Looper.getMainLooper() ).post( ( ) -> envoyer( orientation, 500, 45.4f, 0, 0 ) );
        // 45.4 rounds to 45. No procedure runs, since every detection was stopped.
        assertEquals( 45, WDAPICapteur.capteurRecupereOrientation( 1 ).getInt() );
        assertEquals( 3, fen.appels.size() );
        assertTrue( capteurs.getListeners().isEmpty() );
    }
}
