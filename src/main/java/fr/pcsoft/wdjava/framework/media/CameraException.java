/*
 * Checked exception that carries a message plus a detail string. The one-argument constructor sets
 * the detail to an empty string.
 */
package fr.pcsoft.wdjava.framework.media;

/**
 * Erreur de la caméra, de la capture ou de la lecture d'un code-barres, avec son détail.
 */
public class CameraException extends Exception
{
	private final String details;

	public CameraException(String message)
	{
		this(message, "");
	}

	public CameraException(String message, String details)
	{
		super(message);
		this.details = details;
	}

	public String getDetails()
	{
		return details;
	}
}
