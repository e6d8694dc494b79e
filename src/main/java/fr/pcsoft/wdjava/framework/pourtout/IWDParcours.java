package fr.pcsoft.wdjava.framework.pourtout;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Parcours en cours d'une boucle POUR TOUT, empilé dans le contexte d'exécution.
 */
public interface IWDParcours
{
	/**
	 * Passe à l'élément suivant.
	 * 
	 * @return vrai tant qu'il reste un élément : le corps de la boucle s'exécute
	 */
	public boolean testParcours();

	/**
	 * @return la variable qui reçoit l'élément (ou l'indice) courant.
	 */
	public WDObjet getVariableParcours();

	/**
	 * Fin de la boucle.
	 */
	public void finParcours();

	/**
	 * Libère les ressources du parcours.
	 */
	public void release();
}
