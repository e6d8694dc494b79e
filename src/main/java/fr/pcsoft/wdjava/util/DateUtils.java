/*
 * Creates calendars for the program's dates and times.
 */
package fr.pcsoft.wdjava.util;

import java.util.GregorianCalendar;

/**
 * Calendrier des dates et heures du programme.
 */
public class DateUtils
{
	/**
	 * @return un calendrier grégorien sur le fuseau et la langue de l'appareil.
	 */
	public static GregorianCalendar createCalendar()
	{
		// A new instance each call, set to the current moment, so callers may change it freely.
		return new GregorianCalendar();
	}
}
