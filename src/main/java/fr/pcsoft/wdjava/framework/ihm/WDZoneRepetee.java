/*
 * Stores rows as arrays holding one value per attribute, in the order of m_tabAttributs, and shows
 * them in a ListView whose adapter builds each row from the zone's fields. Every change to rows,
 * values or the selection goes through rafraichir, which notifies the adapter only while a view
 * exists. Attributes and fields are registered after initialiserSousObjets, and adding an
 * attribute widens every existing row. The selection is a 1-based row number that survives sorting
 * because the selected row array is tracked.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Zone répétée : une liste de lignes qui défile. Chaque ligne tient une valeur par attribut ; elle s'affiche avec
 * les champs de la zone (image, libellé...), chacun montrant la valeur de l'attribut qui lui est lié. La valeur de
 * la zone est la ligne sélectionnée (à partir de 1, -1 si aucune). Seul un toucher de l'utilisateur sur une ligne
 * exécute le traitement de sélection ; les modifications par programmation ne l'exécutent pas.
 */
public abstract class WDZoneRepetee extends ChampView implements Noeud, IParent, WDGroupe
{
	/**
	 * An attribute's index in this list is its column in every row; each row's length equals this
	 * list's size.
	 */
	private final List<WDAttributZR> m_tabAttributs = new ArrayList<WDAttributZR>();
	private final Map<String, ChampView> m_tabChamps = new LinkedHashMap<String, ChampView>();
	private final List<WDObjet[]> m_tabLignes = new ArrayList<WDObjet[]>();
	/**
	 * 1-based; -1 when no row is selected.
	 */
	private int m_nLigneSelectionnee = -1;
	private int m_nHauteurLigne;
	private int m_nLargeurColonne;
	private int m_nNombreColonnes;
	private int m_nModeSelection;
	private int m_nModeAffichage;
	private int m_nAscenseurVertical;
	private int m_nAscenseurHorizontal;
	private boolean m_bSaisieEnCascade;
	private boolean m_bEnregistrementSortieLigne;
	private boolean m_bDessinerLigneVide;
	private int m_nEpaisseurSeparateur;
	private int m_nCouleurSeparateur = COULEUR_TRANSPARENTE;
	private int m_nCouleurFondLigne = COULEUR_TRANSPARENTE;
	private int m_nCouleurFondLigneAlternee = COULEUR_TRANSPARENTE;
	private int m_nCouleurTexteSelection = COULEUR_TRANSPARENTE;
	private int m_nCouleurFondSelection = COULEUR_TRANSPARENTE;
	/**
	 * Null until creerCompPrincipal runs and again after release.
	 */
	private LignesAdapter m_adapter;

	public WDZoneRepetee()
	{
		super();
	}

	/**
	 * Début de l'enregistrement des attributs et des champs de la zone : le code généré les ajoute ensuite.
	 */
	@Override
	public void initialiserSousObjets()
	{
		super.initialiserSousObjets();
		// Only attributes and fields are reset here; existing rows are kept.
		m_tabAttributs.clear();
		m_tabChamps.clear();
	}

	public void ajouterAttributZR(WDAttributZR p_attribut)
	{
		p_attribut.setZoneRepetee(this);
		m_tabAttributs.add(p_attribut);
		// Each row grows by one empty WDChaine, so the new attribute's index is valid everywhere:
		// rows of 2 values become rows of 3.
		for (int i = 0; i < m_tabLignes.size(); i++)
		{
			WDObjet[] ligne = m_tabLignes.get(i);
			WDObjet[] nouvelle = new WDObjet[m_tabAttributs.size()];
			System.arraycopy(ligne, 0, nouvelle, 0, ligne.length);
			nouvelle[ligne.length] = new WDChaine();
			m_tabLignes.set(i, nouvelle);
		}
	}

	public void ajouterChamp(String p_strNom, ChampView p_champ)
	{
		m_tabChamps.put(p_strNom.toLowerCase(), p_champ);
		p_champ.setParent(this);
	}

	/**
	 * Crée un attribut, du nom du champ, pour chaque champ de la zone qu'aucun attribut ne donne encore : chaque
	 * ligne tient ainsi la valeur de chacun de ses champs.
	 */
	public void creerAttributAuto()
	{
		for (ChampView champ : m_tabChamps.values())
		{
			// A field counts as covered as soon as getPremierAttribut returns an attribute.
			if (champ.getPremierAttribut() == null)
			{
				WDAttributZR attribut = new WDAttributZR();
				attribut.setNom(champ._getNom());
				attribut.setChampAssocie(champ);
				ajouterAttributZR(attribut);
			}
		}
	}

	/**
	 * Attribut ou champ de la zone de ce nom (sans tenir compte de la casse), s'il répond au type de recherche.
	 */
	@Override
	public ObjetAPCode getFils(String p_strNom, int p_nTypeRecherche)
	{
		String cle = p_strNom.toLowerCase();
		ObjetAPCode fils = null;
		for (WDAttributZR attribut : m_tabAttributs)
		{
			if (attribut._getNom().toLowerCase().equals(cle))
			{
				fils = attribut;
				break;
			}
		}
		if (fils == null)
		{
			fils = m_tabChamps.get(cle);
		}
		if (fils != null && !WDObjetFinder.getInstance().verifierType(fils, p_nTypeRecherche))
		{
			fils = null;
		}
		return fils;
	}

	@Override
	public ObjetAPCode getFils(String p_strNom)
	{
		return getFils(p_strNom, -1);
	}

	/**
	 * Ajoute une ligne ; les valeurs sont données dans l'ordre des attributs (la valeur d'un champ pour un
	 * champ), les attributs sans valeur restent vides.
	 *
	 * @return le numéro de la ligne ajoutée
	 */
	public int ajouterLigne(WDObjet[] p_tabValeurs)
	{
		// Values are cloned, so later changes to the caller's objects do not reach the row. Values
		// past the attribute count are ignored, and missing ones become empty: with 3 attributes
		// and values {a, b}, the row is {a, b, empty WDChaine}.
		WDObjet[] ligne = new WDObjet[m_tabAttributs.size()];
		for (int i = 0; i < ligne.length; i++)
		{
			ligne[i] = i < p_tabValeurs.length ? p_tabValeurs[i].getValeur().getClone() : new WDChaine();
		}
		m_tabLignes.add(ligne);
		rafraichir();
		// The new row is last, so its 1-based number is the new size.
		return m_tabLignes.size();
	}

	/**
	 * Supprime toutes les lignes ; plus aucune ligne n'est sélectionnée.
	 */
	public void supprimerTout()
	{
		m_tabLignes.clear();
		m_nLigneSelectionnee = -1;
		rafraichir();
	}

	/**
	 * Trie les lignes selon les attributs, dans l'ordre donné : chacun départage les lignes que les précédents
	 * laissent égales. La ligne sélectionnée le reste.
	 */
	public void trier(final WDAttributZR[] p_tabAttributs, final boolean[] p_tabCroissant)
	{
		// The row array itself is remembered, because the sort moves it to a new position.
		WDObjet[] selection = m_nLigneSelectionnee != -1 ? m_tabLignes.get(m_nLigneSelectionnee - 1) : null;
		final int[] indices = new int[p_tabAttributs.length];
		for (int i = 0; i < indices.length; i++)
		{
			// Indices are resolved once, before sorting; an unknown attribute raises its error
			// before any row moves.
			indices[i] = getIndiceAttribut(p_tabAttributs[i]);
		}
		Collections.sort(m_tabLignes, new Comparator<WDObjet[]>()
		{
			@Override
			public int compare(WDObjet[] l1, WDObjet[] l2)
			{
				for (int i = 0; i < indices.length; i++)
				{
					WDObjet v1 = l1[indices[i]];
					WDObjet v2 = l2[indices[i]];
					// Equal means neither opInf nor opSup holds, which passes to the next key.
					// With keys (name ascending, age descending), rows with the same name are
					// ordered by reversed age comparison.
					int resultat = v1.opInf(v2) ? -1 : (v1.opSup(v2) ? 1 : 0);
					if (resultat != 0)
					{
						return p_tabCroissant[i] ? resultat : -resultat;
					}
				}
				return 0;
			}
		});
		if (selection != null)
		{
			// indexOf compares arrays with equals, which for arrays is identity, so it finds
			// exactly the previously selected row.
			m_nLigneSelectionnee = m_tabLignes.indexOf(selection) + 1;
		}
		rafraichir();
	}

	/**
	 * Valeur de l'attribut dans la ligne (à partir de 1).
	 */
	public WDObjet getValeurAttribut(int p_nLigne, WDAttributZR p_attribut)
	{
		return getLigne(p_nLigne)[getIndiceAttribut(p_attribut)];
	}

	public void setValeurAttribut(int p_nLigne, WDAttributZR p_attribut, WDObjet p_valeur)
	{
		// The value is cloned, so the caller's object stays separate from the row.
		getLigne(p_nLigne)[getIndiceAttribut(p_attribut)] = p_valeur.getValeur().getClone();
		rafraichir();
	}

	private WDObjet[] getLigne(int p_nLigne)
	{
		// Rows are numbered from 1; any number outside 1..size is reported with the current row
		// count.
		if (p_nLigne < 1 || p_nLigne > m_tabLignes.size())
		{
			WDAPIJava.throwError("La ligne " + p_nLigne + " n'existe pas dans la zone répétée " + _getNom() + " ("
					+ m_tabLignes.size() + " lignes).");
		}
		return m_tabLignes.get(p_nLigne - 1);
	}

	private int getIndiceAttribut(WDAttributZR p_attribut)
	{
		int indice = m_tabAttributs.indexOf(p_attribut);
		if (indice == -1)
		{
			WDAPIJava.throwError("L'attribut " + p_attribut._getNom() + " n'appartient pas à la zone répétée " + _getNom() + ".");
		}
		return indice;
	}

	/**
	 * Ligne sélectionnée (à partir de 1), -1 si aucune.
	 */
	public int getLigneSelectionnee()
	{
		return m_nLigneSelectionnee;
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDEntier(m_nLigneSelectionnee);
	}

	/**
	 * Sélectionne la ligne par programmation (sans exécuter le traitement de sélection) ; un numéro hors des
	 * lignes ne sélectionne rien.
	 */
	@Override
	public void setValeur(WDObjet p_valeur)
	{
		int ligne = p_valeur.getValeur().getInt();
		// With 3 rows, 0 or 4 gives -1, so nothing is selected.
		m_nLigneSelectionnee = (ligne >= 1 && ligne <= m_tabLignes.size()) ? ligne : -1;
		rafraichir();
	}

	/**
	 * Nombre de lignes.
	 */
	@Override
	public WDEntier getOccurrence()
	{
		return new WDEntier(m_tabLignes.size());
	}

	// l'utilisateur a touché la ligne
	private void selectionnerParUtilisateur(int p_nLigne)
	{
		// No range check here; the only caller passes an adapter position plus 1.
		m_nLigneSelectionnee = p_nLigne;
		// The display is refreshed before the selection code runs, so both the code and the screen
		// already show the new row.
		rafraichir();
		declencherSelectionLigne();
	}

	private void rafraichir()
	{
		if (m_adapter != null)
		{
			m_adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected View creerCompPrincipal(Context p_contexte)
	{
		ListView liste = new ListView(p_contexte);
		if (m_nCouleurSeparateur != COULEUR_TRANSPARENTE)
		{
			// The divider is replaced only when a colour is set; its thickness is in pixels.
			liste.setDivider(new ColorDrawable(couleurAndroid(m_nCouleurSeparateur)));
			liste.setDividerHeight(m_nEpaisseurSeparateur);
		}
		if (m_nCouleurFondLigne != COULEUR_TRANSPARENTE)
		{
			liste.setBackgroundColor(couleurAndroid(m_nCouleurFondLigne));
		}
		// 0 hides the vertical scrollbar; any other value shows it.
		liste.setVerticalScrollBarEnabled(m_nAscenseurVertical != 0);
		m_adapter = new LignesAdapter(p_contexte);
		liste.setAdapter(m_adapter);
		return liste;
	}

	@Override
	public void release()
	{
		super.release();
		// Dropping the adapter makes rafraichir stop notifying a list that has been released.
		m_adapter = null;
	}

	@Override
	public boolean isZoneRepetee()
	{
		return true;
	}

	/**
	 * Les champs de la zone se répètent sur chaque ligne : ils forment un groupe, dont l'occurrence est le nombre de
	 * lignes.
	 */
	@Override
	public boolean isGroupe()
	{
		return true;
	}

	/**
	 * Champs de la zone, dans l'ordre où elle les a ajoutés.
	 */
	public List<ChampView> getChamps()
	{
		return new ArrayList<ChampView>(m_tabChamps.values());
	}

	@Override
	public boolean isNoeud()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Zone répétée";
	}

	public void setHauteurLigne(int p_nHauteur)
	{
		m_nHauteurLigne = p_nHauteur;
	}

	public void setLargeurColonne(int p_nLargeur)
	{
		m_nLargeurColonne = p_nLargeur;
	}

	public void setNombreColonne(int p_nNombre)
	{
		m_nNombreColonnes = p_nNombre;
	}

	/**
	 * Ascenseurs (0 : sans) vertical et horizontal.
	 */
	public void setModeAscenseur(int p_nVertical, int p_nHorizontal)
	{
		m_nAscenseurVertical = p_nVertical;
		m_nAscenseurHorizontal = p_nHorizontal;
	}

	public void setModeSelection(int p_nMode)
	{
		m_nModeSelection = p_nMode;
	}

	public void setModeAffichage(int p_nMode)
	{
		m_nModeAffichage = p_nMode;
	}

	public void setSaisieEnCascade(boolean p_bCascade)
	{
		m_bSaisieEnCascade = p_bCascade;
	}

	public void setEnregistrementSortieLigne(boolean p_bEnregistrement)
	{
		m_bEnregistrementSortieLigne = p_bEnregistrement;
	}

	public void setDessinerLigneVide(boolean p_bDessiner)
	{
		m_bDessinerLigneVide = p_bDessiner;
	}

	/**
	 * Séparateur entre les lignes : épaisseur (en pixels) et couleur WL.
	 */
	public void setStyleSeparateurHorizontaux(int p_nEpaisseur, int p_nCouleur)
	{
		m_nEpaisseurSeparateur = p_nEpaisseur;
		m_nCouleurSeparateur = p_nCouleur;
	}

	/**
	 * Couleurs WL des lignes : fond, fond d'une ligne sur deux, texte et fond de la ligne sélectionnée.
	 */
	public void setCouleurCellule(int p_nFond, int p_nFondAlterne, int p_nTexteSelection, int p_nFondSelection)
	{
		m_nCouleurFondLigne = p_nFond;
		m_nCouleurFondLigneAlternee = p_nFondAlterne;
		m_nCouleurTexteSelection = p_nTexteSelection;
		m_nCouleurFondSelection = p_nFondSelection;
	}

	/**
	 * Vues des lignes : chaque ligne montre les champs de la zone à leur position, chacun avec la valeur de
	 * l'attribut qui lui est lié dans cette ligne.
	 */
	private class LignesAdapter extends BaseAdapter
	{
		private final Context m_contexte;

		LignesAdapter(Context p_contexte)
		{
			m_contexte = p_contexte;
		}

		@Override
		public int getCount()
		{
			return m_tabLignes.size();
		}

		@Override
		public Object getItem(int p_nPosition)
		{
			return m_tabLignes.get(p_nPosition);
		}

		@Override
		public long getItemId(int p_nPosition)
		{
			return p_nPosition;
		}

		@Override
		public View getView(final int p_nPosition, View p_vueRecyclee, ViewGroup p_parent)
		{
			// A recycled row is reused as is. Its children were added in m_tabChamps order, so
			// child i matches the i-th field in the loop below.
			FrameLayout vueLigne = (FrameLayout) p_vueRecyclee;
			if (vueLigne == null)
			{
				vueLigne = new FrameLayout(m_contexte);
				// The row height is the design height converted to dp.
				vueLigne.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(m_contexte, m_nHauteurLigne)));
				for (ChampView champ : m_tabChamps.values())
				{
					// Each row gets its own views from creerCompPrincipal; the fields' own views
					// are not placed in rows.
					View vueChamp = champ.creerCompPrincipal(m_contexte);
					vueChamp.setVisibility(champ.isVisibleInitial() ? View.VISIBLE : View.INVISIBLE);
					vueLigne.addView(vueChamp, champ.creerParametresPlacement(m_contexte));
				}
			}

			boolean selectionnee = p_nPosition + 1 == m_nLigneSelectionnee;
			WDObjet[] ligne = m_tabLignes.get(p_nPosition);
			int i = 0;
			for (ChampView champ : m_tabChamps.values())
			{
				View vueChamp = vueLigne.getChildAt(i++);
				WDAttribut attribut = champ.getPremierAttribut();
				// A field bound through a zone attribute on its value property shows that row's
				// value; any other field shows its own value, identical on every row.
				WDObjet valeur = attribut instanceof WDAttributZR && attribut.getIdPropriete() == WDAttribut.PROPRIETE_VALEUR
						? ligne[getIndiceAttribut((WDAttributZR) attribut)] : champ.getValeur();
				champ.afficherValeur(vueChamp, valeur);
				if (vueChamp instanceof TextView)
				{
					// Restoring the normal style in the else branch matters because a recycled
					// view may still carry the selection text colour.
					if (selectionnee && m_nCouleurTexteSelection != COULEUR_TRANSPARENTE)
					{
						((TextView) vueChamp).setTextColor(couleurAndroid(m_nCouleurTexteSelection));
					}
					else
					{
						champ.appliquerStyleLibelle((TextView) vueChamp);
					}
				}
			}

			// Row 4 (position 3) that is not selected takes the alternate colour; selection
			// overrides both. 0 is a fully transparent colour, which clears a colour left by a
			// recycled view.
			int fond = m_nCouleurFondLigne;
			if (selectionnee)
			{
				fond = m_nCouleurFondSelection;
			}
			else if (p_nPosition % 2 == 1)
			{
				fond = m_nCouleurFondLigneAlternee;
			}
			vueLigne.setBackgroundColor(fond != COULEUR_TRANSPARENTE ? couleurAndroid(fond) : 0);
			// The listener is set on every bind because a recycled view moves to other positions;
			// each one captures its current position.
			vueLigne.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p_vue)
				{
					selectionnerParUtilisateur(p_nPosition + 1);
				}
			});
			return vueLigne;
		}
	}
}
