/*
 * Holds a 64-bit long and answers the conversions from it, reading other values through their
 * getLong.
 */
package fr.pcsoft.wdjava.framework;

import java.math.BigDecimal;

/**
 * Entier sur 8 octets.
 */
public class WDEntier8 extends CompareFlags
{
    private long valeur;

    public WDEntier8( long valeur )
    {
        this.valeur = valeur;
    }

    @Override
    public boolean getBoolean( )
    {
        return valeur != 0;
    }

    @Override
    public int getInt( )
    {
        // The cast keeps the low 32 bits of the long; getLong gives the full value.
        return (int) valeur;
    }

    @Override
    public long getLong( )
    {
        return valeur;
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

    @Override
    public String getString( )
    {
        return Long.toString( valeur );
    }

    @Override
    public String getNomType( )
    {
        return "Entier sur 8 octets";
    }

    @Override
    public int getTypeVar( )
    {
        return 9;
    }

    @Override
    public boolean isEntier( )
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
        // The source is read in 64 bits, so a WDDateHeure keeps its full millisecond total.
        this.valeur = valeur.getValeur().getLong();
    }

    @Override
    public void razVariable( )
    {
        valeur = 0;
    }
}
