/*
 * Holds a time of day as four ints plus an AM/PM mark and converts it to the runtime's value
 * forms, with milliseconds since midnight as the numeric value. Its static helpers, for reading
 * the sub-second field, testing ranges, building the "HHMMSSCC" text and counting milliseconds,
 * are shared with WDDateHeure and WDDuree. setValeur copies another time, folds a number onto one
 * day, or slices text, with no check; verifHeure or estValide must be called afterwards. The ampm
 * mark is only stored and returned: no conversion reads it.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.conversion.ValueConverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Heure : heures, minutes, secondes et millisecondes, sous la forme chaîne "HHMMSSCC" (CC en
 * centièmes de seconde). Sa valeur numérique est le nombre de millisecondes depuis minuit.
 */
public class WDHeure extends CompareFlags
{
    private int heure;
    private int minute;
    private int seconde;
    private int milliseconde;
    /**
     * Starts empty; neither razVariable nor setValeur resets it.
     */
    private String ampm = "";

    /**
     * L'heure qu'il est.
     */
    public WDHeure( )
    {
        // Read in the default time zone; HOUR_OF_DAY runs 0 to 23.
        GregorianCalendar maintenant = new GregorianCalendar();
        heure = maintenant.get( Calendar.HOUR_OF_DAY );
        minute = maintenant.get( Calendar.MINUTE );
        seconde = maintenant.get( Calendar.SECOND );
        milliseconde = maintenant.get( Calendar.MILLISECOND );
    }

    public WDHeure( String valeur )
    {
        setValeur( valeur );
    }

    public WDHeure( WDObjet valeur )
    {
        setValeur( valeur );
    }

    // ---------------------------------------------------------------- règles communes aux heures

    /**
     * Millisecondes lues dans chaine à partir de debut : trois chiffres sont des millisecondes,
     * moins sont des centièmes.
     */
    static int lireMilliseconde( String chaine, int debut )
    {
        // Three or more characters left means a millisecond field and fewer means centiseconds, so
        // "HHMMSSLLL" reads three digits at 6 while "HHMMSSCC" reads two.
        if( chaine.length() - debut >= 3 )
        {
            return WDDate.lireChamp( chaine, debut, 3 );
        }
        int centiemes = WDDate.lireChamp( chaine, debut, 2 );
        // -1 passes through unscaled so an invalid field stays -1; otherwise "12" gives 120 and a
        // lone "5" gives 50, and nothing left gives 0.
        return centiemes < 0 ? centiemes : centiemes * 10;
    }

    static boolean estHeureValide( int heure, int minute, int seconde, int milliseconde )
    {
        return heure >= 0 && heure <= 23 && minute >= 0 && minute <= 59 && seconde >= 0 && seconde <= 59
                && milliseconde >= 0 && milliseconde <= 999;
    }

    static String chaineHeure( int heure, int minute, int seconde, int milliseconde )
    {
        // Milliseconds are divided by ten, so the text keeps centiseconds and drops the last
        // digit, e.g. 999 ms is written "99" and read back as 990.
        return ValueConverter.zeroPad( heure, 2 ) + ValueConverter.zeroPad( minute, 2 ) + ValueConverter.zeroPad( seconde, 2 )
                + ValueConverter.zeroPad( milliseconde / 10, 2 );
    }

    static long msDepuisMinuit( int heure, int minute, int seconde, int milliseconde )
    {
        // The first factor is long, so the whole sum is computed in 64 bits; e.g. 01:02:03.004
        // gives ((1 × 60 + 2) × 60 + 3) × 1000 + 4 = 3,723,004.
        return ( ( heure * 60L + minute ) * 60 + seconde ) * 1000 + milliseconde;
    }

    static void verifierHeure( int heure, int minute, int seconde, int milliseconde )
    {
        if( !estHeureValide( heure, minute, seconde, milliseconde ) )
        {
            // The message text is built from the unchecked fields.
            WDAPIJava.throwError( "L'heure " + chaineHeure( heure, minute, seconde, milliseconde ) + " n'est pas valide" );
        }
    }

    // ---------------------------------------------------------------- membres

    public boolean estValide( )
    {
        return estHeureValide( heure, minute, seconde, milliseconde );
    }

    public void verifHeure( )
    {
        verifierHeure( heure, minute, seconde, milliseconde );
    }

    /**
     * Stores the hour unchecked; verifHeure validates it later.
     */
    public void setHeureSansVerif( int heure )
    {
        this.heure = heure;
    }

    public void setMinuteSansVerif( int minute )
    {
        this.minute = minute;
    }

    public void setSecondeSansVerif( int seconde )
    {
        this.seconde = seconde;
    }

    public void setMillisecondeSansVerif( int milliseconde )
    {
        this.milliseconde = milliseconde;
    }

    public WDEntier getTHeure( )
    {
        // Returns a new WDEntier holding a copy, so changing it does not change this time.
        return new WDEntier( heure );
    }

    public WDEntier getMinute( )
    {
        return new WDEntier( minute );
    }

    public WDEntier getSeconde( )
    {
        return new WDEntier( seconde );
    }

    /**
     * Marque du matin ou de l'après-midi d'une heure saisie sur douze heures, chaîne vide sinon.
     */
    public String getAMPM( )
    {
        return ampm;
    }

    public void setAMPM( String ampm )
    {
        this.ampm = ampm;
    }

    public String getChaineHeure( )
    {
        return ValueConverter.zeroPad( heure, 2 );
    }

    public String getChaineMinute( )
    {
        return ValueConverter.zeroPad( minute, 2 );
    }

    public String getChaineSeconde( )
    {
        return ValueConverter.zeroPad( seconde, 2 );
    }

    // sur trois chiffres
    public String getChaineMilliseconde( )
    {
        // Three digits, against two sub-second digits in getString.
        return ValueConverter.zeroPad( milliseconde, 3 );
    }

    // ---------------------------------------------------------------- conversions

    @Override
    public String getString( )
    {
        return chaineHeure( heure, minute, seconde, milliseconde );
    }

    @Override
    public boolean getBoolean( )
    {
        // Only exact midnight is false.
        return getLong() != 0;
    }

    @Override
    public int getInt( )
    {
        // A valid time stays below 86,400,000, which fits an int.
        return (int) getLong();
    }

    @Override
    public long getLong( )
    {
        return msDepuisMinuit( heure, minute, seconde, milliseconde );
    }

    @Override
    public double getDouble( )
    {
        return getLong();
    }

    @Override
    public BigDecimal getMonetaire( )
    {
        return BigDecimal.valueOf( getLong() );
    }

    // une heure n'a pas de date : la date vide
    @Override
    public String getDate( )
    {
        return "00000000";
    }

    @Override
    public String getHeure( )
    {
        return getString();
    }

    @Override
    public String getDateHeure( )
    {
        // The empty date followed by the time text, the 16-character form WDDateHeure reads.
        return getDate() + getString();
    }

    @Override
    public long getDuree( )
    {
        // The duration of a time is its distance from midnight.
        return getLong();
    }

    @Override
    public String getNomType( )
    {
        return "Heure";
    }

    @Override
    public int getTypeVar( )
    {
        return 25;
    }

    @Override
    public boolean isHeure( )
    {
        return true;
    }

    // un nombre compte les millisecondes depuis minuit (voir getLong), ramenées sur un jour ; une autre valeur
    // est lue sous la forme "HHMMSSCC" (ou "HHMMSSLLL")
    @Override
    public void setValeur( WDObjet valeur )
    {
        WDObjet v = valeur.getValeur();
        if( v instanceof WDHeure )
        {
            WDHeure autre = (WDHeure) v;
            heure = autre.heure;
            minute = autre.minute;
            seconde = autre.seconde;
            milliseconde = autre.milliseconde;
            return;
        }
        if( v.isNumerique() )
        {
            // floorMod folds any number onto one day, so 90,000,000 becomes 3,600,000 (01:00) and
            // -1 becomes 23:59:59.999.
            long ms = Math.floorMod( v.getLong(), WDDate.MS_PAR_JOUR );
            heure = (int) ( ms / 3600000 );
            minute = (int) ( ms / 60000 % 60 );
            seconde = (int) ( ms / 1000 % 60 );
            milliseconde = (int) ( ms % 1000 );
            return;
        }
        // Text is taken through getHeure, so a WDDateHeure gives its time part and a WDDate gives
        // "00000000"; nothing is checked here.
        String chaine = v.getHeure();
        heure = WDDate.lireChamp( chaine, 0, 2 );
        minute = WDDate.lireChamp( chaine, 2, 2 );
        seconde = WDDate.lireChamp( chaine, 4, 2 );
        milliseconde = lireMilliseconde( chaine, 6 );
    }

    @Override
    public void razVariable( )
    {
        // Clears to midnight; ampm keeps its value.
        heure = 0;
        minute = 0;
        seconde = 0;
        milliseconde = 0;
    }
}
