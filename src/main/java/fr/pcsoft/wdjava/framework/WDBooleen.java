/*
 * Holds a boolean that reads as 1 or 0 in every numeric, decimal and text form. It compares by
 * truth value whenever the numeric rule of CompareFlags does not apply.
 */
package fr.pcsoft.wdjava.framework;

import java.math.BigDecimal;

/**
 * Booléen : Vrai vaut 1 et Faux vaut 0.
 */
public class WDBooleen extends CompareFlags
{
    private boolean valeur;

    /**
     * The field default makes a new value false, the same as razVariable.
     */
    public WDBooleen( )
    {
    }

    public WDBooleen( boolean valeur )
    {
        this.valeur = valeur;
    }

    @Override
    public boolean getBoolean( )
    {
        return valeur;
    }

    @Override
    public int getInt( )
    {
        return valeur ? 1 : 0;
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
    public String getString( )
    {
        return valeur ? "1" : "0";
    }

    @Override
    public String getNomType( )
    {
        return "Booléen";
    }

    @Override
    public int getTypeVar( )
    {
        return 1;
    }

    @Override
    public boolean isBooleen( )
    {
        return true;
    }

    @Override
    public void setValeur( WDObjet valeur )
    {
        // The source is resolved and then converted through its own getBoolean. For a WDChaine
        // this means any leading number other than zero, such as "0,5", gives true.
        this.valeur = valeur.getValeur().getBoolean();
    }

    @Override
    public void setValeur( boolean valeur )
    {
        this.valeur = valeur;
    }

    @Override
    public void razVariable( )
    {
        valeur = false;
    }
}
