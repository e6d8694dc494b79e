/*
 * Holds a date and a time of day as seven ints and converts them to the runtime's value forms,
 * reusing WDDate's static helpers for the date part and WDHeure's for the time part. setValeur is
 * the single entry from other values: it copies another WDDateHeure, splits a number into day
 * number and time of day, or slices text, with no check. verifDateHeure checks the fields
 * afterwards, date first then time. The text form carries centiseconds while getChaineMilliseconde
 * gives three digits, so the last millisecond digit is lost through getString.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.conversion.ValueConverter;

import java.math.BigDecimal;

/**
 * Date et heure réunies, sous la forme chaîne "AAAAMMJJHHMMSSCC". Sa valeur entière est le numéro
 * du jour de la date (comme {@link WDDate}) ; sa valeur longue et sa durée comptent en millisecondes :
 * ce numéro en journées plus le temps depuis minuit.
 */
public class WDDateHeure extends CompareFlags
{
    /**
     * Same rule as WDDate: all three date fields at zero is the empty date, and fields read from
     * text may hold -1 or 0.
     */
    private int annee;
    private int mois;
    private int jour;
    private int heure;
    private int minute;
    private int seconde;
    /**
     * Kept to the millisecond, 0 to 999 when valid, although getHeure writes only centiseconds.
     */
    private int milliseconde;

    public WDDateHeure( String valeur )
    {
        setValeur( valeur );
    }

    public WDDateHeure( WDObjet valeur )
    {
        setValeur( valeur );
    }

    /**
     * Vérifie la date (vide admise pour une lecture) puis l'heure, et lève une erreur si l'une n'est
     * pas valide.
     */
    public void verifDateHeure( boolean pourLecture )
    {
        // The date is checked first, so an invalid date is reported even when the time is also
        // wrong.
        WDDate.verifierDate( annee, mois, jour, pourLecture );
        WDHeure.verifierHeure( heure, minute, seconde, milliseconde );
    }

    // ---------------------------------------------------------------- partie date

    public void setAnneeSansVerif( int annee )
    {
        // Stores the value unchecked; verifDateHeure validates it later.
        this.annee = annee;
    }

    public void setMoisSansVerif( int mois )
    {
        this.mois = mois;
    }

    public void setJourSansVerif( int jour )
    {
        this.jour = jour;
    }

    public WDEntier getAnnee( )
    {
        return new WDEntier( annee );
    }

    public WDEntier getMois( )
    {
        return new WDEntier( mois );
    }

    public WDEntier getJour( )
    {
        return new WDEntier( jour );
    }

    public String getChaineAnnee( )
    {
        return ValueConverter.zeroPad( annee, 4 );
    }

    public String getChaineMois( )
    {
        return ValueConverter.zeroPad( mois, 2 );
    }

    public String getChaineJour( )
    {
        return ValueConverter.zeroPad( jour, 2 );
    }

    // ---------------------------------------------------------------- partie heure

    public void setHeureSansVerif( int heure )
    {
        // Unchecked like the date setters; the hour, minute, second and millisecond ranges apply
        // only when verifDateHeure runs.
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
        // A no-argument getHeure returning WDEntier could not sit beside the getHeure text
        // conversion below, which has the same signature.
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
        // Three digits, where getString carries only two sub-second digits.
        return ValueConverter.zeroPad( milliseconde, 3 );
    }

    // ---------------------------------------------------------------- conversions

    @Override
    public String getString( )
    {
        // Date then time, 8 plus 8 characters; e.g. an empty date at 13:05:09.250 gives "00000000"
        // followed by "13050925".
        return getDate() + getHeure();
    }

    @Override
    public boolean getBoolean( )
    {
        // Uses the millisecond total, so an empty date with a non-zero time is true and only
        // all-zero fields give false.
        return getLong() != 0;
    }

    @Override
    public int getInt( )
    {
        // Only the day number; the time of day is dropped here, and getLong is the form that
        // includes it.
        return WDDate.numeroJour( annee, mois, jour );
    }

    @Override
    public long getLong( )
    {
        // The day number is multiplied by a long, so the sum is computed in 64 bits; e.g. day 2 at
        // 01:00 gives 2 × 86,400,000 + 3,600,000 = 176,400,000.
        return getInt() * WDDate.MS_PAR_JOUR + WDHeure.msDepuisMinuit( heure, minute, seconde, milliseconde );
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

    @Override
    public String getDate( )
    {
        return WDDate.chaineDate( annee, mois, jour );
    }

    @Override
    public String getHeure( )
    {
        return WDHeure.chaineHeure( heure, minute, seconde, milliseconde );
    }

    @Override
    public String getDateHeure( )
    {
        return getString();
    }

    @Override
    public long getDuree( )
    {
        return getLong();
    }

    @Override
    public String getNomType( )
    {
        return "DateHeure";
    }

    @Override
    public int getTypeVar( )
    {
        return 26;
    }

    @Override
    public boolean isDateHeure( )
    {
        return true;
    }

    // un nombre compte les millisecondes (voir getLong) ; une autre valeur est lue sous la forme
    // "AAAAMMJJHHMMSSCC" (ou "AAAAMMJJHHMMSSLLL")
    @Override
    public void setValeur( WDObjet valeur )
    {
        WDObjet v = valeur.getValeur();
        if( v instanceof WDDateHeure )
        {
            WDDateHeure autre = (WDDateHeure) v;
            annee = autre.annee;
            mois = autre.mois;
            jour = autre.jour;
            heure = autre.heure;
            minute = autre.minute;
            seconde = autre.seconde;
            milliseconde = autre.milliseconde;
            return;
        }
        // Text is fetched before the numeric test and replaced below for numbers; other values
        // supply their own date-time form, e.g. a WDDate gives its date followed by "00000000".
        String chaine = v.getDateHeure();
        if( v.isNumerique() )
        {
            // The time part comes from WDHeure's numeric reading, which folds the number onto one
            // day with floorMod.
            WDHeure temps = new WDHeure( v );
            // floorDiv matches that fold for negative totals: -1 ms gives day -1 and time
            // 23:59:59.999. The day goes through WDDate's numeric reading, and the time pieces are
            // joined with three millisecond digits, so the rebuilt text has 17 characters.
            chaine = new WDDate( new WDEntier( Math.floorDiv( v.getLong(), WDDate.MS_PAR_JOUR ) ) ).getString() + temps.getChaineHeure()
                    + temps.getChaineMinute() + temps.getChaineSeconde() + temps.getChaineMilliseconde();
        }
        annee = WDDate.lireChamp( chaine, 0, 4 );
        mois = WDDate.lireChamp( chaine, 4, 2 );
        jour = WDDate.lireChamp( chaine, 6, 2 );
        heure = WDDate.lireChamp( chaine, 8, 2 );
        minute = WDDate.lireChamp( chaine, 10, 2 );
        seconde = WDDate.lireChamp( chaine, 12, 2 );
        // With 17 characters three digits remain at 14 and are read as milliseconds; with the
        // 16-character form the last two are centiseconds, e.g. "25" gives 250.
        milliseconde = WDHeure.lireMilliseconde( chaine, 14 );
    }

    @Override
    public void razVariable( )
    {
        // Clears date and time together; the result is the empty date at midnight, which getLong
        // maps to 0.
        annee = 0;
        mois = 0;
        jour = 0;
        heure = 0;
        minute = 0;
        seconde = 0;
        milliseconde = 0;
    }
}
