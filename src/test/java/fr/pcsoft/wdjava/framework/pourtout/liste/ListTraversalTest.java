/*
 * Runs ListTraversal and SelectedListTraversal as a generated FOR EACH does, calling testParcours
 * before each turn and finParcours after the last one. Before each test a list of "a", "b" and "c"
 * is built with its second element selected. While a traversal runs it is the context's last
 * traversal, and finParcours clears that. Building a traversal over the window's combo throws
 * WDException.
 */
package fr.pcsoft.wdjava.framework.pourtout.liste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ihm.WDListe;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FOR EACH over a list control, as the generated loop runs it: all elements, then the selected ones. A combo
 * cannot be traversed.
 */
@RunWith( RobolectricTestRunner.class )
public class ListTraversalTest
{
    // a list control as the code generator writes it
    static class GWDLISTE_Noms extends WDListe
    {
        /**
         * A plain TextView is the view, and rafraichir and activerEcoute do nothing, so the test
         * does not depend on a real list view.
         */
        @Override
        protected View creerCompPrincipal( Context contexte )
        {
            return new TextView( contexte );
        }

        @Override
        protected void rafraichir( )
        {
        }

        @Override
        public void activerEcoute( )
        {
        }
    }

    private GWDLISTE_Noms liste;

    @Before
    public void demarrer( )
    {
        Programme.demarrer();
        liste = new GWDLISTE_Noms();
        // Elements are separated by newlines, and 2 selects "b", counting from 1.
        liste.setContenuInitial( "a\nb\nc" );
        liste.setValeur( new WDEntier( 2 ) );
    }

    // runs the loop; returns the index then the count seen at each turn
    private static List<Integer> parcourir( IWDParcours parcours, WDObjet indice, WDObjet compteur )
    {
        List<Integer> vus = new ArrayList<Integer>();
        // Each time testParcours returns true, it has written the current index and the turn count
        // into the objects given to the constructor.
        while( parcours.testParcours() )
        {
            assertSame( parcours, WDAppelContexte.getContexte().getLastParcours() );
            vus.add( indice.getInt() );
            vus.add( compteur.getInt() );
        }
        parcours.finParcours();
        assertNull( WDAppelContexte.getContexte().getLastParcours() );
        return vus;
    }

    @Test
    public void tousPuisLesSelectionnes( )
    {
        WDObjet indice = new WDEntier();
        WDObjet compteur = new WDEntier();
        // Over all elements, index and count move together: (1,1),(2,2),(3,3). Over the selection,
        // the single element has index 2 but count 1, because the count counts turns.
        assertEquals( Arrays.asList( 1, 1, 2, 2, 3, 3 ), parcourir( new ListTraversal( liste, indice, compteur ), indice, compteur ) );
        assertEquals( Arrays.asList( 2, 1 ), parcourir( new SelectedListTraversal( liste, indice, compteur ), indice, compteur ) );
        // -1 leaves nothing selected, so the loop body never runs, yet finParcours still clears
        // the context.
        liste.setValeur( new WDEntier( -1 ) );
        assertEquals( Arrays.asList(), parcourir( new SelectedListTraversal( liste, indice, compteur ), indice, compteur ) );
    }

    @Test
    public void laComboNeSeParcourtPas( )
    {
        try
        {
            // The combo is refused as soon as the traversal is built.
            new ListTraversal( Programme.fenetre().mWD_COMBO_Repertoires, new WDEntier(), null );
            fail();
        }
        catch( WDException e )
        {
        }
    }
}
