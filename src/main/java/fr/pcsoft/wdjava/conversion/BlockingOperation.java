/*
 * Lets a subclass start work in prepare() and then blocks the caller until notifyDone() runs, or
 * until the timeout ends. The wait is chosen once, at construction. Off the UI thread the caller
 * waits on a private monitor that notifyDone() wakes. On the UI thread it waits through
 * DialogWaiter for a message id reserved before prepare(), optionally behind a wait dialog.
 * Afterwards an error recorded with setError() is rethrown. An unfinished run throws only when
 * OPTION_EXCEPTION_TIMEOUT is set.
 */
package fr.pcsoft.wdjava.conversion;

import android.os.Message;

import fr.pcsoft.wdandroid.intent.DialogWaiter;
import fr.pcsoft.wdjava.framework.exception.ApplicationException;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.thread.UiMode;
import fr.pcsoft.wdjava.framework.ihm.sablier.WaitDialogManager;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public abstract class BlockingOperation
{
   private static String messageKey = decode(charsOf(""));

   /**
    * Bit flags for iOption, combined with |; a value of 3 requests both behaviours.
    */
   public static final int	 OPTION_AFFICHE_SABLIER	    = 1;
   public static final int	 OPTION_EXCEPTION_TIMEOUT	 = 2;

   /**
    * Permet de savoir si l'opération s'exécutera dans le thread de gestion de l'IHM ou dans le thread principal de
    * l'application.
    * <p>
    * Dans le thread de gestion de l'IHM, l'attente passe par le sablier. Sinon, l'attente se fait sur un verrou.
    * </p>
    */
   private final boolean	 bThreadIHM	                = UiMode.isUiThread();
   /**
    * The monitor exists only off the UI thread; notifyDone() tests the same bThreadIHM, so it
    * never touches a null lock.
    */
   private final Object    lock	                    = !bThreadIHM ? new Object() : null;
   private int	           idMessageAttente	        = -1;

   private boolean	       done	                    = false;
   private Exception	     error	                    = null;

   private Object			 tag;

   protected abstract void prepare();

   public final void runWithDialog(final int iOption, final String sLabelAttente, final int iTimeOut) throws Exception
   {
      // Negative timeouts become 0; for Object.wait, 0 means waiting with no time limit.
      int iTimeOutAttente = iTimeOut < 0 ? 0 : iTimeOut;
      // le numéro du message attendu est pris avant que l'opération puisse se terminer
      idMessageAttente = DialogWaiter.nextMessageId();
      prepare();
      if (!bThreadIHM)
      {
         try
         {
            synchronized (lock)
            {
               // Done is tested under the lock, so an operation that already finished inside
               // prepare() does not leave the caller waiting.
               if (!done)
                  lock.wait(iTimeOutAttente);
            }
         }
         catch (InterruptedException e)
         {
         }
      }
      else
      {
         boolean lAttente = ((iOption & OPTION_AFFICHE_SABLIER) == OPTION_AFFICHE_SABLIER);
         if (lAttente)
         {
            // Récup du label du sablier :
            String sLabel = sLabelAttente;
            // sLabelAttente must not be null; an empty label falls back to the next window title,
            // or to "" when there is none.
            if (sLabel.equals(""))
            {
               sLabel = WDFenetre.getTitreSuivant();
               if (sLabel == null)
               {
                  sLabel = "";
               }
            }
            WaitDialogManager.getInstance().show(sLabel, false);
         }
         DialogWaiter.waitFor(iTimeOutAttente, idMessageAttente);
         if (lAttente)
         {
            WaitDialogManager.getInstance().hide();
         }
      }
      // A recorded error wins over the timeout check, even if done is still false.
      if (error != null)
         throw error;
      else
      {
         // With iOption 1 a timed-out run returns silently; with 2 or 3 it throws.
         if (!done && ((iOption & OPTION_EXCEPTION_TIMEOUT) == OPTION_EXCEPTION_TIMEOUT))
         {
            throw new ApplicationException(WDMSG.getFormattedMessage(messageKey));
         }
      }
   }

   protected void setError(final Exception error)
   {
      this.error = error;
   }

   public final void setTag(final Object tag)
   {
      this.tag = tag;
   }

   public boolean isDone()
   {
      return done;
   }

   protected void notifyDone()
   {
      // Done is set before waking the waiter, so the woken thread sees the operation as finished.
      done = true;
      if (!bThreadIHM)
      {
         synchronized (lock)
         {
            lock.notifyAll();
         }
      }
      else
      {
         // Reveil du thread d'affichage du sablier.
         Message.obtain(DialogWaiter.getHandler(), idMessageAttente).sendToTarget();
      }
   }

   public final Object getTag()
   {
      return tag;
   }

   /**
    * Builds a string by XORing each char with a key that repeats every five positions, then
    * interns it.
    */
   private static String decode(final char[] data)
   {
      for (int iCpt = 0, len = data.length; len > iCpt; iCpt++)
      {
         char cKey;
         switch (iCpt % 5)
         {
            case 0:
               cKey = 49;
               break;
            case 1:
               cKey = 75;
               break;
            case 2:
               cKey = 100;
               break;
            case 3:
               cKey = 71;
               break;
            default:
               cKey = 92;
               break;
         }
         data[iCpt] ^= cKey;
      }
      return new String(data).intern();
   }

   /**
    * A one-char input gets an extra XOR with the fifth key before decode() runs.
    */
   private static char[] charsOf(final String key)
   {
      final char[] data = key.toCharArray();
      if (data.length == 1)
      {
         data[0] ^= 92;
      }
      return data;
   }
}
