package fr.pcsoft.wdjava.framework.projet;

/**
 * Gestionnaire de l'appel des procedures globales stockées dans les collections.
 */
public abstract class WDCollProc {

   
   /**
    * Methode de fin de la procedure globale.
    */
   protected static void finExecProcGlobale() {          
      WDAppelContexte.getContexte().finPCode();
   }

   /**
    * Methode de lancement de la procedure globale.
    * 
    * @param nomFenetre le nom transmis au contexte d'exécution
    */
   protected static void initExecProcGlobale(final String nomFenetre) {
      WDAppelContexte.getContexte().initPCodeExecProcGlobale(nomFenetre);
   }


}
