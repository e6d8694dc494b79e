/*
 * Builds a fixed-size array of WDObjet values, possibly with several dimensions, as a tree of
 * WDTableauFixe nodes, and refuses calls that would grow, shrink, search, sort, copy or serialize
 * it. Each node covers one level of the dimension array. Inner nodes keep child nodes in
 * tabTableau, and the last level keeps element objects in tabValeur, which WDObjetFactory creates
 * from the element type. For class elements, the root resolves the constructor and hands it down
 * to each child. All nodes of a tree share the same dimension array by reference.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.factory.WDObjetFactory;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.lang.reflect.Constructor;

public class WDTableauFixe extends AbstractTableau
{
    /**
     * Message keys read by the error paths below, built once when the class is initialised.
     * Entries 0 and 1 form the unsupported-operation message, 2 the null test, 3 resizing and 4
     * the allocation failure, so reordering them changes which error each method raises.
     */
    private static String[] chaines = { dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ),
            dechiffrer( versCaracteres( "" ) ) };

    /**
    * Constructeur d'un tableau à affectation.
    * 
    * @param nbDimensions
    *           <code>int</code>
    * @param dimension
    *           <code>int[]</code>
    * @param dimNiveau
    *           <code>int</code>
    * @param typeVar
    *           <code>int</code>
    */
    public WDTableauFixe( int nbDimensions, int[] dimension,
            int dimNiveau, int typeVar )
    {
        this( nbDimensions, dimension, dimNiveau, typeVar, "", null, false );
    }

    /**
    * Constructeur d'un tableau à affectation.
    * 
    * @param nbDimensions
    *           <code>int</code>
    * @param dimension
    *           <code>int[]</code>
    * @param dimNiveau
    *           <code>int</code>
    * @param typeVar
    *           <code>int</code>
    * @param nomClasseComposant
    *           <code>String</code>
    */
    public WDTableauFixe( int nbDimensions, int[] dimension,
            int dimNiveau, int typeVar, String nomClasseComposant )
    {
        // Passes the component class name, which the main constructor uses to look up the element
        // constructor when the element type is a class.
        this( nbDimensions, dimension, dimNiveau, typeVar, nomClasseComposant,
              null, false );
    }

    /**
     * Builds the node for level dimNiveau and recurses for the deeper levels; nbDimensions counts
     * the levels still to build from here. With dimension {3, 4}, nbDimensions 2 and dimNiveau 0,
     * the root gets nbElementAlloue 3 and three children. Each child is built with nbDimensions 1
     * and dimNiveau 1, so it holds four elements. nbColonne is 4 on every node, while
     * nbDimensionAllouee is 1 on the root and 2 on the children.
     */
    public WDTableauFixe( int nbDimensions, int[] dimension,
            int dimNiveau, int typeVar, String nomClasseComposant,
            Constructor constructeur, boolean doitInitialiserVariable )
    {
        super();
        boolean drapeau = WDResultatOperation.drapeau;

        // estStructure is set before the class check because getConstructeurClasseTableau and
        // every creerInstance call below read it.
        this.typeElement = typeVar;
        estStructure = doitInitialiserVariable;
        // on récupère le constructeur si le type est une classe
        if( isTableauClasse() )
        {
            // With no constructor supplied, it is looked up by class name. Children receive this
            // node's constructor, so when the lookup found one they skip it.
            if( constructeur == null )
            {
                this.constructeurElement = WDPOOUtils.getConstructeurClasseTableau(
                        nomClasseComposant, estStructure );
                if( drapeau )
                {
                    this.constructeurElement = constructeur;
                }
            }
            else
            {
                this.constructeurElement = constructeur;
            }
        }

        // Taken from the length of dimension rather than from nbDimensions, so it holds the same
        // total on every node of the tree.
        this.nbDimension = dimension.length;
        nbDimensionAllouee = dimNiveau + 1;
        nbElementParDimension = dimension;
        // dimension[1] exists only when there is a second level; on a one-dimensional array this
        // read would be out of bounds.
        if( this.nbDimension > 1 )
        {
            // on stocke la dimension du second niveau
            nbColonne = dimension[ 1 ];
        }

        // A dimNiveau past the end of dimension throws ArrayIndexOutOfBoundsException here, before
        // anything is allocated.
        nbElementAlloue = dimension[ dimNiveau ];
        try
        {
            remplissage:
            {
                // On an inner node, the children are built one level deeper and tabValeur stays
                // null. When the flag read at the start is false, the labelled break skips the
                // leaf allocation.
                if( nbDimensions > 1 )
                {
                    // une dimension de plus
                    tabTableau = new WDTableauFixe[ dimension[ dimNiveau ] ];
                    int nbD = nbDimensions - 1;
                    dimNiveau++;
                    int i = 0;
                    while( i < tabTableau.length )
                    {
                        // Children get "" as the class name, but they also get this node's
                        // constructor and estStructure, so they do not repeat the lookup.
                        tabTableau[ i ] = new WDTableauFixe( nbD,
                                dimension, dimNiveau, typeVar, "",
                                this.constructeurElement, this.estStructure );
                        i++;
                        if( drapeau )
                        {
                            break;
                        }
                    }
                    tabValeur = null;
                    if( !drapeau )
                    {
                        break remplissage;
                    }
                }
                // On a leaf node, one element object is created per index at this level, and
                // tabTableau is null.
                tabTableau = null;
                tabValeur = new WDObjet[ dimension[ dimNiveau ] ];

                for( int i = 0; i < tabValeur.length; i++ )
                {
                    tabValeur[ i ] = WDObjetFactory.creerInstance( typeVar, this.constructeurElement,
                            this.estStructure );
                    if( drapeau )
                    {
                        break;
                    }
                }
            }
        }
        catch( OutOfMemoryError e )
        {
            // Converts an OutOfMemoryError raised while allocating this node's arrays or elements
            // into a language error with message 4.
            WDAPIJava.throwError( WDMSG.getFormattedMessage( chaines[ 4 ] ) );
        }
        // Sits after the try/catch, so it runs after a successful allocation, and also after the
        // error path if throwError returns.
        alloue = true;
    }

    /**
    * Constructeur d'un tableau à affectation.
    * 
    * @param nbDimensions
    *           <code>int</code>
    * @param dimension
    *           <code>int[]</code>
    * @param dimNiveau
    *           <code>int</code>
    * @param typeVar
    *           <code>int</code>
    * @param doitInitialiserVariable
    *           <code>boolean</code>
    */
    public WDTableauFixe( int nbDimensions, int[] dimension,
            int dimNiveau, int typeVar, String nomClasseComposant,
            boolean doitInitialiserVariable )
    {
        // Takes doitInitialiserVariable but no preset constructor, so class-typed arrays look
        // their constructor up by name.
        this( nbDimensions, dimension, dimNiveau, typeVar, nomClasseComposant,
              null, doitInitialiserVariable );
    }

    // déchiffre une chaîne de la table des messages
    private static String dechiffrer( char[] caracteres )
    {
        int longueur = caracteres.length;
        // XORs each character with one of five keys chosen by its position modulo 5, so positions
        // 0, 5 and 10 share a key. The array is changed in place, and the result is interned so
        // that equal entries share one String.
        for( int i = 0; longueur > i; i++ )
        {
            char c = caracteres[ i ];
            int cle;
            switch( i % 5 )
            {
                case 0:
                    cle = 127;
                    break;
                case 1:
                    cle = 88;
                    break;
                case 2:
                    cle = 106;
                    break;
                case 3:
                    cle = 107;
                    break;
                default:
                    cle = 40;
                    break;
            }
            caracteres[ i ] = (char) ( c ^ cle );
        }
        return new String( caracteres ).intern();
    }

    private static char[] versCaracteres( String chaine )
    {
        char[] caracteres = chaine.toCharArray();
        // Only a one-character input gets an extra XOR before dechiffrer applies its position-0
        // key; other lengths pass through unchanged.
        if( caracteres.length == 1 )
        {
            caracteres[ 0 ] ^= 0x28;
        }
        return caracteres;
    }

    /**
    * {@inheritDoc}
    */
    @Override
    protected boolean verifCompatAffectation( AbstractTableau cible )
    {
        // Only another WDTableauFixe, or a subclass of it, is accepted as an assignment target;
        // any other AbstractTableau is rejected.
        if( cible instanceof WDTableauFixe )
        {
            return true;
        }
        return false;
    }

    @Override
    public int ajouterElement( WDObjet pOperande )
    {
        // A fixed array cannot grow, so adding raises message 1 (with an empty argument) followed
        // by message 0 on a new line. The -1 is returned only if leverErreur returns.
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
        return -1;
    }

    @Override
    public boolean estDynamique( )
    {
        return false;
    }

    /**
     * Inserting would change the size as well, so it raises the same two-line error.
     */
    @Override
    public int insererElement( WDObjet pOperande, int pCoordH )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
        return -1;
    }

    /**
     * Searching is refused with the same error even though it would not change the array; each
     * search variant below does the same and returns -1.
     */
    @Override
    public int recherche( WDObjet[] pOperande, WDObjet valeur, int nbColonne,
            int resolution, int coordH )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
        return -1;
    }

    @Override
    public int rechercheDichotomique( WDObjet[] pOperande, WDObjet valeur,
            int coordH )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
        return -1;
    }

    @Override
    public int rechercheDichotomiqueClasse( WDObjet[] pOperande,
            WDObjet[] valeurs, String[] nomPropriete )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
        return -1;
    }

    @Override
    public int rechercheMultiColonne( WDObjet[] pOperande, WDObjet[] valeur,
            int nbColonne, int resolution, int[] tabCritereColonne )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
        return -1;
    }

    @Override
    public int rechercheTableauClasse( WDObjet[] pOperande, String[] nomClasse,
            WDObjet[] parametresClasse, int parametrage, int coordH )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
        return -1;
    }

    @Override
    public void supprimerElement( int cellule )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
    }

    /**
     * Sorting in every form shown (by column, by several columns, by callback or by class
     * property) raises the same error.
     */
    @Override
    public void trier( boolean sensCroissant )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
    }

    @Override
    public void trierColonne( int colonne, boolean sensCroissant )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
    }

    @Override
    public void trierColonnes( int[] tabColonne )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
    }

    @Override
    public void trierTableauAvecCallback( WDCallback methode )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
    }

    @Override
    public void trierTableauClasse( String nomPropriete )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
    }

    /**
     * Clearing is refused, so the elements built by the constructor are not touched here.
     */
    @Override
    public void viderTableau( )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
    }

    @Override
    public void copierTableau( IWDTableau source )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
    }

    @Override
    public boolean isTableauFixe( )
    {
        return true;
    }

    @Override
    public void depuisChaine( String chaine, String zone, String nomFormat )
    {
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
    }

    @Override
    public void redimensionner( int[] nouvellesDimensions, int nbInit )
    {
        // Resizing reports through WDAPIJava.throwError with message 3, not through the shared
        // two-line message.
        WDAPIJava.throwError( WDMSG.getFormattedMessage( chaines[ 3 ] ) );
    }

    @Override
    public boolean isNull( )
    {
        // Message 2 names the type from getNomType. If throwError returns, isNull gives false and
        // isNotNull gives true, so the array reads as not null.
        WDAPIJava.throwError( WDMSG.getMessageWithArg( chaines[ 2 ], getNomType() ) );
        return false;
    }

    @Override
    public boolean isNotNull( )
    {
        WDAPIJava.throwError( WDMSG.getMessageWithArg( chaines[ 2 ], getNomType() ) );
        return true;
    }

    @Override
    public void versChaine( StringBuffer contenuModifiable, String zone,
            String nomFormat )
    {
        // Raises the shared error and leaves contenuModifiable unchanged.
        GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[ 1 ], "" )
                + "\n" + WDMSG.getFormattedMessage( chaines[ 0 ] ) );
    }
}
