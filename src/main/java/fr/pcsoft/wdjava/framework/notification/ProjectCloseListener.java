package fr.pcsoft.wdjava.framework.notification;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet;

/**
 * Écouteur de fermeture du projet qui annule les notifications en cours.<br>
 */
final class ProjectCloseListener
		implements IEcouteurFermetureProjet
{

	/**
	 * Constructeur par défaut.<br>
	 */
	public ProjectCloseListener()
	{
		super();
	}

	// #PUBLIC_METHOD 
	/*
	 * (non-Javadoc)
	 * @see
	 * fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet#onFermetureProjet()
	 */
	@Override
	public void onFermetureProjet()
	{
		NotificationHelper.onProjectClose();
	}
}
