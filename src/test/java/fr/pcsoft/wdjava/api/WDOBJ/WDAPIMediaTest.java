package fr.pcsoft.wdjava.api.WDOBJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.media.BarcodeScanner;
import fr.pcsoft.wdjava.framework.media.WDCodeBarres;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Media functions that go through other applications (capture, barcode scanner) and the media player.
 */
@RunWith( RobolectricTestRunner.class )
public class WDAPIMediaTest
{
    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    private Activity activite;

    @Before
    public void demarrer( )
    {
        activite = Programme.demarrer();
    }

    // the application started for a result hands it back, run by the message loop while the function waits
    private void rendreLeResultat( final int codeRequete, final Intent resultat )
    {
        new Handler( Looper.getMainLooper() ).post( ( ) -> {
            ShadowActivity.IntentForResult lancee = shadowOf( activite ).getNextStartedActivityForResult();
            assertEquals( codeRequete, lancee.requestCode );
            shadowOf( activite ).receiveResult( lancee.intent, Activity.RESULT_OK, resultat );
        } );
    }

    // without external storage, the capture application's file is the result
    @Test
    public void videoLanceAppliRendLeFichierCapture( ) throws Exception
    {
        ShadowEnvironment.setExternalStorageState( Environment.MEDIA_UNMOUNTED );
        File video = dossier.newFile( "capture.mp4" );
        rendreLeResultat( 4098, new Intent().setData( Uri.fromFile( video ) ) );
        assertEquals( video.getPath(), WDAPIMedia.videoLanceAppli().getString() );

        File photo = dossier.newFile( "capture.jpg" );
        rendreLeResultat( 4097, new Intent().setData( Uri.fromFile( photo ) ) );
        assertEquals( photo.getPath(), WDAPIMedia.videoLanceAppli( 2 ).getString() );
        assertFalse( WDAppelContexte.getContexte().isErreurDetectee( true ) );
    }

    // the scanner's result ends the capture with a barcode
    @Test
    public void cbCaptureRendUnCodeBarres( )
    {
        // the extras' names are hidden and so alike: the format is not put, lest it replace the content
        Intent lu = new Intent().putExtra( BarcodeScanner.EXTRA_RESULTAT_SCAN, "3017620422003" );
        rendreLeResultat( 4099, lu );
        WDCodeBarres code = WDAPIMedia.cbCapture();
        assertEquals( "3017620422003", code.wdInvoquerMembre( "Contenu" ).getString() );
        code.wdInvoquerMembre( "Type" ).getInt();
        assertFalse( WDAppelContexte.getContexte().isErreurDetectee( true ) );
        assertTrue( shadowOf( activite.getApplication() ).getRegisteredReceivers().isEmpty() );
    }

    // a sound file plays until another sound (none here) replaces it
    @Test
    public void sonJoueUnFichierPuisSArrete( ) throws Exception
    {
        File fichier = dossier.newFile( "bip.mp3" );
        ShadowMediaPlayer.addMediaInfo( DataSource.toDataSource( activite, Uri.fromFile( fichier ) ), new MediaInfo( 1000, 0 ) );
        List<MediaPlayer> lecteurs = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener( ( lecteur, ombre ) -> lecteurs.add( lecteur ) );

        WDAPIMedia.son( fichier.getPath() );
        assertEquals( 1, lecteurs.size() );
        assertTrue( lecteurs.get( 0 ).isPlaying() );

        WDAPIMedia.son( "" );
        assertEquals( ShadowMediaPlayer.State.END, shadowOf( lecteurs.get( 0 ) ).getState() );
    }
}
