package fr.pcsoft.wdjava.framework.projet;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import fr.pcsoft.wdjava.framework.hf.Requete;
import fr.pcsoft.wdjava.framework.ihm.IChamp;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.ihm.outils.GestionnaireFocus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Le projet en cours d'exécution : son nom, ses fenêtres, son répertoire et sa fermeture. Le projet généré en
 * hérite ; il est unique et créé avant toute fenêtre.
 */
public abstract class WDProjet extends WDAbstractProjet
{
    private static WDProjet instance;

    private int dernierIdentifiant;
    private boolean creationAutoFichierDonnees = true;

    protected WDProjet( )
    {
        instance = this;
    }

    public static WDProjet getInstance( )
    {
        return instance;
    }

    /**
     * Nom du projet.
     */
    public abstract String getNom( );

    // le contexte Android de l'application
    private static Context getContexteAndroid( )
    {
        return ActivityHolder.getActivity().getApplicationContext();
    }

    /**
     * Nom de l'application tel qu'Android l'affiche.
     */
    public String getNomApplication( )
    {
        Context contexte = getContexteAndroid();
        return contexte.getApplicationInfo().loadLabel( contexte.getPackageManager() ).toString();
    }

    /**
     * Version de l'application, celle que déclare le manifeste (versionName) ; "" si elle n'en déclare pas.
     */
    public String getVersionApplication( )
    {
        Context contexte = getContexteAndroid();
        try
        {
            String version = contexte.getPackageManager().getPackageInfo( contexte.getPackageName(), 0 ).versionName;
            return version != null ? version : "";
        }
        catch( PackageManager.NameNotFoundException e )
        {
            return "";
        }
    }

    /**
     * Répertoire des fichiers de l'application.
     */
    public String getRepertoireApplication( )
    {
        return getContexteAndroid().getFilesDir().getAbsolutePath();
    }

    /**
     * Préfixe des ressources du paquet : "paquet/".
     */
    public String getPackageRacine( )
    {
        return getContexteAndroid().getPackageName() + "/";
    }

    /**
     * Icône de l'application, celle que déclare le manifeste.
     */
    public int getIdIconeApplication( )
    {
        return getContexteAndroid().getApplicationInfo().icon;
    }

    /**
     * Un identifiant nouveau à chaque appel.
     */
    public synchronized int getNouvelIdentifiant( )
    {
        return ++dernierIdentifiant;
    }

    /**
     * Version du système d'exploitation.
     */
    public String getVersionOS( )
    {
        return OS_VERSION;
    }

    /**
     * Vrai si l'application s'exécute dans l'émulateur Android (un système générique ou de kit de développement).
     */
    public boolean isExecDansEmulateur( )
    {
        return Build.FINGERPRINT.startsWith( "generic" ) || Build.PRODUCT.startsWith( "sdk" );
    }

    /**
     * Masque de saisie des dates du projet, celui d'un champ date qui n'en donne pas.
     */
    public String getFormatMasqueDate( )
    {
        return "JJ/MM/AAAA";
    }

    /**
     * Masque de saisie des heures du projet, celui d'un champ heure qui n'en donne pas.
     */
    public String getFormatMasqueHeure( )
    {
        return "HH:mm";
    }

    /**
     * Champ qui a le focus de saisie, null si aucun.
     */
    public IChamp getChampFocus( )
    {
        return GestionnaireFocus.getChampFocus();
    }

    /**
     * Paramètre de la ligne de commande : une application Android n'en reçoit pas.
     */
    public String getParametreLigneCommande( int indice )
    {
        return "";
    }

    /**
     * Fichier où écrire les erreurs au lieu de les afficher : aucun par défaut.
     */
    public File getFichierErrWL( )
    {
        return null;
    }

    /**
     * Fenêtre du projet de ce nom, telle que le projet la tient (champ mWD_nom), null si le projet n'en a pas.
     */
    public WDAbstractFenetre getFenetre( String nom, boolean forcerChargement )
    {
        for( Field champ : getClass().getFields() )
        {
            if( WDAbstractFenetre.class.isAssignableFrom( champ.getType() )
                    && champ.getName().equalsIgnoreCase( "mWD_" + nom ) )
            {
                try
                {
                    return (WDAbstractFenetre) champ.get( this );
                }
                catch( IllegalAccessException e )
                {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Nom de l'analyse du projet : aucune par défaut.
     */
    public String getNomAnalyseProjet( )
    {
        return "";
    }

    /**
     * Flux de l'analyse, lue dans les assets de l'application ; null sans analyse.
     */
    public InputStream ouvrirFluxAnalyseProjet( )
    {
        String nom = getNomAnalyseProjet();
        if( nom.equals( "" ) )
        {
            return null;
        }
        try
        {
            return getContexteAndroid().getAssets().open( nom );
        }
        catch( IOException e )
        {
            return null;
        }
    }

    /**
     * Requête du projet de ce nom (classe générée GWDR + nom), null si le projet n'en a pas.
     */
    public Requete getRequeteWDR( String nom )
    {
        try
        {
            Class<?> classe = Class.forName( getClass().getPackage().getName() + ".GWDR" + nom );
            return (Requete) classe.getDeclaredConstructor().newInstance();
        }
        catch( ReflectiveOperationException e )
        {
            return null;
        }
    }

    public boolean isCreationAutoFichierDonnees( )
    {
        return creationAutoFichierDonnees;
    }

    public void setCreationAutomatiqueFichierDonnees( boolean creationAuto )
    {
        creationAutoFichierDonnees = creationAuto;
    }

    public boolean isModeGestionFichierMultiUtilisateur( )
    {
        return false;
    }

    /**
     * Ferme le projet : prévient les écouteurs puis ferme l'activité en cours.
     */
    public void terminerApplication( )
    {
        notifierFermeture();
        Activity activite = ActivityHolder.getActivity();
        if( activite != null )
        {
            activite.finish();
        }
    }
}
