package fr.pcsoft.wdjava.framework.ihm.activite;

import android.app.Activity;
import android.os.Bundle;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;

/**
 * Activité qui affiche une fenêtre : à sa création elle devient l'activité en cours puis ouvre la fenêtre, dont
 * les vues deviennent son contenu ; à sa destruction elle la ferme.
 */
public abstract class WDActivite extends Activity
{
	private WDFenetre m_fenetre;

	/**
	 * Fenêtre que l'activité affiche.
	 */
	protected abstract WDFenetre getFenetre();

	@Override
	protected void onCreate(Bundle p_etatSauve)
	{
		super.onCreate(p_etatSauve);
		ActivityHolder.setCurrentActivity(this);
		m_fenetre = getFenetre();
		m_fenetre.ouvrir(this, new WDObjet[0]);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ActivityHolder.setCurrentActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		if (m_fenetre != null && m_fenetre.estOuverte())
		{
			m_fenetre.fermer();
		}
		ActivityHolder.oublier(this);
		super.onDestroy();
	}
}
