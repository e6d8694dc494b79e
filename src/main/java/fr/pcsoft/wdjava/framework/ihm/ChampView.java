/*
 * Builds and configures the Android view of a window field. Generated code first calls the setters
 * to store the design properties. The window then calls creerVue, which gets the main component
 * from creerCompPrincipal, may wrap it with a label in a FrameLayout, and applies the background
 * and initial visibility. The built component is kept in m_compPrincipal, which prendreFocus and
 * getCompPrincipal read and release clears, so a focus request does nothing before the view is
 * built or after it is released. Selection runs selectionLigne through executerTraitement only
 * after activerEcouteurSelection has set its flag, and clonerChamp builds a new instance of the
 * same generated class by reflection.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.outils.GestionnaireFocus;

import java.lang.reflect.Constructor;

/**
 * Champ d'une fenêtre, affiché par une vue Android construite par le code : son composant principal
 * ({@link #creerCompPrincipal(Context)}) et, s'il en a un, son libellé. Le code généré donne ses propriétés de
 * conception (position, taille, plan, style du libellé...) puis son code d'initialisation et ses traitements.
 */
public abstract class ChampView extends ControleIHM implements IControle
{
	private WDFenetre m_fenetre;
	private ElementIHM m_pere;
	private String m_strLibelle = "";
	private String m_strValeurInitiale = "";
	private int m_nEtat;
	private int m_nPlan;
	private int m_nAncrage;
	private int m_nAltitude;
	/**
	 * Anchoring rates in the order x, width, y, height, as filled by setTauxAncrage.
	 */
	private final int[] m_tabTauxAncrage = new int[4];
	private boolean m_bPresenceLibelle;
	private boolean m_bNavigable;
	private int m_nNumTab;
	private int m_nLettreAppel;
	/**
	 * Null until setRectLibelle is called; creerVue then adds no label view, even when the label
	 * flag is set.
	 */
	private int[] m_rectLibelle;
	/**
	 * Null until setRectCompPrincipal is called; creerVue builds the label wrapper only when this
	 * is set.
	 */
	private int[] m_rectCompPrincipal;
	private int m_nCadrageHorizontal;
	/**
	 * Defaults to transparent, so appliquerStyleLibelle keeps the TextView's own text colour
	 * unless setStyleLibelle gives one.
	 */
	private int m_nCouleurLibelle = COULEUR_TRANSPARENTE;
	private Police m_policeLibelle;
	private int m_nOptionLibelle;
	private WDAttribut m_premierAttribut;
	/**
	 * False until activerEcouteurSelection sets it; declencherSelectionLigne does nothing while it
	 * is false.
	 */
	private boolean m_bEcouteSelection;
	/**
	 * Set by creerVue and cleared by release; null outside that span.
	 */
	private View m_compPrincipal;

	public ChampView()
	{
		super();
	}

	/**
	 * Construit le composant principal du champ (sans son libellé).
	 */
	protected abstract View creerCompPrincipal(Context p_contexte);

	/**
	 * Code d'initialisation du champ, exécuté à l'ouverture de la fenêtre après l'initialisation de tous ses
	 * champs ; le code généré le redéfinit (en appelant super).
	 */
	public void init()
	{
	}

	/**
	 * Traitement de sélection d'une ligne du champ par l'utilisateur ; le code généré le redéfinit (en appelant
	 * super).
	 */
	public void selectionLigne()
	{
	}

	/**
	 * Le champ a un traitement de sélection : une sélection par l'utilisateur l'exécutera.
	 */
	protected void activerEcouteurSelection()
	{
		m_bEcouteSelection = true;
	}

	/**
	 * L'utilisateur a sélectionné une ligne : exécute le traitement de sélection s'il y en a un. Une sélection
	 * par programmation n'appelle pas cette méthode.
	 */
	protected void declencherSelectionLigne()
	{
		if (m_bEcouteSelection)
		{
			// The PCODE_SELECTION_LIGNE index tells the execution context which treatment is
			// running, and executerTraitement handles any error that selectionLigne throws.
			executerTraitement(PCODE_SELECTION_LIGNE, this::selectionLigne);
		}
	}

	/**
	 * Construit la vue du champ : le composant principal et, s'il en a un, le libellé, chacun dans son rectangle.
	 */
	View creerVue(Context p_contexte)
	{
		m_compPrincipal = creerCompPrincipal(p_contexte);
		// The tag carries the field, so code that holds only the view can get back to it.
		m_compPrincipal.setTag(this);
		m_compPrincipal.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View p_vue, boolean p_bFocus)
			{
				// Only gaining focus refreshes the focus manager, so each focus move triggers one
				// refresh, from the view that received focus.
				if (p_bFocus)
				{
					GestionnaireFocus.actualiser();
				}
			}
		});
		View vue = m_compPrincipal;
		// The wrapper needs both the label flag and the main rectangle; with the flag but no
		// rectangle, the main component is returned alone and no label is shown.
		if (m_bPresenceLibelle && m_rectCompPrincipal != null)
		{
			FrameLayout conteneur = new FrameLayout(p_contexte);
			// Without a label rectangle, the container holds only the main component at its
			// offset.
			if (m_rectLibelle != null)
			{
				TextView libelle = new TextView(p_contexte);
				libelle.setText(m_strLibelle);
				appliquerStyleLibelle(libelle);
				conteneur.addView(libelle, placement(p_contexte, m_rectLibelle[0], m_rectLibelle[1], m_rectLibelle[2], m_rectLibelle[3]));
			}
			// Added after the label, so in FrameLayout order the main component draws above it.
			conteneur.addView(m_compPrincipal, placement(p_contexte, m_rectCompPrincipal[0], m_rectCompPrincipal[1],
					m_rectCompPrincipal[2], m_rectCompPrincipal[3]));
			vue = conteneur;
		}
		// The background goes on the outermost view, which is the container when there is a label,
		// so the label area is coloured too.
		if (getCouleurFond() != COULEUR_TRANSPARENTE)
		{
			vue.setBackgroundColor(couleurAndroid(getCouleurFond()));
		}
		// INVISIBLE rather than GONE, so a hidden field keeps its space in the layout.
		vue.setVisibility(isVisibleInitial() ? View.VISIBLE : View.INVISIBLE);
		return vue;
	}

	/**
	 * Montre la valeur dans une vue que {@link #creerCompPrincipal(Context)} a construite (pour les lignes d'une
	 * zone répétée) : un texte montre la valeur en chaîne.
	 */
	protected void afficherValeur(View p_vue, WDObjet p_valeur)
	{
		// Other kinds of view are left unchanged by this base version.
		if (p_vue instanceof TextView)
		{
			((TextView) p_vue).setText(p_valeur.getString());
		}
	}

	/**
	 * Place la vue du champ dans son parent, à sa position et à sa taille de conception.
	 */
	FrameLayout.LayoutParams creerParametresPlacement(Context p_contexte)
	{
		// Design coordinates are turned into pixels by placement, through dp.
		return placement(p_contexte, getX(), getY(), getLargeur(), getHauteur());
	}

	static FrameLayout.LayoutParams placement(Context p_contexte, int p_nX, int p_nY, int p_nLargeur, int p_nHauteur)
	{
		// With TOP|START gravity, the margins offset from the top-start corner; for example x=10
		// and y=20 at density 2 give leftMargin 20 px and topMargin 40 px, and the size is scaled
		// the same way.
		FrameLayout.LayoutParams parametres = new FrameLayout.LayoutParams(dp(p_contexte, p_nLargeur), dp(p_contexte, p_nHauteur),
				Gravity.TOP | Gravity.START);
		parametres.leftMargin = dp(p_contexte, p_nX);
		parametres.topMargin = dp(p_contexte, p_nY);
		return parametres;
	}

	/**
	 * Donne au texte la couleur et la police du libellé du champ.
	 */
	protected void appliquerStyleLibelle(TextView p_texte)
	{
		if (m_nCouleurLibelle != COULEUR_TRANSPARENTE)
		{
			p_texte.setTextColor(couleurAndroid(m_nCouleurLibelle));
		}
		if (m_policeLibelle != null)
		{
			m_policeLibelle.appliquer(p_texte);
		}
	}

	/**
	 * Gravité Android du cadrage horizontal (0 : à gauche, 1 : centré, 2 : à droite).
	 */
	protected int getGraviteHorizontale()
	{
		// For example, 1 gives centred; any value other than 1 or 2, negative ones included, gives
		// START.
		switch (m_nCadrageHorizontal)
		{
		case 1:
			return Gravity.CENTER_HORIZONTAL;
		case 2:
			return Gravity.END;
		default:
			return Gravity.START;
		}
	}

	/**
	 * Composant principal du champ, null tant que la fenêtre ne l'a pas construit.
	 */
	public View getCompPrincipal()
	{
		return m_compPrincipal;
	}

	@Override
	public void prendreFocus()
	{
		if (m_compPrincipal != null)
		{
			m_compPrincipal.requestFocus();
		}
	}

	/**
	 * Premier attribut (de zone répétée) lié au champ, null s'il n'y en a pas.
	 */
	public WDAttribut getPremierAttribut()
	{
		return m_premierAttribut;
	}

	void setPremierAttribut(WDAttribut p_attribut)
	{
		// Only the first attribute is kept and later calls are ignored, so getPremierAttribut
		// returns the first one linked.
		if (m_premierAttribut == null)
		{
			m_premierAttribut = p_attribut;
		}
	}

	@Override
	public boolean isChamp()
	{
		return true;
	}

	public void setFenetre(WDFenetre p_fenetre)
	{
		m_fenetre = p_fenetre;
	}

	@Override
	public WDAbstractFenetre getFenetreMere()
	{
		return m_fenetre;
	}

	void setParent(ElementIHM p_pere)
	{
		m_pere = p_pere;
	}

	@Override
	public ElementIHM getMonParent()
	{
		return m_pere;
	}

	@Override
	public void setLibelle(String p_strLibelle)
	{
		m_strLibelle = p_strLibelle;
	}

	protected String _getLibelle()
	{
		return m_strLibelle;
	}

	/**
	 * Valeur que le champ prend à sa création, et que lui rend {@link #razVariable()}.
	 */
	public void setValeurInitiale(String p_strValeur)
	{
		m_strValeurInitiale = p_strValeur;
		// The value is applied at once as a WDChaine, not only stored for razVariable.
		setValeur(new WDChaine(p_strValeur));
	}

	@Override
	public void razVariable()
	{
		// Restores the string saved by setValeurInitiale, or the empty string if it was never
		// called.
		setValeur(new WDChaine(m_strValeurInitiale));
	}

	/**
	 * Libère les vues du champ.
	 */
	@Override
	public void release()
	{
		// Only drops the reference: after this, prendreFocus does nothing and getCompPrincipal
		// returns null until creerVue runs again.
		m_compPrincipal = null;
	}

	/**
	 * Etat du champ à l'ouverture (actif, grisé...).
	 */
	public void setEtatInitial(int p_nEtat)
	{
		m_nEtat = p_nEtat;
	}

	public void setPlan(int p_nPlan)
	{
		m_nPlan = p_nPlan;
	}

	public void setAncrage(int p_nAncrage)
	{
		m_nAncrage = p_nAncrage;
	}

	public void setTauxAncrage(int p_nTauxX, int p_nTauxLargeur, int p_nTauxY, int p_nTauxHauteur)
	{
		m_tabTauxAncrage[0] = p_nTauxX;
		m_tabTauxAncrage[1] = p_nTauxLargeur;
		m_tabTauxAncrage[2] = p_nTauxY;
		m_tabTauxAncrage[3] = p_nTauxHauteur;
	}

	/**
	 * Ordre d'affichage : un champ d'altitude plus haute s'affiche au-dessus.
	 */
	public void setAltitude(int p_nAltitude)
	{
		m_nAltitude = p_nAltitude;
	}

	int getAltitude()
	{
		return m_nAltitude;
	}

	public void setPresenceLibelle(boolean p_bPresence)
	{
		m_bPresenceLibelle = p_bPresence;
	}

	public void setNavigable(boolean p_bNavigable)
	{
		m_bNavigable = p_bNavigable;
	}

	public void setNumTab(int p_nNumTab)
	{
		m_nNumTab = p_nNumTab;
	}

	boolean isNavigable()
	{
		return m_bNavigable;
	}

	int getNumTab()
	{
		return m_nNumTab;
	}

	/**
	 * Ajoute à la fenêtre une copie du champ sous un autre nom : un champ neuf de la même classe, avec les
	 * propriétés de conception du champ, placé à la position donnée (-1 : à celle du champ).
	 *
	 * @throws IllegalArgumentException si la fenêtre a déjà un champ de ce nom ou si la copie ne peut être construite
	 */
	public void clonerChamp(String p_strNom, int p_nX, int p_nY)
	{
		// The name is checked before anything is built, so a rejected call leaves the window
		// unchanged.
		if (m_fenetre.getFils(p_strNom, -1) != null)
		{
			throw new IllegalArgumentException("Un champ de nom " + p_strNom + " existe déjà dans " + m_fenetre._getNom());
		}
		ChampView copie;
		try
		{
			// le champ généré est une classe interne de sa fenêtre ou de sa zone répétée
			Constructor<?> constructeur = getClass().getDeclaredConstructors()[0];
			constructeur.setAccessible(true);
			// A generated inner class takes its enclosing instance as its only parameter; a class
			// with no parameters gets an empty array.
			Object[] parametres = new Object[constructeur.getParameterCount()];
			if (parametres.length == 1)
			{
				Class<?> englobant = constructeur.getParameterTypes()[0];
				// The enclosing instance is the window if the declared type accepts it, otherwise
				// the parent element, such as a repeated zone.
				parametres[0] = englobant.isInstance(m_fenetre) ? m_fenetre : m_pere;
			}
			copie = (ChampView) constructeur.newInstance(parametres);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("Le champ " + _getNom() + " ne peut pas être copié", e);
		}
		// The copy then gets its name and position; -1 keeps the source field's coordinate, so
		// (-1, 50) on a field at (10, 20) gives (10, 50).
		copie.initialiserObjet();
		copie.setNom(p_strNom);
		copie.setPositionInitiale(p_nX != -1 ? p_nX : getX(), p_nY != -1 ? p_nY : getY());
		// Registered under the new name, which the check above already found free in the window.
		m_fenetre.ajouterChampOuvert(p_strNom, copie);
	}

	public void setLettreAppel(int p_nLettre)
	{
		m_nLettreAppel = p_nLettre;
	}

	/**
	 * Rectangle du libellé dans le champ (x, y, largeur, hauteur).
	 */
	public void setRectLibelle(int p_nX, int p_nY, int p_nLargeur, int p_nHauteur)
	{
		// A new array each call, holding design units that placement converts to pixels.
		m_rectLibelle = new int[] {p_nX, p_nY, p_nLargeur, p_nHauteur};
	}

	/**
	 * Rectangle du composant principal dans le champ (x, y, largeur, hauteur).
	 */
	public void setRectCompPrincipal(int p_nX, int p_nY, int p_nLargeur, int p_nHauteur)
	{
		m_rectCompPrincipal = new int[] {p_nX, p_nY, p_nLargeur, p_nHauteur};
	}

	public void setCadrageHorizontal(int p_nCadrage)
	{
		m_nCadrageHorizontal = p_nCadrage;
	}

	/**
	 * Style du libellé : couleur du texte (couleur WL), police et option d'affichage.
	 */
	public void setStyleLibelle(int p_nCouleur, Police p_police, int p_nOption)
	{
		m_nCouleurLibelle = p_nCouleur;
		m_policeLibelle = p_police;
		m_nOptionLibelle = p_nOption;
	}

	public Police creerPolice(String p_strNom, double p_dTaille, int p_nStyle)
	{
		return new Police(p_strNom, p_dTaille, p_nStyle);
	}
}
