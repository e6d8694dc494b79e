/*
 * An edit field that keeps its value apart from its displayed text: without a mask the value
 * tracks the text, while a date or time formatter computes both. Typed or pasted text passes
 * through an InputFilter and then a TextWatcher. The filter asks the mask or formatter for the
 * text to insert and the caret position, and afterTextChanged applies the formatter's full text
 * and the caret. m_bMiseAJour is raised whenever the field writes its own text, so both hooks let
 * that text through untouched. Setting a text mask clears the date formatter and the reverse, so
 * only one of them applies.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.filter.DateMaskFormatter;
import fr.pcsoft.wdjava.framework.ihm.filter.ModeFlags;

/**
 * Champ de saisie. Sans masque, sa valeur est le texte saisi. Avec un masque de texte ou de nombre, chaque texte
 * tapé ou collé passe par le filtre du masque, qui peut aussi placer le curseur. Avec un masque de date ou
 * d'heure, le formateur du masque donne le texte affiché et la valeur du champ.
 */
public abstract class WDChampSaisie extends ChampView implements EditableText
{
	/**
	 * Kept apart from the shown text; when a formatter is set, apresSaisie does not copy the text
	 * into it.
	 */
	private String m_strValeur = "";
	/**
	 * A copy of the shown text, kept while the EditText does not exist and reused when
	 * creerCompPrincipal builds it.
	 */
	private String m_strTexteAffiche = "";
	private ModeFlags m_masque;
	private DateMaskFormatter m_formateur;
	// pendant une saisie : le texte complet que donne le formateur, la sélection à donner après le changement
	private String m_strTexteFormate;
	private int[] m_tabSelection;
	// le champ change lui-même son texte : les filtres ne s'appliquent pas
	private boolean m_bMiseAJour;

	public WDChampSaisie()
	{
		super();
	}

	/**
	 * Masque de texte ou de nombre ({@link ModeFlags#MASQUE_MAJUSCULES}...), 0 pour aucun.
	 */
	public void setMasqueSaisie(int p_nMasque)
	{
		m_masque = p_nMasque != 0 ? new ModeFlags(p_nMasque) : null;
		m_formateur = null;
	}

	/**
	 * Masque de date (ou d'heure, si p_bDate est faux) ; un masque vide est celui du projet.
	 */
	public void setMasqueDate(String p_strMasque, boolean p_bDate)
	{
		m_formateur = new DateMaskFormatter(this, p_bDate);
		m_formateur.setFormat(p_strMasque);
		m_masque = null;
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(m_strValeur);
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		String valeur = p_valeur.getValeur().getString();
		if (m_formateur != null)
		{
			// Only the text the formatter returns is shown, and m_strValeur is not assigned in
			// this branch.
			afficherTexte(m_formateur.setValue(valeur, true));
		}
		else
		{
			m_strValeur = valeur;
			afficherTexte(valeur);
		}
	}

	// montre le texte sans le passer par les filtres
	private void afficherTexte(String p_strTexte)
	{
		m_strTexteAffiche = p_strTexte;
		EditText saisie = (EditText) getCompPrincipal();
		if (saisie != null)
		{
			// The flag brackets setText so the filter and watcher that setText triggers leave the
			// text and the value as they are.
			m_bMiseAJour = true;
			saisie.setText(p_strTexte);
			m_bMiseAJour = false;
		}
	}

	@Override
	protected View creerCompPrincipal(Context p_contexte)
	{
		EditText saisie = new EditText(p_contexte);
		saisie.setSingleLine(true);
		saisie.setText(m_strTexteAffiche);
		saisie.setFilters(new InputFilter[] {new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence p_source, int p_nDebut, int p_nFin, Spanned p_dest, int p_nDebutDest,
					int p_nFinDest)
			{
				// Passes only the inserted slice plus the range of current text it replaces;
				// returning null keeps the input as typed.
				return m_bMiseAJour ? null : filtrer(p_source.subSequence(p_nDebut, p_nFin).toString(), p_nDebutDest, p_nFinDest);
			}
		}});
		saisie.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence p_texte, int p_nDebut, int p_nAvant, int p_nApres)
			{
			}

			@Override
			public void onTextChanged(CharSequence p_texte, int p_nDebut, int p_nAvant, int p_nApres)
			{
			}

			@Override
			public void afterTextChanged(Editable p_texte)
			{
				if (!m_bMiseAJour)
				{
					apresSaisie(p_texte);
				}
			}
		});
		return saisie;
	}

	// texte saisi qui va remplacer le texte affiché de p_nDebut à p_nFin : rend le texte à insérer (null : tel quel)
	private CharSequence filtrer(String p_strTexte, int p_nDebut, int p_nFin)
	{
		if (m_formateur != null)
		{
			// In the formatter case the raw input goes through and only the formatted full text
			// and the selection are recorded for afterTextChanged; the last argument is the
			// replaced length, e.g. typing over 2 selected characters from position 3 gives start
			// 3 and length 2.
			m_strTexteFormate = m_formateur.insertText(this, p_strTexte, p_nDebut, p_nFin - p_nDebut);
			m_tabSelection = new int[] {m_formateur.getSelectionStart(), m_formateur.getSelectionEnd()};
			return null;
		}
		if (m_masque == null)
		{
			return null;
		}
		String texte = m_masque.filtrer(p_strTexte, p_nDebut, this);
		int[] selection = ModeFlags.getSelection();
		// A first entry of -1 means there is no caret position to apply.
		m_tabSelection = selection[0] != -1 ? new int[] {selection[0], selection[1]} : null;
		return texte;
	}

	// le texte a changé : le texte du formateur remplace le tout, la valeur suit le texte, le curseur se place
	private void apresSaisie(Editable p_texte)
	{
		if (m_strTexteFormate != null)
		{
			m_bMiseAJour = true;
			// The replace runs with the flag raised so the filter and watcher it triggers do not
			// run again, and the pending text is then cleared for the next edit.
			p_texte.replace(0, p_texte.length(), m_strTexteFormate);
			m_bMiseAJour = false;
			m_strTexteFormate = null;
		}
		else if (m_formateur == null)
		{
			// Without a formatter the value follows the text as it stands after filtering.
			m_strValeur = p_texte.toString();
		}
		m_strTexteAffiche = p_texte.toString();
		if (m_tabSelection != null)
		{
			int longueur = p_texte.length();
			// Both ends are clamped into 0..length because recorded positions may pass the final
			// text; e.g. 12 on a 10-character text becomes 10.
			Selection.setSelection(p_texte, Math.max(0, Math.min(m_tabSelection[0], longueur)),
					Math.max(0, Math.min(m_tabSelection[1], longueur)));
			m_tabSelection = null;
		}
	}

	@Override
	public String getTexteAffiche()
	{
		return m_strTexteAffiche;
	}

	@Override
	public int getDebutSelection()
	{
		EditText saisie = (EditText) getCompPrincipal();
		// Before the view exists, the caret is taken to be at the end of the shown text.
		return saisie != null ? saisie.getSelectionStart() : m_strTexteAffiche.length();
	}

	@Override
	public int getFinSelection()
	{
		EditText saisie = (EditText) getCompPrincipal();
		return saisie != null ? saisie.getSelectionEnd() : m_strTexteAffiche.length();
	}

	@Override
	public void modifValeurInterne(String p_strValeur)
	{
		m_strValeur = p_strValeur;
	}

	@Override
	public String getNomType()
	{
		return "Champ de saisie";
	}
}
