/*
 * Maps a numeric type code to a fresh empty value object, so a caller such as an array builder can
 * fill each slot with the right kind of value. Scalar codes get a fixed default. Class, structure
 * and advanced-type codes rely on the supplied no-argument constructor. Any code not handled, and
 * a class code without a constructor, reach the error call at the end.
 */
package fr.pcsoft.wdjava.framework.factory;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.BinaryMemo;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDate;
import fr.pcsoft.wdjava.framework.WDDateHeure;
import fr.pcsoft.wdjava.framework.WDDuree;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDEntier8;
import fr.pcsoft.wdjava.framework.WDHeure;
import fr.pcsoft.wdjava.framework.WDMonetaire;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDObjetDynamique;
import fr.pcsoft.wdjava.framework.WDReel;

import java.lang.reflect.Constructor;

/**
 * Crée la valeur vide d'un type donné par son code de type, par exemple pour chaque élément d'un tableau.
 */
public class WDObjetFactory
{
	/**
	 * @param type code de type de la valeur (1 booléen, 4 et 8 entier, 5 et 9 entier sur 8 octets, 10 monétaire, 12 réel, 17, 19 et 21
	 *           à 23 chaîne, 24 date, 25 heure, 26 date-heure, 27 durée, 30 mémo binaire, 36 structure, 37 classe, 111 type avancé)
	 * @param constructeur constructeur sans paramètre de la classe ou structure, pour les types 36, 37 et 111
	 * @param initialiser pour une classe ou structure : vrai, la valeur est une instance allouée ; faux, c'est une
	 *           référence vide sur cette classe
	 */
	public static WDObjet creerInstance(int type, Constructor constructeur, boolean initialiser)
	{
		switch (type)
		{
			case 1:
				return new WDBooleen();
			case 4:
			case 8:
				return new WDEntier();
			case 5:
			case 9:
				return new WDEntier8(0L);
			case 10:
				return new WDMonetaire();
			case 12:
				return new WDReel(0.0);
			case 17:
			case 19:
			case 21:
			case 22:
			case 23:
				return new WDChaine();
			case 24:
				return new WDDate("");
			case 25:
				return new WDHeure("");
			case 26:
				return new WDDateHeure("");
			case 27:
				return new WDDuree();
			case 30:
				return new BinaryMemo();
			case 36:
			case 37:
			case 111:
				// Without a constructor the case breaks out and falls through to the
				// unhandled-type error below.
				if (constructeur != null)
				{
					// A non-initialised value is an empty dynamic reference typed by the
					// constructor's declaring class, so no instance is built.
					if (!initialiser)
						return new WDObjetDynamique(constructeur.getDeclaringClass());
					try
					{
						return (WDObjet) constructeur.newInstance();
					}
					catch (Exception e)
					{
						// Any reflective failure is reported with the stack of the original
						// exception. The null return is only reached if that call returns
						// normally.
						WDAPIJava.throwErrorWithStack(e.getMessage(), e.getStackTrace());
						return null;
					}
				}
				break;
			default:
				break;
		}
		// Reached for unknown codes and for codes 36, 37 or 111 with a null constructor; for
		// example, code 2 ends here.
		WDAPIJava.throwError("Type de valeur non géré : " + type);
		return null;
	}
}
