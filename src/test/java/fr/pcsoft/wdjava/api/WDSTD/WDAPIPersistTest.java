/*
 * Saves, reads and deletes named parameters, and checks that they survive recreating the started
 * program. It covers the default returned for an absent parameter, deleting one name, and deleting
 * all names at once.
 */
package fr.pcsoft.wdjava.api.WDSTD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class WDAPIPersistTest
{
    @Test
    public void parametreSauveDureApresUnRedemarrage( )
    {
        Programme.demarrer();
        // Before any save, the given default comes back.
        assertEquals( "def", WDAPIPersist.chargeParametre( "p", "def" ).getString() );
        WDAPIPersist.sauveParametre( "p", "valeur\0reste" );
        WDAPIPersist.sauveParametre( "q", "autre" );
        // Values must still be readable after the program is recreated. Only "valeur" is read
        // back, so the saved text stops at the NUL character.
        Programme.demarrer().recreate();
        assertEquals( "valeur", WDAPIPersist.chargeParametre( "p", "def" ).getString() );
        // Deleting an existing parameter returns true. Deleting it a second time returns false.
        assertTrue( WDAPIPersist.supprimeParametre( "p" ).getBoolean() );
        assertFalse( WDAPIPersist.supprimeParametre( "p" ).getBoolean() );
        assertEquals( "def", WDAPIPersist.chargeParametre( "p", "def" ).getString() );
        assertEquals( "autre", WDAPIPersist.chargeParametre( "q" ).getString() );
        // Without a name, every parameter is deleted. Reading "q" then falls back to the empty
        // string, because no default is given.
        assertTrue( WDAPIPersist.supprimeParametre().getBoolean() );
        assertEquals( "", WDAPIPersist.chargeParametre( "q" ).getString() );
    }
}
