/*
 * Drives TCP, UDP and TLS sockets through ConnectionManager. Every connection is registered under
 * a name, and each call works on the connection with that name. A server accepts a client, which
 * registers the accepted socket under a name of its own. configureConnection sets how receiveData
 * splits the byte stream: mode 2 cuts at the given delimiter, and mode 1 reads a length header
 * followed by that many bytes. The last test upgrades a plain client to TLS under a new name,
 * which removes the old name.
 */
package fr.pcsoft.wdjava.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * Sockets through the connection manager, as the socket functions use it, with peers on loopback.
 */
@RunWith( RobolectricTestRunner.class )
public class ConnectionManagerTest
{
    private static final String LOCAL = "127.0.0.1";

    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    /**
     * Binds port 0 so the system picks a free port, then releases it for the connection under
     * test.
     */
    private static int portLibre( ) throws IOException
    {
        try( ServerSocket s = new ServerSocket( 0 ) )
        {
            return s.getLocalPort();
        }
    }

    /**
     * Receives on the named connection and decodes the bytes. The 2000 bounds the wait, as the 200
     * wait that ends in null shows further down.
     */
    private static String recevoir( String cle ) throws NetworkException
    {
        return new String( ConnectionManager.receiveData( cle, false, 2000, 0 ) );
    }

    @Test
    public void clientEtServeurEchangentDesDonnees( ) throws Exception
    {
        int port = portLibre();
        // false makes a TCP listening socket (the UDP test passes true).
        assertTrue( ConnectionManager.createSocket( "serveur", LOCAL, port, false ) );
        ConnectionManager.configureConnection( "serveur", 2, "\n" );
        // No client has connected yet, so waiting on the server ends false.
        assertFalse( ConnectionManager.waitForData( "serveur", 100 ) );

        assertTrue( ConnectionManager.createClient( "client", port, LOCAL, 2000 ) );
        ConnectionManager.configureConnection( "client", 2, "\n" );
        assertTrue( ConnectionManager.waitForData( "serveur", 2000 ) );
        // The accepted socket gets its own name. The server keeps listening under "serveur".
        String accepte = ConnectionManager.acceptConnection( "serveur" );

        ConnectionManager.sendData( "client", "bonjour".getBytes() );
        assertEquals( "bonjour", recevoir( accepte ) );
        // two messages read at once: the second one stays for the next reception
        ConnectionManager.sendData( accepte, "un\ndeux".getBytes() );
        assertEquals( "un", recevoir( "client" ) );
        assertEquals( "deux", recevoir( "client" ) );
        // the byte that breaks a partial delimiter can start the delimiter itself
        ConnectionManager.configureConnection( "client", 2, "ab" );
        ConnectionManager.sendData( accepte, "xaabyab".getBytes() );
        // Trace for "xaabyab" with delimiter ab: x; a starts ab; the next a breaks it but starts
        // ab again; b completes it, giving "xa". Then y is read, then ab, giving "y".
        assertEquals( "xa", recevoir( "client" ) );
        assertEquals( "y", recevoir( "client" ) );
        // nothing more comes: the wait ends with the timeout
        assertNull( ConnectionManager.receiveData( "client", false, 200, 0 ) );
        // a length-prefixed message that came with the previous one is read from what that reception left
        ConnectionManager.configureConnection( "client", 2, "\n" );
        ConnectionManager.sendData( accepte, "x\n3\nabc".getBytes() );
        // "x\n" yields x and leaves "3\nabc". In mode 1, the header 3 then takes the next three
        // bytes, abc.
        assertEquals( "x", recevoir( "client" ) );
        ConnectionManager.configureConnection( "client", 1, "\n" );
        assertEquals( "abc", recevoir( "client" ) );

        // Info 1 is the peer's address and info 2 is its port. For the client, that is the
        // server's port.
        assertEquals( LOCAL, ConnectionManager.getInfo( "client", 1 ) );
        assertEquals( String.valueOf( port ), ConnectionManager.getInfo( "client", 2 ) );
        assertEquals( LOCAL, ConnectionManager.getInfo( accepte, 1 ) );

        ConnectionManager.closeConnection( "client" );
        ConnectionManager.closeConnection( accepte );
        ConnectionManager.closeConnection( "serveur" );
        assertFalse( ConnectionManager.exists( "client" ) );
    }

    @Test
    public void udpEnvoieEtRecoitDeSonPair( ) throws Exception
    {
        int port;
        try( DatagramSocket libre = new DatagramSocket( 0 ) )
        {
            port = libre.getLocalPort();
        }
        InetAddress local = InetAddress.getByName( LOCAL );
        assertTrue( ConnectionManager.createSocket( "udp", LOCAL, port, true ) );
        try( DatagramSocket pair = new DatagramSocket( 0, local ) )
        {
            pair.setSoTimeout( 2000 );
            ConnectionManager.sendDataTo( "udp", "ping".getBytes(), LOCAL, pair.getLocalPort() );
            DatagramPacket recu = new DatagramPacket( new byte[ 100 ], 100 );
            pair.receive( recu );
            assertEquals( "ping", new String( recu.getData(), 0, recu.getLength() ) );
            // The datagram leaves from the port the UDP socket was created on.
            assertEquals( port, recu.getPort() );

            pair.send( new DatagramPacket( "pong".getBytes(), 4, local, port ) );
            assertEquals( "pong", recevoir( "udp" ) );
            assertEquals( LOCAL, ConnectionManager.getInfo( "udp", 1 ) );
            // After a reception, info 2 gives the port of the peer that sent it.
            assertEquals( String.valueOf( pair.getLocalPort() ), ConnectionManager.getInfo( "udp", 2 ) );
        }
        ConnectionManager.closeConnection( "udp" );
    }

    /**
     * The test serves TLS with a certificate of its own for the address it connects to, which the default
     * context trusts during the test.
     */
    @Test
    @ConscryptMode( ConscryptMode.Mode.OFF )
    public void connexionSecuriseeSurUnClient( ) throws Exception
    {
        // keytool makes a self-signed RSA key whose subject alternative name is the loopback IP,
        // so hostname checks pass for LOCAL.
        File magasin = new File( dossier.getRoot(), "serveur.p12" );
        Process keytool = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/keytool", "-genkeypair",
                "-alias", "serveur", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:" + LOCAL, "-validity", "1",
                "-storetype", "PKCS12", "-keystore", magasin.getPath(), "-storepass", "secret" ).redirectErrorStream( true ).start();
        assertEquals( 0, keytool.waitFor() );
        KeyStore cles = KeyStore.getInstance( "PKCS12" );
        try( FileInputStream flux = new FileInputStream( magasin ) )
        {
            cles.load( flux, "secret".toCharArray() );
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
        kmf.init( cles, "secret".toCharArray() );
        TrustManagerFactory tmf = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
        // The same store is used for keys and for trust, so the context trusts its own
        // certificate.
        tmf.init( cles );
        SSLContext tls = SSLContext.getInstance( "TLS" );
        tls.init( kmf.getKeyManagers(), tmf.getTrustManagers(), null );

        SSLContext parDefaut = SSLContext.getDefault();
        // The default context is replaced for the client side and restored in finally, so other
        // tests see the original.
        SSLContext.setDefault( tls );
        try( SSLServerSocket serveur = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket( 0, 1,
                InetAddress.getByName( LOCAL ) ) )
        {
            // the peer answers the line it reads in upper case
            Thread pair = new Thread( () -> {
                try( Socket s = serveur.accept() )
                {
                    String ligne = new BufferedReader( new InputStreamReader( s.getInputStream() ) ).readLine();
                    OutputStream sortie = s.getOutputStream();
                    sortie.write( ( ligne.toUpperCase() + "\n" ).getBytes() );
                    sortie.flush();
                }
                catch( IOException e )
                {
                }
            } );
            pair.start();

            assertTrue( ConnectionManager.createClient( "tcp", serveur.getLocalPort(), LOCAL, 2000 ) );
            // Wraps the open "tcp" client in TLS under the name "tls". The old name no longer
            // exists afterwards.
            assertTrue( ConnectionFactory.createSecureSocket( "tls", "tcp", "" ) );
            assertFalse( ConnectionManager.exists( "tcp" ) );
            ConnectionManager.configureConnection( "tls", 2, "\n" );
            ConnectionManager.sendData( "tls", "secret".getBytes() );
            assertEquals( "SECRET", recevoir( "tls" ) );
            ConnectionManager.closeConnection( "tls" );
            // Waits for the peer thread at most 2000 ms, so the test does not hang on it.
            pair.join( 2000 );
        }
        finally
        {
            SSLContext.setDefault( parDefaut );
        }
    }
}
