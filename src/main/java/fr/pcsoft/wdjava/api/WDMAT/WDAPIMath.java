/*
 * Provides static math, bitwise and named-matrix functions that wrap plain Java arithmetic in
 * runtime value types (WDObjet, WDReel, WDEntier, WDBooleen, WDChaine). The trigonometric
 * functions take and return degrees and convert through StrictMath. Matrix functions identify each
 * matrix by name and hand all work to GestionnaireMatrice. Most of them, like the rounding
 * functions, open a context with GestionnaireContexte.debutExecFoncWL and close it in a finally
 * block, and several turn a MatriceException into a non-fatal error and a false result. coTang and
 * racine share the static errorFlag and WDObjet.compteurControle to decide how to carry on after
 * raising an error.
 */
package fr.pcsoft.wdjava.api.WDMAT;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDMonetaire;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDReel;
import fr.pcsoft.wdjava.framework.calcul.Arrondi;
import fr.pcsoft.wdjava.framework.calcul.GestionnaireMatrice;
import fr.pcsoft.wdjava.framework.calcul.MatriceException;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.math.BigDecimal;

public class WDAPIMath
{
	/**
	 * Shared mutable flag that coTang and racine read on entry and coTang may overwrite, so its
	 * value depends on the order in which those two are called.
	 */
	public static boolean errorFlag;
	
	/**
	 * Built once at class initialization by passing each literal through decodeChars and then
	 * decodeString. Entries are looked up by index as context function names, as message keys and
	 * as the default separator, so reordering the array changes every caller.
	 */
	private static String[] stringTable = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
	
	/**
	 * Unwraps the value first so a wrapper is treated as the number it holds. Decimal input stays
	 * real and other input goes through int, so -2.5 gives real 2.5 and -3 gives integer 3.
	 * Non-numeric input raises an error and then yields integer 0.
	 */
	public static WDObjet abs(WDObjet p_objet)
	{
		WDObjet l_retour = null;
		p_objet = p_objet.getValeur();
		
		if(p_objet.isNumerique())
		{
			if (p_objet.isDecimal())
			{
				l_retour = new WDReel(Math.abs(p_objet.getDouble()));
			}
			else
			{	
				l_retour = new WDEntier(Math.abs(p_objet.getInt()));
			}
		}
		else
		{
			GestionnaireErreur.leverErreur(WDMSG.getMessageWith2Args(stringTable[4], "", WDMSG.getMessage(stringTable[10])));
			l_retour = new WDEntier(0);
		}
		return l_retour;
	}

	/**
	 * The result is in degrees: acos(0.5) is pi/3 radians, which converts to 60. Inputs outside
	 * [-1, 1] give NaN from StrictMath.acos.
	 */
	public static WDReel arcCosinus(double p_flValeur)
	{
		return new WDReel(StrictMath.toDegrees(StrictMath.acos(p_flValeur)));
	}

	/**
	 * Uses the same degree conversion, so arcSinus(1) gives 90. Inputs outside [-1, 1] give NaN.
	 */
	public static WDReel arcSinus(double p_flValeur)
	{
		return new WDReel(StrictMath.toDegrees(StrictMath.asin(p_flValeur)));
	}

	/**
	 * atan accepts any real, so the result lies between -90 and 90 degrees, e.g. arcTang(1) gives
	 * 45.
	 */
	public static WDReel arcTang(double p_flValeur)
	{
		return new WDReel(StrictMath.toDegrees(StrictMath.atan(p_flValeur)));
	}

	/**
	 * Rounds to zero decimals through the two-argument overload, which handles the context.
	 */
	public static WDObjet arrondi(WDObjet p_objet)
	{
		return arrondi(p_objet,0);
	}

	public static WDObjet arrondi(WDObjet p_objet, int p_dec)
	{
		WDObjet result = null;
		// The context is opened before rounding and closed in finally, so an exception from
		// Arrondi.arrondir still ends it.
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[7], false);
		try
		{
			result = (WDObjet)Arrondi.arrondir(p_objet, p_dec, 4);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
		return result;
	}
	
	public static WDObjet arrondiInferieur(WDObjet p_objet)
	{
		return arrondiInferieur(p_objet,0);
	}

	public static WDObjet arrondiInferieur(WDObjet p_objet, int p_dec)
	{
		WDObjet result = null;
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[20], false);
		try
		{
			// Matches arrondi except for the stringTable name and the mode value passed to
			// Arrondi.arrondir.
			result = (WDObjet)Arrondi.arrondir(p_objet, p_dec, 3);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
		return result;
	}	

	public static WDObjet arrondiSuperieur(WDObjet p_objet)
	{
		return arrondiSuperieur(p_objet,0);
	}
	
	public static WDObjet arrondiSuperieur(WDObjet p_objet,int p_dec)
	{
		WDObjet result = null;
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[9], false);
		try
		{
			result = (WDObjet)Arrondi.arrondir(p_objet,p_dec, 2);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
		return result;
	}

	/**
	 * Cotangent of an angle in degrees, with exact handling of multiples of 90 and a toggle of
	 * errorFlag that depends on WDObjet.compteurControle.
	 */
	public static WDReel coTang(double p_flValeur)
	{
		WDReel result;
		boolean erreur = errorFlag;
		// The cast truncates toward zero: 270 gives i = 3 and 180 gives i = 2. The test below
		// holds only for exact multiples of 90.
		long i = (long)(p_flValeur/90.0d);
		// Multiple of 90 degrees: cotangent is 0 on odd multiples, undefined on even ones
		if( p_flValeur-(90.0d*(i)) == 0.0d )
		{
			// For 270, i = 3 is odd, so 0 is returned directly instead of the tiny nonzero value
			// 1/tan would give in floating point. For 0 or 180, i is even and an error is raised.
			if( i%2 == 0 )
			{
				GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(stringTable[13]), "", WDMSG.getMessage(stringTable[12]));
			}
			else
			{
				return new WDReel(0);
			}
		}
		// The angle is converted to radians inline. This line is reached for every angle that is
		// not an odd multiple of 90.
		result = new WDReel(1/StrictMath.tan(Math.PI*p_flValeur/180.0d));
		// When the counter is nonzero, errorFlag becomes the opposite of the value it had on
		// entry.
		if( WDObjet.compteurControle != 0 )
		{
			errorFlag = !erreur;
		}
		return result;
	}

	/**
	 * Packs two 16-bit halves into one int, with p_iValeur as the high half and p_PoidsFaible as
	 * the low half. Both are masked so sign bits cannot spill over: (1, 2) gives 0x00010002 =
	 * 65538, and (0, -1) gives 0x0000FFFF = 65535.
	 */
	public static WDEntier construitEntier(int p_iValeur, int p_PoidsFaible)
	{
		return new WDEntier((0xFFFF & p_PoidsFaible) | ((0xFFFF &p_iValeur) << 16));
	}

	/**
	 * Takes degrees, so cosinus(60) converts to pi/3 radians and gives about 0.5.
	 */
	public static WDReel cosinus(double p_flValeur)
	{
		return new WDReel(StrictMath.cos(StrictMath.toRadians(p_flValeur)));
	}

	public static WDEntier etBinaire(int p_iValeur1, int p_iValeur2)
	{
		return new WDEntier(p_iValeur1 & p_iValeur2);
	}

	public static WDReel exp(double p_flValeur)
	{
		return new WDReel(StrictMath.exp(p_flValeur));
	}

	/**
	 * As StrictMath.log defines, 0 gives negative infinity and negative input gives NaN.
	 */
	public static WDReel ln(double p_flValeur)
	{
		return new WDReel(StrictMath.log(p_flValeur));
	}

	/**
	 * Base-10 logarithm by change of base, so log(1000) is ln 1000 / ln 10, about 3. The same zero
	 * and negative cases as ln apply.
	 */
	public static WDReel log(double p_flValeur)
	{
		return new WDReel(StrictMath.log(p_flValeur)/StrictMath.log(10.0d));
	}

	/**
	 * A MatriceException from GestionnaireMatrice is reported as a non-fatal error against this
	 * context, and the method then falls through to return false. The finally block closes the
	 * context on every path, including the early return.
	 */
	public static WDBooleen matAdditionne(String p_sNomMat1, String p_sNomMat2, String p_sNomMatRes)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[3]);
		try
		{
			return new WDBooleen(GestionnaireMatrice.additionner(p_sNomMat1,p_sNomMat2,p_sNomMatRes));
		}
		catch (MatriceException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(),e.getCodeErreur());
		}
		finally
		{
			contexte.finExecFoncWL();			
		}			
		return new WDBooleen(false);		
	}

	/**
	 * No MatriceException is caught here, so any exception from copier reaches the caller after
	 * finally has closed the context.
	 */
	public static WDBooleen matCopie(String p_sNomMat1, String p_sNomMat2)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[17]);
		try
		{
			return new WDBooleen(GestionnaireMatrice.copier(p_sNomMat1, p_sNomMat2));
		}
		finally
		{
			contexte.finExecFoncWL();			
		}
	}

	public static WDBooleen matCree(String p_sNomMat)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[2]);
		try
		{
			return new WDBooleen(GestionnaireMatrice.creer(p_sNomMat));
		}
		finally
		{
			contexte.finExecFoncWL();			
		}
	}

	/**
	 * Wraps the determinant from GestionnaireMatrice as a real. Exceptions propagate once the
	 * context is closed.
	 */
	public static WDReel matDeterminant(String p_sNomMat)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[1]);
		try
		{
			return new WDReel(GestionnaireMatrice.getDeterminant(p_sNomMat));
		}
		finally
		{
			contexte.finExecFoncWL();			
		}			
	}

	/**
	 * The cell write and any index checks are left to GestionnaireMatrice.ecrire. Its
	 * MatriceException becomes a non-fatal error and a false result.
	 */
	public static WDBooleen matEcrit(String p_sNomMat, double p_flVal, int p_iLigne, int p_iCol)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[0]);
		try
		{
			return new WDBooleen(GestionnaireMatrice.ecrire(p_sNomMat, p_flVal, p_iLigne, p_iCol));
		}
		catch (MatriceException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(),e.getCodeErreur());
		}
		finally
		{
			contexte.finExecFoncWL();			
		}	
		return new WDBooleen(false);		
	}

	public static WDEntier matErreur(String p_sNomMat)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[29]);
		try
		{
			return new WDEntier(GestionnaireMatrice.getErreur(p_sNomMat));
		}
		finally
		{
			contexte.finExecFoncWL();			
		}			
	}

	/**
	 * The only function here that calls GestionnaireMatrice directly without opening a context.
	 */
	public static WDBooleen matExiste(String p_sNomMat)
	{
		return new WDBooleen(GestionnaireMatrice.existe(p_sNomMat));
	}

	public static WDBooleen matInverse(String p_sNomMat1, String p_sNomMat2)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[16]);
		try
		{
			return new WDBooleen(GestionnaireMatrice.inverser(p_sNomMat1, p_sNomMat2));
		}
		catch (MatriceException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(),e.getCodeErreur());
		}
		finally
		{
			contexte.finExecFoncWL();			
		}	
		return new WDBooleen(false);		
	}

	public static WDReel matLit(String p_sNomMat, int p_iLigne, int p_iCol)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[27]);
		try
		{
			return new WDReel(GestionnaireMatrice.lire(p_sNomMat, p_iLigne, p_iCol));
		}
		finally
		{
			contexte.finExecFoncWL();			
		}			
	}

	/**
	 * Uses stringTable[8] as the default separator, the same one matLitLigne uses.
	 */
	public static WDChaine matLitColonne(String p_sNomMat, int p_iCol)
	{
		return matLitColonne(p_sNomMat,p_iCol,stringTable[8]);
	}

	/**
	 * Wraps the string that GestionnaireMatrice.lireColonne builds from the column and separator.
	 * Exceptions propagate after the context closes.
	 */
	public static WDChaine matLitColonne(String p_sNomMat, int p_iCol, String p_sSeparateur)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[25]);
		try
		{
			return new WDChaine(GestionnaireMatrice.lireColonne(p_sNomMat, p_iCol, p_sSeparateur));
		}
		finally
		{
			contexte.finExecFoncWL();			
		}						
	}

	public static WDChaine matLitLigne(String p_sNomMat, int p_iLigne)
	{
		return matLitLigne(p_sNomMat,p_iLigne,stringTable[8]);
	}

	public static WDChaine matLitLigne(String p_sNomMat, int p_iLigne, String p_sSeparateur)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[26]);
		try
		{
			return new WDChaine(GestionnaireMatrice.lireLigne(p_sNomMat, p_iLigne, p_sSeparateur));
		}
		finally
		{
			contexte.finExecFoncWL();			
		}			
	}

	public static WDBooleen matMultiplie(String p_sNomMat1, String p_sNomMat2, String p_sNomMatRes)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[14]);
		try
		{
			return new WDBooleen(GestionnaireMatrice.multiplier(p_sNomMat1, p_sNomMat2, p_sNomMatRes));
		}
		catch (MatriceException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(),e.getCodeErreur());
		}
		finally
		{
			contexte.finExecFoncWL();			
		}	
		return new WDBooleen(false);		
	}

	public static WDEntier matNbColonne(String p_sNomMat)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[6]);
		try
		{
			return new WDEntier(GestionnaireMatrice.getNbColonne(p_sNomMat));
		}
		finally
		{
			contexte.finExecFoncWL();			
		}	
	}

	public static WDEntier matNbLigne(String p_sNomMat)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[24]);
		try
		{
			return new WDEntier(GestionnaireMatrice.getNbLigne(p_sNomMat));
		}
		finally
		{
			contexte.finExecFoncWL();			
		}			
	}

	/**
	 * Returns nothing, so the caller gets no result from additionnerReel. Exceptions still
	 * propagate after the context closes.
	 */
	public static void matReelAdditionne(String p_sNomMat, double p_flVal)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[11]);
		try
		{
			GestionnaireMatrice.additionnerReel(p_sNomMat,p_flVal);
		}
		finally
		{
			contexte.finExecFoncWL();			
		}				
	}

	public static void matReelMultiplie(String p_sNomMat, double p_flVal)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[28]);
		try
		{
			GestionnaireMatrice.multiplierReel(p_sNomMat,p_flVal);
		}
		finally
		{
			contexte.finExecFoncWL();			
		}					
	}

	/**
	 * Forwards unchanged to matRemplit, so both spellings share one context name and one error
	 * handling path.
	 */
	public static WDBooleen matRemplie(String p_sNomMat, double p_flValeur, int p_iNbLigne, int p_iNbColonne)
	{
		return matRemplit(p_sNomMat,p_flValeur,p_iNbLigne,p_iNbColonne);
	}

	public static WDBooleen matRemplit(String p_sNomMat, double p_flVal, int p_iLignes, int p_iCols)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[18]);
		try
		{
			return new WDBooleen(GestionnaireMatrice.remplir(p_sNomMat, p_flVal, p_iLignes, p_iCols));
		}
		catch (MatriceException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(),e.getCodeErreur());
		}
		finally
		{
			contexte.finExecFoncWL();			
		}			
		return new WDBooleen(false);		
	}

	public static void matSupprime(String p_sNomMat)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[15]);
		try
		{
			GestionnaireMatrice.supprimer(p_sNomMat);
		}
		finally
		{
			contexte.finExecFoncWL();			
		}					
	}

	public static WDBooleen matTranspose(String p_sNomMat1, String p_sNomMat2)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(stringTable[19]);
		try
		{
			return new WDBooleen(GestionnaireMatrice.transposer(p_sNomMat1, p_sNomMat2));
		}
		catch (MatriceException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(),e.getCodeErreur());
		}
		finally
		{
			contexte.finExecFoncWL();			
		}	
		return new WDBooleen(false);
	}

	/**
	 * Bitwise complement in two's complement, so 0 gives -1 and 5 gives -6.
	 */
	public static WDEntier nonBinaire(int p_dValeur)
	{
		return new WDEntier(~p_dValeur);
	}

	public static WDEntier ouBinaire(int p_iValeur1, int p_iValeur2)
	{
		return new WDEntier(p_iValeur1 | p_iValeur2);
	}

	/**
	 * Example: 6 ^ 3 = 5, since 0110 ^ 0011 = 0101.
	 */
	public static WDEntier ouExclusifBinaire(int p_iValeur1, int p_iValeur2)
	{
		return new WDEntier(p_iValeur1 ^ p_iValeur2);
	}

	/**
	 * Non-decimal values give real 0 straight away. Otherwise the fraction is getDouble minus
	 * getInt, made non-negative by Math.abs. Monetary input keeps its type by wrapping that double
	 * in a BigDecimal, which carries the exact binary value of the double.
	 */
	public static WDObjet partieDecimale(WDObjet p_objet)
	{
		WDObjet valeur = p_objet.getValeur();
		if (!valeur.isDecimal()) return new WDReel(0);

		return valeur.isMonetaire() ? new WDMonetaire(new BigDecimal(Math.abs(valeur.getDouble()-valeur.getInt()))) : new WDReel(Math.abs(valeur.getDouble()-valeur.getInt()));
	}

	public static WDEntier partieEntiere(WDObjet p_objet)
	{					
		p_objet = p_objet.getValeur();
		WDEntier result;
		if(p_objet.isNumerique())
		{
			// ROUND_FLOOR rounds toward negative infinity, so 2.7 gives 2 and -2.3 gives -3 rather
			// than -2.
			result = new WDEntier(new BigDecimal(p_objet.getDouble()).setScale(0, BigDecimal.ROUND_FLOOR).intValue());
		}
		else
		{	
			GestionnaireErreur.leverErreur(WDMSG.getMessageWith2Args(stringTable[4], "", WDMSG.getMessage(stringTable[5])));
			result = new WDEntier(0);
		}
		return result;
	}

	/**
	 * Sign-extends the low 16 bits. 0x0001FFFF shifted left 16 is 0xFFFF0000, and the arithmetic
	 * shift back gives 0xFFFFFFFF = -1, while 0x00010005 gives 5.
	 */
	public static WDEntier poidsFaible(int p_iValeur)
	{
		return new WDEntier((p_iValeur << 16) >> 16); // To restore sign of number
	}

	/**
	 * The arithmetic shift keeps the high half signed, so 0xFFFE0000 gives -2 and 0x00030000 gives
	 * 3.
	 */
	public static WDEntier poidsFort(int p_iValeur)
	{
		return new WDEntier(p_iValeur >> 16); // To restore sign of number
	}

	/**
	 * Math.pow rules apply, so a negative base with a non-integer power, such as (-8, 0.5), gives
	 * NaN.
	 */
	public static WDReel puissance(double p_flValeur, double p_flPuissance)
	{
		return new WDReel(Math.pow(p_flValeur,p_flPuissance));
	}

	/**
	 * Square root. Negative input gives NaN from Math.sqrt.
	 */
	public static WDReel racine(double p_dbRacineCarre)
	{
		return new WDReel(Math.sqrt(p_dbRacineCarre));
	}
	
	/**
	 * Computes the p_exposant-th root and gives odd roots of negative numbers a sign: racine(-8,
	 * 3) takes 8^(1/3), about 2, and returns about -2. It reads errorFlag on entry and may
	 * increment WDObjet.compteurControle, the counter coTang checks.
	 */
	public static WDReel racine(double p_radicande, double p_exposant)
	{
		boolean erreur = errorFlag;
		if( p_exposant == 0 )
		{
			
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(stringTable[22]), "", WDMSG.getMessage(stringTable[21]));
		}
					
		// Truncating to short lets p_exposant/2 == i/2 detect even integer exponents: for 4, 2.0
		// equals 2; for 3, 1.5 differs from 1; for 2.5, 1.25 differs from 1.
		short i = (short)p_exposant;
		int signe;
		// Even root of a negative number
		if (p_radicande < 0 && p_exposant/2 == i/2)
		{
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(stringTable[23]), "", WDMSG.getMessage(stringTable[21]));
			// If errorFlag was false on entry, the raw Math.pow result is returned, which is NaN
			// because 1/p_exposant is not an integer for an even exponent. Otherwise the control
			// counter is incremented and the signed root below is computed.
			if (!erreur)
			{
				return new WDReel(Math.pow( p_radicande, 1d/p_exposant));
			}
			WDObjet.compteurControle++;
		}
		// Taking the root of the magnitude and reapplying the sign avoids Math.pow's NaN for a
		// negative base. For example, -27 with exponent 3 becomes 27^(1/3), about 3, times -1.
		if( p_radicande < 0 )
		{
			signe = -1;
			p_radicande = -p_radicande;
		}
		else
		{
			signe = 1;
		}
		return new WDReel(Math.pow( p_radicande, 1d/p_exposant)*signe);
	}

	public static WDReel sinus(double p_flValeur)
	{
		return new WDReel(StrictMath.sin(StrictMath.toRadians(p_flValeur)));
	}

	/**
	 * Takes degrees, so tang(45) is about 1. Near odd multiples of 90 the result becomes very
	 * large instead of failing.
	 */
	public static WDReel tang(double p_flValeur)
	{
		return new WDReel(StrictMath.tan(StrictMath.toRadians(p_flValeur)));
	}
	
	
	/**
	 * XORs each char in place with a key chosen by its position modulo 5 (1, 0x75, 0x3A, 0x30,
	 * 0x46 for positions 0 to 4). It then interns the result so equal table entries share one
	 * String instance.
	 */
	private static String decodeString(final char[] data)
	{
		for (int i = 0, len = data.length; len > i; i++)
			data[i] ^= (1 == i % 5) ? 0x75 : (2 == i % 5) ? 0x3A : (3 == i % 5) ? 0x30 : (4 == i % 5) ? 0x46 : 1;
		return (new String(data)).intern();
	}
	
/**
 * Copies the literal into a new char array. Only a one-char input is XORed with 0x46 here; longer
 * inputs go unchanged to decodeString.
 */
private static char[] decodeChars(final String data)
{
	final char[] out = data.toCharArray();
	if (out.length == 1) out[0] ^= 0x46;
	return out;
}
}
