package fr.pcsoft.wdjava.framework.ihm;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.menu.IMenu;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.ressource.ResourceFileExporter;
import fr.pcsoft.wdjava.framework.sync.ThreadManager;
import fr.pcsoft.wdjava.framework.sync.ThreadRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fenêtre du code généré. Son cycle de vie à l'ouverture : création des champs ({@link #creerChamps()}),
 * déclaration des globales, initialisation de la fenêtre et de ses champs ({@link #initialiserObjet()}), code
 * d'initialisation de chaque champ, puis construction des vues, qui deviennent le contenu de l'activité. Elle tient
 * aussi la liste des threads qu'elle a lancés, arrêtés à sa fermeture.
 */
public abstract class WDFenetre extends WDAbstractFenetre implements ThreadRegistry
{
	private final Map<String, ChampView> m_tabChamps = new LinkedHashMap<String, ChampView>();
	private final Map<String, WDObjet> m_tabVariablesGlobales = new LinkedHashMap<String, WDObjet>();
	private final Set<String> m_setThreads = new LinkedHashSet<String>();
	private boolean m_bOuverte;
	private FrameLayout m_racine;
	private String m_strTitre = "";
	private int m_nCouleur;
	private boolean m_bGFI;
	private String m_strImageFond = "";
	private int m_nModeImageFond;
	private int m_nXImageFond;
	private int m_nYImageFond;

	public WDFenetre()
	{
		super();
	}

	/**
	 * Déclaration des globales de la fenêtre, avec les paramètres d'ouverture.
	 */
	public abstract void declarerGlobale(WDObjet[] p_tabParametres);

	/**
	 * Crée les objets des champs de la fenêtre.
	 */
	protected abstract void creerChamps();

	/**
	 * Donne les propriétés de la fenêtre puis initialise et ajoute chacun de ses champs.
	 */
	@Override
	public abstract void initialiserObjet();

	public abstract boolean isMaximisee();

	public abstract boolean isAvecBarreDeTitre();

	public abstract boolean isAvecBarreSysteme();

	public abstract boolean isAvecAscenseurAuto();

	/**
	 * Titre donné au prochain dialogue ou sablier, null s'il n'y en a pas : aucune fonction de ce framework n'en
	 * donne.
	 */
	public static String getTitreSuivant()
	{
		return null;
	}

	public WDFenetre getWDFenetreThis()
	{
		return this;
	}

	/**
	 * Début d'une procédure locale de la fenêtre : la fenêtre devient l'objet en cours du contexte.
	 */
	protected void initExecProcLocale(String p_strNom)
	{
		WDAppelContexte.getContexte().initPCodeExecProcLocale(p_strNom, this);
	}

	/**
	 * Fin de la procédure locale commencée par {@link #initExecProcLocale(String)}.
	 */
	protected void finExecProcLocale()
	{
		WDAppelContexte.getContexte().finPCode();
	}

	public void ajouterVariableGlobale(String p_strNom, WDObjet p_variable)
	{
		m_tabVariablesGlobales.put(p_strNom.toLowerCase(), p_variable);
	}

	/**
	 * Variable globale de la fenêtre de ce nom (sans tenir compte de la casse), null si elle n'en a pas.
	 */
	public WDObjet getVariableGlobale(String p_strNom)
	{
		return m_tabVariablesGlobales.get(p_strNom.toLowerCase());
	}

	/**
	 * Ajoute un champ à la fenêtre ; les champs s'affichent dans l'ordre de leur plan (altitude).
	 */
	public void ajouter(String p_strNom, ChampView p_champ)
	{
		m_tabChamps.put(p_strNom.toLowerCase(), p_champ);
		p_champ.setParent(this);
	}

	@Override
	public void ouvrir(Activity p_activite, WDObjet[] p_tabParametres)
	{
		if (m_bOuverte)
		{
			fermer();
		}
		m_tabChamps.clear();
		m_tabVariablesGlobales.clear();
		creerChamps();
		executerTraitement(PCODE_DECLARATION_GLOBALE, () -> declarerGlobale(p_tabParametres));
		initialiserObjet();
		m_bOuverte = true;
		for (ChampView champ : new ArrayList<ChampView>(m_tabChamps.values()))
		{
			champ.executerTraitement(PCODE_INITIALISATION, champ::init);
		}
		afficher(p_activite);
	}

	// construit les vues de la fenêtre et en fait le contenu de l'activité
	private void afficher(Activity p_activite)
	{
		if (!isAvecBarreDeTitre())
		{
			p_activite.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if (!isAvecBarreSysteme())
		{
			p_activite.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		p_activite.setTitle(m_strTitre);

		FrameLayout racine = new FrameLayout(p_activite);
		m_racine = racine;
		if (getCouleurFond() != COULEUR_TRANSPARENTE)
		{
			racine.setBackgroundColor(couleurAndroid(getCouleurFond()));
		}
		int idImageFond = ResourceFileExporter.getResourceId(m_strImageFond);
		if (idImageFond != -1)
		{
			racine.setBackgroundResource(idImageFond);
		}
		List<ChampView> champs = new ArrayList<ChampView>(m_tabChamps.values());
		Collections.sort(champs, new Comparator<ChampView>()
		{
			@Override
			public int compare(ChampView c1, ChampView c2)
			{
				return Integer.compare(c1.getAltitude(), c2.getAltitude());
			}
		});
		for (ChampView champ : champs)
		{
			racine.addView(champ.creerVue(p_activite), champ.creerParametresPlacement(p_activite));
		}

		View contenu = racine;
		if (isAvecAscenseurAuto())
		{
			racine.setMinimumHeight(dp(p_activite, getHauteur()));
			ScrollView defilement = new ScrollView(p_activite);
			defilement.addView(racine);
			contenu = defilement;
		}
		if (isMaximisee())
		{
			p_activite.setContentView(contenu);
		}
		else
		{
			p_activite.setContentView(contenu,
					new FrameLayout.LayoutParams(dp(p_activite, getLargeur()), dp(p_activite, getHauteur()), Gravity.TOP | Gravity.START));
		}
		contenu.setVisibility(isVisibleInitial() ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Ferme la fenêtre : arrête les threads qu'elle a lancés et libère ses champs.
	 */
	@Override
	public void fermer()
	{
		if (!m_setThreads.isEmpty())
		{
			ThreadManager.stopThreads(this);
		}
		for (ChampView champ : m_tabChamps.values())
		{
			champ.release();
		}
		masquerJauge();
		m_racine = null;
		m_bOuverte = false;
	}

	@Override
	public boolean estOuverte()
	{
		return m_bOuverte;
	}

	/**
	 * Champ de la fenêtre, ou objet contenu dans un de ses champs (attribut ou champ d'une zone répétée).
	 */
	@Override
	public ObjetAPCode getFils(String p_strNom, int p_nTypeRecherche)
	{
		String cle = p_strNom.toLowerCase();
		ObjetAPCode fils = m_tabChamps.get(cle);
		if (fils == null)
		{
			for (ChampView champ : m_tabChamps.values())
			{
				fils = champ.getFils(cle);
				if (fils != null)
				{
					break;
				}
			}
		}
		if (fils != null && !WDObjetFinder.getInstance().verifierType(fils, p_nTypeRecherche))
		{
			fils = null;
		}
		return fils;
	}

	/**
	 * Ajoute un champ à la fenêtre après sa création (la copie d'un champ) ; si elle est ouverte, il s'affiche.
	 */
	void ajouterChampOuvert(String p_strNom, ChampView p_champ)
	{
		ajouter(p_strNom, p_champ);
		if (m_racine != null)
		{
			Context contexte = m_racine.getContext();
			m_racine.addView(p_champ.creerVue(contexte), p_champ.creerParametresPlacement(contexte));
		}
	}

	/**
	 * Champs de la fenêtre, dans l'ordre où elle les a ajoutés.
	 */
	public List<ChampView> getChamps()
	{
		return new ArrayList<ChampView>(m_tabChamps.values());
	}

	@Override
	public ChampView getChampNavigable(int p_nRang)
	{
		List<ChampView> navigables = new ArrayList<ChampView>();
		for (ChampView champ : m_tabChamps.values())
		{
			if (champ.isNavigable())
			{
				navigables.add(champ);
			}
		}
		Collections.sort(navigables, new Comparator<ChampView>()
		{
			@Override
			public int compare(ChampView c1, ChampView c2)
			{
				return Integer.compare(c1.getNumTab(), c2.getNumTab());
			}
		});
		return p_nRang >= 0 && p_nRang < navigables.size() ? navigables.get(p_nRang) : null;
	}

	/**
	 * Menu principal de la fenêtre : les fenêtres de ce framework n'en ont pas (null).
	 */
	public IMenu getMenuPrincipal()
	{
		return null;
	}

	@Override
	public synchronized Object[] getLstThread()
	{
		return m_setThreads.toArray();
	}

	@Override
	public synchronized void enregistrerThread(String p_strNom)
	{
		m_setThreads.add(p_strNom);
	}

	@Override
	public synchronized void supprimerThread(String p_strNom)
	{
		m_setThreads.remove(p_strNom);
	}

	@Override
	public void setTitre(String p_strTitre)
	{
		m_strTitre = p_strTitre;
	}

	/**
	 * Couleur du texte de la fenêtre (couleur WL).
	 */
	public void setCouleur(int p_nCouleur)
	{
		m_nCouleur = p_nCouleur;
	}

	/**
	 * Grisage automatique des fenêtres inaccessibles.
	 */
	public void setGFI(boolean p_bGFI)
	{
		m_bGFI = p_bGFI;
	}

	/**
	 * Image de fond (nom de l'image, mode d'affichage, position).
	 */
	public void setImageFond(String p_strImage, int p_nMode, int p_nX, int p_nY)
	{
		m_strImageFond = p_strImage;
		m_nModeImageFond = p_nMode;
		m_nXImageFond = p_nX;
		m_nYImageFond = p_nY;
	}
}
