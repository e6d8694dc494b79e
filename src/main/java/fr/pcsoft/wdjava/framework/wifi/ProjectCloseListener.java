package fr.pcsoft.wdjava.framework.wifi;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet;

/**
 * Cet écouteur de fermeture est associé à toute ressource utilisée à partir du projet en cours.<br/>
 * Cela permet de libérer toute ressource associée au WiFi lors de fermeture du projet.  
 */
final class ProjectCloseListener implements IEcouteurFermetureProjet
{
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet#onFermetureProjet()
	 */
	@Override
	public void onFermetureProjet()
	{
		WifiNetworkManager.onProjectClosed();
	}

}
