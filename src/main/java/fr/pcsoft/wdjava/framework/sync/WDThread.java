/*
 * Runs a named worker thread whose body is supplied by executer() and tracks what it must undo
 * when it ends. run() releases every semaphore acquisition still recorded, then hands removal from
 * ThreadManager either to itself or to a terminate() in progress. The fini and arretEnCours flags,
 * guarded by etatFin, make exactly one of the two do the removal. Suspension only takes effect
 * when the thread itself asks for its context registry, where it waits on verrouSuspension until
 * resumeThread().
 */
package fr.pcsoft.wdjava.framework.sync;

import fr.pcsoft.wdjava.framework.contexte.ContextRegistry;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread nommé du code : il a ses propres contextes d'exécution, un verrou sur lequel il attend les signaux, et
 * rend en finissant les sémaphores qu'il tient encore, puis se retire du {@link ThreadManager}.
 */
public abstract class WDThread extends Thread
{
	public static int flowState;

	/**
	 * One registry per thread. terminate() treats entry 0 as the thread's WDContexte.
	 */
	private final ContextRegistry registreContextes = new ContextRegistry();

	/**
	 * Only handed out through getLock(); this class never waits or notifies on it itself.
	 */
	private final Object verrou = new Object();

	/**
	 * Guards suspension changes of statut and is the monitor attendreReprise() waits on.
	 */
	private final Object verrouSuspension = new Object();

	/**
	 * Etat du thread : {@link #EN_EXECUTION} ou {@link #SUSPENDU}.
	 */
	static final int EN_EXECUTION = 1;

	private static final int SUSPENDU = 2;

	/**
	 * Volatile so getStatus() from another thread sees the latest value without taking
	 * verrouSuspension.
	 */
	private volatile int statut;

	// priorité donnée par le code : négative basse, nulle normale, positive haute
	private int priorite;

	private ThreadRegistry registre;

	// une entrée par acquisition non relâchée
	private final List<CountingSemaphore> semaphores = new ArrayList<CountingSemaphore>();

	// protège fini et arretEnCours
	private final Object etatFin = new Object();

	/**
	 * Handshake with arretEnCours: run() sets fini, terminate() sets and clears arretEnCours, and
	 * each reads the other's flag under etatFin to decide which one removes the thread.
	 */
	private boolean fini;

	private boolean arretEnCours;

	protected WDThread(String nom)
	{
		super(nom);
	}

	/**
	 * Code exécuté par le thread.
	 */
	protected abstract void executer();

	@Override
	public final void run()
	{
		try
		{
			executer();
		}
		finally
		{
			// Runs in the finally block, so acquisitions are released even when executer() throws.
			libererSemaphores();
			boolean retirer;
			// Trace: if terminate() is still between its two etatFin blocks, retirer is false and
			// terminate() sees fini true and removes the thread; if terminate() already cleared
			// arretEnCours, this side removes it.
			synchronized (etatFin)
			{
				fini = true;
				retirer = !arretEnCours;
			}
			// pendant un terminate(), c'est lui qui retire le thread : il peut attendre ce thread en tenant le verrou
			// de ThreadManager
			if (retirer)
				ThreadManager.removeThread(this);
		}
	}

	/**
	 * @return le nom du thread, donné à sa création.
	 */
	public String getThreadName()
	{
		return getName();
	}

	/**
	 * @return le verrou sur lequel le thread attend les signaux qui lui sont envoyés.
	 */
	public Object getLock()
	{
		return verrou;
	}

	/**
	 * Unlike resumeThread(), this neither takes verrouSuspension nor notifies, so it does not wake
	 * a thread already waiting in attendreReprise().
	 */
	public void setStatus(int statut)
	{
		this.statut = statut;
	}

	public int getStatus()
	{
		return statut;
	}

	/**
	 * Démarre le thread créé par {@link ThreadManager#startThread}.
	 */
	public void launch()
	{
		start();
	}

	public synchronized int getThreadPriority()
	{
		return priorite;
	}

	public synchronized void setThreadPriority(int priorite)
	{
		this.priorite = priorite;
		// Example: -3 gives MIN_PRIORITY, 0 gives NORM_PRIORITY, 5 gives MAX_PRIORITY; the exact
		// value stays in priorite for getThreadPriority().
		setPriority(priorite < 0 ? MIN_PRIORITY : (priorite > 0 ? MAX_PRIORITY : NORM_PRIORITY));
	}

	/**
	 * Suspend le thread : il s'arrête la prochaine fois qu'il demande son contexte d'exécution (à l'entrée d'une
	 * fonction ou d'une procédure), jusqu'à {@link #resumeThread()}.
	 */
	public void suspendThread()
	{
		synchronized (verrouSuspension)
		{
			statut = SUSPENDU;
		}
	}

	public void resumeThread()
	{
		synchronized (verrouSuspension)
		{
			statut = EN_EXECUTION;
			// Wakes the thread blocked in attendreReprise(); notifyAll covers more than one
			// waiter.
			verrouSuspension.notifyAll();
		}
	}

	// appelé par le thread lui-même : il attend tant qu'il est suspendu
	private void attendreReprise()
	{
		synchronized (verrouSuspension)
		{
			// A loop rather than a single wait, so a spurious wakeup while still suspended waits
			// again.
			while (statut == SUSPENDU)
			{
				try
				{
					verrouSuspension.wait();
				}
				catch (InterruptedException e)
				{
					// Restores the interrupt flag and leaves even though statut may still be
					// SUSPENDU.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/**
	 * @return les contextes d'exécution propres à ce thread.
	 */
	public ContextRegistry getContextRegistry()
	{
		// Only the thread itself can block here; other threads get the registry at once.
		if (Thread.currentThread() == this)
			attendreReprise();
		return registreContextes;
	}

	/**
	 * @return l'objet auprès duquel le thread est inscrit, ou null.
	 */
	public synchronized ThreadRegistry getRegistry()
	{
		return registre;
	}

	public synchronized void setRegistry(ThreadRegistry registre)
	{
		this.registre = registre;
	}

	/**
	 * Note une acquisition du sémaphore par ce thread.
	 */
	public void addSemaphore(CountingSemaphore semaphore)
	{
		synchronized (semaphores)
		{
			semaphores.add(semaphore);
		}
	}

	/**
	 * Note qu'une acquisition du sémaphore par ce thread est relâchée.
	 */
	public void removeSemaphore(CountingSemaphore semaphore)
	{
		synchronized (semaphores)
		{
			semaphores.remove(semaphore);
		}
	}

	// relâche les acquisitions que le thread n'a pas relâchées lui-même
	private void libererSemaphores()
	{
		CountingSemaphore[] tenus;
		synchronized (semaphores)
		{
			// Snapshot and clear under the lock, then release outside it, so no release runs while
			// the list is locked.
			tenus = semaphores.toArray(new CountingSemaphore[semaphores.size()]);
			semaphores.clear();
		}
		for (int i = 0; i < tenus.length; i++)
		{
			try
			{
				// One release per entry: a semaphore acquired twice and never released has two
				// entries and gets two release(1) calls.
				tenus[i].release(1);
			}
			catch (IllegalArgumentException e)
			{
				// sémaphore déjà relâché par un autre thread ou fermé
			}
		}
	}

	/**
	 * Arrête le thread : il s'arrête à la fin de la fonction qu'il exécute, ou tout de suite s'il n'en exécute pas.
	 * 
	 * @param timeout attente maximale de l'arrêt en millisecondes, négative pour attendre la fin du thread
	 */
	public void terminate(int timeout)
	{
		synchronized (etatFin)
		{
			if (fini)
				return;
			arretEnCours = true;
		}
		// un thread suspendu ne pourrait pas finir
		resumeThread();
		// If demanderArretThread reports no stop, there is no join and removal is left to run()
		// when the thread ends.
		boolean arrete = ((WDContexte) registreContextes.get(0)).demanderArretThread(timeout, this);
		if (arrete && timeout < 0)
		{
			try
			{
				// Only with a negative timeout and a confirmed stop does the caller block until
				// the thread has died.
				join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		boolean retirer;
		synchronized (etatFin)
		{
			// Clearing the flag and reading fini in one block closes the race with run():
			// whichever side sees the other's flag set removes the thread.
			arretEnCours = false;
			retirer = fini;
		}
		// si le thread tourne encore, il se retirera lui-même en finissant
		if (retirer)
			ThreadManager.removeThread(this);
	}

	/**
	 * Libère ce que tient le thread une fois retiré du {@link ThreadManager}.
	 */
	public void dispose()
	{
		// Forgets the recorded acquisitions without releasing them.
		setRegistry(null);
		synchronized (semaphores)
		{
			semaphores.clear();
		}
	}
}
