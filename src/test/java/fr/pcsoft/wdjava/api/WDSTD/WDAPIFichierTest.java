package fr.pcsoft.wdjava.api.WDSTD;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.api.WDVM.WDAPIChaine;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * fRep as the explorer window lists a directory: a pattern starts the listing, "" continues it, "" ends it.
 */
@RunWith( RobolectricTestRunner.class )
public class WDAPIFichierTest
{
    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    @BeforeClass
    public static void projet( )
    {
        // FileUtils reads the project's directory when it loads
        if( WDProjet.getInstance() == null )
        {
            new WDProjet()
            {
                @Override
                public String getNom( )
                {
                    return "Test";
                }

                @Override
                public String getRepertoireApplication( )
                {
                    return System.getProperty( "java.io.tmpdir" );
                }
            };
        }
    }

    private String remplir( ) throws IOException
    {
        dossier.newFolder( "b" );
        dossier.newFolder( "a" );
        dossier.newFolder( "c.d" );
        dossier.newFile( "x.txt" );
        dossier.newFile( "y" );
        return dossier.getRoot().getPath() + "/";
    }

    private static List<String> lister( String premier, int attribut )
    {
        List<String> noms = new ArrayList<String>();
        String nom = WDAPIFichier.fRep( premier, attribut ).getString();
        while( !nom.equals( "" ) )
        {
            noms.add( nom );
            nom = WDAPIFichier.fRep( "", attribut ).getString();
        }
        Collections.sort( noms );
        return noms;
    }

    @Test
    public void fRepListeLesRepertoiresPuisLesFichiers( ) throws IOException
    {
        String chemin = remplir();
        assertEquals( Arrays.asList( "a", "b", "c.d" ), lister( chemin + "*.*", 55 ) );
        assertEquals( "", WDAPIFichier.fRep( "", 55 ).getString() );
        assertEquals( Arrays.asList( "x.txt", "y" ), lister( chemin + "*.*", 39 ) );
        assertEquals( "", WDAPIFichier.fRep( "", 39 ).getString() );
    }

    @Test
    public void fRepSuitLeMasqueOuLeNomDonne( ) throws IOException
    {
        String chemin = remplir();
        assertEquals( Arrays.asList( "y" ), lister( chemin + "y.*", 39 ) );
        assertEquals( Arrays.asList( "c.d" ), lister( chemin + "?.?", 55 ) );
        assertEquals( Arrays.asList( "a" ), lister( chemin + "a", 55 ) );
        assertEquals( Arrays.asList(), lister( chemin + "a", 39 ) );
    }

    @Test
    public void completeRepDonneLeCheminDuSousRepertoireAParcourir( ) throws IOException
    {
        // the window's step into a directory: completeRep(parent) + completeRep(name), then "*.*"
        String racine = dossier.getRoot().getPath();
        dossier.newFolder( "a", "e" );
        String chemin = WDAPIChaine.completeRep( racine ).getString() + WDAPIChaine.completeRep( "a" ).getString();
        assertEquals( racine + "/a/", chemin );
        assertEquals( chemin, WDAPIChaine.completeRep( chemin ).getString() );
        assertEquals( Arrays.asList( "e" ), lister( chemin + "*.*", 55 ) );
    }

    @Test( expected = WDException.class )
    public void fRepRefuseUnAutreAttribut( ) throws IOException
    {
        WDAPIFichier.fRep( remplir() + "*.*", 16 );
    }
}
