/*
 * Checks the string functions with literal inputs and traced outputs. The `section` helper fixes
 * the backslash separator, and `memo` builds binary memos so that byte-level behaviour can be
 * compared with text behaviour. The tests share no state beyond the program started before each
 * one.
 */
package fr.pcsoft.wdjava.api.WDVM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.BinaryMemo;
import fr.pcsoft.wdjava.framework.IWDConstante;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDTableauSimple;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The string functions: first those that the explorer window calls to split, rebuild and show its "\" path, then the
 * others of the language. Option bits are those that each function reads.
 */
@RunWith( RobolectricTestRunner.class )
public class WDAPIChaineTest
{
    /**
     * The backslash separates the sections of the explorer path.
     */
    private static final WDChaine SEP = new WDChaine( "\\" );

    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    /**
     * The mode argument is passed through unchanged. 0 counts sections from the start and 1 counts
     * them from the end.
     */
    private static String section( String s, int n, int mode )
    {
        return WDAPIChaine.extraitChaine( new WDChaine( s ), n, SEP, mode ).getString();
    }

    private static WDChaine ch( String s )
    {
        return new WDChaine( s );
    }

    // a binary memo holding these bytes
    private static BinaryMemo memo( String octets )
    {
        BinaryMemo m = new BinaryMemo();
        // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the memo's bytes equal
        // the escapes written in the test strings.
        m.setValeur( octets.getBytes( java.nio.charset.StandardCharsets.ISO_8859_1 ) );
        return m;
    }

    @Test
    public void extraitChaineDonneLesSectionsPuisLaMarqueDeFin( )
    {
        // "\ab\c" splits into "", "ab" and "c". The empty first section is the text before the
        // leading separator. Asking for section 4, past the last one, returns the end marker
        // "\004" rather than "".
        assertEquals( "", section( "\\ab\\c", 1, 0 ) );
        assertEquals( "ab", WDAPIChaine.extraitChaine( new WDChaine( "\\ab\\c" ), 2, SEP ).getString() );
        assertEquals( "c", section( "\\ab\\c", 3, 0 ) );
        assertEquals( "\004", section( "\\ab\\c", 4, 0 ) );
        // Text without the separator is its own single section. Without a separator argument, a
        // tab splits but a space does not.
        assertEquals( "x", WDAPIChaine.extraitChaine( new WDChaine( "x" ), 1, SEP ).getString() );
        assertEquals( "a b", WDAPIChaine.extraitChaine( new WDChaine( "a b\tc" ), 1 ).getString() );
    }

    @Test
    public void extraitChaineEnMode1CompteDepuisLaFin( )
    {
        // Counting from the end of "\ab\c\": section 1 is the empty text after the trailing
        // separator, then "c", then "ab", then "" at 4. Section 5 is past the start and gives the
        // end marker.
        assertEquals( "", section( "\\ab\\c\\", 1, 1 ) );
        assertEquals( "c", section( "\\ab\\c\\", 2, 1 ) );
        assertEquals( "ab", section( "\\ab\\c\\", 3, 1 ) );
        assertEquals( "\004", section( "\\ab\\c\\", 5, 1 ) );
    }

    @Test
    public void remonterDUnNiveauCoupeLaDerniereSection( )
    {
        // the window's ".." row: gauche(gs, taille(gs) - taille(section 2 from the end) - 1)
        WDObjet gs = new WDChaine( "\\ab\\c\\" );
        // taille("\ab\c\") is 6, and section 2 from the end is "c" of size 1. That gives 6 - 1 - 1
        // = 4 characters, which keeps "\ab\".
        int taille = WDAPIChaine.taille( gs ).opMoins( WDAPIChaine.taille( WDAPIChaine.extraitChaine( gs, 2, SEP, 1 ) ) ).opMoins( 1 ).getInt();
        assertEquals( "\\ab\\", WDAPIChaine.gauche( gs, taille ).getString() );
        assertEquals( "\\ab\\", WDAPIChaine.gauche( gs, 4 ).getString() );
        // A count past the length returns the whole string without error.
        assertEquals( "\\ab\\c\\", WDAPIChaine.gauche( gs, 20 ).getString() );
        assertEquals( 0, WDAPIChaine.taille( new WDChaine( "" ) ).getInt() );
    }

    @Test
    public void repeteEtSansEspace( )
    {
        // Repeating 0 times gives the empty string.
        assertEquals( "    ", WDAPIChaine.repete( new WDChaine( "  " ), 2 ).getString() );
        assertEquals( "", WDAPIChaine.repete( new WDChaine( "  " ), 0 ).getString() );
        // Leading and trailing spaces and tabs go, and the inner space stays.
        assertEquals( "a b", WDAPIChaine.sansEspace( new WDChaine( "    a b \t" ) ).getString() );
    }

    // position counts from 1, 0 when absent; bit 4 ignores case, bit 1 accents, bit 2 searches backwards
    @Test
    public void positionDansUneChaine( )
    {
        assertEquals( 3, WDAPIChaine.position( ch( "abcabc" ), ch( "c" ) ).getInt() );
        // The third argument is the start position, so the search from 4 skips the first "c" and
        // finds the one at 6.
        assertEquals( 6, WDAPIChaine.position( ch( "abcabc" ), ch( "c" ), 4 ).getInt() );
        assertEquals( 0, WDAPIChaine.position( ch( "abcabc" ), ch( "x" ) ).getInt() );
        assertEquals( 0, WDAPIChaine.position( ch( "abcabc" ), ch( "C" ) ).getInt() );
        // With a start and options, bit 4 matches "C" to "c", and bit 1 lets "e" match "é" at
        // position 2.
        assertEquals( 3, WDAPIChaine.position( ch( "abcabc" ), ch( "C" ), 1, 4 ).getInt() );
        assertEquals( 2, WDAPIChaine.position( ch( "dé" ), ch( "e" ), 1, 1 ).getInt() );
        // Searching backwards from position 5 finds the "c" at 3.
        assertEquals( 3, WDAPIChaine.position( ch( "abcabc" ), ch( "c" ), 5, 2 ).getInt() );
    }

    // a searched array gives the first place where one of its elements stands; a binary memo is searched byte by byte
    @Test
    public void positionDUnTableauOuDansUnBinaire( )
    {
        WDTableauSimple t = new WDTableauSimple( 1, new int[] { 0 }, 0, 17 );
        t.ajouterElement( ch( "x" ) );
        t.ajouterElement( ch( "c" ) );
        t.ajouterElement( ch( "b" ) );
        // For the elements "x", "c" and "b", the earliest hit wins, which is "b" at position 2,
        // even though "c" comes first in the array.
        assertEquals( 2, WDAPIChaine.position( ch( "abcabc" ), t ).getInt() );
        WDTableauSimple un = new WDTableauSimple( 1, new int[] { 0 }, 0, 17 );
        un.ajouterElement( ch( "c" ) );
        assertEquals( 3, WDAPIChaine.position( ch( "abcabc" ), un ).getInt() );
        // The byte 0xFF is found at position 3, after an ordinary byte and a zero byte.
        assertEquals( 3, WDAPIChaine.position( memo( "a\0\377" ), memo( "\377" ) ).getInt() );
    }

    @Test
    public void positionOccurrenceEtChaineOccurrence( )
    {
        // Dashes stand at 2, 4 and 6, so the second occurrence is at 4. With option 2 the counting
        // starts from the end: the second from the end is at 4 and the third from the end is at 2.
        // A fourth occurrence does not exist and gives 0.
        assertEquals( 4, WDAPIChaine.positionOccurrence( ch( "a-b-c-d" ), ch( "-" ), 2 ).getInt() );
        assertEquals( 4, WDAPIChaine.positionOccurrence( ch( "a-b-c-d" ), ch( "-" ), 2, 2 ).getInt() );
        assertEquals( 2, WDAPIChaine.positionOccurrence( ch( "a-b-c-d" ), ch( "-" ), 3, 2 ).getInt() );
        assertEquals( 0, WDAPIChaine.positionOccurrence( ch( "a-b-c-d" ), ch( "-" ), 4 ).getInt() );
        assertEquals( 3, WDAPIChaine.chaineOccurrence( ch( "a-b-c-d" ), ch( "-" ) ).getInt() );
        // Counted occurrences do not overlap, so "aa" fits twice in "aaaaa". An empty search
        // string counts as 0.
        assertEquals( 2, WDAPIChaine.chaineOccurrence( ch( "aaaaa" ), ch( "aa" ) ).getInt() );
        assertEquals( 0, WDAPIChaine.chaineOccurrence( ch( "abc" ), ch( "" ) ).getInt() );
    }

    // bit 4 replaces the last occurrence only, bit 2 ignores case; a binary memo is replaced byte by byte
    @Test
    public void remplace( )
    {
        assertEquals( "a/b/c", WDAPIChaine.remplace( ch( "a.b.c" ), ch( "." ), ch( "/" ) ).getString() );
        assertEquals( "a.b/c", WDAPIChaine.remplace( ch( "a.b.c" ), ch( "." ), ch( "/" ), 4 ).getString() );
        // With bit 2, both "Ab" and "aB" match "ab". Without it, nothing matches, so the text is
        // unchanged.
        assertEquals( "x-x", WDAPIChaine.remplace( ch( "Ab-aB" ), ch( "ab" ), ch( "x" ), 2 ).getString() );
        assertEquals( "Ab-aB", WDAPIChaine.remplace( ch( "Ab-aB" ), ch( "ab" ), ch( "x" ) ).getString() );
        // One byte is replaced by two zero bytes, so the result grows by one byte. A text
        // replacement inside a memo gives text with "é".
        assertEquals( "a\0\0b", WDAPIChaine.remplace( memo( "a\377b" ), memo( "\377" ), memo( "\0\0" ) ).getString() );
        assertEquals( "aéb", WDAPIChaine.remplace( memo( "a\377b" ), memo( "\377" ), ch( "é" ) ).getString() );
    }

    @Test
    public void majusculeEtMinuscule( )
    {
        // Accented letters change case too, and digits and spaces are left alone.
        assertEquals( "ÉCOLE 1", WDAPIChaine.majuscule( ch( "école 1" ) ).getString() );
        assertEquals( "àb", WDAPIChaine.minuscule( ch( "ÀB" ) ).getString() );
    }

    @Test
    public void sansCaractereEtSansAccent( )
    {
        // Only the listed characters at both ends are removed. The inner "-" stays.
        assertEquals( "a-b", WDAPIChaine.sansCaractere( "-+a-b+-", "+-" ).getString() );
        assertEquals( "Eleve ca", WDAPIChaine.sansAccent( ch( "Élève ça" ) ).getString() );
    }

    // complete pads with spaces or with the given text, and cuts what is longer
    @Test
    public void completeEtInverse( )
    {
        assertEquals( "ab   ", WDAPIChaine.complete( ch( "ab" ), 5 ).getString() );
        // The padding text repeats and is cut at the length, so 5 - 2 = 3 characters of "xyxy…"
        // give "xyx".
        assertEquals( "abxyx", WDAPIChaine.complete( ch( "ab" ), 5, "xy" ).getString() );
        assertEquals( "abc", WDAPIChaine.complete( ch( "abcdef" ), 3 ).getString() );
        // A memo padded with "\0" gains zero bytes up to 4.
        assertEquals( "ab\0\0", WDAPIChaine.complete( memo( "ab" ), 4, "\0" ).getString() );
        assertEquals( "cba", WDAPIChaine.inverse( ch( "abc" ) ).getString() );
    }

    @Test
    public void droiteMilieuEtGauche( )
    {
        assertEquals( "ef", WDAPIChaine.droite( ch( "abcdef" ), 2 ).getString() );
        // Without a count, `droite` and `gauche` take one character.
        assertEquals( "f", WDAPIChaine.droite( ch( "abcdef" ) ).getString() );
        assertEquals( "a", WDAPIChaine.gauche( ch( "abcdef" ) ).getString() );
        // Positions count from 1. `milieu` from 2 for 3 gives "bcd", without a length it runs to
        // the end, and a start past the end gives "".
        assertEquals( "bcd", WDAPIChaine.milieu( ch( "abcdef" ), 2, 3 ).getString() );
        assertEquals( "def", WDAPIChaine.milieu( ch( "abcdef" ), 4 ).getString() );
        assertEquals( "", WDAPIChaine.milieu( ch( "abcdef" ), 9, 2 ).getString() );
        // On a memo the counts are bytes, so the 0xFF byte counts as one.
        assertEquals( "\377b", WDAPIChaine.droite( memo( "a\377b" ), 2 ).getString() );
        assertEquals( "a\377", WDAPIChaine.gauche( memo( "a\377b" ), 2 ).getString() );
        assertEquals( "\377", WDAPIChaine.milieu( memo( "a\377b" ), 2, 1 ).getString() );
    }

    // -1, 0 or 1; bit 4 ignores case, bit 16 accents
    @Test
    public void chaineCompare( )
    {
        assertEquals( -1, WDAPIChaine.chaineCompare( ch( "abc" ), ch( "abd" ) ).getInt() );
        // The comparison is by character, not length, so "b" is after "abc". Without options "AB"
        // sorts before "ab".
        assertEquals( 1, WDAPIChaine.chaineCompare( ch( "b" ), ch( "abc" ) ).getInt() );
        assertEquals( 0, WDAPIChaine.chaineCompare( ch( "ab" ), ch( "ab" ) ).getInt() );
        assertEquals( -1, WDAPIChaine.chaineCompare( ch( "AB" ), ch( "ab" ) ).getInt() );
        assertEquals( 0, WDAPIChaine.chaineCompare( ch( "AB" ), ch( "ab" ), 4 ).getInt() );
        assertEquals( 0, WDAPIChaine.chaineCompare( ch( "été" ), ch( "ete" ), 16 ).getInt() );
    }

    @Test
    public void chaineConstruitEtChaineFormate( )
    {
        // %1 and %2 take the array values in order. A marker with no matching value, such as %3,
        // is left as written.
        assertEquals( "2 fichiers dans a", WDAPIChaine.chaineConstruit( ch( "%1 fichiers dans %2" ), new String[] { "2", "a" } ).getString() );
        assertEquals( "%1 et %3", WDAPIChaine.chaineConstruit( ch( "%1 et %3" ) ).getString() );
        assertEquals( "x et %3", WDAPIChaine.chaineConstruit( ch( "%1 et %3" ), new String[] { "x", "y" } ).getString() );
        // Options 1, 4 and 8 together trim the spaces, drop the accent and uppercase, giving
        // "ELAN". Option 2 alone lowercases. No options leaves the text as it is.
        assertEquals( "ELAN", WDAPIChaine.chaineFormate( ch( " Élan " ), 1 | 4 | 8 ).getString() );
        assertEquals( "abc", WDAPIChaine.chaineFormate( ch( "AbC" ), 2 ).getString() );
        assertEquals( " AbC", WDAPIChaine.chaineFormate( ch( " AbC" ) ).getString() );
    }

    @Test
    public void valLitLeNombreDuDebut( )
    {
        assertEquals( 12.5, WDAPIChaine.val( ch( "12.5" ) ).getDouble(), 0 );
        // Surrounding spaces and an exponent are accepted. Reading stops at the first character
        // that cannot continue a number. Text that does not start with a number gives 0.
        assertEquals( -300, WDAPIChaine.val( ch( " -3e2 " ) ).getDouble(), 0 );
        assertEquals( 7, WDAPIChaine.val( ch( "7 ans" ) ).getDouble(), 0 );
        assertEquals( 0, WDAPIChaine.val( ch( "ans" ) ).getDouble(), 0 );
        assertEquals( 42, WDAPIChaine.val( ch( "42" ), new WDEntier( 10 ) ).getDouble(), 0 );
    }

    // caract gives one byte; a code past 255 is the framework's error
    @Test
    public void ascEtCaract( )
    {
        assertEquals( 65, WDAPIChaine.asc( ch( "ABC" ) ).getInt() );
        assertEquals( 0, WDAPIChaine.asc( ch( "" ) ).getInt() );
        // "\310" is the byte 200, and `asc` of a memo reads its first byte. The empty string gives
        // 0.
        assertEquals( 200, WDAPIChaine.asc( memo( "\310a" ) ).getInt() );
        assertEquals( "A", WDAPIChaine.caract( 65 ).getString() );
        // `caract` and `asc` round-trip for 200.
        assertEquals( 200, WDAPIChaine.asc( WDAPIChaine.caract( 200 ) ).getInt() );
        Programme.echoue( ( ) -> WDAPIChaine.caract( 256 ) );
    }

    @Test
    public void caractUnicodeEtCodageInconnu( )
    {
        assertEquals( "\u00e9", WDAPIChaine.caractUnicode( 0xe9 ).getString() );
        // Code points above 0xFFFF come back as a surrogate pair. 0x110000, past the Unicode
        // range, gives "".
        assertEquals( "\ud83d\ude00", WDAPIChaine.caractUnicode( 0x1f600 ).getString() );
        assertEquals( "", WDAPIChaine.caractUnicode( 0x110000 ).getString() );
        // Option 1 is not an accepted encoding, so the result is the error constant instead of an
        // exception.
        assertEquals( IWDConstante.RESULTAT_ERREUR, WDAPIChaine.chaineVersUTF8( ch( "a" ), 1 ).getString() );
    }

    // the whole string must match; a wrong expression is the framework's error
    @Test
    public void verifieExpressionReguliere( )
    {
        assertTrue( WDAPIChaine.verifieExpressionReguliere( ch( "abc123" ), "[a-z]+\\d+" ).getBoolean() );
        // "b" occurs in "abc" but is not the whole string, so the check is false.
        assertFalse( WDAPIChaine.verifieExpressionReguliere( ch( "abc" ), "b" ).getBoolean() );
        Programme.echoue( ( ) -> WDAPIChaine.verifieExpressionReguliere( ch( "abc" ), "(" ) );
    }

    // bit 1: trailing padding does not count, bit 2 ignores case, bit 4 accents; binary memos compare bytes
    @Test
    public void tailleCommune( )
    {
        // The result is the length of the common prefix, so "ab" gives 2.
        assertEquals( 2, WDAPIChaine.tailleCommune( ch( "abcd" ), ch( "abxy" ) ).getInt() );
        assertEquals( 3, WDAPIChaine.tailleCommune( ch( "ab " ), ch( "ab " ) ).getInt() );
        // With bit 1, the trailing space no longer counts, so 3 becomes 2. On memos, the trailing
        // zero byte is dropped the same way.
        assertEquals( 2, WDAPIChaine.tailleCommune( ch( "ab " ), ch( "ab " ), 1 ).getInt() );
        assertEquals( 0, WDAPIChaine.tailleCommune( ch( "ABc" ), ch( "abd" ) ).getInt() );
        assertEquals( 2, WDAPIChaine.tailleCommune( ch( "ABc" ), ch( "abd" ), 2 ).getInt() );
        // With bit 4, "été" and "ete" agree on all 3 characters.
        assertEquals( 3, WDAPIChaine.tailleCommune( ch( "été" ), ch( "ete" ), 4 ).getInt() );
        assertEquals( 2, WDAPIChaine.tailleCommune( memo( "a\377\0" ), memo( "a\377" ), 1 ).getInt() );
    }

    @Test
    public void tailleVersChaine( )
    {
        // Units step by 1024. 3 × 1024 × 1024 bytes is exactly "3 Mo", and 2 Gio plus 5 bytes
        // still shows as "2 Go".
        assertEquals( "512 o", WDAPIChaine.tailleVersChaine( 512 ).getString() );
        assertEquals( "3 Mo", WDAPIChaine.tailleVersChaine( 3L * 1024 * 1024, 0 ).getString() );
        assertEquals( "2 Go", WDAPIChaine.tailleVersChaine( 2L * 1024 * 1024 * 1024 + 5, 0 ).getString() );
    }
}
