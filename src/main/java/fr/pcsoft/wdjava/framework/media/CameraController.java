/*
 * Owns the device Camera and its preview surface and drives photo and video capture. openCamera
 * opens the camera lazily, setPreviewHolder and startPreview attach and start the preview, and
 * setPreviewSize applies the supported size nearest to a request. startCapture runs a
 * PhotoCaptureTask under a wait dialog and restarts any earlier preview afterwards. startRecording
 * releases the camera to a MediaRecorder, whose info and error listeners call stopRecorder to stop
 * and free it and to resume the preview. The camera and previewHolder fields are the shared state,
 * and several of the methods that touch them are synchronized.
 */
package fr.pcsoft.wdjava.framework.media;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import fr.pcsoft.wdandroid.intent.DialogWaiter;
import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.geometry.Dimension;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;
import java.io.IOException;

public class CameraController
{
  /**
   * Indexes used: 0 stop-failure log, 1 recording failure, 2 camera not open, 3 and 4 the
   * parameter names read for preview sizes, 5 capture failure.
   */
  private static String[] messages = {
    decodeChars( toCharArrayForDecode( "" ) ), 
    decodeChars( toCharArrayForDecode( "" ) ), 
    decodeChars( toCharArrayForDecode( "" ) ), decodeChars( toCharArrayForDecode( "" ) ), 
    decodeChars( toCharArrayForDecode( "" ) ), 
    decodeChars( toCharArrayForDecode( "" ) )
  };
  /**
   * Null while the camera is closed; isCameraOpen and openCamera test exactly that.
   */
  private Camera camera = null;
  /**
   * Singleton slot typed as CameraHelper; getInstance fills it lazily and releaseInstance clears
   * it.
   */
  private static CameraHelper instance = null;
  /**
   * A non-null value also tells stopRecorder and startCapture to restart the preview on this
   * surface.
   */
  private SurfaceHolder previewHolder = null;

  static Camera getCamera( CameraController controller )
  {
    return controller.camera;
  }

  /**
   * Picks, among the sizes listed in the parameters, the one closest to the requested size.
   */
  private Dimension chooseBestPreviewSize( int currentW, int currentH, Camera.Parameters params )
  {
    int i = CameraHelper.loopFlag;
    Dimension currentSize = new Dimension( currentW, currentH );
    // Reads the size list from the parameter named by messages[4], falling back to messages[3]. If
    // both are absent, the requested size is returned unchanged.
    String sizesStr = params.get( messages[4] );
    if( sizesStr == null )
    {
      sizesStr = params.get( messages[3] );
    }
    if( sizesStr != null )
    {
      // Tokens are expected as "WxH"; a token without 'x' is skipped.
      String[] sizeTokens = StringUtils.split( sizesStr );
      int bestDist = Integer.MAX_VALUE;
      for( int j = 0; j < sizeTokens.length; ++j )
      {
        String s = sizeTokens[j].trim();
        int separator = s.indexOf( 'x' );
        if( separator >= 0 )
        {
          int w = 0;
          int h = 0;
          try
          {
            w = Integer.parseInt( s.substring( 0, separator ) );
            h = Integer.parseInt( s.substring( separator + 1 ) );
          }
          catch( NumberFormatException _e )
          {
            if( i == 0 )
            {
              continue;
            }
          }
          // Distance is the sum of the width and height gaps. Example: a 640x480 request scores 80
          // against 720x480 and 120 against 640x360, so 720x480 is kept. bestDist starts at
          // Integer.MAX_VALUE, so the first parsed size always becomes the candidate.
          int dist = Math.abs( w - currentW ) + Math.abs( h - currentH );
          if( dist == 0 )
          {
            currentSize.m_nLargeur = currentW;
            currentSize.m_nHauteur = currentH;
            if( i == 0 )
            {
              return currentSize;
            }
          }
          if( dist < bestDist )
          {
            currentSize.m_nLargeur = w;
            currentSize.m_nHauteur = h;
            bestDist = dist;
          }
        }
        if( i != 0 )
        {
          break;
        }
      }
    }
    return currentSize;
  }

  /**
   * Synchronized on the class, so concurrent first calls create a single instance.
   */
  public static final synchronized CameraHelper getInstance()
  {
    if( instance == null )
    {
      instance = new CameraHelper();
    }
    return instance;
  }

  /**
   * stop() can throw IllegalStateException, for example when called before start. That is only
   * logged, and the finally block still resets and releases the recorder and restarts the preview
   * on the last holder.
   */
  private void stopRecorder( MediaRecorder recorder )
  {
    if( null != recorder )
    {
      try
      {
        recorder.stop();
      }
      catch( IllegalStateException e )
      {
        Logger.logError( messages[0], e );
      }
      finally
      {
        recorder.reset();
        recorder.release();
        if( previewHolder != null )
        {
          // startPreview reopens the camera, which startRecording released before recording.
          startPreview( previewHolder );
        }
      }
    }
  }

  /**
   * Static bridge the recorder listeners use to reach the private stopRecorder.
   */
  static void stopRecording( CameraController controller, MediaRecorder recorder )
  {
    controller.stopRecorder( recorder );
  }

  public static final boolean isInstanceCreated()
  {
    return instance != null;
  }

  /**
   * Works in place, XORing each char with 0x57, 0x57, 0x1c, 0x1f or 0x07 according to its index
   * modulo 5, then interns the result.
   */
  private static String decodeChars( char[] buffer )
  {
    int size = buffer.length;
    for( int i = 0; size > i; ++i )
    {
      final char c = buffer[i];

      int k = 0;
      switch( i % 5 )
      {
        case 0:
          k = 0x57;
          break;

        case 1:
          k = 0x57;
          break;

        case 2:
          k = 0x1c;
          break;

        case 3:
          k = 0x1f;
          break;

        default:
          k = 0x07;
          break;
      }
      buffer[i] = (char) ( c ^ k );
    }
    return new String( buffer ).intern();
  }

  /**
   * A one-char input is first XORed with 7, so with index 0's key 0x57 its net key is 0x50.
   */
  private static char[] toCharArrayForDecode( String s )
  {
    char[] buffer = s.toCharArray();
    if( buffer.length == 1 )
    {
      buffer[0] = (char) ( buffer[0] ^ 7 );
    }
    return buffer;
  }

  /**
   * Throws the camera-not-open error if no camera is open. hadPreview is read before the task
   * runs. The finally block restarts the preview on both success and failure, but only if a
   * preview existed before and previewHolder is still set.
   */
  public void startCapture( String path )
      throws CameraException
  {
    if( isCameraOpen() )
    {
      DialogWaiter.show();
      boolean hadPreview = hasPreviewHolder();
      BlockingOperation taskCapture = new PhotoCaptureTask( this, path );
      try
      {
        taskCapture.runWithDialog( 0, "", 0 );
      }
      catch( Exception err )
      {
        throw new CameraException( WDMSG.getFormattedMessage( messages[5] ), err.getMessage() );
      }
      finally
      {
        if( hadPreview && previewHolder != null )
        {
          startPreview( previewHolder );
        }
      }
    }
    else
    {
      throw new CameraException( WDMSG.getFormattedMessage( messages[2] ) );
    }
  }

  private CameraController()
  {
    super();
  }

  /**
   * Stops any running preview first, which also nulls previewHolder, then opens the camera if
   * needed. The holder is stored only if the camera opened, and an IOException from
   * setPreviewDisplay is only logged.
   */
  public final synchronized void setPreviewHolder( SurfaceHolder sh )
  {
    if( hasPreviewHolder() )
    {
      stopPreview();
    }
    if( openCamera() )
    {
      previewHolder = sh;
      try
      {
        camera.setPreviewDisplay( previewHolder );
      }
      catch( IOException e )
      {
        Logger.logError( e.getMessage(), e );
      }
    }
  }

  /**
   * Has no effect while the camera is closed; each call also resets the picture format to JPEG.
   */
  public final synchronized void setPreviewSize( int w, int h )
  {
    if( isCameraOpen() )
    {
      Camera.Parameters baseParams = camera.getParameters();
      Dimension sizeInfo = chooseBestPreviewSize( w, h, baseParams );
      baseParams.setPreviewSize( sizeInfo.getLargeur(), sizeInfo.getHauteur() );
      baseParams.setPictureFormat( ImageFormat.JPEG );
      camera.setParameters( baseParams );
    }
  }

  /**
   * The camera is released before the recorder is built, because a MediaRecorder with
   * VideoSource.CAMERA and no setCamera call opens the camera itself.
   */
  public void startRecording( SurfaceHolder sh, String filePath, int durationSec, int quality, boolean bHD )
      throws CameraException
  {
    int i = CameraHelper.loopFlag;
    if( isCameraOpen() )
    {
      DialogWaiter.show();
      releaseCamera();
      MediaRecorder recorder = null;
      try
      {
        File _outFile = FileUtils.createFileIfMissing( filePath, true );
        recorder = new MediaRecorder();
        recorder.setVideoSource( MediaRecorder.VideoSource.CAMERA );
        recorder.setAudioSource( MediaRecorder.AudioSource.MIC );
        recorder.setOutputFormat( MediaRecorder.OutputFormat.DEFAULT );
        recorder.setAudioEncoder( MediaRecorder.AudioEncoder.DEFAULT );
        recorder.setVideoEncoder( MediaRecorder.VideoEncoder.DEFAULT );
        // The limit is in milliseconds, so 30 seconds becomes 30000; durationSec * 1000 overflows
        // int above about 2147483 seconds.
        recorder.setMaxDuration( durationSec * 1000 );
        recorder.setOutputFile( _outFile.getPath() );
        recorder.setPreviewDisplay( sh.getSurface() );
        recorder.prepare();
        // Listeners are attached between prepare and start; reaching the limit fires the info
        // listener, which ends the recording through stopRecorder.
        recorder.setOnInfoListener( new CameraRecorderInfoListener( this ) );
        recorder.setOnErrorListener( new CameraRecorderErrorListener( this ) );
        recorder.start();
      }
      catch( Exception err )
      {
        // A half-built recorder is reset and released; the camera stays released, so isCameraOpen
        // is false after this failure.
        if( recorder != null )
        {
          recorder.reset();
          recorder.release();
        }
        throw new CameraException( WDMSG.getFormattedMessage( messages[1] ), err.getMessage() );
      }
      // Kept so stopRecorder can restart the preview on this surface when recording ends.
      previewHolder = sh;
      if( WDObjet.checkFlag != 0 )
      {
        ++i;
        CameraHelper.loopFlag = i;
      }
    }
    else
    {
      throw new CameraException( WDMSG.getFormattedMessage( messages[2] ) );
    }
  }

  public final synchronized boolean openCamera()
  {
    if( !isCameraOpen() )
    {
      // Camera.open() opens the first back-facing camera and returns null if there is none, hence
      // the null test on return.
      camera = Camera.open();
    }
    return camera != null;
  }

  public final synchronized void releaseCamera()
  {
    if( isCameraOpen() )
    {
      // stopPreview also clears previewHolder, so a later preview needs a new holder.
      stopPreview();
      camera.release();
      camera = null;
    }
  }

  public final synchronized void releaseInstance()
  {
    releaseCamera();
    // The next getInstance call builds a fresh object.
    instance = null;
  }

  public final synchronized void startPreview( SurfaceHolder sh )
  {
    if( openCamera() )
    {
      // setPreviewHolder stops any current preview before attaching sh, so repeated calls restart
      // the preview cleanly.
      setPreviewHolder( sh );
      camera.startPreview();
    }
  }

  public final synchronized void stopPreview()
  {
    if( isCameraOpen() && hasPreviewHolder() )
    {
      camera.stopPreview();
    }
    // Cleared even when the camera is closed or no preview was running.
    previewHolder = null;
  }

  public boolean hasPreviewHolder()
  {
    return previewHolder != null;
  }

  public boolean isCameraOpen()
  {
    return camera != null;
  }

  public void reset()
  {

  }

}
