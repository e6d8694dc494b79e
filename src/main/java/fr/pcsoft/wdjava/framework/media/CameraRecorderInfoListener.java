/*
 * Watches a controller's MediaRecorder info events; when the max file size or max duration is
 * reached, the controller stops and releases the recorder and resumes the preview. Other codes are
 * ignored.
 */
package fr.pcsoft.wdjava.framework.media;

import android.media.MediaRecorder;

class CameraRecorderInfoListener
    implements MediaRecorder.OnInfoListener
{
  final CameraController owner;

  CameraRecorderInfoListener( CameraController cc )
  {
    owner = cc;
  }

  @Override
  public void onInfo( MediaRecorder mr, int what, int extra )
  {
    if( what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED )
    {
      CameraController.stopRecording( this.owner, mr );
    }
  }
}
