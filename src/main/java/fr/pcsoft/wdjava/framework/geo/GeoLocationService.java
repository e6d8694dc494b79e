package fr.pcsoft.wdjava.framework.geo;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import fr.pcsoft.wdandroid.intent.DialogWaiter;
import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The Class GeoLocationService.
 */
public class GeoLocationService implements LocationListener
{
	/**
	 * Encoded string table.
	 */
	static String[] strings = { decodeChars( stringToChars( "" ) ), decodeChars( stringToChars( "" ) ),
			decodeChars( stringToChars( "" ) ),
			decodeChars( stringToChars( "" ) ),
			decodeChars( stringToChars( "" ) ), decodeChars( stringToChars( "" ) ),
			decodeChars( stringToChars( "" ) ), decodeChars( stringToChars( "" ) ),
			decodeChars( stringToChars( "" ) ), decodeChars( stringToChars( "" ) ),
			decodeChars( stringToChars( "" ) ),
			decodeChars( stringToChars( "" ) ), decodeChars( stringToChars( "" ) ) };

	/**
	 * The individual instance of the GPS service.
	 */
	private static GeoLocationService geoLocationService = null;

	private static int proximityIdCounter = 1;

	/**
	 * The GPS data provider type.
	 */
	private String gpsProvider = "";

	/**
	 * The android location manager.
	 */
	private LocationManager mLocM = null;

	/**
	 * The callback used to notify position updates.
	 */
	private WDCallback callbackPositionChanged = null;

	/**
	 * The callback use to notify GPS provider status changes.
	 */
	private WDCallback callbackGPSStatusChanged = null;

	/**
	 * List of proximity alert receivers.
	 */
	private LinkedList<ProximityAlertReceiver> lstProximityReceivers = null;

	/**
	 * The internal listener to feed LocationRequestTask
	 */
	private android.location.LocationListener locationListenerLastPosition = null;

	static
	{
		WDProjet.getInstance().ajouterEcouteurFermeture( new ProjectCloseListener() );
	}

	/**
	 * Internal constructor.
	 *
	 */
	private GeoLocationService()
	{
	}

	/**
	 * Decodes an encoded string.
	 */
	private static String decodeChars( char[] chars )
	{
		int length = chars.length;
		for( int i = 0; length > i; i++ )
		{
			char c = chars[i];
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 26;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char)( c ^ key );
		}
		return new String( chars ).intern();
	}

	private static char[] stringToChars( String s )
	{
		char[] chars = s.toCharArray();
		if( chars.length == 1 )
			chars[0] ^= 0x70;
		return chars;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void onLocationChanged( Location location )
	{
		if( callbackPositionChanged != null )
		{
			WDObjet[] wdParams = new WDObjet[callbackPositionChanged.getNbParametre()];
			if( wdParams.length >= 1 )
				wdParams[0] = new WDGeoPosition( location );
			try
			{
				callbackPositionChanged.executerProcedureCallback( wdParams, true );
			}
			catch( Exception e )
			{
				WDAPIJava.throwError( e.getMessage() );
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void onProviderDisabled( String provider )
	{
		notifyProviderStatus( 2 );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void onProviderEnabled( String provider )
	{
		notifyProviderStatus( 1 );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void onStatusChanged( String provider, int status, Bundle extras )
	{
		int maxDefaultStackZone = WDGeoPosition.positionFlag;
		int statusGps = 0;
		switch( status )
		{
			case LocationProvider.OUT_OF_SERVICE:
				statusGps = 3;
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				statusGps = 4;
				break;
			default:
				statusGps = 5;
		}
		if( maxDefaultStackZone != 0 )
			statusGps = 5;
		notifyProviderStatus( statusGps );
	}

	/**
	 * Notify the GPS provider status.
	 *
	 * @param statusGps
	 *        the GPS provider status
	 */
	private void notifyProviderStatus( int statusGps )
	{
		if( callbackGPSStatusChanged != null )
		{
			WDObjet[] wdParams = new WDObjet[callbackGPSStatusChanged.getNbParametre()];
			if( wdParams.length >= 1 )
				wdParams[0] = new WDEntier( statusGps );
			try
			{
				callbackGPSStatusChanged.executerProcedureCallback( wdParams, true );
			}
			catch( Exception e )
			{
				WDAPIJava.throwError( e.getMessage() );
			}
		}
	}

	/**
	 * Return the unique instance of the GPS service.
	 * 
	 * @return
	 *         the pseudo singleton instance
	 */
	public static GeoLocationService getInstance()
	{
		if( !isInstanceCreated() )
			geoLocationService = new GeoLocationService();
		return geoLocationService;
	}

	/**
	 * Test if the internal GeoLocationService instance was already created.
	 * 
	 * @return
	 *         <code>true</code> if the GeoLocationService instance was already created, else <code>false</code>
	 */
	public static final boolean isInstanceCreated()
	{
		return( geoLocationService != null );
	}

	/**
	 * Return the {@link LocationManager} and test if the GPS is enabled if required.
	 * 
	 * @param bCheckEnabled
	 *        set to <code>true</code> if you want to test if the location provider is enabled
	 * @return
	 *         the {@link LocationManager}
	 * @throws GeoException
	 *         if the location provider is disabled
	 */
	private LocationManager getLocationManager(boolean bCheckEnabled) throws GeoException
	{
		if( mLocM == null )
			mLocM = (LocationManager)ActivityHolder.getActivity().getSystemService( strings[7] );

		if( bCheckEnabled )
		{
			final String strProvider = getProviderName();
			if( !mLocM.isProviderEnabled( strProvider ) )
				throw new GeoException( WDMSG.getMessageWithArg( strings[6], strProvider ) );
		}

		return mLocM;
	}

	/**
	 * Add a proximity alert.
	 * 
	 * @param callbackPosition
	 *        the proximity alert callback
	 * @param lat
	 *        the latitude of the point of proximity
	 * @param longitude
	 *        the longitude of the point of proximity
	 * @param rayon
	 *        the radius of the point of proximity
	 * @param deltaTemps
	 *        the action duration
	 * @return
	 *         the alert identifier
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public synchronized int addProximityAlert( IWDElement callbackPosition, double lat, double longitude, double rayon, int deltaTemps ) throws GeoException
	{
		int maxDefaultStackZone = WDGeoPosition.positionFlag;
		if( rayon < 0 )
			GestionnaireErreur.leverErreur( WDMSG.getFormattedMessage( strings[12] ) );

		final WDCallback wdCallback = WDCallback.chercherProcedure( callbackPosition.toString(), -1 );
		if( wdCallback == null )
			GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( strings[2], callbackPosition.toString() ) );
		final LocationManager mLocalLocM = getLocationManager( false );
		final Context ctx = ActivityHolder.getActivity().getApplicationContext();
		final ProximityAlertReceiver receiver = new ProximityAlertReceiver( this, ctx, wdCallback );
		mLocalLocM.addProximityAlert( lat, longitude, (float)rayon, (long)Math.max( -1, deltaTemps * 10 ), ProximityAlertReceiver.getPendingIntent( receiver ) );
		ctx.registerReceiver( receiver, new IntentFilter( strings[11] ) );

		if( lstProximityReceivers == null )
			lstProximityReceivers = new LinkedList<ProximityAlertReceiver>();
		lstProximityReceivers.add( receiver );

		final int ret = receiver.getId();
		if( maxDefaultStackZone != 0 )
			++WDObjet.objetCount;
		return ret;
	}

	/**
	 * Launch a single GPS location update.
	 * 
	 * @param iTimeOut
	 *        the timeout period
	 * @param strMessage
	 *        the message used to described the search of a GPS signal
	 * @return
	 *         the available location
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public synchronized Location createWorkingCopySingleLocation( int iTimeOut, String strMessage ) throws GeoException
	{
		int maxDefaultStackZone = WDGeoPosition.positionFlag;
		if( iTimeOut <= 0 )
			GestionnaireErreur.leverErreur( WDMSG.getFormattedMessage( strings[4] ) );

		final LocationManager mLocalLocM = getLocationManager( true );

		DialogWaiter.show();
		final BlockingOperation mb = new LocationRequestTask( this, mLocalLocM );
		try
		{
			mb.runWithDialog( 1, strMessage, iTimeOut * 10 );
		}
		catch( Exception e )
		{
			throw new GeoException( e.getMessage() );
		}
		finally
		{
			mLocalLocM.removeUpdates( locationListenerLastPosition );
			locationListenerLastPosition = null;
		}

		final Location l = (Location)mb.getTag();
		if( l == null )
			throw new GeoException( WDMSG.getFormattedMessage( strings[5] ) );
		if( WDObjet.objetCount != 0 )
			WDGeoPosition.positionFlag = maxDefaultStackZone + 1;
		return l;
	}

	/**
	 * Remove the proximity alert.
	 * 
	 * @param id
	 *        the proximity alert identifier
	 */
	public synchronized void removeProximityAlert( int id )
	{
		if( lstProximityReceivers == null )
			return;

		ProximityAlertReceiver mPA = null;
		for( ProximityAlertReceiver proximityAlertReceiver : lstProximityReceivers )
		{
			mPA = proximityAlertReceiver;
			if( mPA != null && mPA.getId() == id )
				break;
			mPA = null;
		}

		if( mPA != null )
			try
			{
				mPA.unregister( ActivityHolder.getActivity().getApplicationContext(), getLocationManager( false ) );
			}
			catch( GeoException ignored )
			{
			}
			finally
			{
				lstProximityReceivers.remove( mPA );
			}
	}

	/**
	 * Select the geolocation provider that will be used.
	 * 
	 * @param iTypeProvider
	 *        the type of the geolocation provider
	 * @param iFiltre
	 *        the geolocation provider's filter
	 * @throws GeoException
	 *         if no geolocation provider is available
	 */
	public synchronized void selectProvider( int iTypeProvider, int iFiltre ) throws GeoException
	{
		int maxDefaultStackZone = WDGeoPosition.positionFlag;
		switch( iTypeProvider )
		{
			case 2:
				gpsProvider = strings[1];
				if( maxDefaultStackZone != 0 )
					gpsProvider = strings[0];
				break;
			case 4:
				final Criteria crit = new Criteria();
				accuracy:
				{
					if( ( iFiltre & 2 ) == 2 )
					{
						crit.setAccuracy( android.location.Criteria.ACCURACY_FINE );
						if( maxDefaultStackZone == 0 )
							break accuracy;
					}
					if( ( iFiltre & 1 ) == 1 )
						crit.setAccuracy( android.location.Criteria.ACCURACY_COARSE );
				}

				power:
				{
					if( ( iFiltre & 0x80 ) == 0x80 )
					{
						crit.setPowerRequirement( android.location.Criteria.POWER_HIGH );
						if( maxDefaultStackZone == 0 )
							break power;
					}
					if( ( iFiltre & 0x40 ) == 0x40 )
					{
						crit.setPowerRequirement( android.location.Criteria.POWER_MEDIUM );
						if( maxDefaultStackZone == 0 )
							break power;
					}
					if( ( iFiltre & 0x20 ) == 0x20 )
						crit.setPowerRequirement( android.location.Criteria.POWER_LOW );
				}

				crit.setAltitudeRequired( ( iFiltre & 8 ) == 8 );
				crit.setSpeedRequired( ( iFiltre & 4 ) == 4 );
				crit.setBearingRequired( ( iFiltre & 0x10 ) == 0x10 );
				gpsProvider = getLocationManager( false ).getBestProvider( crit, true );
				if( maxDefaultStackZone != 0 )
					gpsProvider = strings[0];
				break;
			default:
				gpsProvider = strings[0];
				break;
		}
	}

	/**
	 * Start monitoring of the GPS provider state (available, out of service, etc.)
	 * 
	 * @param callbackEtatGPS
	 *        the GPS provider monitoring callback
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public synchronized void startProviderMonitoring( IWDElement callbackEtatGPS ) throws GeoException
	{
		callbackGPSStatusChanged = WDCallback.chercherProcedure( callbackEtatGPS.toString(), -1 );
		if( callbackGPSStatusChanged == null )
			GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( strings[2], callbackEtatGPS.toString() ) );

		if( callbackPositionChanged == null )
		{
			DialogWaiter.show();
			getLocationManager( false ).requestLocationUpdates( getProviderName(), 60000, 100, this );
		}
	}

	/**
	 * Start the asynchronous update of the device position with the GPS.
	 * 
	 * @param callbackPositionChanged
	 *        the position asynchronous update callback
	 * @param tempsRecherchePosition
	 *        the asynchronous update ideal period (in hundredths of second)
	 * @param distanceRapprochement
	 *        the distance reduction that must be done before next update
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public synchronized void startPositionUpdates( IWDElement callbackPositionChanged, int tempsRecherchePosition, double distanceRapprochement ) throws GeoException
	{
		if( tempsRecherchePosition <= 0 )
			GestionnaireErreur.leverErreur( WDMSG.getFormattedMessage( strings[8] ) );
		if( distanceRapprochement <= 0 )
			GestionnaireErreur.leverErreur( WDMSG.getFormattedMessage( strings[9] ) );
		this.callbackPositionChanged = WDCallback.chercherProcedure( callbackPositionChanged.toString(), -1 );
		if( this.callbackPositionChanged != null )
		{
			DialogWaiter.show();
			getLocationManager( false ).requestLocationUpdates( getProviderName(), tempsRecherchePosition * 10, (float)distanceRapprochement, this );
			if( WDGeoPosition.positionFlag == 0 )
				return;
		}
		GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( strings[2], callbackPositionChanged.toString() ) );
	}

	/**
	 * Return the GPS provider name.<br>
	 * If the provider is not already set, an available location provider will be set.
	 * 
	 * @return
	 *         the GPS provider name
	 */
	public synchronized String getProviderName()
	{
		if( ( gpsProvider == null ) || gpsProvider.equals( "" ) )
		{
			try
			{
				if( getLocationManager( false ).isProviderEnabled( strings[0] ) )
				{
					gpsProvider = strings[0];
					if( WDGeoPosition.positionFlag != 0 )
						gpsProvider = strings[1];
				}
				else
					gpsProvider = strings[1];
			}
			catch( GeoException e )
			{
				Logger.log( strings[3], e );
				return strings[0];
			}
		}
		return gpsProvider;
	}

	/**
	 * Return the GPS provider current state.
	 * 
	 * @return
	 *         <code>1</code> if the GPS is enabled else <code>2</code>
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public synchronized int getProviderStatus() throws GeoException
	{
		if( getLocationManager( false ).isProviderEnabled( getProviderName() ) )
			return 1;
		return 2;
	}

	/**
	 * Return the type of the current provider.
	 * 
	 * @return
	 *         <code>1</code> if the current provider is the default provider, else <code>2</code>
	 */
	public int getProviderType()
	{
		return getProviderName().equals( strings[0] ) ? 1 : 2;
	}

	/**
	 * Test if the GPS provider supports altitude.
	 * 
	 * @return
	 *         <code>true</code> if the GPS provider is valid and supports altitude
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public boolean supportsAltitude() throws GeoException
	{
		LocationProvider mLocProv = getLocationManager( true ).getProvider( getProviderName() );
		return mLocProv == null ? false : mLocProv.supportsAltitude();
	}

	/**
	 * Test if the GPS provider supports speed.
	 * 
	 * @return
	 *         <code>true</code> if the GPS provider is valid and supports speed
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public boolean supportsSpeed() throws GeoException
	{
		LocationProvider mLocProv = getLocationManager( true ).getProvider( getProviderName() );
		return mLocProv == null ? false : mLocProv.supportsSpeed();
	}

	/**
	 * Test if the GPS provider supports bearing.
	 * 
	 * @return
	 *         <code>true</code> if the GPS provider is valid and supports bearing
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public boolean supportsBearing() throws GeoException
	{
		LocationProvider mLocProv = getLocationManager( true ).getProvider( getProviderName() );
		return mLocProv == null ? false : mLocProv.supportsBearing();
	}

	/**
	 * Return the GPS Accuracy.
	 * 
	 * @return
	 *         <code>0</code> if there is no provider, <code>1</code> if the accuracy is rough and <code>2</code> if the accuracy is exact
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public int getAccuracy() throws GeoException
	{
		LocationProvider mLocProv = getLocationManager( true ).getProvider( getProviderName() );
		if( mLocProv == null )
			return 0;
		return mLocProv.getAccuracy() == Criteria.ACCURACY_FINE ? 2 : 1;
	}

	/**
	 * Return the GPS's power level.
	 * 
	 * @return
	 *         <code>0</code> if there is no provider<br>
	 *         <code>32</code> if the power level is low<br>
	 *         <code>64</code> if the power level is middle<br>
	 *         <code>128</code> if the power level is high<br>
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public int getPowerLevel() throws GeoException
	{
		int iPowerLevel;
		LocationProvider mLocProv = getLocationManager( true ).getProvider( getProviderName() );
		if( mLocProv == null )
			iPowerLevel = 0;
		else
			switch( mLocProv.getPowerRequirement() )
			{
				case Criteria.POWER_LOW:
					iPowerLevel = 32;
					break;
				case Criteria.POWER_HIGH:
					iPowerLevel = 128;
					break;
				default:
					iPowerLevel = 64;
					break;
			}
		return iPowerLevel;
	}

	/**
	 * Close the GPS service.
	 * <br>
	 * This operation will unregister GPS monitoring and all alerts.
	 * 
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public synchronized void close() throws GeoException
	{
		stopProviderMonitoring();
		stopPositionUpdates();
		if( locationListenerLastPosition != null )
			getLocationManager( false ).removeUpdates( locationListenerLastPosition );

		if( lstProximityReceivers != null )
		{
			Context ctx = ActivityHolder.getActivity().getApplicationContext();
			LocationManager mLocalLocM = getLocationManager( false );
			for( Iterator<ProximityAlertReceiver> iterator = lstProximityReceivers.iterator(); iterator.hasNext(); )
			{
				ProximityAlertReceiver alerte = iterator.next();
				iterator.remove();
				alerte.unregister( ctx, mLocalLocM );
				if( WDGeoPosition.positionFlag != 0 )
					break;
			}
		}

		gpsProvider = "";
		mLocM = null;
	}

	/**
	 * Return the last location of the GPS.
	 * 
	 * @return
	 *         the last location of the GPS.
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public synchronized Location getLastLocation() throws GeoException
	{
		final Location l = getLocationManager( true ).getLastKnownLocation( getProviderName() );
		if( l == null )
			throw new GeoException( WDMSG.getFormattedMessage( strings[10] ) );
		return l;
	}

	/**
	 * Stop updating the GPS position.
	 * 
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public synchronized void stopPositionUpdates() throws GeoException
	{
		callbackPositionChanged = null;
		if( callbackGPSStatusChanged == null )
			getLocationManager( false ).removeUpdates( this );
	}

	/**
	 * Stop the monitoring of the GPS provider state.
	 * 
	 * @throws GeoException
	 *         if a problem occurred
	 */
	public synchronized void stopProviderMonitoring() throws GeoException
	{
		callbackGPSStatusChanged = null;
		if( callbackPositionChanged == null )
			getLocationManager( false ).removeUpdates( this );
	}

	/**
	 * Access to the internal location manager.
	 * 
	 * @param service
	 *        the source GeoLocationService
	 * @return
	 *         the LocationManager or <code>null</code> if not set yet
	 */
	static LocationManager peekLocationManager( GeoLocationService service )
	{
		return service.mLocM;
	}

	/**
	 * Return the location listener used internally for location request with waiting dialog.
	 * 
	 * @param service
	 *        the source GeoLocationService
	 * @return
	 *         the location listener used internally for location request with waiting dialog.
	 */
	static android.location.LocationListener getSingleUpdateListener(GeoLocationService service )
	{
		return service.locationListenerLastPosition;
	}

	static LocationListener setSingleUpdateListener(GeoLocationService service, LocationListener listener )
	{
		service.locationListenerLastPosition = listener;
		return listener;
	}
	
	static GeoLocationService peekInstance()
	{
		return geoLocationService;
	}
	
	static int nextId()
	{
		return proximityIdCounter++;
	}
	
	static LinkedList<ProximityAlertReceiver> getProximityReceivers( GeoLocationService service )
	{
		return service.lstProximityReceivers;
	}
}
