/*
 * Base of a window as the language sees it. Opening goes from ouvre to the subclass's ouvrir in
 * the current activity, and release closes the window only if it is open. Subclasses supply child
 * lookup, navigation order, open state and closing. This class adds focus on the first navigable
 * field, the shared wait dialog, and a progress bar laid over the bottom of the current activity.
 * A window is top-level: it has no parent window or parent element, its value is its name, and
 * assigning or resetting that value reports a property error.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.ihm.sablier.WaitDialogManager;

/**
 * Fenêtre vue de l'extérieur : elle s'ouvre avec des paramètres, dit si elle est ouverte et donne ses champs par
 * leur nom.
 */
public abstract class WDAbstractFenetre extends ElementIHM implements IParent
{
	/**
	 * Created on first use by afficherJauge and dropped by masquerJauge; null means no bar is
	 * shown.
	 */
	private ProgressBar m_jauge;
	private String m_strChampPrecedent;

	public WDAbstractFenetre()
	{
		super();
	}

	/**
	 * Ouvre la fenêtre dans l'activité en cours, avec les paramètres de sa déclaration des globales. Sur Android la
	 * fenêtre devient le contenu de l'activité, quel que soit le mode d'ouverture.
	 */
	public void ouvre(int p_nMode, WDObjet[] p_tabParametres)
	{
		ouvrir(ActivityHolder.getCurrentActivity(), p_tabParametres);
	}

	/**
	 * Crée les champs de la fenêtre, l'initialise avec les paramètres et en fait le contenu de l'activité.
	 */
	public abstract void ouvrir(Activity p_activite, WDObjet[] p_tabParametres);

	/**
	 * Ferme la fenêtre.
	 */
	public abstract void fermer();

	public abstract boolean estOuverte();

	/**
	 * Champ ou attribut de la fenêtre de ce nom (sans tenir compte de la casse), s'il répond au type de
	 * recherche ; null sinon.
	 */
	public abstract ObjetAPCode getFils(String p_strNom, int p_nTypeRecherche);

	@Override
	public ObjetAPCode getFils(String p_strNom)
	{
		// The one-argument form always searches with type -1.
		return getFils(p_strNom, -1);
	}

	/**
	 * Copie la valeur des champs liés à une rubrique de la source (de toute source si le nom est vide) dans cette
	 * rubrique. Les champs de ce framework ne se lient à aucune rubrique : il n'y a rien à copier.
	 */
	public void ecranVersFichier(String p_strSource)
	{
	}

	/**
	 * Copie dans les champs liés à une rubrique de la source (de toute source si le nom est vide) la valeur de
	 * cette rubrique. Les champs de ce framework ne se lient à aucune rubrique : il n'y a rien à copier.
	 */
	public void fichierVersEcran(String p_strSource)
	{
	}

	/**
	 * Champ navigable de ce rang dans l'ordre de navigation (0 pour le premier), null s'il n'y en a pas.
	 */
	public abstract ChampView getChampNavigable(int p_nRang);

	/**
	 * Nom du champ qui avait le focus avant le champ en cours, null si aucun.
	 */
	public String getChampPrecedent()
	{
		return m_strChampPrecedent;
	}

	public void setChampPrecedent(String p_strNom)
	{
		m_strChampPrecedent = p_strNom;
	}

	/**
	 * Donne le focus au premier champ navigable de la fenêtre.
	 */
	@Override
	public void prendreFocus()
	{
		ChampView premier = getChampNavigable(0);
		// A window with no navigable field leaves the focus where it is.
		if (premier != null)
		{
			premier.prendreFocus();
		}
	}

	/**
	 * Affiche le sablier sur la fenêtre.
	 */
	public void afficherSablier()
	{
		// The wait dialog is one shared instance from getInstance, so it is not tied to this
		// window: masquerSablier on any window hides it.
		WaitDialogManager.getInstance().show("", false);
	}

	public void masquerSablier()
	{
		WaitDialogManager.getInstance().hide();
	}

	/**
	 * Affiche la jauge de la fenêtre, en bas de l'activité en cours, à la valeur donnée sur le total.
	 */
	public void afficherJauge(String p_strLibelle, int p_nTotal, int p_nValeur)
	{
		// The bar is built once and then reused, and later calls only update its maximum and
		// progress; e.g. a total of 200 with a value of 50 shows a quarter filled.
		if (m_jauge == null)
		{
			Activity activite = ActivityHolder.getCurrentActivity();
			// The horizontal style gives a determinate bar, and addContentView lays it over the
			// activity's existing content, full width, at the bottom edge.
			m_jauge = new ProgressBar(activite, null, android.R.attr.progressBarStyleHorizontal);
			activite.addContentView(m_jauge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		m_jauge.setMax(p_nTotal);
		m_jauge.setProgress(p_nValeur);
	}

	/**
	 * Retire la jauge de la fenêtre.
	 */
	public void masquerJauge()
	{
		// Removing the bar and clearing the field lets a later afficherJauge build a new one; with
		// no bar shown this does nothing.
		if (m_jauge != null)
		{
			((ViewGroup) m_jauge.getParent()).removeView(m_jauge);
			m_jauge = null;
		}
	}

	@Override
	public boolean isFenetre()
	{
		return true;
	}

	@Override
	public WDAbstractFenetre getFenetreMere()
	{
		// A window is top-level, so both parent accessors return null.
		return null;
	}

	@Override
	public ElementIHM getMonParent()
	{
		return null;
	}

	/**
	 * La valeur d'une fenêtre est son nom.
	 */
	@Override
	public WDObjet getValeur()
	{
		return getNom();
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		// A window's value is read-only, so assigning or resetting it reports an error on the
		// Valeur property.
		erreurPropriete("Valeur");
	}

	@Override
	public void razVariable()
	{
		erreurPropriete("Valeur");
	}

	/**
	 * Libérer une fenêtre la ferme.
	 */
	@Override
	public void release()
	{
		// Only an open window is closed, so releasing one already closed does nothing more.
		if (estOuverte())
		{
			fermer();
		}
	}

	@Override
	public String getNomType()
	{
		return "Fenêtre";
	}
}
