/*
 * Launches an external capture activity for result as a blocking operation. It passes an optional
 * data string as an extra and registers an ExternalCaptureReceiver holding this task, so the wait
 * can end when that receiver fires. If no activity handles the intent, a two-choice dialog asks
 * whether to open a fallback view intent, and the task then ends with a CameraException. The
 * static complete and fail helpers let the receiver end the wait or record an error.
 */
package fr.pcsoft.wdjava.framework.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.framework.dialogue.GestionnaireDialogue;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

final class ExternalCaptureTask extends BlockingOperation
{

	final String		data;
	final Activity	activity;

	private static String	s[]	= null;
	static
	{
		s = new String[] {
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")) };
	}

	ExternalCaptureTask(String dataUri, Activity a)
	{
		data = dataUri;
		activity = a;

	}

	static void complete(ExternalCaptureTask task)
	{
		task.notifyDone();
	}

	static void fail(ExternalCaptureTask task, Exception e)
	{
		task.setError(e);
	}

	// Decodes a string constant
	private static String decode(char[] chars)
	{
		// Each char is XORed with a key chosen by its index modulo 5, so the key pattern repeats
		// every five characters. The array is changed in place, and the interned result means
		// equal constants share one String instance.
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 9;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String str)
	{
		// Only a one-character input gets an extra XOR with a fixed mask before decode. Longer
		// inputs pass through as their plain char array.
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x47;
		return chars;
	}

	@Override
	protected void prepare()
	{
		final Intent WDCAM = new Intent(s[8]);
		WDCAM.addCategory(s[4]);
		// An empty data string adds no extra, so the intent carries only its action and category.
		if (!data.equals(""))
			WDCAM.putExtra(s[7], data.toString());

		ExternalCaptureReceiver WDPHO = new ExternalCaptureReceiver(this);

		try
		{

			activity.startActivityForResult(WDCAM, 4099);
			// The receiver is registered only after startActivityForResult returns without
			// throwing, so the not-found path never leaves a registered receiver behind.
			activity.registerReceiver(WDPHO,
					new IntentFilter(s[8]));
		}
		catch (ActivityNotFoundException invalid)
		{
			String[] values;
			int[] realvalues;
			int answer = 1;
			values = new String[] {
					WDMSG.getListMessage(s[5]),
					WDMSG.getListMessage(s[3]) };
			// Pairs the first dialog label with the value 1 and the second with 0; the initial
			// answer of 1 is overwritten by the dialog result.
			realvalues = new int[] { 1, 0 };
			answer = GestionnaireDialogue.getInstance().afficherDialogue(WDMSG.getListMessage(s[1]),
					null,
					values, realvalues, 0, 1, 1, "");
			// Only an answer of 1 opens the fallback view intent; the task fails in both cases.
			if (answer == 1)
			{
				Uri uri = Uri.parse(s[2]);
				Intent fallbackIntent = new Intent(s[0], uri);
				activity.startActivity(fallbackIntent);
			}
			// The error is set before notifyDone, so it is already recorded when the waiting
			// caller resumes.
			setError(new CameraException(WDMSG.getFormattedMessage(s[6])));
			notifyDone();
		}

	}

}
