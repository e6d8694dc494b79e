/*
 * Exposes sensor functions as static entry points, each of which wraps one SensorManager call in a
 * WDContexte execution frame. Every call opens a frame with GestionnaireContexte.debutExecFoncWL
 * under a name from encodedStrings and closes it in finally. A SensorException is reported as a
 * non-fatal error with its code, and the caller gets a fallback value instead of the exception.
 * The detection functions register the string form of a procedure element with SensorManager and
 * return true once registration succeeds. capteurTermine stops sensor work through
 * SensorManager.stop.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.sensor.SensorException;
import fr.pcsoft.wdjava.framework.sensor.SensorManager;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

public class WDAPICapteur
{
	/**
	 * These are the function names passed to debutExecFoncWL, built once at class load. Each of
	 * indices 0 to 5 is used by exactly one function family.
	 */
	private static String[] encodedStrings = { //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
	};

	public static WDBooleen capteurDetecteChangementAcceleration(IWDElement coreProc)
	{
		// The shorter overloads fill missing trailing arguments from 7, 1, 0.0, and all of them
		// end in the four-argument form.
		return capteurDetecteChangementAcceleration(coreProc, 7, 1, 0.0D);
	}

	public static WDBooleen capteurDetecteChangementAcceleration(IWDElement coreProc, int dimensions)
	{
		return capteurDetecteChangementAcceleration(coreProc, dimensions, 1, 0.0D);
	}

	public static WDBooleen capteurDetecteChangementAcceleration(IWDElement coreProc, int dimensions, int samplePeriod)
	{
		return capteurDetecteChangementAcceleration(coreProc, dimensions, samplePeriod, 0.0D);
	}

	public static WDBooleen capteurDetecteChangementAcceleration(IWDElement coreProc, int dimensions, int samplePeriod, double threshold)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[3], true);
		try
		{
			// A null coreProc throws a NullPointerException here, which is not caught by the
			// SensorException handler; finally still closes the frame.
			SensorManager.detectAccelerationChange(coreProc.toString(), dimensions, samplePeriod, threshold);
			// true means only that registration raised no SensorException; detected changes are
			// reported later through the registered procedure.
			return new WDBooleen(true);
		}
		catch (SensorException e)
		{
			// The SensorException's code, not a detail string, goes into the non-fatal report.
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getCode());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDBooleen capteurDetecteChangementOrientation(IWDElement coreProc)
	{
		// The missing trailing arguments default to 7, 1 and 0, as in the acceleration family, but
		// the last one here is an int coordinate system.
		return capteurDetecteChangementOrientation(coreProc, 7, 1, 0);
	}

	public static WDBooleen capteurDetecteChangementOrientation(IWDElement coreProc, int dimensions)
	{
		return capteurDetecteChangementOrientation(coreProc, dimensions, 1, 0);
	}

	public static WDBooleen capteurDetecteChangementOrientation(IWDElement coreProc, int dimensions, int samplePeriod)
	{
		return capteurDetecteChangementOrientation(coreProc, dimensions, samplePeriod, 0);
	}

	public static WDBooleen capteurDetecteChangementOrientation(IWDElement coreProc, int dimensions, int samplePeriod, int coordinateSystem)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[2], true);
		try
		{
			SensorManager.detectOrientationChange(coreProc.toString(), dimensions, samplePeriod, coordinateSystem);
			return new WDBooleen(true);
		}
		catch (SensorException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getCode());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDBooleen capteurDetecteDebutSecousses(IWDElement coreProc)
	{
		// The defaults are 500, 200, 200. The two-argument overload forwards its int into the slot
		// the one-argument form fills with 500.
		return capteurDetecteDebutSecousses(coreProc, 500, 200, 200);
	}

	public static WDBooleen capteurDetecteDebutSecousses(IWDElement coreProc, int dimensions)
	{
		return capteurDetecteDebutSecousses(coreProc, dimensions, 200, 200);
	}

	public static WDBooleen capteurDetecteDebutSecousses(IWDElement coreProc, int dimensions, int mode)
	{
		return capteurDetecteDebutSecousses(coreProc, dimensions, mode, 200);
	}

	public static WDBooleen capteurDetecteDebutSecousses(IWDElement coreProc, int dimensions, int mode, int samplePeriod)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[5], true);
		try
		{
			// Start and end detection share detectShake, and only this last flag differs: true
			// here, false in capteurDetecteFinSecousses.
			SensorManager.detectShake(coreProc.toString(), dimensions, mode, samplePeriod, true);
			return new WDBooleen(true);
		}
		catch (SensorException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getCode());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDBooleen capteurDetecteFinSecousses(IWDElement coreProc)
	{
		return capteurDetecteFinSecousses(coreProc, 500, 200, 200);
	}

	public static WDBooleen capteurDetecteFinSecousses(IWDElement coreProc, int dimensions)
	{
		return capteurDetecteFinSecousses(coreProc, dimensions, 200, 200);
	}

	public static WDBooleen capteurDetecteFinSecousses(IWDElement coreProc, int dimensions, int mode)
	{
		return capteurDetecteFinSecousses(coreProc, dimensions, mode, 200);
	}

	public static WDBooleen capteurDetecteFinSecousses(IWDElement coreProc, int dimensions, int mode, int samplePeriod)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[1], true);
		try
		{
			// Same call as the start detection but with the flag false, under its own function
			// name at index 1.
			SensorManager.detectShake(coreProc.toString(), dimensions, mode, samplePeriod, false);
			return new WDBooleen(true);
		}
		catch (SensorException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getCode());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDEntier capteurRecupereOrientation(int type)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[0], true);
		try
		{
			// The type is passed through unchanged; its meaning is decided by SensorManager.
			return new WDEntier(SensorManager.getOrientation(type));
		}
		catch (SensorException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getCode());
			// Failure yields 0, not -1, so a caller cannot tell a failure from a real 0 by the
			// return value alone.
			return new WDEntier(0);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static void capteurTermine()
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[4], true);
		try
		{
			// Nothing is returned, so a failure is visible only through the reported error.
			SensorManager.stop();
		}
		catch (SensorException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getCode());
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	/**
	 * XORs each char with a key chosen by its position modulo 5, in place, then interns the
	 * result. The five keys differ from those of the Bluetooth class, so the two helpers are not
	 * interchangeable.
	 */
	private static String decodeString(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int key;
			switch (i % 5)
			{
			case 0:
				key = 96;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 91;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] stringToChars(String str)
	{
		char[] chars = str.toCharArray();
		// A one-char array gets an extra XOR with the key used at positions 4, 9 and so on, before
		// decodeString applies the position-0 key.
		if (chars.length == 1)
		{
			chars[0] ^= 91;
		}
		return chars;
	}
}
