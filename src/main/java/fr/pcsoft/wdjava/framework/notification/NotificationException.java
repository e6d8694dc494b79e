/*
 * Checked exception for notification errors. It holds only a message, and its code accessor
 * returns a constant.
 */
package fr.pcsoft.wdjava.framework.notification;

/**
 * Erreur du module de notifications (gestionnaire de notifications indisponible, notification jamais affichée).<br>
 */
public class NotificationException extends Exception
{
	public NotificationException( String p_message )
	{
		super( p_message );
	}

	/**
	 * Code de l'erreur : les erreurs de notification n'en portent pas (0).
	 */
	public int getCode( )
	{
		return 0;
	}
}
