/*
 * Adds no state; only its type sets reading errors apart from other XML serialisation errors.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Erreur de relecture XML d'une instance de classe.
 */
public class WDDeserialisationException extends WDXmlSerialisationException
{
	public WDDeserialisationException(String message)
	{
		super(message);
	}
}
