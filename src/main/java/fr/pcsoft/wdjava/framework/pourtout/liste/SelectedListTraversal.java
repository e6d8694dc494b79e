package fr.pcsoft.wdjava.framework.pourtout.liste;

import fr.pcsoft.wdjava.framework.WDObjet;

public class SelectedListTraversal extends ListTraversal {

   /**
    * Rang de l'élément sélectionné courant.
    */
   private int selectedIndex = 0;

   /**
    * Constructeur de l'objet.
    * 
    * @param listGhostControl le champ liste à parcourir
    * @param indexVariable la variable recevant l'index courant
    * @param countVariable la variable recevant le nombre d'itérations, peut être null
    */
   public SelectedListTraversal(WDObjet listGhostControl, WDObjet indexVariable, WDObjet countVariable) {
      super(listGhostControl, indexVariable, countVariable);
   }

   /**
    * Test que le parcours est toujours bon.
    */
   @Override
   public boolean testParcours() {

      this.iterations++;
      this.selectedIndex++;
      if (this.selectedIndex > 0 && this.selectedIndex <= this.listControl.getNbElementSelectionne() ) {
         this.index = this.listControl.getElementSelectionne(this.selectedIndex);
         if( this.index > 0 ) {
            // On met à jour que si l'on a pas passé le dernier élément.
            this.indexVariable.setValeur(this.index);
            if( this.countVariable != null ) {
               this.countVariable.setValeur(this.iterations);
            }
            return true;
         }
      }
      return false;
   }

}
