/*
 * Maps each NetworkInfo.DetailedState ordinal to a code: DISCONNECTED 1, DISCONNECTING 2, SCANNING
 * 3, and every other state 0.
 */
package fr.pcsoft.wdjava.framework.wifi;

import android.net.NetworkInfo;

class DetailedStateMapping
{
	static final int[] stateIndexes = new int[NetworkInfo.DetailedState.values().length];

	static
	{
		// Each entry has its own try block, so a constant missing at runtime skips only that
		// entry.
		try
		{
			stateIndexes[NetworkInfo.DetailedState.DISCONNECTED.ordinal()] = 1;
		}
		catch( NoSuchFieldError e )
		{}
		try
		{
			stateIndexes[NetworkInfo.DetailedState.DISCONNECTING.ordinal()] = 2;
		}
		catch( NoSuchFieldError e )
		{}
		try
		{
			stateIndexes[NetworkInfo.DetailedState.SCANNING.ordinal()] = 3;
		}
		catch( NoSuchFieldError e )
		{}
	}
}
