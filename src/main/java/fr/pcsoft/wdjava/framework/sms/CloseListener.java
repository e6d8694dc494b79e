/*
 * Closes the SmsMessages traversal when the project this listener is registered with notifies that
 * it is closing.
 */
package fr.pcsoft.wdjava.framework.sms;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet;

/**
 * Ecouteur sur la fermeture du projet : ferme le curseur de parcours des messages.
 */
final class CloseListener implements WDAbstractProjet.IEcouteurFermetureProjet
{
	@Override
	public void onFermetureProjet()
	{
		SmsMessages.release();
	}
}
