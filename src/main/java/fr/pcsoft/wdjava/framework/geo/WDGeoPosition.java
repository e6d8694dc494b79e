/*
 * Holds one geographic measurement as raw doubles plus a Calendar, exposed to the language as the
 * geo-position advanced type. Getters wrap the doubles in new WDReel values, while setters take
 * plain doubles. It can be built empty, at the current time, or from an Android Location, copying
 * that location's coordinates and time.
 */
package fr.pcsoft.wdjava.framework.geo;

import android.location.Location;

import fr.pcsoft.wdjava.framework.WDReel;
import fr.pcsoft.wdjava.framework.poo.WDDino;

import java.util.Calendar;

/**
 * Type avancé (DINO) position géographique, connu sous le nom {@link WDDino#DINO_GEO_POSITION} : latitude,
 * longitude, altitude et date de la mesure.
 */
public class WDGeoPosition extends WDDino
{
	// aucune propriété de la position n'est lue ni écrite par le code qui la manipule
	private static final String[] TAB_PROP_GEO_POSITION = {};

	/**
	 * Indicateur lu par le service de géolocalisation ; reste nul.
	 */
	public static int positionFlag = 0;

	private double latitude;
	private double longitude;
	private double altitude;
	/**
	 * Set to the construction time. getDateMesure returns this same Calendar, so changes made by
	 * the caller alter the position.
	 */
	private final Calendar dateMesure = Calendar.getInstance();

	public WDGeoPosition()
	{
	}

	/**
	 * Position mesurée par Android.
	 */
	public WDGeoPosition(Location location)
	{
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		altitude = location.getAltitude();
		// Location time is in milliseconds since the epoch, the unit setTimeInMillis expects.
		dateMesure.setTimeInMillis(location.getTime());
	}

	@Override
	public String getNomType()
	{
		return DINO_GEO_POSITION;
	}

	@Override
	public String[] getTabProprieteDINO()
	{
		// The empty array means the type lists no named properties here.
		return TAB_PROP_GEO_POSITION;
	}

	public WDReel getLatitude()
	{
		// Each call builds a new WDReel from the primitive field, so changing the returned object
		// leaves the position unchanged.
		return new WDReel(latitude);
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public WDReel getLongitude()
	{
		return new WDReel(longitude);
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public WDReel getAltitude()
	{
		return new WDReel(altitude);
	}

	public void setAltitude(double altitude)
	{
		this.altitude = altitude;
	}

	public Calendar getDateMesure()
	{
		return dateMesure;
	}

	/**
	 * @param date la date de la mesure en millisecondes depuis le 1er janvier 1970, telle que la caméra la garde
	 */
	public void setDateMesure(String date)
	{
		// A non-numeric string makes Long.parseLong throw NumberFormatException, leaving the date
		// unchanged.
		dateMesure.setTimeInMillis(Long.parseLong(date));
	}
}
