/*
 * Exposes Bluetooth functions as static entry points, each of which wraps one BluetoothManager
 * call in a WDContexte execution frame. Every public call opens a frame with
 * GestionnaireContexte.debutExecFoncWL under a name taken from encodedStrings, then delegates, and
 * closes the frame in finally. The frame therefore ends whether the call succeeds, returns a
 * fallback or throws. A WDCommunicationException becomes a non-fatal error report plus a fallback
 * result. Loading the class first checks the project's API level and that a required class is
 * present, and raises an error if either check fails.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.wifi.BluetoothManager;
import fr.pcsoft.wdjava.framework.exception.WDCommunicationException;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDAPIBluetooth
{
	/**
	 * These are the function names handed to debutExecFoncWL, built once at class load. The array
	 * is declared above the static block, so it is filled before that block runs. Index 2 is
	 * shared by both btEtat overloads.
	 */
	private static String[] encodedStrings = { //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
	};
	static
	{
		// The check runs only when a WDProjet instance exists; without one, the class loads with
		// no check at all.
		if (WDProjet.getInstance() != null)
		{
			// Below level 5, the raised error takes the OS version as its message argument, and
			// the class-presence check is skipped.
			if (WDProjet.getInstance().getAPILevel() < 5)
			{
				GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(decodeString(stringToChars("")), WDProjet.getInstance().getVersionOS()));
			}
			else
			{
				try
				{
					// Only loading is tested here. A ClassNotFoundException is turned into a
					// raised error instead of escaping the static block.
					Class.forName(decodeString(stringToChars("")));
				}
				catch (ClassNotFoundException e)
				{
					GestionnaireErreur.leverErreur(WDMSG.getMessage(decodeString(stringToChars(""))));
				}
			}
		}
	}

	public static WDBooleen btAccepteConnexion()
	{
		// The frame is opened before try, so finally always has a frame to close.
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[5], true);
		try
		{
			return new WDBooleen(BluetoothManager.acceptConnection());
		}
		catch (WDCommunicationException e)
		{
			// The error is reported against the open frame, and the caller gets false instead of
			// an exception.
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getDetail());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDEntier btActive()
	{
		// With no argument, true is passed.
		return btActive(true);
	}

	public static WDEntier btActive(boolean value)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[0], true);
		try
		{
			return new WDEntier(BluetoothManager.activate(value));
		}
		catch (WDCommunicationException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getDetail());
			// -1 is the value returned on failure.
			return new WDEntier(-1);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDBooleen btChangeVisibilite(boolean visibility)
	{
		// The default duration is 120.
		return btChangeVisibilite(visibility, 120);
	}

	public static WDBooleen btChangeVisibilite(boolean visibility, int duration)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[6], true);
		try
		{
			return new WDBooleen(BluetoothManager.changeVisibility(visibility, duration));
		}
		catch (WDCommunicationException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getDetail());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDBooleen btEstVisible()
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[3], true);
		try
		{
			return new WDBooleen(BluetoothManager.isVisible());
		}
		catch (WDCommunicationException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getDetail());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDEntier btEtat()
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[2], true);
		try
		{
			return new WDEntier(BluetoothManager.getState());
		}
		catch (WDCommunicationException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getDetail());
			return new WDEntier(-1);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	/**
	 * This overload uses the same function name as btEtat(). It starts watching the state with the
	 * element's string form and returns nothing, so a failure shows only through the reported
	 * error.
	 */
	public static void btEtat(IWDElement element)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[2], true);
		try
		{
			// A null element throws a NullPointerException here, which is not caught; finally
			// still closes the frame.
			BluetoothManager.watchState(element.toString());
		}
		catch (WDCommunicationException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getDetail());
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDChaine btInfoPeripherique(int property, int count)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[1], true);
		try
		{
			// There is no catch here, so any exception from getDeviceInfo reaches the caller after
			// finally has closed the frame.
			return new WDChaine(BluetoothManager.getDeviceInfo(property, count));
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDChaine btListePeripherique()
	{
		// The shorter overloads fill missing trailing arguments from 0, 240, 10, 0, and all of
		// them end in the four-argument form.
		return btListePeripherique(0, 240, 10, 0);
	}

	public static WDChaine btListePeripherique(int serviceId)
	{
		return btListePeripherique(serviceId, 240, 10, 0);
	}

	public static WDChaine btListePeripherique(int serviceId, int version)
	{
		return btListePeripherique(serviceId, version, 10, 0);
	}

	public static WDChaine btListePeripherique(int serviceId, int version, int scanMode)
	{
		return btListePeripherique(serviceId, version, scanMode, 0);
	}

	public static WDChaine btListePeripherique(int serviceId, int version, int scanMode, int onResultCallback)
	{
		WDContexte contexte = GestionnaireContexte.debutExecFoncWL(encodedStrings[4], true);
		try
		{
			// Only a serviceId of 1 maps to true; every other value, 0 included, maps to false.
			return new WDChaine(BluetoothManager.listDevices(serviceId == 1 ? true : false, version, scanMode));
		}
		catch (WDCommunicationException e)
		{
			GestionnaireErreur.signalerErreurNonFatale(contexte, e.getMessage(), e.getDetail());
			// On failure the result is an empty WDChaine.
			return new WDChaine("");
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	/**
	 * XORs each char with a key picked by its position modulo 5, so positions 0, 5 and 10 share
	 * one key, and position 7 uses the key of position 2. The array is changed in place, and the
	 * result is interned, so equal results share a single String instance.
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
				key = 116;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 42;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] stringToChars(String str)
	{
		char[] chars = str.toCharArray();
		// A one-char array gets an extra XOR with the key used at positions 4, 9 and so on.
		// decodeString then applies the position-0 key, so a lone char ends up XORed with both
		// keys.
		if (chars.length == 1)
		{
			chars[0] ^= 7;
		}
		return chars;
	}
}
