/*
 * Compares the calling thread's looper with the main looper.
 */
package fr.pcsoft.wdjava.framework.ihm.thread;

import android.os.Looper;

/**
 * Le thread de l'interface : celui de la boucle de messages principale de l'application.
 */
public class UiMode
{
	/**
	 * @return vrai si le thread courant est celui de l'interface.
	 */
	public static boolean isUiThread()
	{
		// A thread without a looper gets null from myLooper, so the result is false.
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
