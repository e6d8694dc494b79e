package fr.pcsoft.wdjava.conversion;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Cette classe permet de gérer les exceptions de manque de mémoire dans un bloc d'instructions.
 * <p>
 * Le code à lancer doit être redéfini dans la méthode {@link RetryOperation#execute()}. On procède ensuite au lancement
 * du code via {@link RetryOperation#executeWithRetry()}.
 * </p>
 * <p>
 * En cas d'exception, le ramasse miette est automatiquement lancé. Si l'exception est relancée, alors on lève une
 * erreur.
 * </p>
 * <p>
 * <strong>Exemple :</strong>
 * 
 * <pre>
 * private void test()
 * {
 *    RetryOperation retry = new RetryOperation(){
 *       protected void execute()
 *       {
 *          throw new OutOfMemoryError();
 *       }
 *    };
 *    retry.executeWithRetry();
 * }
 * </pre>
 * 
 * </p>
 * 
 */
public abstract class RetryOperation
{
   /**
    * Messages d'erreurs de la classe.
    */
   private static String[] messages = { decode(charsOf("")),
         decode(charsOf("")) };

   /**
    * Permet d'exécuter le code. En cas d'exception de manque de mémoire, on relancera le code une deuxième fois après
    * avoir lancé le ramasse miette.
    */
   public final void executeWithRetry()
   {
      try
      {
         execute();
      }
      catch (OutOfMemoryError e)
      {
         Logger.log(messages[0]);
         System.gc();
         try
         {
            execute();
         }
         catch (OutOfMemoryError eErreur)
         {
            GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[1]));
         }
      }
   }

   /**
    * Méthode à redéfinir contenant le code de l'opération à relancer en cas d'exception de manque de mémoire.
    */
   protected abstract void execute();

   private static String decode(final char[] data)
   {
      for (int iCpt = 0, len = data.length; len > iCpt; iCpt++)
      {
         char cKey;
         switch (iCpt % 5)
         {
            case 0:
               cKey = 20;
               break;
            case 1:
               cKey = 91;
               break;
            case 2:
               cKey = 19;
               break;
            case 3:
               cKey = 124;
               break;
            default:
               cKey = 87;
               break;
         }
         data[iCpt] ^= cKey;
      }
      return new String(data).intern();
   }

   private static char[] charsOf(final String key)
   {
      final char[] data = key.toCharArray();
      if (data.length == 1)
      {
         data[0] ^= 87;
      }
      return data;
   }
}
