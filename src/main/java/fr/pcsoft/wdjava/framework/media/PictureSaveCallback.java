/*
 * Saves the picture bytes delivered by the camera to the path held by its CameraCaptureTask,
 * creating the file if it is missing. An exception while creating or writing is reported through
 * fail, and complete is called from the finally block afterwards. The task is therefore always
 * told the capture has ended, after any failure has already been recorded.
 */
package fr.pcsoft.wdjava.framework.media;

import android.hardware.Camera;

import fr.pcsoft.wdjava.conversion.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PictureSaveCallback
    implements Camera.PictureCallback
{
  final CameraCaptureTask owner;

  PictureSaveCallback( CameraCaptureTask paramCameraCaptureTask )
  {
    this.owner = paramCameraCaptureTask;
  }

  @Override
  public void onPictureTaken( byte[] data, Camera paramCamera )
  {
    BufferedOutputStream localBufferedOutputStream = null;
    try
    {
      File localFile = FileUtils.createFileIfMissing( this.owner.filePath, true );
      localBufferedOutputStream = new BufferedOutputStream( new FileOutputStream( localFile ) );
      localBufferedOutputStream.write( data );
      localBufferedOutputStream.flush();
    }
    catch( Exception localException )
    {
      CameraCaptureTask.fail( this.owner, localException );
    }
    finally
    {
      if( localBufferedOutputStream != null )
        try
        {
          // A close failure is ignored and is not reported to the task.
          localBufferedOutputStream.close();
        }
        catch( IOException localIOException3 )
        {
        }
      CameraCaptureTask.complete( this.owner );
    }
  }
}
