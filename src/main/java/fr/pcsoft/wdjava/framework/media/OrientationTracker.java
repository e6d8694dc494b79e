/*
 * Forwards each orientation angle reported by the listener to CameraHelper.setOrientation. Angles
 * arrive only while the listener is enabled.
 */
package fr.pcsoft.wdjava.framework.media;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Suit l'orientation du téléphone pour la rotation des photos prises par la caméra.
 */
class OrientationTracker extends OrientationEventListener
{
	OrientationTracker(Context context)
	{
		super(context);
	}

	@Override
	public void onOrientationChanged(int orientation)
	{
		CameraHelper.setOrientation(orientation);
	}
}
