/*
 * Broadcast receiver for the result of a capture app. It prefers the Uri given at construction and
 * otherwise uses the Uri in the intent extra. It stores that file's path as the task's tag, then
 * always unregisters itself and completes the task. Without any Uri, the tag is left unset.
 */
package fr.pcsoft.wdjava.framework.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.framework.ihm.activite.WDActivite;

/**
 * Reçoit le résultat de l'application de capture : le chemin du fichier capturé (celui préparé par la tâche, sinon
 * celui que l'application rend) devient le résultat de la tâche, qui se termine.
 */
class MediaCaptureReceiver extends BroadcastReceiver
{
	final MediaCaptureTask task;
	/**
	 * This is the Uri prepared before the capture. When it is null, the Uri returned by the
	 * capturing app is used instead.
	 */
	final Uri uri;

	MediaCaptureReceiver(MediaCaptureTask task, Uri uri)
	{
		this.task = task;
		this.uri = uri;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// The extra is read only when no Uri was prepared, so a prepared Uri always takes
			// priority over what the app returns.
			Uri fichier = uri != null ? uri : (Uri) intent.getParcelableExtra(WDActivite.EXTRA_DONNEES);
			if (fichier != null)
				task.setTag(getChemin(context, fichier));
		}
		finally
		{
			task.activity.unregisterReceiver(this);
			MediaCaptureTask.complete(task);
		}
	}

	// chemin du fichier d'un contenu du média, sinon celui de l'adresse
	private static String getChemin(Context context, Uri fichier)
	{
		// The Uri's own path is the fallback when the content resolver gives no cursor, no row or
		// a null DATA column.
		String chemin = fichier.getPath();
		Cursor curseur = context.getContentResolver().query(fichier, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (curseur != null)
		{
			if (curseur.moveToFirst() && curseur.getString(0) != null)
				chemin = curseur.getString(0);
			// The cursor is closed only when query returned one, and only after the DATA column
			// has been read.
			curseur.close();
		}
		return chemin;
	}
}
