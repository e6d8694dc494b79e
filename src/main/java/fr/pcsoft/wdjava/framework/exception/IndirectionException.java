/*
 * Carries only its message; ChampByNameException extends it and so is unchecked as well.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Echec de la résolution d'un objet désigné par son nom (indirection) : objet introuvable ou d'un autre type.
 * Non vérifiée : WDObjetFinder restreint la clause throws de getChampByName à ChampByNameException tout en appelant
 * la méthode héritée.
 */
public class IndirectionException extends RuntimeException
{
	public IndirectionException(String message)
	{
		super(message);
	}
}
