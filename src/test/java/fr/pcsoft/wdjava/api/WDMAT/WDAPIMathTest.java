/*
 * Checks WDAPIMath against values worked out by hand: trigonometry in degrees, roundings that
 * depend on sign, integers split into 16-bit halves, and matrices kept by name between calls. The
 * matrix test builds a 2×2 matrix and derives the others from it, so its steps depend on each
 * other and must run in order. It then checks the failure cases.
 */
package fr.pcsoft.wdjava.api.WDMAT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDMonetaire;
import fr.pcsoft.wdjava.framework.WDReel;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class WDAPIMathTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    // functions of reals, in degrees
    @Test
    public void fonctions( )
    {
        // 30 is read as degrees: sin 30° is 0.5, while 30 radians would give about -0.99.
        assertEquals( 0.5, WDAPIMath.sinus( 30 ).getDouble(), 1e-12 );
        assertEquals( 60, WDAPIMath.arcCosinus( 0.5 ).getDouble(), 1e-9 );
        assertEquals( 1, WDAPIMath.tang( 45 ).getDouble(), 1e-12 );
        // cot 90° comes out as exactly 0, since the tolerance is 0.
        assertEquals( 0, WDAPIMath.coTang( 90 ).getDouble(), 0 );
        // log is base 10 and ln is natural, so 1000 gives 3 and e gives 1.
        assertEquals( 3, WDAPIMath.log( 1000 ).getDouble(), 1e-12 );
        assertEquals( 1, WDAPIMath.ln( Math.E ).getDouble(), 1e-12 );
        assertEquals( 1024, WDAPIMath.puissance( 2, 10 ).getDouble(), 0 );
        assertEquals( 3, WDAPIMath.racine( 9 ).getDouble(), 0 );
        // A cube root of a negative number keeps its sign, since (-3)³ = -27.
        assertEquals( -3, WDAPIMath.racine( -27, 3 ).getDouble(), 1e-12 );
        assertEquals( 7, WDAPIMath.abs( new WDEntier( -7 ) ).getInt() );
        assertEquals( 2.5, WDAPIMath.abs( new WDReel( -2.5 ) ).getDouble(), 0 );
        assertEquals( 0.25, WDAPIMath.partieDecimale( new WDReel( 3.25 ) ).getDouble(), 1e-12 );
        // partieEntiere rounds toward minus infinity, so -2.5 gives -3, not -2.
        assertEquals( -3, WDAPIMath.partieEntiere( new WDReel( -2.5 ) ).getInt() );
    }

    // the three roundings, to decimals and to tens; currency stays currency
    @Test
    public void arrondis( )
    {
        // As a double, 2.345 is slightly below 2.345, yet the result must be exactly 2.35.
        assertEquals( 2.35, WDAPIMath.arrondi( new WDReel( 2.345 ), 2 ).getDouble(), 0 );
        // Ties go away from zero, so -2.5 gives -3.
        assertEquals( -3, WDAPIMath.arrondi( new WDReel( -2.5 ) ).getDouble(), 0 );
        // 2.349 cut to two decimals gives 2.34.
        assertEquals( 2.34, WDAPIMath.arrondiInferieur( new WDReel( 2.349 ), 2 ).getDouble(), 0 );
        // Rounding down goes toward minus infinity, so -2.1 becomes -3.
        assertEquals( -3, WDAPIMath.arrondiInferieur( new WDReel( -2.1 ) ).getDouble(), 0 );
        // A negative number of decimals rounds to tens, so 121 goes up to 130.
        assertEquals( 130, WDAPIMath.arrondiSuperieur( new WDEntier( 121 ), -1 ).getDouble(), 0 );
        // Currency keeps its decimal value, so 1.005 rounds to exactly 1.01, and the result is
        // compared as currency.
        assertTrue( WDAPIMath.arrondi( new WDMonetaire( "1.005" ), 2 ).opEgal( new WDMonetaire( "1.01" ) ) );
    }

    // binary operators and the two halves of an integer
    @Test
    public void binaire( )
    {
        // 1100 AND 1010 gives 1000, OR gives 1110, and XOR gives 0110.
        assertEquals( 0b1000, WDAPIMath.etBinaire( 0b1100, 0b1010 ).getInt() );
        assertEquals( 0b1110, WDAPIMath.ouBinaire( 0b1100, 0b1010 ).getInt() );
        assertEquals( 0b0110, WDAPIMath.ouExclusifBinaire( 0b1100, 0b1010 ).getInt() );
        // NOT 0 sets all 32 bits, which is -1.
        assertEquals( -1, WDAPIMath.nonBinaire( 0 ).getInt() );
        // -2 becomes the high half and 0x1234 the low half.
        int n = WDAPIMath.construitEntier( -2, 0x1234 ).getInt();
        // The high half comes back signed, so it is -2 again.
        assertEquals( -2, WDAPIMath.poidsFort( n ).getInt() );
        assertEquals( 0x1234, WDAPIMath.poidsFaible( n ).getInt() );
        // A low half of 0xFFFF is read as a signed 16-bit value, so it gives -1.
        assertEquals( -1, WDAPIMath.poidsFaible( 0xFFFF ).getInt() );
    }

    // matrices, and matErreur once a matrix has no inverse
    @Test
    public void matrices( )
    {
        // Matrices live under names. A is created here; the others are created by the functions
        // that write their results into them.
        assertTrue( WDAPIMath.matCree( "A" ).getBoolean() );
        // matEcrit takes the value, then the row and column, so A is [[4,7],[2,6]].
        WDAPIMath.matEcrit( "A", 4, 1, 1 );
        WDAPIMath.matEcrit( "A", 7, 1, 2 );
        WDAPIMath.matEcrit( "A", 2, 2, 1 );
        WDAPIMath.matEcrit( "A", 6, 2, 2 );
        assertEquals( 2, WDAPIMath.matNbLigne( "A" ).getInt() );
        // 4×6 − 7×2 = 10.
        assertEquals( 10, WDAPIMath.matDeterminant( "A" ).getDouble(), 1e-12 );
        assertEquals( "4|7", WDAPIMath.matLitLigne( "A", 1, "|" ).getString() );
        // Column 2 holds 7 over 6.
        assertEquals( "7|6", WDAPIMath.matLitColonne( "A", 2, "|" ).getString() );
        // A has an inverse because its determinant is 10; the inverse goes into I.
        assertTrue( WDAPIMath.matInverse( "A", "I" ).getBoolean() );
        assertTrue( WDAPIMath.matMultiplie( "A", "I", "P" ).getBoolean() );
        assertEquals( 1, WDAPIMath.matLit( "P", 1, 1 ).getDouble(), 1e-12 );
        assertEquals( 0, WDAPIMath.matLit( "P", 1, 2 ).getDouble(), 1e-12 );
        assertTrue( WDAPIMath.matTranspose( "A", "T" ).getBoolean() );
        // Transposing swaps rows and columns, so T(1,2) is A(2,1) = 2.
        assertEquals( 2, WDAPIMath.matLit( "T", 1, 2 ).getDouble(), 0 );
        assertTrue( WDAPIMath.matAdditionne( "A", "T", "S" ).getBoolean() );
        // S = A + T, so S(2,1) = A(2,1) + A(1,2) = 2 + 7 = 9.
        assertEquals( 9, WDAPIMath.matLit( "S", 2, 1 ).getDouble(), 0 );
        WDAPIMath.matReelMultiplie( "S", 2 );
        WDAPIMath.matReelAdditionne( "S", 1 );
        // S(1,2) is 7 + 2 = 9, then 9×2 + 1 = 19.
        assertEquals( 19, WDAPIMath.matLit( "S", 1, 2 ).getDouble(), 0 );
        assertTrue( WDAPIMath.matCopie( "S", "C" ).getBoolean() );
        assertEquals( 19, WDAPIMath.matLit( "C", 1, 2 ).getDouble(), 0 );
        // matRemplit takes the value, then rows and columns, so C becomes 2×3, filled with 1, and
        // the copy is replaced.
        assertTrue( WDAPIMath.matRemplit( "C", 1, 2, 3 ).getBoolean() );
        assertEquals( 3, WDAPIMath.matNbColonne( "C" ).getInt() );
        // A's operations all succeeded, so its error code is 0.
        assertEquals( 0, WDAPIMath.matErreur( "A" ).getInt() );

        // A 2×2 matrix filled with 2 has determinant 0, so it has no inverse.
        WDAPIMath.matRemplit( "C", 2, 2, 2 );
        assertFalse( WDAPIMath.matInverse( "C", "D" ).getBoolean() );
        assertTrue( WDAppelContexte.getContexte().isErreurDetectee( true ) );
        assertTrue( WDAPIMath.matErreur( "C" ).getInt() != 0 );
        // A failed inversion creates no result matrix.
        assertFalse( WDAPIMath.matExiste( "D" ).getBoolean() );
        WDAPIMath.matRemplit( "E", 1, 3, 3 );
        // E is 3×3 and A is 2×2, so both the sum and the product fail on the sizes.
        assertFalse( WDAPIMath.matAdditionne( "A", "E", "F" ).getBoolean() );
        assertFalse( WDAPIMath.matMultiplie( "A", "E", "F" ).getBoolean() );
        WDAPIMath.matSupprime( "A" );
        assertFalse( WDAPIMath.matExiste( "A" ).getBoolean() );
        // Writing to a deleted name fails instead of creating the matrix again.
        assertFalse( WDAPIMath.matEcrit( "A", 1, 1, 1 ).getBoolean() );
    }

    @Test( expected = WDException.class )
    public void racineDOrdreZero( )
    {
        // A root of order 0 throws instead of recording an error.
        WDAPIMath.racine( 8, 0 );
    }
}
