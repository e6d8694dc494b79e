/*
 * Ends a DialogWaiter wait when a dialog closes, by sending the id held in the array's first slot
 * to the shared handler.
 */
package fr.pcsoft.wdandroid.intent;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Fin de l'attente d'un dialogue : à sa fermeture, le message attendu par {@link DialogWaiter#waitFor(int, int)}
 * est envoyé.
 */
class DismissListener implements DialogInterface.OnDismissListener
{
	/**
	 * The slot is read only at dismissal, so the id can be stored after the listener is built.
	 */
	private final int[] id;

	DismissListener(int[] id)
	{
		this.id = id;
	}

	@Override
	public void onDismiss(DialogInterface dialogue)
	{
		Message.obtain(DialogWaiter.getHandler(), id[0]).sendToTarget();
	}
}
