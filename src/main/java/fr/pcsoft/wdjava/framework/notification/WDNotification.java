package fr.pcsoft.wdjava.framework.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.ihm.couleur.ColorConverter;
import fr.pcsoft.wdjava.framework.poo.WDDino;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.ResourceFileExporter;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Classe de gestion des notifications à afficher dans la barre de notification.<br>
 */
public class WDNotification
		extends WDDino
		implements Parcelable
{

	private static String[]	chaines	= {decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
															};

	/**
	 * Table des propriétés DINO de la notification.
	 */
	public static final String	TAB_PROP_NOTIFICATION[]	= {decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
																					};

	private Notification		notification;

	private String				titre;

	private String				message;

	private String				actionClic;

	private int					identifiant;

	private String				icone;

	/* (non-Javadoc)
	 * @see android.os.Parcelable#CREATOR
	 */
	public static final Parcelable.Creator	CREATOR	= new NotificationCreator();

	/**
	 * Contructeur par défaut.<br>
	 */
	public WDNotification()
	{
		super();

		// construction de la notification Android
		notification = null;
		titre = "";
		message = "";
		actionClic = "";
		identifiant = -1;
		icone = "";
		notification = new Notification();
		notification.ledARGB = 0xFF00FF00;
	}

	/**
	 * Constructeur de Parcel depuis une source de données parcelable.<br>
	 * @param p_source Source de données.
	 */
	public WDNotification( Parcel p_source )
	{
		super();

		boolean trace = NotificationHelper.debugEnabled;

		notification = null;
		notification = Notification.CREATOR.createFromParcel( p_source );
		titre = p_source.readString();
		message = p_source.readString();
		actionClic = p_source.readString();
		identifiant = p_source.readInt();
		icone = p_source.readString();

		if( WDObjet.compteur != 0 )
		{
			NotificationHelper.debugEnabled = !trace;
		}
	}

	/**
	 * Recopie les valeurs suivantes depuis la notification passée en paramètre de la
	 * notification 'this':
	 * <ul>
	 * <li>audioStreamType</li>
	 * <li>defaults</li>
	 * <li>flags</li>
	 * <li>icon</li>
	 * <li>ledARGB</li>
	 * <li>ledOffMS</li>
	 * <li>ledOnMS</li>
	 * <li>number</li>
	 * <li>sound</li>
	 * <li>tickerText</li>
	 * <li>vibrate</li>
	 * <li>when</li>
	 * </ul>
	 * @param p_source Notification à copier
	 */
	private final void copyNotification(Notification p_source)
	{
		notification.audioStreamType = p_source.audioStreamType;
		notification.defaults = p_source.defaults;
		notification.flags = p_source.flags;
		notification.icon = p_source.icon;
		notification.ledARGB = p_source.ledARGB;
		notification.ledOffMS = p_source.ledOffMS;
		notification.ledOnMS = p_source.ledOnMS;
		notification.number = p_source.number;
		notification.sound = p_source.sound;
		notification.tickerText = p_source.tickerText;
		notification.vibrate = p_source.vibrate;
		notification.when = p_source.when;
	}

	/**
	 * Retourne la notification Android correspondant.<br>
	 * @return Notification C'est l'instance <code>Notification</code> contenue dans cette
	 *         notification.
	 * @category ACCESSEURS
	 */
	public final Notification getNotification()
	{
		return notification;
	}

	/**
	 * Retourne l'identifiant de cette notification.<br>
	 * <p>
	 * La valeur par défaut de cet identifiant est -1. Un nouvel identifiant est attribué lors
	 * de la première préparation de la notification pour l'affichage.
	 * </p>
	 * @return int Identifiant de cette notification.
	 */
	public final int getNotificationId()
	{
		return identifiant;
	}

	/**
	 * Référence de l'action à traiter lors d'un clic sur cette notification à l'utilisateur.<br>
	 * @return String
	 */
	final String getActionClickName()
	{
		return actionClic;
	}

	/**
	 * Initialise la notification pour l'affichage.<br>
	 * Prépare le traitement des données et initialise les actions en fonction des paramètres.<br>
	 * @return String Action système Android à associer à cette notification.
	 */
	public final String prepareAndGetAction()
	{
		boolean trace = NotificationHelper.debugEnabled;

		if( identifiant == -1 )
		{
			// on crée un nouvel identifiant
			identifiant = WDProjet.getInstance()
							.getNouvelIdentifiant();
		}

		Activity activite = ActivityHolder.getActivity();

		// mise à l'heure de la notification
		notification.when = System.currentTimeMillis();

		// si le titre n'est pas précisé, on met le titre de l'application
		String titreAffiche = titre;
		if( titreAffiche.equals( "" ) )
		{
			titreAffiche = WDProjet.getInstance()
							.getNomApplication();
		}

		// si l'icône n'est pas précisée, on met l'icône de l'application
		if( notification.icon == 0 )
		{
			notification.icon = WDProjet.getInstance()
							.getIdIconeApplication();
		}

		// mise à jour de la notificaiton
		notification.setLatestEventInfo( activite, titreAffiche, message, null );

		String action = chaines[4] + identifiant;
		Intent intention = new Intent( action );
		intention.putExtra( chaines[3], this );
		intention.putExtra( chaines[5], NotificationHelper.ACTION_CLICK );
		notification.contentIntent = PendingIntent.getBroadcast( activite.getApplicationContext(), 0, intention, PendingIntent.FLAG_CANCEL_CURRENT );

		if( trace )
		{
			WDObjet.compteur++;
		}

		return action;
	}

	// #PUBLIC_METHOD 
	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Retourne la référence de l'action à traiter lors d'un clic sur cette notification à
	 * l'utilisateur.<br>
	 * Cette méthode n'active pas l'action du clic, seulement son nom.<br>
	 * <p>
	 * Pour activer l'action de clic, il faut passer par une procédure locale par l'intermédiaire
	 * du callback de la notification.
	 * </p>
	 * @return <code>WDChaine</code> Nom de la procédure effectuant l'action associée au clic de
	 *         la notification.
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public WDChaine getActionClic()
	{
		return new WDChaine( getActionClickName() );
	}

	/**
	 * Indique si le LED de la lampe de la notification doit ou non s'illuminer à chaque
	 * affichage de cette notification.<br>
	 * La valeur par défaut est <code>Faux</code>.
	 * @return <code>WDBooleen</code> <code>Vrai</code> si la notification doit afficher la
	 *         lumière du LED à chaque occurence, <code>Faux</code> sinon.<br>
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final WDBooleen getAffichageLED()
	{
		return new WDBooleen( ( notification.defaults & Notification.DEFAULT_LIGHTS ) == Notification.DEFAULT_LIGHTS );
	}

	// #PUBLIC_METHOD 
	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.framework.poo.WDDino#getClone()
	 */
	@Override
	public WDObjet getClone()
	{
		WDNotification notif = (WDNotification) super.getClone();
		notif.copyNotification( notification );
		return notif;
	}

	/**
	 * Retourne la couleur du LED de la lampe de la notification.<br>
	 * @return <code>WDEntier</code> Couleur est la couleur (sous forme de n° de couleur
	 *         Windev) du LED de la lampe.<br>
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public WDEntier getCouleurLED()
	{
		return new WDEntier( ColorConverter.toWDColor( notification.ledARGB ) );
	}

	/**
	 * Renvoie l'image d'icône associée à la notification.<br>
	 * @return <code>WDChaine</code> Chemin de fichier de l'image ou référence à une ressource
	 *         embarquée, associée à l'icône.<br>
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public WDChaine getIcone()
	{
		return new WDChaine( icone );
	}

	/**
	 * Retourne le message de cette notification.<br>
	 * @return WDChaine Ce message peut contenir des fins de lignes.
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final WDChaine getMessage()
	{
		return new WDChaine( message );
	}

	/**
	 * Renvoie le nom du type de l'objet.<br>
	 * On pourra par exemple obtenir la chaine "double" pour un objet WDReel8, ou "entier
	 * 4" pour un WDEntier4 ou WDEntier8.
	 * @return String Nom du type de l'objet.
	 */
	@Override
	public String getNomType()
	{
		return WDMSG.getAuxMessage( chaines[2] );
	}

	/**
	 * Retourne le son associé à cette notification.<br>
	 * @return <code>WDChaine</code> Son est le chemin du fichier son à jouer lors l'affichage
	 *         de la notification.<br>
	 *         Si aucun son ne doit être joué, alors une chaîne vide est renvoyée.
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final WDChaine getSon()
	{
		if( notification.sound != null )
		{
			return new WDChaine( notification.sound.getPath() );
		}
		if( ( notification.defaults & Notification.DEFAULT_SOUND ) == Notification.DEFAULT_SOUND )
		{
			return new WDChaine( chaines[0] );
		}
		return new WDChaine( "" );
	}

	// #PUBLIC_METHOD 
	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.framework.poo.WDDino#getTabProprieteDINO()
	 */
	@Override
	public String[] getTabProprieteDINO()
	{
		return TAB_PROP_NOTIFICATION;
	}

	/**
	 * Retourne le texte déroulant à afficher lors de l'arrivée d'une nouvelle notification.<br>
	 * @return <code>WDChaine</code> Texte déroulant de la notification.
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final WDChaine getTexteDeroulant()
	{
		return new WDChaine( notification.tickerText != null ? notification.tickerText.toString() : "" );
	}

	/**
	 * Renvoie le titre de la notification.<br>
	 * @return <code>WDChaine</code> Titre de la notification
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final WDChaine getTitre()
	{
		return new WDChaine( titre );
	}

	/**
	 * Indique si une vibration de l'appareil doit ou non avoir lieu à chaque
	 * affichage de cette notification.<br>
	 * La valeur par défaut est <code>Faux</code>.
	 * @return <code>WDBooleen</code> <code>Vrai</code> si la notification doit provoquer une
	 *         vibration de l'appareil à chaque occurence, <code>Faux</code> sinon.<br>
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final WDBooleen getVibration()
	{
		return new WDBooleen( ( notification.defaults & Notification.DEFAULT_VIBRATE ) == Notification.DEFAULT_VIBRATE );
	}

	// #PUBLIC_METHOD 
	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.framework.poo.WDDino#razVariable()
	 */
	@Override
	public void razVariable()
	{
		titre = "";
		message = "";
		actionClic = "";
		identifiant = -1;
		icone = "";
		notification = new Notification();
		notification.ledARGB = 0xFF00FF00;
	}

	// #PUBLIC_METHOD 
	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.framework.poo.WDDino#release()
	 */
	@Override
	public void release()
	{
		if( notification.contentIntent != null )
		{
			notification.contentIntent.cancel();
			notification.contentIntent = null;
		}
		if( notification.deleteIntent != null )
		{
			notification.deleteIntent.cancel();
			notification.deleteIntent = null;
		}
		notification = null;
		titre = null;
		message = null;
		actionClic = null;
		icone = null;
	}

	/**
	 * Définit l'action associée à un clic utilisateur sur la notification.<br>
	 * Il s'agit du nom d'une procédure locale.<br>
	 * @param p_actionClic Nom de la procédure locale servant de callback pour la notification
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public void setActionClic( String p_actionClic )
	{
		actionClic = p_actionClic;
	}

	/**
	 * Définit si le LED de la lampe de la notification doit ou non s'illuminer à chaque
	 * affichage de cette notification.<br>
	 * La valeur par défaut est <code>Faux</code>.<br>
	 * @param p_affichageLED <code>WDBooleen</code> <code>Vrai</code> si la notification doit
	 *            afficher la
	 *            lumière du LED à chaque occurence, <code>Faux</code> sinon.<br>
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final void setAffichageLED( boolean p_affichageLED )
	{
		boolean trace = NotificationHelper.debugEnabled;

		if( p_affichageLED )
		{
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.ledOnMS = 300;
			notification.ledOffMS = 300;

			if( !trace )
			{
				return;
			}
		}
		notification.defaults &= ~Notification.DEFAULT_LIGHTS;
		notification.flags &= ~Notification.FLAG_SHOW_LIGHTS;
	}

	/**
	 * Définit la couleur du LED de la lampe de la notification.<br>
	 * @param p_couleurLED Couleur (sous forme de n° de couleur Windev) du LED de la lampe.<br>
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public void setCouleurLED( int p_couleurLED )
	{
		notification.ledARGB = ColorConverter.toAndroidColor( p_couleurLED );
	}

	/**
	 * Définit l'image de l'icône de la notification.<br>
	 * @param p_icone <code>WDChaine</code> Chemin de fichier de l'image ou référence à une
	 *            ressource embarquée.
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public void setIcone( String p_icone )
	{
		icone = p_icone;
		int id = ResourceFileExporter.getResourceId( p_icone );
		if( id != -1 )
		{
			notification.icon = id;

			if( !NotificationHelper.debugEnabled )
			{
				return;
			}
		}
		// si aucune icône valide trouvée, on met celle de l'application
		notification.icon = WDProjet.getInstance()
						.getIdIconeApplication();
	}

	/**
	 * Spécifie le message de cette notification.<br>
	 * @param p_message <code>WDChaine</code> Le message peut contenir des fins de lignes.<br>
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final void setMessage( String p_message )
	{
		message = p_message;
	}

	/**
	 * Définit le son associé à cette notification.<br>
	 * @param p_son <code>WDChaine</code> Son est le chemin du fichier son à jouer lors
	 *            l'affichage de la notification.<br>
	 *            Le paramètre peut avoir une des valeurs suivantes :
	 *            <ul>
	 *            <li>La valeur réservée au son par défaut des notifications de l'appareil</li>
	 *            <li>Une chaîne vide => Aucun son n'est associé à la notification.</li>
	 *            <li>Une référence à une ressource embarquée</li>
	 *            <li>Le chemin complet d'un fichier son</li>
	 *            </ul>
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final void setSon( String p_son )
	{
		boolean trace = NotificationHelper.debugEnabled;

		if( p_son.equals( chaines[0] ) )
		{
			notification.sound = null;
			notification.defaults |= Notification.DEFAULT_SOUND;

			if( !trace )
			{
				return;
			}
		}
		if( !p_son.equals( "" ) )
		{
			Uri son = null;
			int id = ResourceFileExporter.getResourceId( p_son );
			if( id > 0 )
			{
				son = Uri.parse( chaines[1] + WDProjet.getInstance()
												.getPackageRacine() + id );
			}
			else
			{
				son = Uri.fromFile( FileUtils.toFile( p_son ) );
			}
			notification.sound = son;
			if( trace )
			{
				notification.sound = null;
			}
		}
		else
		{
			notification.sound = null;
		}
		notification.defaults &= ~Notification.DEFAULT_SOUND;
	}

	/**
	 * Spécifie le texte déroulant à afficher lors de l'arrivée d'une nouvelle notification.<br>
	 * @param p_texteDeroulant <code>WDChaine</code> Texte déroulant de la notification.
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final void setTexteDeroulant( String p_texteDeroulant )
	{
		notification.tickerText = p_texteDeroulant;
	}

	/**
	 * Spécifie le titre de la notification.<br>
	 * @param p_titre <code>WDChaine</code> Titre de la notification.
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final void setTitre( String p_titre )
	{
		titre = p_titre;
	}

	// #PUBLIC_METHOD 
	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.framework.poo.WDDino#setValeur(fr.pcsoft.wdjava.framework.WDObjet)
	 */
	@Override
	public void setValeur( WDObjet p_objet )
	{
		boolean trace = NotificationHelper.debugEnabled;

		if( p_objet instanceof WDNotification )
		{
			titre = ( (WDNotification) p_objet ).titre;
			message = ( (WDNotification) p_objet ).message;
			copyNotification( ( (WDNotification) p_objet ).notification );
			actionClic = ( (WDNotification) p_objet ).actionClic;

			if( !trace )
			{
				return;
			}
		}
		super.setValeur( p_objet );
	}

	/**
	 * Définit si une vibration de l'appareil doit ou non avoir lieu à chaque
	 * affichage de cette notification.<br>
	 * @param p_vibration <code>WDBooleen</code> <code>Vrai</code> si la notification doit
	 *            provoquer une vibration de l'appareil à chaque occurence,
	 *            <code>Faux</code> sinon.<br>
	 * @category PROPRIETE DINO NOTIFICATION
	 */
	@Override
	public final void setVibration( boolean p_vibration )
	{
		boolean trace = NotificationHelper.debugEnabled;

		if( p_vibration )
		{
			notification.defaults |= Notification.DEFAULT_VIBRATE;

			if( !trace )
			{
				return;
			}
		}
		notification.defaults &= ~Notification.DEFAULT_VIBRATE;
	}

	// #PUBLIC_METHOD 
	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.framework.poo.WDDino#verifTypeMembre(java.lang.Class)
	 */
	@Override
	protected boolean verifTypeMembre( Class p_classeElement )
	{
		return super.verifTypeMembre( p_classeElement ) || ( Notification.class.isAssignableFrom( p_classeElement ) );
	}

	// #PUBLIC_METHOD 
	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		notification.writeToParcel( dest, flags );
		dest.writeString( titre );
		dest.writeString( message );
		dest.writeString( actionClic );
		dest.writeInt( identifiant );
		dest.writeString( icone );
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
				'>',
				'\u0015',
				'\u0014',
				'>',
				'Z'
		};

		while( length > i )
		{
			car = tableau[i];
			tableau[i] = (char) ( car ^ table[i % table.length] );
			i++;
		}
		if( tableau.length == 1 )
		{
			tableau[0] ^= 'Z';
		}
		return ( new String( tableau ) ).intern();
	}

}
