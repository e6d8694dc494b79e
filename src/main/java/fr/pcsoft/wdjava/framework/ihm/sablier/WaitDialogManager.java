/*
 * Lazily created single object that owns at most one indeterminate progress dialog. The dialog is
 * built on the activity that is current at the first show and reused until hide.
 */
package fr.pcsoft.wdjava.framework.ihm.sablier;

import android.app.ProgressDialog;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

/**
 * Le sablier : une fenêtre d'attente avec un libellé, affichée sur l'activité en cours tant qu'une opération dure.
 */
public class WaitDialogManager
{
	private static WaitDialogManager instance;

	private ProgressDialog dialogue;

	public static synchronized WaitDialogManager getInstance()
	{
		if (instance == null)
			instance = new WaitDialogManager();
		return instance;
	}

	/**
	 * Affiche le sablier, ou change son libellé s'il est déjà affiché.
	 * 
	 * @param annulable vrai si l'utilisateur peut le fermer par la touche retour
	 */
	public void show(String libelle, boolean annulable)
	{
		if (dialogue == null)
		{
			// The dialog is tied to the activity that is current at this moment. Later shows reuse
			// it, even if another activity has become current since.
			dialogue = new ProgressDialog(ActivityHolder.getActivity());
			dialogue.setIndeterminate(true);
		}
		dialogue.setMessage(libelle);
		dialogue.setCancelable(annulable);
		dialogue.show();
	}

	public void hide()
	{
		if (dialogue != null)
		{
			dialogue.dismiss();
			// Cleared after dismissing, so the next show builds a new dialog on the activity that
			// is current then.
			dialogue = null;
		}
	}
}
