/*
 * Base for the runtime's array values. Storage is a tree: each level is a 1-based array holding
 * either leaf values (tabValeur) or sub-arrays (tabTableau), and most reads resolve an element by
 * walking that tree. A flat traversal index is turned into one index per dimension by
 * calculerIndices, with the last dimension varying fastest, and getXiemeElement, setXiemeElement,
 * serialisation and deserialisation all go through it. Assignment through setValeur either shares
 * another array's storage, resets to empty, or fills from a series after resizing when the array
 * can grow. Sorting, searching, insertion, deletion, resizing and string conversion are left to
 * subclasses.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.conversion.DataSizes;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.exception.ApplicationException;
import fr.pcsoft.wdjava.framework.exception.WDSerialisationException;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.f.XmlSerializable;
import fr.pcsoft.wdjava.framework.f.XmlDeserializer;
import fr.pcsoft.wdjava.framework.f.XmlSerializer;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.poo.WDClasse;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.poo.WDStructure;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import fr.pcsoft.wdjava.framework.reader.XmlParseContext;
import fr.pcsoft.wdjava.framework.reader.XmlReaderException;
import fr.pcsoft.wdjava.framework.factory.WDObjetFactory;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

public abstract class AbstractTableau extends WDTypeComplexe implements IWDTableau, XmlSerializable {
  /**
   * Bounds how many nesting levels of a series affecterSerie can measure, since tailleSerie gets
   * exactly this many slots.
   */
  public static final int NB_MAX_DIMENSIONS = 10;

  /**
   * Message keys used for errors and XML names, built once at class load by passing each literal
   * through toChars and then decrypt; callers refer to them only by their position in this table.
   */
  static private String[] chainesDecodees = {
    /* 0*/decrypt(toChars("")),
    /* 1*/decrypt(toChars("")),
    /* 2*/decrypt(toChars("")),
    /* 3*/decrypt(toChars("")),
    /* 4*/decrypt(toChars("")),
    /* 5*/decrypt(toChars("")),
    /* 6*/decrypt(toChars("")),
    /* 7*/decrypt(toChars("")),
    /* 8*/decrypt(toChars("")),
    /* 9*/decrypt(toChars("")),
    /*10*/decrypt(toChars("")),
    /*11*/decrypt(toChars("")),
    /*12*/decrypt(toChars("")),
    /*13*/decrypt(toChars("")),
  };
  
  /**
   * Copied from a source array by copierDe and cleared by reinitialiser; isNotNull returns it and
   * isNull returns its opposite.
   */
  protected boolean alloue = false;
  
  protected int nbColonne = 0;
  
  protected int nbDimensionAllouee;
  
  protected int nbElementAlloue;
  
  protected int nbDimension;
  
  protected int typeElement;
  
  /**
   * Holds the sub-arrays when this level is not a leaf; get, getNbElement and razVariable read
   * tabValeur first and use this only when tabValeur is null.
   */
  protected AbstractTableau[] tabTableau;

  /**
   * Leaf storage, 0-based internally while every public index is 1-based, so element i is stored
   * at position i - 1.
   */
  protected WDObjet[] tabValeur;

  /**
   * Size of each dimension, read 1-based through getNbElement(int) and used by affecterSerie to
   * decide whether a series fits.
   */
  protected int[] nbElementParDimension;
  
  protected int indexCourant = 0;
  
  /**
   * Used by creerInstanceElement and to report the element class name; its declaring class also
   * decides whether affecterSerie tolerates an extra series level.
   */
  protected Constructor constructeurElement = null;  
  // Pour les tableaux de structures
  protected boolean estStructure = false;
  
  /**
   * Returns the array to the unallocated, zero-dimension state used when a null value is assigned.
   * liberationTableau runs before the storage references are dropped, so a subclass hook still
   * sees the old storage.
   */
  private void reinitialiser()
  {
    // On réinitialise le stockage pour la gestion d'une instance de tableau vide.
    alloue = false;
    nbDimensionAllouee = 0;
    nbColonne = 0;
    nbDimension = 0;
    nbElementAlloue = 0;
    nbElementParDimension = null;
    estStructure = false; 
    indexCourant = 0;
    liberationTableau();
    tabValeur = null;
    tabTableau = null;
  }

  private void affecterSerie(WDSerie wdserie)
  {
  	final boolean testRentrant = WDTestFramework.codeRentrant;
  	
    // Each slot receives the size of one nesting level of the series; -1 marks a level the series
    // does not have, which ends the loop below.
    int[] tailleSerie = new int[NB_MAX_DIMENSIONS];
    Arrays.fill(tailleSerie, -1);
    try
    {
      // An ApplicationException while measuring is reported through GestionnaireErreur with
      // message 13.
      wdserie.getNbElementSerie(tailleSerie, 0, false);
    }
    catch(ApplicationException fwe)
    {
      GestionnaireErreur.leverErreur(WDMSG.getMessage(chainesDecodees[13]));
    }
    int intIndex = 0;
    int intIndex2 = 0;
    boolean redimTableau = false;
    while(intIndex < NB_MAX_DIMENSIONS && tailleSerie[intIndex] > -1)
    {
      intIndex2++;
      // The series is deeper than the array; when the element constructor belongs to a WDStructure
      // subclass and estStructure is false, the extra level is not counted, otherwise it is an
      // error.
      if(intIndex2 > nbDimension)
      {
        if(constructeurElement != null && !estStructure && WDStructure.class.isAssignableFrom(constructeurElement.getDeclaringClass()))
        {
          intIndex2--;
          if(testRentrant)
            GestionnaireErreur.leverErreur(WDMSG.getMessage(chainesDecodees[12], String.valueOf(intIndex2), String.valueOf(nbDimension)));
        }
        else
          GestionnaireErreur.leverErreur(WDMSG.getMessage(chainesDecodees[12], String.valueOf(intIndex2), String.valueOf(nbDimension)));
      }
      // La série dépasse la taille actuelle : il faudra redimensionner
      if((nbDimension == 1 && tailleSerie[intIndex] > nbElementAlloue || tailleSerie[intIndex] > nbElementParDimension[intIndex]) && !isTableauFixe())
      {
        redimTableau = true;
        if(testRentrant)
          tailleSerie[intIndex] = nbElementParDimension[intIndex];
      }
      else
        tailleSerie[intIndex] = nbElementParDimension[intIndex];
      intIndex++;
      if(testRentrant)
        break;
    }
    // The series depth must equal the number of dimensions exactly, so a shallower series is
    // rejected as well.
    if(intIndex2 != nbDimension)
      GestionnaireErreur.leverErreur(WDMSG.getMessage(chainesDecodees[12], String.valueOf(intIndex2), String.valueOf(nbDimension)));
    if(redimTableau)
    {
      int[] nouvellesTailles = new int[nbDimension];
      // Only the first nbDimension measured sizes are passed on, with 0 as the starting dimension
      // number.
      System.arraycopy(tailleSerie, 0, nouvellesTailles, 0, nbDimension);
      redimensionner(nouvellesTailles, 0);
    }
    affecterValeurs(wdserie, this);
  }

  /**
   * Copies series values by position into tableau through its 1-based get. A nested series paired
   * with a sub-array recurses into it; any other pair goes through the element's setValeur, so
   * values are converted into the existing elements rather than replacing them.
   */
  private void affecterValeurs(WDSerie wdserie, AbstractTableau tableau)
  {
  	final boolean testRentrant = WDTestFramework.codeRentrant;
  	
    WDObjet[] wdobjects = wdserie.getTabValeurs();
    final int taille = wdobjects.length; 
    int intIndex = 0;
    while(intIndex < taille)
    {
      WDObjet valeurSerie = wdobjects[intIndex];
      WDObjet element = tableau.get(intIndex + 1);
      if(valeurSerie.isSerie() && element instanceof AbstractTableau)
      {
        affecterValeurs((WDSerie)valeurSerie, (AbstractTableau)element);
        if(testRentrant)
          element.setValeur(valeurSerie);
      }
      else
        element.setValeur(valeurSerie);
      intIndex++;
      if(testRentrant)
        break;
    }
  }

  /**
   * Makes this array share the source's storage: the value, sub-array and size arrays become the
   * same objects, so later writes through either array are seen by both. Only indexCourant is
   * reset.
   */
  private void copierDe(AbstractTableau abstracttableau)
  {
    alloue = abstracttableau.alloue;
    constructeurElement = abstracttableau.constructeurElement;
    nbDimensionAllouee = abstracttableau.nbDimensionAllouee;
    nbColonne = abstracttableau.nbColonne;
    nbDimension = abstracttableau.nbDimension;
    nbElementAlloue = abstracttableau.nbElementAlloue;
    nbElementParDimension = abstracttableau.nbElementParDimension;
    typeElement = abstracttableau.typeElement;
    tabTableau = abstracttableau.tabTableau;
    tabValeur = abstracttableau.tabValeur;
    estStructure = abstracttableau.estStructure;
    indexCourant = 0;
  }
  
  /**
   * Convertit un indice de parcours global en indices par dimension (à partir de 1).
   * Retourne null si l'indice est hors limites.
   */
  private long[] calculerIndices(long dIndexParcourant)
  {
  	final boolean testRentrant = WDTestFramework.codeRentrant;
  	
    if(dIndexParcourant <= 0L || dIndexParcourant > getNbElementTotal())
      return null;
    int[] anInMax = getNbElementParDimension();
    int intInMax2 = anInMax.length;
    long[] aLongs = new long[intInMax2];
    int intIndex = 0;
    // For each dimension except the last, the remaining index is divided by the product of the
    // later dimension sizes, rounded up, and the skipped blocks are subtracted. Example: sizes
    // [2,3,4] and index 17 give product 12, so ceil(17/12)=2 with remainder 5; then product 4, so
    // ceil(5/4)=2 with remainder 1; the result is (2,2,1).
    for(int index = 0;index < intInMax2 - 1;index++)
    {
       double dProduit = anInMax[index + 1];
       for(int i= index + 2;i < intInMax2;i++)
       {
           dProduit *= anInMax[i];
           if(testRentrant)
               break;
       }
      int temp = (int)Math.ceil(dIndexParcourant / dProduit);
      aLongs[intIndex++] = temp;
      // Subtracts the (temp - 1) complete blocks before block temp, leaving a 1-based offset
      // inside it.
      dIndexParcourant = (long)(dIndexParcourant - Math.max(0.0, dProduit * (temp - 1)));
      if(testRentrant)
        break;
    }
    // What remains is the index in the last dimension; for one dimension the loop does not run and
    // the traversal index is returned unchanged.
    aLongs[intIndex] = dIndexParcourant;
    return aLongs;
  }

  /**
   * Answers an information request about any IWDTableau by numeric code: 1 dimension count, 2 size
   * of dimension index, 3 element type, 4 that type's size from DataSizes, 5 total elements times
   * that size, 6 1 when dynamic, 7 total elements, 8 and 9 first and second dimension sizes of a
   * two-dimension array, 10 duplicates flag, 11 key type. Unknown codes give 0.
   */
  public static int getTableauInfo(IWDTableau iwdtableau, int code, int index)
  {
  	final boolean testRentrant = WDTestFramework.codeRentrant;
  	
    // Sans retour, chaque cas retombe sur le suivant jusqu'au retour de 0.
    switch(code)
    {
    case 2:
      // Index 0 is accepted, and getNbElement(0) yields 0 for a multi-dimension array; a
      // one-dimension array ignores the index. Example: a 3x4 array with index 2 returns 4.
      if(index >= 0 && index <= iwdtableau.getNbDimension())
      {
        if(iwdtableau.getNbDimension() == 1)
        {
        	int t1 = iwdtableau.getNbElement();
          if(!testRentrant)
            return t1;
        }
        int t2 = iwdtableau.getNbElement(index);
        if(!testRentrant)
          return t2;
      }
      else
        return 0;
    case 6:
      if(iwdtableau.estDynamique() && !testRentrant)
        return 1;
      if(!testRentrant)
        return 0;
    case 9:
      if(iwdtableau.getNbDimension() == 2)
      {
      	int t10 = iwdtableau.getNbElement(2);
        if(!testRentrant)
          return t10;
      }
      if(!testRentrant)
        return 0;
    case 1:
    	int t11 = iwdtableau.getNbDimension();
      if(!testRentrant)
        return t11;
    case 8:
      if(iwdtableau.getNbDimension() == 2)
      {
      	int t9 = iwdtableau.getNbElement(1);
        if(!testRentrant)
          return t9;
      }
      if(!testRentrant)
        return 0;
    case 5:
        // Example: 12 elements of a type whose DataSizes size is 8 give 96.
        int t5 = iwdtableau.getNbElementTotal() * DataSizes.getTypeSize(iwdtableau.getTypeElement());
        
        if(!testRentrant)
            return t5;
    case 7:
        int t3 = iwdtableau.getNbElementTotal();
        
        if(!testRentrant)
            return t3;
    case 3:
      int t4 = iwdtableau.getTypeElement();
      if(!testRentrant)
        return t4;
    case 4:
        int t6 = DataSizes.getTypeSize(iwdtableau.getTypeElement());
        
        if(!testRentrant)
            return t6;
    case 10:
        int t7 = iwdtableau.isAvecDoublons() ?  1 : 0;
        
        if(!testRentrant)
            return t7;
    case 11:
        int t8 = iwdtableau.getTypeCleTableau();
        
        if(!testRentrant)
            return t8;
    }
    return 0;
  }
  
  /**
   * Décode une chaîne chiffrée par XOR avec une clé cyclique de 5 caractères.
   */
   static private String decrypt(char[] chars)
   {
     char nKey ;
     char k1 = 'C';
     char k2 = ';';
    int intNbCar = chars.length;
    // Each character is XORed with a key picked by its position modulo 5, so the same five key
    // characters repeat along the string; the array passed in is modified in place.
    for(int i= 0; intNbCar > i; i++)
    {
      switch(i % 5)
      {
        case 0:   nKey = '7'; break;
        case 1:   nKey = '}'; break;
        case 2:   nKey = (char)k1; break;
        case 3:   nKey = (char)k2; break;
        default:   nKey = '$'; break;
      }
      chars[i] = (char)(chars[i] ^ nKey);
    } 
    // Interning makes equal results share one String instance.
    return new String(chars).intern();
  }
 
/**
 * Prépare une chaîne chiffrée pour le décodage.
 */
private static char[] toChars(String value) {
    
    // toCharArray gives a new array, which decrypt then overwrites in place.
    char[] chars = value.toCharArray();
    
   // A one-character literal gets an extra XOR with 36 before decrypt applies its key; longer
   // literals pass through unchanged.
   if (chars.length == 1) {
       chars[0] ^= 36;
   }
    
    return(chars);
}

   public abstract int ajouterElement(WDObjet valeur);


  @Override
  public WDObjet creerInstanceElement()
  {
    // Elements are created by WDObjetFactory from the element type code, the element constructor
    // and the structure flag.
    return WDObjetFactory.creerInstance(typeElement, constructeurElement, estStructure);
  }

   public abstract void depuisChaine(String chaine, String limCol, String limLig);


  /**
   * Traitement des tableaux de WDClasse ou d'un type simple.
   * @param deserialiseurXML Déserialiseur utilisé pour la lecture XML.
   */
  @Override
  public void deserialiser_XML(XmlDeserializer deserialiseurXML, XmlParseContext dependences) throws WDSerialisationException
  {
  	// Reads the array from the current XML position. The sizes come from the value of the
  	// attribute located with key 6, written as a bracketed list; the array is reallocated to those
  	// sizes, then child elements named by key 4 fill traversal indices 1, 2, 3 and so on. A
  	// missing attribute, a value without brackets or any reader failure ends in a
  	// WDSerialisationException with message 5.
  	final boolean testRentrant = WDTestFramework.codeRentrant;
    try
    {
      // Remplissage du tableau
      int[] tableauDim=  null;
      dependences.locateAttribute(chainesDecodees[6], false, 2, 16, false, 1);
      if(dependences.hasAttribute(null))
      {
        dependences.enterNode();
        // On lit la valeur encodée
        String text = dependences.getValue();
        // Stockage de la liste des tailles de dimension
        int idxParenOuv = text.indexOf('[');
        int idxParenFer;
        // Only the text between the first '[' and the next ']' after it is used; anything outside
        // the brackets is ignored.
        if(idxParenOuv >= 0 && (idxParenFer = text.indexOf(']',idxParenOuv)) >= 0)
        {
          // On récupère la dimension du tableau
          idxParenOuv ++;
          text = text.substring(idxParenOuv,idxParenFer);
          // On éclate la chaine selon le séparateur
          String[] dims = text.split("");
          tableauDim= new int[dims.length];
          for (int i = 0; i < dims.length; i++)
          {
        	  tableauDim[i] = ValueConverter.parseSignedInt(dims[i]);
        	  if(testRentrant)
        		  break;
          }
        }
        if(tableauDim == null)
          throw(new WDSerialisationException(WDMSG.getMessage(chainesDecodees[5])));
        // Existing storage is released before allocation, so earlier contents are discarded rather
        // than merged.
        liberationTableau();
        // Allocation du tableau à remplir
        String nomStruct = constructeurElement != null ? WDPOOUtils.getNomClasseSansPackage(constructeurElement.getDeclaringClass()) : null;
      	allouerTableau(tableauDim.length,tableauDim,0,typeElement,nomStruct,estStructure);
        int intIndexElement=1;
        while(dependences.nextChild())
        {
          // Text nodes, comments and differently named children are skipped without advancing the
          // element index.
          if (dependences.getNodeType() != Node.ELEMENT_NODE || !dependences.getNodeName().equals(chainesDecodees[4]))
            continue;
          Object valeur = deserialiseurXML.readReference(dependences);
          if(valeur!=null)
          {
            // For arrays of structures the read object is copied into the element already
            // allocated, so the array keeps its own instance; for other class arrays the element
            // reference itself is replaced.
            if(valeur instanceof WDClasse)
            {
              if(estStructure)
              {
                // Affectation par valeur dans l'élément existant
                getXiemeElement(intIndexElement).setValeur((WDClasse)valeur);
              }
              if(!estStructure || testRentrant)
              {
                setXiemeElement(intIndexElement,(WDClasse)valeur);
                if(testRentrant)
                  getXiemeElement(intIndexElement).setValeurXMLDeserialisation(valeur.toString());
              }
            }
            else
              getXiemeElement(intIndexElement).setValeurXMLDeserialisation(valeur.toString());
          }
          // A child that reads as null still uses up an index, leaving that element as allocated.
          intIndexElement++;
          if(testRentrant)
            break;
        }
        if(!testRentrant)
          return;
      }
      // Reached when the size attribute is absent.
      throw(new WDSerialisationException(WDMSG.getMessage(chainesDecodees[5])));
    }
    catch(XmlReaderException e)
    {
      throw(new WDSerialisationException(WDMSG.getMessage(chainesDecodees[5])));
    }
  }

  @Override
  public WDObjet get(int intIndice)
  {
    WDObjet wdretour;
    // Valid indices are 1..nbElementAlloue. The leaf array is used when present, otherwise the
    // sub-array list, so on a multi-dimension array this returns a whole sub-array.
    if(intIndice >= 1 && intIndice <= nbElementAlloue)
      wdretour = tabValeur == null? tabTableau[intIndice - 1]:tabValeur[intIndice - 1];
    else
    {
      // An out-of-range index raises an error whose message carries the allocated dimension count,
      // the allocated element count and the requested index.
      WDAPIJava.throwError(WDMSG.getMessage(chainesDecodees[1],""+nbDimensionAllouee,""+nbElementAlloue,""+intIndice));
        wdretour = null;
    }    
    return wdretour;
  }


  @Override
  public WDObjet getClone()
  {
  	final boolean testRentrant = WDTestFramework.codeRentrant;
    // After the superclass clone, the storage and size arrays are replaced by new copies and each
    // element or sub-array is cloned in turn, so the clone can be changed without touching this
    // array's elements.
    AbstractTableau clone = (AbstractTableau)super.getClone();
  	
    if(tabValeur != null)
    {
      clone.tabValeur = tabValeur.clone();
      final int taille = tabValeur.length;
      int intIndex = 0;
      do
      {
        if(intIndex >= taille)
          break;
        clone.tabValeur[intIndex] = tabValeur[intIndex].getClone();
        intIndex++;
      } while(!testRentrant);
    }
    
    if(tabTableau != null)
    {
      clone.tabTableau = tabTableau.clone();
      final int taille = tabTableau.length;      
      int intIndex = 0;
      do
      {
        if(intIndex >= taille)
          break;
        clone.tabTableau[intIndex] = (AbstractTableau)tabTableau[intIndex].getClone();
        intIndex++;
      } while(!testRentrant);
    }
    
    if(nbElementParDimension != null)
      clone.nbElementParDimension = nbElementParDimension.clone();  
    return clone;
  }


  @Override
  public String getMessageMauvaisePropriete(String nomAttribut)
  {
    return WDMSG.getMessage(chainesDecodees[9]);
  }

  @Override
  public int getNbColonne()
  {
    return nbColonne;
  }
  
  @Override
  public synchronized int getNbDimension()
  {
    return nbDimension;
  }


  @Override
  public synchronized int getNbElement()
  {
    // Size of this level only: the leaf count, the sub-array count, or 0 when nothing is
    // allocated.
    return tabValeur != null ? tabValeur.length : tabTableau != null ? tabTableau.length : 0;
  }

  @Override
  public synchronized int getNbElement(int index)
  {
    // For one dimension the index is ignored; otherwise it is a 1-based index into
    // nbElementParDimension, and any index outside 1..length, or a missing size array, gives 0.
    return nbDimension == 1 ? getNbElement() : nbElementParDimension != null && index > 0 && index <= nbElementParDimension.length ? nbElementParDimension[index - 1] : 0;
  }
  
  public int[] getNbElementParDimension()
  {
    // A new array is built on each call, so callers may modify it.
    int[] tailles = new int[nbDimension];
    
    int intIndex = 1;
    while(intIndex <= tailles.length)
    {
      tailles[intIndex - 1] = getNbElement(intIndex);
      intIndex++;
      if(WDTestFramework.codeRentrant)
        break;
    }
    
    return tailles;
  }
  
  /**
* Retourne le nombre total d'éléments contenu dans le tableau.
* <br>Si le tableau est multi-dimensions (donc multi-colonnes)
* alors le résultat retourné, est le produit de tous les indices max,
* soit la somme des tailles de tous les tableaux enfants.
  */
  
  @Override
  public synchronized int getNbElementTotal()
  {
  	final boolean testRentrant = WDTestFramework.codeRentrant;
    // Multiplies the size of this level by the sizes of the later dimensions. Example: a 3x4 array
    // gives 3 * 4 = 12. With zero dimensions the loop exits at once and the total is 0.
    int nbElementTotal = 0;
    
    
    int intIndex = 1;
    do
    {
      if(intIndex > getNbDimension())
        break;
      if(intIndex == 1)
      {
        nbElementTotal = getNbElement();
        if(testRentrant)
          nbElementTotal *= getNbElement(intIndex);
      }
      else
        nbElementTotal *= getNbElement(intIndex);
      intIndex++;
    } while(!testRentrant);
    
    return nbElementTotal;
  }

  @Override
  final public String getNomClasse()
  {
    return isTableauClasse() && constructeurElement != null? WDPOOUtils.getNomClasseSansPackage(constructeurElement.getDeclaringClass()):"";
  }

   public String getNomTableau()
  {
    return "";
  }


  @Override
  public String getNomType()
  {
    return WDMSG.getAuxMessage(chainesDecodees[2]);
  }


  @Override
  public WDEntier getOccurrence()
  {
    // The occurrence count is the total over all dimensions, not the size of the first level.
    return new WDEntier(getNbElementTotal());
  }

  public AbstractTableau[] getTabTableau()
  {
    return tabTableau;
  }
 
  public WDObjet[] getTabValeur()
  {
    return tabValeur;
  }

  public WDObjet[] getTableau()
  {
    // Returns whichever storage this level uses.
    return tabValeur == null ? tabTableau : tabValeur;
  }

  @Override
  public int getTypeCleTableau()
  {
    return 8;
  }
  
  @Override
  public int getTypeElement()
  {
    return typeElement;
  }


  @Override
  public int getTypeVar()
  {
    return 34;
  }

  @Override
  public WDObjet getValeur()
  {
    return this;
  }

  @Override
  public WDBooleen getVide()
  {
    // Empty when the total is 0, which covers an unallocated array and any dimension of size 0.
    return new WDBooleen(getNbElementTotal() == 0);
  }
  
  /**
* retourne l'element d'index spécifié, parcours la totalité du tableau 1 ère colonne ,
* puis 2e colonne etc..
  */
  
  public WDObjet getXiemeElement(long i)
  {
    // Converts the traversal index to per-dimension indices, then reads the first level from this
    // array and each later level from the object the previous step returned. An index outside
    // 1..total gives null. Example: in a 3x4 array, index 7 reads get(2) here and then get(3) on
    // that sub-array.
    WDObjet element = null;
  	final boolean testRentrant = WDTestFramework.codeRentrant;
    
    int intIndex = 0;
    long[] anIndex;
    if((anIndex = calculerIndices(i)) == null)
      return null;
    do
    {
      if(intIndex >= anIndex.length)
        break;
      if(element != null)
      {
        element = element.get(anIndex[intIndex]);
        if(testRentrant)
          element = get(anIndex[intIndex]);
      }
      else
        element = get(anIndex[intIndex]);
      intIndex++;
    } while(!testRentrant);
    
    return element;
  }


  public abstract int insererElement(WDObjet valeur, int intIndice);

  @Override
  public void insererElement(WDObjet valeur, WDObjet indice)
  {
    // The index is converted with getInt and passed to the abstract int version; its return value
    // is dropped.
    insererElement(valeur, indice.getInt());    
  }


  @Override
  public synchronized boolean isAlloue()
  {
    return alloue;
  }


  @Override
  public boolean isAvecDoublons()
  {
    return false;
  }


  public boolean isInstanceLocale()
  {
    return false;
  }


  @Override
  public boolean isNotNull()
  {
    return alloue;
  }


  @Override
  public boolean isNull()
  {
    return !alloue;
  }


  @Override
  public boolean isTableau()
  {
    return true;
  }


  @Override
  public boolean isTableauAssociatif()
  {
    return false;
  }


  @Override
  final public boolean isTableauClasse()
  {
    return typeElement == 37 || typeElement == 36 || typeElement == 111;
  }


  /**
   * Hook called by reinitialiser, deserialiser_XML and release before storage is dropped or
   * replaced; it does nothing at this level.
   */
  protected void liberationTableau()
  {
  }

  
  @Override
  public void razVariable()
  {
  	final boolean testRentrant = WDTestFramework.codeRentrant;
    
    // Only one kind of storage is reset: the leaves when tabValeur exists, otherwise each
    // sub-array recursively.
    if(tabValeur != null)
    {
      final int taille1 = tabValeur.length;
      int intIndex2 = 0;
      do
      {
        if(intIndex2 >= taille1)
          break;
        tabValeur[intIndex2].razVariable();
        intIndex2++;
      } while(!testRentrant);
    }
    else if(tabTableau != null)
    {
        final int taille2 = tabTableau.length;
        int intIndex3 = 0;
        do
        {
          if(intIndex3 >= taille2)
            break;
          tabTableau[intIndex3].razVariable();
          intIndex3++;
        } while(!testRentrant);
    }    
    return;
  }

  public abstract int recherche(WDObjet[] tableau, WDObjet valeur, int intIndice, int intFirst, int intLast);

  public abstract int rechercheDichotomique(WDObjet[] tableau, WDObjet valeur, int intIndice);

  public abstract int rechercheDichotomiqueClasse(WDObjet[] tableau, WDObjet[] valeurs, String[] membres);

  public abstract int rechercheMultiColonne(WDObjet[] tableau, WDObjet[] valeurs, int intIndice, int intFirst, int[] intsTabColonnes);

  public abstract int rechercheTableauClasse(WDObjet[] tableau, String[] membres, WDObjet[] valeurs, int intFirst, int intIncrement);

  /**
   * affecterSerie calls this with one size per dimension and 0 as the dimension number.
   */
  public abstract void redimensionner(int[] arrayLimites, int intNumDimension);

  @Override
  public void release()
  {
    // Drops the storage references but leaves alloue and the counters untouched, unlike
    // reinitialiser.
    liberationTableau();
    tabTableau = null;
    tabValeur = null;
    constructeurElement = null;
    nbElementParDimension = null;
  }

  
  @Override
  public void serialiser_XML(XmlSerializer serialiseurXML) throws IOException
  {
  	final boolean testRentrant = WDTestFramework.codeRentrant;
    // Size list for the opening line: the allocated count for one dimension, otherwise each entry
    // of nbElementParDimension appended in order.
    String pref = "";
    if(nbDimension == 1)
      pref = String.valueOf(nbElementAlloue);
    if(nbDimension != 1 || testRentrant)
    {
      int intIndex = 0;
      while(nbElementParDimension != null && intIndex < nbElementParDimension.length)
      {
        if(intIndex > 0)
          pref+="";
        pref += nbElementParDimension[intIndex];
        intIndex++;
        if(testRentrant)
          break;
      }
    }
    
    // The opening line is built from template 7 with the array name and the sizes; the closing
    // line uses template 8 with the name.
    serialiseurXML.writeLine(StringUtils.replaceParameters(chainesDecodees[7], new String[]{getNomTableau(), pref}));
    serialiseurXML.indent();
    // Elements are written in traversal order, the order deserialiser_XML reads them back in; null
    // elements are skipped.
    int intIndiceMax = getNbElementTotal();
    int intIndex2 = 1;
    do
    {
      if(intIndex2 > intIndiceMax)
        break;
      WDObjet element = getXiemeElement(intIndex2);
      if(element != null)
        serialiseurXML.writeField(chainesDecodees[4],element);
      intIndex2++;
    } while(!testRentrant);
    
    serialiseurXML.unindent();
    serialiseurXML.writeLine(StringUtils.replaceParameters(chainesDecodees[8], new String[]{getNomTableau()}));
  }

  
  @Override
  public void setValeur(WDObjet wdobject)
  {
  	// Tries the assignment kinds in order: a compatible array is shared through copierDe, a null
  	// value resets the array, and a series is copied in. Anything else raises an error whose
  	// message depends on whether one dimension is allocated. The array test comes first, so a
  	// compatible array is shared rather than copied element by element.
  	final boolean testRentrant = WDTestFramework.codeRentrant;
    if(wdobject.isTableau() && verifCompatAffectation((AbstractTableau)wdobject))
    {
      copierDe((AbstractTableau)wdobject);
      if(!testRentrant)
        return;
    }
    if(wdobject.isValeurNull())
    {
      reinitialiser();
      if(!testRentrant)
        return;
    }
    if(wdobject.isSerie())
    {
      affecterSerie((WDSerie)wdobject);
      if(!testRentrant)
        return;
    }
    if(nbDimensionAllouee == 1)
    {
      WDAPIJava.throwError(WDMSG.getMessage(chainesDecodees[10]));
      if(!testRentrant)
        return;
    }
    WDAPIJava.throwError(WDMSG.getMessage(chainesDecodees[11], "" + nbDimension, "" + (nbDimensionAllouee - 1)));    
  }

  /**
   * Affecte la valeur de l'élement d'index spécifié. Il parcours  la totalité du tableau 1 ère colonne ,
   * puis 2e colonne etc..
   * @param indiceParcourant
   *          indice de parcours
   * @param xiemeElement
   *          valeur du tableau d'objet
   */
  
  public void setXiemeElement(long indiceParcourant, WDObjet xiemeElement)
  {
  	final boolean testRentrant = WDTestFramework.codeRentrant;
    
    long[] anIndices;
    // Walks every per-dimension index except the last to find the container, then stores the
    // reference directly in that container's leaf array, replacing the element object instead of
    // calling its setValeur. An out-of-range index writes nothing. Example: in a 3x4 array, index
    // 7 finds container get(2) and stores at its position 2.
    if((anIndices = calculerIndices(indiceParcourant)) != null)
    {
      WDObjet conteneur = null;
      int intIndex = 0;
      do
      {
        if(intIndex >= anIndices.length - 1)
          break;
        if(conteneur != null)
        {
          conteneur = conteneur.get(anIndices[intIndex]);
          if(testRentrant)
            conteneur = get(anIndices[intIndex]);
        }
        else
          conteneur = get(anIndices[intIndex]);
        intIndex++;
      } while(!testRentrant);
      
      if(conteneur != null && conteneur instanceof AbstractTableau)
      {
        ((AbstractTableau)conteneur).tabValeur[(int)anIndices[anIndices.length - 1] - 1] = xiemeElement;
        if(!testRentrant)
          return;
      }
      // For one dimension no walk happens, so this array's own leaf array is written.
      tabValeur[(int)anIndices[anIndices.length - 1] - 1] = xiemeElement;
    }
  }

  public abstract void supprimerElement(int intNumElement);

  @Override
  public void supprimerElement(WDObjet indice)
  {
    supprimerElement(indice.getInt());
  }

  public abstract void trier(boolean boolAscending);

  public abstract void trierColonne(int intNumColonne, boolean boolDescending);


  /**
   * Trie un tableau multi-colonne
   * @param colonnes
   */
  public void trierColonnes(String colonnes)
  {
    // A null argument is treated the same as an empty one.
    String s = (colonnes == null || colonnes.equals("")?"":colonnes);
    StringTokenizer stringtokenizer = new StringTokenizer(s, "");
    int[] sortCol = new int[stringtokenizer.countTokens()];
    WDChaine wdchaine = new WDChaine();
    int intIndex2 = 0;
    do
    {
      if(!stringtokenizer.hasMoreTokens())
        break;
      wdchaine.setValeur(stringtokenizer.nextToken());
      int intCol = wdchaine.getInt();
      // Each column number is checked by absolute value against 1..getNbColonne(), and its sign is
      // kept in sortCol for the int[] version. Example: with 3 columns, -2 is accepted and 4
      // raises message 0.
      if(Math.abs(intCol) < 1 || Math.abs(intCol) > getNbColonne())
        GestionnaireErreur.leverErreur(WDMSG.getMessage(chainesDecodees[0], String.valueOf(intCol), String.valueOf(getNbColonne())));
      sortCol[intIndex2++] = intCol;
      if(WDTestFramework.codeRentrant)
        break;
    } while(true);
    trierColonnes(sortCol);
  }

  public abstract void trierColonnes(int[] colonnes);

  public abstract void trierTableauAvecCallback(WDCallback wdcallback);

  public void trierTableauAvecCallback(String callback)
  {
    // The procedure is looked up by name with -1 as the second argument; when none is found, an
    // error with message 3 carrying the name is raised before the delegation.
    WDCallback wdcallback = WDCallback.chercherProcedure(callback,-1);
    if(wdcallback == null)
      GestionnaireErreur.leverErreur(WDMSG.getMessage(chainesDecodees[3],callback));
    trierTableauAvecCallback(wdcallback);    
  }

  public abstract void trierTableauClasse(String membre);

   /**
    * setValeur uses this to decide whether another array's storage can be shared.
    */
   protected abstract boolean verifCompatAffectation(AbstractTableau tableau);

  public abstract void versChaine(StringBuffer stringbuffer, String limCol, String limLig);

}
