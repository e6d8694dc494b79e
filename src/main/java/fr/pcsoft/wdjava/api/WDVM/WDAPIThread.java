/*
 * Exposes thread and synchronization calls as static methods that delegate to ThreadManager: named
 * critical sections, counting semaphores, signals and WDThread control. Most methods look objects
 * up by name in ThreadManager, so the name given at creation is what later calls, possibly on
 * other threads, must pass. Exceptions raised by ThreadManager or the lock objects are turned into
 * errors through WDAPIJava.throwErrorWithContext, with message identifiers taken from the strings
 * table. Caller timeouts are multiplied by 10 before reaching ThreadManager or Thread.sleep.
 */
package fr.pcsoft.wdjava.api.WDVM;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.sync.CountingSemaphore;
import fr.pcsoft.wdjava.framework.sync.StrictSemaphore;
import fr.pcsoft.wdjava.framework.sync.SignalLock;
import fr.pcsoft.wdjava.framework.sync.ThreadManager;
import fr.pcsoft.wdjava.framework.sync.WDThread;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDAPIThread
{
	/**
	 * Table built once at class load by running each toChars result through decode; entries are
	 * passed to WDMSG as message identifiers or arguments, and entry 5 doubles as the default
	 * critical-section name.
	 */
	private static String[] strings = new String[] {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")) };

	public static void sectionCritiqueDebut()
	{
		sectionCritiqueDebut( strings[5] );
	}

	/**
	 * Looks up the StrictSemaphore for this name with the flag true and blocks on acquire(-1); an
	 * interrupt is swallowed and the method returns silently.
	 */
	public static void sectionCritiqueDebut( String nomSection )
	{
		StrictSemaphore verrou = ThreadManager.findStrictSemaphore( nomSection, true );
		try
		{
			verrou.acquire( -1 );
		}
		catch( InterruptedException e )
		{}
	}

	public static void sectionCritiqueFin()
	{
		sectionCritiqueFin( strings[5] );
	}

	public static void sectionCritiqueFin( String nomSection )
	{
		// The lookup flag is true only for the default section name; for any other name the lookup
		// may return null, which is then reported as an error.
		StrictSemaphore verrou = ThreadManager.findStrictSemaphore( nomSection, nomSection.equals( strings[5] ) );
		if( verrou == null )
		{
			WDAPIJava.throwErrorWithContext( WDMSG.getMessageWithArg( strings[6], nomSection ), "", WDMSG.getMessage( strings[7] ) );
		}
		try
		{
			// An IllegalStateException from release is reported with the same context message as a
			// missing section.
			verrou.release( 1 );
		}
		catch( IllegalStateException e )
		{
			WDAPIJava.throwErrorWithContext( e.getMessage(), "", WDMSG.getMessage( strings[7] ) );
		}
	}

	public static void semaphoreCree( String nom )
	{
		semaphoreCree( nom, 1, 0 );
	}

	public static void semaphoreCree( String nom, int nbSlot )
	{
		semaphoreCree( nom, nbSlot, 0 );
	}

	/**
	 * Registers a counting semaphore; the shorter overloads default to 1 slot and fifo 0. An
	 * IllegalArgumentException from createSemaphore becomes an error tagged with strings[2].
	 */
	public static void semaphoreCree( String nom, int nbSlot, int fifo )
	{
		try
		{
			ThreadManager.createSemaphore( nom, nbSlot, fifo );
		}
		catch( IllegalArgumentException e )
		{
			WDAPIJava.throwErrorWithContext( e.getMessage(), "", WDMSG.getMessage( strings[2] ) );
		}
	}

	public static WDBooleen semaphoreDebut( final String nom )
	{
		return semaphoreDebut( nom, -1 );
	}

	public static WDBooleen semaphoreDebut( final String nom, int temps )
	{
		boolean result = false;
		CountingSemaphore s = ThreadManager.findSemaphore( nom, true );
		// Scaled by 10 like threadPause, so temps 50 becomes 500, and the default -1 reaches
		// acquire as -10.
		temps *= 10;
		try
		{
			// Returns the outcome of acquire; if the wait is interrupted the result stays false.
			result = s.acquire( temps );
		}
		catch( InterruptedException e )
		{}
		return new WDBooleen( result );
	}

	public static void semaphoreDetruit( final String nom )
	{
		ThreadManager.destroySemaphore( nom );
	}

	public static WDEntier semaphoreFin( final String nom )
	{
		return semaphoreFin( nom, 1 );
	}

	public static WDEntier semaphoreFin( final String nom, int nbSlot )
	{
		int result = 0;
		CountingSemaphore s = ThreadManager.findSemaphore( nom, true );
		try
		{
			// Returns the value from release, or 0 when release rejects nbSlot with
			// IllegalArgumentException and the error is raised.
			result = s.release( nbSlot );
		}
		catch( IllegalArgumentException e )
		{
			WDAPIJava.throwErrorWithContext( e.getMessage(), "", WDMSG.getMessage( strings[12] ) );
		}
		return new WDEntier( result );
	}

	public static WDEntier signalAttend( final String nom )
	{
		return signalAttend( nom, -1 );
	}

	public static WDEntier signalAttend( final String nom, int temps )
	{
		// Latch lookup with the second flag true and the third false; the boolean outcome of await
		// is wrapped in a WDEntier.
		SignalLock signal = ThreadManager.findLatch( nom, true, false );
		temps *= 10;
		boolean resultat = false;
		try
		{
			resultat = signal.await( temps );
		}
		catch( InterruptedException e )
		{}
		return new WDEntier( resultat );
	}

	public static void signalCree( String nom )
	{
		signalCree( nom, 0, 1 );
	}

	public static void signalCree( String nom, int resetManuel )
	{
		signalCree( nom, resetManuel, 1 );
	}

	/**
	 * Overloads default resetManuel to 0 and etatInitial to 1; an IllegalArgumentException from
	 * createLatch becomes an error tagged with strings[14].
	 */
	public static void signalCree( String nom, int resetManuel, int etatInitial )
	{
		boolean resetMan = resetManuel != 1;
		boolean etatIni = etatInitial == 0;
		try
		{
			ThreadManager.createLatch( nom, resetMan, etatIni );
		}
		catch( IllegalArgumentException e )
		{
			WDAPIJava.throwErrorWithContext( e.getMessage(), "", WDMSG.getMessage( strings[14] ) );
		}
	}

	public static void signalDetruit( String nom )
	{
		ThreadManager.destroyLatch( nom );
	}

	public static void signalModifie( String nom )
	{
		signalModifie( nom, 0 );
	}

	public static void signalModifie( String nom, int etat )
	{
		// The third lookup flag is true only when etat is 0, which is also the one-argument
		// default; etat is then passed unchanged to signal.
		ThreadManager.findLatch( nom, true, etat == 0 ).signal( etat );
	}

	public static WDBooleen threadArrete( String nom )
	{
		return threadArrete( nom, -1 );
	}

	public static WDBooleen threadArrete( String nom, int timeout )
	{
		if( nom.equals( "" ) )
		{
			// Nom vide : on termine l'application
			WDProjet.getInstance().terminerApplication();
		}
		// An unknown name is ignored, the timeout goes to terminate without scaling, and the
		// method returns true in every case.
		WDThread t = ThreadManager.findThread( nom );
		if( t != null )
		{
			t.terminate( timeout );
		}
		return new WDBooleen( true );
	}

	public static WDBooleen threadAttend( String nom )
	{
		return threadAttend( nom, -1 );
	}

	public static WDBooleen threadAttend( String nom, int temps )
	{
		WDBooleen result;
		// Only -1 is accepted as a negative timeout: -5 raises an error, while -1 reaches
		// joinThread as -10.
		if( temps < 0 && temps != -1 )
		{
			WDAPIJava.throwErrorWithContext( WDMSG.getFormattedMessage( strings[1] ), "", WDMSG.getMessage( strings[15] ) );
		}
		// A thread cannot wait for itself, so a name matching the current thread is rejected.
		if( ThreadManager.matchesCurrentThread( nom ) )
		{
			WDAPIJava.throwErrorWithContext( WDMSG.getFormattedMessage( strings[11] ), "", WDMSG.getMessage( strings[15] ) );
		}
		WDThread t = ThreadManager.findThread( nom );
		if( t != null )
		{
			try
			{
				result = new WDBooleen( ThreadManager.joinThread( t, temps * 10 ) );
			}
			catch( InterruptedException e )
			{
				result = new WDBooleen( false );
			}
		}
		else
		{
			// A name with no registered thread yields true, the same as a completed wait.
			result = new WDBooleen( true );
		}
		return result;
	}

	public static WDBooleen threadAttendSignal()
	{
		return threadAttendSignal( -1 );
	}

	public static WDBooleen threadAttendSignal( int temps )
	{
		boolean resultat = false;
		if( temps < 0 && temps != -1 )
		{
			WDAPIJava.throwErrorWithContext( WDMSG.getFormattedMessage( strings[1] ), "", WDMSG.getMessage( strings[0] ) );
		}
		try
		{
			// Blocks the current thread with the scaled timeout; an interrupt leaves the result
			// false.
			resultat = ThreadManager.waitCurrent( temps * 10 );
		}
		catch( InterruptedException e )
		{}
		return new WDBooleen( resultat );
	}

	public static WDChaine threadCourant()
	{
		Thread courant = Thread.currentThread();
		String nom;
		// Only WDThread instances report their name; the main thread and any other plain Thread
		// give "", which threadEnvoieSignal also uses to designate the main thread.
		if( courant instanceof WDThread )
		{
			nom = courant.getName();
		}
		else
		{
			nom = "";
		}
		return new WDChaine( nom );
	}

	public static void threadEnvoieSignal( String nom )
	{
		// Signalling oneself is refused before any lookup.
		if( ThreadManager.matchesCurrentThread( nom ) )
		{
			WDAPIJava.throwErrorWithContext( WDMSG.getFormattedMessage( strings[9] ), "", WDMSG.getMessage( strings[8] ) );
		}
		Object verrou = null;
		if( nom.equals( "" ) )
		{
			// Si nom == "", on désigne le thread principal
			verrou = ThreadManager.VERROU_THREAD_PRINCIPAL;
		}
		else
		{
			WDThread thread = ThreadManager.findThread( nom );
			if( thread != null )
			{
				verrou = thread.getLock();
			}
		}

		// Unknown names leave verrou null and nothing happens. notifyAll wakes every thread
		// waiting on the monitor and must run while holding it, otherwise Java throws
		// IllegalMonitorStateException.
		if( verrou != null )
		{
			synchronized( verrou )
			{
				verrou.notifyAll();
			}
		}
	}

	public static WDEntier threadEtat( String nom )
	{
		WDThread thread = ThreadManager.findThread( nom );
		// Returns -1 when no thread has this name, otherwise the value from getStatus.
		int etat = -1;
		if( thread != null )
		{
			etat = thread.getStatus();
		}
		return new WDEntier( etat );
	}

	public static void threadExecute( String nom, int threadSynchrone, IWDElement adrProc )
	{
		threadExecute( nom, threadSynchrone, adrProc, new WDObjet[] {} );
	}

	public static void threadExecute( String nom,
			int threadSynchrone,
			IWDElement adrProc,
			WDObjet[] params )
	{
		String chaineProc = adrProc.toString();
		// The procedure is resolved from the string form of adrProc together with params.length.
		WDCallback monProc = WDCallback.chercherProcedure( chaineProc, params.length );
		if( monProc == null )
		{
			WDAPIJava.throwErrorWithContext( WDMSG.getMessageWithArg( strings[17], chaineProc ), "", WDMSG.getMessage( strings[16] ) );
			if( !WDAPIVM_Commun.continueOnError )
			{
				return;
			}
		}
		// Only threadSynchrone 1 passes true to startThread; every other value passes false.
		boolean synchrone = threadSynchrone == 1;
		try
		{
			// startThread builds the thread object and launch starts it; any exception from either
			// is reported with strings[16].
			ThreadManager.startThread( nom, monProc, params, synchrone ).launch();
		}
		catch( Exception e )
		{
			WDAPIJava.throwErrorWithContext( e.getMessage(), "", WDMSG.getMessage( strings[16] ) );
		}
	}

	public static void threadMode( int mode )
	{
		// do nothing
	}

	public static void threadPause( int temps )
	{
		// Negative pauses are rejected; since Thread.sleep takes milliseconds, temps counts units
		// of 10 ms, so 25 sleeps 250 ms.
		if( temps < 0 )
		{
			WDAPIJava.throwErrorWithContext( WDMSG.getFormattedMessage( strings[4] ), "", WDMSG.getMessage( strings[3] ) );
		}
		try
		{
			Thread.sleep( temps * 10 );
		}
		catch( InterruptedException e )
		{}
	}

	public static WDEntier threadPriorite( String threadNom )
	{
		WDThread thread = ThreadManager.findThread( threadNom );
		int priorite = -1;
		if( thread != null )
		{
			priorite = thread.getThreadPriority();
		}
		return new WDEntier( priorite );
	}

	/**
	 * Returns the previous priority before applying the new one, or -1 with nothing changed when
	 * the name is unknown.
	 */
	public static WDEntier threadPriorite( String threadNom, int priorite )
	{
		int ancienne = -1;
		WDThread thread = ThreadManager.findThread( threadNom );
		if( thread != null )
		{
			ancienne = thread.getThreadPriority();
			thread.setThreadPriority( priorite );
		}
		return new WDEntier( ancienne );
	}

	public static void threadReprend( String nom )
	{
		// Resuming and suspending both refuse the current thread, sharing the error message
		// strings[11].
		if( ThreadManager.matchesCurrentThread( nom ) )
		{
			WDAPIJava.throwErrorWithContext( WDMSG.getFormattedMessage( strings[11] ), "", WDMSG.getMessage( strings[13] ) );
		}
		WDThread thread = ThreadManager.findThread( nom );
		if( thread != null )
		{
			thread.resumeThread();
		}
	}

	public static void threadSuspend( String nom )
	{
		if( ThreadManager.matchesCurrentThread( nom ) )
		{
			WDAPIJava.throwErrorWithContext( WDMSG.getFormattedMessage( strings[11] ), "", WDMSG.getMessage( strings[10] ) );
		}
		WDThread thread = ThreadManager.findThread( nom );
		if( thread != null )
		{
			thread.suspendThread();
		}
	}

	/**
	 * Rewrites carInit in place, XOR-ing each char with one of five key chars picked by i % 5
	 * (index 7 uses the third, '_'), then interns the result so equal entries share one String.
	 */
	private static String decode( char[] carInit )
	{
		for( int i = 0, length = carInit.length; length > i; i++ )
		{
			switch( i % 5 )
			{
				case 0:
					carInit[i] ^= '&';
					break;
				case 1:
					carInit[i] ^= 'u';
					break;
				case 2:
					carInit[i] ^= '_';
					break;
				case 3:
					carInit[i] ^= 'N';
					break;
				default:
					carInit[i] ^= 'l';
					break;
			}
		}
		return new String( carInit ).intern();
	}

	/**
	 * Copies the string into a char array for decode; a one-char input is first XOR-ed with 'l',
	 * so with decode's index-0 key '&' it is XOR-ed twice.
	 */
	private static char[] toChars( String chaine )
	{
		char[] result = chaine.toCharArray();
		if( result.length == 1 )
		{
			result[0] ^= 'l';
		}
		return result;
	}
}
