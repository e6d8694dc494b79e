/*
 * Provides the static string functions of the runtime, such as code conversions, character codes,
 * extraction, search, replacement, padding, size and parsing, as thin wrappers over StringUtils,
 * FileUtils and ValueConverter. Each method accepts a WDObjet and chooses a byte-array path when
 * the value is a binary memo and a text path otherwise. Many methods open an execution context
 * with GestionnaireContexte.debutExecFoncWL under a name taken from valeursString, and close it in
 * a finally block. Errors reach the caller either as an IWDConstante.RESULTAT_ERREUR string, as a
 * reported error with a null result, or through GestionnaireErreur. position and tailleCommune
 * also read and change the shared WDAPIVM_Commun.drapeau and WDObjet.compteur fields.
 */
package fr.pcsoft.wdjava.api.WDVM;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.IWDConstante;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDBuffer;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDReel;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.UnsupportedEncodingException;

public class WDAPIChaine
{
   /**
    * Table of names decoded once when the class loads. The entries serve as function names for the
    * execution contexts, as charset names and as message keys, and are always looked up by fixed
    * index.
    */
   private static String[] valeursString;
   
   // Décodage des chaînes de la classe
   static
   {
      // Each literal goes through toCharArray and is then decoded in place by decrypt. The index
      // of each entry in this array is the index every method uses in valeursString.
      char[][] tb = {toCharArray(""), toCharArray(""),
                           		toCharArray(""), toCharArray(""),
                            		toCharArray(""), toCharArray(""), toCharArray(""),
                            		toCharArray(""), toCharArray(""),
                            		toCharArray(""), toCharArray(""),
                            		toCharArray(""), toCharArray(""),
                            		toCharArray(""), toCharArray(""),
                            		toCharArray(""), toCharArray(""), toCharArray(""),
                            		toCharArray(""), toCharArray(""), toCharArray("")};

   	// The result array is sized from tb, so adding a literal adds a slot. Filling it in reverse
   	// order changes nothing, because each entry is decoded on its own.
   	valeursString = new String[tb.length];
   	for (int i=valeursString.length-1;i>=0;i--)
   	{
   		valeursString[i] = decrypt(tb[i]);
   	}
   }
   
   /**
    * Passes 0x7f (127), the only code accepted by the two-argument overload.
    */
   public static WDChaine UTF8VersChaine(WDObjet wdBinaire)
   {
      return UTF8VersChaine(wdBinaire, 0x7f);
   }
   
   /**
    * Decodes the binary content of wdBinaire with the charset named at index 10. Any code other
    * than 127 yields RESULTAT_ERREUR. An unknown charset is logged and also yields
    * RESULTAT_ERREUR.
    */
   public static WDChaine UTF8VersChaine(WDObjet wdBinaire, int nCodageCF)
   {
      WDChaine wdResult = null;
   	
      // The context opened here must be closed, so finExecFoncWL sits in the finally block and
      // runs on every exit path.
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[11], false);
      
      byte[] abWDBinaire;
      try
      {
         switch (nCodageCF)
         {
            case 127 :
               abWDBinaire = wdBinaire.getDonneeBinaire();
               wdResult = new WDChaine(new String(abWDBinaire, valeursString[10]));
               break;
            default :
               wdResult = new WDChaine(IWDConstante.RESULTAT_ERREUR);
               break;
         }
      }
      catch (UnsupportedEncodingException e)
      {
         Logger.erreur(valeursString[9],e);
         wdResult = new WDChaine(IWDConstante.RESULTAT_ERREUR);
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }

      return wdResult;
   }
   
   /**
    * Passes 127, the single code that the overload below handles.
    */
   public static WDChaine UnicodeVersAnsi(WDObjet wdBinaire)
   {
      return UnicodeVersAnsi(wdBinaire, 0x7f);
   }
   
   /**
    * Decodes the bytes with the charset named at index 6, then re-encodes the text with the
    * platform default charset, because getBytes has no argument. The result wraps those bytes.
    */
   public static WDChaine UnicodeVersAnsi(WDObjet wdBinaire, int nCodageCF)
   {
      WDChaine wdResult = null;
   	
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[16], false);

      try
      {
         switch (nCodageCF)
         {
            case 127 :
         			byte[] tb= wdBinaire.getDonneeBinaire();
         			String s = new String(tb,valeursString[6]);
         			wdResult = new WDChaine(s.getBytes());
               	break;
            default :
               wdResult = new WDChaine(IWDConstante.RESULTAT_ERREUR);
               break;
         }
      }
      catch (UnsupportedEncodingException e)
      {
         Logger.erreur(valeursString[9],e);
         wdResult = new WDChaine(IWDConstante.RESULTAT_ERREUR);
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }

      return wdResult;
   }
   
   /**
    * Passes 127, the only accepted code.
    */
   public static WDChaine ansiVersUnicode(WDObjet wdBinaire)
   {
      return ansiVersUnicode(wdBinaire, 0x7f);
   }
   
   /**
    * Works in the opposite direction from UnicodeVersAnsi. The input text is encoded into bytes
    * with the charset named at index 6.
    */
   public static WDChaine ansiVersUnicode(WDObjet wdBinaire, int nCodageCF)
   {
      WDChaine wdResult = null;
   	
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[7], false);

      try
      {
         switch (nCodageCF)
         {
            case 127 :
         			// A binary memo is decoded with the platform default charset. Other values are
         			// read as their string value.
         			String s = wdBinaire.isMemoBinaire() ? new String(wdBinaire.getDonneeBinaire()) : wdBinaire.getString();
         			wdResult = new WDChaine(s.getBytes(valeursString[6]));
               break;
            default :
               wdResult = new WDChaine(IWDConstante.RESULTAT_ERREUR);
               break;
         }
      }
      catch (UnsupportedEncodingException e)
      {
         // This path logs with the message at index 8, where the other conversions use index 9.
         Logger.erreur(valeursString[8],e);
         wdResult = new WDChaine(IWDConstante.RESULTAT_ERREUR);
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }

      return wdResult;
   }
   
   /**
    * Returns the character code of the first character. When the default charset matches the name
    * at index 1 and the value is binary, five byte values are returned directly instead of going
    * through getCodeCaractere.
    */
   public static WDEntier asc(WDObjet wdDonnee)
   {
      WDEntier wdResult;
      if ((StringUtils.getCharsetParDefaut().equalsIgnoreCase(valeursString[1])) && wdDonnee.isMemoBinaire())
      {
         byte[] abWDDonnee = wdDonnee.getDonneeBinaire();
         if (abWDDonnee.length > 0 )
         {
            // Codes renvoyés tels quels pour ce jeu de caractères
            switch (abWDDonnee[0]) {
               case (byte)0x81: 
               case (byte)0x8D:
               case (byte)0x8F:
               case (byte)0x90:
               // The byte is signed, so 256 is added to map it back to its unsigned value. For
               // example, 0x81 is stored as -127, and 256 + (-127) = 129, which is 0x81.
               case (byte)0x9D: wdResult = new WDEntier(256 + abWDDonnee[0]);break;
               default:wdResult = new WDEntier(StringUtils.getCodeCaractere(wdDonnee.getString()));break;
            }
         }
         else
         {
            // An empty binary value falls back to the code of its string form.
            wdResult = new WDEntier(StringUtils.getCodeCaractere(wdDonnee.getString()));
         }
      }
      else
      {
         // For other charsets, a binary value gives its first byte masked to the range 0..255, or
         // 0 when getNbCaractere reports no characters. A text value goes through
         // getCodeCaractere.
         wdResult = wdDonnee.isMemoBinaire() ? 
            	new WDEntier(wdDonnee.getNbCaractere() > 0 ? wdDonnee.getDonneeBinaire()[0] & 0xFF : 0) 
               : new WDEntier(StringUtils.getCodeCaractere(wdDonnee.getString()));
      }
      return wdResult;
   }
   
   /**
    * Builds a one-byte string from a code in 0..255. Out-of-range codes raise an error through
    * GestionnaireErreur.leverErreur and return null.
    */
   public static WDChaine caract(int nCode)
   {
      WDChaine wdResult;

      try
      {
         // Under the charset named at index 1, these five codes return at once. They never reach
         // the range check below.
         if (StringUtils.getCharsetParDefaut().equalsIgnoreCase(valeursString[1]))
         {
            switch (nCode)
            {
               case 0x81:
               case 0x8D:
               case 0x8F:
               case 0x90:
               case 0x9D:
                  return new WDChaine(new byte[]
                  {
                     (byte) nCode
                  });
            }
         }

         // The check runs inside the try block so that the WDException thrown here is caught and
         // reported with the extra message at index 3.
         if (nCode < 0 || nCode > 255 )
         {
            throw new WDException(WDMSG.getMessage(valeursString[2],String.valueOf(nCode)));
         }

         wdResult = new WDChaine(new byte[]
         {
            (byte) nCode
         });
   }
      catch (WDException e)
      {
         GestionnaireErreur.leverErreur(e.getMessage(),e.getMessageDetail(), WDMSG.getMessage(valeursString[3])); 
         wdResult = null;
      }

      return wdResult;
      
   }
   /**
    * Returns the string for a Unicode code point. Values below 0 or above 0x10FFFF give an empty
    * WDChaine. Values up to 0xFFFF become a single char. Larger values become a UTF-16 surrogate
    * pair.
    */
   public static WDChaine caractUnicode(int code)
   {
   	WDChaine wdResult;
      if (code < 0 || code > 0x10FFFF) {
			wdResult = new WDChaine();
      } else if (code <= 0xffff) {
			wdResult = new WDChaine(new String(new char[] { (char) code }));
		} else {
			char[] surrogatePair = new char[2];
			// For example, 0x1F600 minus 0x10000 gives 0xF600. The low char is (0xF600 & 0x3FF) +
			// 0xDC00 = 0xDE00, and the high char is (0xF600 >>> 10) + 0xD800 = 0xD83D.
			code -= 0x010000;
			
			surrogatePair[1] = (char) ((code & 0x3FF) + 0xDC00);
			surrogatePair[0] = (char) ((code >>> 10) + 0xD800);
			wdResult = new WDChaine(new String(surrogatePair));
		}
		return wdResult;
	}

   /**
    * Mode 0 is passed to the three-argument overload.
    */
   public static WDEntier chaineCompare(WDObjet wdChaine1, WDObjet wdChaine2)
   {
      return chaineCompare(wdChaine1,wdChaine2, 0);   
   }
  
   /**
    * Whatever magnitude StringUtils.comparer returns, the result is reduced to its sign: -1, 0 or
    * 1.
    */
   public static WDEntier chaineCompare(WDObjet wdChaine1, WDObjet wdChaine2, int nModeCF)
   {
      int iDiff = StringUtils.comparer(wdChaine1.getString(), wdChaine2.getString(), nModeCF);
      int iResult = 0;
      
      if (iDiff > 0)
      {
         iResult = 1;
      }
      else if (iDiff < 0)
      {
         iResult = -1;
      }
      return new WDEntier(iResult);
   }
  
   public static WDChaine chaineConstruit(WDObjet wdModele)
   {
      // A null parameter array is passed through to replaceParameters unchanged.
      return chaineConstruit(wdModele, null);     
   }
  
   public static WDChaine chaineConstruit(WDObjet wdModele, String[] atWDParam)
   {
      return new WDChaine(StringUtils.replaceParameters(wdModele.getString(),atWDParam));
   }
  
   /**
    * Without a format, the value is simply converted to its string form.
    */
   public static WDChaine chaineFormate(WDObjet wdParam)
   {
      return new WDChaine(wdParam.getString());
   }
  
   public static WDChaine chaineFormate(WDObjet wdParam, int nFmt)
   {
      return new WDChaine(StringUtils.formater(wdParam.getString(),nFmt));
   }
  
   public static WDEntier chaineOccurrence(WDObjet wdChaine, WDObjet wdARechrcher)
   {                                                      
      return chaineOccurrence(wdChaine, wdARechrcher, 0);     
   }
  
   /**
    * Bit 4 of nMode is passed as bCasSensitif and bit 2 as bNomLocal. Other bits are ignored. The
    * raw values from getValeur are counted rather than their string forms.
    */
   public static WDEntier chaineOccurrence(WDObjet wdChaine, WDObjet wdARechrcher, int nMode)
   {
      boolean bCasSensitif = ((nMode & 4) == 4);
      boolean bNomLocal = ((nMode & 2) == 2);
      
      return new WDEntier(StringUtils.compterOccurrences(
         wdChaine.getValeur(),
         wdARechrcher.getValeur(), bCasSensitif, bNomLocal));
   }
   
   /**
    * Passes 127, the only accepted code.
    */
   public static WDChaine chaineVersUTF8(WDObjet wdChaine)
   {
      return chaineVersUTF8(wdChaine, 0x7f);
   }
   
   /**
    * Produces the bytes of the text in the charset named at index 10. A binary memo is first
    * decoded with the charset named at index 17. Other values are used as their string form.
    */
   public static WDChaine chaineVersUTF8(WDObjet wdChaine, int nCodageCF)
   {
      WDChaine wdResult = null;
   	
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[18], false);

      try
      {
         switch (nCodageCF)
         {
            case 127 :
         			String s = wdChaine.isMemoBinaire() ? new String(wdChaine.getDonneeBinaire(), valeursString[17]) : wdChaine.getString();
         			wdResult = new WDChaine(s.getBytes(valeursString[10]));
               	break;
            default :
               wdResult = new WDChaine(IWDConstante.RESULTAT_ERREUR);
               break;
         }
      }
      catch (UnsupportedEncodingException e)
      {
         Logger.erreur(valeursString[9],e);
         wdResult = new WDChaine(IWDConstante.RESULTAT_ERREUR);
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }

      return wdResult;
   }

   /**
    * Pads with a single space by default.
    */
   public static WDChaine complete(WDObjet wdChaine, int nTaille)
   {     
      return complete(wdChaine, nTaille, " ");  
   }
   
   /**
    * Binary values are padded with the bytes of wdCompletion in the platform default charset. Text
    * values are padded with the string itself.
    */
   public static WDChaine complete(WDObjet wdChaine, int nTaille, String wdCompletion)
   {
      return wdChaine.isMemoBinaire() ? new WDChaine(StringUtils.completer(wdChaine.getDonneeBinaire(), nTaille, wdCompletion.getBytes())) : new WDChaine(StringUtils.completer(wdChaine.getString(), nTaille, wdCompletion));
   }
   
   public static WDChaine completeRep(String wdChaine)
   {                                     
      // The plain String argument goes straight to FileUtils, so no binary check applies here.
      return new WDChaine(FileUtils.ensureTrailingSeparator(wdChaine));
   }
   
   public static WDChaine decompleteRep(String wdChemin)
   {                                     
      return new WDChaine(FileUtils.trimTrailingSlash(wdChemin));
   }

   /**
    * The one-argument form opens no context and catches nothing.
    */
   public static WDChaine droite(WDObjet wdChaine)
   {                                     
      return new WDChaine(StringUtils.droite(wdChaine.getString()));
   }

   /**
    * Takes the last nTaille bytes or characters, depending on whether the value is binary. A
    * WDException is reported as non-fatal within the context, and RESULTAT_ERREUR is returned.
    */
   public static WDChaine droite(WDObjet wdChaine, int nTaille)
    {
      WDChaine wdResult;
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[20], false);

      try
      {
         if (wdChaine.isMemoBinaire())
         {
            wdResult = new WDChaine(StringUtils.droite(wdChaine.getDonneeBinaire(), nTaille));
         }
         else
         {            
            wdResult = new WDChaine(StringUtils.droite(wdChaine.getString(), nTaille));
         }
      }
      catch (WDException e)
      {
         GestionnaireErreur.signalerErreurNonFatale(wdContexte,e.getMessage(),e.getMessageDetail());
         wdResult = new WDChaine(IWDConstante.RESULTAT_ERREUR);
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }

      return wdResult;
   }
  
   /**
    * The default separator is a tab.
    */
   public static WDChaine extraitChaine(WDObjet wdSourceChaine, int iNumero)
   {
      return extraitChaine(wdSourceChaine, iNumero, new WDChaine("\t"));    
   }
   
   public static WDChaine extraitChaine(WDObjet wdSourceChaine, int iNumero, WDObjet wdSepar)
   {
      // Mode 0 is passed.
      return extraitChaine(wdSourceChaine, iNumero, wdSepar, 0);
   }
   
   /**
    * Extracts field iNumero of the source, split by the separator. Both values are passed as raw
    * getValeur objects. On WDException the error is raised through GestionnaireErreur and null is
    * returned.
    */
   public static WDChaine extraitChaine(WDObjet wdSourceChaine, 
      int iNumero, WDObjet wdSepar, int nModeCF)
   {
      WDChaine wdResult = null;
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[4], false);

      try
      {
         wdResult =
            new WDChaine(StringUtils.extraireChaine(wdSourceChaine.getValeur(),
	            iNumero, wdSepar.getValeur(), nModeCF));
      }
      catch (WDException e)
      {
         GestionnaireErreur.leverErreur(e.getMessage(),e.getMessageDetail());
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }

      return wdResult;
   }
   
   public static WDChaine gauche(WDObjet wdChaine)
   {                                     
      return new WDChaine(StringUtils.gauche(wdChaine.getString()));  
   }
   
   /**
    * Works the same way as droite with a size, but takes the leading bytes or characters. Errors
    * are reported as non-fatal and give RESULTAT_ERREUR.
    */
   public static WDChaine gauche(WDObjet wdChaine, int nTaille)
    {
      WDChaine wdResult;
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[12], false);

      try
      {
         if (wdChaine.isMemoBinaire())
         {
            wdResult = new WDChaine(StringUtils.gauche(wdChaine.getDonneeBinaire(), nTaille));
         }
         else
         {
            wdResult =  new WDChaine(StringUtils.gauche(wdChaine.getString(), nTaille));
         }
      }
      catch (WDException e)
      {
         GestionnaireErreur.signalerErreurNonFatale(wdContexte, e.getMessage(), e.getMessageDetail());
         wdResult = new WDChaine(IWDConstante.RESULTAT_ERREUR);
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }

      return wdResult;
   }
   
   
   public static WDChaine inverse(WDObjet wdChaine)
   {
      return new WDChaine(StringUtils.inverser(wdChaine.getString()));
   }
   
   public static WDChaine majuscule(WDObjet wdChaine)
   {                            
      return new WDChaine(StringUtils.majuscule(wdChaine.getString()));    
   }
   
   /**
    * The whole string length is used as the size. This size is never shorter than what remains
    * after the position.
    */
   public static WDChaine milieu(WDObjet wdChaine, int iPosition)
   {                      
      return milieu(wdChaine, iPosition, wdChaine.getString().length()); 
   }

   /**
    * The position is 1-based and is shifted to 0-based before the call. Position 0 is treated like
    * 1, so 0 and 1 both start at index 0, and 5 becomes 4.
    */
   public static WDChaine milieu(WDObjet wdChaine, int iPosition, int nTaille)
    {
      WDChaine wdResult;
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[15], false);

      try
      {
         if (wdChaine.isMemoBinaire())
         {
            wdResult =
               new WDChaine(StringUtils.milieu(wdChaine.getDonneeBinaire(), (iPosition==0) ? 0 : iPosition-1, nTaille));
         }
         else
         {
            wdResult =
               new WDChaine(StringUtils.milieu(wdChaine.getString(), (iPosition==0) ? 0 : iPosition-1, nTaille));
         }
      }
      catch (WDException e)
      {
         GestionnaireErreur.signalerErreurNonFatale(wdContexte, e.getMessage(), e.getMessageDetail());
         wdResult = new WDChaine(IWDConstante.RESULTAT_ERREUR);
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }

      return wdResult;
   }
    
   public static WDChaine minuscule(WDObjet wdChaine)
   {
      return new WDChaine(StringUtils.minuscule(wdChaine.getString()));
   }
   
   /**
    * The search starts at position 1 with mode 0.
    */
   public static WDEntier position(WDObjet wdChaine, WDObjet wdSousChaine)
   {
      return position(wdChaine, wdSousChaine, 1, 0);                                     
   }
   
   public static WDEntier position(WDObjet wdChaine, WDObjet wdSousChaine, int nPos)
   {                       
      return position(wdChaine, wdSousChaine, nPos, 0);   
   }

   /**
    * Returns a 1-based position. Bit 4 of nMode sets case insensitivity, bit 1 sets local-name
    * insensitivity and bit 2 sets a backward search. The 0-based index from StringUtils gets 1
    * added, so a result of -1 would give 0.
    */
   public static WDEntier position(WDObjet wdChaine, WDObjet wdSousChaine, int nPos,
         int nMode)
   {
      // Reads the shared flag before any search. The flag decides whether a single-element array
      // returns 0 at once.
      boolean bRechTableau = WDAPIVM_Commun.drapeau;
      boolean bInsensitiveCasse = ((nMode & 4) == 4);
      boolean bInsensibleNomLocal = ((nMode & 1) == 1);
      boolean bIsParcoursInverse = ((nMode & 2) == 2);
      WDEntier wdEntier;
      
      // An array with more than one element is searched as a whole with positionTableau. The start
      // position is shifted to 0-based, and 1 is added to the result.
      if (wdSousChaine.isTableau() && ((AbstractTableau)wdSousChaine).getNbElement()>1) {
			
			wdEntier = new WDEntier(StringUtils.positionTableau(	wdChaine,
																			(AbstractTableau) wdSousChaine, nPos - 1,
																			bInsensitiveCasse, bInsensibleNomLocal,
																			bIsParcoursInverse,
																			false, null) + 1);
			return wdEntier;
		}

		WDObjet wdSousChaine2 = wdSousChaine;
		// A single-element array is unwrapped to its element with index 1. An empty array returns
		// 0 straight away.
		if (wdSousChaine.isTableau()) {
			if (((AbstractTableau) wdSousChaine).getNbElement() == 1) {
				wdSousChaine2 = ((AbstractTableau) wdSousChaine).getXiemeElement(1L);
				if (bRechTableau)
					return new WDEntier(0);
			}
			else 
				return new WDEntier(0);
		}
		
      WDEntier wdResult;      
      // The binary search takes only the local-name flag. Case insensitivity and backward search
      // are not passed on this path.
      if (wdChaine.isMemoBinaire()) {
			wdResult = new WDEntier(StringUtils.position(wdChaine.getDonneeBinaire(),
																							wdSousChaine2.getDonneeBinaire(), nPos - 1,
																							bInsensibleNomLocal) + 1);
      }
      else {
      	if (bIsParcoursInverse) {
				wdResult = new WDEntier(StringUtils.positionInverse(wdChaine.getString(), wdSousChaine2.getString(), nPos - 1, bInsensitiveCasse, bInsensibleNomLocal) + 1);
			} else {
				wdResult = new WDEntier(StringUtils.position(wdChaine.getString(), wdSousChaine2.getString(), nPos - 1, bInsensitiveCasse, bInsensibleNomLocal) + 1);
				// After a forward text search, the shared flag is toggled whenever
				// WDObjet.compteur is non-zero. tailleCommune increments that counter.
				if (WDObjet.compteur != 0){
					WDAPIVM_Commun.drapeau = !bRechTableau;
				}
			}
      }
      return wdResult;
   }
   
   
   public static WDEntier positionOccurrence(WDObjet wdSource, WDObjet wdSouschaine, int nOccurrence)
   {
      return positionOccurrence(wdSource, wdSouschaine, nOccurrence, 0);                                              
   }
   
   /**
    * Returns StringUtils.positionOccurrence plus 1, run inside a context. On WDException the error
    * is raised and null is returned.
    */
   public static WDEntier positionOccurrence(WDObjet wdSource, WDObjet wdSouschaine, int nOccurrence, int nMode)
   {
      WDEntier wdResult;
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[0], false);

      try
      {
         wdResult = new WDEntier(StringUtils.positionOccurrence(wdSource, 
                              wdSouschaine, nOccurrence, nMode) +1);
      }
      catch (WDException e)
      {
         GestionnaireErreur.leverErreur(e.getMessage(),e.getMessageDetail());
         wdResult = null;
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }

      return wdResult;
   }
   
   
   public static WDChaine remplace(WDObjet wdSource, WDObjet wdChaineOrigine, WDObjet wdChaineFinal)
   {  
      return remplace(wdSource, wdChaineOrigine, wdChaineFinal, 0);                                              
   }
   
   
   /**
    * Bit 4 of nMode is passed as bSuppDerniereOccur on every path. Bit 2 selects remplacerEtendu,
    * but only for text, because a binary source always goes through the byte-array remplacer.
    */
   public static WDChaine remplace(WDObjet wdSource, WDObjet wdChaineOrigine,
                                 WDObjet wdChaineFinal, int nMode) {
      WDChaine wdResult;
   	
      boolean bSuppDerniereOccur = ((nMode & 4) == 4);
      
      if (wdSource.isMemoBinaire())
      {
         wdResult = new WDChaine(
            StringUtils.remplacer(wdSource.getDonneeBinaire(),
						            wdChaineOrigine.getDonneeBinaire(),
						            wdChaineFinal.getDonneeBinaire(), 
                     bSuppDerniereOccur));
      }
      else if ((nMode & 2) == 2)
      {
         wdResult = new WDChaine(
            StringUtils.remplacerEtendu(wdSource.getString(), wdChaineOrigine.getString(),
			                   wdChaineFinal.getString(), bSuppDerniereOccur));
      }
      else 
      {
      	wdResult = new WDChaine(
               StringUtils.remplacer(wdSource.getString(), wdChaineOrigine.getString(),
			                   wdChaineFinal.getString(),
	                     bSuppDerniereOccur));
      }
      return wdResult;
   }
   
   public static WDChaine repete(WDObjet wdChaine, int nRepeat)
   {                                     
      return new WDChaine(StringUtils.repeter(wdChaine.getString(), nRepeat));    
   }


   /**
    * The value is converted to text before the accents are removed, so binary data is treated as a
    * string.
    */
   public static WDChaine sansAccent(WDObjet wdChaine)
   {                                     
      return new WDChaine(StringUtils.removeAccents(wdChaine.getString()));
   }
   
   /**
    * The return inside try still passes through finally, so the context is closed before the
    * result leaves.
    */
   public static WDChaine sansCaractere(String wdChaine, String wdARemplacer)
   {
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[14], false);

      try
      {
         return new WDChaine(StringUtils.sansCaractere(wdChaine, wdARemplacer));
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }
   }
   
   public static WDChaine sansEspace(WDObjet wdChaine)
   {                                     
      return new WDChaine(StringUtils.sansEspace(wdChaine.getString()));
   }
   
   /**
    * A binary value counts bytes and text counts chars, so a surrogate pair counts as 2.
    */
   public static WDEntier taille(WDObjet wdChaine)
   {    
      return wdChaine.isMemoBinaire() ? new WDEntier(wdChaine.getDonneeBinaire().length) : new WDEntier(wdChaine.getString().length());                               
   }
   
   public static WDEntier tailleCommune(WDObjet wdSourceChaine, WDObjet wdSourceChaine2)
   {
      return tailleCommune(wdSourceChaine,wdSourceChaine2,0);                         
   }

   /**
    * The mode bits differ from position. Here bit 2 means case insensitive, bit 4 means local-name
    * insensitive and bit 1 means fixed size.
    */
   public static WDEntier tailleCommune(WDObjet wdSourceChaine, WDObjet wdSourceChaine2, int nModeCF)
   {
      WDEntier wdResult;
      boolean bRechTableau = WDAPIVM_Commun.drapeau;
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[19], false);
      
      boolean bInsensitiveCasse = ((nModeCF & 2) == 2);
      boolean bInsensibleNomLocal = ((nModeCF & 4) == 4);
      boolean tailleFixe = ((nModeCF & 1) == 1);
     
      try
      {
         // If either side is a WDBuffer, both insensitivity flags are cleared.
         if(wdSourceChaine instanceof WDBuffer || wdSourceChaine2 instanceof WDBuffer)
         {
            bInsensitiveCasse = false;
            bInsensibleNomLocal = false;
         }
         
         // If either value is binary, both are compared as byte arrays with only the fixed-size
         // flag. This early return skips the compteur increment below, although finally still
         // closes the context.
         if (wdSourceChaine.isMemoBinaire() ||
               wdSourceChaine2.isMemoBinaire())
         {
            return new WDEntier(StringUtils.tailleCommune(wdSourceChaine.getDonneeBinaire(),
			                                           wdSourceChaine2.getDonneeBinaire(),tailleFixe));
         }
         else
         {
            wdResult = new WDEntier(StringUtils.tailleCommune(wdSourceChaine.getString(),
			                                           wdSourceChaine2.getString(),bInsensitiveCasse, bInsensibleNomLocal, tailleFixe));
      }
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }

      // Increments the shared counter only for text comparisons made while the flag read at entry
      // was set. position checks this counter.
      if (bRechTableau)
         WDObjet.compteur++;

      return wdResult;
   }
   
   /**
    * The default format 0x143e is passed to StringUtils as it stands.
    */
   public static WDChaine tailleVersChaine(long lTaille)
   {         
      return tailleVersChaine(lTaille,0x143e);    
   }
   
   public static WDChaine tailleVersChaine(long lTaille, int nFmt)
   {
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[5], false);

      try
      {
         return new WDChaine(StringUtils.tailleVersChaine(lTaille, nFmt));
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }
   }
   
   
   public static WDReel val(WDObjet wdChaine)
   {                           
      // Parses the text as a decimal number.
      return new WDReel(ValueConverter.parseDouble(wdChaine.getString()));
   }
   
   public static WDReel val(WDObjet wdChaine, int nBase)
   {                           
      // Parses the text in the given radix.
      return new WDReel(ValueConverter.parseInRadix(wdChaine.getString(), nBase));
   }
   
   public static WDReel val(WDObjet wdChaine, WDObjet wdFmt)
   {         
      // A numeric format is taken as a radix. Any other format is read as a string and passed to
      // the String overload.
      if(wdFmt.isNumerique()){
         return val(wdChaine, wdFmt.getInt());
      }else{
         return val(wdChaine, wdFmt.getString());
      }
   }
   
   public static WDReel val(WDObjet wdObjet, String wdFmt){

      if(wdFmt.equals("")){
         return new WDReel(ValueConverter.parseInRadix(wdObjet.getString(),16));
      }else if(wdFmt.equals("")){
         return new WDReel(ValueConverter.parseInRadix(wdObjet.getString(),8));
      }else{
         return new WDReel(ValueConverter.parseDouble(wdObjet.getString()));
      }
   }
   
   /**
    * Checks the string form of the source against the expression. On WDException the error is
    * raised and null is returned, not false.
    */
   public static WDBooleen verifieExpressionReguliere(WDObjet wdSourceChaine1, String wdExpressionReg)
   {
      WDBooleen wdR = null;
      WDContexte wdContexte =  GestionnaireContexte.debutExecFoncWL(valeursString[13], false);

      try
      {
         wdR = new WDBooleen(StringUtils.verifieExpressionReguliere(wdSourceChaine1.getString(),
			                                wdExpressionReg));
      }
      catch (WDException e)
      {
         GestionnaireErreur.leverErreur(e.getMessage(),e.getMessageDetail());
      }
      finally
      {
         wdContexte.finExecFoncWL();
      }

      return wdR;
   }
   
   /**
    * Each char is XORed in place with a key that cycles by position modulo 5, so positions 0 and 5
    * share the first key value. The caller's array is overwritten. The resulting string is
    * interned, so equal entries share one instance.
    */
   private static String decrypt(char[] chaine) {
		int length = chaine.length;
		for (int i=0;i<length;i++)
		{			
			int m = 0;
			switch(i%5)
			{
				case 0:m=0x03;break;
				case 1:m=0x3d;break;
				case 2:m=0x2a;break;
				case 3:m=0x1b;break;
				default:m=0x50;
			}
			chaine[i]=(char)(chaine[i] ^ m);
		}
		String s = new String(chaine);
		return s.intern();
	}
	
	/**
	 * A one-char array has its char XORed with 0x50 before decrypt runs. Longer arrays and empty
	 * ones are returned unchanged.
	 */
	private static char[] toCharArray(String str) {
		char[] charArray = str.toCharArray();
		if (charArray.length==1)
			charArray[0] ^= 0x50;
		return charArray;
	}
}
