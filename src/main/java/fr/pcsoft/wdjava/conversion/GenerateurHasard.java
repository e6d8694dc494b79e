/*
 * Wraps one shared Random behind synchronized methods, so callers on any thread draw from a single
 * sequence.
 */
package fr.pcsoft.wdjava.conversion;

import java.util.Random;

/**
 * Générateur de nombres aléatoires partagé par le programme ; une même graine redonne la même suite.
 */
public class GenerateurHasard
{
	private static Random generateur = new Random();

	/**
	 * @param graine la graine, -1 pour une graine tirée de l'horloge
	 */
	public static synchronized void init(int graine)
	{
		generateur = graine == -1 ? new Random() : new Random(graine);
	}

	/**
	 * @return un entier entre min et max, bornes comprises.
	 */
	public static synchronized int entier(int min, int max)
	{
		if (min > max)
		{
			int t = min;
			min = max;
			max = t;
		}
		// Reversed bounds were swapped just above. The range is computed in long so that max-min+1
		// cannot overflow. Example: entier(1,6) scales nextDouble by 6, truncates the result to
		// 0..5, then adds 1.
		return (int) (min + (long) (generateur.nextDouble() * ((long) max - min + 1)));
	}

	/**
	 * @return un réel entre 0 (compris) et 1 (non compris).
	 */
	public static synchronized double reel()
	{
		return generateur.nextDouble();
	}
}
