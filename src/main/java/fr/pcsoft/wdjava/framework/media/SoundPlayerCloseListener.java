/*
 * Project-close listener that releases its SoundPlayer through SoundPlayer.release when the
 * project closes.
 */
package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet;

class SoundPlayerCloseListener implements IEcouteurFermetureProjet
{

	final SoundPlayer	player;

	SoundPlayerCloseListener(SoundPlayer player)
	{
		this.player = player;
	}

	@Override
	public void onFermetureProjet()
	{
		SoundPlayer.release(player);
	}

}
