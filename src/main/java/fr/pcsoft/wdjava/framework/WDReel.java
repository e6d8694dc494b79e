/*
 * Wraps one double as a WDObjet value. It converts the double on request to a boolean, an int, a
 * long, a monetary value or text, and reports itself as numeric, decimal and real.
 */
package fr.pcsoft.wdjava.framework;

import java.math.BigDecimal;

/**
 * Réel sur 8 octets.
 */
public class WDReel extends CompareFlags
{
    private double valeur;

    public WDReel( double valeur )
    {
        this.valeur = valeur;
    }

    public WDReel( int valeur )
    {
        this.valeur = valeur;
    }

    @Override
    public boolean getBoolean( )
    {
        // NaN is not equal to 0, so a NaN value reads as true.
        return valeur != 0;
    }

    @Override
    public int getInt( )
    {
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and
        // values out of range clamp to the int bounds.
        return (int) valeur;
    }

    @Override
    public long getLong( )
    {
        return (long) valeur;
    }

    @Override
    public double getDouble( )
    {
        return valeur;
    }

    @Override
    public BigDecimal getMonetaire( )
    {
        return BigDecimal.valueOf( valeur );
    }

    // sans zéros inutiles : 3.0 s'écrit "3"
    @Override
    public String getString( )
    {
        // BigDecimal.valueOf cannot represent NaN or infinities, so these keep the double's own
        // text.
        if( Double.isNaN( valeur ) || Double.isInfinite( valeur ) )
        {
            return Double.toString( valeur );
        }
        // The text goes through the double's shortest decimal form, so no exponent appears: 1e20
        // gives "100000000000000000000" and 2.50 gives "2.5".
        return BigDecimal.valueOf( valeur ).stripTrailingZeros().toPlainString();
    }

    @Override
    public String getNomType( )
    {
        return "Réel";
    }

    @Override
    public int getTypeVar( )
    {
        return 12;
    }

    @Override
    public boolean isReel( )
    {
        return true;
    }

    @Override
    public boolean isDecimal( )
    {
        return true;
    }

    @Override
    public boolean isNumerique( )
    {
        return true;
    }

    @Override
    public void setValeur( WDObjet valeur )
    {
        // Reads the double of the object returned by getValeur(), not of the argument itself.
        this.valeur = valeur.getValeur().getDouble();
    }

    @Override
    public void setValeur( double valeur )
    {
        this.valeur = valeur;
    }

    @Override
    public void razVariable( )
    {
        valeur = 0;
    }
}
