/*
 * On any MediaRecorder error, ignoring the what and extra codes, hands the recorder and the stored
 * preview surface to CameraHelper.stopRecorder.
 */
package fr.pcsoft.wdjava.framework.media;

import android.media.MediaRecorder;
import android.view.SurfaceHolder;

final class RecorderErrorListener
    implements MediaRecorder.OnErrorListener
{
  final SurfaceHolder holder;

  RecorderErrorListener( SurfaceHolder sh )
  {
    holder = sh;
  }

  @Override
  public final void onError( MediaRecorder mr, int what, int extra )
  {
    CameraHelper.stopRecorder( mr, holder );
  }
}
