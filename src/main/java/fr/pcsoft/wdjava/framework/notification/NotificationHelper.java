package fr.pcsoft.wdjava.framework.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.ihm.couleur.ColorConverter;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Classe de gestion du module de notifications<br>
 */
public class NotificationHelper
{

	/**
	 * Code d'action de clic sur une notification.<br>
	 */
	static final int ACTION_CLICK = 1;

	/**
	 * Code d'action d'annulation d'une notification.<br>
	 */
	static final int ACTION_CANCEL = 2;

	/**
	 * Identifiant de la notification affichant le LED.<br>
	 */
	private static final int NOTIFICATION_ID = -5182;

	public static boolean	debugEnabled;

	static final String		CHAINE_PARTAGEE;

	static final String		CHAINE_AUXILIAIRE;

	static final String		CHAINE_COMPLEMENTAIRE;

	static
	{
		CHAINE_PARTAGEE = decode( "" );
		CHAINE_AUXILIAIRE = decode( "" );
		CHAINE_COMPLEMENTAIRE = decode( "" );
	}

	private static String[]	chaines	= {decode(""),
			decode(""),
			decode(""),
			decode("")
																};

	/**
	 * Référence au receveur des notifications.<br>
	 */
	private static BroadcastReceiver	receveurNotifications	= null;

	static
	{
		// on s'assure que le handler est notifié à la fermeture du projet
		WDProjet.getInstance()
				.ajouterEcouteurFermeture( new ProjectCloseListener() );
	}

	private static final NotificationManager getNotificationManager()
			throws NotificationException
	{
		NotificationManager notificationManager = (NotificationManager) ActivityHolder.getActivity()
																						.getSystemService( chaines[1] );

		if( notificationManager == null )
		{
			throw new NotificationException( WDMSG.getFormattedMessage( chaines[2] ) );
		}

		return notificationManager;
	}

	/**
	 * Affiche une émission lumineuse sur le LED de l'appareil.<br>
	 * <br>
	 * @param p_couleur Couleur d'émission (WDCouleur).
	 * @param p_duree Durée d'affichage en millisecondes, ou 0 si l'affichage n'est pas
	 *            temporisé (permanent).
	 * @param p_clignotant Autorise ou non le clignotement de l'émission lumineuse.<br>
	 */
	public static final void showLedNotification( int p_couleur, int p_duree, boolean p_clignotant )
	{
		try
		{
			NotificationManager gestionnaireNotifications = getNotificationManager();

			// on supprime la notification LED précédente
			gestionnaireNotifications.cancel( NOTIFICATION_ID );

			// création d'une notification pour le LED
			Notification notification = new Notification();
			notification.ledARGB = ColorConverter.toAndroidColor( p_couleur );
			if( p_clignotant )
			{
				notification.ledOnMS = 300;
				notification.ledOffMS = 300;
				if( debugEnabled )
				{
					notification.ledOnMS = 300;
					notification.ledOffMS = 0;
				}
			}
			else
			{
				notification.ledOnMS = 300;
				notification.ledOffMS = 0;
			}
			notification.flags = Notification.FLAG_SHOW_LIGHTS;
			gestionnaireNotifications.notify( NOTIFICATION_ID, notification );

			if( p_duree > 0 )
			{
				(new Handler()).postDelayed( new LedOffTask(), p_duree );
			}
		}
		catch( NotificationException excep )
		{
			Logger.logException( chaines[0], excep );
		}
	}

	/**
	 * Affiche une notification dans la barre de notifications Android.<br>
	 * <br>
	 * @param p_notification Notification à afficher
	 * @throws NotificationException
	 */
	public static final void show( WDNotification p_notification )
			throws NotificationException
	{
		boolean trace = debugEnabled;

		if( p_notification.getNotificationId() != -1 )
		{
			// on procède à une simple mise à jour si la notification est déjà affichée
			update( p_notification );

			if( !trace )
			{
				return;
			}
		}

		NotificationManager gestionnaireNotifications = getNotificationManager();
		String nomAction = p_notification.prepareAndGetAction();

		// on met un receveur de notifications
		registerClickReceiver();
		ActivityHolder.getActivity()
						.getApplicationContext()
						.registerReceiver( receveurNotifications, new IntentFilter( nomAction ) );

		// on affiche la notification
		gestionnaireNotifications.notify( p_notification.getNotificationId(), p_notification.getNotification() );
	}

	/**
	 * Annule toutes les notifications en cours.<br>
	 * <br>
	 */
	private static final void cancelAllNotifications()
	{
		try
		{
			NotificationManager gestionnaireNotifications = getNotificationManager();

			// on supprime l'ensemble des notifications
			gestionnaireNotifications.cancelAll();
		}
		catch( NotificationException excep )
		{
			// on ne fait rien si on ne peut plus obtenir le gestionnaire
		}

		if( receveurNotifications != null )
		{
			ActivityHolder.getActivity()
							.getApplicationContext()
							.unregisterReceiver( receveurNotifications );
			receveurNotifications = null;
		}
	}

	/**
	 * Met à jour la notification passée en paramètre.<br>
	 * <br>
	 * @param p_notification WDNotification à mettre à jour.
	 * @throws NotificationException
	 */
	public static final void update( WDNotification p_notification )
			throws NotificationException
	{
		if( p_notification.getNotificationId() == -1 )
		{
			throw new NotificationException( WDMSG.getFormattedMessage( chaines[3] ) );
		}

		NotificationManager gestionnaireNotifications = getNotificationManager();
		// on prépare la notification à afficher (ou mettre à jour)
		p_notification.prepareAndGetAction();
		// on affiche la notification
		gestionnaireNotifications.notify( p_notification.getNotificationId(), p_notification.getNotification() );
	}

	/**
	 * S'assure que le receveur de notifications est créé.<br>
	 * <br>
	 */
	private static final void registerClickReceiver()
	{
		// on met un receveur de notifications
		if( receveurNotifications == null )
		{
			receveurNotifications = new NotificationReceiver();
		}
	}

	/**
	 * Annule la notification passée en paramètre.<br>
	 * <br>
	 * @param p_notification Notification à annuler.
	 * @throws NotificationException
	 */
	public static final void cancelNotification( WDNotification p_notification )
			throws NotificationException
	{
		if( p_notification.getNotificationId() == -1 )
		{
			throw new NotificationException( WDMSG.getFormattedMessage( chaines[3] ) );
		}

		NotificationManager gestionnaireNotifications = getNotificationManager();

		gestionnaireNotifications.cancel( p_notification.getNotificationId() );
	}

	/**
	 * Annule toute émission lumineuse du LED de l'appareil.<br>
	 */
	public static final void cancelLedNotification()
	{
		try
		{
			NotificationManager gestionnaireNotifications = getNotificationManager();
			gestionnaireNotifications.cancel( NOTIFICATION_ID );
		}
		catch( NotificationException excep )
		{
			Logger.logException( chaines[0], excep );
		}
	}

	/**
	 * Gère la fermeture du projet en annulant toutes les notifications en cours.<br>
	 */
	static void onProjectClose()
	{
		cancelAllNotifications();
	}

	/**
	 * Retourne le gestionnaire des notifications.<br>
	 * <br>
	 * @return NotificationManager Gestionnaire de notifications Android
	 * @throws NotificationException
	 */
	static NotificationManager getManager()
			throws NotificationException
	{
		return getNotificationManager();
	}

	/**
	 * Décode une chaîne chiffrée par un XOR sur une clé de 5 caractères.<br>
	 * @param p_chaine Chaîne chiffrée
	 * @return Chaîne décodée
	 */
	private static String decode( final String p_chaine )
	{
		final char[] tableau = p_chaine.toCharArray();

		final int length = tableau.length;
		int i = 0;
		char car;

		char[] table = {
				'&',
				'[',
				'Q',
				'F',
				'\u001f'
		};

		while( length > i )
		{
			car = tableau[i];
			tableau[i] = (char) ( car ^ table[i % table.length] );
			i++;
		}
		if( tableau.length == 1 )
		{
			tableau[0] ^= '\u001f';
		}
		return ( new String( tableau ) ).intern();
	}
}
