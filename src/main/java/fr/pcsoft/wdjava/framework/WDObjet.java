/*
 * Defines the contract every runtime value fulfils: conversions to each primitive and text form,
 * assignment, comparison and arithmetic operators, type tests and named properties. Subclasses
 * supply the abstract conversions, setValeur and the core operators; the base builds the rest from
 * them, e.g. text extraction from getString and bitwise operators from getLong. Arguments are
 * resolved through getValeur before being read, so a value that stands for another passes on the
 * real one. Type tests answer false and property accessors report an error unless a subclass
 * overrides them, so a new property means overriding its getter and setter.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

/**
 * Base de toutes les valeurs manipulées par le code généré : conversions, opérateurs,
 * tests de type, propriétés et accès aux éléments.
 */
public abstract class WDObjet implements Cloneable
{
    /**
     * La valeur Null.
     */
    public static final WDObjet NULL = new WDChaine()
    {
        // Only the null test and the type name differ from the WDChaine this extends; every other
        // operation behaves as for that WDChaine.
        @Override
        public boolean isValeurNull( )
        {
            return true;
        }

        @Override
        public String getNomType( )
        {
            return "Null";
        }
    };

    // Compteurs de suivi : ne font qu'être incrémentés et testés
    public static int checkFlag;
    public static int compteur;
    public static int compteurControle;
    public static int compteurErreurs;
    public static int controlCounter;
    public static int counter;
    public static int debugCounter;
    public static int drapeau;
    public static int flagCount;
    public static int flowCounter;
    public static int globalFlag;
    public static int guardCounter;
    public static int instanceCounter;
    public static int objetCount;
    public static int sCompteur;
    public static int stateCounter;
    public static int stateFlag;
    public static int traceCount;
    public static int trackingCount;

    // ---------------------------------------------------------------- conversions

    public abstract boolean getBoolean( );

    public abstract String getDate( );

    public abstract String getDateHeure( );

    public abstract double getDouble( );

    public abstract long getDuree( );

    public abstract String getHeure( );

    /**
     * getInt and getLong are separate conversions; integer classes narrow or widen between them,
     * e.g. WDEntier8.getInt keeps the low 32 bits.
     */
    public abstract int getInt( );

    public abstract long getLong( );

    public abstract BigDecimal getMonetaire( );

    public abstract String getString( );

    public abstract String getNomType( );

    public abstract int getTypeVar( );

    public byte[] getDonneeBinaire( )
    {
        // One byte per character: characters outside ISO-8859-1 become a replacement byte, as
        // String.getBytes does for unmappable characters.
        return getString().getBytes( StandardCharsets.ISO_8859_1 );
    }

    public int getNbCaractere( )
    {
        // Counts UTF-16 code units, so a character outside the Basic Multilingual Plane counts as
        // two.
        return getString().length();
    }

    public String getValeurXMLPourSerialisation( )
    {
        // XML output defaults to the text form and the type name; a subclass with a richer form
        // overrides these.
        return getString();
    }

    public String getTypeXMLPourSerialisation( )
    {
        return getNomType();
    }

    public void setValeurXMLDeserialisation( String valeur )
    {
        // Reading back goes through setValeur(String), a WDChaine handed to the subclass's
        // setValeur, so a WDDate parses its "AAAAMMJJ" text here.
        setValeur( valeur );
    }

    public WDObjet getValeur( )
    {
        // Returns the object itself; a subclass standing for another value can return that one,
        // which is why callers resolve arguments with getValeur before reading them.
        return this;
    }

    public WDChaine getNom( )
    {
        // The null below is reached only if throwError returns.
        erreurPropriete( "Nom" );
        return null;
    }

    public String getMessageMauvaisePropriete( String nomPropriete )
    {
        // Built from getNomType, so the message names the runtime type, e.g. "Date" for a WDDate.
        return "La propriété " + nomPropriete + " n'est pas disponible sur un élément de type " + getNomType();
    }

    public WDObjet getElement( String nom )
    {
        erreurPropriete( nom );
        return null;
    }

    public WDObjet wdInvoquerMembre( String nomMembre )
    {
        // Members default to the element lookup, so the base reports an unknown member as a
        // missing property.
        return getElement( nomMembre );
    }

    public WDObjet wdInvoquerMethode( String nomMethode, WDObjet[] parametres )
    {
        // Names both the method and the type; null is returned only if throwError returns.
        WDAPIJava.throwError( "La méthode " + nomMethode + " n'existe pas sur un élément de type " + getNomType() );
        return null;
    }

    // ---------------------------------------------------------------- affectation

    public abstract void setValeur( WDObjet valeur );

    public void setValeur( String valeur )
    {
        // The typed overloads wrap the primitive in a value class and go through the abstract
        // setValeur: long becomes a WDEntier8, double a WDReel, boolean a WDBooleen.
        setValeur( new WDChaine( valeur ) );
    }

    public void setValeur( int valeur )
    {
        setValeur( new WDEntier( valeur ) );
    }

    public void setValeur( long valeur )
    {
        setValeur( new WDEntier8( valeur ) );
    }

    public void setValeur( double valeur )
    {
        setValeur( new WDReel( valeur ) );
    }

    public void setValeur( boolean valeur )
    {
        setValeur( new WDBooleen( valeur ) );
    }

    public abstract void razVariable( );

    public abstract void release( );

    public void liberer( )
    {
        release();
    }

    public WDObjet getClone( )
    {
        try
        {
            // Cloneable is implemented, so Object.clone copies fields one by one unless a subclass
            // overrides clone; if cloning is refused, the same object is returned and is then
            // shared.
            return (WDObjet) clone();
        }
        catch( CloneNotSupportedException e )
        {
            return this;
        }
    }

    // ---------------------------------------------------------------- comparaisons

    public abstract boolean opEgal( WDObjet valeur );

    public abstract boolean opDiff( WDObjet valeur );

    public abstract boolean opInf( WDObjet valeur );

    public abstract boolean opInfEgal( WDObjet valeur );

    public abstract boolean opSup( WDObjet valeur );

    public abstract boolean opSupEgal( WDObjet valeur );

    public boolean opEgal( String valeur )
    {
        // These overloads wrap the operand and call the abstract comparison.
        return opEgal( new WDChaine( valeur ) );
    }

    public boolean opEgal( int valeur )
    {
        return opEgal( new WDEntier( valeur ) );
    }

    public boolean opDiff( String valeur )
    {
        return opDiff( new WDChaine( valeur ) );
    }

    public boolean opDiff( int valeur )
    {
        return opDiff( new WDEntier( valeur ) );
    }

    /**
     * Egalité souple : sans tenir compte de la casse ni des espaces de début et de fin.
     */
    public boolean opEgalSouple( WDObjet valeur )
    {
        // Both sides are trimmed and compared without case, e.g. " Abc " equals "aBC".
        return getString().trim().equalsIgnoreCase( valeur.getValeur().getString().trim() );
    }

    /**
     * Egalité très souple : égalité souple sans accents, espaces ni ponctuation.
     */
    public boolean opEgalTresSouple( WDObjet valeur )
    {
        // e.g. "Élève, A" reduces to "EleveA" and "eleve a" to "elevea", which match ignoring
        // case.
        return tresSouple( getString() ).equalsIgnoreCase( tresSouple( valeur.getValeur().getString() ) );
    }

    private static String tresSouple( String s )
    {
        // NFD splits each accented letter into a base letter and combining marks, and \p{M} then
        // removes the marks.
        String sansAccent = Normalizer.normalize( s, Normalizer.Form.NFD ).replaceAll( "\\p{M}", "" );
        // Whitespace and ASCII punctuation are then removed.
        return sansAccent.replaceAll( "[\\s\\p{Punct}]", "" );
    }

    public boolean opCommencePar( WDObjet valeur )
    {
        // Case-sensitive and untrimmed, unlike the souple comparisons.
        return getString().startsWith( valeur.getValeur().getString() );
    }

    // ---------------------------------------------------------------- arithmétique

    public abstract CompareFlags opPlus( WDObjet valeur );

    /**
     * The arithmetic operators defined here build a new value and leave the receiver unchanged.
     */
    public abstract CompareFlags opMoins( WDObjet valeur );

    public abstract CompareFlags opMult( WDObjet valeur );

    public abstract CompareFlags opDiv( WDObjet valeur );

    public abstract CompareFlags opInc( );

    public abstract CompareFlags opDec( );

    public CompareFlags opPlus( String valeur )
    {
        return opPlus( new WDChaine( valeur ) );
    }

    public CompareFlags opMoins( int valeur )
    {
        return opMoins( new WDEntier( valeur ) );
    }

    public CompareFlags opMod( WDObjet valeur )
    {
        WDObjet v = valeur.getValeur();
        // Integer remainder only when both sides are integers, its sign following the left
        // operand, e.g. -7 mod 3 gives -1; a zero integer divisor raises ArithmeticException
        // there. Otherwise the result is a real, and a zero divisor gives NaN.
        if( isEntier() && v.isEntier() )
        {
            return entier( getLong() % v.getLong() );
        }
        return new WDReel( getDouble() % v.getDouble() );
    }

    public CompareFlags opMoinsUnaire( )
    {
        // Integers stay integers, with entier choosing the width; anything else becomes a real.
        return isEntier() ? entier( -getLong() ) : new WDReel( -getDouble() );
    }

    public CompareFlags opPuissance( double valeur )
    {
        // The result is always a WDReel, even for integer operands.
        return new WDReel( Math.pow( getDouble(), valeur ) );
    }

    public CompareFlags opPuissance( int valeur )
    {
        return opPuissance( (double) valeur );
    }

    public CompareFlags opPuissance( long valeur )
    {
        return opPuissance( (double) valeur );
    }

    public CompareFlags opPuissance( WDObjet valeur )
    {
        // The operand is resolved and read as a double.
        return opPuissance( valeur.getValeur().getDouble() );
    }

    public CompareFlags opPuissance( String valeur )
    {
        // A text exponent is parsed through WDChaine's getDouble.
        return opPuissance( new WDChaine( valeur ).getDouble() );
    }

    public CompareFlags opPuissance( boolean valeur )
    {
        return opPuissance( valeur ? 1.0 : 0.0 );
    }

    public CompareFlags opEtBinaire( long valeur )
    {
        // Bitwise operators read both sides in 64 bits and return through entier.
        return entier( getLong() & valeur );
    }

    public CompareFlags opEtBinaire( double valeur )
    {
        // The cast truncates toward zero, e.g. 5.9 becomes 5 and -5.9 becomes -5.
        return opEtBinaire( (long) valeur );
    }

    public CompareFlags opEtBinaire( int valeur )
    {
        return opEtBinaire( (long) valeur );
    }

    public CompareFlags opEtBinaire( WDObjet valeur )
    {
        return opEtBinaire( valeur.getValeur().getLong() );
    }

    public CompareFlags opEtBinaire( String valeur )
    {
        return opEtBinaire( new WDChaine( valeur ).getLong() );
    }

    public CompareFlags opEtBinaire( boolean valeur )
    {
        // Booleans count as 1 and 0.
        return opEtBinaire( valeur ? 1L : 0L );
    }

    public CompareFlags opOuBinaire( long valeur )
    {
        return entier( getLong() | valeur );
    }

    public CompareFlags opOuBinaire( double valeur )
    {
        return opOuBinaire( (long) valeur );
    }

    public CompareFlags opOuBinaire( int valeur )
    {
        return opOuBinaire( (long) valeur );
    }

    public CompareFlags opOuBinaire( WDObjet valeur )
    {
        return opOuBinaire( valeur.getValeur().getLong() );
    }

    public CompareFlags opOuBinaire( String valeur )
    {
        return opOuBinaire( new WDChaine( valeur ).getLong() );
    }

    public CompareFlags opOuBinaire( boolean valeur )
    {
        return opOuBinaire( valeur ? 1L : 0L );
    }

    public CompareFlags opOuExclusifBinaire( long valeur )
    {
        return entier( getLong() ^ valeur );
    }

    public CompareFlags opOuExclusifBinaire( double valeur )
    {
        return opOuExclusifBinaire( (long) valeur );
    }

    public CompareFlags opOuExclusifBinaire( int valeur )
    {
        return opOuExclusifBinaire( (long) valeur );
    }

    public CompareFlags opOuExclusifBinaire( WDObjet valeur )
    {
        return opOuExclusifBinaire( valeur.getValeur().getLong() );
    }

    public CompareFlags opOuExclusifBinaire( String valeur )
    {
        return opOuExclusifBinaire( new WDChaine( valeur ).getLong() );
    }

    public CompareFlags opOuExclusifBinaire( boolean valeur )
    {
        return opOuExclusifBinaire( valeur ? 1L : 0L );
    }

    public CompareFlags opNonBinaire( )
    {
        // Complement of the 64-bit value, e.g. 0 gives -1, which fits a WDEntier.
        return entier( ~getLong() );
    }

    public CompareFlags opDecalageBinaireGauche( int nb )
    {
        // Java uses only the low six bits of nb for a long shift, so shifting by 64 leaves the
        // value unchanged; the result may widen to a WDEntier8.
        return entier( getLong() << nb );
    }

    public CompareFlags opDecalageBinaireDroite( int nb )
    {
        // Arithmetic shift: the sign bit is copied in, so -8 shifted by 1 gives -4.
        return entier( getLong() >> nb );
    }

    // un entier sur 4 octets quand il y tient, sur 8 sinon
    static CompareFlags entier( long valeur )
    {
        // The value fits when narrowing gives it back unchanged: 2,147,483,648 does not and
        // becomes a WDEntier8, while -5 stays a WDEntier.
        if( valeur == (int) valeur )
        {
            return new WDEntier( (int) valeur );
        }
        return new WDEntier8( valeur );
    }

    // ---------------------------------------------------------------- extraction de chaîne

    public WDChaine extraireChaine( int cle )
    {
        // Tab is the default separator.
        return extraireChaine( cle, "\t" );
    }

    /**
     * Section numéro cle (à partir de 1) de la valeur découpée par le séparateur.
     */
    public WDChaine extraireChaine( int cle, String separateur )
    {
        String[] sections = sections( separateur );
        // A key outside 1 to the section count gives the END_OF_FILE constant rather than an
        // error, e.g. "a\tb" with key 3.
        if( cle < 1 || cle > sections.length )
        {
            return new WDChaine( IWDConstante.END_OF_FILE );
        }
        // e.g. "a\tb\tc" with key 2 gives "b".
        return new WDChaine( sections[ cle - 1 ] );
    }

    // chaine[[ A pos ]]
    public WDChaine extraireDebutChaine( int pos )
    {
        // Characters 1 to pos inclusive.
        return extraireSousChaine( 1, pos );
    }

    public WDChaine extraireDebutChaine( int pos, String sep )
    {
        return extraireSousChaine( 1, pos, sep );
    }

    // chaine[[ pos A ]]
    public WDChaine extraireFinChaine( int pos )
    {
        // Integer.MAX_VALUE as last position means the end; extraireSousChaine clamps it to the
        // length.
        return extraireSousChaine( pos, Integer.MAX_VALUE );
    }

    public WDChaine extraireFinChaine( int pos, String sep )
    {
        return extraireSousChaine( pos, Integer.MAX_VALUE, sep );
    }

    // chaine[[ pos SUR nb ]]
    public WDChaine extrairePartieChaine( int pos, int nb )
    {
        // pos + nb - 1 is the last position: pos 3 and nb 2 give characters 3 and 4.
        return extraireSousChaine( pos, pos + nb - 1 );
    }

    public WDChaine extrairePartieChaine( int pos, int nb, String sep )
    {
        return extraireSousChaine( pos, pos + nb - 1, sep );
    }

    // chaine[[ premier A dernier ]], en caractères
    public WDChaine extraireSousChaine( int premier, int dernier )
    {
        String s = getString();
        // Positions are 1-based and inclusive: debut is the 0-based start, and values below 1 are
        // clamped to the first character.
        int debut = Math.max( premier, 1 ) - 1;
        int fin = Math.min( dernier, s.length() );
        // An empty or reversed range gives "" instead of failing; e.g. "abcdef" from 2 to 4 is
        // substring(1, 4), "bcd".
        return new WDChaine( debut >= fin ? "" : s.substring( debut, fin ) );
    }

    // chaine[[ premier A dernier ]], en sections
    public WDChaine extraireSousChaine( int premier, int dernier, String sep )
    {
        String[] sections = sections( sep );
        int debut = Math.max( premier, 1 ) - 1;
        // Same clamping as the character version, counted in sections.
        int fin = Math.min( dernier, sections.length );
        StringBuilder sb = new StringBuilder();
        for( int i = debut; i < fin; i++ )
        {
            if( i > debut )
            {
                // The separator goes only between sections, e.g. "a;b;c;d" from 2 to 3 gives
                // "b;c".
                sb.append( sep );
            }
            sb.append( sections[ i ] );
        }
        return new WDChaine( sb.toString() );
    }

    private String[] sections( String sep )
    {
        String s = getString();
        // A null or empty separator leaves the whole text as one section.
        if( sep == null || sep.isEmpty() )
        {
            return new String[] { s };
        }
        // quote makes the separator literal rather than a regular expression, and limit -1 keeps
        // trailing empty sections: "a;b;" splits into "a", "b" and "".
        return s.split( java.util.regex.Pattern.quote( sep ), -1 );
    }

    // ---------------------------------------------------------------- tableaux

    public WDObjet get( int indice )
    {
        // Indexed access reports an error unless a table subclass overrides get.
        WDAPIJava.throwError( "Un élément de type " + getNomType() + " n'est pas un tableau" );
        return null;
    }

    public WDObjet get( long indice )
    {
        // The index is narrowed to int before the lookup.
        return get( (int) indice );
    }

    public WDEntier getOccurrence( )
    {
        erreurPropriete( "Occurrence" );
        return null;
    }

    public WDBooleen getVide( )
    {
        erreurPropriete( "Vide" );
        return null;
    }

    public WDObjet creerInstanceElement( )
    {
        // Like get, reports that this value is not a table.
        WDAPIJava.throwError( "Un élément de type " + getNomType() + " n'est pas un tableau" );
        return null;
    }

    public void allouerTableau( int nbDimension, int[] dimensions, int typeElement, int options )
    {
        // The overloads fill in "" as class name and false for structure and end in the
        // six-argument form, which table subclasses override.
        allouerTableau( nbDimension, dimensions, typeElement, options, "" );
    }

    public void allouerTableau( int nbDimension, int[] dimensions, int typeElement, int options, String nomClasse )
    {
        allouerTableau( nbDimension, dimensions, typeElement, options, nomClasse, false );
    }

    public void allouerTableau( int nbDimension, int[] dimensions, int typeElement, int options, String nomClasse,
            boolean estStructure )
    {
        WDAPIJava.throwError( "Un élément de type " + getNomType() + " n'est pas un tableau" );
    }

    // ---------------------------------------------------------------- tests de type

    public boolean isValeurNull( )
    {
        return false;
    }

    public boolean isNull( )
    {
        // isNull and isNotNull follow isValeurNull, which is true here only for NULL and for
        // subclasses that override it.
        return isValeurNull();
    }

    public boolean isNotNull( )
    {
        return !isNull();
    }

    public boolean isVoid( )
    {
        // The type tests here answer false; each value class overrides those that apply, e.g.
        // WDEntier answers true to isEntier and isNumerique.
        return false;
    }

    public boolean isChaine( )
    {
        return false;
    }

    public boolean isEntier( )
    {
        return false;
    }

    public boolean isReel( )
    {
        return false;
    }

    public boolean isBooleen( )
    {
        return false;
    }

    public boolean isMonetaire( )
    {
        return false;
    }

    /**
     * Valeur numérique qui a une partie décimale (réel, monétaire).
     */
    public boolean isDecimal( )
    {
        return false;
    }

    public boolean isNumerique( )
    {
        return false;
    }

    public boolean isDate( )
    {
        return false;
    }

    public boolean isHeure( )
    {
        return false;
    }

    public boolean isDateHeure( )
    {
        return false;
    }

    public boolean isDuree( )
    {
        return false;
    }

    public boolean isMemoBinaire( )
    {
        return false;
    }

    public boolean isSerie( )
    {
        return false;
    }

    public boolean isTableau( )
    {
        return false;
    }

    public boolean isTableauAssociatif( )
    {
        return false;
    }

    public boolean isTableauFixe( )
    {
        return false;
    }

    public boolean isConnexion( )
    {
        return false;
    }

    public boolean isRubrique( )
    {
        return false;
    }

    public boolean isSourceDonnees( )
    {
        return false;
    }

    public boolean isRequete( )
    {
        return false;
    }

    public boolean isChamp( )
    {
        return false;
    }

    public boolean isFenetre( )
    {
        return false;
    }

    public boolean isColonne( )
    {
        return false;
    }

    public boolean isObjetAPCode( )
    {
        return false;
    }

    public boolean isChampListe( )
    {
        return false;
    }

    public boolean isTable( )
    {
        return false;
    }

    public boolean isZoneRepetee( )
    {
        return false;
    }

    public boolean isArbre( )
    {
        return false;
    }

    public boolean isAttributZR( )
    {
        return false;
    }

    public boolean isBouton( )
    {
        return false;
    }

    public boolean isCalendrier( )
    {
        return false;
    }

    public boolean isChampCamera( )
    {
        return false;
    }

    public boolean isChampFenetreInterne( )
    {
        return false;
    }

    public boolean isChampImage( )
    {
        return false;
    }

    public boolean isColonneCombo( )
    {
        return false;
    }

    public boolean isCombo( )
    {
        return false;
    }

    public boolean isForme( )
    {
        return false;
    }

    public boolean isLibelle( )
    {
        return false;
    }

    public boolean isListe( )
    {
        return false;
    }

    public boolean isListeImage( )
    {
        return false;
    }

    public boolean isMenuContextuel( )
    {
        return false;
    }

    public boolean isGroupe( )
    {
        return false;
    }

    public boolean isNoeud( )
    {
        return false;
    }

    public boolean isOptionMenu( )
    {
        return false;
    }

    public boolean isTableHierarchique( )
    {
        return false;
    }

    // ---------------------------------------------------------------- propriétés

    protected void erreurPropriete( String nomPropriete )
    {
        // Every property accessor in the base ends here with its property's name.
        WDAPIJava.throwError( getMessageMauvaisePropriete( nomPropriete ) );
    }

    public WDChaine getAbreviation( )
    {
        // Getters report the error and return null only if throwError returns.
        erreurPropriete( "Abreviation" );
        return null;
    }

    public void setAbreviation( String valeur )
    {
        // Setters report the same error as their getter; the value is not stored.
        erreurPropriete( "Abreviation" );
    }

    public WDChaine getBaseDeDonnees( )
    {
        erreurPropriete( "BaseDeDonnees" );
        return null;
    }

    public void setBaseDeDonnees( String valeur )
    {
        erreurPropriete( "BaseDeDonnees" );
    }

    public WDChaine getConditionFiltre( )
    {
        erreurPropriete( "ConditionFiltre" );
        return null;
    }

    public void setConditionFiltre( String valeur )
    {
        erreurPropriete( "ConditionFiltre" );
    }

    public WDChaine getConnexion( )
    {
        erreurPropriete( "Connexion" );
        return null;
    }

    public void setConnexion( String valeur )
    {
        erreurPropriete( "Connexion" );
    }

    public WDChaine getLibelle( )
    {
        erreurPropriete( "Libelle" );
        return null;
    }

    public void setLibelle( String valeur )
    {
        erreurPropriete( "Libelle" );
    }

    public WDChaine getProvider( )
    {
        erreurPropriete( "Provider" );
        return null;
    }

    public void setProvider( String valeur )
    {
        erreurPropriete( "Provider" );
    }

    public WDChaine getRubriqueFiltree( )
    {
        erreurPropriete( "RubriqueFiltree" );
        return null;
    }

    public void setRubriqueFiltree( String valeur )
    {
        erreurPropriete( "RubriqueFiltree" );
    }

    public WDChaine getRubriqueOrigine( )
    {
        erreurPropriete( "RubriqueOrigine" );
        return null;
    }

    public void setRubriqueOrigine( String valeur )
    {
        erreurPropriete( "RubriqueOrigine" );
    }

    public WDChaine getSource( )
    {
        erreurPropriete( "Source" );
        return null;
    }

    public void setSource( String valeur )
    {
        erreurPropriete( "Source" );
    }

    public WDChaine getUtilisateur( )
    {
        erreurPropriete( "Utilisateur" );
        return null;
    }

    public void setUtilisateur( String valeur )
    {
        erreurPropriete( "Utilisateur" );
    }

    public WDChaine getInfosEtendues( )
    {
        erreurPropriete( "InfosEtendues" );
        return null;
    }

    public void setInfosEtendues( String valeur )
    {
        erreurPropriete( "InfosEtendues" );
    }

    public WDChaine getServeur( )
    {
        erreurPropriete( "Serveur" );
        return null;
    }

    public void setServeur( String valeur )
    {
        erreurPropriete( "Serveur" );
    }

    public WDChaine getActionClic( )
    {
        erreurPropriete( "ActionClic" );
        return null;
    }

    public void setActionClic( String valeur )
    {
        erreurPropriete( "ActionClic" );
    }

    public WDChaine getIcone( )
    {
        erreurPropriete( "Icone" );
        return null;
    }

    public void setIcone( String valeur )
    {
        erreurPropriete( "Icone" );
    }

    public WDChaine getMessage( )
    {
        erreurPropriete( "Message" );
        return null;
    }

    public void setMessage( String valeur )
    {
        erreurPropriete( "Message" );
    }

    public WDChaine getSon( )
    {
        erreurPropriete( "Son" );
        return null;
    }

    public void setSon( String valeur )
    {
        erreurPropriete( "Son" );
    }

    public WDChaine getTexteDeroulant( )
    {
        erreurPropriete( "TexteDeroulant" );
        return null;
    }

    public void setTexteDeroulant( String valeur )
    {
        erreurPropriete( "TexteDeroulant" );
    }

    public WDChaine getTitre( )
    {
        erreurPropriete( "Titre" );
        return null;
    }

    public void setTitre( String valeur )
    {
        erreurPropriete( "Titre" );
    }

    /**
     * Boolean properties follow the same pattern, returning WDBooleen and taking a boolean.
     */
    public WDBooleen getBinaire( )
    {
        erreurPropriete( "Binaire" );
        return null;
    }

    public void setBinaire( boolean valeur )
    {
        erreurPropriete( "Binaire" );
    }

    public WDBooleen getMemo( )
    {
        erreurPropriete( "Memo" );
        return null;
    }

    public void setMemo( boolean valeur )
    {
        erreurPropriete( "Memo" );
    }

    public WDBooleen getNull( )
    {
        erreurPropriete( "Null" );
        return null;
    }

    public void setNull( boolean valeur )
    {
        erreurPropriete( "Null" );
    }

    public WDBooleen getNullSupporte( )
    {
        erreurPropriete( "NullSupporte" );
        return null;
    }

    public void setNullSupporte( boolean valeur )
    {
        erreurPropriete( "NullSupporte" );
    }

    public WDBooleen getNumerique( )
    {
        erreurPropriete( "Numerique" );
        return null;
    }

    public void setNumerique( boolean valeur )
    {
        erreurPropriete( "Numerique" );
    }

    public WDBooleen getTexte( )
    {
        erreurPropriete( "Texte" );
        return null;
    }

    public void setTexte( boolean valeur )
    {
        erreurPropriete( "Texte" );
    }

    public WDBooleen getAffichageLED( )
    {
        erreurPropriete( "AffichageLED" );
        return null;
    }

    public void setAffichageLED( boolean valeur )
    {
        erreurPropriete( "AffichageLED" );
    }

    public WDBooleen getVibration( )
    {
        erreurPropriete( "Vibration" );
        return null;
    }

    public void setVibration( boolean valeur )
    {
        erreurPropriete( "Vibration" );
    }

    /**
     * Integer properties return WDEntier and take an int.
     */
    public WDEntier getNbComposante( )
    {
        erreurPropriete( "NbComposante" );
        return null;
    }

    public void setNbComposante( int valeur )
    {
        erreurPropriete( "NbComposante" );
    }

    public WDEntier getNbRubrique( )
    {
        erreurPropriete( "NbRubrique" );
        return null;
    }

    public void setNbRubrique( int valeur )
    {
        erreurPropriete( "NbRubrique" );
    }

    public WDEntier getNbRubriqueCle( )
    {
        erreurPropriete( "NbRubriqueCle" );
        return null;
    }

    public void setNbRubriqueCle( int valeur )
    {
        erreurPropriete( "NbRubriqueCle" );
    }

    public WDEntier getNbRubriqueMemo( )
    {
        erreurPropriete( "NbRubriqueMemo" );
        return null;
    }

    public void setNbRubriqueMemo( int valeur )
    {
        erreurPropriete( "NbRubriqueMemo" );
    }

    public WDEntier getTaille( )
    {
        erreurPropriete( "Taille" );
        return null;
    }

    public void setTaille( int valeur )
    {
        erreurPropriete( "Taille" );
    }

    public WDEntier getTypeCle( )
    {
        erreurPropriete( "TypeCle" );
        return null;
    }

    public void setTypeCle( int valeur )
    {
        erreurPropriete( "TypeCle" );
    }

    public WDEntier getTypeTri( )
    {
        erreurPropriete( "TypeTri" );
        return null;
    }

    public void setTypeTri( int valeur )
    {
        erreurPropriete( "TypeTri" );
    }

    public WDEntier getAcces( )
    {
        erreurPropriete( "Acces" );
        return null;
    }

    public void setAcces( int valeur )
    {
        erreurPropriete( "Acces" );
    }

    public WDEntier getCouleurLED( )
    {
        erreurPropriete( "CouleurLED" );
        return null;
    }

    public void setCouleurLED( int valeur )
    {
        erreurPropriete( "CouleurLED" );
    }

    /**
     * The default value is read and written as a WDObjet rather than as text.
     */
    public WDObjet getValeurParDefaut( )
    {
        erreurPropriete( "ValeurParDefaut" );
        return null;
    }

    public void setValeurParDefaut( WDObjet valeur )
    {
        erreurPropriete( "ValeurParDefaut" );
    }

    /**
     * Only a setter is declared for Type and MotDePasse.
     */
    public void setType( int valeur )
    {
        erreurPropriete( "Type" );
    }

    public void setMotDePasse( String valeur )
    {
        erreurPropriete( "MotDePasse" );
    }

    public void setMotDePasse( WDObjet valeur )
    {
        // Passes the value's text form to the String setter, so in the base it reports the same
        // MotDePasse error.
        setMotDePasse( valeur.getString() );
    }
}
