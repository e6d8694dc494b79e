/*
 * Builds the eight bundles directly and checks that each has keys and that every key maps to a
 * String, without reading what the texts say.
 */
package fr.pcsoft.wdjava.framework.ressource.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ListResourceBundle;

import org.junit.Test;

/**
 * The eight message bundles load and give a text for each of their keys. WDMSG reads them by hidden names, and their
 * keys and texts are hidden (README): what each text says is not tested.
 */
public class WDResTest
{
    @Test
    public void chaqueSacSeCharge( )
    {
        ListResourceBundle[] sacs = { new WDResFct_en(), new WDResIHM_en(), new WDResIHM_fr(), new WDResProp_en(),
                new WDResProp_fr(), new WDResType_en(), new WDResType_fr(), new WDResVar_en() };
        for( ListResourceBundle sac : sacs )
        {
            // Checked first because an empty bundle would pass the inner loop without any
            // assertion.
            assertFalse( sac.keySet().isEmpty() );
            for( String cle : sac.keySet() )
                assertTrue( sac.getObject( cle ) instanceof String );
        }
    }
}
