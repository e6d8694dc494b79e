/*
 * Before each test the number, the text and the number type are set in WDAPISMS. The test then
 * calls SmsMessages.send and either reads back the message recorded by the shadow SMS manager or
 * expects a WDFrameworkException. Only a RESULT_OK report lets send finish normally here.
 */
package fr.pcsoft.wdjava.framework.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.api.WDCOM.WDAPISMS;
import fr.pcsoft.wdjava.framework.exception.WDFrameworkException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Sending an SMS through Robolectric's SMS manager, which records it; the test gives the radio's report. (The
 * inbox's address and columns are hidden strings, see the README.)
 */
@RunWith( RobolectricTestRunner.class )
public class SmsMessagesTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
        WDAPISMS.Numero.setValeur( "+33612345678" );
        WDAPISMS.Message.setValeur( "Bonjour" );
        WDAPISMS.TypeNumero.setValeur( 1 );
    }

    // The radio reports the result of the last message while the send waits for it
    private static void rapporter( final int code )
    {
        // The runnable is only queued here. It looks up the last recorded message when the main
        // looper runs it, so it is posted before send, and send must have recorded the message by
        // then.
        new Handler( Looper.getMainLooper() ).post( ( ) -> {
            try
            {
                // Sending the PendingIntent with a code delivers that code as the result of the
                // sent message.
                shadowOf( SmsManager.getDefault() ).getLastSentTextMessageParams().getSentIntent().send( code );
            }
            catch( PendingIntent.CanceledException e )
            {
                // Runnable.run cannot throw a checked exception, so a cancelled intent is rethrown
                // unchecked.
                throw new IllegalStateException( e );
            }
        } );
    }

    @Test
    public void envoieLeMessage( ) throws Exception
    {
        rapporter( Activity.RESULT_OK );
        SmsMessages.send();
        ShadowSmsManager.TextSmsParams envoi = shadowOf( SmsManager.getDefault() ).getLastSentTextMessageParams();
        assertEquals( "+33612345678", envoi.getDestinationAddress() );
        assertEquals( "Bonjour", envoi.getText() );
    }

    @Test
    public void envoiRefuseOuEchoue( )
    {
        rapporter( SmsManager.RESULT_ERROR_RADIO_OFF );
        assertThrows( WDFrameworkException.class, SmsMessages::send );
        // Each later case changes a single field from the valid setup and restores the message
        // first, so only that field can cause the exception.
        WDAPISMS.Message.setValeur( "x".repeat( 161 ) );
        assertThrows( WDFrameworkException.class, SmsMessages::send );
        WDAPISMS.Message.setValeur( "Bonjour" );
        WDAPISMS.Numero.setValeur( "" );
        assertThrows( WDFrameworkException.class, SmsMessages::send );
        WDAPISMS.Numero.setValeur( "pas un numéro" );
        assertThrows( WDFrameworkException.class, SmsMessages::send );
    }
}
