/*
 * Compares two doubles with a relative tolerance.
 */
package fr.pcsoft.wdjava.conversion;

/**
 * Comparaison de réels à la précision du calcul près.
 */
public class ReelUtils
{
	/**
	 * @return vrai si les deux réels ne diffèrent que par l'erreur d'arrondi du calcul en double (10^-12 en relatif).
	 */
	public static boolean approxEqual(double a, double b)
	{
		// a == b covers identical values, including two zeros. Otherwise the test is relative:
		// 0.1+0.2 and 0.3 differ by about 5.6e-17, far below 1e-12 times 0.3.
		return a == b || Math.abs(a - b) <= 1e-12 * Math.max(Math.abs(a), Math.abs(b));
	}
}
