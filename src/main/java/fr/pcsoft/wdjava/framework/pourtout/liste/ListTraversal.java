package fr.pcsoft.wdjava.framework.pourtout.liste;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChampListe;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Implementation de l'objet parcours et du helper ParcoursPour permettant de parcourir une liste graphique.
 * 
 */
public class ListTraversal implements IWDParcours {

   /**
    * Compteur incrémenté lorsqu'un parcours se termine.
    */
   public static int endCount = 0;
   
   
   /**
    * Liste parcourue.
    */
   protected WDAbstractChampListe listControl;

   /**
    * L'objet qui contiendra l'index courant du pour tout
    */
   protected WDObjet indexVariable = null;

   /**
    * Index courant de la boucle.
    */
   protected int   index           = 0;

   /**
    * L'objet qui contiendra le nombre d'itération en cours du pour tout
    */
   protected WDObjet countVariable = null;
   
   /**
    * Le numero de boucle courant
    */
   protected long iterations = 0;

   /**
    * Message d'erreur affiché lorsque le champ ne peut pas être parcouru.
    */
   private static String          errorMessage  = decodeText(toCharBuffer(""));
   
   /**
    * Constructeur du helper ParcoursPour.
    * @param listGhostControl le champ liste à parcourir
    * @param indexVariable la variable recevant l'index courant
    * @param countVariable la variable recevant le nombre d'itérations, peut être null
    */
   public ListTraversal(WDObjet listGhostControl, WDObjet indexVariable, WDObjet countVariable) {

      try {
         this.listControl = WDObjetFinder.getInstance().verifChampListe(listGhostControl, "", true);
      } catch (WDException e) {
         // On affiche un message car ca veut dire que l'elt n'est pas une liste
         WDAPIJava.throwError(WDMSG.getFormattedMessage(errorMessage));
      }
      if( this.listControl != null && ( this.listControl.isCombo() || this.listControl.isColonneCombo() ) ) {
         // Il y a une erreur, on affiche que ce n'est pas une liste car les combos 
         // ne peuvent pas être parcouru.
         WDAPIJava.throwError(WDMSG.getFormattedMessage(errorMessage));
      }

      this.indexVariable = indexVariable;
      this.countVariable = countVariable;
      this.listControl.empileParcours(this);
      
      if (ListTraversal.endCount != 0) {
         WDObjet.stateFlag++;
      }
   }

   /**
    * Décode une chaîne chiffrée par un XOR à clé tournante.
    * 
    * @param x les caractères chiffrés
    * 
    * @return la chaîne décodée
    */
   private static String decodeText(char[] x) {
      
      for (int i = 0, n = x.length; i < n; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 29;
               break;
            case 1:
               key = 76;
               break;
            case 2:
               key = 24;
               break;
            case 3:
               key = 79;
               break;
            default:
               key = 9;
               break;
         }
         x[i] = (char)(x[i] ^ key);
      }
      return new String(x).intern();
   }

   /**
    * Convertit la chaîne en tableau de caractères à décoder.
    * 
    * @param x la chaîne chiffrée
    * 
    * @return les caractères de la chaîne
    */
   private static char[] toCharBuffer(String x) {
      
      char[] b = x.toCharArray();
      if (b.length == 1)
         b[0] = (char)(b[0] ^ 9);
      return b;
   }

   /**
    * Renvoie l'index courant de la boucle.
    * 
    * @return l'index courant
    */
   public final int getIndex() {
      return this.index;
   }

   /**
    * Effectue la fin du parcours.
    */
   @Override
   public void finParcours() {
      this.listControl.depileParcours();
   }
  
   /**
    * Renvoie la variable associé au parcours.
    * 
    * @return la variable contenant l'index courant
    */
   @Override
   public WDObjet getVariableParcours() {
      return this.indexVariable;
   }

   /**
    * Libère les références tenues par le parcours.
    */
   @Override
   public void release() {  
      this.listControl = null;
      this.indexVariable = null;
      this.countVariable = null;
   }

   /**
    * Permet de tester si on est toujours dans le pour tout.
    */
   @Override
   public boolean testParcours() {
      boolean bRet = false;
      this.index++;
      this.iterations++;
      if (this.index > 0 && this.index <= this.listControl.getNbElement() ) {
         if( this.countVariable != null ) {
           this.countVariable.setValeur(this.iterations);
         }
         this.indexVariable.setValeur(this.index);
         bRet = true;
      }else if( WDObjet.stateFlag != 0 ) {
         endCount = endCount + 1 ;
      }
      return bRet;
   }
}
