package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.framework.contexte.ContextRegistry;
import fr.pcsoft.wdjava.framework.contexte.HttpContext;
import fr.pcsoft.wdjava.framework.contexte.MathContext;
import fr.pcsoft.wdjava.framework.contexte.StringContext;
import fr.pcsoft.wdjava.framework.contexte.VMContext;
import fr.pcsoft.wdjava.framework.sync.ThreadManager;
import fr.pcsoft.wdjava.framework.sync.WDThread;

/**
 * Gère les différents contexte de l'application.
 * On peut distinguer le contexte général du projet via {@link #getContexte()}
 * ainsi que d'autres type de contexte comme le {@link MathContext} ou 
 *  le {@link HttpContext}.
 */
public class WDAppelContexte {


   /**
    * Registre des contextes par défaut.
    */
   private final static ContextRegistry defaultRegistry = new ContextRegistry();

   /**
    * Retourne le registre de contexte appelant de manière adaptée selon que la gestion thread est active ou non.
    * Si elle n'est pas active, on utilise le registre par défaut. Autrement on utilise le contexte associé au thread.
    * 
    * @return le registre de contextes courant.
    */
   private final static ContextRegistry currentRegistry() {
      if (ThreadManager.hasThreads()) {
         Thread t=Thread.currentThread();
         return ((t instanceof WDThread) ? ((WDThread) t).getContextRegistry() : defaultRegistry);
      }
      return defaultRegistry;
   }
   
   
   /**
    * Indique le contexte principal associé au projet.
    * 
    * @return le contexte associé au projet.
    */
   public final static WDContexte getContexte() {
      return (WDContexte) currentRegistry().get(0);
   }
   
   /**
    * Indique le contexte lié aux chaines de caractères.
    * 
    * @return le contexte lié aux chaines.
    */
   public final static StringContext getCtxChaine() {
      return (StringContext) currentRegistry().get(3);
   }

   /**
    * Indique le contexte lié aux http.
    * 
    * @return le contexte lié aux http.
    */
   public final static HttpContext getCtxHTTP() {
      return (HttpContext) currentRegistry().get(2);

   }

   /**
    * Indique le contexte lié aux calculs.
    * 
    * @return le contexte lié aux calculs.
    */
   public final static MathContext getCtxMath() {
      return (MathContext) currentRegistry().get(1);
   }

   /**
    * Indique le contexte lié aux accès à la machine virtuelle.
    * 
    * @return le contexte lié à la machine virtuelle.
    */
   public final static VMContext getCtxVM() {
      return (VMContext) currentRegistry().get(4);
   }
};
