/*
 * Reads, counts and deletes inbox SMS messages through the current activity's content resolver,
 * and sends SMS through an SmsSendTask, exposing each message's fields through the static WDAPISMS
 * values. Enumeration uses one shared static cursor: moveToFirst opens or refreshes it, moveToNext
 * advances it and closes it at the end, and readRow copies the current row into WDAPISMS. getCount
 * and deleteMessage open and close their own short-lived cursors instead, and deleteMessage
 * refreshes the shared one after a successful delete. send takes the number and text from
 * WDAPISMS, adjusts and validates them, runs the task and maps its integer result to a return or
 * an exception. Every text constant, including the table read by getCountryCode, is produced
 * during class loading by the same prepareChars and decodeChars pair.
 */
package fr.pcsoft.wdjava.framework.sms;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.api.WDCOM.WDAPISMS;
import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDFrameworkException;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.Date;
import java.util.Locale;

/**
 * All members are static, so the enumeration position, the mode switch and the text table are
 * shared by every caller of this class.
 */
public class SmsMessages
{
	/**
	 * Column names passed to getColumnIndex in readRow and deleteMessage; a name the provider does
	 * not expose gives index -1, which each caller turns into an empty string or a -1 fallback
	 * instead of reading the column.
	 */
	private static final String	messageColumn	= decodeChars(prepareChars(""));
	private static final String	dateColumn		= decodeChars(prepareChars(""));
	private static final String	addressColumn	= decodeChars(prepareChars(""));
	private static final String	idColumn		= decodeChars(prepareChars(""));
	/**
	 * Content URI string that queryInbox parses on every call, so the inbox query target is fixed
	 * for the life of the class.
	 */
	private static final String	inboxUri		= decodeChars(prepareChars(""));

	/**
	 * Table of 196 texts (indexes 0 to 195) filled by the static block below; Java runs static
	 * initialisers in textual order, so the array exists before the block writes into it.
	 */
	private static String[]		strings			= new String[196];

	/**
	 * Public mode switch, zero by default; when it is non-zero, readRow logs a second line,
	 * moveToFirst replaces a requeried cursor with a fresh query, and send handles a successful
	 * send differently.
	 */
	public static int	flag			= 0;

	/**
	 * Shared enumeration cursor: null while no enumeration is open, set by moveToFirst, advanced
	 * by moveToNext, released by closeCursor, and requeried by deleteMessage after a successful
	 * delete.
	 */
	private static Cursor	cursor	= null;

	/**
	 * Passed as the last argument of runWithDialog in send; changing it changes how long that call
	 * is allowed to take.
	 */
	private static int			timeout		= 10000;

	// Initialisation des chaines de caractères
	static
	{
		// Indexes are used directly by readRow, deleteMessage, moveToNext, send and
		// getCountryCode, so reordering or removing an assignment silently changes which message,
		// URI or prefix those methods use.
		strings[0] = decodeChars(prepareChars(""));
		strings[1] = decodeChars(prepareChars(""));
		strings[2] = decodeChars(prepareChars(""));
		strings[3] = decodeChars(prepareChars(""));
		strings[4] = decodeChars(prepareChars(""));

		strings[5] = decodeChars(prepareChars(""));
		strings[6] = decodeChars(prepareChars(""));
		strings[7] = decodeChars(prepareChars(""));
		strings[8] = decodeChars(prepareChars(""));
		strings[9] = decodeChars(prepareChars(""));
		strings[10] = decodeChars(prepareChars(""));
		strings[11] = decodeChars(prepareChars(""));
		strings[12] = decodeChars(prepareChars(""));
		strings[13] = decodeChars(prepareChars(""));
		strings[14] = decodeChars(prepareChars(""));
		strings[15] = decodeChars(prepareChars(""));
		
		strings[16] = decodeChars(prepareChars(""));
		strings[17] = decodeChars(prepareChars(""));
		strings[18] = decodeChars(prepareChars(""));
		strings[19] = decodeChars(prepareChars(""));
		strings[20] = decodeChars(prepareChars(""));
		strings[21] = decodeChars(prepareChars(""));
		strings[22] = decodeChars(prepareChars(""));
		strings[23] = decodeChars(prepareChars(""));
		strings[24] = decodeChars(prepareChars(""));
		strings[25] = decodeChars(prepareChars(""));
		strings[26] = decodeChars(prepareChars(""));
		strings[27] = decodeChars(prepareChars(""));
		strings[28] = decodeChars(prepareChars(""));
		strings[29] = decodeChars(prepareChars(""));
		strings[30] = decodeChars(prepareChars(""));
		strings[31] = decodeChars(prepareChars(""));
		strings[32] = decodeChars(prepareChars(""));
		strings[33] = decodeChars(prepareChars(""));
		strings[34] = decodeChars(prepareChars(""));
		strings[35] = decodeChars(prepareChars(""));
		strings[36] = decodeChars(prepareChars(""));
		strings[37] = decodeChars(prepareChars(""));
		strings[38] = decodeChars(prepareChars(""));
		strings[39] = decodeChars(prepareChars(""));
		strings[40] = decodeChars(prepareChars(""));
		strings[41] = decodeChars(prepareChars(""));
		strings[42] = decodeChars(prepareChars(""));
		strings[43] = decodeChars(prepareChars(""));
		strings[44] = decodeChars(prepareChars(""));
		strings[45] = decodeChars(prepareChars(""));
		strings[46] = decodeChars(prepareChars(""));
		strings[47] = decodeChars(prepareChars(""));
		strings[48] = decodeChars(prepareChars(""));
		strings[49] = decodeChars(prepareChars(""));
		strings[50] = decodeChars(prepareChars(""));
		strings[51] = decodeChars(prepareChars(""));
		strings[52] = decodeChars(prepareChars(""));
		strings[53] = decodeChars(prepareChars(""));
		strings[54] = decodeChars(prepareChars(""));
		strings[55] = decodeChars(prepareChars(""));
		strings[56] = decodeChars(prepareChars(""));
		strings[57] = decodeChars(prepareChars(""));
		strings[58] = decodeChars(prepareChars(""));
		strings[59] = decodeChars(prepareChars(""));
		strings[60] = decodeChars(prepareChars(""));

		strings[61] = decodeChars(prepareChars(""));
		strings[62] = decodeChars(prepareChars(""));
		strings[63] = decodeChars(prepareChars(""));
		strings[64] = decodeChars(prepareChars(""));
		strings[65] = decodeChars(prepareChars(""));
		strings[66] = decodeChars(prepareChars(""));
		strings[67] = decodeChars(prepareChars(""));
		strings[68] = decodeChars(prepareChars(""));
		strings[69] = decodeChars(prepareChars(""));
		strings[70] = decodeChars(prepareChars(""));
		strings[71] = decodeChars(prepareChars(""));
		strings[72] = decodeChars(prepareChars(""));
		strings[73] = decodeChars(prepareChars(""));
		strings[74] = decodeChars(prepareChars(""));
		strings[75] = decodeChars(prepareChars(""));
		strings[76] = decodeChars(prepareChars(""));
		strings[77] = decodeChars(prepareChars(""));
		strings[78] = decodeChars(prepareChars(""));
		strings[79] = decodeChars(prepareChars(""));
		strings[80] = decodeChars(prepareChars(""));
		strings[81] = decodeChars(prepareChars(""));
		strings[82] = decodeChars(prepareChars(""));
		strings[83] = decodeChars(prepareChars(""));
		strings[84] = decodeChars(prepareChars(""));
		strings[85] = decodeChars(prepareChars(""));
		strings[86] = decodeChars(prepareChars(""));
		strings[87] = decodeChars(prepareChars(""));
		strings[88] = decodeChars(prepareChars(""));
		strings[89] = decodeChars(prepareChars(""));

		strings[90] = decodeChars(prepareChars(""));
		strings[91] = decodeChars(prepareChars(""));
		strings[92] = decodeChars(prepareChars(""));
		strings[93] = decodeChars(prepareChars(""));
		strings[94] = decodeChars(prepareChars(""));
		strings[95] = decodeChars(prepareChars(""));
		strings[96] = decodeChars(prepareChars(""));
		strings[97] = decodeChars(prepareChars(""));
		strings[98] = decodeChars(prepareChars(""));
		strings[99] = decodeChars(prepareChars(""));
		strings[100] = decodeChars(prepareChars(""));
		strings[101] = decodeChars(prepareChars(""));
		strings[102] = decodeChars(prepareChars(""));
		strings[103] = decodeChars(prepareChars(""));
		strings[104] = decodeChars(prepareChars(""));
		strings[105] = decodeChars(prepareChars(""));
		strings[106] = decodeChars(prepareChars(""));
		strings[107] = decodeChars(prepareChars(""));
		strings[108] = decodeChars(prepareChars(""));
		strings[109] = decodeChars(prepareChars(""));
		strings[110] = decodeChars(prepareChars(""));
		strings[111] = decodeChars(prepareChars(""));
		strings[112] = decodeChars(prepareChars(""));
		strings[113] = decodeChars(prepareChars(""));
		strings[114] = decodeChars(prepareChars(""));
		strings[115] = decodeChars(prepareChars(""));
		strings[116] = decodeChars(prepareChars(""));
		strings[117] = decodeChars(prepareChars(""));
		strings[118] = decodeChars(prepareChars(""));
		strings[119] = decodeChars(prepareChars(""));
		strings[120] = decodeChars(prepareChars(""));

		strings[121] = decodeChars(prepareChars(""));
		strings[122] = decodeChars(prepareChars(""));
		strings[123] = decodeChars(prepareChars(""));
		strings[124] = decodeChars(prepareChars(""));
		strings[125] = decodeChars(prepareChars(""));
		strings[126] = decodeChars(prepareChars(""));
		strings[127] = decodeChars(prepareChars(""));
		strings[128] = decodeChars(prepareChars(""));
		strings[129] = decodeChars(prepareChars(""));
		strings[130] = decodeChars(prepareChars(""));
		strings[131] = decodeChars(prepareChars(""));
		strings[132] = decodeChars(prepareChars(""));
		strings[133] = decodeChars(prepareChars(""));
		strings[134] = decodeChars(prepareChars(""));
		strings[135] = decodeChars(prepareChars(""));
		strings[136] = decodeChars(prepareChars(""));
		strings[137] = decodeChars(prepareChars(""));
		strings[138] = decodeChars(prepareChars(""));
		strings[139] = decodeChars(prepareChars(""));
		strings[140] = decodeChars(prepareChars(""));
		strings[141] = decodeChars(prepareChars(""));
		strings[142] = decodeChars(prepareChars(""));
		strings[143] = decodeChars(prepareChars(""));
		strings[144] = decodeChars(prepareChars(""));
		strings[145] = decodeChars(prepareChars(""));
		strings[146] = decodeChars(prepareChars(""));
		strings[147] = decodeChars(prepareChars(""));
		strings[148] = decodeChars(prepareChars(""));
		strings[149] = decodeChars(prepareChars(""));
		strings[150] = decodeChars(prepareChars(""));
		strings[151] = decodeChars(prepareChars(""));
		strings[152] = decodeChars(prepareChars(""));
		strings[153] = decodeChars(prepareChars(""));
		strings[154] = decodeChars(prepareChars(""));
		strings[155] = decodeChars(prepareChars(""));
		strings[156] = decodeChars(prepareChars(""));
		strings[157] = decodeChars(prepareChars(""));
		strings[158] = decodeChars(prepareChars(""));
		strings[159] = decodeChars(prepareChars(""));
		strings[160] = decodeChars(prepareChars(""));
		strings[161] = decodeChars(prepareChars(""));
		strings[162] = decodeChars(prepareChars(""));
		strings[163] = decodeChars(prepareChars(""));
		strings[164] = decodeChars(prepareChars(""));
		strings[165] = decodeChars(prepareChars(""));
		strings[166] = decodeChars(prepareChars(""));
		strings[167] = decodeChars(prepareChars(""));
		strings[168] = decodeChars(prepareChars(""));
		strings[169] = decodeChars(prepareChars(""));
		strings[170] = decodeChars(prepareChars(""));
		strings[171] = decodeChars(prepareChars(""));
		strings[172] = decodeChars(prepareChars(""));
		strings[173] = decodeChars(prepareChars(""));

		strings[174] = decodeChars(prepareChars(""));
		strings[175] = decodeChars(prepareChars(""));
		strings[176] = decodeChars(prepareChars(""));
		strings[177] = decodeChars(prepareChars(""));
		strings[178] = decodeChars(prepareChars(""));
		strings[179] = decodeChars(prepareChars(""));
		strings[180] = decodeChars(prepareChars(""));
		strings[181] = decodeChars(prepareChars(""));
		strings[182] = decodeChars(prepareChars(""));
		strings[183] = decodeChars(prepareChars(""));
		strings[184] = decodeChars(prepareChars(""));
		strings[185] = decodeChars(prepareChars(""));
		strings[186] = decodeChars(prepareChars(""));
		strings[187] = decodeChars(prepareChars(""));
		strings[188] = decodeChars(prepareChars(""));
		strings[189] = decodeChars(prepareChars(""));
		strings[190] = decodeChars(prepareChars(""));
		strings[191] = decodeChars(prepareChars(""));
		strings[192] = decodeChars(prepareChars(""));
		strings[193] = decodeChars(prepareChars(""));
		strings[194] = decodeChars(prepareChars(""));
		strings[195] = decodeChars(prepareChars(""));

		// Fermeture du curseur à la fermeture du projet
		WDProjet.getInstance().ajouterEcouteurFermeture(new CloseListener());
	}

	/**
	 * Counts the inbox with its own cursor, so it neither moves nor depends on the shared
	 * enumeration cursor; a null query result gives 0.
	 */
	public static final int getCount()
	{
		Cursor curseur = null;
		try
		{
			curseur = queryInbox();
			if (curseur == null)
				return 0;

			return curseur.getCount();
		}
		finally
		{
			// Runs on every exit path, including the early return of 0, and the null check keeps
			// that path from failing when the query returned nothing.
			if (curseur != null)
				curseur.close();
		}
	}

	/**
	 * Copies the cursor's current row into the WDAPISMS values: reception date, text, number,
	 * 1-based index and number type; it never moves the cursor, so callers position it first.
	 */
	private static final void readRow(Cursor _cursor)
	{
		// Any cursor not sitting on a real row is rejected after logging, leaving the WDAPISMS
		// values as they were; for example a cursor on an empty inbox after moveToFirst fails is
		// both before the first row and after the last.
		if (_cursor == null || _cursor.isClosed() || _cursor.isBeforeFirst() || _cursor.isAfterLast())
		{
			Logger.log(strings[0]);
			return;
		}

		// The date column holds a long that is wrapped in java.util.Date, which reads it as
		// milliseconds since the epoch, and then formatted by ValueConverter; a missing column
		// gives an empty date.
		int index = _cursor.getColumnIndex(dateColumn);
		WDAPISMS.DateReception.setValeur(index != -1 ? ValueConverter.formatDateTime(new Date(_cursor.getLong(index))) : "");

		// Message.
		index = _cursor.getColumnIndex(messageColumn);
		// A missing message column leaves the text empty instead of reading column -1.
		WDAPISMS.Message.setValeur(index != -1 ? _cursor.getString(index) : "");

		// Numéro
		index = _cursor.getColumnIndex(addressColumn);
		// The number is kept in s because it is reused below: Indice is the cursor position plus
		// one, so the first row reads as 1, matching the 1-based index deleteMessage expects;
		// TypeNumero is 1 only when s starts with '+', so "+1234" gives 1 while "01234" or an
		// empty number gives 2.
		final String s = index != -1 ? _cursor.getString(index) : "";
		WDAPISMS.Numero.setValeur(s);

		// Numéro d'indice du sms (on commence à 1)
		WDAPISMS.Indice.setValeur(_cursor.getPosition() + 1);

		// Type du numéro
		// 1 : international
		// 2 : local
		WDAPISMS.TypeNumero.setValeur(s.indexOf('+') == 0 ? 1 : 2);

		// With the mode switch set, the same log entry as the guard above is written once more
		// after a successful read.
		if (flag != 0)
			Logger.log(strings[0]);
	}

	/**
	 * Permet de détruire le message passé en paramètre.
	 * 
	 * @param _indexMessage L'indice du message (on commence à 1).
	 * @return Vrai si le message a pu être effacé.
	 * @throws WDFrameworkException
	 */
	public static final boolean deleteMessage(int _indexMessage) throws WDFrameworkException
	{
		boolean resultat = false;
		// This local variable hides the static field of the same name, which is why the refresh
		// further down must qualify it as SmsMessages.cursor.
		Cursor cursor = null;
		try
		{
			// The index is resolved against a fresh query, so it points at the same message as an
			// Indice read earlier only while the inbox has not changed in between.
			cursor = queryInbox();
			if (cursor == null)
				return false;

			// The 1-based index is turned into a 0-based position: index 1 goes to position 0,
			// while index 0 asks for position -1 and an index above the count runs past the end;
			// moveToPosition then returns false and the method throws instead of deleting.
			if (!cursor.moveToPosition(_indexMessage - 1) || cursor.isAfterLast() || cursor.isBeforeFirst())
			{
				throw new WDFrameworkException(WDMSG.getFormattedMessage(strings[3]));
			}

			// Récupération de l'id du message associé à cet indice
			int index = cursor.getColumnIndex(idColumn);
			// Without an id column the id stays -1, which is still appended to the delete URI
			// below.
			int id = index != -1 ? cursor.getInt(index) : -1;
			
			// -1 stands for a missing date column and is still passed as the selection argument,
			// so the delete then depends on what the provider does with that value.
			long temps = -1;
			index = cursor.getColumnIndex(dateColumn);
			if (index != -1)
				temps= cursor.getLong(index);

			// Suppression du sms
			int nombreSupprime = ActivityHolder.getCurrentActivity().getContentResolver()
					.delete(Uri.parse(strings[1] + id), strings[2], new String[] {String.valueOf(temps)});
			
			// The delete URI is strings[1] followed by the row id, with strings[2] as selection
			// and the row's date as the sole argument; any positive count of removed rows counts
			// as success.
			resultat = nombreSupprime > 0 ? true : false;
			// On remet à jour le curseur de parcours
			if (resultat && SmsMessages.cursor != null && !SmsMessages.cursor.isClosed())
			{
				// Refreshing the shared enumeration cursor after a successful delete makes the
				// next moveToNext see the inbox without the removed row, so positions after it
				// move down by one.
				SmsMessages.cursor.requery();
			}
		}
		finally
		{
			// Only the local cursor is closed here; the shared enumeration cursor stays open
			// whether the delete succeeded, failed or threw.
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return resultat;
	}

	/**
	 * Permet d'aller au premier message et de lire ses informations
	 * 
	 * @return Vrai si un message a pu être lu
	 */
	public static final boolean moveToFirst()
	{
		// An existing cursor is refreshed with requery so it sees inbox changes without opening a
		// new query; only when none exists is a new query opened.
		if (cursor != null)
		{
			cursor.requery();
			if(flag != 0)
			{
			cursor = queryInbox();
			}
		}
		else
		{
			cursor = queryInbox();
		}

		// A null query or an empty inbox returns false without reading; an empty but non-null
		// cursor stays open, and the next moveToNext finds no row and closes it.
		if (cursor == null || !cursor.moveToFirst())
			return false;

		readRow(cursor);

		return true;
	}

	/**
	 * Permet d'aller au prochain sms et de lire ses informations.
	 * 
	 * @return Vrai si un sms a pu être lu
	 * @throws WDFrameworkException
	 */
	public static final boolean moveToNext() throws WDFrameworkException
	{
		// moveToFirst must be called first; without a shared cursor, including after an
		// enumeration has run past its last row, this throws rather than starting one.
		if (cursor == null)
		{
			throw new WDFrameworkException(WDMSG.getFormattedMessage(strings[4]));
		}

		// Running past the last row closes and clears the shared cursor, so the enumeration ends
		// cleanly and a further call throws until moveToFirst opens a new one.
		if (cursor.moveToNext())
		{
			readRow(cursor);
		}
		else
		{
			closeCursor();
			return false;
		}

		return true;
	}

	/**
	 * Sends WDAPISMS.Message to WDAPISMS.Numero and returns normally only when the task reports
	 * Activity.RESULT_OK; each validation failure, task exception, missing result or error code is
	 * raised as a WDFrameworkException with its own message.
	 */
	public static final void send() throws WDFrameworkException
	{
		// The mode switch is read once at entry, so the result handling at the end uses the value
		// that was in force when send started.
		final int _flag = flag;
		String numero = WDAPISMS.Numero.getString();
		// An empty number is rejected before any other check, with the strings[11] message.
		if (numero.equals(""))
		{
			throw new WDFrameworkException(WDMSG.getFormattedMessage(strings[11]));
		}

		String message = WDAPISMS.Message.getString();
		// The 160-character limit is checked on the raw text before strings[6] is replaced with a
		// newline, so the replacement can change the length after the check has passed.
		if (message.length() > 160)
		{
			throw new WDFrameworkException(WDMSG.getFormattedMessage(strings[7]));
		}
		message = StringUtils.replace(message, strings[6], "\n");
	
		final WDProjet projet = WDProjet.getInstance();
		// Number rewriting happens only on a device, not in the emulator, and only when TypeNumero
		// equals 1.
		if (!projet.isExecDansEmulateur() && WDAPISMS.TypeNumero.opEgal(1))
		{
			String indicatif = WDAPISMS.PrefixeNational.getString();
			// A leading '0' is replaced by the national prefix when one is set: with prefix P,
			// "0612" becomes P followed by "612"; with an empty prefix, or a number not starting
			// with '0', the number is left as it is.
			if (numero.indexOf('0') == 0 && !indicatif.equals(""))
				numero = indicatif + numero.substring(1);
		
			if (numero.indexOf('+') != 0)
				numero = "" + numero;
		}
	
		// PhoneNumberUtils.isWellFormedSmsAddress is the final gate on the number, rewritten or
		// not, before any send is attempted.
		if (!PhoneNumberUtils.isWellFormedSmsAddress(numero))
		{
			throw new WDFrameworkException(WDMSG.getFormattedMessage(strings[10]));
		}
		
		// SmsSendTask receives the final number and text, and its result is read afterwards
		// through getTag.
		BlockingOperation task = new SmsSendTask(numero, message);
		// On lance la tache et on vérifie qu'il n'y ai pas d'exception
		
		try
		{
			// runWithDialog is given the timeout field as its limit and waits for the task to
			// finish before getTag is read.
			task.runWithDialog(1, "", timeout);
		}
		catch( Exception e)
		{
			// Any exception from the task is wrapped into a framework exception carrying the
			// strings[12] message and the original exception's message.
			throw new WDFrameworkException(WDMSG.getFormattedMessage(strings[12]), e.getMessage());
		}
		
		// A task that finished without setting a tag gives null, which is mapped to the -16 marker
		// so the switch can treat no result apart from the SmsManager codes.
		Integer resultat = (Integer) task.getTag();
		switch (resultat == null ? -16 : resultat.intValue())
		{
			case -16 : // Pas de résultat
				break;
			case Activity.RESULT_OK : // Envoyé
				if (_flag != 0)
				{
					WDObjet.flagCount++;
					break;
				}
				return;
			// The three known SmsManager errors share the strings[14] message and differ only in
			// its argument: strings[9], strings[13] or strings[5]; any other code falls to the
			// general failure message.
			case SmsManager.RESULT_ERROR_NULL_PDU :
				throw new WDFrameworkException(WDMSG.getMessageWithArg(strings[14], strings[9]));
			case SmsManager.RESULT_ERROR_RADIO_OFF :
				throw new WDFrameworkException(WDMSG.getMessageWithArg(strings[14], strings[13]));
			case SmsManager.RESULT_ERROR_NO_SERVICE :
				throw new WDFrameworkException(WDMSG.getMessageWithArg(strings[14], strings[5]));
			default : // Echec général
				throw new WDFrameworkException(WDMSG.getFormattedMessage(strings[12]));
		}

		// Reached when the task gave no result, or after the success branch when the mode switch
		// was set; either way the caller gets the strings[8] message instead of a normal return.
		throw new WDFrameworkException(WDMSG.getFormattedMessage(strings[8]));
	}

	/**
	 * Permet d'obtenir le curseur utilisé pour accéder aux messages de la boîte de réception du téléphone.
	 * <p>
	 * Il ne faut pas oublier de fermer le curseur à la fin de la lecture des messages.
	 * 
	 * @return Le curseur demandé
	 */
	private static final Cursor queryInbox()
	{
		// Null projection, selection and sort order ask the provider for every column of every row
		// in its default order. The result may be null, and the caller owns the cursor and must
		// close it.
		final Uri		uri			= Uri.parse(inboxUri);
		return ActivityHolder.getCurrentActivity().getContentResolver().query(uri, null, null, null, null);

	}
	
	/**
	 * Clearing the field after closing makes a second call do nothing, and makes moveToNext throw
	 * until moveToFirst opens a new cursor.
	 */
	private static final void closeCursor()
	{
		if( cursor != null)
		{
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * Returns the strings table entry for the current country, or an empty string when no country
	 * is known or no entry matches; the two-letter code comes from the default locale in the
	 * emulator and from the SIM on a device.
	 */
	public static final String getCountryCode()
	{
		String code = "";
		final WDProjet projet = WDProjet.getInstance();
		if (projet.isExecDansEmulateur())
		{
			code = Locale.getDefault().getCountry();
		}
		else
		{
			// When no TelephonyManager is returned, code stays empty and the length check below
			// sends the method to its final empty return.
			TelephonyManager mgr = (TelephonyManager) ActivityHolder.getCurrentActivity().getSystemService(strings[174]);
			if (mgr != null)
			{
				// getSimCountryIso can give an empty or null value, for example without a SIM;
				// both fail the length check below.
				code = mgr.getSimCountryIso();
			}
		}

		// Only codes of exactly two characters are looked up; uppercasing lets a lowercase SIM
		// code such as "fr" match the uppercase case labels.
		if (code != null && code.length() == 2)
		{
			code = code.toUpperCase();
			String indicatif = "";
			// The first letter selects an outer case and the second letter an inner case, so "FR"
			// goes through case 'F' and then case 'R' to strings[117]; a letter with no case on
			// either level leaves indicatif empty.
			switch (code.charAt(0))
			{
				case 'A' :
					switch (code.charAt(1))
					{
						// AD - ANDORRA
						case 'D' :
							indicatif = strings[87];
							break;
			
						// AE - UNITED ARAB EMIRATES
						case 'E' :
							indicatif = strings[32];
							break;
			
						// AF - AFGHANISTAN
						case 'F' :
							indicatif = strings[106];
							break;
			
						// AL - ALBANIA
						case 'L' :
							indicatif = strings[61];
							break;
			
						// AM - ARMENIA
						case 'M' :
							indicatif = strings[46];
							break;
			
						// AO - ANGOLA
						case 'O' :
							indicatif = strings[123];
							break;
			
						// AQ - ANTARCTICA
						case 'Q' :
							indicatif = strings[128];
							break;
			
						// AR - ARGENTINA
						case 'R' :
							indicatif = strings[143];
							break;
			
						// AT - AUSTRIA
						case 'T' :
							indicatif = strings[116];
							break;
			
						// AU - AUSTRALIA
						case 'U' :
							indicatif = strings[154];
							break;
			
						// AZ - AZERBAIJAN
						case 'Z' :
							indicatif = strings[162];
							break;
					}
					break;
			
				case 'B' :
					switch (code.charAt(1))
					{
						// BA - BOSNIA AND HERZEGOVINA
						case 'A' :
							indicatif = strings[98];
							break;
			
						// BB - BARBADOS
						case 'B' :
							indicatif = strings[64];
							break;
			
						// BD - BANGLADESH
						case 'D' :
							indicatif = strings[148];
							break;
			
						// BE - BELGIUM
						case 'E' :
							indicatif = strings[73];
							break;
			
						// BF - BURKINA FASO
						case 'F' :
							indicatif = strings[191];
							break;
			
						// BG - BULGARIA
						case 'G' :
							indicatif = strings[79];
							break;
			
						// BH - BAHRAIN
						case 'H' :
							indicatif = strings[75];
							break;
			
						// BI - BURUNDI
						case 'I' :
							indicatif = strings[118];
							break;
			
						// BJ - BENIN
						case 'J' :
							indicatif = strings[155];
							break;
			
						// BM - BERMUDA
						case 'M' :
							indicatif = strings[48];
							break;
			
						// BN - BRUNEI DARUSSALAM
						case 'N' :
							indicatif = strings[49];
							break;
			
						// BO - BOLIVIA
						case 'O' :
							indicatif = strings[138];
							break;
			
						// BR - BRAZIL
						case 'R' :
							indicatif = strings[185];
							break;
			
						// BS - BAHAMAS
						case 'S' :
							indicatif = strings[50];
							break;
			
						// BT - BHUTAN
						case 'T' :
							indicatif = strings[120];
							break;
			
						// BW - BOTSWANA
						case 'W' :
							indicatif = strings[113];
							break;
			
						// BY - BELARUS
						case 'Y' :
							indicatif = strings[62];
							break;
			
						// BZ - BELIZE
						case 'Z' :
							indicatif = strings[24];
							break;
					}
					break;
			
				case 'C' :
					switch (code.charAt(1))
					{
						// CA - CANADA
						case 'A' :
							// Canada is matched but given an explicit empty prefix, just like an
							// unmatched code; Kazakhstan, the Russian Federation and the United
							// States below are handled the same way.
							indicatif = "";
							break;
			
						// CD - CONGO, THE DEMOCRATIC REPUBLIC OF THE
						case 'D' :
							indicatif = strings[55];
							break;
			
						// CF - CENTRAL AFRICAN REPUBLIC
						case 'F' :
							indicatif = strings[166];
							break;
			
						// CG - CONGO
						case 'G' :
							indicatif = strings[39];
							break;
			
						// CH - SWITZERLAND
						case 'H' :
							indicatif = strings[167];
							break;
			
						// CI - COTE D'IVOIRE
						case 'I' :
							indicatif = strings[66];
							break;
			
						// CL - CHILE
						case 'L' :
							indicatif = strings[82];
							break;
			
						// CM - CAMEROON
						case 'M' :
							indicatif = strings[140];
							break;
			
						// CN - CHINA
						case 'N' :
							indicatif = strings[146];
							break;
			
						// CO - COLOMBIA
						case 'O' :
							indicatif = strings[29];
							break;
			
						// CR - COSTA RICA
						case 'R' :
							indicatif = strings[17];
							break;
			
						// CU - CUBA
						case 'U' :
							indicatif = strings[25];
							break;
			
						// CV - CAPE VERDE
						case 'V' :
							indicatif = strings[110];
							break;
			
						// CY - CYPRUS
						case 'Y' :
							indicatif = strings[103];
							break;
			
						// CZ - CZECH REPUBLIC
						case 'Z' :
							indicatif = strings[171];
							break;
					}
					break;
			
				case 'D' :
					switch (code.charAt(1))
					{
						// DE - GERMANY
						case 'E' :
							indicatif = strings[56];
							break;
			
						// DJ - DJIBOUTI
						case 'J' :
							indicatif = strings[27];
							break;
			
						// DK - DENMARK
						case 'K' :
							indicatif = strings[88];
							break;
			
						// DO - DOMINICAN REPUBLIC
						case 'O' :
							indicatif = strings[139];
							break;
			
						// DZ - ALGERIA
						case 'Z' :
							indicatif = strings[153];
							break;
					}
					break;
			
				case 'E' :
					switch (code.charAt(1))
					{
						// EC - ECUADOR
						case 'C' :
							indicatif = strings[78];
							break;
			
						// EE - ESTONIA
						case 'E' :
							indicatif = strings[137];
							break;
			
						// EG - EGYPT
						case 'G' :
							indicatif = strings[67];
							break;
			
						// ES - SPAIN
						case 'S' :
							indicatif = strings[161];
							break;
			
						// ET - ETHIOPIA
						case 'T' :
							indicatif = strings[108];
							break;
					}
					break;
			
				case 'F' :
					switch (code.charAt(1))
					{
						// FI - FINLAND
						case 'I' :
							indicatif = strings[165];
							break;
			
						// FR - FRANCE
						case 'R' :
							indicatif = strings[117];
							break;
			
						// FÖ
						case 'Ö' :
							indicatif = strings[129];
							break;
					}
					break;
			
				case 'G' :
					switch (code.charAt(1))
					{
						// GA - GABON
						case 'A' :
							indicatif = strings[47];
							break;
			
						// GB - UNITED KINGDOM
						case 'B' :
							indicatif = strings[15];
							break;
			
						// GE - GEORGIA
						case 'E' :
							indicatif = strings[170];
							break;
			
						// GF - FRENCH GUIANA
						case 'F' :
							indicatif = strings[57];
							break;
			
						// GH - GHANA
						case 'H' :
							indicatif = strings[41];
							break;
			
						// GI - GIBRALTAR
						case 'I' :
							indicatif = strings[142];
							break;
			
						// GL - GREENLAND
						case 'L' :
							indicatif = strings[93];
							break;
			
						// GM - GAMBIA
						case 'M' :
							indicatif = strings[152];
							break;
			
						// GN - GUINEA
						case 'N' :
							indicatif = strings[160];
							break;
			
						// GP - GUADELOUPE
						case 'P' :
							indicatif = strings[147];
							break;
			
						// GQ - EQUATORIAL GUINEA
						case 'Q' :
							indicatif = strings[160];
							break;
			
						// GR - GREECE
						case 'R' :
							indicatif = strings[135];
							break;
			
						// GT - GUATEMALA
						case 'T' :
							indicatif = strings[37];
							break;
			
						// GW - GUINEA-BISSAU
						case 'W' :
							indicatif = strings[35];
							break;
			
						// GY - GUYANA
						case 'Y' :
							indicatif = strings[31];
							break;
					}
					break;
			
				case 'H' :
					switch (code.charAt(1))
					{
						// HK - HONG KONG
						case 'K' :
							indicatif = strings[144];
							break;
			
						// HN - HONDURAS
						case 'N' :
							indicatif = strings[168];
							break;
			
						// HR - CROATIA
						case 'R' :
							indicatif = strings[71];
							break;
			
						// HT - HAITI
						case 'T' :
							indicatif = strings[133];
							break;
			
						// HU - HUNGARY
						case 'U' :
							indicatif = strings[53];
							break;
					}
					break;
			
				case 'I' :
					switch (code.charAt(1))
					{
						// ID - INDONESIA
						case 'D' :
							indicatif = strings[122];
							break;
			
						// IE - IRELAND
						case 'E' :
							indicatif = strings[60];
							break;
			
						// IL - ISRAEL
						case 'L' :
							indicatif = strings[169];
							break;
			
						// IN - INDIA
						case 'N' :
							indicatif = strings[42];
							break;
			
						// IQ - IRAQ
						case 'Q' :
							indicatif = strings[176];
							break;
			
						// IR - IRAN, ISLAMIC REPUBLIC OF
						case 'R' :
							indicatif = strings[18];
							break;
			
						// IS - ICELAND
						case 'S' :
							indicatif = strings[172];
							break;
			
						// IT - ITALY
						case 'T' :
							indicatif = strings[181];
							break;
					}
					break;
			
				case 'J' :
					switch (code.charAt(1))
					{
						// JM - JAMAICA
						case 'M' :
							indicatif = strings[23];
							break;
			
						// JO - JORDAN
						case 'O' :
							indicatif = strings[190];
							break;
			
						// JP - JAPAN
						case 'P' :
							indicatif = strings[132];
							break;
					}
					break;
			
				case 'K' :
					switch (code.charAt(1))
					{
						// KE - KENYA
						case 'E' :
							indicatif = strings[85];
							break;
			
						// KG - KYRGYZSTAN
						case 'G' :
							indicatif = strings[177];
							break;
			
						// KH - CAMBODIA
						case 'H' :
							indicatif = strings[183];
							break;
			
						// KM - COMOROS
						case 'M' :
							indicatif = strings[30];
							break;
			
						// KP - KOREA, DEMOCRATIC PEOPLE'S REPUBLIC OF
						case 'P' :
							indicatif = strings[159];
							break;
			
						// KR - KOREA, REPUBLIC OF
						case 'R' :
							indicatif = strings[112];
							break;
			
						// KW - KUWAIT
						case 'W' :
							indicatif = strings[72];
							break;
			
						// KZ - KAZAKHSTAN
						case 'Z' :
							indicatif = "";
							break;
					}
					break;
			
				case 'L' :
					switch (code.charAt(1))
					{
						// LA - LAOS
						case 'A' :
							indicatif = strings[80];
							break;
			
						// LB - LEBANON
						case 'B' :
							indicatif = strings[45];
							break;
			
						// LI - LIECHTENSTEIN
						case 'I' :
							indicatif = strings[136];
							break;
			
						// LK - SRI LANKA
						case 'K' :
							indicatif = strings[43];
							break;
			
						// LR - LIBERIA
						case 'R' :
							indicatif = strings[77];
							break;
			
						// LS - LESOTHO
						case 'S' :
							indicatif = strings[22];
							break;
			
						// LT - LITHUANIA
						case 'T' :
							indicatif = strings[114];
							break;
			
						// LU - LUXEMBOURG
						case 'U' :
							indicatif = strings[180];
							break;
			
						// LV - LATVIA
						case 'V' :
							indicatif = strings[194];
							break;
					}
					break;
			
				case 'M' :
					switch (code.charAt(1))
					{
						// MA - MOROCCO
						case 'A' :
							indicatif = strings[51];
							break;
			
						// MC - MONACO
						case 'C' :
							indicatif = strings[164];
							break;
			
						// MD - MOLDOVA
						case 'D' :
							indicatif = strings[69];
							break;
			
						// ME - MONTENEGRO
						case 'E' :
							indicatif = strings[156];
							break;
			
						// MG - MADAGASCAR
						case 'G' :
							indicatif = strings[115];
							break;
			
						// MK - MACEDONIA
						case 'K' :
							indicatif = strings[54];
							break;
			
						// ML - MALI
						case 'L' :
							indicatif = strings[90];
							break;
			
						// MN - MONGOLIA
						case 'N' :
							indicatif = strings[38];
							break;
			
						// MO - MACAO
						case 'O' :
							indicatif = strings[121];
							break;
			
						// MQ - MARTINIQUE
						case 'Q' :
							indicatif = strings[195];
							break;
			
						// MR - MAURITANIA
						case 'R' :
							indicatif = strings[63];
							break;
			
						// MT - MALTA
						case 'T' :
							indicatif = strings[158];
							break;
			
						// MU - MAURITIUS
						case 'U' :
							indicatif = strings[119];
							break;
			
						// MV - MALDIVES
						case 'V' :
							indicatif = strings[141];
							break;
			
						// MW - MALAWI
						case 'W' :
							indicatif = strings[124];
							break;
			
						// MX - MEXICO
						case 'X' :
							indicatif = strings[157];
							break;
			
						// MY - MALAYSIA
						case 'Y' :
							indicatif = strings[107];
							break;
			
						// MZ - MOZAMBIQUE
						case 'Z' :
							indicatif = strings[95];
							break;
					}
					break;
			
				case 'N' :
					switch (code.charAt(1))
					{
						// NA - NAMIBIA
						case 'A' :
							indicatif = strings[178];
							break;
			
						// NC - NEW CALEDONIA
						case 'C' :
							indicatif = strings[175];
							break;
			
						// NE - NIGER
						case 'E' :
							indicatif = strings[179];
							break;
			
						// NG - NIGERIA
						case 'G' :
							indicatif = strings[192];
							break;
			
						// NI - NICARAGUA
						case 'I' :
							indicatif = strings[74];
							break;
			
						// NL - NETHERLANDS
						case 'L' :
							indicatif = strings[104];
							break;
			
						// NO - NORWAY
						case 'O' :
							indicatif = strings[70];
							break;
			
						// NP - NEPAL
						case 'P' :
							indicatif = strings[150];
							break;
			
						// NZ - NEW ZEALAND
						case 'Z' :
							indicatif = strings[68];
							break;
					}
					break;
			
				case 'P' :
					switch (code.charAt(1))
					{
						// PA - PANAMA
						case 'A' :
							indicatif = strings[20];
							break;
			
						// PE - PERU
						case 'E' :
							indicatif = strings[34];
							break;
			
						// PF - FRENCH POLYNESIA
						case 'F' :
							indicatif = strings[97];
							break;
			
						// PG - PAPUA NEW GUINEA
						case 'G' :
							indicatif = strings[36];
							break;
			
						// PH - PHILIPPINES
						case 'H' :
							indicatif = strings[134];
							break;
			
						// PK - PAKISTAN
						case 'K' :
							indicatif = strings[188];
							break;
			
						// PL - POLAND
						case 'L' :
							indicatif = strings[21];
							break;
			
						// PR - PUERTO RICO
						case 'R' :
							indicatif = strings[193];
							break;
			
						// PS - PALESTINIAN TERRITORY
						case 'S' :
							indicatif = strings[151];
							break;
			
						// PT - PORTUGAL
						case 'T' :
							indicatif = strings[109];
							break;
			
						// PY - PARAGUAY
						case 'Y' :
							indicatif = strings[163];
							break;
			
					}
					break;
			
				case 'R' :
					switch (code.charAt(1))
					{
						// RO - ROMANIA
						case 'O' :
							indicatif = strings[83];
							break;
			
						// RS - SERBIA
						case 'S' :
							indicatif = strings[92];
							break;
			
						// RU - RUSSIAN FEDERATION
						case 'U' :
							indicatif = "";
							break;
			
						// RW - RWANDA
						case 'W' :
							indicatif = strings[102];
							break;
					}
					break;
			
				case 'S' :
					switch (code.charAt(1))
					{
						// SA - SAUDI ARABIA
						case 'A' :
							indicatif = strings[96];
							break;
			
						// SB - SOLOMON ISLANDS
						case 'B' :
							indicatif = strings[84];
							break;
			
						// SC - SEYCHELLES
						case 'C' :
							indicatif = strings[65];
							break;
			
						// SD - SUDAN
						case 'D' :
							indicatif = strings[86];
							break;
			
						// SE - SWEDEN
						case 'E' :
							indicatif = strings[187];
							break;
			
						// SG - SINGAPORE
						case 'G' :
							indicatif = strings[28];
							break;
			
						// SI - SLOVENIA
						case 'I' :
							indicatif = strings[125];
							break;
			
						// SK - SLOVAKIA
						case 'K' :
							indicatif = strings[126];
							break;
			
						// SL - SIERRA LEONE
						case 'L' :
							indicatif = strings[189];
							break;
			
						// SM - SAN MARINO
						case 'M' :
							indicatif = strings[145];
							break;
			
						// SN - SENEGAL
						case 'N' :
							indicatif = strings[173];
							break;
			
						// SO - SOMALIA
						case 'O' :
							indicatif = strings[91];
							break;
			
						// SR - SURINAME
						case 'R' :
							indicatif = strings[19];
							break;
			
						// SV - EL SALVADOR
						case 'V' :
							indicatif = strings[182];
							break;
			
						// SY - SYRIAN ARAB REPUBLIC
						case 'Y' :
							indicatif = strings[149];
							break;
			
						// SZ - SWAZILAND
						case 'Z' :
							indicatif = strings[127];
							break;
			
					}
					break;
			
				case 'T' :
					switch (code.charAt(1))
					{
						// TD - CHAD
						case 'D' :
							indicatif = strings[186];
							break;
			
						// TG - TOGO
						case 'G' :
							indicatif = strings[101];
							break;
			
						// TH - THAILAND
						case 'H' :
							indicatif = strings[100];
							break;
			
						// TJ - TAJIKISTAN
						case 'J' :
							indicatif = strings[16];
							break;
			
						// TM - TURKMENISTAN
						case 'M' :
							indicatif = strings[130];
							break;
			
						// TN - TUNISIA
						case 'N' :
							indicatif = strings[59];
							break;
			
						// TR - TURKEY
						case 'R' :
							indicatif = strings[184];
							break;
			
						// TT - TRINIDAD AND TOBAGO
						case 'T' :
							indicatif = strings[52];
							break;
			
						// TW - TAIWAN
						case 'W' :
							indicatif = strings[26];
							break;
			
						// TZ - TANZANIA, UNITED REPUBLIC OF
						case 'Z' :
							indicatif = strings[105];
							break;
			
					}
					break;
			
				case 'U' :
					switch (code.charAt(1))
					{
						// UA - UKRAINE
						case 'A' :
							indicatif = strings[89];
							break;
			
						// UG - UGANDA
						case 'G' :
							indicatif = strings[44];
							break;
			
						// US - UNITED STATES
						case 'S' :
							indicatif = "";
							break;
			
						// UY - URUGUAY
						case 'Y' :
							indicatif = strings[76];
							break;
			
						// UZ - UZBEKISTAN
						case 'Z' :
							indicatif = strings[111];
							break;
			
					}
					break;
			
				case 'V' :
					switch (code.charAt(1))
					{
						// VA - HOLY SEE
						case 'A' :
							indicatif = strings[58];
							break;
			
						// VE - VENEZUELA
						case 'E' :
							indicatif = strings[81];
							break;
			
						// VN - VIET NAM
						case 'N' :
							indicatif = strings[33];
							break;
			
					}
					break;
			
				case 'Y' :
					switch (code.charAt(1))
					{
						// YE - YEMEN
						case 'E' :
							indicatif = strings[99];
							break;
			
					}
					break;
			
				case 'Z' :
					switch (code.charAt(1))
					{
						// ZA - SOUTH AFRICA
						case 'A' :
							indicatif = strings[40];
							break;
			
						// ZM - ZAMBIA
						case 'M' :
							indicatif = strings[94];
							break;
			
						// ZW - ZIMBABWE
						case 'W' :
							indicatif = strings[131];
							break;
			
					}
					break;
			
			}

			// A recognised two-letter code whose letters match no case still returns the empty
			// initial value, so callers cannot tell an unknown code from a code with an empty
			// prefix.
			return indicatif;
		}
	
		// Reached when no code was obtained or its length was not two.
		return "";
	}

	/**
	 * Package-level entry for closing the shared enumeration cursor from outside this class; it
	 * only delegates to closeCursor, so repeated calls do nothing extra.
	 */
	static final void release()
	{
		closeCursor();
	}
	
	/**
	 * Turns the array into a string by XORing each character with a key picked from its position,
	 * changing the passed array in place before building the string.
	 */
	private static String decodeChars(char af[])
	{
		int i = 0;
		for (int j = af.length; j > i; i++)
		{
			int k;
			// The key cycles every five characters: positions 0, 1, 2, 3 and 4 use 18, 66, 13, 87
			// and 124, so position 7 gives 7 % 5 = 2 and key 13, and position 9 gives key 124.
			switch (i % 5)
			{
			case 0:
				k = 18;
				break;

			case 1:
				k = 66;
				break;

			case 2:
				k = 13;
				break;

			case 3:
				k = 87;
				break;

			default:
				k = 124;
				break;
			}
			// XOR with the same key is its own inverse, so applying this transform twice at the
			// same positions gives back the original characters.
			af[i] = (char) (af[i] ^ k);
		}

		// intern makes equal results share one String instance, so repeated texts in the table
		// take no extra memory.
		return (new String(af)).intern();
	}

	/**
	 * Supplies the mutable array that decodeChars changes; a one-character input gets an extra XOR
	 * with 124 first, so together with the position 0 key of 18 its character ends up XORed with
	 * 18 ^ 124 = 110.
	 */
	private static char[] prepareChars(String s)
	{
		char ac[] = s.toCharArray();
		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ 124);

		return ac;
	}
}
