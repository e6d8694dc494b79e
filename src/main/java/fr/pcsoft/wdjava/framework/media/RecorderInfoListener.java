/*
 * Reacts to MediaRecorder info events: when the max file size or max duration is reached, it
 * passes the recorder and its stored preview surface to CameraHelper.stopRecorder. Other codes are
 * ignored.
 */
package fr.pcsoft.wdjava.framework.media;

import android.media.MediaRecorder;
import android.view.SurfaceHolder;

final class RecorderInfoListener
    implements MediaRecorder.OnInfoListener
{
  final SurfaceHolder holder;

  RecorderInfoListener( SurfaceHolder sh )
  {
    holder = sh;
  }

  @Override
  public final void onInfo( MediaRecorder mr, int what, int extra )
  {
    if( what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED )
    {
      CameraHelper.stopRecorder( mr, holder );
    }
  }
}
