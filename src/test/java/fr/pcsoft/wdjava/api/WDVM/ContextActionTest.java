/*
 * Registers an end-of-procedure action that carries a message and a code, then checks when the
 * error becomes visible. The error flag stays clear until `finPCode` ends the procedure started by
 * `initPCodeExecProcGlobale`. After that, the last error is formatted from that action.
 */
package fr.pcsoft.wdjava.api.WDVM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A non-fatal error left for the end of a procedure is reported when the procedure ends, and execution goes on.
 */
@RunWith( RobolectricTestRunner.class )
public class ContextActionTest
{
    @Test
    public void erreurSignaleeALaFinDeLaProcedure( )
    {
        Programme.demarrer();
        WDContexte contexte = WDAppelContexte.getContexte();
        contexte.isErreurDetectee( true );
        contexte.initPCodeExecProcGlobale( "Proc" );
        // The action must be registered after the procedure has started, so that `finPCode` runs
        // it.
        contexte.enregistrerActionFinPCode( new ContextAction( contexte, "Echec", 7 ) );
        // Registering the action alone does not set the error flag.
        assertFalse( contexte.isErreurDetectee( false ) );
        contexte.finPCode();
        assertTrue( contexte.isErreurDetectee( true ) );
        // Format 2 gives the message and format 0 gives the code, written as text.
        assertEquals( "Echec", GestionnaireErreur.formaterDerniereErreur( contexte, 2 ) );
        assertEquals( "7", GestionnaireErreur.formaterDerniereErreur( contexte, 0 ) );
    }
}
