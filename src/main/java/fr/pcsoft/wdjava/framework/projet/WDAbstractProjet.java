/*
 * Keeps the project's close listeners: ajouterEcouteurFermeture adds them under a lock, and
 * notifierFermeture calls each one once. Also exposes the system release string, which is read
 * once when the class loads.
 */
package fr.pcsoft.wdjava.framework.projet;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Base du projet : les écouteurs prévenus à sa fermeture.
 */
public abstract class WDAbstractProjet
{
    public static int indicateur;

    /**
     * Version du système.
     */
    public static String OS_VERSION = Build.VERSION.RELEASE;

    /**
     * Ecouteur prévenu à la fermeture du projet.
     */
    public interface IEcouteurFermetureProjet
    {
        void onFermetureProjet( );
    }

    private final List<IEcouteurFermetureProjet> ecouteursFermeture = new ArrayList<IEcouteurFermetureProjet>();

    public void ajouterEcouteurFermeture( IEcouteurFermetureProjet ecouteur )
    {
        synchronized( ecouteursFermeture )
        {
            ecouteursFermeture.add( ecouteur );
        }
    }

    /**
     * Prévient chaque écouteur, une seule fois, que le projet se ferme.
     */
    protected void notifierFermeture( )
    {
        IEcouteurFermetureProjet[] ecouteurs;
        synchronized( ecouteursFermeture )
        {
            // The list is copied and cleared under the lock, and the listeners then run outside
            // it. A listener can therefore register another one without blocking, and that new one
            // waits for the next notification. A listener added twice is called twice.
            ecouteurs = ecouteursFermeture.toArray( new IEcouteurFermetureProjet[ 0 ] );
            ecouteursFermeture.clear();
        }
        for( IEcouteurFermetureProjet ecouteur : ecouteurs )
        {
            ecouteur.onFermetureProjet();
        }
    }
}
