/*
 * Deferred action that, when executed, reports a non-fatal error to GestionnaireErreur using the
 * context, error name and numeric id captured at construction; these final fields never change
 * afterwards.
 */
package fr.pcsoft.wdjava.api.WDVM;

import fr.pcsoft.wdjava.framework.IWDAction;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

final class ContextAction implements IWDAction
{
	final WDContexte  contexte;
	final String nomErreur;
	final int    idErreur;

	ContextAction( WDContexte pContexte, String pNomErreur, int pIdErreur )
	{
		contexte = pContexte;
		nomErreur = pNomErreur;
		idErreur = pIdErreur;
	}

	@Override
	public void execute()
	{
		GestionnaireErreur.signalerErreurNonFatale( contexte, nomErreur, idErreur );
	}
}
