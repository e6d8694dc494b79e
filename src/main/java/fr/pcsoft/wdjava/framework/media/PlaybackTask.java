/*
 * Blocking operation that starts the SoundPlayer's current MediaPlayer. The wait lasts until a
 * PlaybackCompletionListener reports the end of playback through complete.
 */
package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.conversion.BlockingOperation;

class PlaybackTask extends BlockingOperation
{

	final SoundPlayer	player;

	PlaybackTask(SoundPlayer player)
	{
		this.player = player;
	}

	static void complete(PlaybackTask task)
	{
		task.notifyDone();
	}

	@Override
	protected void prepare()
	{
		// The listener is attached before start, so the end of playback is always reported to this
		// task.
		SoundPlayer.getPlayer(player).setOnCompletionListener(new PlaybackCompletionListener(this));
		SoundPlayer.getPlayer(player).start();
	}

}
