package fr.pcsoft.wdjava.framework.sync;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDObjetDynamique;
import fr.pcsoft.wdjava.framework.hf.ConnectionContext;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.poo.WDClasse;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.HashMap;
import java.util.Map;

/**
 * Gestionnaire de threads
 * gère les threads nommés, ainsi que les sémaphores et les latchs nommés.
 */
public class ThreadManager {
   /**
    * préfixe réservé, interdit au début d'un nom de thread
    */
   private static final String reservedPrefix;
   public static final String NOM_SECTION_CRITIQUE_DEFAUT;

   private static String decodeString(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char original = chars[i];
         char key;
         switch (i % 5) {
            case 0:
               key = 'r';
               break;
            case 1:
               key = '\u0011';
               break;
            case 2:
               key = 'V';
               break;
            case 3:
               key = '\n';
               break;
            default:
               key = '\u0003';
         }
         chars[i] = (char) (original ^ key);
      }
      return new String(chars).intern();
   }

   private static char[] prepareKey(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 3;
      }
      return chars;
   }

   /**
    * nom réservé, interdit comme nom de thread
    */
   private static final String reservedName;

   static {
      String[] keys = new String[4];
      reservedPrefix = decodeString(prepareKey(""));
      NOM_SECTION_CRITIQUE_DEFAUT = decodeString(prepareKey(""));
      reservedName = decodeString(prepareKey(""));
      keys[0] = decodeString(prepareKey(""));
      keys[1] = decodeString(prepareKey(""));
      keys[2] = decodeString(prepareKey(""));
      keys[3] = decodeString(prepareKey(""));
      messageKeys = keys;
      VERROU_THREAD_PRINCIPAL = new Object();
   }

   /**
    * la liste des threads par leurs noms normalisés
    * seuls les threads démarrés par {@link #startThread(String, WDCallback, WDObjet[], boolean)} sont conservés dans cette liste
    * @see #findThread(String)
    */
   private static HashMap threads;
   /**
    * les latch nommés
    * @see SignalLock
    * @see #findLatch(String, boolean, boolean)
    */
   private static HashMap latches;
   /**
    * les sémaphores nommés
    * @see CountingSemaphore
    * @see #findSemaphore(String, boolean)
    */
   private static HashMap semaphores;
   /**
    * Les sémaphores stricts nommés
    * @see StrictSemaphore
    */
   private static HashMap strictSemaphores;

   public static final Object VERROU_THREAD_PRINCIPAL;

   private static String[] messageKeys;
   /**
    * nombre de threads démarrés par startThread
    */
   private static int          threadCount	= 0;

   /**
    * créer un nouveau sémaphore nommé
    * @param nom le nom du sémaphore
    * @param place le nombre maximum d'acquisitions
    * @param place_libre le nombre d'acquisitions initiales
    * @exception IllegalArgumentException si un sémaphore de ce nom existe déjà
    */
   public static CountingSemaphore createSemaphore(String nom, int place, int place_libre) throws IllegalArgumentException {
      String normalizedName = normalizeName(nom);
      Map semaphoreMap = semaphoreMap();
      synchronized (semaphoreMap) {
         if(semaphoreMap.containsKey(normalizedName)) {
            throw new IllegalArgumentException(WDMSG.getMessageWithArg(messageKeys[1], nom));
         }
         CountingSemaphore semaphore = new CountingSemaphore(place, place_libre);
         semaphoreMap.put(normalizedName, semaphore);
         return semaphore;
      }
   }

   /**
    * chercher un sémaphore à partir de son nom et éventuellement le créer si il n'existe pas encore
    * @param nom le nom de la ressource
    * @param generate si true, et si on n'a pas trouvé le sémaphore ayant le nom de la ressource alors on le créera systématiquement avec 1 coup autorisé
    * @return le sémaphore trouvé ou créé, ou null
    */
   public static CountingSemaphore findSemaphore(String nom,boolean generate) {
      CountingSemaphore res = null;
      Map semaphores = semaphoreMap();
      synchronized(semaphores) {
         res = (CountingSemaphore) semaphores.get(normalizeName(nom));
         if(res == null && generate) {
            res = createSemaphore(nom,1,0);
         }
      }
      return res;
   }

   /**
    * chercher un latch à partir de son nom et éventuellement le créer si il n'existe pas encore
    * @param nom la nom de la ressource
    * @param generate true si doit générer le latch si le latch n'existe pas encore
    * @param startstate true si doit commencer par passer actif la ressource en cas de génération de la ressource, false sinon (ignoré si "generate" est à false)
    * @return le lacth demandé, éventuellement avec un nouvel enregistrement dans la liste si il a été généré
    */
   public static SignalLock findLatch(String nom,boolean generate,boolean startstate) {
      SignalLock res = null;
      Map latches = latchMap();
      synchronized(latches) {
         res = (SignalLock) latches.get(normalizeName(nom));
         if(res == null && generate) {
            res = createLatch(nom, true,startstate);
         }
      }
      return res;
   }

   /**
    * Chercher un thread à partir de son nom
    * @param nom le nom du thread
    * @return le thread trouvé, ou null si aucun thread ne correspond au nom
    */
   public static WDThread findThread(String nom) {
      WDThread r = null;
      if(threads != null) {
         synchronized (ThreadManager.class) {
            r = (WDThread) threads.get(normalizeName(nom));
         }
      }
      return r;
   }

   /**
    * Créer un nouveau thread a partir de son nom, de la fonction à lancer et de ses paramètres
    * @param name le nom du thread, et qui sera utilisé en tant que nom pour l'accès
    * @param fun la fonction à lancer sous forme d'un responsable de fonction
    * @param tabParam le tableau de paramètres que devra recevoir le thread, clonés sauf les objets dynamiques et les classes
    * @param isConnexionBase true pour enregistrer le thread auprès du contexte de connexion
    * @return le thread créé
    * @exception IllegalArgumentException si le nom est invalide ou déjà enregistré
    */
   public static synchronized WDThread startThread(String name, WDCallback fun, WDObjet[] tabParam,boolean isConnexionBase) throws IllegalArgumentException {
	   int t = WDThread.flowState;
	   String normalizedName = normalizeName(name);
	   if(!ThreadManager.isValidName(normalizedName)) {
		   throw new IllegalArgumentException(WDMSG.getMessageWithArg(messageKeys[3], name));
	   }
	   if(threads == null) {
		   threads = new HashMap();
		   if(t != 0) {
			   WDObjet.flowCounter++;
		   }
	   }
	   else if(threads.containsKey(normalizedName)) {
		   throw new IllegalArgumentException(WDMSG.getMessageWithArg(messageKeys[2], name));
	   }
	   WDObjet[] clone_tabParam = new WDObjet[tabParam.length];
	   for (int i = 0; i < tabParam.length; i++) {
		   WDObjet wo = tabParam[i];
		   if (wo instanceof WDObjetDynamique || wo instanceof WDClasse) {
			   clone_tabParam[i] = wo;
			   if (t != 0) {
				   clone_tabParam[i] = wo.getClone();
			   }
		   } else {
			   clone_tabParam[i] = wo.getClone();
		   }
		   if (t != 0) {
			   break;
		   }
	   }
		 WDThread wdThread = new CallbackThread(name, fun, clone_tabParam);
		 wdThread.setStatus(WDThread.EN_EXECUTION);
       // enregistrer le thread auprès du contexte de connexion
       if(isConnexionBase) {
         	ConnectionContext.registerThread(wdThread);
       }
 	 threads.put(normalizedName, wdThread);
	   WDObjet obj = fun.getInstance();
	   if (obj != null && obj.isFenetre()) {
		   ThreadRegistry reg = (ThreadRegistry) obj;
		   reg.enregistrerThread(normalizedName);
		   wdThread.setRegistry(reg);
	   }
	 threadCount++;
	   return wdThread;
   }

   /**
    * arrêter tous les threads enregistrés auprès d'un responsable précis
    * @param lanceur le responsable dont les threads doivent être arrêtés
    */
   public static synchronized void stopThreads(ThreadRegistry lanceur) {
	   Object[] tabThread = lanceur.getLstThread();
	   if(tabThread != null) {
		   for (int i = 0; i < tabThread.length; i++) {
			   String nom = tabThread[i].toString();
			   WDThread thread = (WDThread) threads.get(nom);
			   if(thread!=null) {
				   thread.terminate(-1);
			   }
               if(WDThread.flowState != 0) {
            	   break;
               }
		   }
	   }
   }

   /**
    * supprimer un thread de la liste des threads nommés, et le désinscrire de son responsable
    * @param simple le thread que l'on souhaite supprimer
    */
   public static synchronized void removeThread(WDThread simple) {
      String nom = normalizeName(simple.getThreadName());
      ThreadRegistry lanceur = simple.getRegistry();
      if(lanceur != null) {
         lanceur.supprimerThread(nom);
      }
      if(threads != null) {
          threads.remove(nom);
      }
      simple.dispose();
   }

   public static boolean hasThreads() {
	   return threadCount > 0;
   }
   
   /**
    * attendre sur le verrou du thread courant, ou sur VERROU_THREAD_PRINCIPAL si le thread courant n'est pas un WDThread
    */
   public static boolean waitCurrent(int msTimeout) throws InterruptedException {
      Thread thread = Thread.currentThread();
      Object monitor = (thread instanceof WDThread) ? ((WDThread) thread).getLock(): VERROU_THREAD_PRINCIPAL;
      return ThreadManager.waitOn(monitor, msTimeout);
   }
   
   /**
    * attendre la fin d'un thread
    * @param timeout en millisecondes, négatif pour une attente illimitée
    * @return false si le timeout a été atteint avant la fin du thread
    */
   public static boolean joinThread(WDThread instance, int timeout) throws InterruptedException   {
      if(timeout<0) {
         instance.join();
         if(WDThread.flowState==0) {
        	return true;
       	}
      }
      long time=System.currentTimeMillis();
      instance.join(timeout);
      if(timeout > 0) {
         return (System.currentTimeMillis() - time < timeout);
      }
      return true;
    }
   
   /**
    * attendre une notification sur un objet quelconque utilisé comme monitor
    * @param timeout en millisecondes, négatif pour une attente illimitée, 0 pour ne pas attendre
    * @return true si il y a eu un notify, ou false si le timeout a été atteint
    */
   public static boolean waitOn(Object monitor,int timeout) throws InterruptedException {
      synchronized (monitor) {
         if(timeout<0) {
            monitor.wait();
            if(WDThread.flowState==0) {
           	   return true;
          	}
         }
         else if(timeout==0) {
            return false;
         }
         long time=System.currentTimeMillis();

         monitor.wait(timeout);
         if(timeout > 0) {
            return (System.currentTimeMillis() - time < timeout);
         }
         return true;
       }
    }

   /**
    * fournir le sémaphore strict de ce nom, en le créant s'il n'existe pas encore
    * @param nom le nom du sémaphore
    * @return le sémaphore correspondant et surtout ajouté dans la liste des sémaphores, si il n'y était pas.
    */
   public static StrictSemaphore getOrCreateStrictSemaphore(String nom) {
      nom=normalizeName(nom);
      StrictSemaphore sema=null;
      Map semas = strictSemaphoreMap();
      synchronized(semas) {
         if(semas.containsKey(nom)) {
            sema=(StrictSemaphore) semas.get(nom);
         }
         else {
            sema=new StrictSemaphore();
            semas.put(nom, sema);
         }
      }
      return sema;
   }

   /**
    * chercher un sémaphore strict à partir de son nom et éventuellement le créer si il n'existe pas encore
    * @param nom le nom de la ressource
    * @param generate si true, et si on n'a pas trouvé le sémaphore ayant le nom de la ressource alors on le créera systématiquement avec 1 coup autorisé
    * @return le sémaphore trouvé ou créé, ou null
    */
   public static StrictSemaphore findStrictSemaphore(String nom,boolean generate) {
      StrictSemaphore res = null;
      Map strictSemaphores = strictSemaphoreMap();
      synchronized(strictSemaphores) {
         res = (StrictSemaphore) strictSemaphores.get(normalizeName(nom));
         if(res == null && generate) {
            res = getOrCreateStrictSemaphore(nom);
         }
      }
      return res;
   }

   /**
    * créer un nouveau latch en lui indiquant son état automatique ou manuel
    * si le nom du latch existe déjà dans la collection, alors on ammène  une exception
    * @param auto true si doit être automatique, false si doit être manuel
    * @see SignalLock
    */
   public static SignalLock createLatch(String nom, boolean auto,boolean startstate) throws IllegalArgumentException {
      String normalizedName = normalizeName(nom);
      Map latches = latchMap();
      synchronized(latches) {
         if(latches.containsKey(normalizedName)) {
            throw new IllegalArgumentException(WDMSG.getMessageWithArg(messageKeys[0], nom));
         }
         SignalLock latch=new SignalLock(auto,startstate);
         latches.put(normalizedName, latch);
         return latch;
      }
   }

   /**
    * Fournir la table d'association des latchs, créée au premier appel.
    */
   private static final synchronized Map latchMap() {
      if(latches==null) {
         latches=new HashMap();
      }
      return latches;
   }

   /**
    * Fournir la table d'association des sémaphores, créée au premier appel.
    */
   private static final synchronized Map semaphoreMap() {
      if(semaphores==null) {
         semaphores=new HashMap();
      }
      return semaphores;
   }

   /**
    * libérer le sémaphore de par son nom : il est supprimé de la table des sémaphores puis fermé.
    * @param nom le nom de la clé souhaitée puis supprimée pour être libérée.
    * @see CountingSemaphore#close()
    */
   public static void destroySemaphore(String nom) {
      CountingSemaphore s;
      Map semaphores = semaphoreMap();
      synchronized(semaphores) {
         s=(CountingSemaphore) semaphores.remove( normalizeName( nom));
      }
      if(s!=null) {
         s.close();
      }
   }

   /**
    * Fournir la table d'association des sémaphores strict, créée au premier appel.
    */
   private static final synchronized Map strictSemaphoreMap() {
      if(strictSemaphores==null) {
         strictSemaphores=new HashMap();
      }
      return strictSemaphores;
   }

   /**
    * libérer le latch de par son nom : il est supprimé de la table des latch et les threads en attente sont réveillés.
    * @param nom le nom de la clé souhaitée puis supprimée pour être libérée.
    */
   public static void destroyLatch(String nom) {
      SignalLock l;
      Map latches = latchMap();

      synchronized(latches) {
         l=(SignalLock) latches.remove( normalizeName( nom));
      }
      if(l!=null) {
         l.reset();
      }
   }

   /**
    * arrêter tous les threads nommés
    */
   public static synchronized void stopAllThreads() {
      if(threads != null) {
         Object[] tabThread = threads.values().toArray();
         for (int i = 0; i < tabThread.length; i++) {
            WDThread thread = (WDThread) tabThread[i];
            if(thread != null) {
               thread.terminate(-1);
            }
            if(WDThread.flowState != 0) {
               break;
            }
         }
      }
   }

   /**
    * Fournir un nom de thread normalisé, utilisé comme clé des tables
    * @param nom le nom à normaliser
    * @return le nom normalisé, en minuscules
    */
   public static String normalizeName(String nom) {
      return StringUtils.removeAccents(nom.toLowerCase());
   }
   
   /**
    * renvoie true si le nom précisé n'est pas le nom réservé et ne commence pas par le préfixe réservé
    */
   private static boolean isValidName(String normalizedName) {
	   return !normalizedName.equals(reservedName) && !normalizedName.startsWith(reservedPrefix);
   }

   
   /**
    * tester si le nom de section critique précisé est vide ou correspond au nom du thread courant
    */
   public static boolean matchesCurrentThread(String nomsection) {
	   return (nomsection.equals("") || StringUtils.comparer(nomsection, Thread.currentThread().getName(), 20)==0);
   }
}
