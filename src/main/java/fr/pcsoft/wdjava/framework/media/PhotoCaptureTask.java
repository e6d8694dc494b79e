/*
 * Blocking operation that takes a picture with the camera owned by a CameraController. It passes a
 * PictureSaveTaskCallback holding this task, so the callback can end the wait through complete or
 * record an error through fail.
 */
package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.conversion.BlockingOperation;

class PhotoCaptureTask extends BlockingOperation
{

	final CameraController	owner;
	final String			path;

	PhotoCaptureTask(CameraController c, String file)
	{
		owner = c;
		path = file;

	}

	static void complete(PhotoCaptureTask task)
	{
		task.notifyDone();
	}

	static void fail(PhotoCaptureTask task, Exception e)
	{
		task.setError(e);
	}

	@Override
	public void prepare()
	{
		CameraController.getCamera(owner).takePicture(null, null, new PictureSaveTaskCallback(this));
	}

}
