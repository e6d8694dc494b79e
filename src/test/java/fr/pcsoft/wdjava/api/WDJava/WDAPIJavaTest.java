package fr.pcsoft.wdjava.api.WDJava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.fendenex.android_explorer.Programme;
import com.fendenex.android_explorer.wdgen.GWDFFEN_Principale;

import fr.pcsoft.wdjava.api.WDOBJ.WDAPIListe;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.WDErreurNonFatale;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Fatal errors with their code, detail and context; non-fatal errors recorded, or handed to the handler that the
 * procedure installed.
 */
@RunWith( RobolectricTestRunner.class )
public class WDAPIJavaTest
{
    private WDContexte contexte;

    @Before
    public void demarrer( )
    {
        Programme.demarrer();
        contexte = WDAppelContexte.getContexte();
    }

    private static WDException leve( Runnable appel )
    {
        try
        {
            appel.run();
        }
        catch( WDException e )
        {
            return e;
        }
        fail();
        return null;
    }

    @Test
    public void erreursFatales( )
    {
        assertEquals( "m1", leve( ( ) -> WDAPIJava.throwError( "m1" ) ).getMessage() );
        assertEquals( "d2", leve( ( ) -> WDAPIJava.throwErrorWithDetail( "m2", "d2" ) ).getMessageDetail() );
        WDException e = leve( ( ) -> WDAPIJava.throwErrorWithCode( "m3", "d3", 33 ) );
        assertEquals( "d3", e.getMessageDetail() );
        assertEquals( 33, WDException.getCode() );
        e = leve( ( ) -> WDAPIJava.throwErrorWithContext( "m4", "d4", "fonction4" ) );
        assertEquals( "fonction4", e.getNomFonctionWL() );
        e = leve( ( ) -> WDAPIJava.throwErrorFull( "m5", "d5", "fonction5", 55 ) );
        assertEquals( "m5", e.getMessage() );
        assertEquals( "fonction5", e.getNomFonctionWL() );
        assertEquals( 55, WDException.getCode() );

        // at the top of the call stack, the error is shown and waits for its button on the interface thread
        boolean[] affichee = { false };
        new Handler( Looper.getMainLooper() ).post( ( ) -> {
            affichee[ 0 ] = ShadowAlertDialog.getLatestAlertDialog().isShowing();
            ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
        } );
        GestionnaireErreur.traiterErreur( new IllegalStateException( "m6" ) );
        assertTrue( affichee[ 0 ] );

        // an error caused by a framework error shows that cause alone, not a second error after it
        int montrees = ShadowDialog.getShownDialogs().size();
        cliquerLesErreurs();
        GestionnaireErreur.traiterErreur( new RuntimeException( leve( ( ) -> WDAPIJava.throwError( "m7" ) ) ) );
        assertEquals( montrees + 1, ShadowDialog.getShownDialogs().size() );

        // asking an error for its cause, as a log or a stack trace does, shows nothing
        cliquerLesErreurs();
        assertNull( leve( ( ) -> WDAPIJava.throwError( "m8" ) ).getCause() );
        assertEquals( montrees + 1, ShadowDialog.getShownDialogs().size() );
    }

    // clicks whatever error shows, for a few turns of the message loop
    private static void cliquerLesErreurs( )
    {
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            private int passages;

            @Override
            public void run( )
            {
                AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
                if( dialogue.isShowing() )
                {
                    dialogue.getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
                }
                if( ++passages < 10 )
                {
                    new Handler( Looper.getMainLooper() ).post( this );
                }
            }
        } );
    }

    @Test
    public void erreurNonFataleEtGestionnaire( )
    {
        // without a handler the error is recorded and execution goes on
        GestionnaireErreur.signalerErreurNonFatale( contexte, "n1", "detail1" );
        assertTrue( contexte.isErreurDetectee( true ) );
        assertEquals( "detail1", GestionnaireErreur.formaterDerniereErreur( contexte, 17 ) );

        GWDFFEN_Principale fen = Programme.fenetre();
        contexte.initPCodeExecProcLocale( "Test", fen );
        try
        {
            // the handler calls the window's procedure MAJRépertoires, which rebuilds the combo
            contexte.activerGestionAutoErreurNonFatale( 1, "MAJRépertoires" );
            WDAPIListe.listeAjoute( fen.mWD_COMBO_Repertoires, "x" );
            GestionnaireErreur.signalerErreurNonFatale( contexte, "n2" );
            assertEquals( 1, WDAPIListe.listeOccurrence( fen.mWD_COMBO_Repertoires ).getInt() );

            contexte.activerGestionAutoErreurNonFatale( 0, null );
            try
            {
                GestionnaireErreur.signalerErreurNonFatale( contexte, "n3", 3 );
                fail();
            }
            catch( WDErreurNonFatale n )
            {
                assertEquals( "n3", n.getMessage() );
            }
        }
        finally
        {
            contexte.finPCode();
        }
    }
}
