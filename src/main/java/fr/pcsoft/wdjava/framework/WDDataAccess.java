/*
 * Wraps a value object, reached through getValeur(), so that string extraction, type conversions
 * and operators act on that value while every descriptive data-access property is refused.
 * Conversion getters check the value for null and fall back to a neutral result, whereas
 * extraction and operator calls are forwarded directly. Each refused getter or setter looks up an
 * alert message through one entry of keys, passes it to the subclass's read or write formatter and
 * hands the text to WDAPIJava.throwError. A getter and its setter use the same keys index, so both
 * report the same property. keys is built once, when the class is initialised, before any of these
 * methods can run; opInc and opDec also write their result back through setValeur.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.math.BigDecimal;

public abstract class WDDataAccess extends WDObjet
{
   // Message keys, stored XOR-encoded
   private static String []keys = new String[] {
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray("")),
                                                               decode(toCharArray(""))
                                                             };
   
   // XOR-decodes the characters with a repeating five-value key
   private static String decode( char[] chars )
   {
      char c;
      final int l = chars.length;
      int i = 0;
      // Rewrites the passed array in place, one character per position; a zero-length array skips
      // the loop entirely.
      for( ; l > i; i++ )
      {
         c = chars[ i ];
         // The mask depends only on the position modulo 5: index 0 uses 0x5C, 1 uses 0x6A, 2 uses
         // 0x6C, 3 uses 0x25 and 4 uses 0x24. Index 7, for example, gives 7 % 5 = 2 and so 0x6C.
         // Applying the same mask twice restores the character, since XOR is its own inverse.
         c ^= ( ( i % 5 ) == 0x00
               ? 0x5C
               : ( i % 5 ) == 0x01
                     ? 0x6A
                     : ( i % 5 ) == 0x02
                           ? 0x6C
                           : ( i % 5 ) == 0x03
                                 ? 0x25
                                 : 0x24 );
         chars[ i ] = c;
      }
      // intern() returns the JVM's pooled instance, so equal results share one String object.
      return new String( chars ).intern();
   }
   
   /**
    * Converts the text to a char array for decode; a one-character string gets an extra XOR with
    * 0x24 first.
    */
   private static char[] toCharArray(String pString)
   {
      char[] c = pString.toCharArray();
      // Combined with decode's index-0 mask 0x5C, a lone character ends up XORed with 0x5C ^ 0x24
      // = 0x78; longer strings are left to decode alone. pString must be non-null, since
      // toCharArray is called on it without a check.
      if(c.length==1) c[0]^= 0x24;
      return c;
   }

   /**
    * Subclasses turn a property name into the full error text: this one for writes refused by the
    * set methods, and the next for reads refused by the get methods.
    */
   abstract public String getMessageAccesPropieteInterdite(String propertyName);
   abstract public String getMessageLecturePropieteInterdite(String propertyName);
   
   
   /**
    * Forwards the extraction to the wrapped value, as do all the extract methods below; they
    * require getValeur() to be non-null because its result is dereferenced without a check.
    */
   @Override
   public WDChaine extraireChaine(int cle)
   {
      return getValeur().extraireChaine(cle);
   }
   
   @Override
   public WDChaine extraireChaine(int cle, String separateur)
   {
      return getValeur().extraireChaine(cle, separateur);
   }
   
   @Override
   public WDChaine extraireDebutChaine(int pos)
   {
      return getValeur().extraireDebutChaine(pos);
   }
   
   @Override
   public WDChaine extraireDebutChaine(int pos, String sep)
   {
      return getValeur().extraireDebutChaine(pos, sep);
   }
   
   @Override
   public WDChaine extraireFinChaine(int pos)
   {
      return getValeur().extraireFinChaine(pos);
   }
   
   @Override
   public WDChaine extraireFinChaine(int pos, String sep)
   {
      return getValeur().extraireFinChaine(pos, sep);
   }
   
   @Override
   public WDChaine extrairePartieChaine(int pos, int nb)
   {
      return getValeur().extrairePartieChaine(pos, nb);
   }
   
   @Override
   public WDChaine extrairePartieChaine(int pos, int nb, String sep)
   {
      return getValeur().extrairePartieChaine(pos, nb, sep);
   }
   
   @Override
   public WDChaine extraireSousChaine(int premier, int dernier)
   {
      return getValeur().extraireSousChaine(premier, dernier);
   }
   
   @Override
   public WDChaine extraireSousChaine(int pos, int dep, String sep)
   {
      return getValeur().extraireSousChaine(pos, dep, sep);
   }
   
   
   /**
    * Raises a read-forbidden error for keys[22]; the null return is reached only if throwError
    * comes back to the caller. The same pattern, each with its own key, holds for the other
    * refusing getters.
    */
   @Override
   public WDChaine getAbreviation()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[22])));
      return null;
   }
   
   @Override
   public WDChaine getBaseDeDonnees()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[16])));
      return null;
   }
   
   @Override
   public WDBooleen getBinaire()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[1])));
      return null;
   }
   
   /**
    * A null wrapped value reads as false instead of failing; the other scalar getters follow the
    * same rule with 0, an empty string or a zero BigDecimal.
    */
   @Override
   public boolean getBoolean()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.getBoolean():false);
   }
   
   
   /**
    * The clone is of the wrapped value, not of this wrapper, and needs getValeur() to be non-null.
    */
   @Override   
   public WDObjet getClone()
   {
      return getValeur().getClone();
   }
   
   @Override
   public WDChaine getConditionFiltre()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[11])));
      return null;
   }
   
   @Override
   public WDChaine getConnexion()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[23])));
      return null;
   }

   @Override
   public String getDate()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.getDate():"");
   }
   
   @Override
   public String getDateHeure()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.getDateHeure():"");
   }
   
   /**
    * Returns 0 for a missing value, so callers cannot tell an absent value from a real zero.
    */
   @Override
   public double getDouble()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.getDouble():0);
   }
   
   @Override
   public long getDuree()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.getDuree():0);
   }
   
   @Override
   public String getHeure()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.getHeure():"");
   }   
   
   @Override
   public int getInt()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.getInt():0);
   }
   
   @Override
   public WDChaine getLibelle()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[4])));
      return null;
   }
   
   @Override
   public long getLong()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.getLong():0);
   }   
   
   @Override
   public WDBooleen getMemo()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[9])));
      return null;
   }
   
   /**
    * The text depends only on keys[21], so the same message comes back whatever nomPropriete
    * holds.
    */
   @Override
   public String getMessageMauvaisePropriete(String nomPropriete)
   {
      return WDMSG.getFormattedMessage(keys[21]); 
   }
   
   /**
    * new BigDecimal(0) is built on each call with a missing value, so every such caller receives
    * its own zero instance.
    */
   @Override
   public BigDecimal getMonetaire()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.getMonetaire():new BigDecimal(0));
   }   
   
   @Override
   public WDEntier getNbComposante()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[14])));
      return null;
   }
   
   @Override
   public WDEntier getNbRubrique()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[10])));
      return null;
   }
   
   @Override
   public WDEntier getNbRubriqueCle()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[20])));
      return null;
   }
   
   @Override
   public WDEntier getNbRubriqueMemo()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[6])));
      return null;
   }

   /**
    * A missing value yields an empty type name rather than a null string.
    */
   @Override
   public String getNomType()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.getNomType():"");
   }
   
   /**
    * Whether the field is null is refused as a read too, rather than answered from the wrapped
    * value.
    */
   @Override
   public WDBooleen getNull()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[18])));
      return null;
   }
   
   @Override
   public WDBooleen getNullSupporte()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[7])));
      return null;
   }
   
   @Override
   public WDBooleen getNumerique()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[8])));
      return null;
   }
   
   @Override
   public WDChaine getProvider()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[24])));
      return null;
   }

   @Override
   public WDChaine getRubriqueFiltree()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[15])));
      return null;
   }
   
   @Override
   public WDChaine getRubriqueOrigine()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[0])));
      return null;
   }
   
   @Override
   public WDChaine getSource()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[3])));
      return null;
   }
   
   @Override
   public String getString()
   {
      WDObjet wdobjet = getValeur();
      return ((wdobjet != null)?wdobjet.getString():"");
   }
   
   @Override
   public WDEntier getTaille()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[17])));
      return null;
   }
   
   @Override
   public WDBooleen getTexte()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[13])));
      return null;
   }
   
   @Override
   public WDEntier getTypeCle()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[12])));
      return null;
   }
   
   @Override
   public WDEntier getTypeTri()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[5])));
      return null;
   }
   
   /**
    * Falls back to 0 when nothing is wrapped, the same neutral value getInt uses.
    */
   @Override
   public int getTypeVar()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.getTypeVar():0);
   }
        
   @Override
   public WDChaine getUtilisateur()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[25])));
      return null;
   }   
   
   @Override
   public WDObjet getValeurParDefaut()
   {
      WDAPIJava.throwError(getMessageLecturePropieteInterdite(WDMSG.getAlertMessage(keys[2])));
      return null;
   }   
   
   /**
    * A missing value is reported as not a binary memo.
    */
   @Override
   public boolean isMemoBinaire()
   {
      WDObjet wdobjet = getValeur();
      return((wdobjet != null)?wdobjet.isMemoBinaire():false);
   }
   
   

   /**
    * The comparison and arithmetic operators below are forwarded unchanged to the wrapped value
    * and return its result, so none of them alter this wrapper; only opInc and opDec store
    * anything back.
    */
   @Override
   public boolean opCommencePar(WDObjet prefix)
   {
      return getValeur().opCommencePar(prefix);
   }

   /**
    * The decremented result is computed from the current wrapped value, then handed to setValeur
    * before being returned, so the stored value changes as a side effect.
    */
   @Override
   public CompareFlags opDec()
   {
      CompareFlags retCode = getValeur().opDec();
      setValeur(retCode);
      return retCode;
   }

   @Override
   public CompareFlags opDecalageBinaireDroite(int arg0)
   {
      return getValeur().opDecalageBinaireDroite(arg0);
   }

   @Override
   public CompareFlags opDecalageBinaireGauche(int arg0)
   {
      return getValeur().opDecalageBinaireGauche(arg0);
   }

   @Override
   public boolean opDiff(WDObjet wdObjet)
   {
      return getValeur().opDiff(wdObjet);
   }

   @Override
   public CompareFlags opDiv(WDObjet wdObjet)
   {
      return getValeur().opDiv(wdObjet);
   }

   @Override
   public boolean opEgal(WDObjet wdObjet)
   {
      return getValeur().opEgal(wdObjet);
   }

   @Override
   public boolean opEgalSouple(WDObjet wdObjet)
   {
      return getValeur().opEgalSouple(wdObjet);
   }

   @Override
   public boolean opEgalTresSouple(WDObjet wdObjet)
   {
      return getValeur().opEgalTresSouple(wdObjet);
   }

   /**
    * Every bitwise-and overload, from double to boolean operand, forwards to the matching overload
    * on the wrapped value; Java picks the overload from the static argument type at the call site.
    */
   @Override
   public CompareFlags opEtBinaire(double valeur)
   {
      return getValeur().opEtBinaire(valeur);
   }

   @Override
   public CompareFlags opEtBinaire(int valeur)
   {
      return getValeur().opEtBinaire(valeur);
   }

   @Override
   public CompareFlags opEtBinaire(long valeur)
   {
      return getValeur().opEtBinaire(valeur);
   }

   @Override
   public CompareFlags opEtBinaire(WDObjet wdObjet)
   {
      return getValeur().opEtBinaire(wdObjet);
   }

   @Override
   public CompareFlags opEtBinaire(String valeur)
   {
      return getValeur().opEtBinaire(valeur);
   }

   @Override
   public CompareFlags opEtBinaire(boolean valeur)
   {
      return getValeur().opEtBinaire(valeur);
   }

   /**
    * Same write-back as opDec: the incremented result replaces the stored value through setValeur,
    * then is returned to the caller.
    */
   @Override
   public CompareFlags opInc()
   {
      CompareFlags retCode = getValeur().opInc();
      setValeur(retCode);
      return retCode;
   }

   @Override
   public boolean opInf(WDObjet wdObjet)
   {
      return getValeur().opInf(wdObjet);
   }

   @Override
   public boolean opInfEgal(WDObjet wdObjet)
   {
      return getValeur().opInfEgal(wdObjet);
   }

   @Override
   public CompareFlags opMod(WDObjet wdObjet)
   {
      return getValeur().opMod(wdObjet);
   }

   @Override
   public CompareFlags opMoins(WDObjet wdObjet)
   {
      return getValeur().opMoins(wdObjet);
   }

   @Override
   public CompareFlags opMult(WDObjet wdObjet)
   {
      return getValeur().opMult(wdObjet);
   }

   @Override
   public CompareFlags opNonBinaire()
   {
      return getValeur().opNonBinaire();
   }

   /**
    * As with opEtBinaire, each operand type maps to the same-typed overload on the wrapped value.
    */
   @Override
   public CompareFlags opOuBinaire(double valeur)
   {
      return getValeur().opOuBinaire(valeur);
   }

   @Override
   public CompareFlags opOuBinaire(int valeur)
   {
      return getValeur().opOuBinaire(valeur);
   }

   @Override
   public CompareFlags opOuBinaire(long valeur)
   {
      return getValeur().opOuBinaire(valeur);
   }

   @Override
   public CompareFlags opOuBinaire(WDObjet wdObjet)
   {
      return getValeur().opOuBinaire(wdObjet);
   }

   @Override
   public CompareFlags opOuBinaire(String valeur)
   {
      return getValeur().opOuBinaire(valeur);
   }

   @Override
   public CompareFlags opOuBinaire(boolean valeur)
   {
      return getValeur().opOuBinaire(valeur);
   }

   @Override
   public CompareFlags opOuExclusifBinaire(double valeur)
   {
      return getValeur().opOuExclusifBinaire(valeur);
   }

   @Override
   public CompareFlags opOuExclusifBinaire(int valeur)
   {
      return getValeur().opOuExclusifBinaire(valeur);
   }

   @Override
   public CompareFlags opOuExclusifBinaire(long valeur)
   {
      return getValeur().opOuExclusifBinaire(valeur);
   }

   @Override
   public CompareFlags opOuExclusifBinaire(WDObjet wdObjet)
   {
      return getValeur().opOuExclusifBinaire(wdObjet);
   }

   @Override
   public CompareFlags opOuExclusifBinaire(String valeur)
   {
      return getValeur().opOuExclusifBinaire(valeur);
   }

   @Override
   public CompareFlags opOuExclusifBinaire(boolean valeur)
   {
      return getValeur().opOuExclusifBinaire(valeur);
   }

   @Override
   public CompareFlags opPlus(WDObjet wdObjet)
   {
      return getValeur().opPlus(wdObjet);
   }

   /**
    * The exponent's static type selects the overload forwarded to; the wrapped value decides how
    * the power is applied.
    */
   @Override
   public CompareFlags opPuissance(double valeur)
   {
      return getValeur().opPuissance(valeur);
   }

   @Override
   public CompareFlags opPuissance(int valeur)
   {
      return getValeur().opPuissance(valeur);
   }

   @Override
   public CompareFlags opPuissance(long valeur)
   {
      return getValeur().opPuissance(valeur);
   }

   @Override
   public CompareFlags opPuissance(WDObjet wdObjet)
   {
      return getValeur().opPuissance(wdObjet);
   }

   @Override
   public CompareFlags opPuissance(String valeur)
   {
      return getValeur().opPuissance(valeur);
   }

   @Override
   public CompareFlags opPuissance(boolean valeur)
   {
      return getValeur().opPuissance(valeur);
   }

   /**
    * Ordering tests return a plain boolean from the wrapped value and require it to be non-null.
    */
   @Override
   public boolean opSup(WDObjet wdObjet)
   {
      return getValeur().opSup(wdObjet);
   }

   @Override
   public boolean opSupEgal(WDObjet wdObjet)
   {
      return getValeur().opSupEgal(wdObjet);
   }
   
   @Override
   public void razVariable()
   {      
   }
   
   /**
    * Writes are refused the same way reads are, but through the write-message formatter; val is
    * never read, and each setter shares its getter's key index.
    */
   @Override
   public void setAbreviation(String val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[22])));
   }
   
   @Override
   public void setBaseDeDonnees(String val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[16])));
   }   
   
   @Override
   public void setBinaire(boolean val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[1])));
   }

   @Override
   public void setConditionFiltre(String val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[11])));
   }
   
   @Override
   public void setConnexion(String val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[23])));
   }
   
   @Override
   public void setLibelle(String val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[4])));
   }
   
   @Override
   public void setMemo(boolean val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[9])));
   }
   
   @Override
   public void setNbComposante(int val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[14])));
   }
   
   @Override
   public void setNbRubrique(int val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[10])));
   }
   
   @Override
   public void setNbRubriqueCle( int valeur )
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[20])));
   }

   @Override
   public void setNbRubriqueMemo( int valeur )
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[6])));
   }

   @Override
   public void setNull(boolean val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[18])));
   }
   
   @Override
   public void setNullSupporte(boolean val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[7])));
   }
   
   @Override
   public void setNumerique(boolean val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[8])));
   }
   
   @Override
   public void setProvider(String val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[24])));
   }
   
   @Override
   public void setRubriqueFiltree(String val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[15])));
   }
   
   @Override
   public void setRubriqueOrigine(String val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[0])));
   }
   
   @Override
   public void setSource(String val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[3])));
   }
   
   @Override
   public void setTaille(int val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[17])));
   }
   
   @Override
   public void setTexte(boolean val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[13])));
   }
   
   
   /**
    * keys[19] is used only here, as no refusing getter in this class is paired with this setter.
    */
   @Override
   public void setType(int val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[19])));
   }
   
   @Override
   public void setTypeCle(int val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[12])));
   }
   
   @Override
   public void setTypeTri(int val)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[5])));
   }
   
   /**
    * pStrUser is not read; keys[25] matches getUtilisateur.
    */
   @Override
   public void setUtilisateur(String pStrUser)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[25])));
   }
   
   /**
    * The default value cannot be set through this wrapper; keys[2] matches getValeurParDefaut, and
    * valDef is not inspected, so null is refused the same way as any other value.
    */
   @Override
   public void setValeurParDefaut(WDObjet valDef)
   {
      WDAPIJava.throwError(getMessageAccesPropieteInterdite(WDMSG.getAlertMessage(keys[2])));
   }
}
