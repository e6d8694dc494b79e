/*
 * Holds a font given by generated code and applies it to an Android TextView. The style bits
 * become a Typeface style, and the size becomes scaled pixels.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Police d'un texte de champ : nom, taille en points (la valeur absolue de celle que donne le code généré) et
 * style (1 : gras, 2 : italique).
 */
public class Police
{
	/**
	 * These are bit flags that combine, so a style of 3 means both bold and italic.
	 */
	private static final int STYLE_GRAS = 1;
	private static final int STYLE_ITALIQUE = 2;

	private final String m_strNom;
	private final double m_dTaille;
	private final int m_nStyle;

	public Police(String p_strNom, double p_dTaille, int p_nStyle)
	{
		m_strNom = p_strNom;
		m_dTaille = p_dTaille;
		m_nStyle = p_nStyle;
	}

	/**
	 * Donne cette police au texte. Les points de conception valent 96/72 de pixel de conception, c'est-à-dire de
	 * point indépendant de la densité.
	 */
	public void appliquer(TextView p_texte)
	{
		int style = Typeface.NORMAL;
		if ((m_nStyle & STYLE_GRAS) != 0)
		{
			style |= Typeface.BOLD;
		}
		if ((m_nStyle & STYLE_ITALIQUE) != 0)
		{
			style |= Typeface.ITALIC;
		}
		// Typeface.create picks the family by name and applies the combined style.
		p_texte.setTypeface(Typeface.create(m_strNom, style));
		// A negative size counts as positive; e.g. 9 pt gives 9 × 96 / 72 = 12 sp.
		p_texte.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (Math.abs(m_dTaille) * 96.0 / 72.0));
	}
}
