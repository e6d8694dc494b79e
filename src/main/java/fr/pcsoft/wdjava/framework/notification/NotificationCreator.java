/*
 * Android's Parcelable mechanism uses this class to rebuild WDNotification objects from a Parcel,
 * with the untyped Creator methods delegating to the typed helpers.
 */
package fr.pcsoft.wdjava.framework.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Créateur Parcelable des notifications WDNotification.<br>
 */
final class NotificationCreator
		implements Parcelable.Creator
{

	/**
	 * Constructeur par défaut.<br>
	 */
	public NotificationCreator()
	{
		super();
	}

	// #PUBLIC_METHOD 
	public WDNotification createNotification( Parcel p_source )
	{
		// The parcel constructor reads the Android notification, then title, message, click
		// action, id and icon, matching the order that writeToParcel writes them.
		return new WDNotification( p_source );
	}

	// #PUBLIC_METHOD 
	public WDNotification[] newNotificationArray( int p_taille )
	{
		return new WDNotification[p_taille];
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	@Override
	public Object createFromParcel( Parcel p_source )
	{
		return createNotification( p_source );
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	@Override
	public Object[] newArray( int p_taille )
	{
		return newNotificationArray( p_taille );
	}
}
