/*
 * Hosts one window per Android activity. onCreate registers the activity as current and then opens
 * the window that the subclass supplies; onDestroy closes that window and unregisters the
 * activity. Between those two calls, every startActivityForResult records the intent's action
 * under its request code. onActivityResult uses that record to turn the returned result into a
 * broadcast inside the application. Contact request codes are the exception: they go to
 * ContactHelper instead.
 */
package fr.pcsoft.wdjava.framework.ihm.activite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.contact.ContactHelper;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;

/**
 * Activité qui affiche une fenêtre : à sa création elle devient l'activité en cours puis ouvre la fenêtre, dont
 * les vues deviennent son contenu ; à sa destruction elle la ferme. Le résultat d'une application lancée pour un
 * résultat est diffusé sous l'action de l'intention qui l'a lancée, pour le récepteur qui l'attend.
 */
public abstract class WDActivite extends Activity
{
	/**
	 * Extra de la diffusion d'un résultat : l'adresse (Uri) des données que l'application a rendues.
	 */
	public static final String EXTRA_DONNEES = "fr.pcsoft.wdjava.framework.ihm.activite.DONNEES";

	/**
	 * Null until onCreate runs, so onDestroy checks it before closing.
	 */
	private WDFenetre m_fenetre;

	// action des intentions lancées pour un résultat, par code de requête
	private final SparseArray<String> m_tabActionResultat = new SparseArray<String>();

	/**
	 * Fenêtre que l'activité affiche.
	 */
	protected abstract WDFenetre getFenetre();

	@Override
	protected void onCreate(Bundle p_etatSauve)
	{
		super.onCreate(p_etatSauve);
		// Registered before the window opens, so any lookup of the current activity during the
		// opening returns this activity.
		ActivityHolder.setCurrentActivity(this);
		m_fenetre = getFenetre();
		m_fenetre.ouvrir(this, new WDObjet[0]);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-registered on each resume, so the activity becomes current again after another
		// activity has been in front.
		ActivityHolder.setCurrentActivity(this);
	}

	@Override
	public void startActivityForResult(Intent p_intention, int p_nCodeRequete, Bundle p_options)
	{
		// The action may be null. A null action means no broadcast is sent for this request code.
		m_tabActionResultat.put(p_nCodeRequete, p_intention.getAction());
		super.startActivityForResult(p_intention, p_nCodeRequete, p_options);
	}

	@Override
	protected void onActivityResult(int p_nCodeRequete, int p_nCodeResultat, Intent p_resultat)
	{
		super.onActivityResult(p_nCodeRequete, p_nCodeResultat, p_resultat);
		String action = m_tabActionResultat.get(p_nCodeRequete);
		// Removing the entry means a later request that reuses the same code never sees this stale
		// action.
		m_tabActionResultat.remove(p_nCodeRequete);
		// le résultat d'une activité de contacts revient à l'opération qui l'attend par son propre chemin
		if (p_nCodeRequete == 4100 || p_nCodeRequete == 4101)
			ContactHelper.sendResult(this, p_nCodeRequete, p_nCodeResultat, p_resultat);
		else if (action != null)
		{
			// les données rendues passent en extra : le filtre du récepteur ne porte que sur l'action
			Intent diffusion = new Intent(action);
			// Restricting the broadcast to this package keeps it inside the application.
			diffusion.setPackage(getPackageName());
			if (p_resultat != null)
			{
				diffusion.putExtras(p_resultat);
				// The result's own extras are copied first, and the data Uri is then added under
				// EXTRA_DONNEES.
				diffusion.putExtra(EXTRA_DONNEES, p_resultat.getData());
			}
			sendBroadcast(diffusion);
		}
	}

	@Override
	protected void onDestroy()
	{
		if (m_fenetre != null && m_fenetre.estOuverte())
		{
			m_fenetre.fermer();
		}
		// The activity is unregistered before super.onDestroy.
		ActivityHolder.oublier(this);
		super.onDestroy();
	}
}
