/*
 * Holds a 32-bit int and answers every numeric and text conversion from it; construction and
 * setValeur read other values through their getInt after resolving them with getValeur.
 */
package fr.pcsoft.wdjava.framework;

import java.math.BigDecimal;

/**
 * Entier sur 4 octets.
 */
public class WDEntier extends CompareFlags
{
    private int valeur;

    public WDEntier( )
    {
    }

    public WDEntier( int valeur )
    {
        this.valeur = valeur;
    }

    public WDEntier( long valeur )
    {
        // The cast keeps the low 32 bits, e.g. 4,294,967,301 (2^32 + 5) gives 5.
        this.valeur = (int) valeur;
    }

    public WDEntier( boolean valeur )
    {
        this.valeur = valeur ? 1 : 0;
    }

    public WDEntier( String valeur )
    {
        // Text is parsed through WDChaine's getInt, so the text rules are those of WDChaine.
        this.valeur = new WDChaine( valeur ).getInt();
    }

    public WDEntier( WDObjet valeur )
    {
        this.valeur = valeur.getValeur().getInt();
    }

    @Override
    public boolean getBoolean( )
    {
        return valeur != 0;
    }

    @Override
    public int getInt( )
    {
        return valeur;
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
        return Integer.toString( valeur );
    }

    @Override
    public String getNomType( )
    {
        return "Entier";
    }

    @Override
    public int getTypeVar( )
    {
        return 8;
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
        // The source narrows itself through its own getInt, e.g. a WDDuree gives its milliseconds
        // cast to int.
        this.valeur = valeur.getValeur().getInt();
    }

    @Override
    public void setValeur( int valeur )
    {
        // Overrides the base version, which would wrap the int in a new WDEntier before storing
        // it.
        this.valeur = valeur;
    }

    @Override
    public void razVariable( )
    {
        valeur = 0;
    }
}
