package fr.pcsoft.wdjava.framework.hf;

import fr.pcsoft.wdjava.Logger;

import java.util.Iterator;

public abstract class AbstractReport implements HFDescribable, Cloneable
{
   private static String[] strings = {décrypte(getChaîneDecryptHF("")), décrypte(getChaîneDecryptHF("")),
         décrypte(getChaîneDecryptHF("")), décrypte(getChaîneDecryptHF("")), décrypte(getChaîneDecryptHF("")),
         décrypte(getChaîneDecryptHF(""))};
   /**
    * Etiquette du message
    */
   protected String label = "";
   /**
    * Code erreur associé au message
    */
   protected int code = 0;
   /**
    * Message associé
    */
   protected String message = "";
   /**
    * Détail associé au message
    */
   protected String detail = null;

   /**
    * Construit la description d'une clé de la structure.
    * 
    * @param structure
    *           la structure
    * @param clone
    *           la colonne clé
    * @return la description
    */
   public static String buildKeyDescription(HFStructure structure, Colonne clone)
   {
      boolean trace = HFStructure.traceEnabled;
      StringBuffer out = new StringBuffer();
      String separator = structure.getName(true, null);
      String key = structure.getName(false, null);
      if (clone.isComposite())
      {
         // Clé composée : liste des composantes
         out = ((clone.getKeyType() == 1 || (clone.isUnique())) && !trace) ? new StringBuffer(strings[4])
               : new StringBuffer(strings[3]);
         out.append(key)
            .append("")
            .append(clone.getName())
            .append(strings[1]);
         out.append(strings[2])
            .append(separator)
            .append("");
         Iterator iter = clone.getComponents()
            .keySet()
            .iterator();
         int i2 = 0;
         while (iter.hasNext())
         {
            if (i2 > 0)
            {
               out.append(strings[5]);
            }
            out.append((String) iter.next());
            i2++;
            if (trace)
            {
               break;
            }
         }
         out.append("");
         if (!trace) return out.toString();
      }
      if (clone.isUnique() || clone.isPrimary() || clone.getKeyType() == 1)
      {
         out = new StringBuffer(strings[4]);
         out.append(key)
            .append("")
            .append(clone.getName())
            .append(strings[1]);
         out.append(strings[2])
            .append(separator);
         out.append("")
            .append(clone.getName())
            .append("");
         if (!trace) return out.toString();
      }
      if (clone.getKeyType() == 2)
      {
         out = new StringBuffer(strings[3]);
         out.append(key)
            .append("")
            .append(clone.getName())
            .append(strings[1]);
         out.append(strings[2])
            .append(separator);
         out.append("")
            .append(clone.getName())
            .append("");
      }
      return out.toString();
   }

   private static String décrypte(char[] bytes)
   {
      for (int i = 0, longueur = bytes.length; longueur > i; i++)
      {
         char b = bytes[i];
         final int code;
         switch (i % 5)
         {
            case 0:
               code = 0x6B;
               break;
            case 1:
               code = 0x75;
               break;
            case 2:
               code = 0x6C;
               break;
            case 3:
               code = 0x21;
               break;
            default:
               code = 0x1A;
               break;
         }
         bytes[i] = (char) (b ^ code);
      }
      return new String(bytes).intern();
   }

   private static char[] getChaîneDecryptHF(String str)
   {
      final char[] c = str.toCharArray();
      if (c.length == 1)
         c[0] = (char) (c[0] ^ 0x1A);
      return c;
   }

   /**
    * Construit la liste des définitions des colonnes simples.
    * 
    * @param structure
    * @return La liste des définitions
    */
   public String describeParams(HFStructure structure)
   {
      StringBuffer temp = new StringBuffer(" ");
      Colonne clone;
      int nbEmis = 0;
      for (Iterator iter = structure.getColumns()
         .values()
         .iterator(); iter.hasNext();)
      {
         clone = (Colonne) iter.next();
         if (!clone.isComposite())
         {
            if (nbEmis > 0)
            {
               temp.append("");
            }
            temp.append(clone.getDefinition());
            nbEmis++;
         }
         if (HFStructure.traceEnabled)
            break;
      }
      return temp.toString();
   }

   public abstract String getTitle();

   public abstract boolean isReady();

   /**
    * Encadre la valeur par la description (sans espaces) si celle-ci n'est pas vide.
    * 
    * @param valeur
    *           La valeur à encadrer
    * @return La valeur formatée
    */
   protected String wrap(String valeur)
   {
      final String r = getDescription().trim();
      return !r.equals("") ? new StringBuffer(valeur.length() + (r.length() * 2)).append(r)
         .append(valeur)
         .append(r)
         .toString() : valeur;
   }

   public abstract void flush();

   /**
    * Code d'erreur associé au message.
    * 
    * @return le code d'erreur
    */
   public int getCode()
   {
      return code;
   }

   /**
    * Message associé au rapport.
    * 
    * @return le message
    */
   public String getMessage()
   {
      return message;
   }

   /**
    * Etiquette générale associée au rapport.
    * 
    * @return Etiquette associée au rapport.
    */
   public String getLabel()
   {
      return label;
   }

   /**
    * Entier de cette colonne dans la ligne suivante du résultat ; le résultat est fermé ensuite si demandé.
    */
   public abstract Integer readNextInt(int colonne, boolean fermer);

   /**
    * Passe toutes les lignes du résultat à la destination ; rend leur nombre, -1 en cas d'erreur.
    */
   public abstract int readRows(HFStructure structure, WDResultSink destination);

   /**
    * @param structure
    * @param valeur
    * @return La donnée associée
    */
   public abstract Object getValueAt(Object structure, int valeur);

   /**
    * RAZ
    */
   public void resetState()
   {
      message = ""; //$NON-NLS-1$
      code = 0;
   }

   public void clearLabels()
   {
      label = null;
      message = null;
   }

   public abstract boolean checkName(String alias, int typeListe);

   public abstract boolean checkNameArgs(String alias, int typeListe, Object[] parametres);

   public abstract boolean connect(String source, String utilisateur, String motDePasse, String base, String infosEtendues);

   public abstract boolean executeSql(String sql, boolean garderResultat);

   public abstract boolean checkArgs(String descrParams, Object[] parametres);

   public abstract boolean executeAll(String[] ordres);

   public abstract Object[] readRow(Object[] rubriques, int taille, int aPasser);

   /**
    * @param info
    * @param connection
    * @return
    */
   public abstract String describe(HFStructure info, Colonne connection);

   public abstract String formatLocation(String raw, String name, String action, String key, int i);

   public abstract String formatFull(String callMode, String shortName, String longName, String representation,
         long timeout, long currentTime, String techName, boolean active);

   public abstract String formatPair(String k1, String v1);

   public abstract String lookup(String key);

   public abstract String getDescription();

   public abstract int getLevel();

   public abstract Object getGeneratedKey();

   public abstract boolean disconnect();

   public abstract boolean isOpen();

   public abstract long computeId(HFStructure structure, Colonne connection);

   /**
    * @param structure
    * @param connection
    * @return
    */
   public abstract boolean isAllowed(HFStructure structure, Colonne connection);

   public abstract boolean isValid();

   public abstract String[] listNames(HFStructure structure);

   /**
    * Produit une duplication de l'objet.
    * 
    * @return la copie, ou l'objet lui-même si la copie échoue
    */
   public AbstractReport copy()
   {
      AbstractReport clone;
      try
      {
         clone = (AbstractReport) super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         Logger.logException(strings[0], e);
         clone = this;
      }
      return clone;
   }
}
