/*
 * Checked exception through which the XML reader reports unreadable documents, bad positions and
 * missing mandatory nodes, with an optional cause.
 */
package fr.pcsoft.wdjava.framework.reader;

/**
 * Erreur de lecture d'un document XML : document illisible, position invalide, attribut obligatoire absent.
 */
public class XmlReaderException extends Exception
{
	public XmlReaderException(String message)
	{
		super(message);
	}

	public XmlReaderException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
