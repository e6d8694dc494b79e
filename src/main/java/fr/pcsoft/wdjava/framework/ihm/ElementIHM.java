/*
 * Base of windows and fields; it holds the design properties set by generated code and converts
 * them for Android through dp and couleurAndroid. Subclasses supply the containment links
 * getMonParent and getFenetreMere, and getPere, getFrere and getNomComplet are derived from them
 * by walking up the parents. Every treatment runs through executerTraitement, which brackets it
 * between initPCode and finPCode on the shared context from WDAppelContexte and sends any error to
 * the error manager.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.util.TypedValue;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ihm.couleur.ColorConverter;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * Elément de l'interface : une fenêtre ou un champ. Il porte les propriétés communes que le code généré donne
 * (nom, position et taille de conception, visibilité, couleur de fond), sait où il se trouve (fenêtre mère,
 * parent) et exécute ses traitements dans le contexte d'exécution.
 */
public abstract class ElementIHM extends ObjetAPCode implements IChamp
{
	/**
	 * Traitement de déclaration des globales d'une fenêtre.
	 */
	protected static final int PCODE_DECLARATION_GLOBALE = 2;

	/**
	 * Traitement d'initialisation d'un champ.
	 */
	protected static final int PCODE_INITIALISATION = 3;

	/**
	 * Traitement de sélection d'une ligne d'un champ.
	 */
	protected static final int PCODE_SELECTION_LIGNE = 11;

	/**
	 * Couleur qui n'en est pas une : l'élément garde le fond de son parent.
	 */
	protected static final int COULEUR_TRANSPARENTE = -1;

	private long m_lQuid;
	private String m_strChecksum = "";
	private int m_nType;
	private String m_strNote = "";
	private int m_nX;
	private int m_nY;
	private int m_nLargeur;
	private int m_nHauteur;
	private int m_nLargeurMin;
	private int m_nHauteurMin;
	private int m_nLargeurMax;
	private int m_nHauteurMax;
	/**
	 * Visible by default, so generated code calls setVisibleInitial only to hide an element.
	 */
	private boolean m_bVisible = true;
	private boolean m_bMenuContextuelSysteme;
	private boolean m_bPersistant;
	/**
	 * Defaults to transparent, so creerVue sets no background unless setCouleurFond has been
	 * called.
	 */
	private int m_nCouleurFond = COULEUR_TRANSPARENTE;

	/**
	 * Branche les traitements de l'élément sur ses événements ; le code généré le redéfinit.
	 */
	public abstract void activerEcoute();

	/**
	 * Fenêtre qui contient l'élément (null pour une fenêtre).
	 */
	public abstract WDAbstractFenetre getFenetreMere();

	/**
	 * Elément qui contient directement celui-ci (null pour une fenêtre).
	 */
	public abstract ElementIHM getMonParent();

	/**
	 * Parent de l'élément, s'il contient des champs ; null pour une fenêtre.
	 */
	@Override
	public IParent getPere()
	{
		ElementIHM parent = getMonParent();
		// A parent that does not implement IParent is reported as null, the same as having no
		// parent.
		return parent instanceof IParent ? (IParent) parent : null;
	}

	/**
	 * Position du pointeur sur l'élément : un écran tactile n'en a pas entre deux touchers (-1).
	 */
	@Override
	public int getSourisPosX()
	{
		// This base version always returns -1; the Y position below does the same.
		return -1;
	}

	@Override
	public int getSourisPosY()
	{
		return -1;
	}

	/**
	 * Objet contenu de ce nom (sans tenir compte de la casse), null si l'élément n'en contient pas.
	 */
	public ObjetAPCode getFils(String p_strNom)
	{
		// The base element contains nothing, so this version always returns null.
		return null;
	}

	/**
	 * Objet de ce nom contenu dans le même parent.
	 */
	public ObjetAPCode getFrere(String p_strNom)
	{
		ElementIHM parent = getMonParent();
		// Null when there is no parent, as for a window; otherwise the search uses the parent's
		// getFils, which returns null in the base version.
		return parent != null ? parent.getFils(p_strNom) : null;
	}

	/**
	 * Nom complet : celui du parent, un point, puis le nom de l'élément.
	 */
	public WDObjet getNomComplet()
	{
		ElementIHM parent = getMonParent();
		// Walks up the parent chain: a field CHAMP in window FEN gives "FEN.CHAMP", and a window
		// with no parent gives only its own name.
		return new WDChaine(parent != null ? parent.getNomComplet().getString() + "." + _getNom() : _getNom());
	}

	/**
	 * Source de données liée à l'élément : aucun élément de l'interface n'est lié à une source.
	 */
	public WDObjet getMaSource()
	{
		WDAPIJava.throwError("Aucune source de données n'est liée à " + getNomComplet().getString());
		return null;
	}

	/**
	 * Exécute un traitement de l'élément dans le contexte d'exécution ; une erreur qui en sort est traitée comme
	 * celle de tout traitement WL.
	 */
	protected final void executerTraitement(int p_nIndex, Runnable p_traitement)
	{
		WDContexte contexte = WDAppelContexte.getContexte();
		// The context learns the treatment index and the element before the code runs, so the code
		// inside sees which treatment is current.
		contexte.initPCode(p_nIndex, this);
		try
		{
			p_traitement.run();
		}
		catch (Throwable erreur)
		{
			GestionnaireErreur.traiterErreur(erreur);
		}
		finally
		{
			// In finally, so every initPCode is matched by a finPCode even when the treatment
			// fails, and the context stays balanced.
			contexte.finPCode();
		}
	}

	public void setQuid(long p_lQuid)
	{
		m_lQuid = p_lQuid;
	}

	public void setChecksum(String p_strChecksum)
	{
		m_strChecksum = p_strChecksum;
	}

	@Override
	public void setType(int p_nType)
	{
		m_nType = p_nType;
	}

	public void setNote(String p_strNote)
	{
		m_strNote = p_strNote;
	}

	public void setPositionInitiale(int p_nX, int p_nY)
	{
		m_nX = p_nX;
		m_nY = p_nY;
	}

	public void setTailleInitiale(int p_nLargeur, int p_nHauteur)
	{
		m_nLargeur = p_nLargeur;
		m_nHauteur = p_nHauteur;
	}

	public void setTailleMin(int p_nLargeur, int p_nHauteur)
	{
		m_nLargeurMin = p_nLargeur;
		m_nHauteurMin = p_nHauteur;
	}

	public void setTailleMax(int p_nLargeur, int p_nHauteur)
	{
		m_nLargeurMax = p_nLargeur;
		m_nHauteurMax = p_nHauteur;
	}

	public void setVisibleInitial(boolean p_bVisible)
	{
		m_bVisible = p_bVisible;
	}

	public void setMenuContextuelSysteme()
	{
		m_bMenuContextuelSysteme = true;
	}

	public void setPersistant(boolean p_bPersistant)
	{
		m_bPersistant = p_bPersistant;
	}

	/**
	 * Couleur de fond (couleur WL, -1 pour aucune).
	 */
	public void setCouleurFond(int p_nCouleur)
	{
		m_nCouleurFond = p_nCouleur;
	}

	protected int getX()
	{
		return m_nX;
	}

	protected int getY()
	{
		return m_nY;
	}

	protected int getLargeur()
	{
		return m_nLargeur;
	}

	protected int getHauteur()
	{
		return m_nHauteur;
	}

	protected boolean isVisibleInitial()
	{
		return m_bVisible;
	}

	protected int getCouleurFond()
	{
		return m_nCouleurFond;
	}

	/**
	 * Taille de conception (en points de conception) en pixels de l'écran.
	 */
	protected static int dp(Context p_contexte, int p_nValeur)
	{
		// DIP conversion multiplies by the screen density and rounds to the nearest pixel: 15 at
		// density 1.5 gives 22.5, rounded to 23 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, p_nValeur,
				p_contexte.getResources().getDisplayMetrics()));
	}

	/**
	 * Couleur WL en couleur Android.
	 */
	protected static int couleurAndroid(int p_nCouleur)
	{
		// The conversion is left to ColorConverter; the callers in ChampView test for
		// COULEUR_TRANSPARENTE before calling.
		return ColorConverter.toAndroidColor(p_nCouleur);
	}
}
