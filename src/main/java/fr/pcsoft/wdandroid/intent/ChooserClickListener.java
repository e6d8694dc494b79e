/*
 * Completes a view intent for a file whose type is unknown. The index picked in the dialog selects
 * a MIME type, which is set on the intent together with the file's URI, and then the dialog is
 * closed.
 */
package fr.pcsoft.wdandroid.intent;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Choix du genre de contenu d'un fichier dont le type n'est pas connu : l'intention reçoit le fichier avec le type
 * choisi (texte, image, son ou vidéo, dans l'ordre de la liste proposée).
 */
class ChooserClickListener implements DialogInterface.OnClickListener
{
	private static final String[] TYPES = { "text/*", "image/*", "audio/*", "video/*" };

	private final Intent intent;

	private final File fichier;

	ChooserClickListener(Intent intent, File fichier)
	{
		this.intent = intent;
		this.fichier = fichier;
	}

	@Override
	public void onClick(DialogInterface dialogue, int choix)
	{
		intent.setDataAndType(Uri.fromFile(fichier), TYPES[choix]);
		dialogue.dismiss();
	}
}
