/*
 * Checks that the value given to the network option changes how ConnectionManager binds the
 * sockets it creates afterwards. With one value a second socket on a port fails, and with the
 * other value two sockets share the port. The port comes from a throwaway UDP socket. The option
 * is put back in a finally block because its state is shared with later code.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.net.ConnectionManager;
import fr.pcsoft.wdjava.net.NetworkException;

import java.net.DatagramSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The network option reaches the sockets that the connection manager opens afterwards.
 */
@RunWith( RobolectricTestRunner.class )
public class OptimisationReseauEntierTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    @Test
    public void laReutilisationDAdresseAtteintLesSockets( ) throws Exception
    {
        int port;
        // Port 0 asks the system for any free port. The socket is closed at once so that the port
        // is free again, though another process could take it in between.
        try( DatagramSocket libre = new DatagramSocket( 0 ) )
        {
            port = libre.getLocalPort();
        }
        OptimisationReseauEntier option = new OptimisationReseauEntier();
        try
        {
            // 4: the address is not reused, a second socket cannot take the port
            option.setValeur( 4 );
            // The first socket on the free port must always bind.
            assertTrue( ConnectionManager.createSocket( "u1", "127.0.0.1", port, true ) );
            try
            {
                // Expected to throw NetworkException, because u1 still holds the port.
                ConnectionManager.createSocket( "u2", "127.0.0.1", port, true );
                fail( "the port is taken" );
            }
            catch( NetworkException attendue )
            {
            }
            // u1 is closed before the option changes, so the next sockets start from a free port.
            ConnectionManager.closeConnection( "u1" );

            // 0: both options on, two sockets share the port
            option.setValeur( 0 );
            assertTrue( ConnectionManager.createSocket( "u3", "127.0.0.1", port, true ) );
            assertTrue( ConnectionManager.createSocket( "u4", "127.0.0.1", port, true ) );
            ConnectionManager.closeConnection( "u3" );
            ConnectionManager.closeConnection( "u4" );
        }
        finally
        {
            // Restores 0 even when an assertion failed, so the option's state does not leak into
            // other tests.
            option.setValeur( 0 );
        }
    }
}
