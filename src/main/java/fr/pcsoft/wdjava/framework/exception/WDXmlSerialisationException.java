/*
 * Unchecked exception for XML serialisation errors. The two-argument form appends an optional
 * system detail on its own line.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Erreur de sérialisation ou de désérialisation XML d'une valeur, signalée à l'appelant (non vérifiée, comme
 * WDException : une désérialisation qui la déclare peut la laisser passer).
 */
public class WDXmlSerialisationException extends RuntimeException
{
	public WDXmlSerialisationException(String message)
	{
		super(message);
	}

	/**
	 * @param message message de l'erreur
	 * @param detail détail de l'erreur (message système), ajouté à la ligne suivante
	 */
	public WDXmlSerialisationException(String message, String detail)
	{
		// With message Bad tag and detail EOF, the text is Bad tag, a newline, then EOF. A null
		// detail leaves the message unchanged.
		super(detail != null ? message + "\n" + detail : message);
	}
}
