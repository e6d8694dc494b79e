/*
 * Displays the list field as an Android Spinner in dropdown mode, fed by an adapter that reads the
 * items from the parent class. The closed spinner shows the selected item's text in the item
 * style. The open list draws each item at the configured height, the selected one in the selection
 * style. The program places the spinner with setSelection(int, boolean). A user pick arrives
 * through the one-argument setSelection, which ListeDeroulante overrides to record the 1-based
 * number and fire the selection handler. Colours equal to COULEUR_TRANSPARENTE and null fonts
 * leave the TextView defaults in place.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Combo : une liste déroulante (Spinner). Fermée, elle montre l'élément sélectionné ; ouverte, ses éléments, dans
 * le style des éléments et celui de la sélection. Seul le choix de l'utilisateur exécute le traitement de sélection.
 */
public abstract class WDCombo extends WDAbstractChampListe
{
	private int m_nCouleurTexteElement = COULEUR_TRANSPARENTE;
	private int m_nCouleurFondElement = COULEUR_TRANSPARENTE;
	private Police m_policeElement;
	private int m_nHauteurElement;
	private int m_nCouleurTexteSelection = COULEUR_TRANSPARENTE;
	private int m_nCouleurFondSelection = COULEUR_TRANSPARENTE;
	private Police m_policeSelection;
	/**
	 * Created with the spinner and cleared by release; creerCompPrincipal makes a new one each
	 * time.
	 */
	private ElementsAdapter m_adapter;

	public WDCombo()
	{
		super();
	}

	@Override
	protected View creerCompPrincipal(Context p_contexte)
	{
		ListeDeroulante liste = new ListeDeroulante(p_contexte);
		m_adapter = new ElementsAdapter(p_contexte);
		liste.setAdapter(m_adapter);
		// Placed right after the adapter is set, so the spinner starts on the current selection
		// without firing the handler.
		placer(liste);
		return liste;
	}

	@Override
	protected void rafraichir()
	{
		ListeDeroulante liste = (ListeDeroulante) getCompPrincipal();
		if (liste != null)
		{
			// The adapter is notified before placing, so the spinner knows the new item count when
			// its position is set.
			m_adapter.notifyDataSetChanged();
			placer(liste);
		}
	}

	// place la liste sur l'élément sélectionné (sur le premier si aucun ne l'est : elle en montre toujours un)
	private void placer(ListeDeroulante p_liste)
	{
		if (getNbElement() > 0)
		{
			// Converts the 1-based selection to a 0-based position, and with no selection (-1) max
			// gives 0 so the first item shows; e.g. selection 3 places position 2, and an empty
			// list is not placed at all.
			p_liste.setSelection(Math.max(getSelection() - 1, 0), false);
		}
	}

	@Override
	public void release()
	{
		// The adapter is dropped after the parent's release.
		super.release();
		m_adapter = null;
	}

	@Override
	public boolean isCombo()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Combo";
	}

	/**
	 * Style des éléments : couleurs WL du texte et du fond, police et hauteur d'un élément.
	 */
	public void setStyleElement(int p_nCouleurTexte, int p_nCouleurFond, Police p_police, int p_nHauteur)
	{
		m_nCouleurTexteElement = p_nCouleurTexte;
		m_nCouleurFondElement = p_nCouleurFond;
		m_policeElement = p_police;
		m_nHauteurElement = p_nHauteur;
	}

	/**
	 * Style de l'élément sélectionné : couleurs WL du texte et du fond, police.
	 */
	public void setStyleSelection(int p_nCouleurTexte, int p_nCouleurFond, Police p_police)
	{
		m_nCouleurTexteSelection = p_nCouleurTexte;
		m_nCouleurFondSelection = p_nCouleurFond;
		m_policeSelection = p_police;
	}

	// texte d'un élément dans un style
	private TextView creerTexte(Context p_contexte, String p_strTexte, int p_nCouleurTexte, int p_nCouleurFond, Police p_police)
	{
		TextView texte = new TextView(p_contexte);
		texte.setText(p_strTexte);
		// Vertical centering is combined with the field's horizontal gravity, so items align like
		// the field's own text.
		texte.setGravity(getGraviteHorizontale() | Gravity.CENTER_VERTICAL);
		// Horizontal padding of 4 goes through dp() for the context.
		int marge = dp(p_contexte, 4);
		texte.setPadding(marge, 0, marge, 0);
		if (p_nCouleurTexte != COULEUR_TRANSPARENTE)
		{
			texte.setTextColor(couleurAndroid(p_nCouleurTexte));
		}
		if (p_nCouleurFond != COULEUR_TRANSPARENTE)
		{
			texte.setBackgroundColor(couleurAndroid(p_nCouleurFond));
		}
		if (p_police != null)
		{
			p_police.appliquer(texte);
		}
		return texte;
	}

	/**
	 * Liste déroulante du champ. L'élément que l'utilisateur choisit dans la liste ouverte arrive par
	 * {@link #setSelection(int)}, même s'il était déjà sélectionné ; le programme place la liste par
	 * setSelection(int, boolean), qui n'exécute pas le traitement de sélection.
	 */
	private class ListeDeroulante extends Spinner
	{
		ListeDeroulante(Context p_contexte)
		{
			super(p_contexte, Spinner.MODE_DROPDOWN);
		}

		@Override
		public void setSelection(int p_nPosition)
		{
			super.setSelection(p_nPosition);
			// The super call runs first, then the spinner's 0-based position becomes the field's
			// 1-based number; e.g. position 0 selects item 1.
			selectionnerParUtilisateur(p_nPosition + 1);
		}
	}

	/**
	 * Vues des éléments : la liste fermée montre l'élément sélectionné, la liste ouverte chaque élément.
	 */
	private class ElementsAdapter extends BaseAdapter
	{
		private final Context m_contexte;

		ElementsAdapter(Context p_contexte)
		{
			m_contexte = p_contexte;
		}

		@Override
		public int getCount()
		{
			return getNbElement();
		}

		@Override
		public Object getItem(int p_nPosition)
		{
			return getElement(p_nPosition);
		}

		@Override
		public long getItemId(int p_nPosition)
		{
			return p_nPosition;
		}

		@Override
		public View getView(int p_nPosition, View p_vueRecyclee, ViewGroup p_parent)
		{
			// Uses the selection's text whatever position is asked, so the closed spinner shows
			// the field's selection, or an empty text when there is none.
			TextView texte = creerTexte(m_contexte, getValeurAffichee().getString(), m_nCouleurTexteElement, m_nCouleurFondElement,
					m_policeElement);
			texte.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return texte;
		}

		@Override
		public View getDropDownView(int p_nPosition, View p_vueRecyclee, ViewGroup p_parent)
		{
			// Compares the 0-based position with the 1-based selection.
			boolean selectionne = p_nPosition + 1 == getSelection();
			TextView texte = creerTexte(m_contexte, getElement(p_nPosition), selectionne ? m_nCouleurTexteSelection : m_nCouleurTexteElement,
					selectionne ? m_nCouleurFondSelection : m_nCouleurFondElement, selectionne ? m_policeSelection : m_policeElement);
			// The row height set by setStyleElement goes through dp() for the context before use.
			texte.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(m_contexte, m_nHauteurElement)));
			return texte;
		}
	}
}
