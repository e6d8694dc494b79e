package fr.pcsoft.wdjava.api.WDOBJ;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.ihm.WDChampCamera;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.media.BarcodeScanner;
import fr.pcsoft.wdjava.framework.media.CameraException;
import fr.pcsoft.wdjava.framework.media.CameraHelper;
import fr.pcsoft.wdjava.framework.media.SoundPlayer;
import fr.pcsoft.wdjava.framework.media.WDCodeBarres;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * <p>
 * Classe associée aux fonctions média.
 * </p>
 */
public class WDAPIMedia
{

	private static String[] contextNames = {
		decodeText( toCharBuffer( "" ) ),
		decodeText( toCharBuffer( "" ) ),
		decodeText( toCharBuffer( "" ) ),
		decodeText( toCharBuffer( "" ) ),
		decodeText( toCharBuffer( "" ) ),
		decodeText( toCharBuffer( "" ) ),
		decodeText( toCharBuffer( "" ) ),
		decodeText( toCharBuffer( "" ) ),
		decodeText( toCharBuffer( "" ) )
	};

	/**
	 * Permet de lancer la capture d'un code barre avec la caméra par défaut.
	 * 
	 * @return le code barre capturé
	 */
	public static WDCodeBarres cbCapture()
	{
		return cbCapture( 0 );
	}

	/**
	 * Permet de lancer la capture d'un code barre.
	 * 
	 * @param nCameraType
	 *            le type de la caméra
	 * @return le code barre capturé
	 */
	public static WDCodeBarres cbCapture( int nCameraType )
	{
		WDCodeBarres resCodeBarre = null;

		WDContexte rootContext = GestionnaireContexte.debutExecFoncWL( contextNames[ 8 ] );
		try
		{
			resCodeBarre = BarcodeScanner.scanBarcode( nCameraType );
		}
		catch( CameraException cameraexception )
		{
			GestionnaireErreur.signalerErreurNonFatale( rootContext, cameraexception.getMessage(),
					cameraexception.getDetails() );
			resCodeBarre = new WDCodeBarres();
		}
		finally
		{
			rootContext.finExecFoncWL();
		}
		return resCodeBarre;
	}

	/**
	 * Permet de lire un son.
	 * 
	 * @param p_sReference
	 *            le nom du fichier
	 */
	public static void son( String p_sReference )
	{
		son( p_sReference, 1 );
	}

	/**
	 * Permet de lire un fichier audio.
	 * 
	 * @param p_sReference
	 *            le nom du fichier à lire
	 * @param p_nConstante
	 *            le mode de lecture du son
	 */
	public static void son( String p_sReference, int p_nConstante )
	{
		WDContexte rootContext = GestionnaireContexte.debutExecFoncWL( contextNames[ 5 ] );
		try
		{
			// on lance notre lecteur
			SoundPlayer.getInstance().play( p_sReference, p_nConstante == 0,
					p_nConstante == 8 );
		}
		finally
		{
			rootContext.finExecFoncWL();
		}
	}

	/**
	 * Permet de démarrer le flux en cours d'acquisition d'un champ caméra.
	 * 
	 * @param p_oExpressionChamp
	 *            le nom du champ caméra
	 * @return true
	 */
	public static WDBooleen videoAffiche( WDObjet p_oExpressionChamp )
	{
		WDContexte rootContext = GestionnaireContexte.debutExecFoncWL( contextNames[ 4 ] );
		try
		{
			WDChampCamera champCamera = WDObjetFinder.getInstance().verifChampCamera( p_oExpressionChamp );
			champCamera.demarrerFlux();
			return new WDBooleen( true );
		}
		finally
		{
			rootContext.finExecFoncWL();
		}
	}

	/**
	 * Permet d'arrêter l'acquisition du flux d'un champ caméra et d'en
	 * supprimer le buffer.
	 * 
	 * @param p_oExpressionChamp
	 *            le nom du champ caméra
	 * @return true
	 */
	public static WDBooleen videoArrete( WDObjet p_oExpressionChamp )
	{
		return videoArrete( p_oExpressionChamp, 3 );
	}

	/**
	 * Permet d'arrêter l'acquisition du flux d'un champ caméra.
	 * 
	 * @param p_oExpressionChamp
	 *            le nom du champ caméra
	 * @param p_nConstante
	 *            combinaison de drapeaux : <br>
	 *            * <b>1</b> : arrête l'acquisition du flux.<br>
	 *            * <b>2</b> : supprime le buffer des images.
	 * @return true
	 */
	public static WDBooleen videoArrete( WDObjet p_oExpressionChamp, final int p_nConstante )
	{
		WDContexte rootContext = GestionnaireContexte.debutExecFoncWL( contextNames[ 6 ] );
		try
		{
			WDChampCamera champCamera = WDObjetFinder.getInstance().verifChampCamera( p_oExpressionChamp );

			boolean bArreterFlux = ( p_nConstante & 1 ) == 1;
			boolean bSupprimerBufferImages = ( p_nConstante & 2 ) == 2;

			champCamera.arreterFlux( bArreterFlux, bSupprimerBufferImages );

		}
		finally
		{
			rootContext.finExecFoncWL();
		}
		return new WDBooleen( true );
	}

	/**
	 * Permet de capturer un flux vidéo sur un champ de saisie..
	 * 
	 * @param p_oExpressionChamp
	 *            la zone à saisie qui recevra le fichier.
	 * @param p_sFichierDestination
	 *            le nom du fichier destination.
	 * @return true si la capture a réussi, sinon false
	 */
	public static WDBooleen videoCapture( WDObjet p_oExpressionChamp, String p_sFichierDestination )
	{
		return videoCapture( p_oExpressionChamp, p_sFichierDestination, 1,
				0, 15, true );
	}

	/**
	 * Permet de capturer un flux vidéo sur un champ de saisie..
	 * 
	 * @param p_oExpressionChamp
	 *            la zone à saisie qui recevra le fichier.
	 * @param p_sFichierDestination
	 *            le nom du fichier destination.
	 * @param p_nTypeCapture
	 *            le type de la capture.
	 * @return true si la capture a réussi, sinon false
	 */
	public static WDBooleen videoCapture( WDObjet p_oExpressionChamp, String p_sFichierDestination, int p_nTypeCapture )
	{
		return videoCapture( p_oExpressionChamp,
				p_sFichierDestination,
				p_nTypeCapture,
				0,
				15,
				true );
	}

	/**
	 * Permet de capturer un flux vidéo sur un champ de saisie..
	 * 
	 * @param p_oExpressionChamp
	 *            la zone à saisie qui recevra le fichier.
	 * @param p_sFichierDestination
	 *            le nom du fichier destination.
	 * @param p_nTypeCapture
	 *            le type de la capture.
	 * @param p_nQualiteCapture
	 *            la qualité de la capture.
	 * @return true si la capture a réussi, sinon false
	 */
	public static WDBooleen videoCapture( WDObjet p_oExpressionChamp, String p_sFichierDestination, int p_nTypeCapture,
			int p_nQualiteCapture )
	{
		return videoCapture( p_oExpressionChamp,
				p_sFichierDestination,
				p_nTypeCapture,
				p_nQualiteCapture,
				15,
				true );
	}

	/**
	 * Permet de capturer un flux vidéo sur un champ de saisie..
	 * 
	 * @param p_oExpressionChamp
	 *            la zone à saisie qui recevra le fichier.
	 * @param p_sFichierDestination
	 *            le nom du fichier destination.
	 * @param p_nTypeCapture
	 *            le type de la capture.
	 * @param p_nQualiteCapture
	 *            la qualité de la capture.
	 * @param p_nCaptureDelai
	 *            le délai de la capture.
	 * @return true si la capture a réussi, sinon false
	 */
	public static WDBooleen videoCapture( WDObjet p_oExpressionChamp, String p_sFichierDestination, int p_nTypeCapture,
			int p_nQualiteCapture, int p_nCaptureDelai )
	{
		return videoCapture( p_oExpressionChamp,
				p_sFichierDestination,
				p_nTypeCapture,
				p_nQualiteCapture,
				p_nCaptureDelai,
				true );
	}

	/**
	 * Permet de capturer un flux vidéo sur un champ de saisie..
	 * 
	 * @param p_oExpressionChamp
	 *            la zone à saisie qui recevra le fichier.
	 * @param p_sFichierDestination
	 *            le nom du fichier destination.
	 * @param p_nTypeCapture
	 *            le type de la capture.
	 * @param p_nQualiteCapture
	 *            la qualité de la capture.
	 * @param p_nCaptureDelai
	 *            le délai de la capture.
	 * @param p_bSauvegardeDans
	 *            indique si le fichier capturé doit être sauvegardé (true par
	 *            défaut).
	 * @return true si la capture a réussi, sinon false
	 */
	public static WDBooleen videoCapture( WDObjet p_oExpressionChamp, String p_sFichierDestination, int p_nTypeCapture,
			int p_nQualiteCapture, int p_nCaptureDelai, boolean p_bSauvegardeDans )
	{
		WDBooleen resCamera = new WDBooleen( true );
		WDContexte rootContext = GestionnaireContexte.debutExecFoncWL( contextNames[ 3 ] );
		try
		{
			WDChampCamera champCamera = WDObjetFinder.getInstance().verifChampCamera( p_oExpressionChamp );
			champCamera.capturerFlux( p_sFichierDestination, p_nTypeCapture, p_nQualiteCapture, p_nCaptureDelai,
					p_bSauvegardeDans );
		}
		catch( CameraException cameraexception )
		{
			GestionnaireErreur.signalerErreurNonFatale( rootContext, cameraexception.getMessage(), cameraexception.getDetails() );
			resCamera = new WDBooleen( false );
		}
		finally
		{
			rootContext.finExecFoncWL();
		}
		return resCamera;
	}

	/**
	 * Permet de récupérer l'état d'affichage du flux en provenance de la caméra
	 * associée au champ.
	 * 
	 * @param p_oExpressionChamp
	 *            l'expression du champ caméra
	 * @return l'état d'affichage du flux
	 */
	public static WDEntier videoEtat( WDObjet p_oExpressionChamp )
	{
		WDContexte rootContext = GestionnaireContexte.debutExecFoncWL( contextNames[ 0 ] );
		try
		{
			final WDChampCamera champCamera = WDObjetFinder.getInstance().verifChampCamera( p_oExpressionChamp );
			return new WDEntier( champCamera.getEtatAffichageFlux() );
		}
		finally
		{
			rootContext.finExecFoncWL();
		}
	}

	/**
	 * Permet de lancer la tache associée à la caméra en mode natif avec le
	 * choix par défaut.
	 * 
	 * @return le résultat du lancement, ou une chaîne vide en cas d'erreur.
	 */
	public static WDChaine videoLanceAppli()
	{
		return videoLanceAppli( 1 );
	}

	/**
	 * Permet de lancer la tache associée à la caméra en mode natif.
	 * 
	 * @param p_nTypeTache
	 *            le type de la tache à lancer.
	 * @return le résultat du lancement, ou une chaîne vide en cas d'erreur.
	 */
	public static WDChaine videoLanceAppli( int p_nTypeTache )
	{
		WDChaine resCodeAction = null;
		WDContexte rootContext = GestionnaireContexte.debutExecFoncWL( contextNames[ 7 ] );
		try
		{
			resCodeAction = new WDChaine( CameraHelper.runCameraTask( p_nTypeTache ) );
		}
		catch( CameraException cameraexception )
		{
			GestionnaireErreur.signalerErreurNonFatale( rootContext, cameraexception.getMessage(), cameraexception.getDetails() );
			resCodeAction = new WDChaine();
		}
		finally
		{
			rootContext.finExecFoncWL();
		}
		return resCodeAction;
	}

	/**
	 * Permet de récupérer la liste des paramètres de la caméra.
	 * 
	 * @param param
	 *            le paramètre demandé
	 * @return la liste des paramètres, ou une chaîne vide en cas d'erreur
	 */
	public static WDChaine videoListeParametre( final String param )
	{
		WDChaine resCodeAction = null;
		WDContexte rootContext = GestionnaireContexte.debutExecFoncWL( contextNames[ 2 ] );
		try
		{
			resCodeAction = new WDChaine( CameraHelper.getParameter( param ) );
		}
		catch( CameraException cameraexception )
		{
			GestionnaireErreur.signalerErreurNonFatale( rootContext, cameraexception.getMessage(), cameraexception.getDetails() );
			resCodeAction = new WDChaine();
		}
		finally
		{
			rootContext.finExecFoncWL();
		}
		return resCodeAction;
	}

	/**
	 * Permet de récupérer la valeur d'un paramètre.
	 * 
	 * @param param
	 *            le nom du paramètre.
	 * @return la valeur du paramètre
	 */
	public static WDObjet videoParametre( String param )
	{
		WDContexte rootContext = GestionnaireContexte.debutExecFoncWL( contextNames[ 1 ] );
		try
		{
			return CameraHelper.getParameterValue( param );
		}
		catch( CameraException ex )
		{
			GestionnaireErreur.signalerErreurNonFatale( rootContext, ex.getMessage(), ex.getDetails() );
			return new WDChaine();
		}
		finally
		{
			rootContext.finExecFoncWL();
		}
	}

	/**
	 * Permet de positionner un paramètre de la caméra.
	 * 
	 * @param param
	 *            les infos du paramètre
	 * @param valeur
	 *            la valeur à renseigner
	 * @return un booléen à true si le paramètre est bien renseigné, une chaîne
	 *         vide en cas d'erreur.
	 */
	public static WDObjet videoParametre( String param, final WDObjet valeur )
	{
		WDContexte rootContext = GestionnaireContexte.debutExecFoncWL( contextNames[ 1 ] );
		try
		{
			return new WDBooleen( CameraHelper.setParameter( param, valeur ) );
		}
		catch( CameraException cameraexception )
		{
			GestionnaireErreur.signalerErreurNonFatale( rootContext, cameraexception.getMessage(), cameraexception.getDetails() );
			return new WDChaine();
		}
		finally
		{
			rootContext.finExecFoncWL();
		}
	}

	// Décode une chaîne chiffrée par XOR avec une clé cyclique de 5 valeurs.
	private static String decodeText(char[] buffer)
	{
		final int len = buffer.length;
		for(int i = 0 ; len > i ; ++i)
		{
			char car = buffer[i];
			int xor = 0;
			switch(i%5)
			{
				case 0: xor = 0x68; break;
				case 1: xor = 0x33; break;
				case 2: xor = 0x47; break;
				case 3: xor = 0x70; break;
				default: xor = 0x44; break;
			}
			buffer[i] = (char) ( car ^ xor );
		}
		return new String(buffer).intern();
	}

	private static char[] toCharBuffer(String s)
	{
		char[] tab = s.toCharArray();
		if(tab.length==1)
		{
			tab[0] ^= 0x44;
		}
		return tab;
	}
}
