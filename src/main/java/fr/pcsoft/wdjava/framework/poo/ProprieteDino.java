/*
 * Adapts a named DINO property to WDObjet. Reads, comparisons and arithmetic first fetch the
 * current value through the DINO's public get accessor, and assignment goes through its set
 * accessor. chercherAccesseur resolves the accessor by reflection on every call. appeler invokes
 * it and rethrows the accessor's own runtime failures. The remaining methods delegate to the
 * fetched value. Nothing is cached, so each operation sees the DINO's current state.
 */
package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.CompareFlags;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * Propriété d'un type avancé (DINO) désignée par son nom : la lire donne la valeur de l'accesseur get + nom du
 * DINO, lui affecter une valeur appelle son accesseur set + nom.
 */
class ProprieteDino extends WDObjet
{
	private final WDDino dino;

	private final String nomPropriete;

	ProprieteDino(WDDino dino, String nomPropriete)
	{
		this.dino = dino;
		this.nomPropriete = nomPropriete;
	}

	// accesseur public du DINO de ce nom (sans tenir compte de la casse) et de ce nombre de paramètres
	private Method chercherAccesseur(String prefixe, int nbParametres)
	{
		// getMethods lists public methods, inherited ones included. The first one whose name
		// matches ignoring case, with the right parameter count, wins. Reflection does not fix the
		// order, so same-count overloads are not ordered.
		Method[] methodes = dino.getClass().getMethods();
		for (int i = 0; i < methodes.length; i++)
		{
			if (methodes[i].getName().equalsIgnoreCase(prefixe + nomPropriete) && methodes[i].getParameterTypes().length == nbParametres)
				return methodes[i];
		}
		// When no accessor matches, the DINO's bad-property message is raised through
		// GestionnaireErreur.
		GestionnaireErreur.leverErreur(dino.getMessageMauvaisePropriete(nomPropriete));
		return null;
	}

	private Object appeler(Method accesseur, Object[] parametres)
	{
		try
		{
			return accesseur.invoke(dino, parametres);
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getTargetException();
			// Unwraps the reflection wrapper so runtime exceptions and errors from the accessor
			// reach the caller unchanged. Checked ones become a program error that keeps the
			// original stack.
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			WDAPIJava.throwErrorWithStack(cause.getMessage(), cause.getStackTrace());
		}
		catch (IllegalAccessException e)
		{
			WDAPIJava.throwErrorWithStack(e.getMessage(), e.getStackTrace());
		}
		return null;
	}

	/**
	 * @return la valeur actuelle de la propriété.
	 */
	@Override
	public WDObjet getValeur()
	{
		// The accessor takes no parameters and its result is cast to WDObjet, so a get accessor
		// must return a WDObjet.
		return (WDObjet) appeler(chercherAccesseur("get", 0), new Object[0]);
	}

	/**
	 * Affecte la propriété, la valeur étant convertie dans le type du paramètre de l'accesseur.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		Method accesseur = chercherAccesseur("set", 1);
		// Conversion follows the setter's declared parameter type. String, int and boolean receive
		// the value in that form, and any other type receives valeur.getValeur().
		Class type = accesseur.getParameterTypes()[0];
		Object parametre;
		if (type == String.class)
			parametre = valeur.getString();
		else if (type == int.class)
			parametre = Integer.valueOf(valeur.getInt());
		else if (type == boolean.class)
			parametre = Boolean.valueOf(valeur.getBoolean());
		else
			parametre = valeur.getValeur();
		appeler(accesseur, new Object[] { parametre });
	}

	@Override
	public boolean getBoolean()
	{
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
	public String getNomType()
	{
		return getValeur().getNomType();
	}

	@Override
	public int getTypeVar()
	{
		return getValeur().getTypeVar();
	}

	@Override
	public void razVariable()
	{
		// This resets the object returned by the getter without calling the setter.
		getValeur().razVariable();
	}

	/**
	 * The object holds only the DINO reference and the name, and the DINO is not released here.
	 */
	@Override
	public void release()
	{
	}

	@Override
	public boolean opEgal(WDObjet valeur)
	{
		return getValeur().opEgal(valeur);
	}

	@Override
	public boolean opDiff(WDObjet valeur)
	{
		return getValeur().opDiff(valeur);
	}

	@Override
	public boolean opInf(WDObjet valeur)
	{
		return getValeur().opInf(valeur);
	}

	@Override
	public boolean opInfEgal(WDObjet valeur)
	{
		return getValeur().opInfEgal(valeur);
	}

	@Override
	public boolean opSup(WDObjet valeur)
	{
		return getValeur().opSup(valeur);
	}

	@Override
	public boolean opSupEgal(WDObjet valeur)
	{
		return getValeur().opSupEgal(valeur);
	}

	@Override
	public CompareFlags opPlus(WDObjet valeur)
	{
		return getValeur().opPlus(valeur);
	}

	@Override
	public CompareFlags opMoins(WDObjet valeur)
	{
		return getValeur().opMoins(valeur);
	}

	@Override
	public CompareFlags opMult(WDObjet valeur)
	{
		return getValeur().opMult(valeur);
	}

	@Override
	public CompareFlags opDiv(WDObjet valeur)
	{
		return getValeur().opDiv(valeur);
	}

	/**
	 * Incrémente la propriété (la valeur lue est une copie : le résultat est réaffecté).
	 */
	@Override
	public CompareFlags opInc()
	{
		// Reads the value, adds 1 with opPlus, then writes the result back through the setter so
		// the DINO sees the change. The same result is returned.
		CompareFlags resultat = getValeur().opPlus(new WDEntier(1));
		setValeur(resultat);
		return resultat;
	}

	/**
	 * Décrémente la propriété (la valeur lue est une copie : le résultat est réaffecté).
	 */
	@Override
	public CompareFlags opDec()
	{
		// Same read, compute and write-back sequence as opInc, subtracting 1 with opMoins.
		CompareFlags resultat = getValeur().opMoins(new WDEntier(1));
		setValeur(resultat);
		return resultat;
	}
}
