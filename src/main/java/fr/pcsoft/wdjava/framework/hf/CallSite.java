package fr.pcsoft.wdjava.framework.hf;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

public class CallSite implements HFDescribable, Cloneable
{
   private static String cloneFailureMessage = décrypte(getChaîneDecryptHF(""));
   private int errorCode = 0;
   private String text = "";
   private String source = "";
   private int line = 0;
   private String detail = "";
   private String hint = "";
   private String functionName = "";
   private String context = "";
   private String stack = "";

   public CallSite(int errorCode, String text, int line, String source, String detail, String hint, String context, String stack)
   {
      super();
      this.errorCode = errorCode;
      this.text = text;
      this.source = source;
      this.line = line;
      this.detail = detail;
      this.hint = hint;
      this.context = context;
      this.stack = stack;
      functionName = WDAppelContexte.getContexte().getNomFonctionWLEnCours();
   }

   public CallSite(int errorCode, String text, String detail)
   {
      super();
      this.errorCode = errorCode;
      this.text = text;
      this.detail = detail;
      functionName = WDAppelContexte.getContexte().getNomFonctionWLEnCours();
   }

   private static String décrypte(char[] b)
   {
      final int longueur = b.length;
      for (int i = 0; longueur > i; i++)
      {
         char c = b[i];
         final int cr;
         switch (i % 5)
         {
            case 0:
               cr = 0x5C;
               break;
            case 1:
               cr = 0x26;
               break;
            case 2:
               cr = 0x1D;
               break;
            case 3:
               cr = 0x06;
               break;
            default:
               cr = 0x29;
               break;
         }
         c = (char) (c ^ cr);
         b[i] = c;
      }
      return new String(b).intern();
   }

   private static char[] getChaîneDecryptHF(String str)
   {
      final char[] c = str.toCharArray();
      if (c.length == 1)
         c[0] = (char) (c[0] ^ 0x29);
      return c;
   }

   /**
    * Libère la mémoire.
    */
   public void clearFields()
   {
      text = null;
      source = null;
      detail = null;
      hint = null;
      functionName = null;
      context = null;
      stack = null;
   }

   /**
    * Produit le texte du message associé au rapport.<br/>
    * 
    * @return le texte du message d'information.
    */
   public String getText()
   {
      return this.text;
   }

   /**
    * Produit le nom de la source.
    * 
    * @return le nom de la source associé au rapport
    */
   public String getSource()
   {
      return this.source;
   }

   /**
    * Produit le numéro de la ligne.
    * 
    * @return le numéro de la ligne associé au rapport
    */
   public int getLine()
   {
      return line;
   }

   /**
    * Produit le texte détail associé au message.
    * 
    * @return le détail associé au message
    */
   public String getDetail()
   {
      return this.detail;
   }

   /**
    * Produit le texte d'indication (hint) associé au message d'information.
    * 
    * @return le texte associé au message d'information
    */
   public String getHint()
   {
      return this.hint;
   }

   /**
    * Produit le nom de la fonction.
    * 
    * @return le nom associé au rapport
    */
   public String getFunctionName()
   {
      return this.functionName;
   }

   /**
    * Produit le code d'erreur associé au message.
    * 
    * @return un entier associé au message
    */
   public int getErrorCode()
   {
      return this.errorCode;
   }

   /**
    * Produit le contexte associé au message.
    * 
    * @return le contexte associé au message
    */
   public String getContext()
   {
      return this.context;
   }

   /**
    * Produit la pile associée au message.
    * 
    * @return la pile associée au message
    */
   public String getStack()
   {
      return stack;
   }

   /**
    * Produit une duplication de l'objet.
    * 
    * @return la copie, ou l'objet lui-même si la copie échoue
    */
   public CallSite copy()
   {
      CallSite clone;
      try
      {
         clone = (CallSite) super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         Logger.logException(cloneFailureMessage, e);
         clone = this;
      }
      return clone;
   }
}
