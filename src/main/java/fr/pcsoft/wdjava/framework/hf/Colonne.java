/*
 * Describes one item of a data file or query and holds its current value. The description fields
 * (name, SQL expression, source, type code, size, key kind, composite components, null and default
 * rules, label) are filled by setters called while reading the analysis. The value is a WDObjet
 * whose class follows the type code; valeurVide chooses that class, so changing the type resets
 * the value. Values read from the database go through setValeurLue, while values set by user code
 * go through setValeur, which also marks the owning structure as modified; the structure also
 * supplies the SQL definition through its database access.
 */
package fr.pcsoft.wdjava.framework.hf;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDEntier8;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDReel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rubrique d'un fichier de données ou d'une requête : sa description (nom, type, taille, clé,
 * composantes d'une clé composée...) et sa valeur dans l'enregistrement en cours.
 * Types : 2 texte ; 3, 4, 9, 36, 37 entiers courts ; 5, 26, 38 entiers ; 24, 25, 27 entiers longs ;
 * 6, 7, 100 réels ; 28, 29, 30 mémos (30 : mémo binaire) ; 11 heure, 14 date, 34 date-heure.
 */
public class Colonne extends WDDataAccess implements HFDescribable
{
	private String nom;
	private String expression = null;
	private String nomSource = "";
	private int type;
	private long taille = 0L;
	private int typeCle = 0;
	private boolean identifiant = false;
	/**
	 * Insertion-ordered, so the components of a composite key keep their declared order; each key
	 * and its value are the same name.
	 */
	private final LinkedHashMap composantes = new LinkedHashMap();
	private boolean nullAutorise = true;
	private boolean croissant = true;
	private String libelle = "";
	private boolean visible = true;
	private WDObjet valeurDefaut = null;
	private WDObjet valeur;
	/**
	 * Stays -1 until setIndex places the item among the rows read.
	 */
	private int indice = -1;
	private HFStructure structure = null;
	// Position mémorisée (HFStructure.findEntry) -> valeur de cette rubrique à cette position
	private final HashMap positionsMemorisees = new HashMap();

	public Colonne(String nom)
	{
		this(nom, 0);
	}

	public Colonne(String nom, int type)
	{
		this.nom = nom;
		this.type = type;
		valeur = valeurVide();
	}

	/**
	 * Copie de la description, sans valeur ni source de rattachement.
	 */
	public Colonne duplicate()
	{
		// The constructor rebuilds the empty value for the type; the structure, index and
		// memorised positions are not carried over.
		Colonne copie = new Colonne(nom, type);
		copie.expression = expression;
		copie.nomSource = nomSource;
		copie.taille = taille;
		copie.typeCle = typeCle;
		copie.identifiant = identifiant;
		// Component names go into the copy's own map, but the default value object is shared with
		// the original.
		copie.composantes.putAll(composantes);
		copie.nullAutorise = nullAutorise;
		copie.croissant = croissant;
		copie.libelle = libelle;
		copie.visible = visible;
		copie.valeurDefaut = valeurDefaut;
		copie.valeur = copie.valeurVide();
		return copie;
	}

	// ------------------------------------------------------------------ description

	public String getName()
	{
		return nom;
	}

	public void setName(String nom)
	{
		this.nom = nom;
	}

	/**
	 * Expression SQL de la rubrique dans une requête.
	 */
	public void setExpression(String expression)
	{
		this.expression = expression;
	}

	/**
	 * Nom de la source d'origine de la rubrique.
	 */
	public void setSourceName(String nomSource)
	{
		this.nomSource = nomSource;
	}

	/**
	 * Elément de la liste des rubriques d'un SELECT : l'expression, suivie de son alias si demandé.
	 */
	public String toSelectItem(boolean avecAlias)
	{
		// An explicit expression wins; otherwise the name is used, qualified by the source if
		// there is one: source T and name ID give T.ID.
		String item = expression != null ? expression : (nomSource.equals("") ? nom : nomSource + "." + nom);
		// The alias is added only on request and when the item differs from the name: T.ID becomes
		// T.ID AS ID, while a bare ID stays ID.
		return avecAlias && !item.equals(nom) ? item + " AS " + nom : item;
	}

	/**
	 * Rubrique calculée : son expression n'est pas son nom.
	 */
	public boolean isCalculated()
	{
		// The comparison ignores case, so expression id for item ID does not count as calculated.
		return expression != null && !expression.equalsIgnoreCase(nom);
	}

	/**
	 * La valeur est un motif de filtre (elle contient le joker SQL %).
	 */
	public boolean isFilterValue(WDObjet valeur)
	{
		// A % anywhere in the string counts, as in Dup% or 50%.
		return valeur.getString().indexOf('%') >= 0;
	}

	public void setStructure(HFStructure structure)
	{
		this.structure = structure;
	}

	/**
	 * Source à laquelle la rubrique appartient.
	 */
	public HFStructure getStructure()
	{
		return structure;
	}

	/**
	 * Rang de la rubrique dans les lignes lues.
	 */
	public int getIndex()
	{
		return indice;
	}

	void setIndex(int indice)
	{
		this.indice = indice;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Type de la rubrique, lu dans l'analyse.
	 */
	public void _a_index(int type)
	{
		this.type = type;
		// The value is reset to the empty value of the new type, discarding the previous one.
		valeur = valeurVide();
	}

	public int getSize()
	{
		return (int) taille;
	}

	public void setLength(long taille)
	{
		this.taille = taille;
	}

	public void setAscending(boolean croissant)
	{
		this.croissant = croissant;
	}

	/**
	 * Sens de tri lu dans l'analyse (2 : décroissant).
	 */
	public void _a_tri(int sens)
	{
		// Only 2 means descending; any other code, 0 included, keeps the order ascending.
		croissant = sens != 2;
	}

	boolean isAscending()
	{
		return croissant;
	}

	/**
	 * 0 : pas une clé ; 1 : clé unique ; 2 : clé avec doublons.
	 */
	public int getKeyType()
	{
		return typeCle;
	}

	public boolean isUnique()
	{
		return typeCle == 1;
	}

	/**
	 * Identifiant automatique de l'enregistrement.
	 */
	public boolean isPrimary()
	{
		return identifiant;
	}

	/**
	 * Marque la rubrique comme identifiant automatique (index interne) : une clé unique.
	 */
	public void _ajouterInternalIndexComme(boolean identifiant)
	{
		this.identifiant = identifiant;
		if (identifiant)
		{
			// Turning the flag off leaves typeCle unchanged, so an earlier unique key remains.
			typeCle = 1;
		}
	}

	/**
	 * Composantes d'une clé composée, séparées par des tabulations.
	 */
	public void _a_secondaryIndex(String liste)
	{
		// Cleared first, so a null or blank list leaves the item non-composite.
		composantes.clear();
		if (liste == null)
		{
			return;
		}
		// Names are split on tabs and trimmed; empty names are skipped and repeats are kept once,
		// so A, tab, space B, two tabs, A gives A then B.
		String[] noms = liste.split("\t");
		for (int i = 0; i < noms.length; i++)
		{
			String composante = noms[i].trim();
			if (!composante.equals(""))
			{
				composantes.put(composante, composante);
			}
		}
	}

	/**
	 * Noms des composantes (clés de la table) d'une clé composée.
	 */
	public Map getComponents()
	{
		// The map itself is returned, so changes made by the caller alter the key.
		return composantes;
	}

	public boolean isComposite()
	{
		return !composantes.isEmpty();
	}

	/**
	 * Rubrique sans colonne dans la base : une clé composée.
	 */
	public boolean isVirtual()
	{
		return isComposite();
	}

	/**
	 * La rubrique demande un index dans la base.
	 */
	public boolean hasReport()
	{
		// True for any key, for the automatic identifier, or for a composite key.
		return typeCle != 0 || identifiant || isComposite();
	}

	/**
	 * Poids de la rubrique pour choisir la rubrique de parcours : clé unique, puis clé.
	 */
	public int getPriority()
	{
		// A unique key gives 2, a key with duplicates or a composite key gives 1, and anything
		// else 0; a composite with typeCle 1 still gives 2.
		return typeCle == 1 ? 2 : (typeCle == 2 || isComposite() ? 1 : 0);
	}

	public boolean isMemo()
	{
		return type == 28 || type == 29 || type == 30;
	}

	/**
	 * Rubrique dont le type n'a pas pu être déterminé.
	 */
	public boolean isInvalid()
	{
		return type == 0;
	}

	/**
	 * La rubrique accepte la valeur NULL (lu dans l'analyse).
	 */
	public void _setAttributVide(boolean nullAutorise)
	{
		this.nullAutorise = nullAutorise;
	}

	public boolean isNullable()
	{
		return nullAutorise;
	}

	/**
	 * Rubrique qui peut être omise : elle a une valeur par défaut.
	 */
	public boolean isOptional()
	{
		return getDefaultValue() != null;
	}

	public boolean isMandatory()
	{
		// An item is mandatory only when NULL is refused and no default value is set.
		return !isNullable() && !isOptional();
	}

	public Object getDefaultValue()
	{
		return valeurDefaut;
	}

	public boolean isDefaultSuppressed()
	{
		// Unlike isOptional, this also treats a default that holds NULL as suppressed.
		return valeurDefaut == null || valeurDefaut.isValeurNull();
	}

	@Override
	public WDObjet getValeurParDefaut()
	{
		// Without a default, a new empty value of the current type is returned on each call.
		return valeurDefaut != null ? valeurDefaut : valeurVide();
	}

	@Override
	public void setValeurParDefaut(WDObjet valeurDefaut)
	{
		// A null argument removes the default, which makes the item non-optional again.
		this.valeurDefaut = valeurDefaut != null ? valeurDefaut.getClone() : null;
	}

	/**
	 * Libellé et visibilité lus dans l'analyse.
	 */
	public void _a_libelle_sans_albase(String libelle, boolean nonVisible)
	{
		// A null label becomes the empty string, so getLibelle always has text to wrap.
		this.libelle = libelle != null ? libelle : "";
		visible = !nonVisible;
	}

	public void _nonVisible(boolean nonVisible)
	{
		visible = !nonVisible;
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(libelle);
	}

	/**
	 * Définition SQL de la colonne, donnée par l'accès base de sa source.
	 */
	public String getDefinition()
	{
		AbstractReport acces = structure != null ? structure.getAccesBase() : null;
		// Without a structure or a database access, the bare name is returned.
		return acces != null ? acces.describe(structure, this) : nom;
	}

	/**
	 * Valeur de cette rubrique aux positions mémorisées de sa source.
	 */
	public Map getPositionsMemorisees()
	{
		return positionsMemorisees;
	}

	// ------------------------------------------------------------------ valeur

	private WDObjet valeurVide()
	{
		// Type 0 and any code not listed, such as text and the time and date codes, start as an
		// empty string; the three memo codes start as empty bytes.
		switch (type)
		{
			case 3:
			case 4:
			case 5:
			case 9:
			case 26:
			case 36:
			case 37:
			case 38:
				return new WDEntier(0);
			case 24:
			case 25:
			case 27:
				return new WDEntier8(0L);
			case 6:
			case 7:
			case 100:
				return new WDReel(0.0);
			case 28:
			case 29:
			case 30:
				return new WDChaine(new byte[0]);
			default:
				return new WDChaine("");
		}
	}

	/**
	 * Valeur lue dans la base (Short, Integer, Long, Float, Double, String, WDChaine ou null).
	 */
	void setValeurLue(Object brute)
	{
		// A database NULL resets the value to the empty value for the type rather than storing
		// null.
		if (brute == null)
		{
			valeur = valeurVide();
		}
		else if (brute instanceof WDObjet)
		{
			// Framework values are stored as given, without getClone, unlike in setValeur.
			valeur = (WDObjet) brute;
		}
		else if (brute instanceof Short || brute instanceof Integer)
		{
			// Short and Integer become an int value and Long a long value; any other Number, such
			// as Float or Double, becomes a real.
			valeur = new WDEntier(((Number) brute).intValue());
		}
		else if (brute instanceof Long)
		{
			valeur = new WDEntier8(((Long) brute).longValue());
		}
		else if (brute instanceof Number)
		{
			valeur = new WDReel(((Number) brute).doubleValue());
		}
		else if (brute instanceof byte[])
		{
			// Raw bytes become a byte string; anything else is converted with toString.
			valeur = new WDChaine((byte[]) brute);
		}
		else
		{
			valeur = new WDChaine(brute.toString());
		}
	}

	@Override
	public WDObjet getValeur()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet nouvelle)
	{
		// Stores getClone of the argument's underlying value, and null resets to the empty value.
		// Unlike setValeurLue, this marks the owning structure as modified.
		valeur = nouvelle != null ? nouvelle.getValeur().getClone() : valeurVide();
		if (structure != null)
		{
			structure.setModified(true);
		}
	}

	@Override
	public void razVariable()
	{
		// The value resets to a clone of the default when one exists, otherwise to the empty
		// value; the structure is not marked as modified.
		valeur = valeurDefaut != null ? valeurDefaut.getClone() : valeurVide();
	}

	@Override
	public boolean isRubrique()
	{
		return true;
	}

	@Override
	public void release()
	{
		// Clears every reference; getValeur then returns null until a value is set again.
		structure = null;
		valeur = null;
		valeurDefaut = null;
		composantes.clear();
		positionsMemorisees.clear();
	}

	@Override
	public String getMessageAccesPropieteInterdite(String nomPropriete)
	{
		// Both messages are the property name followed by the item name, for example Valeur : NOM.
		return nomPropriete + " : " + nom;
	}

	@Override
	public String getMessageLecturePropieteInterdite(String nomPropriete)
	{
		return nomPropriete + " : " + nom;
	}
}
