/*
 * Lets a named interface object stand in for its value. Every conversion getter (boolean, date,
 * number, string, currency) and every comparison or arithmetic operator asks getValeur() for the
 * current value and delegates to it, so subclasses only supply getValeur and setValeur. The name
 * is a plain string set by setNom and returned either raw or wrapped in a new WDChaine. The
 * increment and decrement operators are the only members here that write back through setValeur.
 */
package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.CompareFlags;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.math.BigDecimal;

/**
 * Objet à code : élément nommé de l'interface (fenêtre, champ, attribut) que le code généré manipule comme une
 * valeur. Les conversions, les comparaisons et les opérateurs portent sur sa valeur ({@link #getValeur()}).
 */
public abstract class ObjetAPCode extends WDObjet
{
	/**
	 * Empty by default, so both name getters give an empty name until setNom is called; setNom
	 * stores the reference as given.
	 */
	private String m_strNom = "";

	/**
	 * Valeur de l'objet : celle que lisent les conversions et les opérateurs.
	 */
	@Override
	public abstract WDObjet getValeur();

	public void setNom(String p_strNom)
	{
		m_strNom = p_strNom;
	}

	/**
	 * Nom de l'objet tel que le code généré l'a donné.
	 */
	public String _getNom()
	{
		return m_strNom;
	}

	@Override
	public WDChaine getNom()
	{
		// Builds a new wrapper on each call from the current name.
		return new WDChaine(m_strNom);
	}

	@Override
	public boolean isObjetAPCode()
	{
		return true;
	}

	/**
	 * Point d'entrée de l'initialisation de l'objet ; le code généré le redéfinit (en appelant super) pour donner
	 * les propriétés de l'objet. Rien à initialiser à ce niveau.
	 */
	public void initialiserObjet()
	{
	}

	/**
	 * Point d'entrée de l'initialisation des objets contenus ; le code généré le redéfinit (en appelant super).
	 * Un objet simple n'en contient pas.
	 */
	public void initialiserSousObjets()
	{
	}

	@Override
	public boolean getBoolean()
	{
		// Each conversion re-reads getValeur(), so it follows the object's current value at the
		// time of the call.
		return getValeur().getBoolean();
	}

	@Override
	public String getDate()
	{
		return getValeur().getDate();
	}

	@Override
	public String getDateHeure()
	{
		return getValeur().getDateHeure();
	}

	@Override
	public double getDouble()
	{
		return getValeur().getDouble();
	}

	@Override
	public long getDuree()
	{
		return getValeur().getDuree();
	}

	@Override
	public String getHeure()
	{
		return getValeur().getHeure();
	}

	@Override
	public int getInt()
	{
		return getValeur().getInt();
	}

	@Override
	public long getLong()
	{
		return getValeur().getLong();
	}

	@Override
	public BigDecimal getMonetaire()
	{
		return getValeur().getMonetaire();
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	@Override
	public int getTypeVar()
	{
		// The reported type is the type of the value, not a type of the object itself.
		return getValeur().getTypeVar();
	}

	@Override
	public boolean opEgal(WDObjet p_valeur)
	{
		// Comparisons delegate with this object's value on the left, so a < b is answered by the
		// value of a compared with b.
		return getValeur().opEgal(p_valeur);
	}

	@Override
	public boolean opDiff(WDObjet p_valeur)
	{
		return getValeur().opDiff(p_valeur);
	}

	@Override
	public boolean opInf(WDObjet p_valeur)
	{
		return getValeur().opInf(p_valeur);
	}

	@Override
	public boolean opInfEgal(WDObjet p_valeur)
	{
		return getValeur().opInfEgal(p_valeur);
	}

	@Override
	public boolean opSup(WDObjet p_valeur)
	{
		return getValeur().opSup(p_valeur);
	}

	@Override
	public boolean opSupEgal(WDObjet p_valeur)
	{
		return getValeur().opSupEgal(p_valeur);
	}

	@Override
	public CompareFlags opPlus(WDObjet p_valeur)
	{
		// Arithmetic operators return the result without changing this object's value.
		return getValeur().opPlus(p_valeur);
	}

	@Override
	public CompareFlags opMoins(WDObjet p_valeur)
	{
		return getValeur().opMoins(p_valeur);
	}

	@Override
	public CompareFlags opMult(WDObjet p_valeur)
	{
		return getValeur().opMult(p_valeur);
	}

	@Override
	public CompareFlags opDiv(WDObjet p_valeur)
	{
		return getValeur().opDiv(p_valeur);
	}

	// ++ et -- changent la valeur de l'objet lui-même
	@Override
	public CompareFlags opInc()
	{
		// Computes value + 1 through opPlus with a WDEntier, stores the result as the new value
		// and returns that same result; e.g. a value of 4 becomes 5 and 5 is returned.
		CompareFlags resultat = getValeur().opPlus(new WDEntier(1));
		setValeur(resultat);
		return resultat;
	}

	@Override
	public CompareFlags opDec()
	{
		// Mirror of opInc through opMoins; e.g. a value of 4 becomes 3 and 3 is returned.
		CompareFlags resultat = getValeur().opMoins(new WDEntier(1));
		setValeur(resultat);
		return resultat;
	}
}
