/*
 * Sensor failure carrying an int code: the Android type of the sensor involved, or 0 when a named
 * procedure is not found.
 */
package fr.pcsoft.wdjava.framework.sensor;

import fr.pcsoft.wdjava.framework.exception.FrameworkException;

/**
 * Erreur des capteurs : son code est le type Android du capteur en cause, 0 pour une procédure inconnue.
 */
public class SensorException extends FrameworkException
{
	private final int code;

	public SensorException(String message, int code)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
