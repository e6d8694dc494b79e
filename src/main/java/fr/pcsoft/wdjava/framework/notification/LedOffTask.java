package fr.pcsoft.wdjava.framework.notification;

/**
 * Runnable pour l'annulation du LED après un certain temps.<br>
 */
final class LedOffTask
		implements Runnable
{
	public LedOffTask()
	{
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		NotificationHelper.cancelLedNotification();
	}

}
