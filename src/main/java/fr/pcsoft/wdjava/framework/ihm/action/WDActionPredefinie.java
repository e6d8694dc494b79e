/*
 * Entry point for predefined actions; it always reports an error that names the action number,
 * whatever the parameters.
 */
package fr.pcsoft.wdjava.framework.ihm.action;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Actions prédéfinies de l'interface : les fenêtres de ce framework n'en déclarent aucune.
 */
public class WDActionPredefinie
{
	public static void executeActionPredefinie(int p_nAction, WDObjet[] p_tabParametres)
	{
		// The parameters are not read.
		WDAPIJava.throwError("L'action prédéfinie " + p_nAction + " n'est pas disponible");
	}
}
