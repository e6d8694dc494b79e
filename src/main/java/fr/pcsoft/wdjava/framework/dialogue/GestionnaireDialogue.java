/*
 * A single shared instance shows alert boxes on the current activity and blocks the caller until a
 * button is pressed. afficherMessage and afficherDialogue both go through afficher, which builds
 * the box on the main thread and reports the pressed button as 0, 1 or 2 for the positive,
 * negative and neutral buttons. Called off the main thread, it posts the box and waits on a latch.
 * Called on the main thread, it shows the box directly and hands the wait to DialogWaiter, which
 * the click wakes with a message. Without a live activity nothing is shown and the default is
 * returned.
 */
package fr.pcsoft.wdjava.framework.dialogue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import fr.pcsoft.wdandroid.intent.DialogWaiter;
import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

import java.util.concurrent.CountDownLatch;

/**
 * Boîtes de message de l'application : l'appel attend le bouton choisi. Depuis le thread de l'interface, sa boucle de
 * messages continue de tourner pendant l'attente.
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
     * @param boutons libellés des boutons ; aucun : un seul bouton OK, Oui et Non pour une question
     * @param defaut indice du bouton par défaut ; pour une question, sa réponse
     * @return indice du bouton choisi ; pour une question, la réponse : 1 (oui, premier bouton), 0 (non, deuxième),
     *         2 (annuler, troisième)
     */
    public int afficherMessage( int type, final String message, String[] boutons, final int defaut )
    {
        if( type != 3 )
        {
            return afficher( message, boutons, null, defaut );
        }
        String[] libelles = boutons != null && boutons.length > 0 ? boutons : new String[] { "Oui", "Non" };
        // The default is turned from an answer into a button index before display, and the chosen
        // index back into an answer after it. For a default of 1 (yes), afficher gets 0; with no
        // activity it returns that 0, which becomes 1 again.
        return reponse( afficher( message, libelles, null, reponse( defaut ) ) );
    }

    // réponse d'une question et indice de son bouton, dans un sens comme dans l'autre : oui 1 pour le premier bouton,
    // non 0 pour le deuxième
    private static int reponse( int valeur )
    {
        // The swap is its own inverse: 0 and 1 trade places, and every other value, such as 2 for
        // the third button, passes through unchanged.
        return valeur == 0 ? 1 : valeur == 1 ? 0 : valeur;
    }

    /**
     * Affiche une boîte de dialogue ; avec une variable de saisie, la boîte la propose à la modification et la
     * variable reçoit le texte saisi, sauf si le bouton choisi est le bouton d'annulation.
     *
     * @param saisie variable à saisir, null pour un simple dialogue
     * @param valeurs valeur rendue par chaque bouton ; sans valeur, le numéro du bouton (à partir de 1)
     * @param defaut indice du bouton par défaut
     * @param annulation indice du bouton d'annulation
     * @param icone icône de la boîte (non affichée)
     * @param image image de la boîte (non affichée)
     * @return valeur du bouton choisi
     */
    public int afficherDialogue( String message, final WDObjet saisie, String[] boutons, int[] valeurs, int defaut,
            int annulation, int icone, String image )
    {
        String[] texte = saisie != null ? new String[] { saisie.getString() } : null;
        int bouton = afficher( message, boutons, texte, defaut );
        // With no activity the text stays as it was, so the variable gets its own value back
        // unless the default is the cancel button.
        if( saisie != null && bouton != annulation )
        {
            saisie.setValeur( texte[ 0 ] );
        }
        // Button indices run from 0 to 2. With valeurs { 10, 20 } the second button returns 20,
        // while a third button, past the end of the array, returns 3.
        return valeurs != null && bouton < valeurs.length ? valeurs[ bouton ] : bouton + 1;
    }

    // affiche la boîte et rend l'indice du bouton choisi ; avec un texte à saisir, la boîte le propose et le texte
    // saisi le remplace
    private int afficher( final String message, String[] boutons, final String[] texte, final int defaut )
    {
        final Activity activite = ActivityHolder.getActivity();
        // A finishing activity cannot show a box, so the message is logged and the caller gets the
        // default without waiting.
        if( activite == null || activite.isFinishing() )
        {
            Logger.log( message );
            return defaut;
        }
        final String[] libelles = boutons != null && boutons.length > 0 ? boutons : new String[] { "OK" };
        final int[] choix = { defaut };
        final CountDownLatch fin = new CountDownLatch( 1 );
        final boolean surInterface = Looper.myLooper() == Looper.getMainLooper();
        final int idMessage = surInterface ? DialogWaiter.nextMessageId() : 0;
        final Runnable afficher = new Runnable()
        {
            @Override
            public void run( )
            {
                // The box cannot be cancelled, so it closes only through a button, and only a
                // button's listener releases the waiting caller.
                AlertDialog.Builder boite = new AlertDialog.Builder( activite ).setTitle( activite.getTitle() )
                        .setMessage( message ).setCancelable( false );
                final EditText champ = texte != null ? new EditText( activite ) : null;
                if( champ != null )
                {
                    champ.setText( texte[ 0 ] );
                    boite.setView( champ );
                }
                DialogInterface.OnClickListener ecouteur = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialogue, int bouton )
                    {
                        if( champ != null )
                        {
                            texte[ 0 ] = champ.getText().toString();
                        }
                        // Any button other than positive or negative, here the neutral one, counts
                        // as index 2.
                        choix[ 0 ] = bouton == DialogInterface.BUTTON_POSITIVE ? 0
                                : bouton == DialogInterface.BUTTON_NEGATIVE ? 1 : 2;
                        fin.countDown();
                        if( surInterface )
                        {
                            // The message carries the id passed to DialogWaiter.waitFor, which is
                            // how the main-thread wait learns that the box is closed.
                            Message.obtain( DialogWaiter.getHandler(), idMessage ).sendToTarget();
                        }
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
        if( surInterface )
        {
            afficher.run();
            // Waiting on the latch here would block the main thread, and the click could never be
            // handled. DialogWaiter waits instead while messages keep running.
            DialogWaiter.waitFor( 0, idMessage );
            return choix[ 0 ];
        }
        new Handler( Looper.getMainLooper() ).post( afficher );
        try
        {
            fin.await();
        }
        catch( InterruptedException e )
        {
            // choix started at the default, so an interrupt before any click returns the default.
            // The interrupt flag is set again for the caller.
            Thread.currentThread().interrupt();
        }
        return choix[ 0 ];
    }
}
