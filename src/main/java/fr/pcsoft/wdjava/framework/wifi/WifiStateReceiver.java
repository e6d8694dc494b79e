/*
 * Forwards each WiFi state broadcast to the procedure WifiNetworkManager currently holds. It reads
 * that callback at every broadcast, so it can stay registered while the procedure changes or is
 * cleared.
 */
package fr.pcsoft.wdjava.framework.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

/**
 * Reçoit les changements d'état du WiFi et les transmet, en "wifiEtat à*", à la procédure donnée à
 * {@link WifiNetworkManager#setCallbackProcedure(String)}.
 */
final class WifiStateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive( Context context, Intent intent )
	{
		WDCallback callback = WifiNetworkManager.getCallback();
		if( callback == null )
			return;
		WDObjet[] wdParams = new WDObjet[callback.getNbParametre()];
		if( wdParams.length >= 1 )
			wdParams[0] = new WDEntier( WifiNetworkManager.toWifiStateCode( intent.getIntExtra( WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN ) ) );
		try
		{
			// Only the first parameter is filled; any others stay null, and a procedure without
			// parameters gets an empty array.
			callback.executerProcedureCallback( wdParams, true );
		}
		catch( Exception e )
		{
			// Only the exception's message is passed on.
			WDAPIJava.throwError( e.getMessage() );
		}
	}
}
