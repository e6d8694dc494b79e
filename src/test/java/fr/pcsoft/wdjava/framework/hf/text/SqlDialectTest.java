/*
 * Checks the statements that SqlDialect and ProjectSqlDialect build from one HFStructure, and two
 * strings from TextSerializer. Keywords are never compared: dansLOrdre only checks that the given
 * fragments appear in order. The fixture is rebuilt before each test. It holds an identifier, two
 * texts of length 50 and 300 with defaults, an integer, and a key "cle" on nom and age.
 */
package fr.pcsoft.wdjava.framework.hf.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.hf.Colonne;
import fr.pcsoft.wdjava.framework.hf.HFStructure;

import org.junit.Before;
import org.junit.Test;

/**
 * The statements that the dialects build for a described file. Their SQL keywords are hidden (see the README): what is
 * checked is what the description gives them, the names, sizes, default values and keys, and their order.
 */
public class SqlDialectTest
{
    private HFStructure client;

    @Before
    public void decrire( )
    {
        client = new HFStructure( "client" );
        Colonne id = new Colonne( "id", 24 );
        id._ajouterInternalIndexComme( true );
        client.addItem( id );
        Colonne nom = new Colonne( "nom", 2 );
        nom.setLength( 50 );
        nom.setValeurParDefaut( new WDChaine( "inconnu" ) );
        client.addItem( nom );
        Colonne notes = new Colonne( "notes", 2 );
        notes.setLength( 300 );
        notes.setValeurParDefaut( new WDChaine( "vide" ) );
        client.addItem( notes );
        client.addItem( new Colonne( "age", 5 ) );
        Colonne cle = new Colonne( "cle", 2 );
        // The tab separates the items of the key, so cle covers nom and then age.
        cle._a_secondaryIndex( "nom\tage" );
        client.addItem( cle );
    }

    /**
     * Each fragment is searched from one past the previous match, so repeated fragments need later
     * occurrences. Example: in "a b a", the fragments "a","a" are found at 0 and then 4.
     */
    private static void dansLOrdre( String texte, String... parties )
    {
        int position = -1;
        for( String partie : parties )
        {
            int suivante = texte.indexOf( partie, position + 1 );
            // indexOf gives -1 for a missing fragment, and -1 is never above the previous
            // position, so a missing fragment fails as well.
            assertTrue( partie + " after " + position + " in " + texte, suivante > position );
            position = suivante;
        }
    }

    // one statement holds the columns, then the keys; a text over 256 characters has neither size nor default
    @Test
    public void tableDecriteParSqlDialect( )
    {
        String[] ordres = new SqlDialect().listNames( client );
        assertEquals( 1, ordres.length );
        // The trailing spaces in "id " and "nom " match column definitions, not other words. The
        // keys come after the columns in the same statement: id, then cle with nom and age.
        dansLOrdre( ordres[ 0 ], "client", "id ", "nom ", "50", "'inconnu'", "notes ", "age", "id", "cle", "nom", "age" );
        // notes is 300 long, which is over 256, so SqlDialect writes neither its size nor its
        // default "vide".
        assertFalse( ordres[ 0 ].contains( "300" ) );
        assertFalse( ordres[ 0 ].contains( "vide" ) );
    }

    // the table, then one statement per key, as the SQLite connector builds them
    @Test
    public void tableDecriteParProjectSqlDialect( )
    {
        String[] ordres = new ProjectSqlDialect().listNames( client );
        assertEquals( 3, ordres.length );
        // Unlike SqlDialect, this dialect keeps the default 'vide' of the long column and puts
        // each key in its own statement.
        dansLOrdre( ordres[ 0 ], "client", "id ", "nom ", "'inconnu'", "notes ", "'vide'", "age" );
        dansLOrdre( ordres[ 1 ], "client", "id" );
        dansLOrdre( ordres[ 2 ], "cle", "client", "nom", "age" );
    }

    // the serializer lists the items of the records and reads a limited number of them
    @Test
    public void texteDesEnregistrements( )
    {
        TextSerializer texte = new TextSerializer();
        // The description starts with a space and lists every item in the order declared, the key
        // included.
        dansLOrdre( texte.describeParams( client ), " ", "id", "nom", "notes", "age", "cle" );
        // formatLocation keeps its arguments in the order given, with the count 10 last.
        dansLOrdre( texte.formatLocation( "id, nom", "client", " j", " w", 10 ), "id, nom", "client", " j", " w", "10" );
    }
}
