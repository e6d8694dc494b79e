/*
 * Fills a ConnectionContext from an XML description as a SAX handler: startElement sets nesting
 * flags and creates WDHF_Connexion, HFStructure and Colonne objects from attributes, characters
 * sets their properties from trimmed element text, and endElement clears flags and hands finished
 * connections and structures to the target, attaching each column to the open structure. The
 * callbacks share the in* flags, currentElement, the objects under construction, and the version
 * read from the root element, which decides how the password text is read. Each callback reads
 * SaxLoader.busy first: when it is clear, most branches return right after handling their element,
 * and when it is set, the later checks in the same callback also run. reset must come after
 * parsing, since it drops every reference, the target included.
 */
package fr.pcsoft.wdjava.framework.hf.xml;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.hf.ConnectionContext;
import fr.pcsoft.wdjava.framework.hf.HFDescribable;
import fr.pcsoft.wdjava.framework.hf.HFStructure;
import fr.pcsoft.wdjava.framework.hf.Colonne;
import fr.pcsoft.wdjava.framework.hf.WDHF_Connexion;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Sax Handler in charge of factorizing HF-description data from xml.
 */
public class ConnexionHandler extends DefaultHandler implements HFDescribable 
{
  /**
   * Built once at class load; the callbacks compare element and attribute names against these
   * entries by index, up to index 25.
   */
  private static String[] listeChaine = {
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      };
            
  //-- Niveau imbrication courant
  private boolean inRoot=false;
  /**
   * Set between a group's start and end tags; column text is only read while this and inItem are
   * both true.
   */
  private boolean inGroup=false;
  private boolean inItem=false;
  private boolean inConnexion=false;
  private boolean inValueTag=false;
  private boolean inTextTag=false;
  /**
   * Local name of the last element started inside a connection or column; characters routes text
   * by comparing it with table entries.
   */
  private String currentElement="";
  private WDHF_Connexion connexion=null;
  private HFStructure group=null;
  private Colonne item=null;
  /**
   * Stays 1 unless the root element carries a version attribute; 2 or more makes the password text
   * go through StringUtils.decodeToBytes.
   */
  private int version=1;
  /**
   * First value attribute seen in a text tag, kept until that tag ends and paired with the
   * visibility text read inside it.
   */
  private String currentValue="";
  /**
   * Receives finished connections and structures; reset sets it to null, so the handler cannot be
   * reused after a reset.
   */
  private ConnectionContext target=null;

  public ConnexionHandler(ConnectionContext targetContext) {
    super();
    // The instance counter moves only if SaxLoader.busy was already set when the handler was
    // built.
    boolean testDebug=SaxLoader.busy;
    target=targetContext;
    if (testDebug) {
      WDObjet.instanceCounter++;
    }
  }  
  
  //--------------------------------------------------------------------------
  //---------------------------------------------------- Gestion des encodages
  //--------------------------------------------------------------------------  
	private static String decodeChars(char[] tableau) 
	{
		// Same in-place XOR cycle as in TextSerializer but with other masks: 0x22 at position 0
		// mod 5, 0x0b at 1, 0x7f at 2, 0x34 at 3 and the default 0x1f at 4.
		final int tailleTableau = tableau.length;
		for (int i = 0; i < tailleTableau; i++) 
		{
			int codeCaractere = (int) tableau[i];
			switch (i % 5) 
			{
				default:
					codeCaractere ^= 0x1f;
					break;
				case 1:
					codeCaractere ^= 0x0b;
					break;
				case 2:
					codeCaractere ^= 0x7f;
					break;
				case 3:
					codeCaractere ^= 0x34;
					break;
				case 0:
					codeCaractere ^= 0x22;
					break; 
			}
			tableau[i] = (char) codeCaractere;
		}
		return new String(tableau).intern();
	}
	
	private static char[] toChars(String chaineACoder) 
	{
		char[] chaineConverti = chaineACoder.toCharArray();
		if (chaineConverti.length == 1) 
		{
			// single-character strings are stored pre-masked
			chaineConverti[0] ^= 0x1F;
		}
		// A one-character input ends up XORed with 0x1f and then 0x22, a net 0x3d.
		return chaineConverti;
	}  
  //--------------------------------------------------------------------------
  //------------------------------------------------------------------- Fin de 
  //----------------------------------------------------- gestion des encodages  
  //--------------------------------------------------------------------------    
	public void reset()
	{
	  // The flag is read before any field changes, so the toggle below flips it from its value on
	  // entry.
	  boolean testDebug=SaxLoader.busy;
	  //-- Liberation objets
	  currentElement=null;
	  connexion=null;
	  group=null;
	  item=null;
	  currentValue=null;
  	target=null;
  	
    if (WDObjet.instanceCounter != 0)
    {
      // While WDObjet.instanceCounter is non-zero, each reset inverts the shared SaxLoader.busy
      // flag.
      SaxLoader.busy=!testDebug;
    }
	}
	
  /**
   * Gestion des donnees textuelles
   */
  @Override
  public void characters(char[] buffer,int start,int length)
    throws SAXException{

    boolean testDebug=SaxLoader.busy;
      
    try {
      // Whitespace-only text and any text before the root element starts are ignored.
      String tmp=new String(buffer,start,length).trim();
      
      if (tmp.equals("") || !inRoot)
        return;
        
      // Connection text is routed by element name: entry 18 sets the source, 22 the user, 25 the
      // password and 20 the database; any other name stops at the check further down.
      if (inConnexion) {
        if (connexion==null)
          return;

        if (currentElement.equals(listeChaine[18]))  {
          connexion._setSourceConnexion(tmp);
          if (!testDebug)
            return;
        }

        if (currentElement.equals(listeChaine[22]))  {
          connexion._setNomUtilisateur(tmp);
          if (!testDebug)
            return;
        }

        if (currentElement.equals(listeChaine[25]))  {
          // from version 2 on the password is stored encoded
          String motDePasse=tmp;
          // With version 1 the text is used as is; with 2 or more it is decoded to bytes and
          // rebuilt with the platform default charset.
          if (version>=2) {
            byte[] buf=StringUtils.decodeToBytes(tmp);
            motDePasse=new String(buf);
          }
          connexion._setMotDePasseConnexion(motDePasse);
          if (!testDebug)
            return;
        }

        if (!currentElement.equals(listeChaine[20]))
          return;
        connexion._setBaseDeDonneesConnexion(tmp);
        if (!testDebug)
          return;
        
      } //fin contenu inConnexion
      

      
      if (inGroup && inItem) {

        if (inValueTag && inTextTag) {
          // Inside a text tag nested in a value tag, only the visibility element (entry 24) is
          // read, paired with the value remembered in currentValue.
          if (!currentElement.equals(listeChaine[24]))
            return;
            
          // parseBoolean is true only for "true" in any case, so "TRUE" makes nonVisible false
          // while "yes" or "1" makes it true.
          boolean nonVisible=!Boolean.parseBoolean(tmp);
          item._a_libelle_sans_albase(currentValue,nonVisible);
          // Clearing the element name keeps the later entry-24 check from applying the same text a
          // second time when those checks run.
          currentElement="";
          
          if (!testDebug)
            return;
        }
        
        if (currentElement.equals(listeChaine[19]))  {
          // Non-numeric text throws NumberFormatException, which the WDException handler does not
          // catch, so it ends the whole parse.
          int taille = Integer.parseInt(tmp);
          item.setLength(taille);
          if (!testDebug)
            return;
        }

        if (currentElement.equals(listeChaine[21]))  {
          int type = Integer.parseInt(tmp);
          item._a_index(type);
          if (!testDebug)
            return;
        }
        
        if (currentElement.equals(listeChaine[24]))  {
          item._nonVisible(!Boolean.parseBoolean(tmp));
          if (!testDebug)
            return;
        }

        if (currentElement.equals(listeChaine[23]))  {
          item._a_tri(Integer.parseInt(tmp));
        }
        
      }
    } catch(WDException e) {
      // A WDException is only reported, and parsing goes on with the next event.
      e.afficher();
    }
  }

  /** 
   * terminaison dun element
   */
  @Override
  public void endElement(String uri, String nomLocal, String nomQualifie) 
    throws SAXException{
      
    boolean testDebug=SaxLoader.busy;
      
    try {
      
      if (nomLocal.equals(listeChaine[12])) {
        // After the root closes, characters ignores all further text.
        inRoot=false;
        if (!testDebug)
          return;
      }
      
      
      //si nous sommes sur une connexion alors on remplit la connexion
      if (nomLocal.equals(listeChaine[16])) {
        // The finished connection goes to the target and is cleared, so the next connection
        // element builds a fresh one.
        inConnexion=false;
        if (connexion==null)
          return;
  
        target.addConnexion(connexion);
        connexion=null;
        if (!testDebug)
          return;
      } // fin connexion
      

      //si nous sommes sur un groupe alors on remplit la collection de groupe
      if (nomLocal.equals(listeChaine[9])) {
        // Column end tags that come after this find group null, and their columns are dropped
        // rather than added.
        inGroup=false;
        if (group==null)
          return;        
        target.addStructure(group);
        group=null;
        if (!testDebug)
          return;
      } // fin groupe
      
      
      //si nous sommes sur un colonne alors on remplit la collection de colonnes
      if (nomLocal.equals(listeChaine[15])) {
        inItem=false;
        if (group!=null)
          group.addItem(item);
        item=null;
        if (!testDebug)
          return;
      } // fin colonne
      
      
      if (nomLocal.equals(listeChaine[3])) {
        inValueTag=false;
        if (!testDebug)
          return;
      } 
      
      
      if (nomLocal.equals(listeChaine[5])) {
        // Emptying currentValue lets the next text tag record its own first value.
        inTextTag=false;
        currentValue="";
      } 
    } catch(WDException e) {
      e.afficher();
    }
  }
  
  /**
   * debut d'un element
   */
  @Override
  public void startElement(String uri, String nomLocal, 
                           String nomQualifie, Attributes attributs)
                              throws SAXException{
                                
    boolean testDebug=SaxLoader.busy;
      
    try {                                    
      
      /* Portion de code ne traitant que les elements du model sans s'occuper de l'entete.
      */
      if (inRoot) {
        /* item/element peut etre soit des colonnes soit une connexion.
        */
        if (inConnexion || inItem) {
          // Connection children only record their name here; their content is handled in
          // characters.
          currentElement=nomLocal;
          if (!inItem)
            return;
          
          // When the flag is clear, a non-empty entry-6 attribute ends handling before the
          // secondary index and the empty flag are set.
          if (nomLocal.equals(listeChaine[2]))
          {         
            String index=attributs.getValue(listeChaine[6]);
            if (!index.equals("")) {
              item._ajouterInternalIndexComme(true);
              if (!testDebug)
                return;
            }
            item._a_secondaryIndex(attributs.getValue(listeChaine[1]));
            // The empty flag is true only when the entry-10 attribute is present and has an empty
            // value.
            item._setAttributVide(attributs.getValue(listeChaine[10]).equals(""));
            if (!testDebug)
              return;
          }
              
          if (nomLocal.equals(listeChaine[3])) {
          
            inValueTag=true;
            if (!testDebug)
              return;
          }
          
              
          if (!nomLocal.equals(listeChaine[5]))
            return;
          inTextTag=true;
            
          // only the first value is kept
          if (!currentValue.equals(""))
            return;
          // Reached only while currentValue is empty, so a second value in the same text tag is
          // ignored until endElement clears it.
          currentValue =  attributs.getValue(listeChaine[4]);
          if (!testDebug)
            return;        
                                                      
        } // fin inConnexion ou inItem


        //----------------------------------------------------------------
        //-- si nous sommes sur une connexion
        //----------------------------------------------------------------
        if (nomLocal.equals(listeChaine[16])) {
          // A pending connection is kept; only the first start tag creates one, with its name from
          // entry 4 and a number parsed from entry 14.
          if (connexion==null)
          {
            connexion=new WDHF_Connexion(attributs.getValue(listeChaine[4]),
                                         Integer.parseInt(attributs.getValue(listeChaine[14])));
          }
          inConnexion=true;
          if (!testDebug)
            return;
        } //fin inConnexion


        //----------------------------------------------------------------
        //si nous sommes sur un element de collection
        //----------------------------------------------------------------
        if (nomLocal.equals(listeChaine[9])) {
          //si l'element est un groupe
          inGroup=true;
        
          // A group start tag met while one is still open only sets the flag and keeps the
          // existing structure.
          if (group!=null) {
            return;
          }

          group=new HFStructure(attributs.getValue(listeChaine[4]));
          // When the flag is clear, a missing physical-name attribute gives an empty name.
          if (attributs.getValue(listeChaine[13])==null) {
            group.setNomPhysique("");
            if (testDebug)
              group.setNomPhysique(attributs.getValue(listeChaine[13]));
          }
          else group.setNomPhysique(attributs.getValue(listeChaine[13]));
          
          group.setProperty(attributs.getValue(listeChaine[8]));
          // The empty flag is only touched when its attribute exists, and then it is true for an
          // empty value.
          if (attributs.getValue(listeChaine[17])!=null)
          {
            group.setEmptyFlag(attributs.getValue(listeChaine[17]).equals(""));  
          }
          
          // The extra attribute is optional; without it the handler returns here.
          if (attributs.getValue(listeChaine[0])==null) {
            return;
          }
      
          group.setExtra(attributs.getValue(listeChaine[0]));
          if (!testDebug)
            return;
        } //fin groupe

        // Traitement des colonne dans le model numerique
        if (!nomLocal.equals(listeChaine[15]))
          return;
        inItem=true;
        // A column already under construction is kept, and a nested column start tag creates
        // nothing.
        if (item!=null) {
          return;
        }          
        item=new Colonne(attributs.getValue(listeChaine[4]));
        if (!testDebug)
          return;
      
      } //fin inRoot
      
      // root element: header attributes
      if (nomLocal.equals(listeChaine[12])) {
        // Root start: version keeps 1 when its attribute is missing, and the entry-11 attribute is
        // passed to the target only when present.
        inRoot=true;
        String versionchaine=attributs.getValue(listeChaine[7]);
        if (versionchaine!=null) {
          version=ValueConverter.parseSignedInt(versionchaine);
        }
        
        String agingLen=attributs.getValue(listeChaine[11]);
        if (agingLen!=null) {
          target.setHeaderValue(agingLen);
        }
      } // fin d'entete

    } catch(WDException e) {
      e.afficher();
    }
  } //fin de startElement


}
