/*
 * Checks ContactHelper end to end. The fields of WDStructContact are written into, read from and
 * removed from a ContentProvider registered under the contacts authority, and the provider
 * operations recorded by path are compared after each call. EnDehors tells whether the last load
 * or search found no contact. A second test checks the intents sent to the contacts application.
 * For edit and pick, the result comes from a task posted on the main looper, which runs while the
 * helper waits, and the boolean returned follows RESULT_OK or RESULT_CANCELED.
 */
package fr.pcsoft.wdjava.framework.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Contacts through Android's contacts provider, and through the contacts application for viewing, editing and
 * picking one. The column names, selections and the newer contacts URIs are hidden strings (see the README): the
 * tests check the provider's operations and the activities, not the values read by column.
 */
@RunWith( RobolectricTestRunner.class )
public class ContactHelperTest
{
    /**
     * Stands for the system's contacts provider. It keeps only its contacts' ids: every column of a contact's row
     * holds its id. It records each operation with its path (and its arguments for a query).
     */
    public static class Fournisseur extends ContentProvider
    {
        /**
         * Each entry is the operation name and the path, with a query's arguments added, separated
         * by commas.
         */
        final List<String> operations = new ArrayList<String>();
        /**
         * Ids of existing contacts, kept sorted so a query returns rows in id order.
         */
        final TreeSet<Long> contacts = new TreeSet<Long>();
        /**
         * The last id handed out by insert, whatever the path.
         */
        long dernierId = 0;

        @Override
        public boolean onCreate( )
        {
            return true;
        }

        @Override
        public Cursor query( Uri uri, String[] projection, String selection, String[] args, String ordre )
        {
            operations.add( "query " + uri.getPath() + ( args == null ? "" : " " + String.join( ",", args ) ) );
            // Without a projection the cursor has a single _ID column.
            MatrixCursor c = new MatrixCursor( projection != null ? projection : new String[] { BaseColumns._ID } );
            String chemin = uri.getPath();
            for( Long id : contacts )
            {
                // Only the contacts list and one contact's path return rows; any other path, or an
                // id not present, gives an empty cursor. The selection is ignored, so a search
                // returns every contact.
                if( chemin.equals( "/people" ) || chemin.equals( "/people/" + id ) )
                {
                    Object[] ligne = new Object[c.getColumnCount()];
                    java.util.Arrays.fill( ligne, id );
                    c.addRow( ligne );
                }
            }
            return c;
        }

        @Override
        public Uri insert( Uri uri, ContentValues valeurs )
        {
            operations.add( "insert " + uri.getPath() );
            // Only an insert on /people creates a contact, but every insert takes a new id: the
            // first contact gets 1, and its two phone rows get 2 and 3.
            if( uri.getPath().equals( "/people" ) )
                contacts.add( dernierId + 1 );
            return ContentUris.withAppendedId( uri, ++dernierId );
        }

        @Override
        public int update( Uri uri, ContentValues valeurs, String selection, String[] args )
        {
            operations.add( "update " + uri.getPath() );
            // Reports one row changed only when the id at the end of the URI is a known contact.
            return contacts.contains( ContentUris.parseId( uri ) ) ? 1 : 0;
        }

        @Override
        public int delete( Uri uri, String selection, String[] args )
        {
            operations.add( "delete " + uri.getPath() );
            // A contact is removed only by a delete on /people with its id as first argument; a
            // delete on any other path reports 0.
            return uri.getPath().equals( "/people" ) && contacts.remove( Long.valueOf( args[0] ) ) ? 1 : 0;
        }

        @Override
        public String getType( Uri uri )
        {
            return null;
        }
    }

    private Activity activite;
    private Fournisseur fournisseur;

    @Before
    public void demarrer( )
    {
        activite = Programme.demarrer();
        // The provider is registered under the contacts authority so that the helper's requests
        // reach it.
        fournisseur = Robolectric.setupContentProvider( Fournisseur.class, "contacts" );
        // WDStructContact is static, so it is set up again before each test.
        WDStructContact.init();
    }

    private List<String> operations( )
    {
        // Returns the operations recorded since the last call and clears them, so each check sees
        // only the calls of the step just before it.
        List<String> ops = new ArrayList<String>( fournisseur.operations );
        fournisseur.operations.clear();
        return ops;
    }

    // create, load, search, update and delete a contact through the provider
    @Test
    public void contactDansLeFournisseur( ) throws Exception
    {
        WDStructContact.Nom.setValeur( "Dupont" );
        WDStructContact.Prenom.setValeur( "Anne" );
        WDStructContact.TelephoneMobile.setValeur( "0601" );
        WDStructContact.TelephoneBureau.setValeur( "0102" );
        WDStructContact.AdresseDomicile.setValeur( "1 rue Haute" );
        WDStructContact.Email.ajouterElement( new WDChaine( "anne@localhost" ) );
        WDStructContact.Societe.setValeur( "Fendenex" );
        ContactHelper.createContact();
        // (the default group is looked up once)
        List<String> ops = operations();
        // The default group query is dropped so the expected list does not depend on where it
        // falls.
        ops.remove( "query /groups" );
        assertEquals( List.of( "insert /people", "insert /phones", "insert /phones", "insert /people/1//contact_methods",
                "insert /people/1//contact_methods", "insert /organizations" ), ops );

        ContactHelper.loadContact( 1 );
        // EnDehors false means the load found the contact.
        assertFalse( WDStructContact.EnDehors.getBoolean() );
        assertEquals( "query /people/1", operations().get( 0 ) );

        // a search by name, then the first contact found
        ContactHelper.searchContacts( new WDObjet[] { new WDChaine( "Dupont" ), new WDEntier( 1 ) }, false );
        assertEquals( List.of( "query /people Dupont", "query /people" ), operations().subList( 0, 2 ) );
        assertFalse( WDStructContact.EnDehors.getBoolean() );

        // the contact found is updated: its phones, addresses, e-mails and company are written again
        WDStructContact.TelephoneMobile.setValeur( "0699" );
        ContactHelper.updateContact();
        // The exact list fixes the order: query of the contact, its update, a delete and an insert
        // on phones, then deletes on contact methods and on organizations.
        assertEquals( List.of( "query /people/1", "update /people/1", "delete /phones", "insert /phones", "delete /contact_methods",
                "delete /contact_methods", "delete /organizations" ), operations() );

        ContactHelper.deleteContact();
        // deleteContact deletes on /people, which removes the contact from the provider.
        assertTrue( operations().contains( "delete /people" ) );
        assertTrue( fournisseur.contacts.isEmpty() );
        try
        {
            // The contact is gone, so loading it raises ContactException and sets EnDehors.
            ContactHelper.loadContact( 1 );
            fail();
        }
        catch( ContactException e )
        {
            assertTrue( WDStructContact.EnDehors.getBoolean() );
        }
        try
        {
            ContactHelper.searchContacts( new WDObjet[] { new WDChaine( "Dupont" ), new WDEntier( 1 ) }, false );
            fail();
        }
        catch( ContactException e )
        {
            assertTrue( WDStructContact.EnDehors.getBoolean() );
        }
    }

    // view, edit and pick a contact in the contacts application, whose result comes back to the waiting function
    @Test
    public void contactDansLApplication( ) throws Exception
    {
        ShadowActivity ombre = shadowOf( activite );
        ContactHelper.viewContact( 7 );
        // viewContact starts an activity whose data URI ends with the contact id.
        assertEquals( "7", ombre.getNextStartedActivity().getData().getLastPathSegment() );

        Handler boucle = new Handler( Looper.getMainLooper() );
        int[] demande = new int[1];
        // Posted before editContact so that it runs on the main looper while editContact waits,
        // and answers its activity with RESULT_OK.
        boucle.post( ( ) -> repondre( ombre, demande, Activity.RESULT_OK ) );
        assertTrue( ContactHelper.editContact( 7 ) );
        // The recorded request code is the one editContact started its activity with.
        assertEquals( 4100, demande[0] );

        // the user leaves the list without picking a contact
        boucle.post( ( ) -> repondre( ombre, demande, Activity.RESULT_CANCELED ) );
        // RESULT_CANCELED makes pickContact return false, and pickContact uses a request code of
        // its own.
        assertFalse( ContactHelper.pickContact( false ) );
        assertEquals( 4101, demande[0] );
    }

    // the contacts application ends with this result
    private static void repondre( ShadowActivity ombre, int[] demande, int resultat )
    {
        // Takes the activity started for a result and delivers resultat with its own intent and
        // request code.
        ShadowActivity.IntentForResult lancee = ombre.getNextStartedActivityForResult();
        demande[0] = lancee.requestCode;
        ombre.receiveResult( lancee.intent, resultat, null );
    }
}
