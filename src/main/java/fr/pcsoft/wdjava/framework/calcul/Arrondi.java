/*
 * Rounds any numeric WDObjet through BigDecimal, so monetary values keep their exact decimals and
 * reals round on their shortest decimal text.
 */
package fr.pcsoft.wdjava.framework.calcul;

import fr.pcsoft.wdjava.framework.WDMonetaire;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDReel;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Arrondi d'une valeur numérique à un nombre de décimales (négatif : aux dizaines, centaines...).
 */
public class Arrondi
{
	/**
	 * @param valeur la valeur à arrondir
	 * @param nbDecimales nombre de décimales gardées
	 * @param mode 2 vers le haut, 3 vers le bas, 4 au plus proche (la moitié s'éloigne de zéro)
	 * @return la valeur arrondie : un monétaire pour un monétaire, un réel sinon
	 */
	public static Object arrondir(WDObjet valeur, int nbDecimales, int mode)
	{
		WDObjet v = valeur.getValeur();
		// BigDecimal.valueOf works from the double's text, so 2.345 rounded to 2 decimals with
		// HALF_UP gives 2.35, unaffected by the binary form.
		BigDecimal nombre = v.isMonetaire() ? v.getMonetaire() : BigDecimal.valueOf(v.getDouble());
		// Any mode other than 2 or 3 rounds half away from zero. FLOOR moves toward negative
		// infinity, so -1.25 at 1 decimal gives -1.3.
		RoundingMode arrondi = mode == 2 ? RoundingMode.CEILING : mode == 3 ? RoundingMode.FLOOR : RoundingMode.HALF_UP;
		// A negative scale rounds to the left of the point: 1234.5 at -1 gives 1.23E+3, which
		// becomes 1230.0.
		BigDecimal resultat = nombre.setScale(nbDecimales, arrondi);
		if (v.isMonetaire())
			return new WDMonetaire(resultat);
		return new WDReel(resultat.doubleValue());
	}
}
