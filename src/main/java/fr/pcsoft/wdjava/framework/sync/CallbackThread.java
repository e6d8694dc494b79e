/*
 * Runs one procedure on its own thread and sends its failures to GestionnaireErreur instead of
 * letting them escape the thread.
 */
package fr.pcsoft.wdjava.framework.sync;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

import java.lang.reflect.InvocationTargetException;

/**
 * Thread qui exécute une procédure du code avec ses paramètres.
 */
class CallbackThread extends WDThread
{
	private final WDCallback procedure;

	private final WDObjet[] parametres;

	CallbackThread(String nom, WDCallback procedure, WDObjet[] parametres)
	{
		super(nom);
		this.procedure = procedure;
		this.parametres = parametres;
	}

	@Override
	protected void executer()
	{
		try
		{
			// les paramètres optionnels non passés reçoivent une valeur absente
			procedure.executerProcedureCallback(parametres, true);
		}
		catch (InvocationTargetException e)
		{
			// InvocationTargetException wraps what the procedure threw; the cause is unwrapped so
			// the error handler sees the procedure's own exception.
			Throwable cause = e.getTargetException();
			// un arrêt demandé (terminate) n'est pas une erreur
			if (!(cause instanceof ThreadDeath))
				GestionnaireErreur.traiterErreur(cause);
		}
		catch (Exception e)
		{
			GestionnaireErreur.traiterErreur(e);
		}
	}
}
