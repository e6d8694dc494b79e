/*
 * Wraps the old android.hardware.Camera and MediaRecorder APIs in static methods that open the
 * single shared camera, read and write its parameters by name, and run preview, still capture and
 * video recording. All state is static and shared by every caller: the camera, the recorder, the
 * cached Camera.Parameters, the preview flag, the orientation tracker and its last reading.
 * openCamera opens the device lazily and reapplies the cached parameters, so settings made through
 * setParameter survive a release and reopen. Capture and recording methods release or stop the
 * camera around work that needs the device, then restart preview on the caller's surface.
 * Parameter names and message identifiers are held as strings decoded when the class loads.
 */
package fr.pcsoft.wdjava.framework.media;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;

import fr.pcsoft.wdandroid.intent.DialogWaiter;
import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.geo.WDGeoPosition;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.ihm.geometry.Dimension;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Only openCamera, releaseCamera, startPreview and stopAndRelease lock on the class; the other
 * methods read and write the shared static fields without locking.
 */
public class CameraHelper
{
	private static final int DEFAULT_VALUE = 0;

	public static int loopFlag = 0;

	/*
	 * NOMS DES PARAMETRES
	 */
	static private final String indexKey =decode(toCharArray("")) ;
	/**
	 * Each name here is built by toCharArray then decode when the class loads, and compared with
	 * equals against the caller's parameter name in getParameter, setParameter and
	 * getParameterValue.
	 */
	static private final String geoKey =decode(toCharArray("")) ;
	static private final String zoomKey =decode(toCharArray("")) ;
	static private final String recordingLimitKey =decode(toCharArray("")) ;

	static private final String pictureSizeKey =decode(toCharArray("")) ;
	static private final String flashKey =decode(toCharArray("")) ;
	static private final String soundKey =decode(toCharArray("")) ;

	static private final String minExposureKey =decode(toCharArray("")) ;
	static private final String maxExposureKey =decode(toCharArray("")) ;
	static private final String exposureCompensationKey =decode(toCharArray("")) ;

	static private final String latitudeKey =decode(toCharArray("")) ;
	static private final String longitudeKey =decode(toCharArray("")) ;
	static private final String altitudeKey =decode(toCharArray("")) ;
	static private final String gpsTimestampKey =decode(toCharArray("")) ;
	static private final String locationMethodKey =decode(toCharArray("")) ;
	static private final String gpsProcessingKey =decode(toCharArray("")) ;

	static private final String focusDistanceKey =decode(toCharArray("")) ;

	static private final String exposureLockKey =decode(toCharArray("")) ;
	static private final String autoExposureKey =decode(toCharArray("")) ;
	static private final String autoFocusKey =decode(toCharArray("")) ;
	static private final String faceDetectionKey =decode(toCharArray("")) ;

	static private final String focusAreasKey =decode(toCharArray("")) ;
	static private final String meteringAreasKey =decode(toCharArray("")) ;

	static private final String zoomSupportedKey =decode(toCharArray("")) ;
	static private final String smoothZoomKey =decode(toCharArray("")) ;

	private static final String zoomListKey =decode(toCharArray("")) ;
	private static final String videoSizeKey =decode(toCharArray("")) ;
	private static final String videoSizesKey =decode(toCharArray("")) ;

	static private final String previewFormatKey =decode(toCharArray("")) ;

	static private final String jpegRotationKey =decode(toCharArray("")) ;
	static private final String jpegQualityKey =decode(toCharArray("")) ;
	static private final String previewFormatsKey =decode(toCharArray("")) ;
	static private final String pictureFormatsKey =decode(toCharArray("")) ;
	static private final String videoSnapshotKey =decode(toCharArray("")) ;

	static private final String colorEffectsKey =decode(toCharArray("")) ;
	static private final String sceneModesKey =decode(toCharArray("")) ;
	static private final String whiteBalancesKey =decode(toCharArray("")) ;
	static private final String flashModesKey =decode(toCharArray("")) ;
	static private final String focusModesKey =decode(toCharArray("")) ;
	static private final String antibandingModesKey =decode(toCharArray("")) ;
	static private final String lockKey =decode(toCharArray("")) ;
	static private final String videoStabilizationKey =decode(toCharArray("")) ;
	static private final String noiseReductionKey =decode(toCharArray("")) ;

	static private final String colorEffectKey =decode(toCharArray("")) ;
	static private final String sceneModeKey =decode(toCharArray("")) ;
	static private final String saturationKey =decode(toCharArray("")) ;
	static private final String exposureKey =decode(toCharArray("")) ;

	static private final String whiteBalanceKey =decode(toCharArray("")) ;
	static private final String antibandingKey =decode(toCharArray("")) ;
	static private final String contrastKey =decode(toCharArray("")) ;
	static private final String brightnessKey =decode(toCharArray("")) ;
	static private final String sharpnessKey =decode(toCharArray("")) ;

	static private final String focusModeKey =decode(toCharArray("")) ;
	static private final String flashModeKey =decode(toCharArray("")) ;

	static private final String pictureFormatKey =decode(toCharArray("")) ;
	static private final String previewFpsKey =decode(toCharArray("")) ;
	static private final String recordingHintKey =decode(toCharArray("")) ;
	static private final String isoKey =decode(toCharArray("")) ;
	static private final String shutterSoundKey =decode(toCharArray("")) ;

	static private final String pictureRotationKey =decode(toCharArray("")) ;

	/*
	 * VALEUR DES PARAMETRES
	 */
	static private final String cameraOpenError =decode(toCharArray(""));
	static private final String emulatorError =decode(toCharArray("")) ;

	static private final String flashOff =decode(toCharArray("")) ;
	static private final String flashOn =decode(toCharArray("")) ;

	static private final String sceneAutoValue =decode(toCharArray("")) ;

	static private final String shutterSoundOnValue =decode(toCharArray("")) ;

	/**
	 * getRawParameter appends these to a parameter name, trying currentSuffix first and
	 * defaultSuffix only when that lookup finds nothing.
	 */
	static private final String defaultSuffix =decode(toCharArray(""));
	static private final String currentSuffix =decode(toCharArray(""));

	public static final String EXTRA_URI_MEDIA =decode(toCharArray("")) ;

	/**
	 * The static block decodes these entries in place; indexes 0 to 10 are then used as log texts,
	 * message identifiers, a list separator, a default flash value and preview-size keys.
	 */
	static private String strings[] = new String[] {
		""
		,""
		,""
		,""
		,""
		,""
		,""
		,""
		,""
		,""
		,""
	};

	/**
	 * Set only by openCamera and cleared only by releaseCamera; null whenever the device is not
	 * held.
	 */
	private static Camera camera= null;

	/**
	 * Non-null from startVideoRecording's setup until stopRecorder stops this same instance, which
	 * is what isRecording reports.
	 */
	private static MediaRecorder recorder = null;

	/**
	 * écouteur sur l'orientation du téléphone
	 */
	private static OrientationEventListener orientationTracker = null;

	/**
	 * orientation du téléphone
	 */
	private static int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;

	/**
	 * Mémorise en cache les paramètres de la caméra
	 */
	private static Camera.Parameters cachedParameters = null;

	/**
	 * <code>true</code> si l'aperçu vidéo est lancé.
	 */
	private static boolean previewing = false;

	/**
	 * Static initializers run in textual order, so the strings array above already holds its raw
	 * values when this block decodes them.
	 */
	static
	{

		strings[0]=decode(toCharArray(strings[0])) ;
		strings[1]=decode(toCharArray(strings[1])) ;
		strings[2]=decode(toCharArray(strings[2])) ;
		strings[3]=decode(toCharArray(strings[3])) ;
		strings[4]=decode(toCharArray(strings[4])) ;
		strings[5]=decode(toCharArray(strings[5])) ;
		strings[6]=decode(toCharArray(strings[6])) ;
		strings[7]=decode(toCharArray(strings[7])) ;
		strings[8]=decode(toCharArray(strings[8])) ;
		strings[9]=decode(toCharArray(strings[9])) ;
		strings[10]=decode(toCharArray(strings[10])) ;

		// Registers a close listener on the project instance once, when the class first loads.
		WDProjet.getInstance().ajouterEcouteurFermeture(new ProjectCloseListener());
	}

	/**
	 * Fills the cache once by opening the camera; if opening fails the error is logged and null is
	 * returned, and the next call tries again because the cache is still null. Callers receive the
	 * cached object itself, so their changes to it persist.
	 */
	private static Camera.Parameters getParameters()
	{
		if (cachedParameters == null)
		{
			try
			{
				openCamera();
				cachedParameters = camera.getParameters();
			}
			catch (CameraException e)
			{
				Logger.logException(strings[0], e);
			}
		}
		return cachedParameters;
	}

	public static boolean isRecording()
	{
		return recorder != null;
	}

	static void releaseRecorder()
	{
		stopAndRelease();
	}

	/**
	 * True only when the shutter-sound key holds the exact "on" value; a missing key gives false.
	 */
	static boolean isEnabledParameter(Camera.Parameters p)
	{
		return isSoundOn(p);
	}

	static Camera getCamera()
	{
		return camera;
	}

	/**
	 * Lance la capture de média ; la caméra est libérée pendant la capture si l'aperçu était actif.
	 */
	public static String runCameraTask(int _nTypeMedia) throws CameraException
	{
		// The tag passed to the task is the current time in whole seconds.
		Activity _activity = ActivityHolder.getCurrentActivity();
		long _lTag = System.currentTimeMillis() / 1000L;

		BlockingOperation _diGestionMedia = new MediaCaptureTask(_nTypeMedia, _activity, _lTag);

		// The preview camera is released so the capture task can use the device, and the finally
		// block reopens it whether or not the task fails.
		boolean wasPreviewing = isPreviewing();
		try
		{
			if (wasPreviewing)
				releaseCamera();
			_diGestionMedia.runWithDialog(0, "", 0);
		}
		catch (Exception e)
		{
			// Media type 2 reports with message strings[5]; every other type reports with
			// strings[3].
			throw new CameraException((_nTypeMedia == 2) ? WDMSG.getFormattedMessage(strings[5]) : WDMSG.getFormattedMessage(strings[3]), e.getMessage());
		}
		finally
		{
			if (wasPreviewing)
				openCamera();
		}

		// A task that sets no tag yields an empty string, never null.
		String tag = (String) _diGestionMedia.getTag();
		return (tag != null) ? tag : "";
	}

	public static final String getParameter(String parameter) throws CameraException
	{
		// Ouverture de la caméra
		openCamera();

		String valeur = null;

		// getRawParameter never returns null, so the replacement on the last line always runs on a
		// string.
		Camera.Parameters parameters = getParameters();
		valeur = getRawParameter(parameter, parameters);

		// For the picture-size list, the entries are split, sorted with TabProductComparator and
		// joined again with strings[1] as separator.
		if (parameter.equals(pictureSizeKey))
		{
			// Réorganisation de la liste des tailles d'image, afin de les donner triées
			valeur = StringUtils.replace(valeur, "", "\t");
			String[] tabTaillePhoto = StringUtils.split(valeur);
			Arrays.sort(tabTaillePhoto, new TabProductComparator());

			StringBuffer buffer = new StringBuffer(valeur.length());
			for (int i = 0, nTaille = tabTaillePhoto.length; i < nTaille; i++)
			{
				if (i > 0)
					buffer.append(strings[1]);
				buffer.append(tabTaillePhoto[i]);
				if (CameraHelper.loopFlag != 0)
					break;
			}
			return buffer.toString();
		}
		return valeur != null ? StringUtils.replace(valeur, "", strings[1]) : "";
	}

	/**
	 * For indexKey the result is the flash-mode value, but only while the flash flag is on;
	 * otherwise "" is returned. Any other name is looked up as name plus currentSuffix, then as
	 * name plus defaultSuffix, and "" is returned when both are missing.
	 */
	private static final String getRawParameter(String _sNameParam, Camera.Parameters _pParametres)
	{
		String valeur = null;
		if (_sNameParam.equals(indexKey))
		{
			if (!isFlashOn(_pParametres))
				return valeur != null ? valeur : "";
			valeur = _pParametres.get(flashModeKey);
			return valeur != null ? valeur : "";
		}

		// Recherche avec le premier suffixe
		valeur = _pParametres.get(_sNameParam + currentSuffix);

		// Si la valeur n'est pas trouvée, recherche avec le second suffixe
		if (valeur == null)
			valeur = _pParametres.get(_sNameParam + defaultSuffix);

		return valeur != null ? valeur : "";
	}

	/**
	 * Recherche d'une valeur de paramètre dans la liste des valeurs possibles
	 * 
	 * @param _sNameParam
	 *          Nom du paramètre à analyser
	 * @param _sValeurParam
	 *          Valeur à recherche dans la liste de valeur possible pour le paramètre
	 * @param _pParametres
	 *          Paramètres d'Appareil photo
	 * @return Valeur trouvée dans la liste (son index pour indexKey), null sinon
	 */
	private static final String findParameterIndex(String _sNameParam, String _sValeurParam, Camera.Parameters _pParametres)
	{
		// Matching ignores case. For indexKey the position is returned, so a match on the third
		// entry gives "2"; for any other name the list's own spelling of the value is returned. An
		// empty list or no match gives null.
		String sParam = getRawParameter(_sNameParam, _pParametres);
		if (!sParam.equals(""))
		{
			// Découpage de la liste de valeur pour le trouver l'index de la
			// valeur du paramètre que l'on demande
			String[] tabParam = StringUtils.split(sParam);
			int nbrParam = tabParam.length;
			for (int i = 0; i < nbrParam; i++)
			{
				if (tabParam[i].equalsIgnoreCase(_sValeurParam))
					return _sNameParam.equals(indexKey) ? Integer.toString(i) : tabParam[i];
			}
		}
		return null;
	}

	/**
	 * Arrêt de la camera et du recorder
	 */
	private static final synchronized void stopAndRelease()
	{
		if (recorder != null)
			stopRecorder(recorder, null);
		releaseCamera();
	}

	/**
	 * A null recorder argument means the shared recorder. Passing a different instance stops that
	 * one and leaves the shared field as it was.
	 */
	@SuppressWarnings("deprecation")
	public static void stopRecorder(MediaRecorder recorderArret, SurfaceHolder sfh)
	{
		if (recorderArret == null)
			recorderArret = recorder;

		if (recorderArret != null)
		{
			try
			{
				// stop throws IllegalStateException when the recorder is not in a stoppable state;
				// that is logged, and reset and release still run in the finally block.
				recorderArret.stop();
			}
			catch (IllegalStateException e)
			{
				Logger.logException(strings[6], e);
			}
			finally
			{
				recorderArret.reset();
				recorderArret.release();
				// Preview is restarted only when a surface is given, after the recorder has
				// released its hold on the camera.
				if (sfh != null)
					startPreview(sfh);

				if (recorderArret == recorder)
					recorder = null;
			}
		}
	}

	/**
	 * Mettre en place l'aperçu de la caméra
	 * 
	 * @param surfaceheder
	 *          Surface d'aperçu
	 */
	@SuppressWarnings("deprecation")
	public static final synchronized void startPreview(SurfaceHolder surfaceheder)
	{
		// An open failure is swallowed here; the null check below then makes the whole method a
		// no-op.
		try
		{
			openCamera();
		}
		catch (CameraException e)
		{
		}

		if (camera != null)
		{
			Rect surfaceFrame = surfaceheder.getSurfaceFrame();

			// Pas d'aperçu sur une surface vide
			if (surfaceFrame.width() == 0 || surfaceFrame.height() == 0)
				return;

			Camera.Parameters param = getParameters();

			Dimension demiTailleAperctu = bestPreviewSize(surfaceFrame.width(), surfaceFrame.height());

			// The running preview is stopped before the preview size changes, as the Camera API
			// requires.
			if (previewing)
				stopPreview();

			// param is the cached object, so the chosen size and JPEG format stay in the cache and
			// are reapplied by openCamera after a release.
			param.setPreviewSize(demiTailleAperctu.getLargeur(), demiTailleAperctu.getHauteur());
			param.setPictureFormat(PixelFormat.JPEG);

			boolean bRedemarage = false;
			int nIndexFlash = 0;
			// A positive value under indexKey is forced to 0 for the preview start and put back
			// afterwards; 0 or a negative value is left as it is.
			if (isFlashOn(param))
			{
				String sIndex = param.get(indexKey);
				nIndexFlash = ValueConverter.parseSignedInt(sIndex != null ? sIndex : "");
				if (nIndexFlash > 0)
					param.set(indexKey, 0);
			}

			String oldSceneMode = param.get(sceneModeKey);
			// Le mode de scène est basculé sur sceneAutoValue pendant le lancement de l'aperçu, puis restauré
			if (oldSceneMode != null && !oldSceneMode.equals(sceneAutoValue))
				param.set(sceneModeKey, sceneAutoValue);

			camera.setParameters(param);

			try
			{
				camera.setPreviewDisplay(surfaceheder);
			}
			catch (IOException e)
			{
				Logger.logException(e.getMessage(), e);
			}
			camera.startPreview();

			// The second setParameters call is made only when the flash value or the scene mode
			// was changed for the start, which leaves the cache holding the caller's settings
			// again.
			if (nIndexFlash != 0)
			{
				bRedemarage = true;
				param.set(indexKey, nIndexFlash);
			}

			if (oldSceneMode != null && !oldSceneMode.equals(sceneAutoValue))
			{
				bRedemarage = true;
				param.set(sceneModeKey, oldSceneMode);
			}

			if (bRedemarage)
				camera.setParameters(param);

			previewing = true;
		}
	}

	/**
	 * A running recording is stopped first, with preview restarted on _sfh.
	 */
	public static void takePicture(SurfaceHolder _sfh, final String _sPathPhoto) throws CameraException
	{
		// Réinitailisation le recorder
		if (recorder != null)
			stopRecorder(recorder, _sfh);

		// Ouverture de la caméra
		openCamera();

		Camera.Parameters param = getParameters();
		// The JPEG rotation is set only while booleanState is true, which setParameter controls
		// through soundKey; a failure here is logged and the capture goes on.
		if (booleanState)
		{
			// Programmation de la rotation jpeg selon l'orientation du téléphone
			try
			{
				param.set(jpegRotationKey, getRotationDegrees());
				camera.setParameters(param);
			}
			catch (Exception eai)
			{
				Logger.logException(strings[7], eai);
			}
		}

		DialogWaiter.show();

		BlockingOperation _diGestionMedia = new CameraCaptureTask(_sPathPhoto, param);

		try
		{
			_diGestionMedia.runWithDialog(0, "", 0);
		}
		catch (Exception e)
		{
			throw new CameraException(WDMSG.getFormattedMessage(strings[5]), e.getMessage());
		}
		finally
		{
			// Preview is restarted after capture even when the task failed, provided a surface was
			// given.
			if (_sfh != null)
				startPreview(_sfh);
		}
	}

	/**
	 * Permet de lancer la capture d'image vidéo sur l'appareil photo
	 *
	 * @param _sfh
	 *          Surface d'aperçu de la caméra
	 * @param fichierCaptureVideo
	 *          Nom du fichier où elle stocke les données vidéo
	 * @param _nLimite
	 *          Durée limite en seconde pour l'enregistrement vidéo caméra
	 * @param _frameRate
	 *          Débit en trame/seconde
	 * @param _bActiverFlash
	 *          Non utilisé
	 */
	@SuppressWarnings("deprecation")
	public static void startVideoRecording(SurfaceHolder _sfh, String fichierCaptureVideo, int _nLimite, int _frameRate, boolean _bActiverFlash) throws CameraException
	{
		// bEchec lets the finally block restart preview only after a failure; on success the
		// recorder keeps the camera and preview is not restarted.
		boolean bEchec = false;
		// Initialisation des exceptions génerales
		if (WDProjet.getInstance().isExecDansEmulateur())
			throw new CameraException(WDMSG.getFormattedMessage(strings[4]));

		// Réinitailisation le recorder
		if (recorder != null)
			stopRecorder(recorder, null);

		DialogWaiter.show();

		try
		{
			// Libérer la variable camera pour utiliser la caméra
			releaseCamera();

			File fichier = FileUtils.createFileIfMissing(fichierCaptureVideo, true);

			recorder = new MediaRecorder();
			// MediaRecorder needs this order: sources, then output format, then encoders and
			// settings, then prepare, then start.
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			// A frame rate of 0 or less becomes 1.
			recorder.setVideoFrameRate(Math.max(1, _frameRate));
			// The limit is given in seconds and converted, so 30 becomes 30000 ms; MediaRecorder
			// treats 0 or less as no limit.
			recorder.setMaxDuration(_nLimite * 1000);//En milliseconde
			recorder.setOutputFile(fichier.getPath());

			recorder.setPreviewDisplay(_sfh.getSurface());
			recorder.prepare();

			recorder.setOnInfoListener(new RecorderInfoListener(_sfh));
			recorder.setOnErrorListener(new RecorderErrorListener(_sfh));

			recorder.start();
		}
		catch (Exception eee)
		{
			bEchec = true;
			try
			{
				// A recorder that failed during setup is reset, released and cleared, so
				// isRecording returns false afterwards.
				if (recorder != null)
				{
					recorder.reset();
					//Libérer le capture de l'appareil photo
					recorder.release();
					recorder = null;
				}
				throw new CameraException(WDMSG.getFormattedMessage(strings[3]), eee.getMessage());
			}
			finally
			{
			}
		}
		finally
		{
			if (bEchec && _sfh != null)
				startPreview(_sfh);
		}
		if (CameraHelper.loopFlag != 0)
			WDObjet.counter++;
	}

	/**
	 * True only for the exact lowercase text "true" under flashKey; a missing key gives false.
	 */
	private static final boolean isFlashOn(Camera.Parameters _pParametres)
	{
		String sFlash = _pParametres.get(flashKey);
		return sFlash != null ? sFlash.equals(Boolean.TRUE.toString()) : false;
	}

	/**
	 * Returns whether the value was accepted. Only an accepted value is pushed to the camera, and
	 * since the parameters object is the cache, it also survives a later reopen.
	 */
	public static final boolean setParameter(String _sParam, WDObjet _oValeur) throws CameraException
	{
		boolean bOk = false;

		openCamera();

		Camera.Parameters parameter = getParameters();

		// Zoom accepts 1 to 100 inclusive, so 0 or 101 returns false and changes nothing.
		if (_sParam.equals(zoomKey))
		{
			//Zoom
			int nZoom = _oValeur.getInt();
			//Contrôle de la valeur ([1,100])
			bOk = nZoom >= 1 && nZoom <= 100;
			if (bOk)
				parameter.set(zoomKey, nZoom);
		}
		else if (_sParam.equals(geoKey))
		{
			//Parametres GPSs
			bOk = false;
			// Any value that is not a WDGeoPosition is rejected; otherwise the four GPS values are
			// written as text, with the time in epoch milliseconds.
			WDGeoPosition geoPos = (WDGeoPosition) (_oValeur instanceof WDGeoPosition ? _oValeur : null);
			if (geoPos != null)
			{
				bOk = true;
				parameter.set(latitudeKey, geoPos.getLatitude().toString());
				parameter.set(longitudeKey, geoPos.getLongitude().toString());
				parameter.set(altitudeKey, geoPos.getAltitude().toString());
				parameter.set(gpsTimestampKey, Long.toString(geoPos.getDateMesure().getTimeInMillis()));
			}
		}
		else if (_sParam.equals(soundKey))
		{
			// Mémorisé seulement, les paramètres de la caméra ne sont pas modifiés
			booleanState = _oValeur.getBoolean();
			return true;
		}
		else
		{
			String sValeur = _oValeur.getString();
			// An empty flash-index value is replaced by strings[2]; picture sizes given with a tab
			// have it replaced before they are matched.
			if (_sParam.equals(indexKey) && sValeur.equals(""))
				sValeur = strings[2];
			else if (_sParam.equals(pictureSizeKey))
				sValeur = StringUtils.replace(sValeur, "\t", "");

			sValeur = findParameterIndex(_sParam, sValeur, parameter);
			// The value is accepted only if findParameterIndex finds it in the parameter's list of
			// allowed values, and the normalised match is what gets stored.
			if (bOk = sValeur != null)
				parameter.set(_sParam, sValeur);
		}

		if (bOk)
			camera.setParameters(parameter);

		return bOk;
	}

	/**
	 * Stores the reading used by getRotationDegrees and returns it unchanged.
	 */
	static int setOrientation(int _orientation)
	{
		orientation = _orientation;
		return _orientation;
	}

	public static final WDObjet getParameterValue(String _sNameParam) throws CameraException
	{
		WDObjet valeur = null;
		openCamera();

		Camera.Parameters parameters = getParameters();
		if (_sNameParam.equals(indexKey))
		{
			// With the flash flag off, the result is an empty WDChaine.
			if (isFlashOn(parameters))
			{
				int nIndexFlash = parameters.getInt(indexKey);
				// A stored index of 0 is reported as 100. A positive index n is replaced by the
				// n-th entry of the raw list, parsed as an integer; for example index 2 with three
				// entries reads the third. An index past the end is logged and ends as an empty
				// WDChaine, as does a negative index.
				if (nIndexFlash == 0)
				{
					nIndexFlash = 100;
				}
				else if (nIndexFlash > 0)
				{
					String rawindex = getRawParameter(indexKey, parameters);
					String[] lesIndexs = StringUtils.split(rawindex);
					if (nIndexFlash < lesIndexs.length)
						nIndexFlash = ValueConverter.parseSignedInt(lesIndexs[nIndexFlash]);
					else
					{
						Logger.log(strings[10]);
						nIndexFlash = 0;
					}
				}
				valeur = nIndexFlash > 0 ? new WDEntier(nIndexFlash) : new WDChaine();
			}
			valeur = valeur == null ? new WDChaine() : valeur;
		}
		else if (_sNameParam.equals(geoKey))
		{
			WDGeoPosition geoPos = new WDGeoPosition();
			valeur = geoPos;
			String sValeur = parameters.get(latitudeKey);
			// A missing latitude, longitude or altitude becomes 0.0; the measurement date is set
			// only when a timestamp is stored.
			geoPos.setLatitude(sValeur != null ? ValueConverter.parseDouble(sValeur) : 0.0d);
			sValeur = parameters.get(longitudeKey);
			geoPos.setLongitude(sValeur != null ? ValueConverter.parseDouble(sValeur) : 0.0d);
			sValeur = parameters.get(altitudeKey);
			geoPos.setAltitude(sValeur != null ? ValueConverter.parseDouble(sValeur) : 0.0d);
			sValeur = parameters.get(gpsTimestampKey);
			if (sValeur != null)
				geoPos.setDateMesure(sValeur);
		}
		else if (_sNameParam.equals(pictureSizeKey))
		{
			Camera.Size taille = parameters.getPictureSize();
			// Returned as width, tab, height, such as 1920 then a tab then 1080.
			valeur = new WDChaine(taille.width + "\t" + taille.height);
		}
		else if (_sNameParam.equals(zoomKey))
		{
			String sValeur = parameters.get(zoomKey);
			// A missing zoom value gives an empty WDChaine rather than an integer.
			valeur = sValeur != null ? new WDEntier(sValeur) : new WDChaine();
		}
		else if (_sNameParam.equals(soundKey))
		{
			valeur = new WDBooleen(booleanState);
		}
		else
		{
			// Any other name is read without suffixes, and a missing value gives an empty string.
			String raw = parameters.get(_sNameParam);
			valeur = new WDChaine(raw != null ? raw : "");
		}
		return valeur;
	}

	public static final synchronized void openCamera() throws CameraException
	{
		if (camera == null)
		{
			try
			{
				// Camera.open returns null when the device has no back-facing camera; that case
				// and any exception from opening both become a CameraException with message
				// strings[4].
				camera = Camera.open();
				if (camera == null)
					throw new CameraException(WDMSG.getFormattedMessage(strings[4]));
				// Cached settings are reapplied so changes made before a release come back with
				// the reopened camera.
				if (cachedParameters != null)
					camera.setParameters(cachedParameters);
			}
			catch (Exception e)
			{
				throw new CameraException(WDMSG.getFormattedMessage(strings[4]));
			}
		}
		// The tracker is built once from the current activity's application context, and it is
		// enabled on every call, even when the camera was already open.
		if (orientationTracker == null)
			orientationTracker = new OrientationTracker(ActivityHolder.getCurrentActivity().getApplicationContext());

		orientationTracker.enable();
	}

	private static final boolean isSoundOn(Camera.Parameters parametres)
	{
		String ss = parametres.get(shutterSoundKey);
		return ss != null ? ss.equals(shutterSoundOnValue) : false;
	}

	public static final synchronized void releaseCamera()
	{
		// stopPreview only acts while the camera reference exists, so it must run before the
		// reference is cleared.
		stopPreview();
		if (camera != null)
		{
			camera.release();
			camera = null;
		}

		// The tracker is only disabled, not dropped, so openCamera reuses it.
		if (orientationTracker != null)
			orientationTracker.disable();
	}

	/**
	 * Does nothing when no camera is held, in which case the previewing flag is left as it was. It
	 * does not lock on the class.
	 */
	public static void stopPreview()
	{
		if (camera != null)
		{
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	public static boolean isPreviewing()
	{
		return previewing;
	}

	/**
	 * The last reading from the listener is 0 to 359 degrees or ORIENTATION_UNKNOWN. Adding 90 and
	 * taking the remainder by 360 shifts it, then it is rounded to a quarter turn: 0 gives 90 and
	 * returns 90, 200 gives 290 and returns 270, 280 gives 10 and returns 0, and an unknown
	 * reading returns 0.
	 */
	private static final int getRotationDegrees()
	{
		int oldOrientation;

		// Orientation mémorisée par l'écouteur d'orientation
		oldOrientation = orientation != OrientationEventListener.ORIENTATION_UNKNOWN ? orientation + 90 : 0;

		//Entier compris entre [0,360[
		oldOrientation = oldOrientation % 360;

		// Ranges are below 45 for 0, below 135 for 90, below 225 for 180 and below 315 for 270;
		// 315 to 359 wraps back to 0.
		if (oldOrientation < 45)
		{
			return 0;
		}
		if (oldOrientation < 45 * 3)
		{
			return 90;
		}
		if (oldOrientation < 45 * 5)
		{
			return 180;
		}
		if (oldOrientation < 45 * 7)
		{
			return 270;
		}
		return 0;
	}

	/**
	 * Starts from the requested size, so if no preview-size list is found the surface's own
	 * dimensions are returned.
	 */
	private static final Dimension bestPreviewSize(int _nWidth, int _nHeight)
	{
		int nDiffAbsoluMin = Integer.MAX_VALUE;
		Dimension bestPreviewSizeLoc = new Dimension(_nWidth, _nHeight);

		Camera.Parameters param = getParameters();

		String paramSizeString = null;
		String previewSizeString = null;

		// The list under strings[8] is used when present; otherwise the one under strings[9].
		paramSizeString = param.get(strings[8]);
		if (null == paramSizeString)
		{
			previewSizeString = param.get(strings[9]);
		}
		else
		{
			previewSizeString = paramSizeString;
		}

		if (null != previewSizeString)
		{
			String tabValues[] = StringUtils.split(previewSizeString);
			for (int i = 0, nOption = tabValues.length; i < nOption; ++i)
			{
				String option = tabValues[i].trim();
				// Options without an 'x', or with non-numeric sides, are skipped.
				int nIndexFoisSize = option.indexOf('x');

				if (nIndexFoisSize >= 0)
				{
					int nLeft;
					int nRight;
					try
					{
						nLeft = Integer.parseInt(option.substring(0, nIndexFoisSize));
						nRight = Integer.parseInt(option.substring(nIndexFoisSize + 1));
					}
					catch (NumberFormatException e)
					{
						continue;
					}

					// The distance is the sum of the width and height differences. For a 800 by
					// 480 surface, 640x480 scores 160 and 720x480 scores 80, so 720x480 wins.
					int nDiffAbsolu = Math.abs(nLeft - _nWidth) + Math.abs(nRight - _nHeight);

					// An exact match returns at once; on a tie the earlier option is kept because
					// only a strictly smaller distance replaces the best.
					if (nDiffAbsolu == 0)
					{
						bestPreviewSizeLoc.m_nLargeur = _nWidth;
						bestPreviewSizeLoc.m_nHauteur = _nHeight;
						return bestPreviewSizeLoc;
					}

					if (nDiffAbsolu < nDiffAbsoluMin)
					{
						bestPreviewSizeLoc.m_nLargeur = nLeft;
						bestPreviewSizeLoc.m_nHauteur = nRight;
						nDiffAbsoluMin = nDiffAbsolu;
					}
				}
			}
		}
		return bestPreviewSizeLoc;
	}

	/**
	 * True by default; written only by setParameter for soundKey.
	 */
	private static boolean booleanState = true;

	// Déchiffrement par XOR avec une clé de 5 caractères
	private static String decode(char[] a)
	{
		// Each character is XORed in place with one of five fixed key values chosen by its
		// position modulo 5, so the sixth character reuses the first key. Since XOR undoes itself,
		// applying this twice gives back the input.
		for (int i = 0; i < a.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 121;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 45;
					break;
			}
			a[i] = (char) (a[i] ^ key);
		}
		// The result is interned, so equal decoded names share one String instance.
		return new String(a).intern();
	}

	private static char[] toCharArray(String s)
	{
		char[] a = s.toCharArray();
		int i = a.length;
		// A one-character string has its first character XORed an extra time here, on top of the
		// position-0 key that decode applies.
		if (i == 1)
		{
			// Les chaînes de moins de 2 caractères ont un premier caractère masqué en plus
			a[0] ^= 45;
		}
		return a;
	}

}
