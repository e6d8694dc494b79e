/*
 * Keeps a string as text, as bytes, or as both. Byte input stores only bytes, getString decodes
 * them in ISO-8859-1 and caches the text, and every text setter drops the bytes. All numeric
 * getters go through atof, and the plus operator concatenates.
 */
package fr.pcsoft.wdjava.framework;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * Chaîne de caractères ; construite depuis des octets, elle garde un contenu binaire.
 */
public class WDChaine extends CompareFlags implements IWDElement
{
    /**
     * Null only while binary content is still undecoded; the constructors and setters always leave
     * this field or binaire set.
     */
    private String valeur;
    /**
     * Set only for content that came from bytes, and kept after decoding so getDonneeBinaire and
     * sizeOf use the original bytes.
     */
    private byte[] binaire;

    public WDChaine( )
    {
        valeur = "";
    }

    public WDChaine( String valeur )
    {
        this.valeur = valeur != null ? valeur : "";
    }

    public WDChaine( WDObjet valeur )
    {
        setValeur( valeur );
    }

    public WDChaine( byte[] binaire )
    {
        setValeur( binaire );
    }

    public WDChaine( int valeur )
    {
        this.valeur = Integer.toString( valeur );
    }

    public WDChaine( long valeur )
    {
        this.valeur = Long.toString( valeur );
    }

    /**
     * Valeur numérique du début de la chaîne (0 si elle ne commence pas par un nombre).
     */
    public double atof( )
    {
        String s = getString().trim();
        // Reads an optional sign, then digits with at most one point or comma, and the first other
        // character ends the scan. Examples: " -12,5kg" gives -12.5, "3.4.5" gives 3.4, and "abc"
        // or "+" gives 0.
        int fin = 0;
        boolean point = false, chiffre = false;
        if( fin < s.length() && ( s.charAt( fin ) == '-' || s.charAt( fin ) == '+' ) )
        {
            fin++;
        }
        for( ; fin < s.length(); fin++ )
        {
            char c = s.charAt( fin );
            if( Character.isDigit( c ) )
            {
                chiffre = true;
            }
            else if( ( c == '.' || c == ',' ) && !point )
            {
                point = true;
            }
            else
            {
                break;
            }
        }
        if( !chiffre )
        {
            return 0;
        }
        // The comma becomes a point because Double.parseDouble accepts only a point.
        return Double.parseDouble( s.substring( 0, fin ).replace( ',', '.' ) );
    }

    public void setValeur( byte[] octets )
    {
        // Null becomes an empty array, and the text is cleared so the next getString decodes these
        // bytes.
        binaire = octets != null ? octets : new byte[ 0 ];
        valeur = null;
    }

    /**
     * Taille en octets de la chaîne.
     */
    public int sizeOf( )
    {
        // Binary content counts its bytes; text counts two bytes per character.
        return binaire != null ? binaire.length : getString().length() * 2;
    }

    @Override
    public byte[] getDonneeBinaire( )
    {
        return binaire != null ? binaire : getString().getBytes( StandardCharsets.ISO_8859_1 );
    }

    @Override
    public int getNbCaractere( )
    {
        return binaire != null ? binaire.length : valeur.length();
    }

    @Override
    public String getString( )
    {
        if( valeur == null )
        {
            valeur = new String( binaire, StandardCharsets.ISO_8859_1 );
        }
        return valeur;
    }

    @Override
    public boolean getBoolean( )
    {
        // "0,5" is true, while "abc" and "0" are false.
        return atof() != 0;
    }

    @Override
    public int getInt( )
    {
        return (int) getLong();
    }

    @Override
    public long getLong( )
    {
        // The cast truncates toward zero, so "-3,9" gives -3.
        return (long) atof();
    }

    @Override
    public double getDouble( )
    {
        return atof();
    }

    @Override
    public BigDecimal getMonetaire( )
    {
        return BigDecimal.valueOf( atof() );
    }

    @Override
    public String getNomType( )
    {
        return "Chaîne";
    }

    @Override
    public int getTypeVar( )
    {
        return 19;
    }

    @Override
    public boolean isChaine( )
    {
        return true;
    }

    // deux chaînes se comparent par leur texte, même si elles contiennent des nombres
    @Override
    protected double compare( WDObjet valeur )
    {
        // Two strings compare as text, so "10" sorts before "9". Any other value goes to the rules
        // in CompareFlags.
        WDObjet autre = valeur.getValeur();
        if( autre.isChaine() )
        {
            return getString().compareTo( autre.getString() );
        }
        return super.compare( autre );
    }

    // la concaténation
    @Override
    public CompareFlags opPlus( WDObjet valeur )
    {
        return new WDChaine( getString() + valeur.getValeur().getString() );
    }

    @Override
    public void setValeur( WDObjet valeur )
    {
        WDObjet v = valeur.getValeur();
        if( v instanceof WDChaine && ( (WDChaine) v ).binaire != null )
        {
            // The bytes are cloned so the two strings never share an array.
            setValeur( ( (WDChaine) v ).binaire.clone() );
        }
        else
        {
            binaire = null;
            this.valeur = v.getString();
        }
    }

    @Override
    public void setValeur( String valeur )
    {
        binaire = null;
        this.valeur = valeur != null ? valeur : "";
    }

    @Override
    public void setValeur( int valeur )
    {
        setValeur( Integer.toString( valeur ) );
    }

    @Override
    public void setValeur( double valeur )
    {
        setValeur( new WDReel( valeur ).getString() );
    }

    @Override
    public void setValeur( boolean valeur )
    {
        setValeur( valeur ? "1" : "0" );
    }

    @Override
    public void razVariable( )
    {
        setValeur( "" );
    }
}
