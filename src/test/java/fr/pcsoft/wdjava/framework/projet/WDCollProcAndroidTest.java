/*
 * Starts the program, opens a local-procedure context on the main window, then calls the
 * collection procedure fWD_vueEtActivite with a control name and compares the three values it
 * returns with the window's own objects. The context is ended in finally, so a failed assertion
 * does not leave it open.
 */
package fr.pcsoft.wdjava.framework.projet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.fendenex.android_explorer.Programme;
import com.fendenex.android_explorer.wdgen.GWDCPCOL_Outils;
import com.fendenex.android_explorer.wdgen.GWDFFEN_Principale;

import fr.pcsoft.wdjava.framework.ihm.ChampView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A global procedure of a collection, called from the window's code: it runs in its own frame of the call stack and
 * reaches the window's controls by name.
 */
@RunWith( RobolectricTestRunner.class )
public class WDCollProcAndroidTest
{
    @Test
    public void procedureGlobaleDepuisLaFenetre( )
    {
        Activity activite = Programme.demarrer();
        GWDFFEN_Principale fen = Programme.fenetre();
        WDContexte contexte = WDAppelContexte.getContexte();
        contexte.initPCodeExecProcLocale( "Test", fen );
        try
        {
            int profondeur = contexte.getTaillePileAppel();
            Object[] lu = GWDCPCOL_Outils.fWD_vueEtActivite( "COMBO_Répertoires" );
            ChampView combo = fen.mWD_COMBO_Repertoires;
            assertSame( combo.getCompPrincipal(), lu[0] );
            assertSame( activite, lu[1] );
            // lu[2] is the stack size seen inside the procedure, one above the size read before
            // the call; the next line shows that the frame is gone once the call returns.
            assertEquals( profondeur + 1, lu[2] );
            assertEquals( profondeur, contexte.getTaillePileAppel() );
            // An unknown control name gives a null view rather than an exception.
            assertNull( GWDCPCOL_Outils.fWD_vueEtActivite( "CHAMP_Inconnu" )[0] );
        }
        finally
        {
            contexte.finPCode();
        }
    }
}
