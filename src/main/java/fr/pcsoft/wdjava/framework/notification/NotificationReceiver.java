package fr.pcsoft.wdjava.framework.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Receveur de gestion des clics sur les notifications.<br>
 */
final class NotificationReceiver
		extends BroadcastReceiver
{

	private static String[]	chaines	= {decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
															};

	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive( Context p_contexte, Intent p_intention )
	{
		boolean trace = NotificationHelper.debugEnabled;

		// message reçu lors du clic sur une notification
		WDNotification notification = p_intention.getParcelableExtra( chaines[0] );

		if( notification != null )
		{
			int action = p_intention.getIntExtra( chaines[1], 0 );
			switch( action )
			{

				case NotificationHelper.ACTION_CLICK:
				case NotificationHelper.ACTION_CANCEL:
					if( action == NotificationHelper.ACTION_CANCEL && !trace )
					{
						break;
					}
					// on tente tout d'abord d'appeller la procédure associée à la notification
					boolean annuler = true;
					String nomCB = notification.getActionClickName();
					if( !nomCB.equals( "" ) )
					{
						// recherche de la procédure locale (callback local)
						WDCallback cb = WDCallback.chercherProcedure( nomCB, -1 );
						if( cb == null )
						{
							GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( chaines[2], nomCB ) );
						}
						WDObjet[] parametres = new WDObjet[cb.getNbParametre()];
						if( cb.getNbParametre() >= 1 )
						{
							parametres[0] = notification;
						}
						try
						{
							Object retour = cb.executerProcedureCallback( parametres, true );
							if( retour != null )
							{
								if( retour instanceof WDObjet )
								{
									annuler = ( (WDObjet) retour ).getBoolean();
								}
								else
								{
									annuler = false;
								}
							}
						}
						catch( Exception excep )
						{
							GestionnaireErreur.leverErreur( excep.getMessage() );
							annuler = true;
						}
					}

					// si la procédure ne demande pas l'annulation, la notification reste affichée
					if( annuler )
					{
						try
						{
							// suppression de la notification en fonction de son ID
							NotificationHelper.getManager().cancel( notification.getNotificationId() );
						}
						catch( NotificationException excep )
						{
							GestionnaireErreur.leverErreur( excep.getMessage() );
							if( trace )
							{
								Logger.logMessage( chaines[4] + action + "" );
							}
						}

					}
					break;
				default:
					// action inconnue
					Logger.logMessage( chaines[4] + action + "" );
					break;
			}
			if( !trace )
			{
				return;
			}
		}

		Logger.logMessage( chaines[3] );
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
				'C',
				'e',
				'K',
				'y',
				'&'
		};

		while( length > i )
		{
			car = tableau[i];
			tableau[i] = (char) ( car ^ table[i % table.length] );
			i++;
		}
		if( tableau.length == 1 )
		{
			tableau[0] ^= '&';
		}
		return ( new String( tableau ) ).intern();
	}
}
