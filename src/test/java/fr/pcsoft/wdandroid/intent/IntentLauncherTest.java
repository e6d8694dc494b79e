package fr.pcsoft.wdandroid.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.api.WDSTD.WDAPIDiversSTD;
import fr.pcsoft.wdjava.framework.exception.ResourceException;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Opening a file or an address in the application that shows it: a view intent is started.
 */
@RunWith( RobolectricTestRunner.class )
public class IntentLauncherTest
{
    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    private Activity activite;

    @Before
    public void demarrer( )
    {
        activite = Programme.demarrer();
    }

    // an address is handed to the view intent as it is
    @Test
    public void uneAdresseSOuvreDansSonApplication( ) throws Exception
    {
        IntentLauncher.openFileOrUri( "http://localhost/page.html" );
        Intent intent = shadowOf( activite ).getNextStartedActivity();
        assertEquals( Uri.parse( "http://localhost/page.html" ), intent.getData() );
    }

    // a file of unknown type waits for the user to pick its kind of content, then opens with that type
    @Test
    public void unFichierSOuvreAvecLeGenreChoisi( ) throws Exception
    {
        File fichier = dossier.newFile( "notes.xyz" );
        // the user's choice, run by the message loop while the launcher waits for the dialog
        new Handler( Looper.getMainLooper() ).post( ( ) -> {
            AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf( choix ).clickOnItem( 1 );
        } );
        WDAPIDiversSTD.lanceAppliAssociee( fichier.getPath() );
        Intent intent = shadowOf( activite ).getNextStartedActivity();
        assertEquals( "image/*", intent.getType() );
        // the chosen application reads the file through a content address that the intent grants it and that the
        // application's provider serves
        assertEquals( ContentResolver.SCHEME_CONTENT, intent.getData().getScheme() );
        assertEquals( fichier.getAbsolutePath(), intent.getData().getPath() );
        assertTrue( ( intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION ) != 0 );
        assertEquals( FileShareProvider.class.getName(),
                activite.getPackageManager().resolveContentProvider( intent.getData().getAuthority(), 0 ).name );
    }

    @Test
    public void unFichierAbsentEstUneErreur( )
    {
        try
        {
            IntentLauncher.openFileOrUri( new File( dossier.getRoot(), "absent.txt" ).getPath() );
            fail( "ResourceException expected" );
        }
        catch( ResourceException attendue )
        {
        }
        WDAPIDiversSTD.lanceAppliAssociee( new File( dossier.getRoot(), "absent.txt" ).getPath() );
        assertTrue( WDAppelContexte.getContexte().isErreurDetectee( true ) );
        assertEquals( null, shadowOf( activite ).getNextStartedActivity() );
    }
}
