package fr.pcsoft.wdjava.conversion;

import android.os.Handler;

import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

/**
 * Descripteur d'un timer périodique.
 */
public class PeriodicTimer extends BaseTimer implements Runnable
{
   /**
    * Période d'attente entre les lancements du timer (en ms).
    */
   private int          iPeriode = 0;
   /**
    * A-t-on lancé le timer ?
    */
   private boolean      bRunning = false;
   /**
    * Callback associé au timer.
    */
   private WDCallback   procedure  = null;
   /**
    * Gestionnaire de gestion des timers.
    */
   private Handler      handler = null;

   /**
    * Constructeur permettant d'initialiser les différents composants du timer.
    *
    * @param iId
    *           Identifiant du timer.
    * @param iPeriode
    *           Période en centièmes de seconde.
    * @param procedure
    *           Fonction lancée par le timer.
    * @param fenetre
    *           Fenêtre (Activity) associé au timer.
    */
   public PeriodicTimer(final int iId, final int iPeriode, final WDCallback procedure, final WDAbstractFenetre fenetre)
   {
      super(iId, iPeriode,procedure,fenetre);
      this.iPeriode = iPeriode * 10;
      this.procedure = procedure;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void start()
   {
      bRunning = true;
      handler = new Handler();
      handler.postDelayed(this, iPeriode);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void stop()
   {
      bRunning = false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void run()
   {
      if (bRunning && handler != null)
      {
         execute(procedure);
      }
      if (bRunning && handler != null)
      {
         handler.postDelayed(this, iPeriode);
      }
      else
      {
         fenetre = null;
         handler = null;
      }
   }
}
