/*
 * Bridges Android location updates to a waiting LocationRequestTask: each fix received is stored
 * as the task's tag, and the task is then marked complete. Provider and status callbacks are
 * ignored.
 */
package fr.pcsoft.wdjava.framework.geo;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Reçoit la position que demande une {@link LocationRequestTask} et termine son attente.
 */
class SingleLocationListener implements LocationListener
{
	private final LocationRequestTask task;

	SingleLocationListener(LocationRequestTask task)
	{
		this.task = task;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// The location is stored before completion, so whatever waits on the task can read it once
		// woken.
		task.setTag(location);
		LocationRequestTask.complete(task);
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
}
