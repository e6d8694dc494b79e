package fr.pcsoft.wdjava.conversion;

import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.ArrayList;
import java.util.Iterator;

public class TimerManager
{
   private static String messageKey = decode(charsOf(""));

   /**
    * Liste des différents timers lancés dans le projet.
    */
   static ArrayList<BaseTimer> timers = null;
   /**
    * Compteur de Timer.
    */
   static long                 maxId = 0;

   /**
    * Identifiant du timer en cours d'exécution.
    */
   static long                 currentId = -1;

   /**
    * Permet d'obtenir un identifiant utilisable pour un timer.
    * 
    * @return Un nouvelle identifiant de timer.
    */
   public final static synchronized long nextTimerId()
   {
      return ++maxId;
   }

   /**
    * Cette méthode associe à un identifiant de timer, une procédure.
    * 
    * @param nomProc
    *           Nom de la procédure à lancer.
    * @param iPeriode
    *           Période entre les exécutions de la procédure (en centièmes)
    * @param lIdentifiant
    *           Identifiant de timer
    * @param demarrer
    *           Lancé le timer directement ou non.
    * @return Identifiant du timer créé ou 0 si erreur.
    */
   public final static synchronized long schedule(final String nomProc, final int iPeriode, final long lIdentifiant,
         boolean demarrer)
   {
      long lresult = 0;
      // Récupération de la procédure à partir de son nom :
      WDCallback procedure = WDCallback.chercherProcedure(nomProc,-1);
      if (procedure != null)
      {
         // On créé la T2 de gestion des timers uniquement si cela est nécessaire :
         if (timers == null)
            timers = new ArrayList<BaseTimer>();
         int iIndex = 0;
         // On recherche dans la T2 le timer dont l'ID est identique à celui demandé :
         for (BaseTimer timer : timers)
         {
            // Si c'est le cas, on le désactive :
            if ((timer.getId() == lIdentifiant))
            {
               timer.stop();
               break;
            }
            iIndex++;
         }
         // Création de la structure de gestion d'un timer :
         final BaseTimer timer = new PeriodicTimer((int) lIdentifiant, iPeriode, procedure,
               WDAppelContexte.getContexte().getFenetreEnCours());
         // On ajoute le timer à la T2 de gestion :
         timers.add(iIndex, timer);
         maxId = Math.max(maxId, lIdentifiant);
         if (demarrer)
            timer.start();
         lresult = lIdentifiant;
      }
      else
      {
         GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messageKey, nomProc));
      }
      return lresult;
   }

   /**
    * Permet d'identifier le timer en cours d'exécution.
    * 
    * @return L'identifiant du timer en cours d'exécution.
    */
   public static final int getCurrentId()
   {
      return (int) currentId;
   }

   /**
    * Cette méthode supprime l'identifiant de timer spécifié de la liste des identifiants de timer.
    * 
    * @param lIdentifiant
    *           L'identifiant du timer à supprimer
    * @return Le timer supprimé, ou null si aucun timer ne porte cet identifiant
    */
   public final static synchronized PeriodicTimer remove(final int lIdentifiant)
   {
      PeriodicTimer timer = null;
      if (timers != null)
      {
         BaseTimer struct = null;
         int iIndex = 0;
         for (Iterator<BaseTimer> iterTimer = timers.iterator(); iterTimer.hasNext();)
         {
            struct = iterTimer.next();
            if (struct.getId() == lIdentifiant)
            {
               struct.stop();
               timers.remove(iIndex);
               struct.release();
               timer = (PeriodicTimer) struct;
               break;
            }
            iIndex++;
         }
      }
      return timer;
   }

   private static String decode(final char[] data)
   {
      for (int iCpt = 0, len = data.length; len > iCpt; iCpt++)
      {
         char cKey;
         switch (iCpt % 5)
         {
            case 0:
               cKey = 53;
               break;
            case 1:
               cKey = 110;
               break;
            case 2:
               cKey = 69;
               break;
            case 3:
               cKey = 40;
               break;
            default:
               cKey = 35;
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
         data[0] ^= 35;
      }
      return data;
   }
}
