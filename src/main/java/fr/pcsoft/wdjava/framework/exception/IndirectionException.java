package fr.pcsoft.wdjava.framework.exception;

/**
 * Echec de la résolution d'un objet désigné par son nom (indirection) : objet introuvable ou d'un autre type.
 */
public class IndirectionException extends Exception
{
	public IndirectionException(String message)
	{
		super(message);
	}
}
