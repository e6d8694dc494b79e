/*
 * Image field whose value is a name string. setValeur stores the name and, once the view exists,
 * resolves it to a project resource shown in an ImageView scaled to fit and centred. Before the
 * view exists only the name is kept, and creerCompPrincipal displays it when the view is built.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ressource.ResourceFileExporter;

/**
 * Champ image. Sa valeur est le nom de l'image (le chemin donné à la conception) ; l'image affichée est la
 * ressource que le projet a enregistrée sous ce nom.
 */
public abstract class WDImage extends ChampView
{
	/**
	 * Only the string form of the value is kept; getValeur wraps it in a new WDChaine on each
	 * call.
	 */
	private String m_strImage = "";
	private int m_nTransparence;
	private int m_nPositionImage;
	private boolean m_bZoneClicage;
	private int m_nSymetrie;

	public WDImage()
	{
		super();
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(m_strImage);
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		m_strImage = p_valeur.getValeur().getString();
		// No view exists before creerCompPrincipal has run; the name is then only stored.
		View vue = getCompPrincipal();
		if (vue != null)
		{
			afficherValeur(vue, getValeur());
		}
	}

	@Override
	protected View creerCompPrincipal(Context p_contexte)
	{
		ImageView image = new ImageView(p_contexte);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		afficherValeur(image, getValeur());
		return image;
	}

	/**
	 * Montre l'image de ce nom (aucune si le projet n'a pas de ressource de ce nom).
	 */
	@Override
	protected void afficherValeur(View p_vue, WDObjet p_valeur)
	{
		// -1 means no resource of that name. The drawable is then cleared, so a reused view, such
		// as a repeated-zone row, does not keep the previous image.
		int idRessource = ResourceFileExporter.getResourceId(p_valeur.getString());
		if (idRessource != -1)
		{
			((ImageView) p_vue).setImageResource(idRessource);
		}
		else
		{
			((ImageView) p_vue).setImageDrawable(null);
		}
	}

	@Override
	public boolean isChampImage()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Image";
	}

	public void setTransparence(int p_nTransparence)
	{
		m_nTransparence = p_nTransparence;
	}

	/**
	 * Mode d'affichage de l'image dans le champ.
	 */
	public void setPositionImage(int p_nPosition)
	{
		m_nPositionImage = p_nPosition;
	}

	public void setZoneClicage(boolean p_bZoneClicage)
	{
		m_bZoneClicage = p_bZoneClicage;
	}

	public void setSymetrie(int p_nSymetrie)
	{
		m_nSymetrie = p_nSymetrie;
	}
}
