/*
 * Routes every MediaRecorder error, whatever its codes, to the owning controller, which stops,
 * resets and releases the recorder and resumes the preview.
 */
package fr.pcsoft.wdjava.framework.media;

import android.media.MediaRecorder;

class CameraRecorderErrorListener
    implements MediaRecorder.OnErrorListener
{
  final CameraController owner;

  CameraRecorderErrorListener( CameraController controller )
  {
    this.owner = controller;
  }

  @Override
  public void onError( MediaRecorder mr, int what, int extra )
  {
    CameraController.stopRecording( this.owner, mr );
  }
}
