/*
 * Checks HmacSigner.macDigest against fixed MD5, SHA-1 and SHA-256 digests of one message under
 * one key. It then checks that setKey replaces the key on the same signer and refuses an empty key
 * with WDException.
 */
package fr.pcsoft.wdjava.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.exception.WDException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HMAC digests against the known values of RFC 2202 (test case 2) and RFC 4231 (test case 2).
 */
@RunWith( RobolectricTestRunner.class )
public class HmacSignerTest
{
    private static final byte[] TEXTE = "what do ya want for nothing?".getBytes();

    /**
     * Lower-case hex, two digits per byte; Formatter treats a negative byte as unsigned, so -1
     * prints as ff rather than a longer string.
     */
    private static String hex( byte[] b )
    {
        StringBuilder s = new StringBuilder();
        for( byte o : b )
        {
            s.append( String.format( "%02x", o ) );
        }
        return s.toString();
    }

    @Test
    public void empreintesConnues( ) throws Exception
    {
        assertEquals( "750c783e6ab0b503eaa86e310a5db738", hex( new HmacSigner( "HmacMD5", "Jefe" ).macDigest( TEXTE ) ) );
        assertEquals( "effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                hex( new HmacSigner( "HmacSHA1", "Jefe" ).macDigest( TEXTE ) ) );
        assertEquals( "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                hex( new HmacSigner( "HmacSHA256", "Jefe" ).macDigest( TEXTE ) ) );
    }

    @Test
    public void laCleChangeLEmpreinte( ) throws Exception
    {
        // Programme is started in this test only, where setKey is expected to raise a WDException.
        Programme.demarrer();
        HmacSigner signer = new HmacSigner( "HmacSHA256", "Jefe" );
        String avant = hex( signer.macDigest( TEXTE ) );
        signer.setKey( "autre" );
        String apres = hex( signer.macDigest( TEXTE ) );
        // After setKey the signer must give the same digest as a signer built with the new key, so
        // nothing from the old key remains.
        assertEquals( hex( new HmacSigner( "HmacSHA256", "autre" ).macDigest( TEXTE ) ), apres );
        assertNotEquals( avant, apres );
        try
        {
            signer.setKey( "" );
            fail( "an empty key is refused" );
        }
        catch( WDException attendue )
        {
        }
    }
}
