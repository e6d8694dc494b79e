package fr.pcsoft.wdjava.framework.geo;

import android.location.Location;

import fr.pcsoft.wdjava.conversion.ValueConverter;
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
		dateMesure.setTimeInMillis(location.getTime());
	}

	public Double getLatitude()
	{
		return latitude;
	}

	public Double getLongitude()
	{
		return longitude;
	}

	public Double getAltitude()
	{
		return altitude;
	}

	public Calendar getDateMesure()
	{
		return dateMesure;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public void setAltitude(double altitude)
	{
		this.altitude = altitude;
	}

	/**
	 * @param sDate date de la mesure en millisecondes depuis le 1er janvier 1970, telle que l'écrit getDateMesure
	 */
	public void setDateMesure(String sDate)
	{
		dateMesure.setTimeInMillis(ValueConverter.parseLong(sDate));
	}

	@Override
	public String getNomType()
	{
		return DINO_GEO_POSITION;
	}

	@Override
	public String[] getTabProprieteDINO()
	{
		return TAB_PROP_GEO_POSITION;
	}
}
