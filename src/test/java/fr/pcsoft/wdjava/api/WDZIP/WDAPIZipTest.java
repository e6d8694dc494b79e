/*
 * Runs the zip functions against real files in a temporary folder. Each test creates or opens an
 * archive under a name, then adds, lists, searches, extracts, renames and deletes entries through
 * that name, and closes it with zipFerme. The name is the state shared between calls: zipExiste
 * reports it after zipCree and no longer after zipFerme. A result of 0 means success. Each failure
 * checked here returns a nonzero code and raises an error on the calling context.
 */
package fr.pcsoft.wdjava.api.WDZIP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class WDAPIZipTest
{
    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    private String racine;

    /**
     * Runs before each test. The TemporaryFolder rule gives every test a fresh folder, so racine
     * never holds files left by another test.
     */
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
        racine = dossier.getRoot().getPath();
    }

    /**
     * Writes contenu as UTF-8 under racine and returns the full path, which is the form the zip
     * functions take. It creates missing parent directories first, so a nested path such as
     * rep/sous/e.txt can be written in one call.
     */
    private String fichier( String chemin, String contenu ) throws IOException
    {
        File f = new File( racine, chemin );
        f.getParentFile().mkdirs();
        Files.write( f.toPath(), contenu.getBytes( StandardCharsets.UTF_8 ) );
        return f.getPath();
    }

    /**
     * Reads an extracted file back, with its path relative to racine.
     */
    private String lire( String chemin ) throws IOException
    {
        return new String( Files.readAllBytes( new File( racine, chemin ).toPath() ), StandardCharsets.UTF_8 );
    }

    @Test
    public void archive( ) throws IOException
    {
        String a = fichier( "a.txt", "abc" );
        String b = fichier( "liste/b.txt", "defgh" );
        String c = fichier( "liste/c.txt", "ij" );
        fichier( "rep/d.txt", "klm" );
        fichier( "rep/sous/e.txt", "nopq" );
        String zip = racine + "/archive.zip";

        assertEquals( 0, WDAPIZip.zipCree( "Z", zip ).getInt() );
        assertTrue( WDAPIZip.zipExiste( "Z" ).getBoolean() );
        // a file by its name alone, a list with full paths, a directory relative to itself
        assertEquals( 0, WDAPIZip.zipAjouteFichier( "Z", a, new WDEntier( 0 ) ).getInt() );
        assertEquals( 0, WDAPIZip.zipAjouteListeFichier( "Z", b + "," + c ).getInt() );
        assertEquals( 0, WDAPIZip.zipAjouteRepertoire( "Z", racine + "/rep", true, new WDEntier( 16 ) ).getInt() );
        assertEquals( 6, WDAPIZip.zipNbFichier( "Z" ).getInt() );
        String[] liste = WDAPIZip.zipListeFichier( "Z" ).getString().split( "\r\n" );
        assertEquals( "a.txt", liste[0] );
        // The list entry is b's full path without its leading slash, so entries added by path keep
        // the whole directory tree.
        assertEquals( b.substring( 1 ), liste[1] );
        // The sum of all five contents: 3 + 5 + 2 + 3 + 4 = 17.
        assertEquals( 17, WDAPIZip.zipTaille( "Z" ).getLong() );
        // The entry path is relative to the added directory rep, so its subdirectory is kept.
        assertEquals( 4, WDAPIZip.zipTailleFichier( "Z", new WDChaine( "sous/e.txt" ) ).getLong() );
        // Entries are indexed from 0, so index 0 is a.txt with its 3 bytes.
        assertEquals( 3, WDAPIZip.zipTailleFichier( "Z", new WDEntier( 0 ) ).getLong() );
        // "D.TXT" finds d.txt, so the lookup by name here ignores case. The info string starts
        // with the name and the size, separated by tabs.
        assertTrue( WDAPIZip.zipInfoFichier( "Z", new WDChaine( "D.TXT" ) ).getString().startsWith( "d.txt\t3\t" ) );

        // With false, "*E.txt" matches sous/e.txt regardless of case. The default call below does
        // not, and returns -1.
        int e = WDAPIZip.zipChercheFichier( "Z", "*E.txt", false ).getInt();
        assertEquals( "sous/e.txt", WDAPIZip.zipExtraitChemin( "Z", e ).getString() );
        assertEquals( -1, WDAPIZip.zipChercheFichier( "Z", "*E.txt" ).getInt() );
        assertEquals( 1, WDAPIZip.zipChercheFichier( "Z", "*.txt", true, 2 ).getInt() );

        // Extraction rebuilds the entry path under the target, giving x1/sous/e.txt.
        assertEquals( 0, WDAPIZip.zipExtraitFichier( "Z", new WDChaine( "sous/e.txt" ), new WDChaine( racine + "/x1" ) ).getInt() );
        assertEquals( "nopq", lire( "x1/sous/e.txt" ) );
        assertEquals( 0, WDAPIZip.zipExtraitListeFichier( "Z", "a.txt,d.txt", new WDChaine( racine + "/x2" ) ).getInt() );
        assertEquals( "klm", lire( "x2/d.txt" ) );
        assertEquals( 0, WDAPIZip.zipExtraitTout( "Z", new WDChaine( racine + "/x3" ) ).getInt() );
        assertEquals( "abc", lire( "x3/a.txt" ) );
        // c is an absolute path, so its entry recreates that whole tree under x3.
        assertEquals( "ij", lire( "x3" + c ) );
        assertEquals( "nopq", lire( "x3/sous/e.txt" ) );

        assertEquals( 0, WDAPIZip.zipChangeChemin( "Z", new WDChaine( "a.txt" ), "doc/a.txt" ).getInt() );
        assertEquals( "doc/a.txt", WDAPIZip.zipExtraitChemin( "Z", 0 ).getString() );
        assertEquals( 0, WDAPIZip.zipSupprimeFichier( "Z", new WDEntier( 0 ) ).getInt() );
        assertEquals( 0, WDAPIZip.zipSupprimeListeFichier( "Z", "d.txt,sous/e.txt" ).getInt() );
        // Six entries, minus index 0 and the two listed names, leaves 3.
        assertEquals( 3, WDAPIZip.zipNbFichier( "Z" ).getInt() );

        WDAPIZip.zipFerme( "Z" );
        assertFalse( WDAPIZip.zipExiste( "Z" ).getBoolean() );
        // Reopening under another name shows that the changes reached the file: entry 0 is now b's
        // path, because a.txt was deleted.
        assertEquals( 0, WDAPIZip.zipOuvre( "Y", zip ).getInt() );
        assertEquals( b.substring( 1 ), WDAPIZip.zipExtraitChemin( "Y", 0 ).getString() );
        assertEquals( 0, WDAPIZip.zipSupprimeTout( "Y" ).getInt() );
        assertEquals( 0, WDAPIZip.zipNbFichier( "Y" ).getInt() );
        WDAPIZip.zipFerme( "Y" );
    }

    @Test
    public void archiveOuEntreeAbsente( ) throws IOException
    {
        // A missing archive returns 1, flags the error on the context and leaves the name
        // unregistered.
        assertEquals( 1, WDAPIZip.zipOuvre( "A", racine + "/absente.zip", 1 ).getInt() );
        assertTrue( WDAppelContexte.getContexte().isErreurDetectee( true ) );
        assertFalse( WDAPIZip.zipExiste( "A" ).getBoolean() );

        WDAPIZip.zipCree( "Z", racine + "/z.zip" );
        WDAPIZip.zipAjouteFichier( "Z", fichier( "a.txt", "abc" ), new WDEntier( 0 ) );
        assertEquals( 1, WDAPIZip.zipExtraitFichier( "Z", new WDChaine( "b.txt" ), new WDChaine( racine ) ).getInt() );
        assertTrue( WDAppelContexte.getContexte().isErreurDetectee( true ) );
        // One of the two names is absent, so the call returns 1. The count of 1 checked below
        // shows that a.txt is still there.
        assertEquals( 1, WDAPIZip.zipSupprimeListeFichier( "Z", "a.txt,b.txt" ).getInt() );
        assertEquals( 1, WDAPIZip.zipChangeChemin( "Z", new WDEntier( 1 ), "c.txt" ).getInt() );
        assertEquals( 1, WDAPIZip.zipAjouteFichier( "Z", racine + "/b.txt" ).getInt() );
        assertEquals( 1, WDAPIZip.zipNbFichier( "Z" ).getInt() );
        // Index 1 is past the only entry, so the call gives an empty path and raises an error.
        assertEquals( "", WDAPIZip.zipExtraitChemin( "Z", 1 ).getString() );
        assertTrue( WDAppelContexte.getContexte().isErreurDetectee( true ) );
        WDAPIZip.zipFerme( "Z" );

        // a file that is no archive is refused, and its name stays free for the next opening
        assertEquals( 3, WDAPIZip.zipOuvre( "B", fichier( "pas.zip", "abc" ) ).getInt() );
        assertEquals( 0, WDAPIZip.zipOuvre( "B", racine + "/z.zip" ).getInt() );
        WDAPIZip.zipFerme( "B" );
    }
}
