/*
 * Represents a missing value. Reading it, converting it or applying an operator to it goes through
 * getValeur, which raises an error instead of yielding a real value. A non-empty message given at
 * construction is placed in that error through message 3; otherwise message 4 is raised.
 * Assignment is refused, resetting does nothing, and release drops the message so that later reads
 * take the path without a message.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.math.BigDecimal;

public class WDVoid extends WDObjet
{
    /**
     * Message keys: 0 is the bad-property text, 1 the type name, 2 the assignment error, and 3 and
     * 4 the read errors from getValeur.
     */
    private static String[] chaines = {
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ) };

    /**
     * Context text placed in the read error; it becomes null after release.
     */
    private String message;

    /**
    * Constructeur de la classe.
    */
    public WDVoid( )
    {
        super();
        // With an empty message, getValeur goes straight to message 4.
        message = "";
    }

    /**
    * Constructeur de la classe.
    * 
    * @param message
    *           <code>String</code>
    */
    public WDVoid( String message )
    {
        super();
        this.message = message;
    }

    // déchiffre une chaîne de la table des messages
    private static String dechiffrer( char[] caracteres )
    {
        int longueur = caracteres.length;
        for( int i = 0; longueur > i; i++ )
        {
            char c = caracteres[ i ];
            int cle;
            // Uses the same per-position XOR as the other message tables, with keys specific to
            // this class.
            switch( i % 5 )
            {
                case 0:
                    cle = 30;
                    break;
                case 1:
                    cle = 82;
                    break;
                case 2:
                    cle = 38;
                    break;
                case 3:
                    cle = 119;
                    break;
                default:
                    cle = 113;
                    break;
            }
            caracteres[ i ] = (char) ( c ^ cle );
        }
        return new String( caracteres ).intern();
    }

    private static char[] versCaracteres( String chaine )
    {
        char[] caracteres = chaine.toCharArray();
        if( caracteres.length == 1 )
        {
            caracteres[ 0 ] ^= 0x71;
        }
        return caracteres;
    }

    @Override
    public boolean getBoolean( )
    {
        // Each getter and operator forwards to getValeur, so the error raised there is the single
        // report for any use of a void value.
        return getValeur().getBoolean();
    }

    @Override
    public String getDate( )
    {
        return getValeur().getDate();
    }

    @Override
    public String getDateHeure( )
    {
        return getValeur().getDateHeure();
    }

    @Override
    public double getDouble( )
    {
        return getValeur().getDouble();
    }

    @Override
    public long getDuree( )
    {
        return getValeur().getDuree();
    }

    @Override
    public WDObjet getElement( String idx )
    {
        return getValeur().getElement( idx );
    }

    @Override
    public String getHeure( )
    {
        return getValeur().getHeure();
    }

    @Override
    public int getInt( )
    {
        return getValeur().getInt();
    }

    @Override
    public long getLong( )
    {
        return getValeur().getLong();
    }

    @Override
    public String getMessageMauvaisePropriete( String nomPropriete )
    {
        return WDMSG.getFormattedMessage( chaines[ 0 ] );
    }

    @Override
    public BigDecimal getMonetaire( )
    {
        return getValeur().getMonetaire();
    }

    @Override
    public String getNomType( )
    {
        // The type name comes from auxiliary message key 1 rather than from a constant.
        return WDMSG.getAuxMessage( chaines[ 1 ] );
    }

    @Override
    public String getString( )
    {
        return getValeur().getString();
    }

    @Override
    public int getTypeVar( )
    {
        return 0;
    }

    @Override
    public WDObjet getValeur( )
    {
        // A null message (after release) or an empty one skips this branch and goes straight to
        // message 4.
        if( message != null && !message.equals( "" ) )
        {
            WDAPIJava.throwError( WDMSG.getMessageWithArg( chaines[ 3 ],
                    message ) );
            // If throwError returns and WDResultatOperation.drapeau is false, the call ends here
            // with null; otherwise the generic message 4 is raised as well.
            if( !WDResultatOperation.drapeau )
            {
                return null;
            }
        }
        WDAPIJava.throwError( WDMSG.getFormattedMessage( chaines[ 4 ] ) );
        return null;
    }

    @Override
    public boolean opCommencePar( WDObjet valeur )
    {
        return getValeur().opCommencePar( valeur );
    }

    @Override
    public CompareFlags opDec( )
    {
        return getValeur().opDec();
    }

    @Override
    public boolean opDiff( WDObjet valeur )
    {
        return getValeur().opDiff( valeur );
    }

    @Override
    public CompareFlags opDiv( WDObjet valeur )
    {
        return getValeur().opDiv( valeur );
    }

    @Override
    public boolean opEgal( WDObjet valeur )
    {
        return getValeur().opEgal( valeur );
    }

    @Override
    public boolean opEgalSouple( WDObjet valeur )
    {
        return getValeur().opEgalSouple( valeur );
    }

    @Override
    public boolean opEgalTresSouple( WDObjet valeur )
    {
        return getValeur().opEgalTresSouple( valeur );
    }

    @Override
    public CompareFlags opInc( )
    {
        return getValeur().opInc();
    }

    @Override
    public boolean opInf( WDObjet valeur )
    {
        return getValeur().opInf( valeur );
    }

    @Override
    public boolean opInfEgal( WDObjet valeur )
    {
        return getValeur().opInfEgal( valeur );
    }

    @Override
    public CompareFlags opMoins( WDObjet valeur )
    {
        return getValeur().opMoins( valeur );
    }

    @Override
    public CompareFlags opMult( WDObjet valeur )
    {
        return getValeur().opMult( valeur );
    }

    @Override
    public CompareFlags opPlus( WDObjet valeur )
    {
        return getValeur().opPlus( valeur );
    }

    @Override
    public boolean opSup( WDObjet valeur )
    {
        return getValeur().opSup( valeur );
    }

    @Override
    public boolean opSupEgal( WDObjet valeur )
    {
        return getValeur().opSupEgal( valeur );
    }

    /**
     * Does nothing, because no value is stored to reset.
     */
    @Override
    public void razVariable( )
    {

    }

    @Override
    public void setValeur( WDObjet valeur )
    {
        // A void value cannot take a value: message 2 is raised and the argument is not stored.
        WDAPIJava.throwError( WDMSG.getFormattedMessage( chaines[ 2 ] ) );
        return;
    }

    @Override
    public void release( )
    {
        // After this, any getValeur call raises the generic message 4 instead of the one with
        // context.
        message = null;
    }

    /**
     * Lets callers detect a void value without triggering the error that getValeur raises.
     */
    @Override
    public boolean isVoid( )
    {
        return true;
    }
}
