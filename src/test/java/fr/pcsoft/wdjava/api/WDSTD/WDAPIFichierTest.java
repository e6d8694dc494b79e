/*
 * Tests fRep the way the explorer window lists a directory, then the FileUtils file helpers, all
 * inside a fresh temporary folder. remplir builds three directories and two files. lister calls
 * fRep once with a pattern and then with "" until it gets "", and sorts the names it collects. In
 * these tests, attribute 55 returns the directories, 39 returns the files, and 16 is refused. The
 * remaining tests create, rename, move, compare, delete, size and date files, and check that the
 * calls that fail throw ResourceException while leaving the files in place.
 */
package fr.pcsoft.wdjava.api.WDSTD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.api.WDVM.WDAPIChaine;
import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.framework.exception.ResourceException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * fRep as the explorer window lists a directory: a pattern starts the listing, "" continues it, "" ends it. Then the
 * file functions of FileUtils on "/" paths (opening a file by handle meets a hidden mode, see the README).
 */
@RunWith( RobolectricTestRunner.class )
public class WDAPIFichierTest
{
    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    @Before
    public void demarrer( )
    {
        // The program is started before every test, and JUnit gives every test a new empty
        // temporary folder.
        Programme.demarrer();
    }

    private String remplir( ) throws IOException
    {
        dossier.newFolder( "b" );
        dossier.newFolder( "a" );
        // A directory whose name has a dot must still be listed as a directory; the pattern "?.?"
        // matches it later.
        dossier.newFolder( "c.d" );
        dossier.newFile( "x.txt" );
        dossier.newFile( "y" );
        // The trailing "/" lets a caller append a pattern or a name directly.
        return dossier.getRoot().getPath() + "/";
    }

    private static List<String> lister( String premier, int attribut )
    {
        List<String> noms = new ArrayList<String>();
        // The call with a pattern starts a new listing; each later call with "" continues it.
        String nom = WDAPIFichier.fRep( premier, attribut ).getString();
        // "" ends the listing. A listing that finds nothing returns "" on the first call and gives
        // an empty list.
        while( !nom.equals( "" ) )
        {
            noms.add( nom );
            nom = WDAPIFichier.fRep( "", attribut ).getString();
        }
        // Sorted because the order fRep returns is not what these tests check.
        Collections.sort( noms );
        return noms;
    }

    @Test
    public void fRepListeLesRepertoiresPuisLesFichiers( ) throws IOException
    {
        String chemin = remplir();
        assertEquals( Arrays.asList( "a", "b", "c.d" ), lister( chemin + "*.*", 55 ) );
        // Once a listing has ended, a further "" call still returns "".
        assertEquals( "", WDAPIFichier.fRep( "", 55 ).getString() );
        assertEquals( Arrays.asList( "x.txt", "y" ), lister( chemin + "*.*", 39 ) );
        assertEquals( "", WDAPIFichier.fRep( "", 39 ).getString() );
    }

    @Test
    public void fRepSuitLeMasqueOuLeNomDonne( ) throws IOException
    {
        String chemin = remplir();
        // "y.*" matches "y", which has no extension, just as "*.*" matches it in the listing of
        // files.
        assertEquals( Arrays.asList( "y" ), lister( chemin + "y.*", 39 ) );
        // "?.?" means one character, a dot, then one character. Of a, b and c.d, only c.d matches.
        assertEquals( Arrays.asList( "c.d" ), lister( chemin + "?.?", 55 ) );
        assertEquals( Arrays.asList( "a" ), lister( chemin + "a", 55 ) );
        // "a" names a directory, so with attribute 39 (files) nothing is returned.
        assertEquals( Arrays.asList(), lister( chemin + "a", 39 ) );
    }

    @Test
    public void completeRepDonneLeCheminDuSousRepertoireAParcourir( ) throws IOException
    {
        // the window's step into a directory: completeRep(parent) + completeRep(name), then "*.*"
        String racine = dossier.getRoot().getPath();
        dossier.newFolder( "a", "e" );
        // completeRep adds a "/" only where one is missing, giving racine + "/" and then "a/", so
        // racine + "/a/" in all.
        String chemin = WDAPIChaine.completeRep( racine ).getString() + WDAPIChaine.completeRep( "a" ).getString();
        assertEquals( racine + "/a/", chemin );
        // A path that already ends with "/" comes back unchanged.
        assertEquals( chemin, WDAPIChaine.completeRep( chemin ).getString() );
        assertEquals( Arrays.asList( "e" ), lister( chemin + "*.*", 55 ) );
    }

    @Test( expected = WDException.class )
    public void fRepRefuseUnAutreAttribut( ) throws IOException
    {
        // 16 is neither 55 nor 39, and fRep throws for it.
        WDAPIFichier.fRep( remplir() + "*.*", 16 );
    }

    private String ecrire( String nom, String contenu ) throws IOException
    {
        File f = new File( dossier.getRoot(), nom );
        // The contents are ASCII, so the byte counts equal the character counts. For example,
        // "abc" is the 3 bytes that getFileSize reports below.
        Files.write( f.toPath(), contenu.getBytes() );
        return f.getPath();
    }

    // create directories, rename, copy, move, compare and delete files
    @Test
    public void fichiersEtRepertoires( ) throws Exception
    {
        String r = dossier.getRoot().getPath();
        // d and e are both created in one call.
        assertTrue( FileUtils.createDirectory( r + "/d/e" ) );
        assertTrue( FileUtils.isExistingDirectory( r + "/d/e" ) );
        String a = ecrire( "d/a.txt", "abc" );
        assertTrue( FileUtils.renameFile( a, r + "/d/b.txt" ) );
        assertFalse( FileUtils.isExistingFile( a ) );
        // With false as the last argument the source stays, because b.txt is compared right after;
        // with true at the next call the source is removed.
        FileUtils.moveFiles( r + "/d/b.txt", r + "/d/e/c.txt", 0, true, false );
        assertEquals( 0, FileUtils.compareFiles( r + "/d/b.txt", r + "/d/e/c.txt" ) );
        // The directory m does not exist yet, and the move still lands in m/c.txt.
        FileUtils.moveFiles( r + "/d/e/c.txt", r + "/m/c.txt", 0, true, true );
        assertFalse( FileUtils.isExistingFile( r + "/d/e/c.txt" ) );
        assertArrayEquals( "abc".getBytes(), FileUtils.readFileBytes( r + "/m/c.txt" ) );
        ecrire( "m/c.txt", "abd" );
        // 1 means both files exist but differ: "abc" against "abd".
        assertEquals( 1, FileUtils.compareFiles( r + "/d/b.txt", r + "/m/c.txt" ) );
        // -1 when the first file is missing, -2 when the second one is.
        assertEquals( -1, FileUtils.compareFiles( r + "/x", r + "/m/c.txt" ) );
        assertEquals( -2, FileUtils.compareFiles( r + "/d/b.txt", r + "/x" ) );
        assertEquals( 3, FileUtils.getFileSize( r + "/m/c.txt" ) );
        assertFalse( FileUtils.isReadOnly( r + "/m/c.txt" ) );
        // The pattern deletes every .txt file in m.
        assertTrue( FileUtils.deleteFiles( r + "/m/*.txt", 0 ) );
        assertFalse( FileUtils.isExistingFile( r + "/m/c.txt" ) );
        assertTrue( FileUtils.deleteFiles( r + "/d/b.txt", 0 ) );
        // d still holds the empty directory e, and the call with 1 removes d and e together.
        assertTrue( FileUtils.removeFile( r + "/d", 1 ) );
        assertFalse( FileUtils.isExistingDirectory( r + "/d" ) );
    }

    @Test
    public void erreursDeFichier( ) throws IOException
    {
        String r = dossier.getRoot().getPath();
        String a = ecrire( "a.txt", "a" );
        String b = ecrire( "b.txt", "b" );
        // Two cases: the target already exists, or the source is missing. Each case must throw and
        // leave b in place.
        for( String[] appel : new String[][] { { a, b }, { r + "/x", b } } )
        {
            try
            {
                FileUtils.renameFile( appel[0], appel[1] );
                // An AssertionError is not caught by the ResourceException handler, so it fails
                // the test.
                throw new AssertionError( appel[0] );
            }
            catch( ResourceException e )
            {
                assertTrue( FileUtils.isExistingFile( b ) );
            }
        }
        try
        {
            // Deleting a missing file throws rather than returning false, and the existing file a
            // is not touched.
            FileUtils.deleteFiles( r + "/x", 0 );
            throw new AssertionError();
        }
        catch( ResourceException e )
        {
            assertTrue( FileUtils.isExistingFile( a ) );
        }
        // a file that cannot take its place in the target is not moved, and the move says so
        dossier.newFolder( "m", "a.txt" );
        // m/a.txt is a directory that is not empty, so the file a.txt cannot take its place.
        ecrire( "m/a.txt/f", "f" );
        try
        {
            FileUtils.moveFiles( a, r + "/m", 0, true, true );
            throw new AssertionError( a );
        }
        catch( ResourceException e )
        {
            assertTrue( FileUtils.isExistingFile( a ) );
        }
    }

    @Test
    public void tailleEtListeDUnRepertoire( ) throws Exception
    {
        String r = dossier.getRoot().getPath();
        dossier.newFolder( "d", "e" );
        ecrire( "d/a.txt", "12" );
        ecrire( "d/e/b.txt", "12345" );
        assertEquals( 7, FileUtils.getDirectorySize( r + "/d", true, false ) );
        assertEquals( 2, FileUtils.getDirectorySize( r + "/d", false, false ) );
        // the separator of a list is hidden: a single entry
        assertEquals( r + "/d/e/b.txt", FileUtils.listFilesRecursive( r + "/d/e", 0 ) );
    }

    @Test
    public void dateEtHeureDUnFichier( ) throws IOException
    {
        String a = ecrire( "a.txt", "a" );
        // Called with a value, these functions set the file's date and time, which is read back
        // from lastModified. "20200102" and "101112" give 2020, month 0 (Calendar months start at
        // 0), day 2, 10:11:12.
        FileUtils.getFileDate( a, "20200102", 0 );
        FileUtils.getFileTime( a, "101112", 0 );
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis( new File( a ).lastModified() );
        assertEquals( Arrays.asList( 2020, 0, 2, 10, 11, 12 ), Arrays.asList( c.get( Calendar.YEAR ), c.get( Calendar.MONTH ),
                c.get( Calendar.DAY_OF_MONTH ), c.get( Calendar.HOUR_OF_DAY ), c.get( Calendar.MINUTE ), c.get( Calendar.SECOND ) ) );
        // "20210304050607" sets both at once: 2021, month index 2, day 4, 05:06:07.
        FileUtils.getFileDateTime( a, "20210304050607", 0 );
        c.setTimeInMillis( new File( a ).lastModified() );
        assertEquals( Arrays.asList( 2021, 2, 4, 5, 6, 7 ), Arrays.asList( c.get( Calendar.YEAR ), c.get( Calendar.MONTH ),
                c.get( Calendar.DAY_OF_MONTH ), c.get( Calendar.HOUR_OF_DAY ), c.get( Calendar.MINUTE ), c.get( Calendar.SECOND ) ) );
    }

    @Test
    public void fExtraitRessourceCopieLImageDuProjet( ) throws IOException
    {
        String cible = dossier.getRoot().getPath() + "/img/fichier.png";
        // The resource is named by its project path. The directory img does not exist yet and is
        // created for the target.
        assertTrue( WDAPIFichier.fExtraitRessource( "D:\\WXSpooler\\Exemples\\Android Explorer\\imgFichier.png", cible ).getBoolean() );
        byte[] png = Files.readAllBytes( new File( cible ).toPath() );
        // Bytes 1 to 3 of the PNG signature spell "PNG", which shows that the resource's bytes
        // were copied.
        assertEquals( "PNG", new String( png, 1, 3 ) );
        // An unknown resource returns false and records an error in the context, which the next
        // line checks.
        assertFalse( WDAPIFichier.fExtraitRessource( "inconnue.png", cible ).getBoolean() );
        assertTrue( WDAppelContexte.getContexte().isErreurDetectee( true ) );
    }
}
