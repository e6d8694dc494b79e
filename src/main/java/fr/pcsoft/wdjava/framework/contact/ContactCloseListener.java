/*
 * Registered as a project-close listener, it resets ContactHelper's cursor so that no
 * contact-browsing state outlives the project.
 */
package fr.pcsoft.wdjava.framework.contact;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet;

/**
 * À la fermeture du projet, ferme le curseur de parcours des contacts.
 */
final class ContactCloseListener implements WDAbstractProjet.IEcouteurFermetureProjet
{
	@Override
	public void onFermetureProjet()
	{
		ContactHelper.resetCursor();
	}
}
