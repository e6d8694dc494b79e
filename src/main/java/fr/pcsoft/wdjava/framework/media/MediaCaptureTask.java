/*
 * Starts a media capture activity for result as a blocking operation, choosing the image or the
 * video action from mode. When the storage state is 1, it first inserts an empty MediaStore row
 * and passes that row's Uri as the output extra. A MediaCaptureReceiver holding this task and that
 * Uri is registered for the same action, and the static complete helper lets it end the wait.
 */
package fr.pcsoft.wdjava.framework.media;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.conversion.DeviceInfo;

final class MediaCaptureTask extends BlockingOperation
{
	final int				mode;
	final Activity			activity;
	final long				time;

	private static String[]	s			= null;
	static
	{
		s = new String[] {
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")) };
	}

	MediaCaptureTask(int mode, Activity a, long duration)
	{
		this.mode = mode;
		activity = a;
		time = duration;

	}

	static void complete(MediaCaptureTask task)
	{
		task.notifyDone();
	}

	// Decodes a string constant
	private static String decode(char[] chars)
	{
		// Each char is XORed with one of five keys chosen by index modulo 5, in place. The result
		// is interned.
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 56;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 119;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String str)
	{
		// An extra fixed-mask XOR applies only to a one-character input.
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x77;
		return chars;
	}

	@Override
	protected void prepare()
	{
		// mode 2 selects the image action, the image content table and request code 4097. Any
		// other mode selects the video action, the video table and request code 4098.
		Intent intent = new Intent(mode == 2 ? s[1] : s[0]);

		// Stays null when the storage state is not 1, so the extra is put with a null Uri and the
		// receiver gets null as well.
		Uri fileUri = null;
		if (DeviceInfo.getStorageState() == 1)
		{
			ContentValues values = new ContentValues();
			fileUri = activity.getContentResolver().insert(
					mode == 2 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					values);
		}
		intent.putExtra(s[2], fileUri);

		MediaCaptureReceiver r = new MediaCaptureReceiver(this, fileUri);
		// The receiver is registered before the activity starts, so it is already in place when
		// the capture action comes back.
		activity.registerReceiver(r,
				new IntentFilter(mode == 2 ? s[1] : s[0]));

		activity.startActivityForResult(intent, mode == 2 ? 4097 : 4098);

	}
}
