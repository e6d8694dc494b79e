/*
 * Keeps a case-insensitive map from resource names to Android resource ids, and copies a named raw
 * resource into a file. A name must be registered with putResourceId before exportRawResource can
 * find it; getResourceId returns -1 for unknown names. The export reads the current activity's
 * resources in 4096-byte chunks and reports failures as ResourceException with WDMSG texts.
 */
package fr.pcsoft.wdjava.framework.ressource;

import android.content.res.Resources;

import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ResourceException;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceFileExporter
{
	/**
	 * Keys are stored lower-cased, so lookups must lower-case the name as well.
	 */
	private static final java.util.HashMap	resourceIds;

	/**
	 * When true, each putResourceId call increments WDObjet.trackingCount; the flag also drives
	 * the copy loop condition in exportRawResource.
	 */
	public static boolean					tracking;
	static
	{
		tracking = false;
		resourceIds = new java.util.HashMap();
	}

	/**
	 * Retourne l'identifiant de ressource associé au nom, ou -1 s'il est inconnu.
	 */
	public final static int getResourceId(String p_identifiant)
	{
		int id = -1;

		if (resourceIds != null)
		{
			Integer id1;
			// A null name throws NullPointerException here.
			id1 = (Integer) resourceIds.get(p_identifiant.toLowerCase());
			if (id1 != null)
			{
				id = id1.intValue();
			}
		}
		return id;
	}

	/**
	 * Associe un nom (sans tenir compte de la casse) à un identifiant de ressource.
	 */
	public final static void putResourceId(String p_identifiant, int p_idRessource)
	{
		boolean param;
		param = tracking;
		// Registering the same name again, in any letter case, replaces the earlier id.
		resourceIds.put(p_identifiant.toLowerCase(), new Integer(p_idRessource));
		if (param)
		{
			WDObjet.trackingCount++;
		}
	}

	/**
	 * Copie la ressource brute dans un fichier (le nom de la ressource si aucun fichier n'est indiqué).
	 *
	 * @param resourceName
	 * @param cibleFichier
	 * @throws ResourceException
	 */
	public final static void exportRawResource(String resourceName, String cibleFichier) throws ResourceException
	{
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;

		try
		{
			// An unknown name yields -1, which openRawResource rejects with
			// Resources.NotFoundException, caught below.
			int idRessource = getResourceId(resourceName);
			if (cibleFichier.equals(""))
			{
				cibleFichier = resourceName;
			}
			java.io.File cible = FileUtils.toFile(cibleFichier);
			java.io.File dossier = cible.getParentFile();
			// Parent folders are created first so that createNewFile and FileOutputStream find the
			// path; a bare file name has no parent.
			if (dossier != null && !dossier.exists())
			{
				dossier.mkdirs();
			}
			cible.createNewFile();
			inStream = new BufferedInputStream(ActivityHolder.getCurrentActivity().getResources().openRawResource(idRessource));
			outStream = new BufferedOutputStream(new FileOutputStream(cible));
			int length = 0;
			byte[] data = new byte[4096];

			do
			{
				// read returns -1 at end of stream, which ends the copy; a 5000-byte resource is
				// written as 4096 and then 904 bytes.
				length = inStream.read(data);
				if (length > 0)
				{
					outStream.write(data, 0, length);
				}
				else
				{
					break;
				}
			}
			while (!tracking);
			outStream.flush();
		}
		catch (Resources.NotFoundException nfe)
		{
			throw new ResourceException(WDMSG.getMessageWithArg(ResourceFileExporter.messageKeys[0], resourceName), WDMSG.getFormattedMessage(ResourceFileExporter.messageKeys[1]));
		}
		catch (IOException e)
		{
			throw new ResourceException(WDMSG.getMessageWithArg(ResourceFileExporter.messageKeys[0], resourceName), e.getMessage());
		}
		finally
		{
			// Close failures are swallowed so they cannot replace an exception already thrown by
			// the try block.
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (IOException e)
				{}
			}
			if (inStream != null)
			{
				try
				{
					inStream.close();
				}
				catch (IOException e)
				{}
			}
		}
	}

	// Décode une chaîne masquée par un XOR à clé tournante.
	private static String decode(char[] encodedChars) {
		// The key cycles with i % 5, so characters 0 and 5 are XORed with the same key.
		for (int i = 0, len = encodedChars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 81;
					break;
			}
			encodedChars[i] = (char) (encodedChars[i] ^ key);
		}

		return new String(encodedChars).intern();
	}

	private static char[] toCharArray(String s) {
		char[] chars = s.toCharArray();
		// A one-character input gets an extra XOR with 81 before decode applies its own key.
		if (chars.length == 1)
			chars[0] ^= 81;
		return chars;
	}
	
	private static String[] messageKeys = {
			decode(toCharArray("")),
			decode(toCharArray("")),
	};
}
