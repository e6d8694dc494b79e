/*
 * Plays a sound from an app resource or a file through one lazily created shared instance that
 * holds at most one MediaPlayer at a time. play stops and releases any previous player, then
 * builds a new one from a resource id or a file path. It then either waits through a PlaybackTask
 * or starts the player with a completion listener that releases it. The package-level release and
 * getPlayer helpers give the listeners and the task access to the private player. Creating the
 * instance registers a close listener with the project.
 */
package fr.pcsoft.wdjava.framework.media;

import android.media.MediaPlayer;
import android.net.Uri;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.ResourceFileExporter;

import java.io.File;

public class SoundPlayer
{
	private static SoundPlayer		instance	= null;
	private static final String		TAG			= decode(toChars(""));

	private MediaPlayer				player		= null;

	private SoundPlayer()
	{
		WDProjet.getInstance().ajouterEcouteurFermeture(new SoundPlayerCloseListener(this));
	}

	static void release(SoundPlayer soundPlayer)
	{
		soundPlayer.releasePlayer();
	}

	static MediaPlayer getPlayer(SoundPlayer soundPlayer)
	{
		return soundPlayer.player;
	}

	private void releasePlayer()
	{
		if (player != null)
		{
			player.release();
			// Clearing the field after release means a later release or stop sees no player and
			// does nothing.
			player = null;
		}
	}

	private void stopPlaying()
	{
		if (player != null && player.isPlaying())
			player.stop();
	}

	public static SoundPlayer getInstance()
	{
		if (instance == null)
			instance = new SoundPlayer();
		return instance;
	}

	// Decodes a string constant
	private static String decode(char[] chars)
	{
		int length = chars.length;
		// Each char is XORed in place with one of five keys picked by index modulo 5, and the
		// result is interned.
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 70;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 106;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String str)
	{
		// Only a one-character input gets the extra fixed-mask XOR.
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x6a;
		return chars;
	}

	public void play(String resName, boolean bSynchro, boolean bRepeat)
	{
		int flag = CameraHelper.loopFlag;
		boolean bCont = true;
		if (player != null)
		{
			stopPlaying();
			releasePlayer();
		}

		// A positive id selects the packaged resource; otherwise the name is handled as a file
		// path below.
		int iResId = ResourceFileExporter.getResourceId(resName);
		if (iResId > 0)
		{
			player = MediaPlayer.create(ActivityHolder.getCurrentActivity().getApplicationContext(), iResId);
			if (flag == 0)
				bCont = false;
		}
		if (bCont)
		{
			File f = FileUtils.toFile(resName);
			// A missing file returns without playing, and any player released above stays null.
			if (!f.exists())
				return;
			// MediaPlayer.create can return null, which the check below handles by skipping
			// playback.
			player = MediaPlayer.create(ActivityHolder.getCurrentActivity().getApplicationContext(), Uri.fromFile(f));
		}
		if (player != null)
		{
			if (bSynchro)
			{
				// Synchronous play blocks in runWithDialog until the completion listener ends the
				// task. The finally block releases the player whether playback ends normally or
				// throws, and an exception is logged before returning.
				PlaybackTask pt = new PlaybackTask(this);
				try
				{
					pt.runWithDialog(0, "", 0);
				}
				catch (Exception e)
				{
					Logger.error(TAG, e);
					return;
				}
				finally
				{
					releasePlayer();
				}
				if (flag == 0)
					return;
			}
			if (bRepeat)
				player.setLooping(true);
			if (!bRepeat || flag != 0)
				player.setOnCompletionListener(new ReleaseCompletionListener(this));
			player.start();
		}
	}

}
