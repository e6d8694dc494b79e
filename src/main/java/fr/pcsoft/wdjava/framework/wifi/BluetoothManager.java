/*
 * Wraps the default Bluetooth adapter behind static calls and maps its states to the codes 1 to 4
 * or -1. Most calls go through getAdapter(), which throws a WDCommunicationException when the
 * device has no adapter. Shared static state holds the watched procedure with its receiver, the
 * device array from the last listDevices(), and the one accepted socket. A project-close listener
 * registered in the static initializer stops watching and closes that socket.
 */
package fr.pcsoft.wdjava.framework.wifi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.WDCommunicationException;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

/**
 * Bluetooth du périphérique : état, activation, visibilité, périphériques appairés et connexion entrante.
 * Les états rendus sont ceux du WiFi ({@link WifiNetworkManager#getWifiState2()}) : 1 activé, 2 en cours
 * d'activation, 3 en cours de désactivation, 4 désactivé, -1 inconnu.
 */
public final class BluetoothManager
{
	// Service des connexions entrantes : le port série (SPP)
	private static final UUID SERVICE_PORT_SERIE = UUID.fromString( "00001101-0000-1000-8000-00805F9B34FB" );

	private static WDCallback callback = null;
	private static BroadcastReceiver stateReceiver = null;
	// Périphériques de la dernière liste, dans son ordre
	private static BluetoothDevice[] devices = new BluetoothDevice[0];
	// Dernière connexion acceptée, gardée ouverte jusqu'à la fermeture du projet
	private static BluetoothSocket socket = null;

	static
	{
		// Registered once, when the class is first used, so the receiver and socket never outlive
		// the project.
		WDProjet.getInstance().ajouterEcouteurFermeture( new IEcouteurFermetureProjet()
		{
			@Override
			public void onFermetureProjet()
			{
				watchState( "" );
				closeSocket();
			}
		} );
	}

	private static BluetoothAdapter getAdapter() throws WDCommunicationException
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if( adapter == null )
			throw new WDCommunicationException( "Bluetooth non disponible sur ce périphérique." );
		return adapter;
	}

	/**
	 * Example: STATE_TURNING_OFF gives 3; any other value, such as BluetoothAdapter.ERROR from a
	 * missing intent extra, gives -1.
	 */
	private static int toWdState( int _nState )
	{
		switch( _nState )
		{
			case BluetoothAdapter.STATE_ON :
				return 1;
			case BluetoothAdapter.STATE_TURNING_ON :
				return 2;
			case BluetoothAdapter.STATE_TURNING_OFF :
				return 3;
			case BluetoothAdapter.STATE_OFF :
				return 4;
		}
		return -1;
	}

	public static int getState() throws WDCommunicationException
	{
		return toWdState( getAdapter().getState() );
	}

	/**
	 * Active ou désactive le Bluetooth ; rend l'état qui suit la demande.
	 */
	public static int activate( boolean _bActive ) throws WDCommunicationException
	{
		BluetoothAdapter adapter = getAdapter();
		// enable() and disable() return before the change completes, so the state read right after
		// is often 2 or 3 rather than 1 or 4.
		if( _bActive && !adapter.isEnabled() )
			adapter.enable();
		if( !_bActive && adapter.isEnabled() )
			adapter.disable();
		return toWdState( adapter.getState() );
	}

	/**
	 * Demande à l'utilisateur de rendre le périphérique visible pendant _nDuree secondes. Android ne permet pas de
	 * retirer la visibilité : pour la rendre invisible, la visibilité est demandée pour une seconde.
	 */
	public static boolean changeVisibility( boolean _bVisible, int _nDuree ) throws WDCommunicationException
	{
		// Called only for its exception when there is no adapter.
		getAdapter();
		Intent intent = new Intent( BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE );
		intent.putExtra( BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, _bVisible ? _nDuree : 1 );
		try
		{
			// startActivity returns before the user answers, so the true returned below only means
			// that the request was shown.
			ActivityHolder.getCurrentActivity().startActivity( intent );
		}
		catch( ActivityNotFoundException e )
		{
			throw new WDCommunicationException( "Visibilité Bluetooth non modifiable.", e.getMessage() );
		}
		return true;
	}

	public static boolean isVisible() throws WDCommunicationException
	{
		// Only the connectable and discoverable scan mode counts; connectable alone gives false.
		return getAdapter().getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
	}

	/**
	 * Appelle la procédure _sProcedure, avec l'état du Bluetooth, à chaque changement d'état ; "" arrête l'appel.
	 */
	public static void watchState( String _sProcedure ) throws WDCommunicationException
	{
		// The previous receiver is always unregistered first, so at most one is ever registered.
		if( stateReceiver != null )
		{
			ActivityHolder.getActivity().getApplicationContext().unregisterReceiver( stateReceiver );
			stateReceiver = null;
		}
		callback = null;
		if( _sProcedure.equals( "" ) )
			return;
		getAdapter();
		callback = WDCallback.chercherProcedure( _sProcedure, -1 );
		if( callback == null )
			GestionnaireErreur.leverErreur( "Procédure " + _sProcedure + " inconnue." );
		stateReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive( Context context, Intent intent )
			{
				// Reads the static field at each broadcast and returns when it is null.
				WDCallback procedure = callback;
				if( procedure == null )
					return;
				// Sized to the procedure's own parameter count: a procedure with no parameter is
				// called with none, and any parameter after the first stays null.
				WDObjet[] wdParams = new WDObjet[procedure.getNbParametre()];
				if( wdParams.length >= 1 )
					wdParams[0] = new WDEntier( toWdState( intent.getIntExtra( BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR ) ) );
				try
				{
					procedure.executerProcedureCallback( wdParams, true );
				}
				catch( Exception e )
				{
					WDAPIJava.throwError( e.getMessage() );
				}
			}
		};
		// Registered on the application context, the same one used to unregister it above.
		ActivityHolder.getActivity().getApplicationContext().registerReceiver( stateReceiver, new IntentFilter( BluetoothAdapter.ACTION_STATE_CHANGED ) );
	}

	/**
	 * Liste des périphériques appairés, un par ligne : adresse &lt;TAB&gt; nom. Les paramètres de recherche (services,
	 * version, mode) ne changent pas cette liste.
	 */
	public static String listDevices( boolean _bServices, int _nVersion, int _nMode ) throws WDCommunicationException
	{
		Set<BluetoothDevice> appaires = getAdapter().getBondedDevices();
		// Replaces the array on every call, so indices given to getDeviceInfo() refer to the
		// latest list; a null set gives an empty list and "".
		devices = appaires != null ? appaires.toArray( new BluetoothDevice[0] ) : new BluetoothDevice[0];
		StringBuffer buffer = new StringBuffer();
		for( BluetoothDevice device : devices )
		{
			if( buffer.length() > 0 )
				buffer.append( "\r\n" );
			buffer.append( device.getAddress() ).append( "\t" ).append( device.getName() );
		}
		return buffer.toString();
	}

	/**
	 * Informations du _nIndice-ième périphérique (à partir de 1) de la dernière liste, séparées par une tabulation :
	 * 1 son nom, 2 son adresse (combinables). "" si ce périphérique n'existe pas.
	 */
	public static String getDeviceInfo( int _nInfo, int _nIndice )
	{
		// 1-based: _nIndice 1 reads devices[0]; 0 or a value past the end gives "".
		if( _nIndice < 1 || _nIndice > devices.length )
			return "";
		BluetoothDevice device = devices[_nIndice - 1];
		StringBuffer buffer = new StringBuffer();
		// Bit flags: 3 gives name TAB address, 2 gives the address alone, 0 gives "".
		if( ( _nInfo & 1 ) == 1 )
			buffer.append( device.getName() );
		if( ( _nInfo & 2 ) == 2 )
		{
			if( buffer.length() > 0 )
				buffer.append( "\t" );
			buffer.append( device.getAddress() );
		}
		return buffer.toString();
	}

	/**
	 * Attend la connexion d'un périphérique sur le service port série ; la connexion reste ouverte.
	 */
	public static boolean acceptConnection() throws WDCommunicationException
	{
		BluetoothAdapter adapter = getAdapter();
		try
		{
			BluetoothServerSocket serveur = adapter.listenUsingRfcommWithServiceRecord( WDProjet.getInstance().getNomApplication(), SERVICE_PORT_SERIE );
			try
			{
				// Blocks with no timeout until a device connects.
				BluetoothSocket connexion = serveur.accept();
				// The previous connection is closed only once a new one has been accepted.
				closeSocket();
				socket = connexion;
			}
			finally
			{
				// The listening socket is closed whether or not accept() succeeded, so each call
				// accepts a single connection.
				serveur.close();
			}
		}
		catch( IOException e )
		{
			throw new WDCommunicationException( "Connexion Bluetooth impossible.", e.getMessage() );
		}
		return true;
	}

	private static void closeSocket()
	{
		if( socket != null )
		{
			try
			{
				// A failing close is ignored; the reference is still dropped.
				socket.close();
			}
			catch( IOException e )
			{
			}
			socket = null;
		}
	}
}
