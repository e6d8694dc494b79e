/*
 * Unchecked, like its parent; it only narrows the kind of indirection failure.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Echec de la recherche d'un champ par son nom.
 */
public class ChampByNameException extends IndirectionException
{
	public ChampByNameException(String message)
	{
		super(message);
	}
}
