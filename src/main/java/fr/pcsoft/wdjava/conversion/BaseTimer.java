/*
 * Base for the program's timers; subclasses supply start and stop. execute runs the timer's
 * procedure with no arguments and publishes the timer id in TimerManager.currentId for the
 * duration of the call. Any failure of the procedure goes to GestionnaireErreur.
 */
package fr.pcsoft.wdjava.conversion;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

import java.lang.reflect.InvocationTargetException;

/**
 * Timer du programme : son identifiant, la procédure qu'il appelle et la fenêtre qui l'a lancé.
 */
public abstract class BaseTimer
{
	private final int id;

	protected WDAbstractFenetre fenetre;

	/**
	 * @param id identifiant du timer
	 * @param periode période en centièmes de seconde
	 * @param procedure procédure appelée à chaque échéance
	 * @param fenetre fenêtre qui a lancé le timer
	 */
	public BaseTimer(int id, int periode, WDCallback procedure, WDAbstractFenetre fenetre)
	{
		this.id = id;
		this.fenetre = fenetre;
	}

	public abstract void start();

	public abstract void stop();

	public int getId()
	{
		return id;
	}

	public void release()
	{
		// Drops the window reference, so a released timer no longer keeps its window reachable.
		fenetre = null;
	}

	/**
	 * Appelle la procédure du timer ; pendant l'appel, {@link TimerManager#getCurrentId()} donne l'identifiant de ce
	 * timer. Une erreur de la procédure est traitée comme toute erreur du programme.
	 */
	protected void execute(WDCallback procedure)
	{
		TimerManager.currentId = id;
		try
		{
			procedure.executerProcedureCallback(new WDObjet[0], true);
		}
		catch (InvocationTargetException e)
		{
			// Unwrapped, so the error handler receives the procedure's own exception rather than
			// the reflection wrapper.
			GestionnaireErreur.traiterErreur(e.getTargetException());
		}
		catch (Exception e)
		{
			GestionnaireErreur.traiterErreur(e);
		}
		finally
		{
			// Reset even when the procedure fails, so code running outside a timer callback always
			// reads -1.
			TimerManager.currentId = -1;
		}
	}
}
