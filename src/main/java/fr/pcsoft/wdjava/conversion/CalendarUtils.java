/*
 * Computes the Gregorian Easter date with integer arithmetic only, and shifts months between the
 * 1-based numbering and Calendar's 0-based one.
 */
package fr.pcsoft.wdjava.conversion;

/**
 * Date de Pâques et passage des mois comptés de 1 à 12 aux mois de {@link java.util.Calendar} (de 0 à 11).
 */
public class CalendarUtils
{
	/**
	 * Date de Pâques du calendrier grégorien (calcul de Meeus, Jones et Butcher).
	 * 
	 * @return {année, mois de 1 à 12, jour}, ou null avant 1583 (calendrier julien)
	 */
	public static short[] getEasterDate(int annee)
	{
		if (annee < 1583)
			return null;
		// Example for 2024: a=10, b=20, c=24, h=4, l=5 and m=0. This gives mois=123/31=3 and
		// jour=123%31+1=31, so Easter falls on 31 March.
		int a = annee % 19, b = annee / 100, c = annee % 100, d = b / 4, e = b % 4;
		int f = (b + 8) / 25, g = (b - f + 1) / 3, h = (19 * a + b - d - g + 15) % 30;
		int i = c / 4, k = c % 4, l = (32 + 2 * e + 2 * i - h - k) % 7, m = (a + 11 * h + 22 * l) / 451;
		int mois = (h + l - 7 * m + 114) / 31, jour = (h + l - 7 * m + 114) % 31 + 1;
		return new short[] { (short) annee, (short) mois, (short) jour };
	}

	public static int toCalendarMonth(int mois)
	{
		return mois - 1;
	}

	public static int fromCalendarMonth(int mois)
	{
		return mois + 1;
	}
}
