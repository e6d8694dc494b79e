/*
 * Fills every field of the static e-mail state, starts the mail application, and then checks that
 * emailRAZ returns each field to its empty value and the priority to 100. Because the fields are
 * shared statics, this reset is what keeps one e-mail's data out of the next.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import static org.junit.Assert.assertEquals;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDChaine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The e-mail state that generated code fills before it starts the mail application. (The send intent's type, action
 * and extras are hidden strings, see the README.)
 */
@RunWith( RobolectricTestRunner.class )
public class WDAPIEmailTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    @Test
    public void emailRAZVideLEtat( )
    {
        // Recipients are indexed from 1. NbDestinataire and NbAttache are set by hand to match the
        // entries added.
        WDAPIEmail.Destinataire.get( 1 ).setValeur( "a@localhost" );
        WDAPIEmail.NbDestinataire.setValeur( 1 );
        WDAPIEmail.Sujet.setValeur( "Sujet" );
        WDAPIEmail.Message.setValeur( "Texte" );
        WDAPIEmail.Attache.ajouterElement( new WDChaine( "/tmp/a.txt" ) );
        WDAPIEmail.NbAttache.setValeur( 1 );
        // Starting the application first shows that emailRAZ clears the state even after it has
        // been used.
        WDAPIEmail.emailLanceAppli();
        WDAPIEmail.emailRAZ();
        assertEquals( "", WDAPIEmail.Sujet.getString() );
        assertEquals( "", WDAPIEmail.Message.getString() );
        assertEquals( 0, WDAPIEmail.NbDestinataire.getInt() );
        assertEquals( 0, WDAPIEmail.NbAttache.getInt() );
        assertEquals( 0, WDAPIEmail.Attache.getNbElementTotal() );
        assertEquals( "", WDAPIEmail.Destinataire.get( 1 ).getString() );
        // The reset sets the priority to 100, not to 0.
        assertEquals( 100, WDAPIEmail.Priorite.getInt() );
    }
}
