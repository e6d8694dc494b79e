/*
 * Frees the SoundPlayer's MediaPlayer once playback completes, through the static
 * SoundPlayer.release helper.
 */
package fr.pcsoft.wdjava.framework.media;

import android.media.MediaPlayer;

class ReleaseCompletionListener implements MediaPlayer.OnCompletionListener
{

	final SoundPlayer	player;

	ReleaseCompletionListener(SoundPlayer owner)
	{
		player = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		SoundPlayer.release(player);
	}

}
