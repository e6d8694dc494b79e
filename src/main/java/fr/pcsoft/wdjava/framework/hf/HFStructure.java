/*
 * Describes one data file of the analysis and also acts as its cursor: it keeps the items
 * (Colonne) keyed by folded name, the chosen connection, the record currently copied into those
 * items, and the rows being browsed. Reads go through acces(), which resolves the connection's
 * AbstractReport; charger runs one SELECT over every item, collects the rows through the lecteur
 * sink into lignes, sorts them on the browse item and builds the filtered view vue. Navigation
 * methods first call preparer to load or reload, then placer to move the position and copy a row
 * into the items. Writes send parameterized INSERT, UPDATE and DELETE statements and then patch
 * lignes and vue in place instead of reloading. A source on an HF connection, or with none, makes
 * acces() throw HFException.
 */
package fr.pcsoft.wdjava.framework.hf;

import fr.pcsoft.wdjava.api.WDHF.HFEngine;
import fr.pcsoft.wdjava.api.WDHF.HFSession;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Fichier de données décrit dans l'analyse (une requête en est une sous-classe, Requete) :
 * ses rubriques, sa connexion, l'enregistrement en cours et le parcours de ses enregistrements.
 * Les enregistrements sont lus par l'accès base (AbstractReport) de sa connexion, triés et filtrés
 * ici ; les écritures passent par des ordres SQL paramétrés. Une source sur une connexion
 * HF (ou sans connexion) demande le moteur HF.
 */
public class HFStructure extends WDDataAccess implements HFDescribable, SourceDonneesHolder
{
	// Drapeaux de suivi : restent à false
	public static boolean traceEnabled = false;
	public static boolean debugMode = false;
	public static boolean controle = false;

	protected String logicalName;
	// Clés : noms des rubriques en minuscules, sans accents
	protected LinkedHashMap colonnes = new LinkedHashMap();
	protected HFSession hfSession = null;
	protected int sessionMode = 0;
	protected long queryHandle = -1L;
	protected boolean itemsChecked = false;
	/**
	 * Cached by getMainColonne; reset(boolean) and release clear it so that it is recomputed from
	 * the current items.
	 */
	protected Colonne mainColonne = null;
	/**
	 * initialConnexion comes from the analysis; connexionName overrides it whenever it is
	 * non-empty.
	 */
	protected String initialConnexion = "";
	protected int accessFlags = 0;
	protected String connexionName = "";

	private String nomPhysique = "";
	private String abreviation = "";
	private boolean nullSupporte = false;

	// Etat de l'enregistrement en cours
	private boolean ouvert = false;
	private boolean modifie = false;
	private boolean actif = false;
	private boolean supprime = false;
	private boolean trouve = false;
	/**
	 * Starts true because a fresh source sits on no record until placer lands on a row.
	 */
	private boolean enDehors = true;

	// Parcours : toutes les lignes lues (triées sur la rubrique de parcours) et celles que le filtre garde
	private boolean charge = false;
	/**
	 * Each row is an Object array indexed by the items' getIndex values.
	 */
	private final ArrayList lignes = new ArrayList();
	/**
	 * vue is the same list as lignes whenever no filter is active. With a filter it is a separate
	 * list holding the same row arrays, so identity tests such as indexOf and == work across both
	 * lists.
	 */
	private ArrayList vue = lignes;
	/**
	 * An index into vue, not lignes: -1 means before the first row and vue.size() means after the
	 * last row.
	 */
	private int position = -1;
	/**
	 * The item the rows are sorted on; null leaves them in the order the access returned them.
	 */
	private Colonne cleParcours = null;

	// Recherche en cours (readFiltered) et filtre (search, filter)
	private Colonne rechercheCle = null;
	private String rechercheValeur = null;
	private boolean rechercheGenerique = false;
	private boolean filtreActif = false;
	private Colonne filtreCle = null;
	private String filtreMin = "";
	/**
	 * An empty filtreMax switches garde from a range test to a prefix test on filtreMin.
	 */
	private String filtreMax = "";
	/**
	 * null means no mask. An empty mask keeps every row that has at least one item.
	 */
	private String filtreMasque = null;

	// Positions mémorisées
	private final HashMap entrees = new HashMap();

	/**
	 * Handed to readRows. Every row is appended to lignes in arrival order, and the index argument
	 * is ignored.
	 */
	private final WDResultSink lecteur = new WDResultSink()
	{
		@Override
		public void addRow(Object[] row, int index)
		{
			lignes.add(row);
		}

		@Override
		public void setBatchSize(int taille)
		{
			// Toutes les lignes sont lues en une fois : la taille de bloc conseillée ne sert pas.
		}
	};

	public HFStructure(String nom)
	{
		logicalName = nom;
	}

	private static String cle(String nom)
	{
		return StringUtils.removeAccents(nom.toLowerCase());
	}

	// ------------------------------------------------------------------ noms

	public String getLogicalName()
	{
		return logicalName;
	}

	/**
	 * Nom de la table dans la base ; entouré du délimiteur de noms de l'accès si demandé
	 * (celui de la connexion de la source si aucun accès n'est donné).
	 */
	public String getName(boolean delimite, AbstractReport acces)
	{
		// The physical name wins when set. For example, logical "Client" with physical "T_CLIENT"
		// gives T_CLIENT.
		String nom = !nomPhysique.equals("") ? nomPhysique : logicalName;
		if (!delimite)
		{
			return nom;
		}
		AbstractReport a = acces != null ? acces : getAccesBase();
		// With no access available (no connection), the name comes back unwrapped even when
		// delimite was requested.
		return a != null ? a.wrap(nom) : nom;
	}

	/**
	 * Nom de la source dans le SQL.
	 */
	public String getConnexionLabel(boolean delimite, LabelContext contexte)
	{
		// contexte is ignored; the label is always the delimited table name.
		return getName(delimite, null);
	}

	public String getFirstConnexionName()
	{
		return getConnexionLabel(true, null);
	}

	public String getDisplayName()
	{
		return getFirstConnexionName();
	}

	public void setNomPhysique(String nom)
	{
		// null is stored as an empty string, so getName falls back to the logical name.
		nomPhysique = nom != null ? nom : "";
	}

	public WDChaine getNomPhysique()
	{
		return new WDChaine(getName(false, null));
	}

	/**
	 * Abréviation du fichier, lue dans l'analyse.
	 */
	public void setProperty(String abreviation)
	{
		this.abreviation = abreviation != null ? abreviation : "";
	}

	public String getAbbreviation()
	{
		return abreviation;
	}

	/**
	 * Le fichier accepte la valeur NULL dans ses rubriques (lu dans l'analyse).
	 */
	public void setEmptyFlag(boolean nullSupporte)
	{
		this.nullSupporte = nullSupporte;
	}

	@Override
	public WDBooleen getNullSupporte()
	{
		return new WDBooleen(nullSupporte);
	}

	/**
	 * Connexion du fichier dans l'analyse.
	 */
	public void setExtra(String connexion)
	{
		initialConnexion = connexion != null ? connexion : "";
		// Changing the analysis connection also drops any connection set earlier through
		// setConnexion.
		connexionName = "";
	}

	public void setAccessFlags(int flags)
	{
		accessFlags = flags;
	}

	/**
	 * Clé de la source dans le contexte et dans sa session HF.
	 */
	public String getSessionKey()
	{
		// Uses the same folding as ConnectionContext, so it matches the key under which the
		// context stores this source.
		return cle(logicalName);
	}

	// ------------------------------------------------------------------ rubriques

	public LinkedHashMap getColumns()
	{
		return colonnes;
	}

	public void addItem(Colonne rubrique)
	{
		// The index is the item's position in the row arrays. When a duplicate folded name
		// replaces an entry, the size does not grow, so numeroterColonnes renumbers all items
		// before any read or insert.
		rubrique.setStructure(this);
		rubrique.setIndex(colonnes.size());
		colonnes.put(cle(rubrique.getName()), rubrique);
	}

	/**
	 * Rubrique de ce nom, casse comprise.
	 */
	public Colonne findColonne(String nom)
	{
		// Exact, case-sensitive match on the item's own name in declaration order; the folded map
		// key is not used.
		for (Iterator it = colonnes.values().iterator(); it.hasNext();)
		{
			Colonne rubrique = (Colonne) it.next();
			if (rubrique.getName().equals(nom))
			{
				return rubrique;
			}
		}
		return null;
	}

	/**
	 * Rubrique de ce nom, sans tenir compte de la casse ni des accents.
	 */
	public Colonne findColonneSansCasse(String nom)
	{
		return (Colonne) colonnes.get(cle(nom));
	}

	public Colonne findRubrique(String nom)
	{
		return findColonneSansCasse(nom);
	}

	public Colonne getRubrique(String nom)
	{
		return findColonneSansCasse(nom);
	}

	public WDDataAccess findElement(String nom)
	{
		return findColonneSansCasse(nom);
	}

	public WDDataAccess getRubriqueSansCasseNiAccent(String nom)
	{
		Colonne rubrique = findColonneSansCasse(nom);
		if (rubrique == null)
		{
			// An unknown name raises an error naming both the item and the source.
			WDAPIJava.throwError(nom + " : " + logicalName);
		}
		return rubrique;
	}

	/**
	 * Rubriques lues quand on parcourt la source sur cette rubrique : toutes.
	 */
	public Object[] getItemsForColonne(Colonne rubrique)
	{
		// The argument is not used. Every item is always read, which keeps row arrays aligned with
		// item indices.
		return colonnes.values().toArray();
	}

	/**
	 * Liste SQL des rubriques données (hors clés composées) : leurs noms, ou un paramètre ? par
	 * rubrique pour une insertion.
	 */
	public String getValues(Object[] rubriques, boolean pourInsertion)
	{
		AbstractReport acces = getAccesBase();
		StringBuffer liste = new StringBuffer();
		int n = 0;
		for (int i = 0; i < rubriques.length; i++)
		{
			Colonne rubrique = (Colonne) rubriques[i];
			// Null and virtual items are skipped without taking a slot. For example, items A,
			// virtual V and B give "A, B", or "?, ?" for an insertion.
			if (rubrique == null || rubrique.isVirtual())
			{
				continue;
			}
			if (n++ > 0)
			{
				liste.append(", ");
			}
			liste.append(pourInsertion ? "?" : (acces != null ? acces.wrap(rubrique.getName()) : rubrique.getName()));
		}
		return liste.toString();
	}

	/**
	 * Source des lectures dans le SQL (la requête la remplace par son texte).
	 */
	public String buildSql(Colonne rubrique, boolean pourFiltre)
	{
		// Both arguments are ignored; reads target the table under its delimited name.
		return getName(true, null);
	}

	/**
	 * Rubrique de parcours par défaut : la clé la plus forte, sinon la première rubrique.
	 */
	public Colonne getMainColonne()
	{
		if (mainColonne == null)
		{
			for (Iterator it = colonnes.values().iterator(); it.hasNext();)
			{
				Colonne rubrique = (Colonne) it.next();
				// The comparison is strict, so on equal priority the earlier item is kept; when
				// all priorities are equal, the first item is chosen.
				if (mainColonne == null || rubrique.getPriority() > mainColonne.getPriority())
				{
					mainColonne = rubrique;
				}
			}
		}
		return mainColonne;
	}

	/**
	 * Les rubriques nommées sans leur source sont désormais cherchées dans celle-ci.
	 */
	public void memoriser(Colonne rubrique)
	{
		// The item argument is not used. Memorizing any item makes this both the current source
		// and the source used for unqualified item names.
		ConnectionContext.getInstance().setCurrentSource(this, true);
	}

	private void numeroterColonnes()
	{
		// Rebuilds 0-based indices in map order, repairing gaps or clashes left by replaced
		// entries, before rows are read or built.
		int indice = 0;
		for (Iterator it = colonnes.values().iterator(); it.hasNext();)
		{
			Colonne rubrique = (Colonne) it.next();
			rubrique.setStructure(this);
			rubrique.setIndex(indice++);
		}
	}

	private Colonne rubriqueNumero(int numero)
	{
		Object[] rubriques = colonnes.values().toArray();
		// Numbering is 1-based: numero 1 is the first declared item, and 0 or anything past the
		// count gives null.
		return numero >= 1 && numero <= rubriques.length ? (Colonne) rubriques[numero - 1] : null;
	}

	private Colonne identifiant()
	{
		for (Iterator it = colonnes.values().iterator(); it.hasNext();)
		{
			Colonne rubrique = (Colonne) it.next();
			// Takes the first non-virtual item that is primary or unique. It serves both to number
			// records and to target UPDATE and DELETE statements.
			if (!rubrique.isVirtual() && (rubrique.isPrimary() || rubrique.isUnique()))
			{
				return rubrique;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ connexion

	@Override
	public WDChaine getConnexion()
	{
		// Example: analysis connection "Base1" with no override gives "Base1"; after
		// setConnexion("Base2") it gives "Base2"; after setConnexion("") it gives "Base1" again.
		return new WDChaine(connexionName.equals("") ? initialConnexion : connexionName);
	}

	/**
	 * Connexion de la source ; une chaîne vide rend la connexion de l'analyse.
	 */
	@Override
	public void setConnexion(String nom)
	{
		connexionName = nom != null ? nom : "";
	}

	/**
	 * Ferme la source puis la fait passer sur une autre connexion.
	 */
	public void changeConnexion(String nom)
	{
		// Closing first drops the rows read through the old connection, so the next read reloads
		// through the new one.
		close();
		setConnexion(nom);
	}

	/**
	 * Connexion de ce nom (celle de la source pour un nom vide), connectée si elle ne l'est pas
	 * (sauf sansConnecter). Un nom inconnu est une erreur si obligatoire ; sans nom ni connexion,
	 * rend null (HF local).
	 */
	public WDHF_Connexion resolveConnexion(String nom, boolean obligatoire, boolean sansConnecter)
	{
		// An empty name means the source's own connection. If that is also empty and nothing
		// matches, null is returned without an error, even when obligatoire is true.
		String nomConnexion = nom.equals("") ? getConnexion().getString() : nom;
		WDHF_Connexion connexion = ConnectionContext.getInstance().getConnexion(nomConnexion);
		if (connexion == null)
		{
			if (obligatoire && !nomConnexion.equals(""))
			{
				WDAPIJava.throwError(nomConnexion + " : " + logicalName);
			}
			return null;
		}
		// HF connections are never connected here. Other connections are connected only when not
		// already active.
		if (!sansConnecter && !connexion.isConnexionHyperFile() && !connexion.isConnexionActive())
		{
			connexion.connecte(true, null);
		}
		return connexion;
	}

	/**
	 * Accès base de la connexion de la source, null si elle n'en a pas.
	 */
	AbstractReport getAccesBase()
	{
		// Unlike resolveConnexion, this never connects and never raises an error: an unknown
		// connection gives null.
		WDHF_Connexion connexion = ConnectionContext.getInstance().getConnexion(getConnexion().getString());
		return connexion != null ? connexion.getDBAccess(false) : null;
	}

	/**
	 * La source passe par le moteur HF (connexion HF, ou pas de connexion).
	 */
	public boolean isHFMode()
	{
		WDHF_Connexion connexion = ConnectionContext.getInstance().getConnexion(getConnexion().getString());
		// A named connection unknown to the context also counts as HF mode.
		return connexion == null || connexion.isConnexionHyperFile();
	}

	public HFSession getHFSession()
	{
		// The session is fetched once from the thread's current context and then kept until
		// release clears it.
		if (hfSession == null)
		{
			hfSession = ConnectionContext.getInstance().createHFSession();
		}
		return hfSession;
	}

	public HFEngine getHF()
	{
		return getHFSession();
	}

	/**
	 * Identifiant de la source dans le moteur HF.
	 */
	public long getHFId()
	{
		return queryHandle;
	}

	/**
	 * Enregistre l'erreur de l'accès base de la connexion comme dernière erreur et la signale.
	 */
	public void reportError(WDHF_Connexion connexion, String nom)
	{
		// Reads the message from the connection's access at call time, so it must run right after
		// the failing operation. The message becomes both the text and the detail of the CallSite
		// and is signalled as non-fatal.
		AbstractReport acces = connexion.getDBAccess();
		String texte = acces.getMessage();
		ConnectionContext.getInstance().setLastError(new CallSite(acces.getLevel(), texte, 0, nom, texte, "", "", ""));
		GestionnaireErreur.signalerErreurNonFatale(WDAppelContexte.getContexte(), texte, true);
	}

	/**
	 * Accès base de la source ; sur HF, c'est le moteur HF qui répond.
	 */
	private AbstractReport acces()
	{
		// obligatoire is true, so an unknown non-empty connection name raises an error instead of
		// falling back to HF. A non-HF connection is connected if needed.
		WDHF_Connexion connexion = resolveConnexion("", true, false);
		if (connexion == null || connexion.isConnexionHyperFile())
		{
			// Le moteur HF est demandé (le stand-in WDHF le refuse) ; son interface ne lit pas
			// d'enregistrements, la lecture est donc refusée aussi.
			throw new HFException(getHF() + " : " + logicalName);
		}
		return connexion.getDBAccess();
	}

	// ------------------------------------------------------------------ ouverture, lecture

	/**
	 * Lit toutes les lignes de la source, triées sur la rubrique de parcours, puis applique le filtre.
	 */
	private boolean charger(Colonne cle)
	{
		// acces() runs first, so an HF source or a missing connection fails before any cursor
		// state is touched.
		AbstractReport acces = acces();
		numeroterColonnes();
		cleParcours = cle;
		String source = buildSql(cle, false);
		String champs = getValues(getItemsForColonne(cle), false);
		String sql = acces.formatLocation(champs, source, "", "", -1);
		// State is cleared before the statement runs. A failed read therefore leaves the source
		// unloaded with no current record, while ouvert keeps its previous value.
		lignes.clear();
		vue = lignes;
		position = -1;
		enDehors = true;
		charge = false;
		// A negative count from readRows counts as a failure. Rows already appended by the sink
		// stay in lignes, but charge stays false, so the next preparer reloads.
		if (!acces.executeSql(sql, true) || acces.readRows(this, lecteur) < 0)
		{
			return false;
		}
		// Sorting comes before filtering so that vue keeps the sort order of lignes.
		trier(lignes, cle);
		filtrer();
		charge = true;
		ouvert = true;
		return true;
	}

	private boolean chargerOuSignaler(Colonne cle)
	{
		if (charger(cle))
		{
			return true;
		}
		// sansConnecter is true so that reporting the error does not try to connect again.
		reportError(resolveConnexion("", true, true), logicalName);
		return false;
	}

	private boolean preparer(Colonne cle, boolean reinitialiser)
	{
		// Reloads from the base when asked, when nothing is loaded, or when a different browse
		// item is given; a null cle keeps the current item. Example: rows loaded on Nom, then a
		// read keyed on Ville runs a new SELECT sorted on Ville.
		if (reinitialiser || !charge || (cle != null && cle != cleParcours))
		{
			return chargerOuSignaler(cle != null ? cle : cleParcours);
		}
		return true;
	}

	private static Object valeurTri(Object[] ligne, Colonne rubrique)
	{
		int indice = rubrique.getIndex();
		// An out-of-range index gives null instead of an exception, for example on a row built
		// before an item was added.
		return indice >= 0 && indice < ligne.length ? ligne[indice] : null;
	}

	private static int comparer(Object a, Object b)
	{
		if (a == null || b == null)
		{
			// Null sorts before any value: (null, 5) gives -1 and (5, null) gives 1.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number)
		{
			// Numbers compare by value across classes, so Long 2 sorts before Double 2.5. Other
			// values compare as text, so "10" sorts before "9".
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		String sa = a instanceof WDObjet ? ((WDObjet) a).getString() : a.toString();
		String sb = b instanceof WDObjet ? ((WDObjet) b).getString() : b.toString();
		return sa.compareTo(sb);
	}

	private void trier(ArrayList lignesATrier, final Colonne cle)
	{
		if (cle == null)
		{
			return;
		}
		final ArrayList rubriques = new ArrayList();
		if (cle.isComposite())
		{
			// A composite key sorts on its components in getComponents order; components without a
			// matching item are skipped.
			for (Iterator it = cle.getComponents().keySet().iterator(); it.hasNext();)
			{
				Colonne composante = findColonneSansCasse((String) it.next());
				if (composante != null)
				{
					rubriques.add(composante);
				}
			}
		}
		else
		{
			rubriques.add(cle);
		}
		// The key's direction applies to every component, so a descending key reverses whole-row
		// comparisons and puts nulls last.
		final int sens = cle.isAscending() ? 1 : -1;
		// Collections.sort is stable, so rows that are equal on the key keep their read order.
		Collections.sort(lignesATrier, new Comparator()
		{
			@Override
			public int compare(Object a, Object b)
			{
				for (int i = 0; i < rubriques.size(); i++)
				{
					Colonne rubrique = (Colonne) rubriques.get(i);
					int r = comparer(valeurTri((Object[]) a, rubrique), valeurTri((Object[]) b, rubrique));
					if (r != 0)
					{
						return r * sens;
					}
				}
				return 0;
			}
		});
	}

	private static String texte(Object valeur)
	{
		if (valeur == null)
		{
			return "";
		}
		return valeur instanceof WDObjet ? ((WDObjet) valeur).getString() : valeur.toString();
	}

	private static int comparerBorne(Object valeur, String borne)
	{
		if (valeur instanceof Number)
		{
			try
			{
				// A numeric value is compared numerically to a numeric bound, so 15 against "9" is
				// greater. A bound such as "abc" falls back to comparing the value's text.
				return Double.compare(((Number) valeur).doubleValue(), Double.parseDouble(borne));
			}
			catch (NumberFormatException e)
			{
				// borne non numérique : comparaison des textes
			}
		}
		return texte(valeur).compareTo(borne);
	}

	private boolean garde(Object[] ligne)
	{
		if (filtreCle != null)
		{
			// Range bounds are inclusive: with min "10" and max "20", the values 10 and 20 are
			// kept and 21 is not.
			Object valeur = valeurTri(ligne, filtreCle);
			// With an empty max, min "Du" keeps "Dupont" and "Durand"; an empty min then keeps
			// every row.
			if (filtreMax.equals(""))
			{
				if (!texte(valeur).startsWith(filtreMin))
				{
					return false;
				}
			}
			else if (comparerBorne(valeur, filtreMin) < 0 || comparerBorne(valeur, filtreMax) > 0)
			{
				return false;
			}
		}
		if (filtreMasque != null)
		{
			// The mask is tested after the key range, so a row must pass both. A row passes the
			// mask if the text of any of its values contains it, case-sensitively.
			for (int i = 0; i < ligne.length; i++)
			{
				if (texte(ligne[i]).indexOf(filtreMasque) >= 0)
				{
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private void filtrer()
	{
		if (!filtreActif)
		{
			vue = lignes;
			return;
		}
		// A new list is built each time. position keeps its number, so callers reposition after
		// filtering.
		vue = new ArrayList();
		for (Iterator it = lignes.iterator(); it.hasNext();)
		{
			Object[] ligne = (Object[]) it.next();
			if (garde(ligne))
			{
				vue.add(ligne);
			}
		}
	}

	private Object[] ligneEnCours()
	{
		// Returns null whenever position is -1 or vue.size().
		return position >= 0 && position < vue.size() ? (Object[]) vue.get(position) : null;
	}

	private boolean correspond(Object[] ligne)
	{
		if (rechercheCle == null)
		{
			return true;
		}
		String valeur = texte(valeurTri(ligne, rechercheCle));
		// A generic search is a prefix test on text, and an exact search is text equality: "12"
		// matches 12 exactly, and matches 123 only generically.
		return rechercheGenerique ? valeur.startsWith(rechercheValeur) : valeur.equals(rechercheValeur);
	}

	/**
	 * Place la source sur la ligne de ce rang du parcours ; la lit dans les rubriques si demandé.
	 */
	private boolean placer(int rang, boolean lire)
	{
		if (rang < 0 || rang >= vue.size())
		{
			// Out of range, the position is clamped to just before the first row or just after the
			// last. For example, with 3 rows, rang 5 sets position to 3, and a backward
			// readOrdered then continues from the end.
			position = rang < 0 ? -1 : vue.size();
			enDehors = true;
			trouve = false;
			return false;
		}
		position = rang;
		enDehors = false;
		// Landing on a row clears the deleted flag. trouve tells whether that row matches the
		// active search.
		supprime = false;
		Object[] ligne = (Object[]) vue.get(rang);
		trouve = correspond(ligne);
		// Without lire, the items keep their previous values and modifie is left as it was.
		if (lire)
		{
			for (Iterator it = colonnes.values().iterator(); it.hasNext();)
			{
				Colonne rubrique = (Colonne) it.next();
				rubrique.setValeurLue(valeurTri(ligne, rubrique));
			}
			modifie = false;
		}
		return true;
	}

	private long numero(Object[] ligne)
	{
		Colonne id = identifiant();
		if (id != null)
		{
			Object valeur = valeurTri(ligne, id);
			if (valeur instanceof Number)
			{
				// A numeric identifier value is the record number. Otherwise the number is the
				// row's 1-based position in lignes, which changes after sorting or deletions.
				return ((Number) valeur).longValue();
			}
		}
		return lignes.indexOf(ligne) + 1;
	}

	private int rangNumero(long numero)
	{
		for (int i = 0; i < vue.size(); i++)
		{
			// Linear scan that computes numero for each row and returns the rank within vue, so a
			// record hidden by the filter is not found.
			if (numero((Object[]) vue.get(i)) == numero)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Ouvre la source sur la connexion donnée (celle de la source si vide) et lit ses lignes ;
	 * si la table n'existe pas et que le projet crée les fichiers de données, la crée.
	 */
	public boolean validateItems(String connexion, int mode)
	{
		if (!connexion.equals(""))
		{
			setConnexion(connexion);
		}
		// The first attempt reads without reporting. On failure, the table is created only if the
		// project creates data files automatically, and then read again; any failed step reports
		// the error once.
		if (!charger(cleParcours))
		{
			AbstractReport acces = acces();
			if (!WDProjet.getInstance().isCreationAutoFichierDonnees() || !acces.executeAll(acces.listNames(this))
					|| !charger(cleParcours))
			{
				reportError(resolveConnexion("", true, true), logicalName);
				return false;
			}
		}
		itemsChecked = true;
		return true;
	}

	public boolean isOpen()
	{
		return ouvert;
	}

	public boolean close()
	{
		// Item values, filter settings and cleParcours are kept; only the rows, the position and
		// the read flags are dropped.
		ouvert = false;
		charge = false;
		lignes.clear();
		vue = lignes;
		position = -1;
		enDehors = true;
		trouve = false;
		return true;
	}

	/**
	 * Relit le résultat et se place sur sa première ligne.
	 */
	public void refreshItems()
	{
		if (chargerOuSignaler(cleParcours))
		{
			// The refresh lands on the first row of the filtered view.
			placer(0, true);
		}
	}

	/**
	 * Rouvre la vue de ce nom sur sa première ligne.
	 */
	public boolean restore(String nom)
	{
		// The name is not used: this reloads on the current browse item and reads its first row.
		return readBlock(cleParcours, true, true, 1L, 0);
	}

	/**
	 * Se place sur la ligne de ce rang (1 : la première) du parcours, sans la lire.
	 */
	public boolean seek(long rang)
	{
		// Ranks are 1-based, so rang 1 is index 0; the long is cast to int.
		return preparer(null, false) && placer((int) rang - 1, false);
	}

	/**
	 * Lit la ligne de ce rang (1 : la première) du parcours.
	 */
	public boolean readRecord(long rang, int options)
	{
		return preparer(null, false) && placer((int) rang - 1, true);
	}

	/**
	 * Lit la ligne située ce nombre de lignes (au moins une) avant la ligne en cours.
	 */
	public boolean readBack(long nombre, int options)
	{
		// Always steps back at least one row, so nombre 0 moves one row. From position 4 with
		// nombre 3, it reads index 1; stepping past the start leaves the source before the first
		// row.
		return preparer(null, false) && placer(position - (int) Math.max(1L, nombre), true);
	}

	/**
	 * Lit l'enregistrement de ce numéro.
	 */
	public boolean readById(long numero, int options)
	{
		// rangNumero searches vue, so a record that the filter hides reads as not found.
		return preparer(null, false) && placer(rangNumero(numero), true);
	}

	/**
	 * Lit, en parcourant la source sur cette rubrique, la ligne de ce rang depuis le début
	 * (premier) ou depuis la fin.
	 */
	public boolean readBlock(Colonne cle, boolean premier, boolean reinitialiser, long rang, int options)
	{
		// Clears any search, so trouve is true on the placed row.
		rechercheCle = null;
		if (!preparer(cle, reinitialiser))
		{
			return false;
		}
		int r = (int) rang - 1;
		// From the end, rang 1 reads the last row. For example, with 5 rows, rang 2 gives index 3.
		return placer(premier ? r : vue.size() - 1 - r, true);
	}

	/**
	 * Lit la première (ou la dernière) ligne dont la rubrique vaut la valeur cherchée ; avec
	 * l'option 4096 (générique), la rubrique commence par cette valeur.
	 */
	public boolean readFiltered(Colonne cle, WDObjet valeur, boolean premier, boolean reinitialiser, int options)
	{
		if (!preparer(cle, reinitialiser))
		{
			return false;
		}
		rechercheCle = cle;
		rechercheValeur = valeur.getString();
		// Options are bit flags, and only bit 4096 is read here.
		rechercheGenerique = (options & 4096) != 0;
		// Scans vue forward or in reverse. The search stays set afterwards, so later placements
		// keep reporting trouve for each row against it.
		for (int i = 0; i < vue.size(); i++)
		{
			int rang = premier ? i : vue.size() - 1 - i;
			if (correspond((Object[]) vue.get(rang)))
			{
				return placer(rang, true);
			}
		}
		// With no match, the source goes before the first row and trouve is false.
		placer(-1, false);
		return false;
	}

	/**
	 * Lit la ligne suivante (ou précédente) du parcours sur cette rubrique ; en reprenant au début
	 * (ou à la fin) si demandé ou si la rubrique de parcours change.
	 */
	public boolean readOrdered(Colonne cle, boolean suivant, boolean reinitialiser, int options)
	{
		// Computed once so that the same decision drives both the reload and the starting point.
		boolean nouveau = reinitialiser || !charge || (cle != null && cle != cleParcours);
		if (!preparer(cle, nouveau))
		{
			return false;
		}
		// l'enregistrement en cours supprimé, la ligne suivante a pris son rang
		int depart = nouveau ? (suivant ? -1 : vue.size()) : (suivant && supprime ? position - 1 : position);
		// A fresh browse starts from -1 going forward or from size going backward. Example with
		// rows A, B, C on B at index 1: after B is deleted, index 1 holds C, so depart is 0 and
		// the next forward read gives C.
		return placer(suivant ? depart + 1 : depart - 1, true);
	}

	/**
	 * Prépare le parcours sur cette rubrique, avant la première ligne ; indique s'il y a des lignes.
	 */
	public boolean insert(Colonne cle, int options)
	{
		rechercheCle = null;
		// Always reloads. Rows are prepared, but none is copied into the items.
		if (!preparer(cle, true))
		{
			return false;
		}
		placer(-1, false);
		// True when the filtered view has at least one row.
		return !vue.isEmpty();
	}

	/**
	 * Filtre le parcours sur une rubrique : valeurs entre min et max, ou commençant par min si max
	 * est vide ; lit la première ligne gardée si demandé.
	 */
	public boolean search(String min, String nomCle, String max, int options, boolean lirePremier)
	{
		// An empty key name uses the main item. An unknown name leaves the filter unchanged and
		// returns false.
		Colonne cle = nomCle.equals("") ? getMainColonne() : findColonneSansCasse(nomCle);
		if (cle == null)
		{
			return false;
		}
		filtreCle = cle;
		filtreMin = min;
		filtreMax = max;
		filtreActif = true;
		// The settings are stored before loading, so a reload already filters with them. filtrer
		// runs again for the case where rows were already loaded on this key.
		if (!preparer(cle, false))
		{
			return false;
		}
		filtrer();
		if (lirePremier)
		{
			return placer(0, true);
		}
		// Without lirePremier, the source waits before the first kept row and returns true even
		// when no row is kept.
		placer(-1, false);
		return true;
	}

	/**
	 * Active (actif non nul) ou désactive le filtre ; un masque donné garde les lignes dont une
	 * valeur le contient.
	 */
	public boolean filter(String masque, int actif)
	{
		if (actif == 0)
		{
			// Deactivating clears both the key and the mask. Activating with a null mask keeps the
			// previous mask and key range.
			filtreActif = false;
			filtreCle = null;
			filtreMasque = null;
		}
		else
		{
			if (masque != null)
			{
				filtreMasque = masque;
			}
			filtreActif = true;
		}
		filtrer();
		// Any filter change moves the source before the first row; the items keep their values.
		placer(-1, false);
		return true;
	}

	/**
	 * Lit la première ligne dont la rubrique vaut la valeur en cours de la rubrique liée
	 * (de même nom si aucun n'est donné) de l'autre source.
	 */
	public boolean relate(HFStructure liee, String rubrique, String rubriqueLiee, int options)
	{
		Colonne cle = findColonneSansCasse(rubrique);
		// An empty linked item name means the item with the same name as rubrique in the other
		// source.
		Colonne lien = liee.findColonneSansCasse(rubriqueLiee.equals("") ? rubrique : rubriqueLiee);
		if (cle == null || lien == null)
		{
			return false;
		}
		// Reads with reinitialiser false, so rows already loaded on this key are reused.
		return readFiltered(cle, lien.getValeur(), true, false, options);
	}

	// ------------------------------------------------------------------ état

	public void setModified(boolean modifie)
	{
		this.modifie = modifie;
	}

	public boolean isModified()
	{
		return modifie;
	}

	public void setActive(boolean actif)
	{
		this.actif = actif;
	}

	/**
	 * L'enregistrement en cours a des modifications non écrites.
	 */
	public boolean hasPendingChanges()
	{
		// modifie counts only while the source is open or marked active; a closed, inactive source
		// never reports pending changes.
		return (ouvert || actif) && modifie;
	}

	/**
	 * La dernière lecture a trouvé l'enregistrement cherché.
	 */
	public boolean isAvailable()
	{
		return trouve;
	}

	/**
	 * La source est sur un enregistrement.
	 */
	public boolean hasRecords()
	{
		return !enDehors;
	}

	public boolean isDeleted()
	{
		return supprime;
	}

	/**
	 * Les rubriques ont encore les valeurs lues de l'enregistrement en cours.
	 */
	public boolean isSameRecord()
	{
		Object[] ligne = ligneEnCours();
		if (ligne == null)
		{
			return false;
		}
		for (Iterator it = colonnes.values().iterator(); it.hasNext();)
		{
			Colonne rubrique = (Colonne) it.next();
			// Values are compared as text, so 5 and "5" count as the same.
			if (!rubrique.isVirtual() && !rubrique.getValeur().getString().equals(texte(valeurTri(ligne, rubrique))))
			{
				return false;
			}
		}
		return true;
	}

	public boolean isVue()
	{
		return false;
	}

	/**
	 * Un fichier de données est une seule table.
	 */
	public boolean isSingleTable()
	{
		return true;
	}

	@Override
	public boolean isSourceDonnees()
	{
		return true;
	}

	@Override
	public HFStructure getSourceDonnees()
	{
		return this;
	}

	/**
	 * Numéro de l'enregistrement en cours (son identifiant, sinon son rang de lecture), 0 sans
	 * enregistrement.
	 */
	public long getCurrentId()
	{
		Object[] ligne = ligneEnCours();
		return ligne != null ? numero(ligne) : 0L;
	}

	/**
	 * Nombre de lignes du parcours (celles que garde le filtre).
	 */
	public int getRecordCount()
	{
		// Loads rows on the first call. Returns the filtered count, or 0 when loading fails.
		return preparer(null, false) ? vue.size() : 0;
	}

	/**
	 * Nombre d'enregistrements de la source ; avec l'option 1, ceux que garde le filtre.
	 */
	public int countRecords(int options)
	{
		if (!preparer(null, false))
		{
			return 0;
		}
		// Example: with 10 rows of which 3 are kept, options 1 gives 3 and options 0 gives 10.
		return (options & 1) != 0 ? vue.size() : lignes.size();
	}

	/**
	 * Rang (1 : le premier) de l'enregistrement en cours dans le parcours sur cette rubrique
	 * (le parcours en cours sans rubrique) ; 0 sans enregistrement.
	 */
	public int getRank(Colonne cle)
	{
		Object[] ligne = ligneEnCours();
		if (ligne == null)
		{
			return 0;
		}
		if (cle == null || cle == cleParcours)
		{
			return position + 1;
		}
		// For another key, the rank comes from sorting a copy of the view, leaving vue untouched;
		// a row absent from the copy gives 0.
		ArrayList triees = new ArrayList(vue);
		trier(triees, cle);
		return triees.indexOf(ligne) + 1;
	}

	/**
	 * Valeur entière de la rubrique de ce numéro (1 : la première) dans la ligne de ce rang du parcours.
	 */
	public int getInfo(int ligne, int rubrique)
	{
		Colonne colonne = rubriqueNumero(rubrique);
		// Both numbers are 1-based; any out-of-range number or a failed load gives 0.
		if (colonne == null || !preparer(null, false) || ligne < 1 || ligne > vue.size())
		{
			return 0;
		}
		Object valeur = valeurTri((Object[]) vue.get(ligne - 1), colonne);
		if (valeur instanceof Number)
		{
			return ((Number) valeur).intValue();
		}
		// A non-numeric value is converted through a WDEntier built from its text.
		return new WDEntier(texte(valeur)).getInt();
	}

	/**
	 * Description d'une rubrique : 1, sa taille ; 2, son type de clé ; sinon son type.
	 */
	public int getItemInfo(Colonne rubrique, int mode)
	{
		switch (mode)
		{
			case 1:
				return rubrique.getSize();
			case 2:
				return rubrique.getKeyType();
			default:
				return rubrique.getType();
		}
	}

	/**
	 * La rubrique de ce numéro (1 : la première) a une valeur non vide dans l'enregistrement en cours.
	 */
	public boolean hasValue(int rubrique)
	{
		Colonne colonne = rubriqueNumero(rubrique);
		// Tests the item's current value, not the stored row; only an empty string counts as no
		// value.
		return colonne != null && !colonne.getValeur().getString().equals("");
	}

	// ------------------------------------------------------------------ valeurs

	/**
	 * Valeur SQL littérale d'une valeur pour cette rubrique (valeur par défaut d'une colonne).
	 */
	public String formatValue(Colonne rubrique, Object valeur)
	{
		// Without an item, type 2 is used, which falls into the quoted-text branch of litteral.
		return litteral(rubrique != null ? rubrique.getType() : 2, valeur);
	}

	/**
	 * Valeur SQL littérale pour la rubrique de ce nom ; le type donné vaut pour une rubrique inconnue.
	 */
	public String formatValue(String nomRubrique, String valeur, int type)
	{
		Colonne rubrique = findColonneSansCasse(nomRubrique);
		return litteral(rubrique != null ? rubrique.getType() : type, valeur);
	}

	/**
	 * Valeur SQL littérale de la valeur donnée (de la valeur en cours si aucune) pour la rubrique
	 * (celle de ce nom si aucune n'est donnée).
	 */
	public String formatRubrique(Colonne rubrique, WDObjet valeur, WDObjet mode, String nomRubrique)
	{
		Colonne colonne = rubrique != null ? rubrique : findColonneSansCasse(nomRubrique);
		if (colonne == null)
		{
			return litteral(2, valeur);
		}
		// A null valeur means the item's current value is used.
		return formatValue(colonne, valeur != null ? valeur : colonne.getValeur());
	}

	private static String litteral(int type, Object valeur)
	{
		// A Java null and a WDObjet null value both give the bare word NULL.
		if (valeur == null || (valeur instanceof WDObjet && ((WDObjet) valeur).isValeurNull()))
		{
			return "NULL";
		}
		String texte = texte(valeur);
		switch (type)
		{
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 24:
			case 25:
			case 26:
			case 27:
			case 36:
			case 37:
			case 38:
			case 100:
				// Types in this list are written as bare text; every other type is quoted.
				return texte;
			default:
				// Single quotes are doubled, so O'Neil gives 'O''Neil'.
				return "'" + texte.replace("'", "''") + "'";
		}
	}

	/**
	 * Valeur d'une clé composée : les valeurs de ses composantes à la suite ; en mode 2, chacune
	 * complétée par des espaces à la taille de sa composante.
	 */
	public String readValues(Colonne cle, int mode, String[] valeurs)
	{
		if (!cle.isComposite())
		{
			// For a non-composite key, only the first value is used, or an empty string if there
			// is none.
			return valeurs.length > 0 ? valeurs[0] : "";
		}
		StringBuffer resultat = new StringBuffer();
		int i = 0;
		for (Iterator it = cle.getComponents().keySet().iterator(); it.hasNext(); i++)
		{
			Colonne composante = findColonneSansCasse((String) it.next());
			String valeur = i < valeurs.length ? valeurs[i] : "";
			resultat.append(valeur);
			// In mode 2, each value is padded up to its component's size, and longer values are
			// not cut. Example: sizes 5 and 3 with values "AB" and "X" give "AB   X  ".
			if (mode == 2 && composante != null)
			{
				for (int n = valeur.length(); n < composante.getSize(); n++)
				{
					resultat.append(' ');
				}
			}
		}
		return resultat.toString();
	}

	/**
	 * Valeur de clé donnée par un buffer binaire : ses octets.
	 */
	public String readValue(Colonne cle, int mode, WDObjet binaire)
	{
		// ISO-8859-1 maps each byte to exactly one char, so the byte values come back unchanged.
		return new String(binaire.getDonneeBinaire(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Valeurs d'une rubrique tableau, séparées par des tabulations.
	 */
	public WDChaine readChaine(Colonne rubrique, String[] valeurs)
	{
		StringBuffer resultat = new StringBuffer();
		for (int i = 0; i < valeurs.length; i++)
		{
			if (i > 0)
			{
				resultat.append('\t');
			}
			resultat.append(valeurs[i]);
		}
		return new WDChaine(resultat.toString());
	}

	/**
	 * Ecrit la valeur en cours de la rubrique (mémo) dans le fichier.
	 */
	public boolean exportTo(Colonne rubrique, File fichier)
	{
		if (fichier == null)
		{
			return false;
		}
		FileOutputStream sortie = null;
		try
		{
			sortie = new FileOutputStream(fichier);
			// The whole binary value is written at once, and the file is overwritten, not
			// appended.
			sortie.write(rubrique.getValeur().getDonneeBinaire());
			return true;
		}
		catch (IOException e)
		{
			// A write failure returns false; errors raised while closing are ignored.
			return false;
		}
		finally
		{
			if (sortie != null)
			{
				try
				{
					sortie.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Vide le mémo de la rubrique dans l'enregistrement en cours.
	 */
	public boolean detach(Colonne rubrique)
	{
		// The memo is replaced by an empty byte buffer rather than null.
		rubrique.setValeur(new WDChaine(new byte[0]));
		return true;
	}

	/**
	 * Remet la rubrique (toutes si null) à sa valeur par défaut.
	 */
	public boolean resetRubrique(Colonne rubrique)
	{
		if (rubrique != null)
		{
			rubrique.razVariable();
		}
		else
		{
			for (Iterator it = colonnes.values().iterator(); it.hasNext();)
			{
				((Colonne) it.next()).razVariable();
			}
		}
		// modifie is cleared even when only one item was reset.
		modifie = false;
		return true;
	}

	/**
	 * Abandonne le parcours, la recherche et le filtre en cours.
	 */
	public void reset()
	{
		rechercheCle = null;
		filtreActif = false;
		filtreCle = null;
		filtreMasque = null;
		charge = false;
		lignes.clear();
		vue = lignes;
		placer(-1, false);
	}

	/**
	 * Ferme la source et oublie la rubrique principale ; en déchargement, remet aussi les
	 * rubriques à leur valeur par défaut.
	 */
	public void reset(boolean dechargement)
	{
		// Both calls drop the rows; reset also clears the search and the filter and moves before
		// the first row.
		close();
		reset();
		mainColonne = null;
		if (dechargement)
		{
			resetRubrique(null);
			// With itemsChecked false, the source has to go through validateItems again.
			itemsChecked = false;
		}
	}

	public boolean resetState()
	{
		reset(true);
		return true;
	}

	// ------------------------------------------------------------------ écriture

	/**
	 * Condition SQL qui désigne la ligne : par son identifiant, sinon par toutes ses valeurs.
	 */
	private String condition(Object[] ligne, AbstractReport acces, ArrayList parametres)
	{
		StringBuffer condition = new StringBuffer();
		// With an identifier, only that item is used; without one, every non-virtual, non-memo
		// item is used. Parameters are appended after any already in parametres, in item order.
		Colonne id = identifiant();
		for (Iterator it = colonnes.values().iterator(); it.hasNext();)
		{
			Colonne rubrique = (Colonne) it.next();
			if (rubrique.isVirtual() || rubrique.isMemo() || (id != null && rubrique != id))
			{
				continue;
			}
			if (condition.length() > 0)
			{
				condition.append(" AND ");
			}
			Object valeur = valeurTri(ligne, rubrique);
			condition.append(acces.wrap(rubrique.getName()));
			if (valeur == null)
			{
				// A null value cannot be matched with = ?, so IS NULL is written and no parameter
				// is added.
				condition.append(" IS NULL");
			}
			else
			{
				condition.append(" = ?");
				parametres.add(valeur);
			}
		}
		return condition.toString();
	}

	/**
	 * Valeur d'une rubrique rangée dans une ligne, comme une valeur lue dans la base.
	 */
	private static Object valeurLigne(WDObjet valeur)
	{
		// Integers become Long and reals become Double so comparer treats them numerically; memo
		// bytes stay in a WDChaine, and everything else becomes its String.
		if (valeur.isMemoBinaire())
		{
			return new WDChaine(valeur.getDonneeBinaire());
		}
		if (valeur.isEntier())
		{
			return Long.valueOf(valeur.getLong());
		}
		if (valeur.isReel())
		{
			return Double.valueOf(valeur.getDouble());
		}
		return valeur.getString();
	}

	private Object[] ligneDuBuffer()
	{
		Object[] ligne = new Object[colonnes.size()];
		for (Iterator it = colonnes.values().iterator(); it.hasNext();)
		{
			Colonne rubrique = (Colonne) it.next();
			// Relies on the indices set by numeroterColonnes; an index at or beyond
			// colonnes.size() would overflow the array.
			ligne[rubrique.getIndex()] = valeurLigne(rubrique.getValeur());
		}
		return ligne;
	}

	/**
	 * Ajoute un enregistrement : les valeurs données (celles des rubriques si null) dans la table de
	 * ce nom (celle de la source si vide). Un identifiant est donné par la base si elle sait le faire,
	 * calculé sinon. Rend le numéro du nouvel enregistrement, -1 en cas d'échec ; la source se place
	 * sur lui sauf si demandé.
	 */
	public long addRecord(int options, String nomTable, Object[] valeurs, boolean sansPlacer)
	{
		// acces() runs first, so an HF source throws before anything is built.
		AbstractReport acces = acces();
		numeroterColonnes();
		Object[] ligne = valeurs != null ? valeurs : ligneDuBuffer();
		Colonne id = identifiant();
		// When the base fills the identifier itself, the identifier is left out of the INSERT and
		// read back from the generated key. Otherwise computeId supplies it, and a negative result
		// means failure.
		boolean idParLaBase = id != null && acces.isAllowed(this, id);
		if (id != null && !idParLaBase)
		{
			long nouveau = acces.computeId(this, id);
			if (nouveau < 0)
			{
				reportError(resolveConnexion("", true, true), logicalName);
				return -1L;
			}
			// This writes into ligne, which may be the caller's valeurs array; that array is
			// changed here and is later stored as the row itself.
			ligne[id.getIndex()] = Long.valueOf(nouveau);
		}
		StringBuffer noms = new StringBuffer();
		StringBuffer marques = new StringBuffer();
		ArrayList parametres = new ArrayList();
		for (Iterator it = colonnes.values().iterator(); it.hasNext();)
		{
			Colonne rubrique = (Colonne) it.next();
			if (rubrique.isVirtual() || (idParLaBase && rubrique == id))
			{
				continue;
			}
			// The parameter count doubles as the separator counter, so the first written item gets
			// no comma.
			if (parametres.size() > 0)
			{
				noms.append(", ");
				marques.append(", ");
			}
			noms.append(acces.wrap(rubrique.getName()));
			marques.append('?');
			parametres.add(ligne[rubrique.getIndex()]);
		}
		// An explicit table name is wrapped as given; an empty one uses this source's name.
		String table = nomTable.equals("") ? getName(true, acces) : acces.wrap(nomTable);
		String sql = "INSERT INTO " + table + " (" + noms + ") VALUES (" + marques + ")";
		if (!acces.checkArgs(sql, parametres.toArray()))
		{
			reportError(resolveConnexion("", true, true), logicalName);
			return -1L;
		}
		// Only a Number generated key is stored; anything else leaves the identifier slot as it
		// was.
		if (idParLaBase && acces.getGeneratedKey() instanceof Number)
		{
			ligne[id.getIndex()] = Long.valueOf(((Number) acces.getGeneratedKey()).longValue());
		}
		// The current row is remembered before the add so that, with sansPlacer, the position can
		// follow it after resorting and refiltering.
		Object[] enCours = ligneEnCours();
		lignes.add(ligne);
		trier(lignes, cleParcours);
		filtrer();
		if (!sansPlacer)
		{
			// If the filter hides the new row, indexOf gives -1 and the source goes before the
			// first row.
			placer(vue.indexOf(ligne), true);
		}
		else if (enCours != null)
		{
			position = vue.indexOf(enCours);
		}
		modifie = false;
		// Returns the new row's identifier or its read-order rank.
		return numero(ligne);
	}

	/**
	 * Ecrit les valeurs des rubriques : dans l'enregistrement de ce numéro, dans l'enregistrement en
	 * cours si aucun numéro n'est donné, ou dans un nouvel enregistrement s'il n'y en a pas.
	 */
	public boolean save(WDObjet numero)
	{
		// Without a number, no load is needed, and the current position is used as it is.
		if (numero != null && !preparer(null, false))
		{
			return false;
		}
		int rang = numero != null ? rangNumero(numero.getLong()) : position;
		if (rang < 0 || rang >= vue.size())
		{
			if (numero != null)
			{
				return false;
			}
			// When the source is on no row and no number is given, the items are inserted as a new
			// record.
			return addRecord(0, "", null, false) >= 0;
		}
		AbstractReport acces = acces();
		Object[] ancienne = (Object[]) vue.get(rang);
		// New values come from the items, while the WHERE clause is built from the old row, so a
		// changed identifier still targets the stored record.
		Object[] nouvelle = ligneDuBuffer();
		StringBuffer affectations = new StringBuffer();
		ArrayList parametres = new ArrayList();
		for (Iterator it = colonnes.values().iterator(); it.hasNext();)
		{
			Colonne rubrique = (Colonne) it.next();
			if (rubrique.isVirtual())
			{
				continue;
			}
			if (parametres.size() > 0)
			{
				affectations.append(", ");
			}
			affectations.append(acces.wrap(rubrique.getName())).append(" = ?");
			parametres.add(nouvelle[rubrique.getIndex()]);
		}
		// SET parameters are added first and the WHERE parameters after them, matching the order
		// of the ? marks.
		String sql = "UPDATE " + getName(true, acces) + " SET " + affectations + " WHERE "
				+ condition(ancienne, acces, parametres);
		if (!acces.checkNameArgs(sql, 0, parametres.toArray()))
		{
			reportError(resolveConnexion("", true, true), logicalName);
			return false;
		}
		// The row is replaced in place without resorting. Filtering is redone, and the position
		// follows the row, becoming -1 if the new values are filtered out.
		lignes.set(lignes.indexOf(ancienne), nouvelle);
		filtrer();
		position = vue.indexOf(nouvelle);
		modifie = false;
		return true;
	}

	private boolean supprimer(Object[] ligne, AbstractReport acces)
	{
		ArrayList parametres = new ArrayList();
		String sql = "DELETE FROM " + getName(true, acces) + " WHERE " + condition(ligne, acces, parametres);
		if (!acces.checkNameArgs(sql, 0, parametres.toArray()))
		{
			reportError(resolveConnexion("", true, true), logicalName);
			return false;
		}
		// Compares array identity; only the current row sets supprime.
		if (ligne == ligneEnCours())
		{
			supprime = true;
		}
		int rang = vue.indexOf(ligne);
		// Deleting a row before the current one shifts the position down by one. Deleting the
		// current row keeps the position, which then points at the following row.
		if (rang >= 0 && rang < position)
		{
			position--;
		}
		lignes.remove(ligne);
		// When a filter is active, the row is removed from both lists; without one, they are the
		// same list.
		if (vue != lignes)
		{
			vue.remove(ligne);
		}
		return true;
	}

	/**
	 * Supprime l'enregistrement de ce numéro (l'enregistrement en cours pour 0).
	 */
	public boolean deleteAt(long numero, int mode)
	{
		if (!preparer(null, false))
		{
			return false;
		}
		// 0 or a negative number means the current record; otherwise the number is looked up in
		// the filtered view.
		int rang = numero <= 0 ? position : rangNumero(numero);
		Object[] ligne = rang >= 0 && rang < vue.size() ? (Object[]) vue.get(rang) : null;
		return ligne != null && supprimer(ligne, acces());
	}

	/**
	 * Supprime les enregistrements dont la rubrique principale vaut cette valeur.
	 */
	public boolean deleteByKey(String valeur)
	{
		Colonne cle = getMainColonne();
		if (cle == null || !preparer(null, false))
		{
			return false;
		}
		AbstractReport acces = acces();
		// Snapshot of all rows, including those the filter hides, because supprimer removes rows
		// from lignes during the loop.
		Object[] aSupprimer = lignes.toArray();
		for (int i = 0; i < aSupprimer.length; i++)
		{
			Object[] ligne = (Object[]) aSupprimer[i];
			// Compares the main item's value as text. The loop stops at the first failed delete,
			// and earlier deletes stay done.
			if (texte(valeurTri(ligne, cle)).equals(valeur) && !supprimer(ligne, acces))
			{
				return false;
			}
		}
		return true;
	}

	// ------------------------------------------------------------------ positions mémorisées

	public RecordEntry findEntry(Integer id)
	{
		return (RecordEntry) entrees.get(id);
	}

	/**
	 * Oublie la position mémorisée.
	 */
	public boolean deleteEntry(Integer id, boolean ouverte, boolean liberer)
	{
		// The flags are not used; returns whether an entry was present.
		return entrees.remove(id) != null;
	}

	/**
	 * Revient à la position mémorisée, en relisant l'enregistrement si l'option 1 est donnée.
	 */
	public boolean updateEntry(Integer id, RecordEntry entree, int options)
	{
		// Reloads when the entry was recorded on another browse item.
		if (!preparer(entree.cle, entree.cle != cleParcours))
		{
			return false;
		}
		int rang = rangNumero(entree.numero);
		// Falls back to the stored rank when the number is no longer found; that rank may be out
		// of range, which leaves the source outside the rows.
		return placer(rang >= 0 ? rang : entree.rang, (options & 1) != 0);
	}

	// ------------------------------------------------------------------ copie, valeur

	/**
	 * Nouvelle source de ce nom sur la même description.
	 */
	protected HFStructure createCopy(String nom)
	{
		// Copies description fields only: no items, rows, position, filter or session.
		HFStructure copie = new HFStructure(nom);
		copie.nomPhysique = nomPhysique;
		copie.abreviation = abreviation;
		copie.nullSupporte = nullSupporte;
		copie.initialConnexion = initialConnexion;
		copie.connexionName = connexionName;
		copie.accessFlags = accessFlags;
		return copie;
	}

	@Override
	public WDObjet getClone()
	{
		HFStructure copie = createCopy(logicalName);
		for (Iterator it = colonnes.values().iterator(); it.hasNext();)
		{
			// Items are duplicated and added again, so they point to the copy and get fresh
			// indices.
			copie.addItem(((Colonne) it.next()).duplicate());
		}
		return copie;
	}

	/**
	 * La valeur d'une source est son nom.
	 */
	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(logicalName);
	}

	/**
	 * Copie dans les rubriques les valeurs des rubriques de même nom de l'autre source.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		// Only another data source can be assigned; anything else raises the forbidden-access
		// error.
		if (!valeur.isSourceDonnees())
		{
			WDAPIJava.throwError(getMessageAccesPropieteInterdite(valeur.getString()));
			return;
		}
		HFStructure source = ((SourceDonneesHolder) valeur).getSourceDonnees();
		for (Iterator it = colonnes.values().iterator(); it.hasNext();)
		{
			Colonne rubrique = (Colonne) it.next();
			// Items are matched by folded name; an item with no counterpart keeps its value.
			Colonne autre = source.findColonneSansCasse(rubrique.getName());
			if (autre != null)
			{
				rubrique.setValeur(autre.getValeur());
			}
		}
	}

	@Override
	public void razVariable()
	{
		resetRubrique(null);
	}

	@Override
	public void release()
	{
		close();
		for (Iterator it = colonnes.values().iterator(); it.hasNext();)
		{
			((Colonne) it.next()).release();
		}
		// After release, the source has no items and must be described again before use.
		colonnes.clear();
		entrees.clear();
		mainColonne = null;
		hfSession = null;
	}

	@Override
	public String getMessageAccesPropieteInterdite(String nomPropriete)
	{
		return nomPropriete + " : " + logicalName;
	}

	@Override
	public String getMessageLecturePropieteInterdite(String nomPropriete)
	{
		return nomPropriete + " : " + logicalName;
	}
}
