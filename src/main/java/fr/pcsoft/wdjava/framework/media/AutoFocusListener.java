/*
 * Fires the still capture once an autofocus pass ends, whether focus succeeded or not, passing the
 * stored callback as the JPEG receiver of takePicture.
 */
package fr.pcsoft.wdjava.framework.media;

import android.hardware.Camera;

class AutoFocusListener
    implements Camera.AutoFocusCallback
{
  final CameraCaptureTask owner;
  final Camera.PictureCallback pictureCallback;

  AutoFocusListener( CameraCaptureTask paramCameraCaptureTask, Camera.PictureCallback paramPictureCallback )
  {
    this.owner = paramCameraCaptureTask;
    this.pictureCallback = paramPictureCallback;
  }

  @Override
  public void onAutoFocus( boolean paramBoolean, Camera paramCamera )
  {
    // The camera comes from CameraHelper.getCamera(), not from the paramCamera argument; shutter
    // and raw callbacks are null.
    CameraHelper.getCamera().takePicture( null, null, this.pictureCallback );
  }
}
