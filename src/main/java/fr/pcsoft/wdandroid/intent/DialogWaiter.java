/*
 * Lets code on the UI thread wait for an asynchronous result while it keeps dispatching that
 * thread's messages. A caller takes an id from nextMessageId and has the operation send a message
 * with that id to getHandler. It then calls waitFor, which pumps messages until handleMessage
 * records that id. A timeout comes back through the same handler as the negated id, and the two
 * static sets hold arrivals and expirations until waitFor consumes them.
 */
package fr.pcsoft.wdandroid.intent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Attente d'un message sur le thread de l'interface, sans le bloquer : pendant l'attente, la boucle de messages
 * continue de tourner (affichage, dialogues, récepteurs). L'opération attendue envoie au gestionnaire
 * ({@link #getHandler()}) un message dont le numéro a été pris par {@link #nextMessageId()}.
 */
public class DialogWaiter
{
	/**
	 * Indicateur lu et inversé par le lancement des applications ; reste faux.
	 */
	public static boolean toggled;

	/**
	 * Last id handed out. Ids start at 1, so a negated id is always negative and can never be
	 * taken for an arrival.
	 */
	private static int dernierId = 0;

	private static Handler handler;

	// messages arrivés, pas encore pris par leur attente
	private static final Set<Integer> recus = new HashSet<Integer>();

	// attentes dont le délai est écoulé
	private static final Set<Integer> expirees = new HashSet<Integer>();

	private static Method prochainMessage;

	/**
	 * Prépare le thread appelant à recevoir les rappels d'Android (positions, prises de vue) : il lui faut une boucle
	 * de messages, que le thread de l'interface a déjà.
	 */
	public static void show()
	{
		// Looper.prepare throws if the thread already has a looper, hence the check; the UI thread
		// always skips it.
		if (Looper.myLooper() == null)
			Looper.prepare();
	}

	public static synchronized int nextMessageId()
	{
		return ++dernierId;
	}

	/**
	 * @return le gestionnaire du thread de l'interface qui reçoit les messages attendus.
	 */
	public static synchronized Handler getHandler()
	{
		// Created lazily on the main looper, so handleMessage always runs on the UI thread,
		// whatever thread sends the message.
		if (handler == null || handler.getLooper() != Looper.getMainLooper())
		{
			handler = new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message message)
				{
					// un numéro négatif signale l'expiration du délai de l'attente de ce numéro
					if (message.what < 0)
						expirees.add(-message.what);
					else
						recus.add(message.what);
				}
			};
		}
		return handler;
	}

	/**
	 * Traite les messages du thread de l'interface jusqu'à l'arrivée du message de ce numéro ou l'expiration du
	 * délai.
	 * 
	 * @param timeoutMs délai en millisecondes, 0 pour attendre sans limite
	 * @param id numéro du message attendu
	 * @return vrai si le message est arrivé
	 */
	public static boolean waitFor(int timeoutMs, final int id)
	{
		final Handler gestionnaire = getHandler();
		Timer minuteur = null;
		if (timeoutMs > 0)
		{
			// le délai se compte en temps réel : un message différé suivrait l'horloge de la boucle
			minuteur = new Timer(true);
			// Uses a daemon timer thread, so a pending timeout does not keep the process alive.
			// After timeoutMs it posts -id to the same handler.
			minuteur.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					Message.obtain(gestionnaire, -id).sendToTarget();
				}
			}, timeoutMs);
		}
		boolean arrive = false;
		try
		{
			MessageQueue file = Looper.myQueue();
			// Both sets are checked before each dispatch, and remove consumes the entry. When both
			// are present, arrival wins because it is tested first.
			while (!(arrive = recus.remove(id)) && !expirees.remove(id))
			{
				// Pulls the next due message from the calling thread's queue and hands it to that
				// message's own handler, as Looper.loop does; the call blocks until a message is
				// due.
				Message message = (Message) getProchainMessage().invoke(file);
				if (message == null)
					break; // la boucle de messages est arrêtée
				message.getTarget().dispatchMessage(message);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		finally
		{
			if (minuteur != null)
				minuteur.cancel();
			// Runs on every exit, including a reflection failure. The timer is cancelled, any
			// queued timeout for this id is removed and any recorded expiration cleared, so
			// nothing from this wait is left behind.
			gestionnaire.removeMessages(-id);
			expirees.remove(id);
		}
		return arrive;
	}

	// MessageQueue.next() : le prochain message de la file, en attendant qu'il arrive
	private static synchronized Method getProchainMessage() throws NoSuchMethodException
	{
		if (prochainMessage == null)
		{
			prochainMessage = MessageQueue.class.getDeclaredMethod("next");
			prochainMessage.setAccessible(true);
		}
		return prochainMessage;
	}
}
