package fr.pcsoft.wdjava.framework.pourtout;

/**
 * Parcours en cours d'une boucle POUR TOUT, empilé dans le contexte d'exécution.
 */
public interface IWDParcours
{
	/**
	 * Libère les ressources du parcours.
	 */
	public void release();
}
