/*
 * Holds at most one acceleration-change detector, one orientation-change detector and one shake
 * detector, all static and guarded by the class lock. A new change detection replaces the previous
 * one of its kind, whereas repeated shake calls reuse the same listener and only update its
 * settings. Detectors call the project's procedures through appeler. The orientation detector
 * keeps its last reported values, which getOrientation reads before falling back to a one-off
 * blocking read of the sensor. stop unregisters everything.
 */
package fr.pcsoft.wdjava.framework.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDReel;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

/**
 * Capteurs de l'appareil : changements d'accélération et d'orientation, début et fin des secousses, orientation en
 * cours. Les procédures du code sont appelées sur le thread de l'interface, où Android livre les mesures.
 * <p>
 * Les axes suivis se combinent : 1 pour x (azimut), 2 pour y (tangage), 4 pour z (roulis).
 * </p>
 */
public class SensorManager
{
	private static DetecteurChangement acceleration = null;
	private static DetecteurChangement orientation = null;
	private static DetecteurSecousses secousses = null;

	/**
	 * Appelle la procédure avec l'accélération sur x, y et z (m/s²) dès qu'elle change de plus du seuil sur un des
	 * axes suivis.
	 * 
	 * @param periode période d'échantillonnage d'Android (0 à 3) ou en microsecondes
	 */
	public static synchronized void detectAccelerationChange(String proc, int axes, int periode, double seuil) throws SensorException
	{
		acceleration = remplacer(acceleration, new DetecteurChangement(getProcedure(proc), axes, seuil, false), Sensor.TYPE_ACCELEROMETER, periode);
	}

	/**
	 * Appelle la procédure avec l'azimut, le tangage et le roulis en degrés, dans les axes de l'appareil, dès qu'ils
	 * changent sur un des axes suivis.
	 */
	public static synchronized void detectOrientationChange(String proc, int axes, int periode, int repere) throws SensorException
	{
		orientation = remplacer(orientation, new DetecteurChangement(getProcedure(proc), axes, 0, true), Sensor.TYPE_ORIENTATION, periode);
	}

	/**
	 * Appelle la procédure au début des secousses (debut) ou à leur fin : une secousse est une variation de
	 * l'accélération plus rapide que la sensibilité ; elles finissent après une durée (ms) sans secousse. Les mesures
	 * sont lues toutes les intervalle ms.
	 */
	public static synchronized void detectShake(String proc, int sensibilite, int duree, int intervalle, boolean debut) throws SensorException
	{
		WDCallback procedure = getProcedure(proc);
		if (secousses == null)
		{
			DetecteurSecousses detecteur = new DetecteurSecousses();
			// The shake listener always samples at SENSOR_DELAY_GAME; intervalle only decides
			// which of those readings are compared.
			getService().registerListener(detecteur, getCapteur(Sensor.TYPE_ACCELEROMETER), android.hardware.SensorManager.SENSOR_DELAY_GAME);
			secousses = detecteur;
		}
		// Start and end procedures are kept separately, but sensibilite, duree and intervalle are
		// shared, so the last call sets them for both.
		if (debut)
			secousses.procDebut = procedure;
		else
			secousses.procFin = procedure;
		secousses.sensibilite = sensibilite;
		secousses.duree = duree;
		secousses.intervalle = intervalle;
	}

	/**
	 * @param axe 1 pour l'azimut, 2 pour le tangage, 4 pour le roulis
	 * @return l'orientation en cours de l'appareil sur cet axe, en degrés : la dernière que suit la détection des
	 *         changements, sinon la prochaine mesure du capteur
	 */
	public static int getOrientation(int axe) throws SensorException
	{
		float[] valeurs = null;
		synchronized (SensorManager.class)
		{
			if (orientation != null)
				valeurs = orientation.derniere;
		}
		if (valeurs == null)
		{
			Sensor capteur = getCapteur(Sensor.TYPE_ORIENTATION);
			LectureCapteur lecture = new LectureCapteur(capteur);
			try
			{
				// The listener is registered in prepare. The finally block unregisters it whether
				// the read ends with a value, with an error or with nothing.
				lecture.runWithDialog(0, "", 1000);
			}
			catch (Exception e)
			{
				throw new SensorException(e.getMessage(), Sensor.TYPE_ORIENTATION);
			}
			finally
			{
				getService().unregisterListener(lecture);
			}
			valeurs = (float[]) lecture.getTag();
			if (valeurs == null)
				throw new SensorException("Le capteur d'orientation n'a donné aucune mesure.", Sensor.TYPE_ORIENTATION);
		}
		// Axis 4 reads values[2] and axis 2 reads values[1]; any other value, 1 included, reads
		// the azimuth in values[0]. A value of 12.6 degrees gives 13.
		return Math.round(valeurs[axe == 4 ? 2 : axe == 2 ? 1 : 0]);
	}

	/**
	 * Arrête toutes les détections.
	 */
	public static synchronized void stop() throws SensorException
	{
		android.hardware.SensorManager service = getService();
		for (SensorEventListener detecteur : new SensorEventListener[] { acceleration, orientation, secousses })
		{
			if (detecteur != null)
				service.unregisterListener(detecteur);
		}
		acceleration = null;
		orientation = null;
		secousses = null;
	}

	private static DetecteurChangement remplacer(DetecteurChangement ancien, DetecteurChangement nouveau, int type, int periode) throws SensorException
	{
		// The sensor is looked up first, so a missing sensor throws before the current detector is
		// unregistered and that detector stays active.
		Sensor capteur = getCapteur(type);
		if (ancien != null)
			getService().unregisterListener(ancien);
		getService().registerListener(nouveau, capteur, periode);
		return nouveau;
	}

	private static android.hardware.SensorManager getService()
	{
		return (android.hardware.SensorManager) ActivityHolder.getActivity().getSystemService(Context.SENSOR_SERVICE);
	}

	private static Sensor getCapteur(int type) throws SensorException
	{
		Sensor capteur = getService().getDefaultSensor(type);
		if (capteur == null)
			throw new SensorException("L'appareil n'a pas ce capteur.", type);
		return capteur;
	}

	private static WDCallback getProcedure(String nom) throws SensorException
	{
		WDCallback procedure = WDCallback.chercherProcedure(nom, -1);
		if (procedure == null)
			throw new SensorException("La procédure " + nom + " n'existe pas.", 0);
		return procedure;
	}

	private static void appeler(WDCallback procedure, WDObjet[] valeurs)
	{
		// The argument array is sized to the procedure's parameter count: extra values are dropped
		// and missing ones stay null. A procedure with two parameters receives x and y only.
		WDObjet[] wdParams = new WDObjet[procedure.getNbParametre()];
		System.arraycopy(valeurs, 0, wdParams, 0, Math.min(valeurs.length, wdParams.length));
		try
		{
			procedure.executerProcedureCallback(wdParams, true);
		}
		catch (Exception e)
		{
			WDAPIJava.throwError(e.getMessage());
		}
	}

	/**
	 * Suit les trois valeurs d'un capteur et appelle la procédure quand l'une des valeurs suivies change.
	 */
	private static final class DetecteurChangement implements SensorEventListener
	{
		private final WDCallback procedure;
		private final int axes;
		private final double seuil;
		// orientation : valeurs arrondies au degré, passées comme entiers
		private final boolean degres;
		/**
		 * Holds the last values that triggered a call, not the last ones received; it is guarded
		 * by the SensorManager class lock for getOrientation.
		 */
		private float[] derniere = null;

		DetecteurChangement(WDCallback procedure, int axes, double seuil, boolean degres)
		{
			this.procedure = procedure;
			this.axes = axes;
			this.seuil = seuil;
			this.degres = degres;
		}

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			float[] v = new float[3];
			boolean change = false;
			for (int i = 0; i < 3; i++)
			{
				// Orientation values are rounded first, so with its threshold of 0 a move counts
				// only once it reaches another whole degree: 10.4 after 10 rounds to 10 and calls
				// nothing.
				v[i] = degres ? Math.round(event.values[i]) : event.values[i];
				// Bit i of axes selects axis i. The first event counts as a change on any tracked
				// axis, and axes 0 never calls. Because derniere changes only when a call is made,
				// slow drift adds up: with seuil 0.5 and x going 9.8, 10.1, 10.4, the call happens
				// on 10.4.
				if ((axes & (1 << i)) != 0 && (derniere == null || Math.abs(v[i] - derniere[i]) > seuil))
					change = true;
			}
			if (!change)
				return;
			synchronized (SensorManager.class)
			{
				derniere = v;
			}
			WDObjet[] valeurs = new WDObjet[3];
			for (int i = 0; i < 3; i++)
				valeurs[i] = degres ? new WDEntier((int) v[i]) : new WDReel(v[i]);
			appeler(procedure, valeurs);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	}

	/**
	 * Détecte les secousses d'après la vitesse de variation de l'accélération.
	 */
	private static final class DetecteurSecousses implements SensorEventListener
	{
		private WDCallback procDebut = null;
		private WDCallback procFin = null;
		private int sensibilite;
		private int duree;
		private int intervalle;

		private long derniereMesure = -1;
		private float derniereSomme;
		private long derniereSecousse;
		private boolean enSecousse = false;

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// Event timestamps are in nanoseconds and t is in milliseconds. The first event only
			// sets the baseline.
			long t = event.timestamp / 1000000;
			float somme = event.values[0] + event.values[1] + event.values[2];
			if (derniereMesure < 0)
			{
				derniereMesure = t;
				derniereSomme = somme;
				return;
			}
			// Readings closer than intervalle ms are dropped without moving the baseline, so the
			// next comparison spans at least intervalle ms.
			if (t - derniereMesure < intervalle)
				return;
			// Rate of change of the summed axes per millisecond, times 10000. Example: a sum going
			// from 9.8 to 14.8 over 50 ms gives 5 / 50 * 10000 = 1000, which is a shake when
			// sensibilite is below 1000.
			double vitesse = Math.abs(somme - derniereSomme) / (t - derniereMesure) * 10000;
			derniereMesure = t;
			derniereSomme = somme;
			if (vitesse > sensibilite)
			{
				derniereSecousse = t;
				// enSecousse makes the start procedure fire once per shake episode, not on every
				// fast reading.
				if (!enSecousse)
				{
					enSecousse = true;
					if (procDebut != null)
						appeler(procDebut, new WDObjet[0]);
				}
			}
			else if (enSecousse && t - derniereSecousse >= duree)
			{
				// The end fires once no reading has exceeded the sensitivity for duree ms since
				// the last shake; this is checked only when a reading arrives.
				enSecousse = false;
				if (procFin != null)
					appeler(procFin, new WDObjet[0]);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	}

	/**
	 * Attend la prochaine mesure d'un capteur.
	 */
	private static final class LectureCapteur extends BlockingOperation implements SensorEventListener
	{
		private final Sensor capteur;

		LectureCapteur(Sensor capteur)
		{
			this.capteur = capteur;
		}

		@Override
		protected void prepare()
		{
			getService().registerListener(this, capteur, android.hardware.SensorManager.SENSOR_DELAY_UI);
		}

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// Only the first reading is kept. The values array is copied because the event belongs
			// to Android and cannot be held on to.
			if (getTag() == null)
			{
				setTag(event.values.clone());
				notifyDone();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	}
}
