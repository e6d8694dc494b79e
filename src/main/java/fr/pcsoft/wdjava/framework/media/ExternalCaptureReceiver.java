/*
 * Broadcast receiver that turns the scanner's broadcast into a WDCodeBarres, made from the content
 * and the mapped format code, stored as the task's tag. It then always unregisters and completes
 * the task.
 */
package fr.pcsoft.wdjava.framework.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reçoit le résultat du lecteur de codes-barres : le contenu lu et son format deviennent le code-barres de la tâche,
 * qui se termine.
 */
class ExternalCaptureReceiver extends BroadcastReceiver
{
	final ExternalCaptureTask task;

	ExternalCaptureReceiver(ExternalCaptureTask task)
	{
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			String contenu = intent.getStringExtra(BarcodeScanner.EXTRA_RESULTAT_SCAN);
			// sans contenu, la lecture a été abandonnée : pas de code-barres
			if (contenu != null)
				task.setTag(new WDCodeBarres(contenu, BarcodeScanner.formatCodeOf(intent.getStringExtra(BarcodeScanner.EXTRA_FORMAT_LU))));
		}
		catch (Exception e)
		{
			// Errors go to the task through fail. The finally block still unregisters the receiver
			// and completes the task.
			ExternalCaptureTask.fail(task, e);
		}
		finally
		{
			// Unregistering in finally makes the receiver single-use, whether the content was
			// read, absent or failed.
			task.activity.unregisterReceiver(this);
			ExternalCaptureTask.complete(task);
		}
	}
}
