/*
 * Gives simple values one comparison routine behind all six relational operators, plus arithmetic,
 * increment and decrement. compare tries numbers first, then booleans, then text, and the op
 * methods test only its sign. calculer keeps integers in long and switches to WDReel for division
 * or any non-integer operand.
 */
package fr.pcsoft.wdjava.framework;

/**
 * Base des valeurs simples : les comparaisons passent toutes par {@link #compare(WDObjet)}.
 */
public abstract class CompareFlags extends WDObjet
{
    public static boolean flag;
    public static boolean actif;
    public static boolean stopScan;

    /**
     * Compare cette valeur à une autre : négatif, nul ou positif. Une valeur numérique se compare par
     * sa valeur à une autre valeur numérique ou à un texte qui écrit un nombre ; les autres se
     * comparent par leur texte.
     */
    protected double compare( WDObjet valeur )
    {
        // The other operand is resolved before any type test, so the resolved value's type alone
        // picks the branch.
        WDObjet autre = valeur.getValeur();
        // Both sides must be numeric or number-like strings, and at least one must be truly
        // numeric. So 10 against "9,5" compares numbers, but "10" against "9,5" falls through to
        // text.
        if( ( isNumerique() || estNombre( this ) ) && ( autre.isNumerique() || estNombre( autre ) )
                && ( isNumerique() || autre.isNumerique() ) )
        {
            // Two integers compare as long, which avoids double rounding on large values.
            if( isEntier() && autre.isEntier() )
            {
                return Long.compare( getLong(), autre.getLong() );
            }
            return Double.compare( getDouble(), autre.getDouble() );
        }
        // Reached only when the numeric test fails. A boolean on either side makes both compare as
        // booleans, false before true.
        if( isBooleen() || autre.isBooleen() )
        {
            return Boolean.compare( getBoolean(), autre.getBoolean() );
        }
        return getString().compareTo( autre.getString() );
    }

    private static boolean estNombre( WDObjet valeur )
    {
        // Accepts an optional sign and digits with a point or comma decimal separator, blanks
        // trimmed. "12", "-3,5", ".5" and "7." match, but "1e3" does not.
        return valeur.isChaine() && valeur.getString().trim().matches( "[-+]?(\\d+([.,]\\d*)?|[.,]\\d+)" );
    }

    @Override
    public boolean opEgal( WDObjet valeur )
    {
        return compare( valeur ) == 0;
    }

    @Override
    public boolean opDiff( WDObjet valeur )
    {
        return compare( valeur ) != 0;
    }

    @Override
    public boolean opInf( WDObjet valeur )
    {
        return compare( valeur ) < 0;
    }

    @Override
    public boolean opInfEgal( WDObjet valeur )
    {
        return compare( valeur ) <= 0;
    }

    @Override
    public boolean opSup( WDObjet valeur )
    {
        return compare( valeur ) > 0;
    }

    @Override
    public boolean opSupEgal( WDObjet valeur )
    {
        return compare( valeur ) >= 0;
    }

    // addition, soustraction, multiplication et division numériques
    protected CompareFlags calculer( char operateur, WDObjet valeur )
    {
        WDObjet autre = valeur.getValeur();
        // Division never takes the integer path, so 7 / 2 gives a WDReel 3.5 rather than 3.
        if( isEntier() && autre.isEntier() && operateur != '/' )
        {
            // These follow Java long arithmetic, which wraps on overflow.
            long a = getLong(), b = autre.getLong();
            switch( operateur )
            {
                case '+':
                    return entier( a + b );
                case '-':
                    return entier( a - b );
                default:
                    return entier( a * b );
            }
        }
        double a = getDouble(), b = autre.getDouble();
        switch( operateur )
        {
            case '+':
                return new WDReel( a + b );
            case '-':
                return new WDReel( a - b );
            case '*':
                return new WDReel( a * b );
            default:
                // Double division by zero gives an infinity or NaN, not an exception.
                return new WDReel( a / b );
        }
    }

    @Override
    public CompareFlags opPlus( WDObjet valeur )
    {
        return calculer( '+', valeur );
    }

    @Override
    public CompareFlags opMoins( WDObjet valeur )
    {
        return calculer( '-', valeur );
    }

    @Override
    public CompareFlags opMult( WDObjet valeur )
    {
        return calculer( '*', valeur );
    }

    @Override
    public CompareFlags opDiv( WDObjet valeur )
    {
        return calculer( '/', valeur );
    }

    @Override
    public CompareFlags opInc( )
    {
        // The result is built as a new object and then copied into this, so the variable itself
        // changes and is returned.
        setValeur( opPlus( new WDEntier( 1 ) ) );
        return this;
    }

    @Override
    public CompareFlags opDec( )
    {
        setValeur( opMoins( new WDEntier( 1 ) ) );
        return this;
    }

    // une valeur simple se donne en date, en heure et en date-heure sous sa forme de chaîne, en durée sous
    // sa forme entière
    @Override
    public String getDate( )
    {
        return getString();
    }

    @Override
    public String getHeure( )
    {
        return getString();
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
    public void release( )
    {
    }

    @Override
    public String toString( )
    {
        return getString();
    }
}
