/*
 * Text label field built as a TextView carrying the label text, its style, an optional background
 * colour, and a vertical alignment combined with the horizontal gravity from the base class. Long
 * text can be cut to one line. setValeur updates the label and redraws the existing view through
 * afficherValeur.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Champ libellé : un texte affiché. Sa valeur est son libellé.
 */
public abstract class WDLibelle extends ChampView
{
	private int m_nTypeSaisie;
	private WDChaine m_masqueSaisie;
	private int m_nCadrageVertical;
	private int m_nEllipse;
	/**
	 * With the transparent default, no background colour is set on the text view.
	 */
	private int m_nCouleurFondTexte = COULEUR_TRANSPARENTE;

	public WDLibelle()
	{
		super();
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(_getLibelle());
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		setLibelle(p_valeur.getValeur().getString());
		View vue = getCompPrincipal();
		if (vue != null)
		{
			afficherValeur(vue, getValeur());
		}
	}

	@Override
	protected View creerCompPrincipal(Context p_contexte)
	{
		TextView texte = new TextView(p_contexte);
		texte.setText(_getLibelle());
		appliquerStyleLibelle(texte);
		if (m_nCouleurFondTexte != COULEUR_TRANSPARENTE)
		{
			texte.setBackgroundColor(couleurAndroid(m_nCouleurFondTexte));
		}
		// A value of 1 gives CENTER_VERTICAL and 2 gives BOTTOM; 0 or any other value falls back
		// to TOP.
		int vertical;
		switch (m_nCadrageVertical)
		{
		case 1:
			vertical = Gravity.CENTER_VERTICAL;
			break;
		case 2:
			vertical = Gravity.BOTTOM;
			break;
		default:
			vertical = Gravity.TOP;
			break;
		}
		// Bitwise OR merges the horizontal and vertical gravities into one flag set.
		texte.setGravity(getGraviteHorizontale() | vertical);
		// Any non-zero value gives a single line cut with an ellipsis at the end.
		if (m_nEllipse != 0)
		{
			texte.setSingleLine(true);
			texte.setEllipsize(TextUtils.TruncateAt.END);
		}
		return texte;
	}

	@Override
	public boolean isLibelle()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Libellé";
	}

	public void setTypeSaisie(int p_nType)
	{
		m_nTypeSaisie = p_nType;
	}

	public void setMasqueSaisie(WDChaine p_masque)
	{
		m_masqueSaisie = p_masque;
	}

	/**
	 * Cadrage vertical du texte (0 : en haut, 1 : centré, 2 : en bas).
	 */
	public void setCadrageVertical(int p_nCadrage)
	{
		m_nCadrageVertical = p_nCadrage;
	}

	/**
	 * Texte trop long terminé par des points de suspension (0 : non).
	 */
	public void setEllipse(int p_nEllipse)
	{
		m_nEllipse = p_nEllipse;
	}

	/**
	 * Style du texte : couleurs WL du texte et du fond, police et option d'affichage.
	 */
	public void setStyleLibelle(int p_nCouleur, int p_nCouleurFond, Police p_police, int p_nOption)
	{
		// The base style is applied first; the background colour is only read in
		// creerCompPrincipal, so it reaches views created afterwards.
		setStyleLibelle(p_nCouleur, p_police, p_nOption);
		m_nCouleurFondTexte = p_nCouleurFond;
	}
}
