/*
 * Describes an associative array by the type code of its elements and, for class elements, the
 * constructor of their class. Assignment copies these two fields from another associative array
 * and rejects anything else. getNomClasse turns the constructor into a class name through
 * WDPOOUtils.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;

import java.lang.reflect.Constructor;

/**
 * Tableau associatif : des éléments d'un même type, désignés par une clé. Un paramètre de ce type est vérifié sur
 * le type de ses éléments ({@link fr.pcsoft.wdjava.framework.projet.WDParametre}).
 */
public class WDTableauAssociatif extends WDTypeComplexe
{
	private int typeElement;

	/**
	 * Null unless the elements are classes or structures; release also sets it to null.
	 */
	private Constructor constructeurElement;

	/**
	 * @param typeElement code de type des éléments
	 * @param constructeurElement pour des éléments classes ou structures, le constructeur de leur classe ; sinon null
	 */
	public WDTableauAssociatif(int typeElement, Constructor constructeurElement)
	{
		this.typeElement = typeElement;
		this.constructeurElement = constructeurElement;
	}

	public int getTypeElement()
	{
		return typeElement;
	}

	public boolean isTableauClasse()
	{
		// Three element type codes count as class arrays. With any other code, getNomClasse
		// returns an empty string.
		return typeElement == 37 || typeElement == 36 || typeElement == 111;
	}

	/**
	 * @return le nom de la classe des éléments, chaîne vide si ce ne sont pas des classes.
	 */
	public String getNomClasse()
	{
		// Both a class type code and a constructor are needed for a name. After release, until the
		// next assignment, the name is empty.
		return isTableauClasse() && constructeurElement != null ? WDPOOUtils.getNomClasseSansPackage(constructeurElement.getDeclaringClass()) : "";
	}

	@Override
	public boolean isTableauAssociatif()
	{
		return true;
	}

	@Override
	public int getTypeVar()
	{
		return 62;
	}

	@Override
	public String getNomType()
	{
		return "Tableau associatif";
	}

	/**
	 * Un tableau associatif ne reçoit qu'un autre tableau associatif : il en prend le type des éléments.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		if (!(valeur instanceof WDTableauAssociatif))
		{
			// If throwError returns instead of throwing, the return leaves both fields unchanged.
			WDAPIJava.throwError("Un " + valeur.getNomType() + " ne peut pas être affecté à un " + getNomType());
			return;
		}
		// Only the element description is taken here; no elements are copied.
		typeElement = ((WDTableauAssociatif) valeur).typeElement;
		constructeurElement = ((WDTableauAssociatif) valeur).constructeurElement;
	}

	@Override
	public void razVariable()
	{
	}

	@Override
	public void release()
	{
		constructeurElement = null;
	}
}
