/*
 * Shows a web page in a WebView field whose value is an address. The address is stored so it
 * survives while the view does not yet exist. setValeur loads it at once when the view is there,
 * and creerCompPrincipal loads it when the view is created later.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Champ HTML : un champ qui affiche une page HTML. Sa valeur est l'adresse de la page.
 */
public abstract class WDChampHTML extends ChampView
{
	/**
	 * Navigation : page précédente, page suivante, nouveau chargement de la page, arrêt du chargement.
	 */
	public static final int NAVIGATION_RECULE = 1;
	public static final int NAVIGATION_AVANCE = 2;
	public static final int NAVIGATION_RAFRAICHIT = 3;
	public static final int NAVIGATION_ARRETE = 4;

	private String m_strAdresse = "";

	public WDChampHTML()
	{
		super();
	}

	@Override
	public WDObjet getValeur()
	{
		WebView page = (WebView) getCompPrincipal();
		// Prefers the page's current URL, which follows links the user opened, and falls back to
		// the last address set when there is no view or no page yet.
		return new WDChaine(page != null && page.getUrl() != null ? page.getUrl() : m_strAdresse);
	}

	/**
	 * Affiche la page de cette adresse.
	 */
	@Override
	public void setValeur(WDObjet p_valeur)
	{
		m_strAdresse = p_valeur.getValeur().getString();
		WebView page = (WebView) getCompPrincipal();
		// An empty address is stored but loads nothing, so the view keeps its current page.
		if (page != null && !m_strAdresse.equals(""))
		{
			page.loadUrl(m_strAdresse);
		}
	}

	@Override
	protected View creerCompPrincipal(Context p_contexte)
	{
		WebView page = new WebView(p_contexte);
		if (!m_strAdresse.equals(""))
		{
			page.loadUrl(m_strAdresse);
		}
		return page;
	}

	/**
	 * Navigue dans l'historique de la page ou agit sur son chargement ({@link #NAVIGATION_RECULE}...).
	 */
	public void naviguer(int p_nAction)
	{
		WebView page = (WebView) getCompPrincipal();
		if (page == null)
		{
			return;
		}
		// Unknown action codes do nothing, and so does every action before the view exists.
		switch (p_nAction)
		{
		case NAVIGATION_RECULE:
			page.goBack();
			break;
		case NAVIGATION_AVANCE:
			page.goForward();
			break;
		case NAVIGATION_RAFRAICHIT:
			page.reload();
			break;
		case NAVIGATION_ARRETE:
			page.stopLoading();
			break;
		default:
			break;
		}
	}

	@Override
	public String getNomType()
	{
		return "HTML";
	}
}
