/*
 * A blocking operation that captures a still picture with the shared camera from CameraHelper.
 * prepare passes a PictureSaveCallback holding this task to takePicture, sometimes after an
 * autofocus pass. The static complete and fail helpers let those callbacks end the wait or record
 * an error.
 */
package fr.pcsoft.wdjava.framework.media;

import android.hardware.Camera;

import fr.pcsoft.wdjava.conversion.BlockingOperation;

final class CameraCaptureTask extends BlockingOperation
{

	final String			filePath;
	final Camera.Parameters	params;

	CameraCaptureTask(String path, Camera.Parameters parameters)
	{
		filePath = path;
		params = parameters;

	}

	static void complete(CameraCaptureTask task)
	{
		task.notifyDone();
	}

	static void fail(CameraCaptureTask task, Exception e)
	{
		task.setError(e);
	}

	@Override
	public void prepare()
	{
		PictureSaveCallback callback = new PictureSaveCallback(this);
		if (CameraHelper.isEnabledParameter(params))
		{
			CameraHelper.getCamera().autoFocus(new AutoFocusListener(this, callback));
			if (CameraHelper.loopFlag == 0)
				return;
		}
		CameraHelper.getCamera().takePicture(null, null, callback);
	}

}
