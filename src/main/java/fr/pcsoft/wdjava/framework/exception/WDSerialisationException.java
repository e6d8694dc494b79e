/*
 * Unchecked error raised when reading an array back from XML fails; it carries only its message.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Erreur de relecture XML d'un tableau.
 */
public class WDSerialisationException extends WDXmlSerialisationException
{
	public WDSerialisationException(String message)
	{
		super(message);
	}
}
