/*
 * Refuses conversions and operators for the values it underlies: each getter and each operator
 * raises an error through WDAPIJava.throwError, then returns false, 0 or null in case that call
 * returns. Conversion errors fill message 3 with this object's type name and an auxiliary message
 * that names the requested kind. Operator errors fill message 1 with an operator label, this type
 * name and the operand's type name. Increment, decrement and indexed access use fixed messages,
 * and getMessageMauvaisePropriete returns its text instead of raising it.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.math.BigDecimal;

public abstract class WDTypeComplexe extends WDObjet
{
    /**
     * Message keys indexed by the methods below, built once at class initialisation; reordering
     * the entries changes which message each method raises.
     */
    private static String[] chaines = {
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ), dechiffrer( versCaracteres( "" ) )
    };

    // déchiffre une chaîne de la table des messages
    private static String dechiffrer( char[] caracteres )
    {
        int longueur = caracteres.length;
        for( int i = 0; longueur > i; i++ )
        {
            char c = caracteres[ i ];
            int cle;
            // Uses the same position-modulo-5 XOR as the other message tables, with this class's
            // own five keys; changing a key changes every message in the table.
            switch( i % 5 )
            {
                case 0:
                    cle = 15;
                    break;
                case 1:
                    cle = 42;
                    break;
                case 2:
                    cle = 71;
                    break;
                case 3:
                    cle = 1;
                    break;
                default:
                    cle = 44;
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
            caracteres[ 0 ] ^= 0x2c;
        }
        return caracteres;
    }

    @Override
    public boolean getBoolean( )
    {
        // Every getter follows this pattern. The requested kind, here through auxiliary message
        // 12, fills the second argument, so one template covers all conversions.
        WDAPIJava.throwError( WDMSG.getMessageWith2Args( chaines[ 3 ],
                getNomType(), WDMSG.getAuxMessage( chaines[ 12 ] ) ) );
        return false;
    }

    @Override
    public String getDate( )
    {
        WDAPIJava.throwError( WDMSG.getMessageWith2Args( chaines[ 3 ],
                getNomType(), WDMSG.getAuxMessage( chaines[ 18 ] ) ) );
        return null;
    }

    @Override
    public String getDateHeure( )
    {
        WDAPIJava.throwError( WDMSG.getMessageWith2Args( chaines[ 3 ],
                getNomType(), WDMSG.getAuxMessage( chaines[ 2 ] ) ) );
        return null;
    }

    @Override
    public double getDouble( )
    {
        WDAPIJava.throwError( WDMSG.getMessageWith2Args( chaines[ 3 ],
                getNomType(), WDMSG.getAuxMessage( chaines[ 4 ] ) ) );
        return 0;
    }

    @Override
    public long getDuree( )
    {
        WDAPIJava.throwError( WDMSG.getMessageWith2Args( chaines[ 3 ],
                getNomType(), WDMSG.getAuxMessage( chaines[ 17 ] ) ) );
        return 0;
    }

    @Override
    public WDObjet getElement( String idx )
    {
        // Indexed access by name is refused with a fixed message that does not include the type
        // name.
        WDAPIJava.throwError( WDMSG.getFormattedMessage( chaines[ 13 ] ) );
        return null;
    }

    @Override
    public String getHeure( )
    {
        WDAPIJava.throwError( WDMSG.getMessageWith2Args( chaines[ 3 ],
                getNomType(), WDMSG.getAuxMessage( chaines[ 16 ] ) ) );
        return null;
    }

    @Override
    public int getInt( )
    {
        WDAPIJava.throwError( WDMSG.getMessageWith2Args( chaines[ 3 ],
                getNomType(), WDMSG.getAuxMessage( chaines[ 10 ] ) ) );
        return 0;
    }

    @Override
    public long getLong( )
    {
        WDAPIJava.throwError( WDMSG.getMessageWith2Args( chaines[ 3 ],
                getNomType(), WDMSG.getAuxMessage( chaines[ 9 ] ) ) );
        return 0;
    }

    @Override
    public String getMessageMauvaisePropriete( String nomPropriete )
    {
        // Returns the text rather than raising it, so the caller chooses how to report the error;
        // nomPropriete does not appear in the message.
        return WDMSG.getFormattedMessage( chaines[ 14 ] );
    }

    @Override
    public BigDecimal getMonetaire( )
    {
        WDAPIJava.throwError( WDMSG.getMessageWith2Args( chaines[ 3 ],
                getNomType(), WDMSG.getAuxMessage( chaines[ 11 ] ) ) );
        return null;
    }

    @Override
    public String getString( )
    {
        WDAPIJava.throwError( WDMSG.getMessageWith2Args( chaines[ 3 ],
                getNomType(), WDMSG.getAuxMessage( chaines[ 6 ] ) ) );
        return null;
    }

    @Override
    public boolean opCommencePar( WDObjet valeur )
    {
        // The operand is unwrapped first so that the error names the underlying value's type. A
        // null operand fails here with NullPointerException, and a WDVoid operand raises its own
        // error from getValeur before this message is built.
        valeur = valeur.getValeur();
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                chaines[ 20 ], getNomType(), valeur.getNomType() ) );
        return false;
    }

    @Override
    public WDResultatOperation opDec( )
    {
        // Decrement, like increment in opInc, takes no operand, so it uses a fixed message with no
        // type names.
        WDAPIJava.throwError( WDMSG.getFormattedMessage( chaines[ 7 ] ) );
        return null;
    }

    @Override
    public boolean opDiff( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                chaines[ 15 ], getNomType(), valeur.getNomType() ) );
        return false;
    }

    @Override
    public WDResultatOperation opDiv( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                "", getNomType(), valeur.getNomType() ) );
        return null;
    }

    @Override
    public boolean opEgal( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        // Strict equality is refused too, so no comparison operator defined here can compare two
        // values of this type.
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                "", getNomType(), valeur.getNomType() ) );
        return false;
    }

    @Override
    public boolean opEgalSouple( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                chaines[ 19 ], getNomType(), valeur.getNomType() ) );
        return false;
    }

    @Override
    public boolean opEgalTresSouple( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                chaines[ 21 ], getNomType(), valeur.getNomType() ) );
        return false;
    }

    @Override
    public WDResultatOperation opInc( )
    {
        WDAPIJava.throwError( WDMSG.getFormattedMessage( chaines[ 0 ] ) );
        return null;
    }

    @Override
    public boolean opInf( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                "", getNomType(), valeur.getNomType() ) );
        return false;
    }

    @Override
    public boolean opInfEgal( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                chaines[ 8 ], getNomType(), valeur.getNomType() ) );
        return false;
    }

    @Override
    public WDResultatOperation opMoins( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                "", getNomType(), valeur.getNomType() ) );
        return null;
    }

    @Override
    public WDResultatOperation opMult( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                "", getNomType(), valeur.getNomType() ) );
        return null;
    }

    @Override
    public WDResultatOperation opPlus( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        // Arithmetic operators return null after the error because there is no result object to
        // give back.
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                "", getNomType(), valeur.getNomType() ) );
        return null;
    }

    @Override
    public boolean opSup( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                "", getNomType(), valeur.getNomType() ) );
        return false;
    }

    @Override
    public boolean opSupEgal( WDObjet valeur )
    {
        valeur = valeur.getValeur();
        // Like every comparison here, it returns false if throwError returns.
        WDAPIJava.throwError( WDMSG.getMessageWith3Args( chaines[ 1 ],
                chaines[ 5 ], getNomType(), valeur.getNomType() ) );
        return false;
    }

}
