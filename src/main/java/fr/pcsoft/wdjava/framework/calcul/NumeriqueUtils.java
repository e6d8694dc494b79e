/*
 * Finds the largest or smallest of several language values through one shared loop. It also turns
 * a double into text, either with WDReel's own rendering or with a printf pattern built from a
 * small format grammar. Integer conversions cut the value down to a long and drop any precision,
 * and every format that is malformed or refused ends as a NumberFormatException.
 */
package fr.pcsoft.wdjava.framework.calcul;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDReel;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plus grande et plus petite de plusieurs valeurs, et écriture d'un nombre selon un format.
 */
public class NumeriqueUtils
{
	// [options][taille][.décimales]type : options parmi "-+0 ", type parmi d, f, e, E, x, X, o
	private static final Pattern FORMAT = Pattern.compile("([-+0 ]*)(\\d*)(?:\\.(\\d+))?([dfeExXo])");

	public static WDObjet max(WDObjet[] valeurs)
	{
		return extreme(valeurs, true);
	}

	public static WDObjet min(WDObjet[] valeurs)
	{
		return extreme(valeurs, false);
	}

	private static WDObjet extreme(WDObjet[] valeurs, boolean plusGrande)
	{
		WDObjet resultat = null;
		// Each element is unwrapped with getValeur before it is compared. The first one seeds the
		// result, and a later one replaces it only when opSup (max) or opInf (min) returns true
		// against it. An empty array returns null.
		for (int i = 0; i < valeurs.length; i++)
		{
			WDObjet v = valeurs[i].getValeur();
			if (resultat == null || (plusGrande ? v.opSup(resultat) : v.opInf(resultat)))
				resultat = v;
		}
		return resultat;
	}

	/**
	 * @param format vide : le nombre sans zéro inutile ; sinon "[options][taille][.décimales]type" (par exemple
	 *           "08.2f", "x")
	 * @throws NumberFormatException si le format n'est pas reconnu
	 */
	public static String formater(double valeur, String format)
	{
		if (format == null || format.length() == 0)
			return new WDReel(valeur).getString();
		Matcher m = FORMAT.matcher(format);
		// matches requires the whole string to fit the grammar, so "8.2fx" or "%d" is rejected
		// here.
		if (!m.matches())
			throw new NumberFormatException(format);
		char type = m.group(4).charAt(0);
		String precision = m.group(3) == null ? "" : "." + m.group(3);
		// For "08.2f" and 3.14159 the groups are "0", "8", "2" and f, which gives "%08.2f" and
		// "00003.14".
		String modele = "%" + m.group(1) + m.group(2);
		try
		{
			switch (type)
			{
				case 'd':
				case 'x':
				case 'X':
				case 'o':
					// Precision is left out because Java refuses it on d, x, X and o. The cast
					// truncates, so 255.9 with "x" gives "ff".
					return String.format(Locale.ROOT, modele + type, (long) valeur);
				default:
					// Locale.ROOT keeps the dot as decimal separator whatever the device locale.
					return String.format(Locale.ROOT, modele + precision + type, valeur);
			}
		}
		catch (IllegalFormatException e)
		{
			// The pattern accepts flag combinations that Formatter still refuses, such as "-d", a
			// minus flag with no width. These are reported the same way as a format that does not
			// match.
			throw new NumberFormatException(format);
		}
	}
}
