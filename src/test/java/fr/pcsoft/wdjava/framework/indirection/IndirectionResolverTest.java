/*
 * Checks name lookup through WDObjetFinder and IndirectionResolver on the program's main window.
 * Outside any procedure context, the window is found by its name. Inside a local procedure context
 * opened on the window, its controls and global variables are found too, and unknown names throw.
 * The context is closed in finally.
 */
package fr.pcsoft.wdjava.framework.indirection;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.fendenex.android_explorer.Programme;
import com.fendenex.android_explorer.wdgen.GWDFFEN_Principale;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.exception.IndirectionException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Objects found from their names, as the window's code finds them while it runs.
 */
@RunWith( RobolectricTestRunner.class )
public class IndirectionResolverTest
{
    @Test
    public void champEtVariableGlobaleParLeurNom( ) throws Exception
    {
        Programme.demarrer();
        GWDFFEN_Principale fen = Programme.fenetre();
        WDObjetFinder finder = WDObjetFinder.getInstance();
        // outside the window's code, a window of the project by its name
        assertSame( fen, finder.getChampByName( "FEN_Principale", -1 ) );

        WDContexte contexte = WDAppelContexte.getContexte();
        contexte.initPCodeExecProcLocale( "Test", fen );
        try
        {
            // Case is ignored: the exact "COMBO_Répertoires" and the lower-case
            // "combo_répertoires" both give the same control object.
            assertSame( fen.mWD_COMBO_Repertoires, finder.getChampByName( "COMBO_Répertoires", -1 ) );
            assertSame( fen.mWD_COMBO_Repertoires, IndirectionResolver.resolveObjetAPCode( new WDChaine( "combo_répertoires" ) ) );
            // A global variable of the window is found the same way, and the variable object
            // itself is returned.
            assertSame( fen.vWD_gsCheminParent, finder.getChampByName( "gsCheminParent", -1 ) );
            try
            {
                // The two failures take different forms: verifChamp throws WDException, while
                // getChampByName throws IndirectionException.
                finder.verifChamp( new WDChaine( "CHAMP_Inconnu" ) );
                fail();
            }
            catch( WDException e )
            {
            }
            try
            {
                finder.getChampByName( "CHAMP_Inconnu", -1 );
                fail();
            }
            catch( IndirectionException e )
            {
            }
        }
        finally
        {
            // Closing in finally keeps a failed assertion from leaving the context open for later
            // tests.
            contexte.finPCode();
        }
    }
}
