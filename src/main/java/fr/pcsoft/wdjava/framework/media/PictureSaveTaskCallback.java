/*
 * Writes the camera's picture bytes to the PhotoCaptureTask's path, creating the file if it is
 * missing. Errors go to fail, and complete runs from finally on both success and failure, after
 * any fail call.
 */
package fr.pcsoft.wdjava.framework.media;

import android.hardware.Camera;

import fr.pcsoft.wdjava.conversion.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PictureSaveTaskCallback
    implements Camera.PictureCallback
{
  final PhotoCaptureTask owner;

  PictureSaveTaskCallback( PhotoCaptureTask task )
  {
    this.owner = task;
  }

  @Override
  public void onPictureTaken( byte[] data, Camera camera )
  {
    BufferedOutputStream out = null;
    try
    {
      File outputFile = FileUtils.createFileIfMissing( this.owner.path, true );
      out = new BufferedOutputStream( new FileOutputStream( outputFile ) );
      out.write( data );
      out.flush();
    }
    catch( Exception e )
    {
      PhotoCaptureTask.fail( this.owner, e );
    }
    finally
    {
      if( out != null )
      {
        try
        {
          // A close failure is swallowed and does not count as a capture failure.
          out.close();
        }
        catch( IOException _e )
        {

        }
      }
      PhotoCaptureTask.complete( this.owner );
    }
  }
}
