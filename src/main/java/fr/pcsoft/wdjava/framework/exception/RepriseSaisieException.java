/*
 * An ErreurFocus that carries the field whose input resumes.
 */
package fr.pcsoft.wdjava.framework.exception;

import fr.pcsoft.wdjava.framework.ihm.ControleIHM;
import fr.pcsoft.wdjava.framework.ihm.IChamp;

/**
 * Reprise de saisie : interrompt le traitement en cours ; le gestionnaire d'erreurs redonne alors le focus au champ.
 */
public class RepriseSaisieException extends ErreurFocus
{
	public RepriseSaisieException(IChamp p_champ)
	{
		// Only a field that is a ControleIHM is kept; any other IChamp, or null, reaches
		// ErreurFocus as null.
		super(p_champ instanceof ControleIHM ? (ControleIHM) p_champ : null);
	}
}
