/*
 * Declares one global procedure in the generated shape, bracketed by initExecProcGlobale and
 * finExecProcGlobale.
 */
package com.fendenex.android_explorer.wdgen;

import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDCollProcAndroid;

/**
 * A collection of procedures of the project as the code generator writes it, with one global procedure whose Java
 * code reads a control's view and the current activity.
 */
public class GWDCPCOL_Outils extends WDCollProcAndroid
{
	/**
	 * @return the view of the control of that name, the current activity and the depth of the call stack while the
	 *         procedure runs
	 */
	public static Object[] fWD_vueEtActivite(String nom)
	{
		initExecProcGlobale("VueEtActivite");
		try
		{
			// All three values are read between the two calls, while the procedure is on the call
			// stack.
			return new Object[] { getView(nom), getActiviteEnCours(), WDAppelContexte.getContexte().getTaillePileAppel() };
		}
		finally
		{
			// In finally so the procedure's exit is recorded even when getView throws.
			finExecProcGlobale();
		}
	}
}
