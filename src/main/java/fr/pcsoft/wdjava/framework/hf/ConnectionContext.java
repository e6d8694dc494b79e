/*
 * Holds the HF data state for the running code: the analysis flags, the connections, data-file
 * descriptions and queries indexed by a folded name, the current source, the last error and the
 * lazily created HF engines. getInstance returns the per-thread copy made by registerThread, or
 * else the single shared principal context. registerThread copies whatever the calling thread's
 * context holds at that moment, so it must run before the new thread needs its own state.
 * Additions and lookups on the maps lock the context, while the iterators return snapshot lists so
 * callers may add entries while iterating. checkInitialized hands the context to
 * HFCommands.loadProjectAnalysis only once.
 */
package fr.pcsoft.wdjava.framework.hf;

import fr.pcsoft.wdjava.api.WDHF.HFEngine;
import fr.pcsoft.wdjava.api.WDHF.HFSession;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.exception.HFAccessException;
import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.exception.HFSessionException;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.sync.WDThread;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Contexte des données HF : analyse chargée, connexions, fichiers de données (HFStructure) et
 * requêtes déclarés, source en cours, dernière erreur et moteur HF.
 * Un thread enregistré (registerThread) a son propre contexte, copie de celui qui l'a lancé ;
 * les autres threads partagent le contexte principal.
 */
public class ConnectionContext implements HFDescribable
{
	/**
	 * Shared fallback context for every thread that has no entry in contextesThreads.
	 */
	private static final ConnectionContext principal = new ConnectionContext();

	/**
	 * Weak keys let an entry disappear once its thread object is no longer referenced elsewhere;
	 * the synchronized wrapper lets registration and lookup run from different threads.
	 */
	private static final Map contextesThreads = Collections.synchronizedMap(new WeakHashMap());

	/**
	 * Set before the load runs, so a load that calls checkInitialized again, or fails, never
	 * starts a second load.
	 */
	private boolean initialise = false;
	private boolean analyseChargee = false;
	/**
	 * An empty string means the analysis header gave no directory, and getDirectory then falls
	 * back to the application directory.
	 */
	private String repertoireDonnees = "";

	// Clés : noms en minuscules, sans accents
	private final LinkedHashMap connexions = new LinkedHashMap();
	/**
	 * Uses the same folded-name keys as connexions, so a later addition under a name that folds
	 * the same replaces the earlier entry.
	 */
	private final LinkedHashMap structures = new LinkedHashMap();
	private final LinkedHashMap requetes = new LinkedHashMap();

	/**
	 * sourceCourante changes on every setCurrentSource call, but sourceRubrique changes only when
	 * pourRubriques is true, so the two can differ.
	 */
	private HFStructure sourceCourante = null;
	private HFStructure sourceRubrique = null;

	/**
	 * setLastError and resetError always set or clear this field and sourceDerniereErreur
	 * together.
	 */
	private CallSite derniereErreur = null;
	private String sourceDerniereErreur = "";

	/**
	 * The local engine is created on demand by getHF. Remote engines are cached in moteursParAlias
	 * under the alias exactly as given, without folding.
	 */
	private HFEngine moteur = null;
	private final HashMap moteursParAlias = new HashMap();

	private ConnectionContext()
	{
	}

	/**
	 * Contexte du thread courant.
	 */
	public static ConnectionContext getInstance()
	{
		// A thread with no registration gets null here and falls through to the principal context.
		ConnectionContext contexte = (ConnectionContext) contextesThreads.get(Thread.currentThread());
		return contexte != null ? contexte : principal;
	}

	/**
	 * Donne au thread un contexte à lui, copie du contexte courant : mêmes descriptions,
	 * copies des connexions, des fichiers et des requêtes, même moteur.
	 */
	public static void registerThread(WDThread thread)
	{
		// The copy starts from the caller's own context, so a thread launched from a registered
		// thread inherits that thread's state, not the principal one.
		ConnectionContext source = getInstance();
		ConnectionContext copie = new ConnectionContext();
		// Locking the source keeps its synchronized add methods from changing the maps while they
		// are being copied.
		synchronized (source)
		{
			copie.initialise = source.initialise;
			copie.analyseChargee = source.analyseChargee;
			copie.repertoireDonnees = source.repertoireDonnees;
			// The engine objects themselves are shared between both contexts, not duplicated.
			copie.moteur = source.moteur;
			copie.moteursParAlias.putAll(source.moteursParAlias);
			// Connections are copied against the session only when the engine is an HFSession;
			// otherwise null is passed.
			HFSession session = source.moteur instanceof HFSession ? (HFSession) source.moteur : null;
			for (Iterator it = source.connexions.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entree = (Map.Entry) it.next();
				Object connexion = ((WDHF_Connexion) entree.getValue()).getCopieConnexion(session);
				// A connection whose copy comes back null is left out of the new context.
				if (connexion != null)
				{
					copie.connexions.put(entree.getKey(), connexion);
				}
			}
			for (Iterator it = source.structures.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entree = (Map.Entry) it.next();
				// Structures and queries go through getClone, so the thread works on separate
				// objects with their own reading state.
				copie.structures.put(entree.getKey(), ((HFStructure) entree.getValue()).getClone());
			}
			for (Iterator it = source.requetes.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entree = (Map.Entry) it.next();
				copie.requetes.put(entree.getKey(), ((HFStructure) entree.getValue()).getClone());
			}
		}
		// Registered after the lock is released; from then on, getInstance on the thread that maps
		// to this key returns copie.
		contextesThreads.put(thread, copie);
	}

	private static String cle(String nom)
	{
		// Lower-cases and then strips accents. A null name throws NullPointerException.
		return StringUtils.removeAccents(nom.toLowerCase());
	}

	/**
	 * Charge l'analyse du projet à la première utilisation.
	 */
	public synchronized void checkInitialized()
	{
		if (!initialise)
		{
			initialise = true;
			HFCommands.loadProjectAnalysis(this);
		}
	}

	public boolean isAnalysisLoaded()
	{
		return analyseChargee;
	}

	public void setLoaded(boolean chargee)
	{
		analyseChargee = chargee;
	}

	/**
	 * Répertoire des fichiers de données donné par l'en-tête de l'analyse.
	 */
	public void setHeaderValue(String repertoire)
	{
		repertoireDonnees = repertoire;
	}

	/**
	 * Répertoire des fichiers de données : celui de l'analyse, sinon celui de l'application.
	 */
	public String getDirectory()
	{
		// A non-empty header value always wins; an empty one yields WDProjet's application
		// directory.
		return !repertoireDonnees.equals("") ? repertoireDonnees : WDProjet.getInstance().getRepertoireApplication();
	}

	// ------------------------------------------------------------------ connexions

	public synchronized void addConnexion(WDHF_Connexion connexion)
	{
		// Re-adding a connection whose name folds to the same key replaces the previous one.
		connexions.put(cle(connexion._getNomConnexion()), connexion);
	}

	public synchronized WDHF_Connexion getConnexion(String nom)
	{
		return (WDHF_Connexion) connexions.get(cle(nom));
	}

	public Iterator connexionsIterator()
	{
		// The values are copied into a new list, so the caller iterates over the connections as
		// they were at the time of the call.
		return new ArrayList(connexions.values()).iterator();
	}

	// ------------------------------------------------------------------ fichiers de données

	public synchronized void addStructure(HFStructure structure)
	{
		structures.put(cle(structure.getLogicalName()), structure);
	}

	/**
	 * Fichier de données décrit sous ce nom, null s'il n'y en a pas.
	 */
	public synchronized HFStructure getStructure(String nom)
	{
		return (HFStructure) structures.get(cle(nom));
	}

	/**
	 * Fichier de ce nom s'il est ouvert.
	 */
	public HFStructure findOpenSource(String nom)
	{
		HFStructure structure = getStructure(nom);
		// A known but closed file gives null, just like an unknown name.
		return structure != null && structure.isOpen() ? structure : null;
	}

	/**
	 * Vue de ce nom, null si la source de ce nom n'est pas une vue.
	 */
	public HFStructure findVue(String nom)
	{
		HFStructure structure = getStructure(nom);
		return structure != null && structure.isVue() ? structure : null;
	}

	public Iterator sourcesIterator()
	{
		return new ArrayList(structures.values()).iterator();
	}

	// ------------------------------------------------------------------ requêtes

	public synchronized void addRequete(Requete requete)
	{
		requetes.put(cle(requete.getLogicalName()), requete);
	}

	public synchronized Requete getRequete(String nom)
	{
		return (Requete) requetes.get(cle(nom));
	}

	public Iterator requetesIterator()
	{
		return new ArrayList(requetes.values()).iterator();
	}

	/**
	 * Requêtes dont l'enregistrement en cours a des modifications non écrites.
	 */
	public synchronized Collection pendingSources()
	{
		// Only the requetes map is scanned here; hasTransaction checks data files separately.
		ArrayList enAttente = new ArrayList();
		for (Iterator it = requetes.values().iterator(); it.hasNext();)
		{
			HFStructure requete = (HFStructure) it.next();
			if (requete.hasPendingChanges())
			{
				enAttente.add(requete);
			}
		}
		return enAttente;
	}

	/**
	 * Une source a des modifications non écrites.
	 */
	public boolean hasTransaction()
	{
		// Data files are checked first from a snapshot, then the queries through pendingSources.
		// The first file with unwritten changes returns true without scanning the queries.
		for (Iterator it = sourcesIterator(); it.hasNext();)
		{
			if (((HFStructure) it.next()).hasPendingChanges())
			{
				return true;
			}
		}
		return !pendingSources().isEmpty();
	}

	// ------------------------------------------------------------------ source en cours

	public HFStructure currentSource()
	{
		return sourceCourante;
	}

	/**
	 * Change la source en cours ; si pourRubriques, les rubriques nommées sans leur source
	 * sont ensuite cherchées dans celle-ci.
	 */
	public void setCurrentSource(HFStructure source, boolean pourRubriques)
	{
		sourceCourante = source;
		if (pourRubriques)
		{
			sourceRubrique = source;
		}
	}

	public void selectSource(HFStructure source)
	{
		setCurrentSource(source, true);
	}

	/**
	 * Source dans laquelle sont cherchées les rubriques nommées sans leur source.
	 */
	public HFStructure getSourceRubrique()
	{
		// Falls back to the current source until a call sets sourceRubrique. Once set, it stays
		// even when setCurrentSource later runs with pourRubriques false.
		return sourceRubrique != null ? sourceRubrique : sourceCourante;
	}

	// ------------------------------------------------------------------ erreurs

	public void setLastError(CallSite erreur)
	{
		derniereErreur = erreur;
		// Stores the name of the source that is current when the error occurs, so later source
		// changes do not alter getLastErrorSource. With no current source, the name is empty.
		sourceDerniereErreur = sourceCourante != null ? sourceCourante.getLogicalName() : "";
	}

	public CallSite getLastError()
	{
		return derniereErreur;
	}

	/**
	 * Nom de la source en cours lors de la dernière erreur.
	 */
	public String getLastErrorSource()
	{
		return sourceDerniereErreur;
	}

	public void resetError()
	{
		derniereErreur = null;
		sourceDerniereErreur = "";
	}

	// ------------------------------------------------------------------ moteur HF

	/**
	 * Moteur HF local, créé à la première demande.
	 */
	public synchronized HFEngine getHF()
	{
		// Created once per context, under the context lock.
		if (moteur == null)
		{
			moteur = HFCommands.createHFEngine("");
		}
		return moteur;
	}

	/**
	 * Moteur du serveur désigné par cet alias ; le moteur local pour un alias vide.
	 */
	public synchronized HFEngine getHFForAlias(String alias)
	{
		// alias must not be null, because equals would throw on it.
		if (alias.equals(""))
		{
			return getHF();
		}
		HFEngine distant = (HFEngine) moteursParAlias.get(alias);
		if (distant == null)
		{
			// The new engine is cached under its alias, so each alias maps to one engine per
			// context; copied contexts share these engine objects through putAll.
			distant = HFCommands.createHFEngine(alias);
			moteursParAlias.put(alias, distant);
		}
		return distant;
	}

	public boolean isHFLoaded()
	{
		return moteur != null;
	}

	/**
	 * Le moteur est chargé et l'analyse est ouverte.
	 */
	public boolean isHFActive()
	{
		// Both conditions are needed: a loaded engine without an analysis is not active, and
		// neither is the reverse.
		return moteur != null && analyseChargee;
	}

	/**
	 * Session du moteur HF de ce contexte.
	 */
	public HFSession getSession() throws HFAccessException, HFSessionException
	{
		// getHF creates the engine on first use. Any result that is not an HFSession, including
		// null, is refused with HFAccessException.
		HFEngine hf = getHF();
		if (!(hf instanceof HFSession))
		{
			throw new HFAccessException(hf + " : pas de session HF");
		}
		return (HFSession) hf;
	}

	/**
	 * Session pour une requête HF ; un refus devient une HFException.
	 */
	public HFSession createHFSession()
	{
		try
		{
			// Both checked exceptions become an HFException that carries only the message, so
			// callers such as HFStructure.getHFSession need no throws clause.
			return getSession();
		}
		catch (HFAccessException e)
		{
			throw new HFException(e.getMessage());
		}
		catch (HFSessionException e)
		{
			throw new HFException(e.getMessage());
		}
	}
}
