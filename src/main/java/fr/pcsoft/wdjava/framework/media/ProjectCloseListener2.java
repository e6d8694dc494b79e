package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet;

class ProjectCloseListener2 implements IEcouteurFermetureProjet
{

	final SoundPlayer	player;

	ProjectCloseListener2(SoundPlayer player)
	{
		this.player = player;
	}

	@Override
	public void onFermetureProjet()
	{
		SoundPlayer.release(player);
	}

}
