/*
 * Ends the waiting PlaybackTask when its MediaPlayer finishes, by calling the static
 * PlaybackTask.complete helper.
 */
package fr.pcsoft.wdjava.framework.media;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{

	final PlaybackTask	task;

	PlaybackCompletionListener(PlaybackTask task)
	{
		this.task = task;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		PlaybackTask.complete(task);
	}

}
