/*
 * Checks two parts of the XML support: the reference numbers that XmlSerializer gives to
 * instances, and how SaxLoader sets the loaded flag of the connection context. The program is
 * started first. One serializer is used for all the reference calls. The shared ConnectionContext
 * singleton then has its flag driven by SaxLoader and restored in finally.
 */
package fr.pcsoft.wdjava.framework.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;
import com.fendenex.android_explorer.wdgen.GWDCPersonne;

import fr.pcsoft.wdjava.framework.hf.ConnectionContext;
import fr.pcsoft.wdjava.framework.hf.xml.SaxLoader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What XML does that no hidden value touches: the charset of the written document and the root tag of the read one
 * are hidden (README), so an instance cannot make the round trip. Left: the references that let an instance be
 * written once however often it is referenced, and the SAX loading of a description.
 */
@RunWith( RobolectricTestRunner.class )
public class XmlSerializerTest
{
    @Test
    public void referencesEtChargementSax( )
    {
        Programme.demarrer();
        XmlSerializer serializer = new XmlSerializer();
        GWDCPersonne a = new GWDCPersonne();
        GWDCPersonne b = new GWDCPersonne();
        // References are numbered from "0" in the order of first registration. Registering an
        // instance again returns its first number whatever the boolean is, so a stays "0" and b
        // stays "1".
        assertEquals( "0", serializer.registerReference( a, false ) );
        assertEquals( "1", serializer.registerReference( b, true ) );
        assertEquals( "0", serializer.registerReference( a, true ) );
        // After reset the numbering starts again, so b, which had "1", now gets "0".
        serializer.reset();
        assertEquals( "0", serializer.registerReference( b, false ) );

        ConnectionContext contexte = ConnectionContext.getInstance();
        boolean avant = contexte.isAnalysisLoaded();
        try
        {
            // A well-formed document sets the loaded flag. The truncated document and a null
            // stream both leave it cleared.
            SaxLoader.loadStream( contexte, new ByteArrayInputStream( "<a><b x=\"1\"/></a>".getBytes( StandardCharsets.UTF_8 ) ) );
            assertTrue( contexte.isAnalysisLoaded() );
            SaxLoader.loadStream( contexte, new ByteArrayInputStream( "<a><b>".getBytes( StandardCharsets.UTF_8 ) ) );
            assertFalse( contexte.isAnalysisLoaded() );
            SaxLoader.loadStream( contexte, null );
            assertFalse( contexte.isAnalysisLoaded() );
        }
        finally
        {
            // ConnectionContext.getInstance is process-wide state, so the flag is put back for the
            // tests that run later.
            contexte.setLoaded( avant );
        }
    }
}
