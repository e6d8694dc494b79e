/*
 * Keeps a list field's items in memory and tracks a single selection as a 1-based number, or -1
 * for none. Every change to the items or the selection ends with rafraichir, so the subclass's
 * view follows. Selecting through setValeur updates silently, while selectionnerParUtilisateur
 * also fires the selection handler. The language reads items by 1-based number through get, and
 * the view reads them by 0-based position through getElement. Iterating over the field pushes a
 * traversal onto the current call context and pops it off at the end.
 */
package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import java.util.ArrayList;
import java.util.List;

/**
 * Champ liste (liste, combo) rempli par programmation : des éléments (chaînes) et l'élément sélectionné. La valeur
 * du champ est le numéro de l'élément sélectionné (à partir de 1, -1 si aucun). Seule une sélection de
 * l'utilisateur exécute le traitement de sélection.
 */
public abstract class WDAbstractChampListe extends ChampView
{
	/**
	 * Indexed from 0 here, while every number the language sees starts at 1.
	 */
	private final List<String> m_tabElements = new ArrayList<String>();
	/**
	 * Holds -1 for no selection, otherwise a 1-based item number.
	 */
	private int m_nSelection = -1;
	private boolean m_bTriee;
	private boolean m_bRetourneValeurProgrammation;

	public WDAbstractChampListe()
	{
		super();
	}

	/**
	 * Met la vue du champ (si elle existe) à jour des éléments et de la sélection.
	 */
	protected abstract void rafraichir();

	/**
	 * Supprime tous les éléments ; plus rien n'est sélectionné.
	 */
	public void supprimerTout()
	{
		m_tabElements.clear();
		m_nSelection = -1;
		rafraichir();
	}

	/**
	 * Ajoute un élément, à la fin ou, dans une liste triée, à sa place.
	 *
	 * @return le numéro de l'élément ajouté
	 */
	public int ajouter(String p_strElement)
	{
		int indice = m_tabElements.size();
		if (m_bTriee)
		{
			// A sorted insert walks back from the end while the previous item is greater under
			// String.compareTo, so an item equal to an existing one goes after it; e.g. adding "b"
			// to [a, c] stops at index 1 and returns 2.
			while (indice > 0 && m_tabElements.get(indice - 1).compareTo(p_strElement) > 0)
			{
				indice--;
			}
		}
		m_tabElements.add(indice, p_strElement);
		// Selected number n sits at index n-1 and shifts only when the insertion index is below n;
		// e.g. with c selected (2) in [a, c], inserting at index 1 makes the selection 3.
		if (m_nSelection > indice)
		{
			m_nSelection++;
		}
		rafraichir();
		// Converts the 0-based insertion index to the 1-based number.
		return indice + 1;
	}

	/**
	 * Numéro du premier élément égal à la chaîne, -1 s'il n'y en a pas.
	 */
	public int chercher(String p_strElement)
	{
		int indice = m_tabElements.indexOf(p_strElement);
		// indexOf relies on equals, so the match is exact and case-sensitive.
		return indice != -1 ? indice + 1 : -1;
	}

	public int getNbElement()
	{
		return m_tabElements.size();
	}

	/**
	 * Nombre d'éléments sélectionnés : la sélection est simple, il y en a un ou aucun.
	 */
	public int getNbElementSelectionne()
	{
		return m_nSelection != -1 ? 1 : 0;
	}

	/**
	 * Numéro de l'élément sélectionné de ce rang (à partir de 1), -1 s'il y a moins d'éléments sélectionnés.
	 */
	public int getElementSelectionne(int p_nRang)
	{
		// With a single selection only rank 1 can exist, and it also gives -1 when nothing is
		// selected.
		return p_nRang == 1 ? m_nSelection : -1;
	}

	/**
	 * Début d'un parcours (POUR TOUT) du champ : il s'empile dans le contexte d'exécution, qui le libère si la
	 * boucle n'arrive pas à sa fin.
	 */
	public void empileParcours(IWDParcours p_parcours)
	{
		WDAppelContexte.getContexte().empileParcours(p_parcours);
	}

	/**
	 * Fin du parcours en cours du champ.
	 */
	public void depileParcours()
	{
		WDAppelContexte.getContexte().depileParcours();
	}

	/**
	 * Elément de ce numéro (à partir de 1).
	 */
	@Override
	public WDObjet get(int p_nIndice)
	{
		if (p_nIndice < 1 || p_nIndice > m_tabElements.size())
		{
			// Any number outside 1..size, including 0, is reported through WDAPIJava.throwError
			// before the lookup.
			WDAPIJava.throwError("L'élément " + p_nIndice + " n'existe pas dans " + _getNom() + " (" + m_tabElements.size()
					+ " éléments).");
		}
		return new WDChaine(m_tabElements.get(p_nIndice - 1));
	}

	public WDObjet get(WDObjet p_indice)
	{
		// The index object is first resolved to its value, so any object whose value is a number
		// works as an index.
		return get(p_indice.getValeur().getInt());
	}

	/**
	 * Nombre d'éléments.
	 */
	@Override
	public WDEntier getOccurrence()
	{
		return new WDEntier(m_tabElements.size());
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDEntier(m_nSelection);
	}

	/**
	 * Sélectionne l'élément par programmation (sans exécuter le traitement de sélection) ; un numéro hors des
	 * éléments ne sélectionne rien.
	 */
	@Override
	public void setValeur(WDObjet p_valeur)
	{
		int indice = p_valeur.getValeur().getInt();
		// An out-of-range number clears the selection instead of failing; e.g. 5 in a 3-item list
		// gives -1.
		m_nSelection = (indice >= 1 && indice <= m_tabElements.size()) ? indice : -1;
		rafraichir();
	}

	/**
	 * Texte de l'élément sélectionné, chaîne vide si aucun.
	 */
	public WDObjet getValeurAffichee()
	{
		// Converts the 1-based selection back to a list index.
		return new WDChaine(m_nSelection != -1 ? m_tabElements.get(m_nSelection - 1) : "");
	}

	/**
	 * Numéro de l'élément sélectionné, -1 si aucun.
	 */
	protected int getSelection()
	{
		return m_nSelection;
	}

	/**
	 * Texte de l'élément (à partir de 0) pour la vue.
	 */
	protected String getElement(int p_nPosition)
	{
		return m_tabElements.get(p_nPosition);
	}

	/**
	 * L'utilisateur a choisi l'élément : il est sélectionné et le traitement de sélection s'exécute.
	 */
	protected void selectionnerParUtilisateur(int p_nIndice)
	{
		// Stores the number unchecked and refreshes the view before the selection handler runs.
		m_nSelection = p_nIndice;
		rafraichir();
		declencherSelectionLigne();
	}

	/**
	 * Eléments donnés à la conception, un par ligne.
	 */
	public void setContenuInitial(String p_strContenu)
	{
		m_tabElements.clear();
		m_nSelection = -1;
		if (p_strContenu.length() > 0)
		{
			// Splits on CRLF, CR or LF, and the -1 limit keeps trailing empty items, so "a\nb\n"
			// gives three items with the last one empty; an empty string gives no items because of
			// the length check.
			for (String element : p_strContenu.split("\r\n|\r|\n", -1))
			{
				m_tabElements.add(element);
			}
		}
		rafraichir();
	}

	/**
	 * Les éléments ajoutés se rangent dans l'ordre alphabétique.
	 */
	public void setTriee(boolean p_bTriee)
	{
		// Affects only later calls to ajouter; items already present are not re-sorted.
		m_bTriee = p_bTriee;
	}

	public void setRetourneValeurProgrammation(boolean p_bRetourne)
	{
		m_bRetourneValeurProgrammation = p_bRetourne;
	}

	/**
	 * Le contenu du champ est en mémoire (rempli par programmation), non lié à un fichier.
	 */
	public boolean isMemoire()
	{
		return true;
	}

	@Override
	public boolean isChampListe()
	{
		return true;
	}
}
