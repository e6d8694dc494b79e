/*
 * Starts a phone activity for a number, using one action when a result is wanted and another
 * otherwise. A non-empty number must be all dialable characters and becomes the intent's data Uri,
 * with the scheme prefix added unless it is already there. An empty number throws a DialException
 * when a result is wanted. Otherwise the intent is started with no data.
 */
package fr.pcsoft.wdjava.framework.telephonie;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class PhoneDialer
{
	private static String[]	s	= null;
	static
	{
		s = new String[] {
				decode(toChars("")),
				decode(toChars("")), decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")) };
	}

	public static void dial(String pNum, boolean bWithResult) throws DialException
	{
		boolean lenient = DialException.lenient;
		Intent callIntent = new Intent(bWithResult ? s[4]
				: s[3]);

		if (!pNum.equals(""))
		{

			// On verifie que l'on est bien en présence d'un numero de telephone
			for (int i = 0, n = pNum.length(); i < n; i++)
			{
				// Each character is tested with PhoneNumberUtils.isDialable. The first one that
				// fails throws with the whole number in the message, and no activity is started.
				if (!PhoneNumberUtils.isDialable(pNum.charAt(i)))
				{

					throw new DialException(WDMSG.getMessageWithArg(s[2], pNum));
				}
				else
					if (lenient)
					{
						WDObjet.counter++;
						break;
					}
			}

			// The prefix test lowercases the number, so a number already starting with the prefix
			// in any case is parsed as given. Any other number gets the prefix added in front.
			if (pNum.toLowerCase().startsWith(s[1]))
				callIntent.setData(Uri.parse(pNum));
			else
				callIntent.setData(Uri.parse(s[1] + pNum));

			if (!lenient)
			{
				ActivityHolder.getInstance().startActivity(callIntent);
				return;
			}

		}

		// Reached for an empty number. Only the no-result action can be started without data.
		if (bWithResult)
			/* Le numèro est vide : erreur ! */
			throw new DialException(WDMSG.getFormattedMessage(s[0]));

		/* Le numèro est vide : l'IHM sera diaponible et affichera le clavier */
		ActivityHolder.getInstance().startActivity(callIntent);
	}

	// Decodes a string constant
	private static String decode(char[] chars)
	{
		// Each char is XORed in place with one of five keys chosen by index modulo 5, and the
		// result is interned.
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 40;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 91;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String str)
	{
		// Only a one-character input gets the extra fixed-mask XOR before decode.
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x5b;
		return chars;
	}
}
