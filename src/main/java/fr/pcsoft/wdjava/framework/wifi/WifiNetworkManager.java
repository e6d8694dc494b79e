package fr.pcsoft.wdjava.framework.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.WDCommunicationException;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.Collections;
import java.util.List;

public class WifiNetworkManager
{		
	public static boolean aborted;
	
	// Constante représentant la priorité maximum à affecter à une connexion.
	private static final int MAX_PRIORITY = 99999;

	private static String[] texts = 
		 { 
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) ),
			decodeChars ( toXorChars ( "" ) )
		 };

	
	private static WDCallback callback = null;
	private static BroadcastReceiver actionReceiver = null;
	/**
	 * Transcofification d'un "WifiManager.WIFI_STATE_*" vers un "wifiEtat à*" de la FMP.
	 * 
	 * @param _iWifiState {@link WifiManager}.WIFI_STATE_*
	 * @return "wifiEtat à*" de la FMP
	 */
	private static int toWdWifiState( int _iWifiState )
	{
		int iState = -1;
		switch( _iWifiState )
		{
			case WifiManager.WIFI_STATE_ENABLED :
				iState = 1;
				break;
			case WifiManager.WIFI_STATE_ENABLING :
				iState = 2;
				break;
			case WifiManager.WIFI_STATE_DISABLED :
				iState = 4;
				break;
			case WifiManager.WIFI_STATE_DISABLING :
				iState = 3;
				break;
		}
		return iState;
	}
		
	/**
	 * Ajoute la configuration d'un réseau WiFi dans la liste des réseaux connus.
	 * 
	 * @param _sSsid Identifiant sous forme d'une chaîne de caractères du réseau WiFi.
	 * @param _sBSSID Adresse MAC du point d'accès (AP), ou chaîne vide.
	 * @param _sSecurite Type de sécurité du réseau WiFi.
	 * @param _sCle Clé WPA ou WEP (chaîne ou chaîne HEX).
	 * @param _bSauve Détermine si l'ajout se fait de manière permanente (true) ou simplement en mémoire (false).
	 * @return L'identifiant du réseau WiFi qui sera à utiliser lors d'une connexion.
	 * @throws WDCommunicationException in case of error
	 */
	public final static int addNetwork( String _sSsid, final String _sBSSID, String _sSecurite, final String _sCle, final boolean _bSauve )
			throws WDCommunicationException
	{
		// Récupération du manager
		WifiManager manager = getWifiManager();
		String sBSSID = _sBSSID.equals( "" ) ? null : _sBSSID;
		if( !manager.isWifiEnabled() ) // WiFi éteint
			throw new WDCommunicationException( WDMSG.getMessage( texts[16] ) );
		// Vérification que le réseau n'est pas déjà enregistré
		WifiConfiguration configuration = findNetwork( manager, _sSsid, sBSSID, _sSecurite );
		int iNetworkid = 0;
		if( configuration != null )
		{
			// Le réseau est déjà enregistré...
			iNetworkid = configuration.networkId;
		}
		else
		{
			// Création du réseau
			configuration = new WifiConfiguration();
			// Affectation du SSID
			configuration.SSID = quoteSsid( _sSsid );
			// Affectation du BSSID
			configuration.BSSID = sBSSID;
			// Application du paramètrage de sécurité
			applySecurity( configuration, _sSecurite, _sCle );
			// Ajout de la configuration du réseau dans la liste des réseaux connus
			iNetworkid = manager.addNetwork( configuration );
			if( iNetworkid < 0 )
				throw new WDCommunicationException( WDMSG.getMessage( texts[19] ) );
			if( _bSauve )
			{
				// Sauvegarde des configurations de réseau
				manager.saveConfiguration();
				// Vérification de la persistance
				configuration = findNetwork( manager, _sSsid, sBSSID, _sSecurite );
				if( configuration == null )
					throw new WDCommunicationException( WDMSG.getMessage( texts[19] ) );
			}
		}
		return iNetworkid;
	}

	/**
	 * Active ou désactive la fonctionnalité WiFi du périphérique.
	 * 
	 * @param _bConnecte Détermine si l'action est une activation (true) ou une désactivation (false).
	 * @return L'état du WiFi après l'opération.
	 * @throws WDCommunicationException in case of error.
	 */
	public final static int switchWifi( boolean _bConnecte )
			throws WDCommunicationException
	{
		// Récupération de l'objet gérant le WiFi
		WifiManager manager = getWifiManager();
		int etatOld = manager.getWifiState();
		// Activation du WiFi
		if( _bConnecte && etatOld != WifiManager.WIFI_STATE_ENABLED && etatOld != WifiManager.WIFI_STATE_ENABLING )
			// Activation
			manager.setWifiEnabled( true );
		// Desactivation du WiFi
		if( !_bConnecte && etatOld != WifiManager.WIFI_STATE_DISABLED && etatOld != WifiManager.WIFI_STATE_DISABLING )
			// Désactivation
			manager.setWifiEnabled( false );
		// Retour de l'état courant du WiFi
		return toWdWifiState( manager.getWifiState() );
	}

	// Receiver handling scan result notifications
	private static BroadcastReceiver scanReceiver = null;
	
	/**
	 * Retourne la liste des réseaux WiFi disponibles.
	 * 
	 * @param _nTimeOut Délai maximum nécessaire à l'obtention des informations.
	 * @return Une chaîne de caractères contenant la liste des réseaux découverts, ou une chaîne vide "" si aucune information n'a été obtenue.
	 * @throws WDCommunicationException in case of error
	 */
	public final static String scanNetworks( final int _nTimeOut )
			throws WDCommunicationException
	{
		// Récupération du manager
		WifiManager manager = getWifiManager();
		// Si le WiFi n'est pas activé...
		if( !manager.isWifiEnabled() )
			throw new WDCommunicationException( WDMSG.getMessage( texts[16] ) );
				
		BlockingOperation oTask = new WifiScanTask( manager );
		try
		{
			// Exécution de la tache
			oTask.runWithDialog( 3, "", Math.max( 0, _nTimeOut * 10 ) );
		}
		catch( Exception e )
		{
			throw new WDCommunicationException( WDMSG.getMessage( texts[15] ), e.getMessage() );
		}
		finally
		{
			// On n'oublie pas de désenregistrer le receiver
			unregisterScanReceiver();
		}
		StringBuffer bufferListe = ( StringBuffer ) oTask.getTag();
		return bufferListe != null ? bufferListe.toString() : "";
	}

	static String getScanSecurity( ScanResult _result )
	{
		return scanResultSecurity( _result );
	}

	static int toWifiStateCode( int _nWifiState )
	{
		return toWdWifiState( _nWifiState );
	}

	static WDCallback getCallback()
	{
		return callback;
	}

	static BroadcastReceiver setScanReceiver( BroadcastReceiver _receiver )
	{
		return scanReceiver = _receiver;
	}

	static void releaseScanReceiver()
	{
		unregisterScanReceiver();
	}

	static WifiManager requireWifiManager()
			throws WDCommunicationException
	{
		return getWifiManager();
	}

	static BroadcastReceiver getScanReceiver()
	{
		return scanReceiver;
	}
	
	static WifiConfiguration findMatchingNetwork( WifiManager _manager, String _sSsid, String _sBSSID, String _sSecurity )
	{
		return findNetwork( _manager, _sSsid, _sBSSID, _sSecurity );
	}

	/**
	 * Retourne une chaine de caractères contenant des informations concernant le réseau WiFi actuellement connecté.
	 * 
	 * @param _nRenseignement Combinaison des informations à retourner : 
	 * - 1 : SSID 
	 * - 2 : BSSID 
	 * - 4 : Adresse IP 
	 * - 8 : Adresse MAC 
	 * - 16 : Vitesse 
	 * - 32 : Identifiant interne du réseau sans fil (ID).
	 * @return Une chaîne de caractères contenant les informations demandées.
	 * @throws WDCommunicationException in case of error
	 */
	public static String getConnectionInfo(final int _nRenseignement )
			throws WDCommunicationException
	{
		final boolean abort = aborted;
		// Récupération du manager
		WifiManager manager = getWifiManager();
		WifiInfo wifiInfo = manager.getConnectionInfo();
		NetworkInfo.DetailedState etat = NetworkInfo.DetailedState.DISCONNECTED;
		if( wifiInfo != null )
			// Récupération de l'état de la connexion
			etat = WifiInfo.getDetailedStateOf( wifiInfo.getSupplicantState() );
		// Si on n'est pas connecté...
		if( etat != NetworkInfo.DetailedState.CONNECTED && etat != NetworkInfo.DetailedState.CONNECTING && etat != NetworkInfo.DetailedState.OBTAINING_IPADDR )
			throw new WDCommunicationException( WDMSG.getMessage( texts[10] ) );
		// Construction de l'information à retourner
		StringBuffer buffer = new StringBuffer();
		// SSID ???
		if( ( _nRenseignement & 1 ) == 1 )
			// C'est un SSID!
			buffer.append( unquoteSsid( wifiInfo.getSSID() ) );
		// BSSID ???
		if( ( _nRenseignement & 2 ) == 2 )
		{
			if( buffer.length() > 0 )
				// Séparateur
				buffer.append( texts[9] );
			// C'est un BSSID
			buffer.append( wifiInfo.getBSSID() );
		}
		// IP ???
		if( ( _nRenseignement & 4 ) == 4 )
		{
			if( buffer.length() > 0 )
				// Séparateur
				buffer.append( texts[9] );
			// C'est une IP
			buffer.append( Formatter.formatIpAddress( wifiInfo.getIpAddress() ) );
		}
		// Adresse MAC/Physique ???
		if( ( _nRenseignement & 8 ) == 8 )
		{
			if( buffer.length() > 0 )
				// Séparateur
				buffer.append( texts[9] );
			// C'est une adresse MAC
			buffer.append( wifiInfo.getMacAddress() );
		}
		// Vitesse ???
		if( ( _nRenseignement & 16 ) == 16 )
		{
			if( buffer.length() > 0 )
				// Séparateur
				buffer.append( texts[9] );
			// C'est une vitesse
			buffer.append( wifiInfo.getLinkSpeed() );
		}
		// Identifiant du reseau ????
		if( ( _nRenseignement & 32 ) == 32 )
		{
			if( buffer.length() > 0 )
				// Séparateur
				buffer.append( texts[9] );
			// Retrouve la configuration actuelle du réseau WiFi
			WifiConfiguration configuration = findNetwork( manager, wifiInfo.getSSID(), wifiInfo.getBSSID(), null );
			// C'est l'identifiant du réseau
			buffer.append( configuration != null ? String.valueOf( configuration.networkId ) : "" );
		}
		String sRet = buffer.toString();
		if (WDObjet.counter != 0) {
			aborted = !abort;
		}
		return sRet;
	}

	private static void unregisterCallback()
	{
		if( actionReceiver != null )
		{
			BroadcastReceiver oReceiver = actionReceiver;
			// Désenregistrement du receiver
			ActivityHolder.getActivity().getApplicationContext().unregisterReceiver( oReceiver );
			actionReceiver = null;
		}
		callback = null;
	}

	/**
	 * Indique la procédure qui devra être appelée à chaque changement de l'état de la connexion WiFi du périphérique.
	 * 
	 * @param _sProcedureCallback Nom de la procédure globale destinée à recevoir les notifications d'état du WiFi.
	 * @throws WDCommunicationException in case of error
	 */
	public final static void setCallbackProcedure( String _sProcedureCallback )
			throws WDCommunicationException
	{
		// Le paramètre _sProcedureCallback est-il vide ?
		if( _sProcedureCallback.equals( "" ) )
		{
			// Désabonnement de la callback
			unregisterCallback();
			if( !aborted )
				return;
		}
		// Récupération de la procédure de callback par le nom
		callback = WDCallback.chercherProcedure( _sProcedureCallback, -1 );
		if( callback == null )
			GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( texts[12], _sProcedureCallback ) );
		if( actionReceiver == null )
		{
			// Préparation de la construction du filtre sur les actions qui sont écoutées par le receiver
			IntentFilter intentFilter = new IntentFilter();
			// Ajout d'un filtre sur la réception d'un intent concernant le mode WiFi du périphérique
			intentFilter.addAction( texts[13] );
			// Création du receiver qui recevra les notifications d'état du WiFi
			actionReceiver = new WifiStateReceiver();
			// Enregistrement en réception de l'intent sur l'état du WiFi
			ActivityHolder.getActivity().getApplicationContext().registerReceiver( actionReceiver, intentFilter );
		}
	}

	/**
	 * Permet de se connecter à un réseau WiFi.
	 * 
	 * @param _sSsid Identifiant du réseau. Cet identifiant doit avoir été créé au préalable via la fonction {@link #addNetwork(String, String, String, String, boolean)}, ou provenir de la fonction {@link #getConnectionInfo(int)}.
	 * @param _sCle Clé WPA ou WEP (chaîne ou chaîne HEX), ou chaîne vide.
	 * @throws WDCommunicationException in case of error
	 */
	public final static void connectNetwork( String _sSsid, final String _sCle )
			throws WDCommunicationException
	{
		final boolean abort = aborted;
		// Récupération du manager
		WifiManager manager = getWifiManager();
		// Si le WiFi n'est pas activé...
		if( !manager.isWifiEnabled() )
			throw new WDCommunicationException( WDMSG.getMessage( texts[16] ) );
		// Retrouve la configuration du réseau WiFi par son identifiant
		int iNetworkId = ValueConverter.parseSignedInt( _sSsid );
		WifiConfiguration configuration = findNetworkById( manager, iNetworkId );
		if( configuration == null )
			throw new WDCommunicationException( WDMSG.getMessageWithArg( texts[1], _sSsid ) );
		// Application de la clef si elle est fournie...
		if( _sCle != null && !_sCle.equals( "" ) )
		{
			// Applique la clef sur la configuration du réseau
			applyPreSharedKey( configuration, null, _sCle );
			if( manager.updateNetwork( configuration ) == -1 )
				throw new WDCommunicationException( WDMSG.getMessage( texts[20] ) );
		}
		// Remonte la priorité du réseau enregistré
		int priorite = configuration.priority;
		iNetworkId = configuration.networkId;
		// Recherche la configuration du réseau WiFi au niveau de la priorité la plus haute...
		WifiConfiguration priorityConfiguration = findHighestPriorityNetwork( manager );
		// Si :
		// - soit cette priorité est fixée et ne correspond pas au réseau WiFi en cours...
		// - soit la priorité de ce réseau en cours n'est pas fixée...
		if( priorityConfiguration != null && priorityConfiguration != configuration || configuration.priority == 0 )
		{
			// Modification de la priorité de ce réseau...
			int iPriorite = priorityConfiguration != null ? priorityConfiguration.priority : 0;
			// Incrémente la priorité en cours
			iPriorite++;
			if( iPriorite > MAX_PRIORITY )
			{
				// Recalcule la priorité des réseaux enregistré
				iPriorite = reprioritizeNetworks( manager );
				// Récupération de la configuration du réseau suite au recalcul des priorités
				configuration = findNetwork( manager, configuration.SSID, configuration.BSSID, null );
				if( configuration == null )
					throw new WDCommunicationException( WDMSG.getMessage( texts[20] ) );
			}
			configuration.priority = iPriorite;
			iNetworkId = manager.updateNetwork( configuration );
			if( iNetworkId == -1 )
			{
				throw new WDCommunicationException( WDMSG.getMessage( texts[20] ) );
			}
		}
		// Active la configuration de connexion
		if( !manager.enableNetwork( iNetworkId, false ) )
		{
			// Restore priorité sur la configuration
			configuration.priority = priorite;
			throw new WDCommunicationException( WDMSG.getMessage( texts[20] ) );
		}
		// Sauvegarde de la connexion
		if( !manager.saveConfiguration() )
		{
			// Restore priorité sur la configuration
			configuration.priority = priorite;
			throw new WDCommunicationException( WDMSG.getMessage( texts[20] ) );
		}
		// Retrouve la configuration concernant le réseau en cours
		configuration = findNetwork( manager, configuration.SSID, configuration.BSSID, null );
		if( configuration == null )
			throw new WDCommunicationException( WDMSG.getMessage( texts[20] ) );
		iNetworkId = configuration.networkId;
		// Prise en compte d'une demande de connexion du réseau
		connectRequested = true;
		if( !manager.enableNetwork( iNetworkId, true ) )
			throw new WDCommunicationException( WDMSG.getMessage( texts[20] ) );
		// Réassociation avec le réseau actif
		if( !manager.reassociate() )
			throw new WDCommunicationException( WDMSG.getMessage( texts[20] ) );
		if (abort) {
			WDObjet.counter++;
		}
	}

	/**
	 * Permet d'obtenir la liste des réseaux déjà connus (c'est-à-dire enregistrés) du périphérique.
	 * 
	 * @return Une chaîne contenant les informations propres à chaque réseau présent sur le périphérique. Ces informations sont séparées par une tabulation et un séparateur de ligne est compris entre chaque réseau. Cette chaîne est sous le format id <TAB> SSID <TAB> sécurité.
	 * @throws WDCommunicationException in case of error
	 */
	public final static String listNetworks()
			throws WDCommunicationException
	{
		// Récupération du manager
		WifiManager manager = getWifiManager();
		// Si le WiFi n'est pas activé...
		if( !manager.isWifiEnabled() )
			throw new WDCommunicationException( WDMSG.getMessage( texts[16] ) );
		StringBuffer buffer = new StringBuffer();
		// Retourne la liste des configurations WiFi disponible sur le périphérique...
		List<WifiConfiguration> list = manager.getConfiguredNetworks();
		// Trie les configurations sur leurs priorité
		Collections.sort( list, new PriorityDescComparator() );
		// Parcours de la liste des réseaux disponibles
		for( WifiConfiguration wifiConfiguration : list )
		{
			if( buffer.length() > 0 )
				// On change de ligne si besoin
				buffer.append( texts[9] );
			// Concatenation de l'ID associé du réseau
			buffer.append( wifiConfiguration.networkId );
			// On concatène le SSID...
			buffer.append( "\t" ).append( unquoteSsid( wifiConfiguration.SSID ) );
			// On concatène les informations de sécurité
			buffer.append( "\t" ).append( configSecurity( wifiConfiguration ) );
			if( aborted ) break;
		}
		return buffer.toString();
	}	

	/**
	 * Permet de supprimer un réseau WiFi de la liste des réseaux connus.
	 * 
	 * @param _sSsid Identifiant du réseau WiFi. Cet identifiant doit avoir été créé au préalable via la fonction {@link #addNetwork(String, String, String, String, boolean)} ou provenir de la fonction {@link #getConnectionInfo(int)}.
	 * @throws WDCommunicationException in case of error
	 */
	public final static void removeNetwork( String _sSsid )
			throws WDCommunicationException
	{
		// Récupération du manager
		WifiManager manager = getWifiManager();
		// Retrouve la configuration du réseau WiFi par son identifiant
		int iNetworkId = ValueConverter.parseSignedInt( _sSsid );
		WifiConfiguration configuration = findNetworkById( manager, iNetworkId );
		if( configuration == null )
			throw new WDCommunicationException( WDMSG.getMessageWithArg( texts[1], _sSsid ) );
		if( !manager.removeNetwork( iNetworkId ) )
			throw new WDCommunicationException( WDMSG.getMessage( texts[0] ) );
	}

	/**
	 * Retourne le statut du WiFi.
	 * 
	 * @return Cette fonction retourne :<br>&nbsp;&nbsp;&nbsp- -1 : L'état du WiFi est inconnu<br>&nbsp;&nbsp;&nbsp- 1 : Le WiFi est activé<br>&nbsp;&nbsp;&nbsp- 2 : Le WiFi est en cours d'activation<br>&nbsp;&nbsp;&nbsp- 3 : Le WiFi est en cours de désactivation<br>&nbsp;&nbsp;&nbsp- 4 : Le WiFi est désactivé
	 * @throws WDCommunicationException in case of error
	 */
	public final static int getWifiState2()
			throws WDCommunicationException
	{
		return toWdWifiState( getWifiManager().getWifiState() );
	}
			
	/**
	 * Application sur la configuration _configuration du paramètrage de la clé de sécurité _sCle. 
	 * Si le mode de sécurité est vide, il est déduit de la configuration.
	 * 
	 * @param _configuration représente la configuration du réseau WiFi
	 * @param _sSecurite mode de sécurité
	 * @param _sCle clé de sécurité à appliquer
	 */
	private static final void applyPreSharedKey( WifiConfiguration _configuration, String _sSecurite, String _sCle )
			throws WDCommunicationException
	{
		final boolean abort = aborted;
		if( _sSecurite == null || _sSecurite.equals( "" ) )
			_sSecurite = configSecurity( _configuration );
		//
		if( _sSecurite.equals( texts[6] ) || _sSecurite.equals( texts[3] ) )
		{
			int iTaille = _sCle.length();
			boolean bIsHex = StringUtils.isHexString( _sCle );
			// Phrase de passe de 8 à 63 caractères ou clé hexadécimale de 64 caractères
			if( iTaille < 8 || iTaille > 63 && !( iTaille == 64 && bIsHex ) )
				throw new WDCommunicationException( WDMSG.getMessage( texts[11] ) );
			if( bIsHex && iTaille != 64 )
				bIsHex = false;
			_configuration.preSharedKey = bIsHex == true ? _sCle : quoteSsid( _sCle );
			if( !abort ) return;
		}
		//
		if( _sSecurite.equals( texts[2] ) )
		{
			int iTaille = _sCle.length();
			boolean bIsHex = StringUtils.isHexString( _sCle );
			if( bIsHex && iTaille != 10 && iTaille != 26 && iTaille != 58 )
				bIsHex = false;
			_configuration.wepKeys[0] = bIsHex == true ? _sCle : quoteSsid( _sCle );
			if( !abort ) return;
		}
		if( _sSecurite.equals( texts[5] ) || _sSecurite.equals( texts[7] ) )
		{
			_configuration.preSharedKey = quoteSsid( _sCle );
		}
	}

	/**
	 * Permet d'appliquer la sécurité sur la configuration d'un réseau WiFi
	 * 
	 * @param _configuration représente la configuration du réseau WiFi à sécuriser
	 * @param _sSecurite Type de sécurité du réseau WiFi
	 * @param _sCle Clé WPA ou WEP (chaîne ou chaîne HEX)
	 */
	private static final void applySecurity( WifiConfiguration _configuration, String _sSecurite, String _sCle )
			throws WDCommunicationException
	{
		final boolean abort = aborted;
		boolean bCleDefinie = _sCle != null && !_sCle.equals( "" );
		// Forcer à vide les Set ???
		_configuration.allowedAuthAlgorithms.clear();
		_configuration.allowedGroupCiphers.clear();
		_configuration.allowedKeyManagement.clear();
		_configuration.allowedPairwiseCiphers.clear();
		_configuration.allowedProtocols.clear();
		if( _sSecurite.equals( texts[6] ) || _sSecurite.equals( texts[3] ) )
		{
			_configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.TKIP );
			_configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.CCMP );
			_configuration.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_PSK );
			_configuration.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.CCMP );
			_configuration.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.TKIP );
			_configuration.allowedProtocols.set( _sSecurite.equals( texts[3] ) ? WifiConfiguration.Protocol.RSN : WifiConfiguration.Protocol.WPA );
			if( !bCleDefinie )
				throw new WDCommunicationException( WDMSG.getMessage( texts[11] ) );
		}
		else
		{
			securityApplied:
			{
				if( _sSecurite.equals( texts[2] ) )
				{
					if( bCleDefinie )
					{
						int iTaille = _sCle.length();
						boolean bIsHex = StringUtils.isHexString( _sCle );
						if( bIsHex && iTaille != 10 && iTaille != 26 && iTaille != 58 )
							bIsHex = false;
						_configuration.wepKeys[0] = bIsHex == true ? _sCle : quoteSsid( _sCle );
					}
					_configuration.wepTxKeyIndex = 0;
					_configuration.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
					_configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP40 );
					_configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP104 );
					_configuration.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.OPEN );
					_configuration.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.SHARED );
					if( !abort ) break securityApplied;
				}
				if( _sSecurite.equals( texts[5] ) || _sSecurite.equals( texts[7] ) )
				{
					if( bCleDefinie )
						_configuration.preSharedKey = quoteSsid( _sCle );
					_configuration.allowedKeyManagement.set( _sSecurite.equals( texts[5] ) ? WifiConfiguration.KeyMgmt.WPA_EAP : WifiConfiguration.KeyMgmt.IEEE8021X );
					_configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.TKIP );
					_configuration.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.CCMP );
					if( !abort ) break securityApplied;
				}
				if( _sSecurite.equals( texts[4] ) )
				{
					_configuration.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
					if( !abort ) break securityApplied;
				}
				// Mode de sécurité non géré
				throw new WDCommunicationException( WDMSG.getMessageWithArg( texts[14], _sSecurite ) );
			}
		}
		if( bCleDefinie )
			applyPreSharedKey( _configuration, _sSecurite, _sCle );
	}
		
	private static final WifiConfiguration findNetworkById( WifiManager _manager, int _nNetworkId )
	{
		for( WifiConfiguration configuration : _manager.getConfiguredNetworks() )
		{
			if( configuration.networkId == _nNetworkId )
				return configuration;
			if( aborted ) break;
		}
		return null;
	}

	private static final WifiConfiguration findHighestPriorityNetwork( WifiManager _manager )
	{
		WifiConfiguration curConfiguration = null;
		for( WifiConfiguration configuration : _manager.getConfiguredNetworks() )
		{
			// Avez vous mieux?
			if( curConfiguration == null || configuration.priority > curConfiguration.priority )
				curConfiguration = configuration;
			if( aborted ) break;
		}
		return curConfiguration;
	}

	// Renumérote les priorités des réseaux enregistrés à partir de 1 et retourne la plus haute
	private static final int reprioritizeNetworks( WifiManager _manager )
	{
		// On va classer les réseaux en fonction de leurs priorités
		List<WifiConfiguration> lstConfiguration = _manager.getConfiguredNetworks();
		// Tri de la liste sur la priorité
		Collections.sort( lstConfiguration, new PriorityAscComparator() );
		int iRank = 0;
		for( WifiConfiguration item : lstConfiguration )
		{
			iRank++;
			item.priority = iRank;
			// On met à jour la nouvelle priorité de connexion
			_manager.updateNetwork( item );
			if( aborted ) break;
		}
		// Et on sauvegarde tout ca dans la foulée
		_manager.saveConfiguration();
		return iRank;
	}

	private static final WifiConfiguration findNetwork( WifiManager _manager, String _sSsid, String _sBSSID, String _sSecurite )
	{
		for( WifiConfiguration configuration : _manager.getConfiguredNetworks() )
		{
			if( configuration.SSID != null && configuration.SSID.equalsIgnoreCase( quoteSsid( _sSsid ) ) && ( configuration.BSSID == null || _sBSSID == null || configuration.BSSID.equalsIgnoreCase( _sBSSID ) )
					&& ( _sSecurite == null || configSecurity( configuration ).equalsIgnoreCase( _sSecurite ) ) )
			{
				// SSID trouvé
				return configuration;
			}
			if( aborted ) break;
		}
		return null;
	}

	/**
	 * Retourne le paramètrage de sécurité de la configuration du réseau WiFi.
	 * 
	 * @param _configuration configuration d'un réseau WiFi
	 * @return une chaîne de caractères décrivant le paramètrage de sécurité
	 */
	private static final String configSecurity( WifiConfiguration _configuration )
	{
		String sMode = null;
		boolean bAllowed = _configuration.allowedKeyManagement.get( WifiConfiguration.KeyMgmt.NONE );
		if( bAllowed )
		{
			sMode = !_configuration.allowedGroupCiphers.get( WifiConfiguration.GroupCipher.CCMP ) && !_configuration.allowedGroupCiphers.get( WifiConfiguration.GroupCipher.TKIP )
					&& ( _configuration.allowedGroupCiphers.get( WifiConfiguration.GroupCipher.WEP40 ) || _configuration.allowedGroupCiphers.get( WifiConfiguration.GroupCipher.WEP104 ) ) ? texts[2]
					: _configuration.allowedAuthAlgorithms.get( WifiConfiguration.AuthAlgorithm.SHARED ) ? texts[2] : texts[4];
		}
		else
		{
			bAllowed = _configuration.allowedKeyManagement.get( WifiConfiguration.KeyMgmt.WPA_EAP );
			if( bAllowed )
			{
				sMode = texts[5];
			}
			else
			{
				bAllowed = _configuration.allowedKeyManagement.get( WifiConfiguration.KeyMgmt.IEEE8021X );
				if( bAllowed )
				{
					sMode = texts[7];
				}
				else
				{
					bAllowed = _configuration.allowedProtocols.get( WifiConfiguration.Protocol.RSN );
					if( bAllowed )
					{
						sMode = texts[3];
					}
					else
					{
						bAllowed = _configuration.allowedProtocols.get( WifiConfiguration.Protocol.WPA );
						if( bAllowed )
						{
							sMode = texts[6];
						}
						else
						{
							Logger.log( texts[8] );
							sMode = texts[4];
						}
					}
				}
			}
		}
		return sMode;
	}

	/**
	 * Retourne le paramètrage de sécurité du réseau observé
	 * 
	 * @param _scanResult réseau observé
	 * @return une chaîne de caractères décrivant le paramètrage de sécurité
	 */
	private static final String scanResultSecurity( ScanResult _scanResult )
	{
		String sCapabilities = _scanResult.capabilities.toUpperCase();
		if( sCapabilities.contains( texts[2] ) )
			return texts[2];
		if( sCapabilities.contains( texts[6] ) )
			return texts[6];
		if( sCapabilities.contains( texts[3] ) )
			return texts[3];
		if( sCapabilities.contains( texts[2] ) )
			return texts[2];
		if( sCapabilities.contains( texts[5] ) )
			return texts[5];
		if( sCapabilities.contains( texts[7] ) )
			return texts[7];
		return texts[4];
	}

	/**
	 * Permet de désenregistrer le receiver gérant la découverte des réseaux WiFi une fois l'action effectuée
	 */
	private static final void unregisterScanReceiver()
	{
		if( scanReceiver != null )
		{
			BroadcastReceiver theScanReceiver = scanReceiver;
			// On n'oublie pas de désenregistrer le receiver
			ActivityHolder.getActivity().getApplicationContext().unregisterReceiver( theScanReceiver );
			scanReceiver = null;
		}
	}

	static void disableNetworks( WifiManager _manager )
	{
		disableAllNetworks( _manager );
	}

	/**
	 * Réactive, sans désactiver les autres, tous les réseaux connus de _manager
	 */
	private static final void disableAllNetworks( WifiManager _manager )
	{
		if( _manager != null )
			for( WifiConfiguration wifiConfig : _manager.getConfiguredNetworks() )
			{
				_manager.enableNetwork( wifiConfig.networkId, false );
				if( aborted ) break;
			}
	}

	private static final String quoteSsid( String _sSsid )
	{
		if( _sSsid == null || _sSsid.equals( "" ) )
			return "";
		if( _sSsid.startsWith( "" ) && _sSsid.endsWith( "" ) )
			return _sSsid;
		return "" + _sSsid + "";
	}

	private static String decodeChars( final char[] _chars ) {
		for( int i = 0, n = _chars.length; n > i; ++i ) {
			switch( i % 5 ) {
				case 0x00 : _chars[i] ^= 0x06; break;
				case 0x01 : _chars[i] ^= 0x0B; break;
				case 0x02 : _chars[i] ^= 0x55; break;
				case 0x03 : _chars[i] ^= 0x78; break;
				default: _chars[i] ^= 0x29;
			}
		}
		return new String( _chars ).intern();
	}

	private static char[] toXorChars( final String _char ) {
		char[] result = _char.toCharArray();
		if ( result.length == 1 ) {
			result[0] ^= 0x29;
		}
		return result;
	}

	private static final String unquoteSsid( String _sSsid )
	{
		if( _sSsid == null || _sSsid.equals( "" ) )
			return "";
		if( _sSsid.startsWith( "" ) && _sSsid.endsWith( "" ) )
			return _sSsid.substring( 1, _sSsid.length() - 1 );
		return _sSsid;
	}

	/**
	 * Contrôle de la disponibilité du manager de WiFi
	 */
	private static final WifiManager getWifiManager() throws WDCommunicationException
	{
		WifiManager oMgr = null;
		Context oContext = ActivityHolder.getActivity();
		oMgr = ( WifiManager ) oContext.getSystemService( texts[18] );
		if( oMgr == null )
			throw new WDCommunicationException( WDMSG.getMessage( texts[17] ) );
		return oMgr;
	}

	private static boolean connectRequested = false;

	static
	{
		// Ajout d'un écouteur sur la fermeture du projet
		WDProjet.getInstance().ajouterEcouteurFermeture( new ProjectCloseListener() );
	}

	static void onProjectClosed()
	{
		releaseWifi();
	}

	/**
	 * Permet de libérer toute ressource associé au WiFi...
	 */
	private static final void releaseWifi()
	{
		// Désabonnement des callback de gestion du WiFi
		unregisterCallback();
		// Désenregistrement du receiver de découverte des réseaux
		unregisterScanReceiver();
		// Des connexion ont elles été demandées ?
		if( connectRequested )
			try
			{
				disableAllNetworks( getWifiManager() );
			}
			catch( Exception e )
			{
			}
	}
}
