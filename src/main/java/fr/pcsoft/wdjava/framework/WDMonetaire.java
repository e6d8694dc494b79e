/*
 * Holds a currency amount as a BigDecimal, and every constructor and setter except the no-argument
 * constructor and razVariable rounds it half-up to six decimal places. Binary operators first
 * unwrap the operand with getValeur, then branch on its type predicates. They return a new object
 * and leave this one untouched: a WDMonetaire for most operators, a WDEntier for modulo and a
 * WDChaine for concatenation. Only opInc and opDec modify this object in place. Unsupported
 * operand types and date or time conversions are reported through WDAPIJava.throwError, with
 * messages built from the labels table, which is decoded once when the class is initialised.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.conversion.ReelUtils;
import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.math.BigDecimal;

/**
 * Cette classe représente l'objet natif Monétaire.<br>
 * Elle permet de traiter une valeur numérique décimale en monétaire.
 */
public class WDMonetaire extends CompareFlags implements IWDDecimal {
	/*
	 * Labels: Conservez l'ordre !!!
	 */
	private static String[]	labels	= new String[] {
			decodeStrings(toKeyedChars("")),
			decodeStrings(toKeyedChars("")),
			decodeStrings(toKeyedChars("")),
			decodeStrings(toKeyedChars("")),
			decodeStrings(toKeyedChars("")),
			decodeStrings(toKeyedChars("")),
			decodeStrings(toKeyedChars("")),
			decodeStrings(toKeyedChars("")),
			decodeStrings(toKeyedChars("")),
			decodeStrings(toKeyedChars("")),
			decodeStrings(toKeyedChars("")),
			decodeStrings(toKeyedChars(""))	};

	/**
	 * Fonction de décodage d'une chaîne codée (XOR avec une clé cyclique de 5 valeurs).
	 * 
	 * @param strings
	 *           Chaîne codée sous la forme d'un tableau de caractères.
	 * @return Chaîne décodée sous la forme d'un {@link String}.
	 */
	private static String decodeStrings(char[] strings) {
		// Each character of the given array is XORed in place with a key value chosen by its index
		// modulo 5, so the caller's array is overwritten. The resulting string is interned, so
		// equal decoded labels share one instance.
		int nIndex;
		int nMax;
		char b;
		for (nIndex=0, nMax=strings.length; nMax > nIndex; nIndex++) {
			switch (nIndex % 5) {
				case	 0:
					b = 50;
					break;
				case	 1:
					b = 86;
					break;
				case	 2:
					b = 9;
					break;
				case	 3:
					b = 47;
					break;
				default:
					b = 61;
					break;
			}
			strings[nIndex] = ( char ) (strings[nIndex] ^ b);
		}
		return new String(strings).intern();
	}

	/**
	 * Conversion d'une chaîne codée en tableau de caractères.
	 * <p>
	 * Pour une chaîne de moins de deux caractères, le premier caractère est combiné par XOR avec 0x3D.
	 * 
	 * @param messageCrypte
	 *           chaîne codée.
	 * @return tableau de caractères correspondant.
	 */
	private static char[] toKeyedChars(String messageCrypte) {
		// For a one-character input, the character is XORed here with 0x3D and then XORed again by
		// decodeStrings with the key for index 0.
		char[] tabChar;
		tabChar = messageCrypte.toCharArray();
		if (tabChar.length == 1) {
			tabChar[0] = ( char ) (tabChar[0] ^ 0x3D);
		}
		return tabChar;
	}

	/**
	 * Valeur monétaire.
	 */
	private BigDecimal	mValeur;

	/**
	 * Constructeur par défaut.
	 * <p>
	 * Initialise un objet monétaire à 0.
	 */
	public WDMonetaire() {
		super();
		// Unlike the other constructors, this one keeps scale 0, so the value is 0 rather than
		// 0.000000 until an operation rescales it.
		mValeur = new BigDecimal(0);
	}

	/**
	 * Constructeur objet Monétaire depuis une valeur réelle sur 8 octets.
	 * 
	 * @param valeurReelle
	 *           Valeur réelle sur 8 octets.
	 */
	public WDMonetaire(double valeurReelle) {
		super();
		// new BigDecimal(double) captures the exact binary value. For example, 0.1 becomes
		// 0.1000000000000000055511..., and rounding half-up to six places turns it into 0.100000.
		mValeur = new BigDecimal(valeurReelle).setScale(6, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Constructeur objet Monétaire depuis une valeur entière sur 4 octets.
	 * 
	 * @param valeurEntiere
	 *           Valeur entière sur 4 octets à convertir.
	 */
	public WDMonetaire(int valeurEntiere) {
		super();
		// Raising the scale of an integer never rounds, so 5 simply becomes 5.000000.
		mValeur = new BigDecimal(valeurEntiere).setScale(6, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Constructeur objet Monétaire depuis une valeur entière sur 8 octets.
	 * 
	 * @param valeurEntiere
	 *           Valeur entière 8 octets à convertir.
	 */
	public WDMonetaire(long valeurEntiere) {
		super();
		mValeur = new BigDecimal(valeurEntiere).setScale(6, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Constructeur objet Monétaire depuis la valeur monétaire d'un autre objet.
	 * 
	 * @param valeurAInitialiser
	 *           Objet dont la valeur monétaire est affectée à l'objet courant.
	 */
	public WDMonetaire(WDObjet valeurAInitialiser) {
		super();
		setValeur(valeurAInitialiser);
	}

	/**
	 * Constructeur objet Monétaire depuis une chaîne.
	 * <p>
	 * Si la chaîne n'est pas un nombre valide au sens de {@link Double#parseDouble(String)}, elle est convertie via {@link WDChaine#atof()}.
	 * 
	 * @param valeurAConvertir
	 *           la chaîne donnée.
	 */
	public WDMonetaire(String valeurAConvertir) {
		super();
		BigDecimal nombreMonetaire;
		try {
			// The parsed double is discarded; this call only tests the text. When the test
			// succeeds, BigDecimal parses the exact decimal text. Text that parseDouble accepts
			// but BigDecimal rejects, such as "1.5d", throws NumberFormatException inside the same
			// try block, so it also falls back to atof.
			Double.parseDouble(valeurAConvertir);
			nombreMonetaire = new BigDecimal(valeurAConvertir);
		} catch (NumberFormatException e) {
			// The fallback path goes through a double, so the exact decimal digits of the text are
			// not kept.
			nombreMonetaire = new BigDecimal(new WDChaine(valeurAConvertir).atof());
		}
		// For example, "12.3456789" is stored as 12.345679.
		mValeur = nombreMonetaire.setScale(6, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Constructeur objet Monétaire depuis une valeur décimale.
	 * 
	 * @param valeurMonetaire
	 *           Valeur décimale.
	 */
	public WDMonetaire(BigDecimal valeurMonetaire) {
		super();
		// Half-up rounding at six places turns 2.0000005 into 2.000001.
		mValeur = valeurMonetaire.setScale(6, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Constructeur objet Monétaire depuis une valeur booléenne.
	 * 
	 * @param condition
	 *           Valeur booléenne.<br>
	 *           "Vrai" sera converti en valeur "1"<br>
	 *           "Faux" sera converti en valeur "0".<br>
	 */
	public WDMonetaire(boolean condition) {
		super();
		BigDecimal valeur;
		if (condition) {
			valeur = new BigDecimal(1);
			// A true condition yields 1 only while CompareFlags.flag is false. Otherwise control
			// falls through to the zero assignment below.
			if (!CompareFlags.flag) {
				mValeur = valeur.setScale(6, BigDecimal.ROUND_HALF_UP);
				return;
			}
		}
		valeur = new BigDecimal(0);
		mValeur = valeur.setScale(6, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected double compare(WDObjet param) {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getBoolean() {
		// signum ignores scale, so both 0 and 0.000000 give false.
		return mValeur.signum() != 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDate() {
		// Currency cannot be converted to a date. The error message combines labels[5] with this
		// type's name and labels[8], and the null return is what the caller gets if throwError
		// returns normally.
		WDAPIJava.throwError(WDMSG.getMessageWith2Args(labels[5], WDMSG.getAuxMessage(labels[1]), WDMSG.getAuxMessage(labels[8])));
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDateHeure() {
		WDAPIJava.throwError(WDMSG.getMessageWith2Args(labels[5], WDMSG.getAuxMessage(labels[1]), WDMSG.getAuxMessage(labels[9])));
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getDouble() {
		return mValeur.doubleValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getDuree() {
		// Like getLong, this truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
		return mValeur.longValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHeure() {
		WDAPIJava.throwError(WDMSG.getMessageWith2Args(labels[5], WDMSG.getAuxMessage(labels[1]), WDMSG.getAuxMessage(labels[4])));
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getInt() {
		// intValue truncates the fraction and keeps only the low 32 bits when the value is out of
		// int range.
		return mValeur.intValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getLong() {
		return mValeur.longValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BigDecimal getMonetaire() {
		// The internal BigDecimal itself is returned. Because BigDecimal is immutable, a caller
		// cannot change this object through it.
		return mValeur;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNomType() {
		return WDMSG.getAuxMessage( 
				labels[1]
			);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getString() {
		String resultat = mValeur.toString();
		if(resultat.indexOf("")!=-1) {
			while(resultat.endsWith("")) {
				resultat = resultat.substring(0, resultat.length()-1);
				if (CompareFlags.flag) {
					break;
				}
			}
			if(resultat.endsWith("")) {
				resultat = resultat.substring(0, resultat.length()-1);
			}
		}
		return resultat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTypeVar() {
		return 10;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTypeXMLPourSerialisation() {
		return labels[10];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDecimal() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isMonetaire() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNotNull() {
		// Here, null means numerically equal to zero, and the check relies on the comparison
		// operators.
		return opDiff(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNull() {
		return opEgal(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNumerique() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CompareFlags opDec() {

		mValeur = mValeur.subtract(new BigDecimal(""));
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean opDiff(WDObjet operande) {
		boolean resultat;
		// getValeur unwraps holders such as WDObjetDynamique, whose getValeur returns the held
		// object or raises an error when it holds nothing.
		WDObjet valeurAComparer = operande.getValeur();
		if (valeurAComparer.isChaine()) {
			// String operands are compared as text against this value's getString form, so the
			// ordering is lexicographic, not numeric.
			resultat = getString().compareTo(valeurAComparer.getString()) != 0;
		} else {
			if (valeurAComparer.isEntier() || valeurAComparer.isBooleen()) {
				// Integers and booleans are parsed from their text form and compared exactly.
				// compareTo ignores scale, so 5.000000 and 5 compare equal.
				resultat = mValeur.compareTo(new BigDecimal(valeurAComparer.getString())) != 0;
			} else {
				if (valeurAComparer.isReel()) {
					// Reals are compared approximately on double values rather than exactly.
					resultat = !ReelUtils.approxEqual(getDouble(), valeurAComparer.getDouble());
				} else if (valeurAComparer.isMonetaire()) {
					resultat = mValeur.compareTo(valeurAComparer.getMonetaire()) != 0;
				} else {
					// Any other operand type raises an error naming both types, and the method
					// then returns false.
					WDAPIJava.throwError(WDMSG.getMessageWith3Args(labels[0], labels[3]
							, WDMSG.getAuxMessage(labels[1]), valeurAComparer.getNomType()));
					resultat = false;
				}
			}
		}
		return resultat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CompareFlags opDiv(WDObjet operande) {
		CompareFlags resultatOperation;
		WDObjet valeurAComparer = operande.getValeur();
		if (valeurAComparer.isEntier() || valeurAComparer.isBooleen() || valeurAComparer.isReel()) {
			// The zero check uses the double value of the divisor and reports the error held in
			// labels[6].
			if (valeurAComparer.getDouble() == 0) {
				WDAPIJava.throwError(WDMSG.getFormattedMessage(labels[6]));
				resultatOperation = null;
			} else {
				// The 4 passed to divide is BigDecimal.ROUND_HALF_UP, and the quotient keeps this
				// value's scale. For example, 10.000000 / 3 gives 3.333333.
				resultatOperation = new WDMonetaire(mValeur.divide(new BigDecimal(valeurAComparer.getValeur().getString()), 4));
			}
		} else if (valeurAComparer.isMonetaire()) {
			if (valeurAComparer.getDouble() == 0) {
				WDAPIJava.throwError(WDMSG.getFormattedMessage(labels[6]));
				resultatOperation = null;
			} else {
				// A currency divisor such as 0.000001 has a nonzero double value, so it passes the
				// zero check.
				resultatOperation = new WDMonetaire(mValeur.divide(valeurAComparer.getMonetaire(), 4));
			}
		} else {
			WDAPIJava.throwError(WDMSG.getMessageWith3Args(labels[0], "", WDMSG.getAuxMessage(labels[1])
					, valeurAComparer.getNomType()));
			resultatOperation = null;
		}
		return resultatOperation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean opEgal(WDObjet operande) {
		boolean resultat;
		WDObjet valeurAComparer = operande.getValeur();
		if (valeurAComparer.isChaine()) {
			resultat = getString().compareTo(valeurAComparer.getString()) == 0;
		} else {
			if (valeurAComparer.isEntier() || valeurAComparer.isBooleen()) {
				// Each branch mirrors opDiff with the opposite outcome, so the two methods must be
				// kept in step.
				resultat = mValeur.compareTo(new BigDecimal(valeurAComparer.getString())) == 0;
			} else {
				if (valeurAComparer.isReel()) {
					resultat = ReelUtils.approxEqual(getDouble(), valeurAComparer.getDouble());
				} else if (valeurAComparer.isMonetaire()) {
					resultat = mValeur.compareTo(valeurAComparer.getMonetaire()) == 0;
				} else {
					WDAPIJava.throwError(WDMSG.getMessageWith3Args(labels[0], ""
							, WDMSG.getAuxMessage(labels[1]), valeurAComparer.getNomType()));
					resultat = false;
				}
			}
		}
		return resultat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CompareFlags opInc() {
		mValeur = mValeur.add(new BigDecimal(""));
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean opInf(WDObjet operande) {
		boolean resultat;
		WDObjet valeurAComparer = operande.getValeur();
		if (valeurAComparer.isChaine()) {
			resultat = getString().compareTo(valeurAComparer.getString()) < 0;
		} else {
			// Unlike the equality tests, reals are ordered exactly here, by parsing their text
			// form into a BigDecimal.
			if (valeurAComparer.isEntier() || valeurAComparer.isBooleen() || valeurAComparer.isReel()) {
				resultat = mValeur.compareTo(new BigDecimal(valeurAComparer.getString())) < 0;
			} else {
				if (valeurAComparer.isMonetaire()) {
					resultat = mValeur.compareTo(valeurAComparer.getMonetaire()) < 0;
				} else {
					WDAPIJava.throwError(WDMSG.getMessageWith3Args(labels[0], ""
							, WDMSG.getAuxMessage(labels[1]), valeurAComparer.getNomType()));
					resultat = false;
				}
			}
		}
		return resultat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean opInfEgal(WDObjet operande) {
		boolean resultat;
		WDObjet valeurAComparer = operande.getValeur();
		if (valeurAComparer.isChaine()) {
			resultat = getString().compareTo(valeurAComparer.getString()) <= 0;
		} else {
			if (valeurAComparer.isEntier() || valeurAComparer.isBooleen() || valeurAComparer.isReel()) {
				resultat = mValeur.compareTo(new BigDecimal(valeurAComparer.getString())) <= 0;
			} else {
				if (valeurAComparer.isMonetaire()) {
					resultat = mValeur.compareTo(valeurAComparer.getMonetaire()) <= 0;
				} else {
					WDAPIJava.throwError(WDMSG.getMessageWith3Args(labels[0], labels[2]
							, WDMSG.getAuxMessage(labels[1]), valeurAComparer.getNomType()));
					resultat = false;
				}
			}
		}
		return resultat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CompareFlags opMod(WDObjet operande) {
		CompareFlags resultatOperation;
		WDObjet valeurAComparer = operande.getValeur();
		if (valeurAComparer.isEntier() || valeurAComparer.isReel() || valeurAComparer.isMonetaire()) {
			// Modulo works on truncated ints, so a divisor of 0.5 counts as zero and raises the
			// error. Booleans are rejected here, unlike in the other operators.
			if (valeurAComparer.getInt() == 0) {
				WDAPIJava.throwError(WDMSG.getFormattedMessage(labels[6]));
				resultatOperation = null;
			} else {
				// For example, 7.9 mod 2.5 becomes 7 % 2 = 1, returned as an integer. The sign of
				// the result follows the dividend, so -7 % 2 gives -1.
				resultatOperation = new WDEntier(getInt() % valeurAComparer.getInt());
			}
		} else {
			WDAPIJava.throwError(WDMSG.getMessageWith3Args(labels[0], labels[7]
					, WDMSG.getAuxMessage(labels[1]), valeurAComparer.getNomType()));
			resultatOperation = null;
		}
		return resultatOperation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CompareFlags opMoins(WDObjet operande) {
		CompareFlags resultatOperation;
		WDObjet valeurAComparer = operande.getValeur();
		if (valeurAComparer.isEntier() || valeurAComparer.isBooleen() || valeurAComparer.isReel()) {
			// The result is a new object rescaled to six places, and the receiver keeps its value.
			resultatOperation = new WDMonetaire(mValeur.subtract(new BigDecimal(valeurAComparer.getValeur().getString())));
		} else if (valeurAComparer.isMonetaire()) {
			resultatOperation = new WDMonetaire(mValeur.subtract(valeurAComparer.getMonetaire()));
		} else {
			WDAPIJava.throwError(WDMSG.getMessageWith3Args(labels[0], "", WDMSG.getAuxMessage(labels[1])
					, valeurAComparer.getNomType()));
			resultatOperation = null;
		}
		return resultatOperation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CompareFlags opMoinsUnaire() {

		// Negation returns a new object, and the receiver keeps its value.
		return new WDMonetaire(mValeur.negate());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CompareFlags opMult(WDObjet operande) {
		CompareFlags resultatOperation;
		WDObjet valeurAComparer = operande.getValeur();
		if (valeurAComparer.isEntier() || valeurAComparer.isBooleen() || valeurAComparer.isReel()) {
			// Multiplying two scale-6 values gives scale 12, which the constructor rounds back to
			// six places. For example, 1.5 * 1.5 = 2.25 becomes 2.250000.
			resultatOperation = new WDMonetaire(mValeur.multiply(new BigDecimal(valeurAComparer.getValeur().getString())));
		} else if (valeurAComparer.isMonetaire()) {
			resultatOperation = new WDMonetaire(mValeur.multiply(valeurAComparer.getMonetaire()));
		} else {
			WDAPIJava.throwError(WDMSG.getMessageWith3Args(labels[0], ""
					, WDMSG.getAuxMessage(labels[1]), valeurAComparer.getNomType()));
			resultatOperation = null;
		}
		return resultatOperation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CompareFlags opPlus(WDObjet operande) {
		CompareFlags resultatOperation;
		WDObjet valeurAComparer = operande.getValeur();
		// Strings, dates and times are concatenated as text after this value's getString form
		// instead of being added.
		if (valeurAComparer.isChaine() || valeurAComparer.isDate() || valeurAComparer.isHeure() || valeurAComparer.isHeure()) {
			resultatOperation = new WDChaine(getString() + valeurAComparer.getString());
		} else if (valeurAComparer.isMonetaire()) {
			resultatOperation = new WDMonetaire(mValeur.add(valeurAComparer.getMonetaire()));
		} else {
			// Every other type, including booleans and reals, takes this branch without a type
			// check, so the operand's text must be a valid BigDecimal literal.
			resultatOperation = new WDMonetaire(mValeur.add(new BigDecimal(valeurAComparer.getValeur().getString())));
		}
		return resultatOperation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean opSup(WDObjet operande) {
		boolean resultat;
		WDObjet valeurAComparer = operande.getValeur();
		if (valeurAComparer.isChaine()) {
			resultat = getString().compareTo(valeurAComparer.getString()) > 0;
		} else {
			if (valeurAComparer.isEntier() || valeurAComparer.isBooleen() || valeurAComparer.isReel()) {
				resultat = mValeur.compareTo(new BigDecimal(valeurAComparer.getString())) > 0;
			} else {
				if (valeurAComparer.isMonetaire()) {
					resultat = mValeur.compareTo(valeurAComparer.getMonetaire()) > 0;
				} else {
					WDAPIJava.throwError(WDMSG.getMessageWith3Args(labels[0], ""
							, WDMSG.getAuxMessage(labels[1]), valeurAComparer.getNomType()));
					resultat = false;
				}
			}
		}
		return resultat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean opSupEgal(WDObjet operande) {
		boolean resultat;
		WDObjet valeurAComparer = operande.getValeur();
		if (valeurAComparer.isChaine()) {
			resultat = getString().compareTo(valeurAComparer.getString()) >= 0;
		} else {
			if (valeurAComparer.isEntier() || valeurAComparer.isBooleen() || valeurAComparer.isReel()) {
				resultat = mValeur.compareTo(new BigDecimal(valeurAComparer.getString())) >= 0;
			} else {
				if (valeurAComparer.isMonetaire()) {
					resultat = mValeur.compareTo(valeurAComparer.getMonetaire()) >= 0;
				} else {
					WDAPIJava.throwError(WDMSG.getMessageWith3Args(labels[0], labels[11]
							, WDMSG.getAuxMessage(labels[1]), valeurAComparer.getNomType()));
					resultat = false;
				}
			}
		}
		return resultat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void razVariable() {
		// The value is reset to zero at scale 0, like the no-argument constructor.
		mValeur = new BigDecimal(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release() {

		// After release, the getters and operators dereference null, so the object must receive a
		// new value through setValeur before it is used again.
		mValeur = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(WDObjet valeurAInitialiser) {
		// Any object that supplies getMonetaire can be assigned; its value is rescaled to six
		// places. The WDObjet constructor also relies on this method.
		mValeur = valeurAInitialiser.getMonetaire().setScale(6, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(String donne_string) {
		// This parses text through ValueConverter, which is a different route from the String
		// constructor's parseDouble check with its atof fallback.
		mValeur = ValueConverter.parseBigDecimal(donne_string).setScale(6,BigDecimal.ROUND_HALF_UP);
	}
}
