/*
 * Translates numeric codes through a fixed table and pulls indexed fields out of a message text.
 * splitIndexed collects the distinct group-1 matches of a regex built from a stored string. It
 * then places the text before each trailing "#n" into slot n of an array sized by the number of
 * distinct matches. The compiled pattern is static state created on first use. When traceEnabled
 * is set, each loop stops after one pass.
 */
package fr.pcsoft.wdjava.framework.hf.util;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageParser 
{
   /**
    * When true, both loops in splitIndexed stop after their first pass, and the match loop also
    * increments WDObjet.traceCount.
    */
   public static boolean traceEnabled;
   private static String[] strings={décrypte(getChaîneDecryptHF("")),décrypte(getChaîneDecryptHF(""))};
   /**
    * Compiled lazily by the first splitIndexed call and then shared by all callers, with no
    * locking.
    */
   private static Pattern pattern = null;
   /**
    * Listed codes map to fixed values; 16, 18 and 21 break out of the switch to reach the default
    * 30; any other code is logged with the code appended and yields 2. Example: 10 gives 14, 18
    * gives 30, 8 is logged and gives 2.
    */
   public static int mapCode(int code)
   {
      switch(code)
      {
         case 1:return 24;
         case 2:return 2;
         case 3:return 3;
         case 4:return 4;
         case 5:return 5;
         case 6:return 6;
         case 7:return 7;
         case 9:return 9;
         case 10:return 14;
         case 11:return 11;
         case 12:return 36;
         case 14:return 14;
         case 15:return 29;
         case 17:return 17; 
         case 19:return 25;
         case 20:return 27; 
         case 22:return 26;  
         case 23:return 28; 
         case 24:return 34; 
         case 25:return 35; 
         case 26:return 12; 
         case 27:return 37; 
         case 28:return 38; 
         case 29:return 2;  
         case 30:return 29; 
         case 31:return 17;

         case 16:
         case 18:
         case 21:
            break; 
         default:
           Logger.logMessage(strings[1]+code);
           return 2; 
      }
      // Code par défaut
      return 30;
   }

   public static String[] splitIndexed(String raw)
   {
      final boolean trace=MessageParser.traceEnabled;
      // Analyse du message
      if (pattern==null)
         pattern=Pattern.compile(strings[0]);
      // Détection des champs indicés (syntaxe texte#indice)
      final ArrayList champsIndice = new ArrayList(10);
      final Matcher regExpRecherche = pattern.matcher(raw);
      String valeur;
      int indexDepartRecherche = 0;
      // Each search resumes at the end of the previous group 1.
      while(regExpRecherche.find(indexDepartRecherche)) //On effectue la recherche
      {
         valeur=regExpRecherche.group(1);
         // Null groups are skipped, and a repeated value is kept once at its first position.
         if(valeur!=null && !champsIndice.contains(valeur))
            champsIndice.add(valeur);
         indexDepartRecherche=regExpRecherche.end(1);
         if(trace)
         {
            WDObjet.traceCount++;
            break;
         }
      }
      // Rangement des textes selon leur indice
      final String[] texteIndice=new String[champsIndice.size()];
      int index;
      String valeur2;
      Iterator iter=champsIndice.iterator();
      while (iter.hasNext())
      {
         valeur=(String)iter.next();
         // Values with no '#', or with '#' as their first character, fill no slot. A non-numeric
         // index falls back to 0. Example: matches "a#1" and "b#0" give an array of size 2 holding
         // {"b", "a"}.
         if((index=valeur.lastIndexOf('#'))>0)
         {
            valeur2=valeur.substring(0,index);
            try
            {
               index=Integer.parseInt(valeur.substring(index+1,valeur.length()));
            }
            catch(NumberFormatException nfe)
            {
               // Ignoré on prend l'index 0 par défaut
               index=0;
            }
            // Un indice hors des champs trouvés est ignoré : son champ reste non remplacé dans la requête
            if(index<texteIndice.length)
               texteIndice[index]=valeur2;
         }
         if(trace)
            break;
      }
      // Slots that no match fills stay null.
      return texteIndice;
   }

   /**
    * Each character is XORed in place with a key picked by its position modulo 5, and the result
    * is interned.
    */
   private static String décrypte(char[] b) 
   { 
      final int longueur=b.length;      
      for(int i=0;longueur>i;i++) 
      { 
         final char c=b[i]; 
         final int cr;
         switch(i%5) 
         { 
            default:cr=0x25;break; 
            case 0:cr=0x23;break; 
            case 1:cr=0x43;break; 
            case 2:cr=0x3C;break;
            case 3:cr=0x6B;break; 
         } 
         b[i]=(char)(c^cr); 
      } 
      return new String(b).intern(); 
   }
   
   /**
    * A one-character input has its character XORed once here before décrypte runs; longer inputs
    * pass through unchanged.
    */
   private static char[] getChaîneDecryptHF(String str) 
   { 
      final char[] c=str.toCharArray(); 
      if(c.length == 1) 
         c[0]=(char)(c[0]^0x25); 
      return c; 
   }
}
