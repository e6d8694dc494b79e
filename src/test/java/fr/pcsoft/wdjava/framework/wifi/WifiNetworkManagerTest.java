/*
 * Starts the program, then checks the two priority comparators by sorting WifiConfiguration lists
 * built in the test. It also checks that wifiEtat rejects an unknown procedure name.
 */
package fr.pcsoft.wdjava.framework.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.net.wifi.WifiConfiguration;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.api.WDCOM.WDAPIWiFi;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.exception.WDException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the Wi-Fi jobs do before they ask for the Wi-Fi service, whose name is hidden (see the README).
 */
@RunWith( RobolectricTestRunner.class )
public class WifiNetworkManagerTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    /**
     * Builds one bare WifiConfiguration per given priority, in argument order, so the sort has
     * something to reorder.
     */
    private static List<WifiConfiguration> reseaux( int... priorites )
    {
        List<WifiConfiguration> liste = new ArrayList<WifiConfiguration>();
        for( int priorite : priorites )
        {
            WifiConfiguration reseau = new WifiConfiguration();
            reseau.priority = priorite;
            liste.add( reseau );
        }
        return liste;
    }

    /**
     * Joins the priorities with spaces; trim drops the last space so the text can be compared with
     * "7 2 1".
     */
    private static String priorites( List<WifiConfiguration> liste )
    {
        StringBuilder texte = new StringBuilder();
        for( WifiConfiguration reseau : liste )
            texte.append( reseau.priority ).append( ' ' );
        return texte.toString().trim();
    }

    // The known networks are listed by descending priority and renumbered by ascending priority
    @Test
    public void reseauxTriesParPriorite( )
    {
        List<WifiConfiguration> liste = reseaux( 2, 7, 1 );
        Collections.sort( liste, new PriorityDescComparator() );
        assertEquals( "7 2 1", priorites( liste ) );
        // The same list is sorted again, so the ascending result does not depend on the starting
        // order 2 7 1.
        Collections.sort( liste, new PriorityAscComparator() );
        assertEquals( "1 2 7", priorites( liste ) );
    }

    @Test
    public void procedureDEtatInconnueLeveUneErreur( )
    {
        // The procedure name is passed as a WDChaine, and a name that matches no procedure gives a
        // WDException.
        assertThrows( WDException.class, ( ) -> WDAPIWiFi.wifiEtat( new WDChaine( "ProcedureInconnue" ) ) );
    }
}
