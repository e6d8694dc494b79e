/*
 * Runs one location request as a blocking operation. prepare stores a new SingleLocationListener
 * on the service and registers it for the service's provider with zero minimum time and distance.
 * complete ends the wait through notifyDone.
 */
package fr.pcsoft.wdjava.framework.geo;

import android.location.LocationManager;

import fr.pcsoft.wdjava.conversion.BlockingOperation;

class LocationRequestTask extends BlockingOperation
{
	final GeoLocationService owner;
	final LocationManager manager;
	
	LocationRequestTask(GeoLocationService service,LocationManager manager) {
		owner = service;
		this.manager = manager;
	}
	
	@Override
	protected void prepare()
	{
		GeoLocationService.setSingleUpdateListener(owner, new SingleLocationListener(this));
		// The listener is read back from the service so that the one registered here is the same
		// one that createWorkingCopySingleLocation removes afterwards.
		manager.requestLocationUpdates( owner.getProviderName(), 0L, 0.0F, GeoLocationService.getSingleUpdateListener(owner) );
	}
	
	static void complete(LocationRequestTask task)
	{
		task.notifyDone();
	}

}
