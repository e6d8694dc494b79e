/*
 * Each instance is both a broadcast receiver and the owner of one proximity alert. It takes a new
 * id from the service, builds a broadcast intent limited to the app's package and tagged with that
 * id, and wraps it in a pending intent keyed by the same id. Every alert shares one action, so
 * onReceive ignores broadcasts carrying another id. On a match it calls the alert's procedure with
 * as many arguments as that procedure declares, and unregister removes both the system alert and
 * the receiver.
 */
package fr.pcsoft.wdjava.framework.geo;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

/**
 * Alerte de proximité : Android diffuse l'intention de l'alerte quand l'appareil entre dans la zone ou en sort ; le
 * récepteur appelle alors la procédure de l'alerte avec le sens du passage et le numéro de l'alerte.
 */
class ProximityAlertReceiver extends BroadcastReceiver
{
	// numéro de l'alerte dans l'intention diffusée : toutes les alertes partagent l'action du service
	private static final String EXTRA_ID = ProximityAlertReceiver.class.getName() + ".id";

	private final int id = GeoLocationService.nextId();
	private final WDCallback callback;
	private final PendingIntent pendingIntent;

	ProximityAlertReceiver(GeoLocationService service, Context ctx, WDCallback callback)
	{
		this.callback = callback;
		// setPackage limits delivery to receivers of this app, and the id extra lets each receiver
		// recognise its own alert.
		Intent intent = new Intent(GeoLocationService.strings[11]).setPackage(ctx.getPackageName()).putExtra(EXTRA_ID, id);
		// Android ajoute à l'intention le sens du passage : elle doit rester modifiable
		pendingIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	static PendingIntent getPendingIntent(ProximityAlertReceiver receiver)
	{
		return receiver.pendingIntent;
	}

	int getId()
	{
		return id;
	}

	void unregister(Context ctx, LocationManager manager)
	{
		// The context must be the one the receiver was registered with; otherwise Android rejects
		// the unregistration.
		manager.removeProximityAlert(pendingIntent);
		ctx.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Every registered receiver sees every broadcast of the shared action. The default of -1
		// also drops intents that carry no id.
		if (intent.getIntExtra(EXTRA_ID, -1) != id)
			return;
		// The procedure gets only the arguments it declares: none, the entering flag, or the flag
		// followed by the alert id.
		WDObjet[] wdParams = new WDObjet[callback.getNbParametre()];
		if (wdParams.length >= 1)
			wdParams[0] = new WDBooleen(intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
		if (wdParams.length >= 2)
			wdParams[1] = new WDEntier(id);
		try
		{
			callback.executerProcedureCallback(wdParams, true);
		}
		catch (Exception e)
		{
			// Any failure of the procedure is reported as a framework error with its message.
			WDAPIJava.throwError(e.getMessage());
		}
	}
}
