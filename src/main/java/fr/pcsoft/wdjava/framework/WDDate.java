/*
 * Holds a calendar date as three ints and converts it to the runtime's other value forms: the
 * "AAAAMMJJ" text, a day number and a millisecond count. The package-level static helpers (field
 * reading, month length, validity test, text building, day numbering) are also called by
 * WDDateHeure and WDHeure, so a change to them changes those classes too. Values enter through
 * setValeur, which copies another date, turns a non-zero number into a date, or slices text. No
 * check is made there or in the "SansVerif" setters; verifDate or estValide must be called to
 * check the fields.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.conversion.ValueConverter;

import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date : année, mois et jour, sous la forme chaîne "AAAAMMJJ". Sa valeur entière est le numéro du
 * jour compté depuis le 1er janvier 1800 (qui vaut 1) ; la date vide (tout à zéro) vaut 0.
 */
public class WDDate extends CompareFlags
{
    /**
     * Milliseconds in one day, 86,400,000. getDuree multiplies the day number by it, and
     * WDDateHeure, WDHeure and WDDuree use it to split millisecond counts into days and time of
     * day.
     */
    static final long MS_PAR_JOUR = 24L * 60 * 60 * 1000;

    // sert seulement à savoir si une année est bissextile (calendrier julien avant 1582)
    private static final GregorianCalendar CALENDRIER = new GregorianCalendar();

    /**
     * Month lengths indexed by month minus one; February is 28 here and nbJourMois raises it to 29
     * in leap years.
     */
    private static final int[] NB_JOUR_MOIS = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    /**
     * The fields are not kept valid: reading text can leave -1 for a non-numeric field or numbers
     * out of range, and all three at zero is the empty date.
     */
    private int annee;
    private int mois;
    private int jour;

    /**
     * La date du jour.
     */
    public WDDate( )
    {
        // Reads the current date in the default time zone; Calendar months run from 0, hence the
        // +1 below.
        GregorianCalendar maintenant = new GregorianCalendar();
        annee = maintenant.get( Calendar.YEAR );
        mois = maintenant.get( Calendar.MONTH ) + 1;
        jour = maintenant.get( Calendar.DAY_OF_MONTH );
    }

    public WDDate( String valeur )
    {
        setValeur( valeur );
    }

    public WDDate( WDObjet valeur )
    {
        setValeur( valeur );
    }

    // ---------------------------------------------------------------- règles communes aux dates

    /**
     * Nombre lu dans chaine de debut sur longueur caractères : 0 si la chaîne s'arrête avant,
     * -1 (valeur invalide) si la partie lue n'est pas faite de chiffres.
     */
    static int lireChamp( String chaine, int debut, int longueur )
    {
        // Text that ends before the field yields 0, so a short input such as "1234" leaves month
        // and day at zero.
        if( chaine.length() <= debut )
        {
            return 0;
        }
        // A field cut off by the end of the text is read from what remains, e.g. reading 4
        // characters at 4 from "123456" reads "56" and gives 56.
        String partie = chaine.substring( debut, Math.min( chaine.length(), debut + longueur ) );
        for( int i = 0; i < partie.length(); i++ )
        {
            // Any non-digit, a minus sign included, marks the field invalid, so a negative number
            // is never read back.
            if( !Character.isDigit( partie.charAt( i ) ) )
            {
                return -1;
            }
        }
        return Integer.parseInt( partie );
    }

    static int nbJourMois( int annee, int mois )
    {
        // mois must be 1 to 12 or the table lookup below fails; estDateValide tests that range
        // before calling this.
        if( mois == 2 && CALENDRIER.isLeapYear( annee ) )
        {
            return 29;
        }
        return NB_JOUR_MOIS[ mois - 1 ];
    }

    static boolean estDateValide( int annee, int mois, int jour )
    {
        // Short-circuit evaluation tests the month range before nbJourMois runs, so an
        // out-of-range month never reaches the month table.
        return annee >= 1 && annee <= 9999 && mois >= 1 && mois <= 12 && jour >= 1 && jour <= nbJourMois( annee, mois );
    }

    static String chaineDate( int annee, int mois, int jour )
    {
        // Builds the "AAAAMMJJ" form from the three fields, with widths 4, 2 and 2 passed to
        // zeroPad.
        return ValueConverter.zeroPad( annee, 4 ) + ValueConverter.zeroPad( mois, 2 ) + ValueConverter.zeroPad( jour, 2 );
    }

    // numéro du jour depuis le 1er janvier 1800, 0 pour la date vide
    static int numeroJour( int annee, int mois, int jour )
    {
        // The empty date is tested first so that it gets 0 rather than whatever daysSince1800
        // would compute for year 0.
        if( annee == 0 && mois == 0 && jour == 0 )
        {
            return 0;
        }
        return ValueConverter.daysSince1800( annee, mois, jour );
    }

    /**
     * Vérifie la date et lève une erreur si elle n'est pas valide ; pour une lecture, la date vide est
     * admise.
     */
    static void verifierDate( int annee, int mois, int jour, boolean pourLecture )
    {
        // Only a read accepts the empty date; with pourLecture false an all-zero date fails like
        // any other invalid one.
        if( pourLecture && annee == 0 && mois == 0 && jour == 0 )
        {
            return;
        }
        if( !estDateValide( annee, mois, jour ) )
        {
            // The error goes through WDAPIJava.throwError, with the date in its "AAAAMMJJ" form
            // inside the message.
            WDAPIJava.throwError( "La date " + chaineDate( annee, mois, jour ) + " n'est pas valide" );
        }
    }

    // ---------------------------------------------------------------- membres

    public boolean estValide( )
    {
        // Unlike verifDate for a read, this answers false for the empty date, since year 0 fails
        // estDateValide.
        return estDateValide( annee, mois, jour );
    }

    public void verifDate( boolean pourLecture )
    {
        verifierDate( annee, mois, jour, pourLecture );
    }

    /**
     * Numéro du jour dans son année (1 pour le 1er janvier).
     */
    public int nbJourAnneeCourante( )
    {
        // Starts from the day and adds the length of every earlier month; e.g. month 3, day 5 in a
        // leap year gives 31 + 29 + 5 = 65. The m <= 12 bound keeps the month table in range when
        // mois is above 12, and with mois 0 the result is just jour.
        int nb = jour;
        for( int m = 1; m < mois && m <= 12; m++ )
        {
            nb += nbJourMois( annee, m );
        }
        return nb;
    }

    public void setAnneeSansVerif( int annee )
    {
        // Stores the value as given; verifDate must run afterwards where a valid date is needed.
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

    // ---------------------------------------------------------------- noms, dans la langue de l'appareil

    public String getMoisEnLettre( )
    {
        // Uses the default locale's month names; mois must be 1 to 12 or the array index fails,
        // and that includes the empty date.
        return DateFormatSymbols.getInstance().getMonths()[ mois - 1 ];
    }

    public String getMoisEnLettreSur3( )
    {
        return DateFormatSymbols.getInstance().getShortMonths()[ mois - 1 ];
    }

    // jour de la semaine, au sens de Calendar (dimanche = 1)
    private int getJourSemaine( )
    {
        // GregorianCalendar is lenient by default, so out-of-range fields roll over instead of
        // failing, e.g. day 32 of month 1 is taken as day 1 of month 2.
        return new GregorianCalendar( annee, mois - 1, jour ).get( Calendar.DAY_OF_WEEK );
    }

    public String getJourEnLettre( )
    {
        // DAY_OF_WEEK values 1 to 7 index the weekday array directly, as DateFormatSymbols leaves
        // slot 0 empty.
        return DateFormatSymbols.getInstance().getWeekdays()[ getJourSemaine() ];
    }

    public String getJourEnLettreSur3( )
    {
        return DateFormatSymbols.getInstance().getShortWeekdays()[ getJourSemaine() ];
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

    // ---------------------------------------------------------------- conversions

    @Override
    public String getString( )
    {
        return chaineDate( annee, mois, jour );
    }

    @Override
    public boolean getBoolean( )
    {
        // Only the empty date is false; a partly filled invalid date, such as a non-zero year with
        // month 0, counts as true.
        return annee != 0 || mois != 0 || jour != 0;
    }

    @Override
    public int getInt( )
    {
        // Same as numeroJour: 0 for the empty date, otherwise the count from 1800 that
        // daysSince1800 gives.
        return numeroJour( annee, mois, jour );
    }

    @Override
    public long getLong( )
    {
        return getInt();
    }

    @Override
    public double getDouble( )
    {
        return getInt();
    }

    @Override
    public BigDecimal getMonetaire( )
    {
        return BigDecimal.valueOf( getInt() );
    }

    @Override
    public String getDate( )
    {
        return getString();
    }

    // une date n'a pas d'heure : minuit
    @Override
    public String getHeure( )
    {
        return "00000000";
    }

    @Override
    public String getDateHeure( )
    {
        // The 16-character date-time form, with a midnight time part.
        return getString() + getHeure();
    }

    @Override
    public long getDuree( )
    {
        // The int day number is widened by the long constant, so the product is computed in 64
        // bits; e.g. day 2 gives 172,800,000.
        return getInt() * MS_PAR_JOUR;
    }

    @Override
    public String getNomType( )
    {
        return "Date";
    }

    @Override
    public int getTypeVar( )
    {
        return 24;
    }

    @Override
    public boolean isDate( )
    {
        return true;
    }

    // un nombre est le numéro du jour (voir getInt), une autre valeur est lue sous la forme "AAAAMMJJ"
    @Override
    public void setValeur( WDObjet valeur )
    {
        // getValeur resolves a value that stands for another before the type tests below look at
        // it.
        WDObjet v = valeur.getValeur();
        if( v instanceof WDDate )
        {
            WDDate autre = (WDDate) v;
            annee = autre.annee;
            mois = autre.mois;
            jour = autre.jour;
            return;
        }
        // A zero number is not taken as a day number: it falls through to the text reading below.
        if( v.isNumerique() && v.getInt() != 0 )
        {
            GregorianCalendar calendrier = new GregorianCalendar();
            // ValueConverter.intToDate turns the day number into a java.util.Date, which is then
            // split into fields in the default time zone.
            calendrier.setTime( ValueConverter.intToDate( v.getInt() ) );
            annee = calendrier.get( GregorianCalendar.YEAR );
            mois = calendrier.get( GregorianCalendar.MONTH ) + 1;
            jour = calendrier.get( GregorianCalendar.DATE );
            return;
        }
        // Text is taken through getDate, so a WDDateHeure source gives its date part; each field
        // may come out as 0 or -1 and nothing is checked here.
        String date = v.getDate();
        annee = lireChamp( date, 0, 4 );
        mois = lireChamp( date, 4, 2 );
        jour = lireChamp( date, 6, 2 );
    }

    @Override
    public void razVariable( )
    {
        // All zero is the empty date, which getInt maps to 0 and getBoolean to false.
        annee = 0;
        mois = 0;
        jour = 0;
    }
}
