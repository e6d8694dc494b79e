/*
 * FrameworkException for the contacts service. The one-argument constructor leaves the details
 * empty; the two-argument one carries them.
 */
package fr.pcsoft.wdjava.framework.contact;

import fr.pcsoft.wdjava.framework.exception.FrameworkException;

/**
 * Erreur d'accès aux contacts de l'appareil, avec son détail.
 */
public class ContactException extends FrameworkException
{
	public ContactException(String message)
	{
		super(message);
	}

	public ContactException(String message, String details)
	{
		super(message, details);
	}
}
