/*
 * Holds a signed duration as one millisecond count, and every conversion derives from it: the
 * number forms return it, the text forms return it as decimal digits, and getHeure folds it onto a
 * 24-hour clock. Other values are taken in through their getDuree, which is also what compare
 * reads, so durations order by length and not by text.
 */
package fr.pcsoft.wdjava.framework;

import java.math.BigDecimal;

/**
 * Durée, tenue en millisecondes (négative pour une durée en arrière) ; sa chaîne est ce nombre.
 */
public class WDDuree extends CompareFlags
{
    /**
     * Negative for a backward duration; zero for a new WDDuree().
     */
    private long milliseconde;

    public WDDuree( )
    {
    }

    public WDDuree( WDObjet valeur )
    {
        setValeur( valeur );
    }

    /**
     * Durée de jour jours, heure heures, minute minutes, seconde secondes et milliseconde
     * millisecondes, de signe signe (1 ou -1).
     */
    public WDDuree( int jour, int heure, int minute, int seconde, int milliseconde, int signe )
    {
        // The 24L factor makes every step long, so large day counts are not computed in int; e.g.
        // 1 day 2 h gives 26 × 3,600,000 = 93,600,000.
        long total = ( ( ( jour * 24L + heure ) * 60 + minute ) * 60 + seconde ) * 1000 + milliseconde;
        // The sign multiplies the whole total, so the parts are given as positive numbers and the
        // direction goes in signe.
        this.milliseconde = signe * total;
    }

    @Override
    public String getString( )
    {
        return Long.toString( milliseconde );
    }

    @Override
    public boolean getBoolean( )
    {
        return milliseconde != 0;
    }

    @Override
    public int getInt( )
    {
        // The cast keeps the low 32 bits, so only durations under about 24.8 days come through
        // unchanged; getLong holds the full value.
        return (int) milliseconde;
    }

    @Override
    public long getLong( )
    {
        return milliseconde;
    }

    @Override
    public double getDouble( )
    {
        return milliseconde;
    }

    @Override
    public BigDecimal getMonetaire( )
    {
        return BigDecimal.valueOf( milliseconde );
    }

    @Override
    public String getDate( )
    {
        return getString();
    }

    // l'heure atteinte après cette durée depuis minuit
    @Override
    public String getHeure( )
    {
        // floorMod keeps the result between 0 and one day even for negative durations: -1 ms
        // becomes 86,399,999, written "23595999".
        long ms = Math.floorMod( milliseconde, WDDate.MS_PAR_JOUR );
        // Hours, minutes, seconds and milliseconds are split off in turn, and chaineHeure then
        // drops the last millisecond digit.
        return WDHeure.chaineHeure( (int) ( ms / 3600000 ), (int) ( ms / 60000 % 60 ), (int) ( ms / 1000 % 60 ), (int) ( ms % 1000 ) );
    }

    @Override
    public String getDateHeure( )
    {
        return getString();
    }

    @Override
    public long getDuree( )
    {
        return milliseconde;
    }

    @Override
    public String getNomType( )
    {
        return "Durée";
    }

    @Override
    public int getTypeVar( )
    {
        return 27;
    }

    @Override
    public boolean isDuree( )
    {
        return true;
    }

    // deux durées se comparent par leur nombre de millisecondes, pas par leur texte
    @Override
    protected double compare( WDObjet valeur )
    {
        // Long.compare gives -1, 0 or 1; the other side is read through getDuree, so a WDHeure
        // compares by its milliseconds since midnight and a WDDate by its day number times one
        // day.
        return Long.compare( milliseconde, valeur.getValeur().getDuree() );
    }

    @Override
    public void setValeur( WDObjet valeur )
    {
        // Any value is taken by its getDuree, e.g. a WDDateHeure by its full millisecond total.
        milliseconde = valeur.getValeur().getDuree();
    }

    @Override
    public void razVariable( )
    {
        milliseconde = 0;
    }
}
