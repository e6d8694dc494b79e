/*
 * Compares the network functions with what java.net.InetAddress returns for the same names, so the
 * expected values follow the machine's resolver. It runs under plain JUnit, without Robolectric
 * and without starting the program.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;

import org.junit.Test;

/**
 * The address and the name of this machine and of "localhost", as the resolver gives them.
 */
public class WDAPINetTest
{
    @Test
    public void adresseEtNomDeLaMachine( ) throws Exception
    {
        InetAddress machine = InetAddress.getLocalHost();
        assertEquals( machine.getHostName(), WDAPINet.netNomMachine().getString() );
        // With no host given, netAdresseIP returns the first address that the resolver lists for
        // this machine's own name.
        assertEquals( InetAddress.getAllByName( machine.getHostName() )[ 0 ].getHostAddress(),
                WDAPINet.netAdresseIP().getString() );

        assertEquals( InetAddress.getAllByName( "localhost" )[ 0 ].getHostAddress(),
                WDAPINet.netAdresseIP( "localhost", 0 ).getString() );
        // A reverse lookup of the loopback address, compared with the name the resolver gives it.
        assertEquals( InetAddress.getByName( "127.0.0.1" ).getHostName(), WDAPINet.netNomMachine( "127.0.0.1" ).getString() );
        // an index past the machine's addresses gives ""
        assertEquals( "", WDAPINet.netAdresseIP( "localhost", 99 ).getString() );
    }
}
