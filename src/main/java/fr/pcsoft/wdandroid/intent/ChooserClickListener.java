package fr.pcsoft.wdandroid.intent;

import android.content.DialogInterface;
import android.content.Intent;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

import java.io.File;

/**
 * Choix du genre de contenu d'un fichier dont le type n'est pas connu : l'intention reçoit l'adresse content:// du
 * fichier avec le type choisi (texte, image, son ou vidéo, dans l'ordre de la liste proposée).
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
		intent.setDataAndType(FileShareProvider.getUri(ActivityHolder.getActivity(), fichier), TYPES[choix]);
		dialogue.dismiss();
	}
}
