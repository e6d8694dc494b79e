/*
 * Turns the end of a WiFi scan into text for a WifiScanTask. It reads the scan results through the
 * task's wifiManager, builds one line per network with the security from
 * WifiNetworkManager.getScanSecurity, stores the text on the task and then calls
 * WifiScanTask.finishScan, in that order.
 */
package fr.pcsoft.wdjava.framework.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

/**
 * Reçoit la fin de la recherche des réseaux WiFi : la tâche garde la liste des réseaux trouvés, un par ligne, sous
 * le format SSID &lt;TAB&gt; BSSID &lt;TAB&gt; sécurité &lt;TAB&gt; niveau du signal (dBm).
 */
final class WifiScanReceiver extends BroadcastReceiver
{
	private final WifiScanTask task;

	WifiScanReceiver( WifiScanTask task )
	{
		this.task = task;
	}

	@Override
	public void onReceive( Context context, Intent intent )
	{
		StringBuffer buffer = new StringBuffer();
		// With no result the buffer stays empty and the task still gets it.
		for( ScanResult result : task.wifiManager.getScanResults() )
		{
			if( buffer.length() > 0 )
				buffer.append( "\r\n" );
			buffer.append( result.SSID ).append( "\t" ).append( result.BSSID );
			buffer.append( "\t" ).append( WifiNetworkManager.getScanSecurity( result ) ).append( "\t" ).append( result.level );
		}
		// Stores the StringBuffer itself, before finishScan() runs.
		task.setTag( buffer );
		WifiScanTask.finishScan( task );
	}
}
