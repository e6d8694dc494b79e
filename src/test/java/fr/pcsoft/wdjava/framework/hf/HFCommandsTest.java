/*
 * Writes records with HFCommands.addRecord into a real SQLite file and reads them back through
 * Android's SQLite API. Each test creates base.db with a client table in a fresh temporary folder.
 * It then registers a WDHF_Connexion named "base" on that path in the shared ConnectionContext,
 * and describes an HFStructure tied to that connection through setExtra. addRecord stores the
 * values currently set on the structure's items. Base errors are kept and read back by
 * getErrorMessage.
 */
package fr.pcsoft.wdjava.framework.hf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Data access over SQLite through HFCommands. The connection (type 17, SQLite) and the data files are described as the
 * analysis describes them: its loader, the providers' names, the SQL that reads records and the query parser meet
 * hidden strings (see the README), so records are added here and the test reads them back from the file.
 */
@RunWith( RobolectricTestRunner.class )
public class HFCommandsTest
{
    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    private File base;
    private WDHF_Connexion connexion;

    @Before
    public void demarrer( )
    {
        Programme.demarrer();
        // A new folder per test gives each test an empty base, so the identifiers always start
        // again at 1.
        base = new File( dossier.getRoot(), "base.db" );
        // The table is created directly and this handle is closed before HFCommands opens the file
        // on its own connection.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase( base, null );
        db.execSQL( "CREATE TABLE client (id INTEGER PRIMARY KEY, nom TEXT, age INTEGER)" );
        db.close();
        // The name "base" is the value that decrire passes to setExtra, which ties each described
        // file to this connection.
        connexion = new WDHF_Connexion( "base", 17 );
        connexion._setSourceConnexion( base.getPath() );
        ConnectionContext.getInstance().addConnexion( connexion );
    }

    // a file with an automatic identifier, a text and an integer, on the connection "base"
    private HFStructure decrire( String nom )
    {
        HFStructure fichier = new HFStructure( nom );
        // ajouter never sets this internally indexed item, so the identifiers 1 and 2 that come
        // back are given by the base.
        Colonne id = new Colonne( "id", 24 );
        id._ajouterInternalIndexComme( true );
        fichier.addItem( id );
        fichier.addItem( new Colonne( "nom", 2 ) );
        fichier.addItem( new Colonne( "age", 5 ) );
        fichier.setExtra( "base" );
        // Registering the structure lets addRecord find it from its logical name alone.
        ConnectionContext.getInstance().addStructure( fichier );
        return fichier;
    }

    private long ajouter( HFStructure fichier, String nom, int age )
    {
        fichier.getRubrique( "nom" ).setValeur( new WDChaine( nom ) );
        fichier.getRubrique( "age" ).setValeur( new WDEntier( age ) );
        // Returns the identifier of the new record, or -1 when the base rejects the insert.
        return HFCommands.addRecord( new WDChaine( fichier.getLogicalName() ), 0 );
    }

    // the first write opens the connection; the base gives the identifiers; values keep their SQL types
    @Test
    public void ajouterPuisFermer( )
    {
        HFStructure client = decrire( "client" );
        assertEquals( 1, ajouter( client, "Dupont", 42 ) );
        assertEquals( 2, ajouter( client, "Martin", 35 ) );
        // Nothing connected explicitly: the first addRecord opened the connection.
        assertTrue( connexion.isConnexionActive() );

        // deconnecte returns true both when it closes the connection and when the connection is
        // already closed.
        assertTrue( connexion.deconnecte() );
        assertFalse( connexion.isConnexionActive() );
        // closing a closed connection
        assertTrue( connexion.deconnecte() );

        // A separate read-only handle opened after the disconnect sees only what was actually
        // written to the file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase( base.getPath(), null, SQLiteDatabase.OPEN_READONLY );
        Cursor lignes = db.rawQuery( "SELECT id, nom, age FROM client ORDER BY id", null );
        StringBuilder lu = new StringBuilder();
        while( lignes.moveToNext() )
        {
            lu.append( lignes.getLong( 0 ) ).append( ' ' ).append( lignes.getString( 1 ) ).append( ' ' )
                .append( lignes.getInt( 2 ) ).append( ';' );
        }
        lignes.close();
        db.close();
        // Each row reads "id name age;", so the expected text shows identifiers 1 and 2 and the
        // ages read back as integers.
        assertEquals( "1 Dupont 42;2 Martin 35;", lu.toString() );
    }

    // an SQL error of the base becomes the last error that getErrorMessage reads
    @Test
    public void erreurSqlLueParGetErrorMessage( )
    {
        HFStructure absente = decrire( "absente" );
        // The table "absente" was never created, so the insert returns -1 and SQLite's message
        // becomes the last error. The first argument of assertTrue prints that message if the
        // check fails.
        assertEquals( -1, ajouter( absente, "Durand", 50 ) );
        assertTrue( HFCommands.getErrorMessage( 1086 ), HFCommands.getErrorMessage( 1086 ).contains( "no such table: absente" ) );
    }
}
