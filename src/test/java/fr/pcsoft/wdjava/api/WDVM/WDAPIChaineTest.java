package fr.pcsoft.wdjava.api.WDVM;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;

import org.junit.Test;

/**
 * The string functions that the explorer window calls to split, rebuild and show its "\" path.
 */
public class WDAPIChaineTest
{
    private static final WDChaine SEP = new WDChaine( "\\" );

    private static String section( String s, int n, int mode )
    {
        return WDAPIChaine.extraitChaine( new WDChaine( s ), n, SEP, mode ).getString();
    }

    @Test
    public void extraitChaineDonneLesSectionsPuisLaMarqueDeFin( )
    {
        assertEquals( "", section( "\\ab\\c", 1, 0 ) );
        assertEquals( "ab", WDAPIChaine.extraitChaine( new WDChaine( "\\ab\\c" ), 2, SEP ).getString() );
        assertEquals( "c", section( "\\ab\\c", 3, 0 ) );
        assertEquals( "\004", section( "\\ab\\c", 4, 0 ) );
        assertEquals( "x", WDAPIChaine.extraitChaine( new WDChaine( "x" ), 1, SEP ).getString() );
        assertEquals( "a b", WDAPIChaine.extraitChaine( new WDChaine( "a b\tc" ), 1 ).getString() );
    }

    @Test
    public void extraitChaineEnMode1CompteDepuisLaFin( )
    {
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
        int taille = WDAPIChaine.taille( gs ).opMoins( WDAPIChaine.taille( WDAPIChaine.extraitChaine( gs, 2, SEP, 1 ) ) ).opMoins( 1 ).getInt();
        assertEquals( "\\ab\\", WDAPIChaine.gauche( gs, taille ).getString() );
        assertEquals( "\\ab\\", WDAPIChaine.gauche( gs, 4 ).getString() );
        assertEquals( "\\ab\\c\\", WDAPIChaine.gauche( gs, 20 ).getString() );
        assertEquals( 0, WDAPIChaine.taille( new WDChaine( "" ) ).getInt() );
    }

    @Test
    public void repeteEtSansEspace( )
    {
        assertEquals( "    ", WDAPIChaine.repete( new WDChaine( "  " ), 2 ).getString() );
        assertEquals( "", WDAPIChaine.repete( new WDChaine( "  " ), 0 ).getString() );
        assertEquals( "a b", WDAPIChaine.sansEspace( new WDChaine( "    a b \t" ) ).getString() );
    }
}
