/*
 * Declares the remote call that returns an HF engine.
 */
package fr.pcsoft.wdjava.rmi;

import fr.pcsoft.wdjava.api.WDHF.HFEngine;
import fr.pcsoft.wdjava.framework.exception.HFException;

/**
 * Serveur distant (RMI) qui fournit un moteur HF.
 */
public interface IWDServeurRMI
{
	HFEngine getHF() throws HFException;
}
