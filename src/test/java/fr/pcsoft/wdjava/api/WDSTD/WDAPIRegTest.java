/*
 * Writes keys into an INI file in a temporary folder, reads them back, and compares the raw file
 * lines. This pins the case rules, value parsing, empty sections and the order of sections and
 * keys.
 */
package fr.pcsoft.wdjava.api.WDSTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class WDAPIRegTest
{
    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    @Test
    public void iniEcritPuisIniLit( ) throws IOException
    {
        // The file does not exist before the first write, and the first `iniEcrit` creates it and
        // returns true.
        String ini = dossier.getRoot().getPath() + "/test.ini";
        assertTrue( WDAPIReg.iniEcrit( "S1", new WDChaine( "cle" ), new WDChaine( "un" ), ini ).getBoolean() );
        WDAPIReg.iniEcrit( "S2", new WDChaine( "cle" ), new WDChaine( "deux" ), ini );
        WDAPIReg.iniEcrit( "S1", new WDChaine( "autre" ), new WDChaine( "a=b" ), ini );
        // "s1"/"CLE" reaches the existing [S1] section and its "cle" key, because names are
        // matched without case. The file then shows the key as "CLE" but keeps the section as
        // "[S1]".
        WDAPIReg.iniEcrit( "s1", new WDChaine( "CLE" ), new WDChaine( "trois" ), ini );
        // With a NULL key and value, only the empty section [S3] is written.
        WDAPIReg.iniEcrit( "S3", WDObjet.NULL, WDObjet.NULL, ini );
        assertEquals( "trois", WDAPIReg.iniLit( "S1", "cle", "", ini ).getString() );
        // The value is everything after the first "=", so "a=b" survives intact.
        assertEquals( "a=b", WDAPIReg.iniLit( "S1", "autre", "", ini ).getString() );
        assertEquals( "deux", WDAPIReg.iniLit( "s2", "Cle", "", ini ).getString() );
        assertEquals( "def", WDAPIReg.iniLit( "S2", "autre", "def", ini ).getString() );
        // A key absent from its section, an empty section, and a missing file all return the
        // default.
        assertEquals( "def", WDAPIReg.iniLit( "S3", "cle", "def", ini ).getString() );
        assertEquals( "def", WDAPIReg.iniLit( "S1", "cle", "def", ini + ".absent" ).getString() );
        // Sections keep the order of first creation, and keys keep the order they were added under
        // their section.
        assertEquals( Arrays.asList( "[S1]", "CLE=trois", "autre=a=b", "[S2]", "cle=deux", "[S3]" ),
                Files.readAllLines( new File( ini ).toPath() ) );
    }
}
