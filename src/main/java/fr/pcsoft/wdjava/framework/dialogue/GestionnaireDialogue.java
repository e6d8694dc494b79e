package fr.pcsoft.wdjava.framework.dialogue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

import java.util.concurrent.CountDownLatch;

/**
 * Boîtes de message de l'application. Depuis le thread de l'interface, la boîte s'affiche et l'appel rend le bouton
 * par défaut ; depuis un autre thread, l'appel attend le bouton choisi.
 */
public class GestionnaireDialogue
{
    private static final GestionnaireDialogue instance = new GestionnaireDialogue();

    public static GestionnaireDialogue getInstance( )
    {
        return instance;
    }

    /**
     * Affiche un message.
     *
     * @param type 1 information, 2 erreur, 3 question, 4 avertissement, 99 erreur fatale
     * @param boutons libellés des boutons ; aucun : un seul bouton OK
     * @param defaut indice du bouton par défaut
     * @return indice du bouton choisi
     */
    public int afficherMessage( int type, final String message, String[] boutons, final int defaut )
    {
        final Activity activite = ActivityHolder.getActivity();
        if( activite == null || activite.isFinishing() )
        {
            Logger.log( message );
            return defaut;
        }
        final String[] libelles = boutons.length > 0 ? boutons : new String[] { "OK" };
        final int[] choix = { defaut };
        final CountDownLatch fin = new CountDownLatch( 1 );
        final Runnable afficher = new Runnable()
        {
            @Override
            public void run( )
            {
                AlertDialog.Builder boite = new AlertDialog.Builder( activite ).setTitle( activite.getTitle() )
                        .setMessage( message ).setCancelable( false );
                DialogInterface.OnClickListener ecouteur = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialogue, int bouton )
                    {
                        choix[ 0 ] = bouton == DialogInterface.BUTTON_POSITIVE ? 0
                                : bouton == DialogInterface.BUTTON_NEGATIVE ? 1 : 2;
                        fin.countDown();
                    }
                };
                boite.setPositiveButton( libelles[ 0 ], ecouteur );
                if( libelles.length > 1 )
                {
                    boite.setNegativeButton( libelles[ 1 ], ecouteur );
                }
                if( libelles.length > 2 )
                {
                    boite.setNeutralButton( libelles[ 2 ], ecouteur );
                }
                boite.show();
            }
        };
        if( Looper.myLooper() == Looper.getMainLooper() )
        {
            afficher.run();
            return defaut;
        }
        new Handler( Looper.getMainLooper() ).post( afficher );
        try
        {
            fin.await();
        }
        catch( InterruptedException e )
        {
            Thread.currentThread().interrupt();
        }
        return choix[ 0 ];
    }
}
