package fr.pcsoft.wdjava.framework.ihm.activite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.contact.ContactHelper;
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

	/**
	 * Le résultat d'une activité de contacts revient à l'opération qui l'attend.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4100 || requestCode == 4101)
			ContactHelper.sendResult(this, requestCode, resultCode, data);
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
