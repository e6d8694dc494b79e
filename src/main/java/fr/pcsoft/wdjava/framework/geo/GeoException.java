/*
 * Framework exception for failures of the geolocation service, carrying only a message.
 */
package fr.pcsoft.wdjava.framework.geo;

import fr.pcsoft.wdjava.framework.exception.FrameworkException;

/**
 * Erreur du service de géolocalisation.
 */
public class GeoException extends FrameworkException
{
	public GeoException(String message)
	{
		super(message);
	}
}
