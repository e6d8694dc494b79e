/*
 * Bridges a WDStructContact record and the Android legacy Contacts provider, so contacts can be
 * browsed, searched, loaded, created, updated, deleted and shown. Reads go through queryContacts,
 * which keeps one shared people cursor in static state. navigateContact moves that cursor, and
 * fillFromCursor copies the current row into the WDStructContact fields, with phones, postal
 * addresses, emails and organization fetched by their own queries. Writes read those fields back,
 * insert or update the person row, then rebuild the child rows through the insert helpers. View,
 * edit and pick open system contact screens, converting ids between legacy and newer contact
 * tables when the project's API level allows it, and sendResult broadcasts the screen's answer
 * back to the waiting task.
 */
package fr.pcsoft.wdjava.framework.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDTableauSimple;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class ContactHelper
{
	/**
	 * Shared counter read by most loops and lookups below. While it is nonzero, those loops stop
	 * after their first row and several id lookups return 0. navigateContact increments it when
	 * WDObjet.globalFlag is nonzero.
	 */
	public static int opaqueFlag;

	/**
	 * Cursor over the people table that navigation walks through. It is opened and replaced only
	 * by queryContacts and closed by closeCursor; a null value means no browse is in progress.
	 */
	private static Cursor       peopleCursor;
	/**
	 * Column lists for the person, phone, contact-method, email and organization queries, all
	 * built from entries of _ids in the static initializer.
	 */
	private final static String[]     personProjection,
			phoneProjection,
			methodProjection,
			emailProjection,
			organizationProjection;

	/**
	 * idColumnName is the id column used in person selections; it depends on the API level chosen
	 * in the static initializer. contentUriA and contentUriB are parsed as Uris for the newer
	 * contact tables.
	 */
	private final static String sortOrder,
			idColumnName,
			contentUriA,
			contentUriB,
			rawIdColumn;
	/**
	 * Public intent action and extra names, set once in the static initializer.
	 */
	public final static String EXTRA_ID_CONTACT,
			ACTION_EDIT_CONTACT,
			ACTION_SELECT_CONTACT;
	/**
	 * Table of 45 strings indexed throughout the class, used as column names, selection clauses,
	 * sub-paths, an intent action and message identifiers for WDMSG.
	 */
	private static String[] _ids;

	/**
	 * requeryPending asks the next relative move to re-query and restore its position.
	 * cursorFiltered records that peopleCursor was built from a search filter, so the next
	 * first/last move must rebuild it unfiltered.
	 */
	private static boolean  requeryPending, cursorFiltered;
	/**
	 * Cached default group id: -1 means not looked up yet, 0 means no group was found, and a
	 * positive value is a real group.
	 */
	private static long groupId;

	static {
		// Each constant and table entry is filled in order before the projections below read from
		// _ids, so this block must stay ahead of them.
		final String[] ids = new String[45];
		contentUriA = decrypt(toDecryptBuffer(""));
		rawIdColumn = decrypt(toDecryptBuffer(""));
		contentUriB = decrypt(toDecryptBuffer(""));
		ACTION_SELECT_CONTACT = decrypt(toDecryptBuffer(""));
		ACTION_EDIT_CONTACT = decrypt(toDecryptBuffer(""));
		sortOrder = decrypt(toDecryptBuffer(""));
		EXTRA_ID_CONTACT = decrypt(toDecryptBuffer(""));
		ids[0] = decrypt(toDecryptBuffer(""));
		ids[1] = decrypt(toDecryptBuffer(""));
		ids[2] = decrypt(toDecryptBuffer(""));
		ids[3] = decrypt(toDecryptBuffer(""));
		ids[4] = decrypt(toDecryptBuffer(""));
		ids[5] = decrypt(toDecryptBuffer(""));
		ids[6] = decrypt(toDecryptBuffer(""));
		ids[7] = decrypt(toDecryptBuffer(""));
		ids[8] = decrypt(toDecryptBuffer(""));
		ids[9] = decrypt(toDecryptBuffer(""));
		ids[10] = decrypt(toDecryptBuffer(""));
		ids[11] = decrypt(toDecryptBuffer(""));
		ids[12] = decrypt(toDecryptBuffer(""));
		ids[13] = decrypt(toDecryptBuffer(""));
		ids[14] = decrypt(toDecryptBuffer(""));
		ids[15] = decrypt(toDecryptBuffer(""));
		ids[16] = decrypt(toDecryptBuffer(""));
		ids[17] = decrypt(toDecryptBuffer(""));
		ids[18] = decrypt(toDecryptBuffer(""));
		ids[19] = decrypt(toDecryptBuffer(""));
		ids[20] = decrypt(toDecryptBuffer(""));
		ids[21] = decrypt(toDecryptBuffer(""));
		ids[22] = decrypt(toDecryptBuffer(""));
		ids[23] = decrypt(toDecryptBuffer(""));
		ids[24] = decrypt(toDecryptBuffer(""));
		ids[25] = decrypt(toDecryptBuffer(""));
		ids[26] = decrypt(toDecryptBuffer(""));
		ids[27] = decrypt(toDecryptBuffer(""));
		ids[28] = decrypt(toDecryptBuffer(""));
		ids[29] = decrypt(toDecryptBuffer(""));
		ids[30] = decrypt(toDecryptBuffer(""));
		ids[31] = decrypt(toDecryptBuffer(""));
		ids[32] = decrypt(toDecryptBuffer(""));
		ids[33] = decrypt(toDecryptBuffer(""));
		ids[34] = decrypt(toDecryptBuffer(""));
		ids[35] = decrypt(toDecryptBuffer(""));
		ids[36] = decrypt(toDecryptBuffer(""));
		ids[37] = decrypt(toDecryptBuffer(""));
		ids[38] = decrypt(toDecryptBuffer(""));
		ids[39] = decrypt(toDecryptBuffer(""));
		ids[40] = decrypt(toDecryptBuffer(""));
		ids[41] = decrypt(toDecryptBuffer(""));
		ids[42] = decrypt(toDecryptBuffer(""));
		ids[43] = decrypt(toDecryptBuffer(""));
		ids[44] = decrypt(toDecryptBuffer(""));
		ContactHelper._ids = ids;

				// The projection order matters only for readability; every read below locates
				// columns by name with getColumnIndex.
				personProjection = new String[] { ContactHelper._ids[6],
						ContactHelper._ids[5],
						ContactHelper._ids[4]
				 };
				phoneProjection = new String[] {
						ContactHelper._ids[22],
						ContactHelper._ids[2]
				 };
				methodProjection = new String[] {
						ContactHelper._ids[0],
						ContactHelper._ids[2]
				 };
				emailProjection = new String[] {
						ContactHelper._ids[0]
				 };
				organizationProjection = new String[] {
						ContactHelper._ids[26],
						ContactHelper._ids[27]
					 };

			// The id column is decided once, when the class loads, from the project API level and
			// not the device's.
			idColumnName =  ContactHelper.supportsNewContactsApi()
						   ? ContactHelper._ids[6]
						   : ContactHelper.decrypt(ContactHelper.toDecryptBuffer(""));

		// Registers a ContactCloseListener with the project's close listeners, so navigation state
		// can be released when the project closes.
		WDProjet.getInstance().ajouterEcouteurFermeture(new ContactCloseListener());

		// Starts with no cursor, no pending re-query, an unfiltered state and a group id that has
		// not been looked up yet.
		ContactHelper.peopleCursor = null;
		requeryPending = false;
		ContactHelper.groupId = -1;
		ContactHelper.cursorFiltered = false;
	}
	/**
	 * Returns the shared people cursor. When bArg is false the current cursor comes back
	 * untouched, and it may be null or be sitting on any row. When bArg is true, a fresh query is
	 * made if there is no cursor, the last one was filtered, or a filter is given now; otherwise
	 * the existing cursor is only re-queried.
	 */
	private final static Cursor queryContacts(final boolean bArg, final String[] xargs) {
		if (bArg) {
			if ((ContactHelper.peopleCursor == null) ||
				 ContactHelper.cursorFiltered    ||
				 (xargs != null)) {
				// The old cursor is closed before being replaced, because the reference to it is
				// overwritten below.
				if (ContactHelper.peopleCursor != null) {
					 ContactHelper.peopleCursor.close();
				}
				// The filter flag is recorded before querying, so a later unfiltered first/last
				// move knows this cursor must be discarded.
				ContactHelper.cursorFiltered = xargs != null;
					 if (ContactHelper.cursorFiltered) {
						 // The filter restricts the people query to the id list in xargs, using
						 // idColumnName, the operator in _ids[12] and the joined ids. With
						 // opaqueFlag at 0 this filtered cursor is returned at once, and the
						 // unfiltered query below is skipped.
						 ContactHelper.peopleCursor = ActivityHolder.getCurrentActivity().getApplicationContext().getContentResolver().query(
							  Contacts.People.CONTENT_URI,
							  ContactHelper.personProjection,
								 ContactHelper.idColumnName +
								  ContactHelper._ids[12] +
								  StringUtils.join(xargs, "") +
								  "",
							 null,
							 ContactHelper.sortOrder
								  );
						if (ContactHelper.opaqueFlag == 0) {
							return ContactHelper.peopleCursor;
						}
					 }
					 // Unfiltered query over all people in sortOrder, reached when no filter was
					 // passed.
					 ContactHelper.peopleCursor = ActivityHolder.getCurrentActivity().getApplicationContext().getContentResolver().query(
						   Contacts.People.CONTENT_URI,
						   ContactHelper.personProjection,
						 null,
						 null,
						 ContactHelper.sortOrder
							   );
					if (ContactHelper.opaqueFlag != 0) {
						 ContactHelper.peopleCursor.requery();
					}
				}
				else {
					// Reuse path: the cursor exists, is unfiltered and no filter was given, so
					// only its data is refreshed. Its position is not reset here; the caller's
					// moveToFirst or moveToLast handles that.
					ContactHelper.peopleCursor.requery();
				}
			}

		return ContactHelper.peopleCursor;

	}
	/**
	 * Moves to the first, next, previous or last contact and loads it into WDStructContact. First
	 * and last moves may rebuild the cursor with contactFilter, while next and previous reuse the
	 * existing one. msgType chooses which parts are loaded, as decoded in fillFromCursor. When the
	 * move finds no row, EnDehors becomes true and a ContactException is thrown.
	 */
	public final static void navigateContact(final int nNavLevel, final String[] contactFilter, final int msgType)  throws ContactException {

		// Appel l'initialisation de la structure Contact
		WDStructContact.init();

		// Only first and last moves may open or refresh the cursor; next and previous continue on
		// the cursor left by an earlier call.
		final Cursor cursor = ContactHelper.queryContacts(
				(nNavLevel == ContactHelper.CONTACT_PREMIER) || (nNavLevel == ContactHelper.CONTACT_DERNIER),
				contactFilter
		);
		// A relative move made before any first or last move gets a null cursor here and fails at
		// once.
		if (cursor == null) {
			throw new ContactException(WDMSG.getFormattedMessage( ContactHelper._ids[30]));
		}
		boolean bRequeriedZone;
		// With opaqueFlag at 0, each case breaks after its own move. Example: on row 2 of 5,
		// CONTACT_SUIVANT calls moveToNext, lands on row 3 and returns true; on row 5 it returns
		// false and the cursor ends after the last row. Any other code is logged and treated as
		// not found.
		switch (nNavLevel) {
			case ContactHelper.CONTACT_PREMIER: {
				bRequeriedZone = cursor.moveToFirst();
				if ( ContactHelper.opaqueFlag == 0)  { break; }
			}
			case ContactHelper.CONTACT_SUIVANT: {
				bRequeriedZone = cursor.moveToNext();
				if ( ContactHelper.opaqueFlag == 0)  { break; }
			}
			case ContactHelper.CONTACT_PRECEDENT: {
				bRequeriedZone = cursor.moveToPrevious();
				if ( ContactHelper.opaqueFlag == 0)  { break; }
			}
			case ContactHelper.CONTACT_DERNIER: {
				bRequeriedZone = cursor.moveToLast();
				if ( ContactHelper.opaqueFlag == 0)  { break; }
			}
			default: {
				Logger.log( ContactHelper._ids[28]);
				bRequeriedZone = false;
			}
		}
		try {
			// Si une nouvelle requête est en attente lors d'un déplacement relatif (précédent ou suivant),
			// il faut se repositionner sur le contact courant après avoir requêté à nouveau le curseur
			if ((ContactHelper.requeryPending)
					&& (bRequeriedZone)
					&& (nNavLevel != ContactHelper.CONTACT_PREMIER)
					&& (nNavLevel != ContactHelper.CONTACT_DERNIER)) {

				// The position is saved before requery, because requery can leave the cursor
				// elsewhere. moveToPosition then puts it back on the same row, and it returns
				// false if that row no longer exists.
				final int nCurrentPosition = cursor.getPosition();

				cursor.requery();
				bRequeriedZone = cursor.moveToPosition(nCurrentPosition);
			}
		} finally {
			// The pending flag is cleared in finally, so a failed re-query does not trigger
			// another one on the next move.
			ContactHelper.requeryPending = false;
		}
		// EnDehors is set before loading, so callers can see that the cursor is outside the
		// sequence even when the exception below is thrown.
		WDStructContact.EnDehors.setValeur(!bRequeriedZone);
		if (bRequeriedZone) {
			try {
				// SQLite errors from the child queries are wrapped into a ContactException
				// carrying the driver's message as detail.
				ContactHelper.fillFromCursor(cursor, msgType);
			} catch (final SQLiteException e) {
				final String sExtra = e.getMessage();
				throw new ContactException(WDMSG.getFormattedMessage( ContactHelper._ids[23]), sExtra);
			}

			if (WDObjet.globalFlag != 0)
				 ContactHelper.opaqueFlag++;
		} else {
			// rien trouvé on en dehors d'une séquence
			switch (nNavLevel) {
				// An empty result on a first or last move means there are no contacts, or none
				// matching the filter. That case gets the message from _ids[29], while stepping
				// past either end gets an exception with an empty message.
				case ContactHelper.CONTACT_PREMIER:
				case ContactHelper.CONTACT_DERNIER: {
					throw new ContactException(WDMSG.getFormattedMessage( ContactHelper._ids[29]));
				}
				default: {
					throw new ContactException("");
				}
			}
		}
	}
	/**
	 * Loads one contact by its legacy people id, with all parts (msgType 0). When the id has no
	 * row, EnDehors is set and a ContactException naming the id is thrown. The cursor is private
	 * to this call and is closed in finally; the shared navigation cursor is left alone.
	 */
	public final static void loadContact(final long lContactID) throws ContactException {
		WDStructContact.init();
		final ContentResolver res = ActivityHolder.getCurrentActivity().getContentResolver();
		final Uri contactRef = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, lContactID);
		final Cursor cursor = res.query(contactRef, null, null, null, null);

		try {
			final boolean dataExists = cursor.moveToFirst();
			WDStructContact.EnDehors.setValeur(!dataExists);

			if (dataExists) {
				try {
					ContactHelper.fillFromCursor(cursor, 0);
				} catch (final SQLiteException e) {
					final String value = e.getMessage();
					throw new ContactException(WDMSG.getFormattedMessage( ContactHelper._ids[23]), value);
				}
			}
			else
				throw new ContactException(WDMSG.getMessageWithArg( ContactHelper._ids[18], String.valueOf(lContactID)));
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Copies the cursor's current row into WDStructContact. The ID is always written, and is 0
	 * when the id column is missing. msgType 0 loads every part; otherwise each bit selects a
	 * part: 1 name and notes, 2 phones, 4 emails, 8 postal addresses, 0x10 organization. Example:
	 * msgType 6 loads phones and emails but leaves Nom and Notes as they were.
	 */
	private final static void fillFromCursor(final Cursor cursor, final int msgType) throws SQLiteException {
		long lContactID = 0;
		int columnIndex;

		columnIndex = cursor.getColumnIndex( ContactHelper._ids[6]);
		if (columnIndex >= 0)
			lContactID = cursor.getLong(columnIndex);

		WDStructContact.ID.setValeur(lContactID);
		if ((msgType == 0) ||
			((msgType & 1) == 1)) {

			// A missing column yields an empty string rather than an exception, so queries with
			// reduced projections still fill the structure.
			columnIndex = cursor.getColumnIndex( ContactHelper._ids[5]);

			WDStructContact.Nom.setValeur(columnIndex >= 0 ? cursor.getString(columnIndex) : "");

			columnIndex = cursor.getColumnIndex( ContactHelper._ids[4]);
			WDStructContact.Notes.setValeur(columnIndex >= 0 ? cursor.getString(columnIndex) : "");
		}

		if ((msgType == 0) ||
				((msgType & 2) == 2)) {

			// Child loaders skip ids of 0 or less, so a row without an id column fills no phones,
			// addresses, emails or organization.
			ContactHelper.loadPhones(lContactID);
		}

		if ((msgType == 0) ||
				((msgType & 8) == 8)) {

			ContactHelper.loadAddresses(lContactID);
		}

		if ((msgType == 0) ||
				((msgType & 4) == 4)) {

			ContactHelper.loadEmails(lContactID);
		}

		if ((msgType == 0) ||
				((msgType & 0x10) == 16)) {

			ContactHelper.loadOrganization(lContactID);
		}

	}
	/**
	 * Runs a chain of searches given as (text, type) pairs. Type 1 or 4 searches people, 2 emails
	 * and 3 organizations; other types are skipped. Each pass keeps only contacts whose ids came
	 * from the previous pass, so the filters combine with AND. An odd final element is ignored,
	 * since the count is divided by 2. The ids from the last pass feed navigateContact with
	 * CONTACT_PREMIER, which loads the first match.
	 */
	public final static void searchContacts(final WDObjet[] tabRechercheContact, final boolean ajouterFiltre) throws ContactException {
		String[] contactFilter = null;

		String idCol;
		String filter;
		String whereClause;
		Cursor cursor = null;
		ContentResolver resolver;

		try {

			// pour chaque couple de Texte/TypeTexte passé en paramètre
			for (int cpt = 0, sz = tabRechercheContact.length / 2; cpt < sz; ++cpt) {
				// Even indexes hold the search text and odd indexes hold its type code; getInt is
				// read from the odd element.
				filter = tabRechercheContact[cpt * 2].getString();
				if (ajouterFiltre) {
					filter = "" + filter + "";
				}

				// on ouvre une query selon son type ID, EMAIL, SOCIETE ou NAME ou autres...
				switch (tabRechercheContact[cpt * 2 + 1].getInt()) {
					case 1:
					case 4: {
							// People searches return the person id column itself, while the email
							// and organization searches below return the owning person column
							// _ids[10].
							idCol = ContactHelper.idColumnName;

							// From the second pass on, the previous pass's ids are added to the
							// selection through _ids[16], so a pair such as ("Dupont", 1) followed
							// by ("acme", 3) only looks at organizations of contacts already
							// matched by the first search.
							whereClause = contactFilter == null ?
									  ""
									: ContactHelper._ids[16] +
									  ContactHelper.idColumnName +
									  ContactHelper._ids[12] +
									  StringUtils.join(contactFilter, "") +
									  "";
							resolver = ActivityHolder.getCurrentActivity().getContentResolver();
							cursor = resolver.query(
									 Contacts.People.CONTENT_URI,
									 new String[]{ ContactHelper._ids[6]},
									 ContactHelper._ids[15] + whereClause,
								new String[] { filter },
									 null);
					}
						break;
					case 2: {
							idCol = ContactHelper._ids[10];
							whereClause = contactFilter == null ?
									  ""
									: ContactHelper._ids[16] +
								  idCol +
								  ContactHelper._ids[12] +
								StringUtils.join(contactFilter, "") +
								  "";

						resolver = ActivityHolder.getCurrentActivity().getContentResolver();
						cursor = resolver.query(Contacts.ContactMethods.CONTENT_EMAIL_URI,
								new String[] { idCol }, ContactHelper._ids[14] + whereClause, new String[] { filter }, null);
					}
					break;

					case 3: {
							idCol = ContactHelper._ids[10];
							whereClause = contactFilter == null ?
									  ""
									: ContactHelper._ids[16] +
								  idCol +
								  ContactHelper._ids[12] +
								StringUtils.join(contactFilter, "") +
								  "";

							resolver = ActivityHolder.getCurrentActivity().getContentResolver();

							cursor = resolver.query(Contacts.Organizations.CONTENT_URI,
									new String[] { idCol }, ContactHelper._ids[13] + whereClause, new String[] { filter }, null);
					}
					break;

					// An unknown type runs no query, so contactFilter keeps the ids from the
					// previous pass unchanged.
					default: {
						idCol = "";
						cursor = null;
					}
				}
				// on teste les résultats retournés par la recherche pour récupérer les Ids
				if (cursor != null) {
					// on prépare notre tableau de resultat
					contactFilter = new String[cursor.getCount()];
					int item = 0;
					// colonne contenant l'Id du contact
					final int columnIndex = cursor.getColumnIndex(idCol);

					while (cursor.moveToNext()) {
						contactFilter[item++] = cursor.getString( columnIndex);
						if ( ContactHelper.opaqueFlag != 0)
						break;
					}
				}

				// Each pass's cursor is closed here because the variable is reused by the next
				// pass. The finally block below covers a pass that throws before reaching this
				// line.
				if (cursor != null)
					cursor.close();
			}

			// When no pair had a known type, contactFilter is still null, and navigation runs over
			// the whole unfiltered list.
			ContactHelper.navigateContact(ContactHelper.CONTACT_PREMIER, contactFilter, 0);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	/**
	 * Writes WDStructContact back over an existing contact. The id comes from the structure or
	 * from the browsed row. The person row is updated first, and only when that update changes at
	 * least one row are the phones, addresses, emails and organization deleted and inserted again
	 * from the structure. Any failure is rethrown as a ContactException built from _ids[17].
	 */
	public final static void updateContact() throws ContactException {
		final long lContactID = ContactHelper.currentContactId();
		Cursor cursor = null;
		try {
			final ContentResolver resolver = ActivityHolder.getCurrentActivity().getApplicationContext()
					.getContentResolver();

			final String contactName = ContactHelper.buildDisplayName();
			final Uri uri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI,
					lContactID);

			// The current row is read so that the columns copied below are written back with their
			// stored values along with the new name and notes.
			cursor = resolver.query(uri, null, null, null, null);

			// On met à jour l'entrée Contact correspondante à l'ID de la structure
			if (cursor.moveToFirst()) {
				final ContentValues values = new ContentValues();

				// The display name from buildDisplayName goes into both _ids[8] and _ids[5].
				values.put( ContactHelper._ids[4], WDStructContact.Notes.getString());

				values.put( ContactHelper._ids[8], contactName);
				values.put( ContactHelper._ids[5], contactName);

				// Précaution pour ne pas perdre de données

				int index = cursor.getColumnIndex( ContactHelper._ids[37]);
				if (index >= 0) {
					values.put( ContactHelper._ids[37], cursor.getString(index));
				}

				index = cursor.getColumnIndex( ContactHelper._ids[44]);
				if (index >= 0) {
					values.put( ContactHelper._ids[44], cursor.getInt(index));
				}

				index = cursor.getColumnIndex( ContactHelper._ids[43]);
				if (index >= 0) {
					values.put( ContactHelper._ids[43], cursor.getString(index));
				}

				index = cursor.getColumnIndex( ContactHelper._ids[34]);
				if (index >= 0) {
					values.put( ContactHelper._ids[34], cursor.getString(index));
				}

				index = cursor.getColumnIndex( ContactHelper._ids[40]);
				if (index >= 0) {
					values.put( ContactHelper._ids[40], cursor.getInt(index));
				}

				index = cursor.getColumnIndex( ContactHelper._ids[36]);
				if (index >= 0) {
					values.put( ContactHelper._ids[36], cursor.getInt(index));
				}

				index = cursor.getColumnIndex( ContactHelper._ids[39]);
				if (index >= 0) {
					values.put( ContactHelper._ids[39], cursor.getInt(index));
				}

					// resolver.update returns the number of rows changed. A result of 0 means the
					// id matched nothing, and the child rows are then left as they were.
					final int lResult = resolver.update(uri, values, null, null);

				if (lResult > 0) {
					// On delete tous les numéros du contact puis on les ajoute ____________
					resolver.delete(Contacts.Phones.CONTENT_URI,
							 ContactHelper._ids[42], new String[] { String.valueOf(lContactID) });
					ContactHelper.insertPhones(lContactID, resolver);

					// On delete toutes les adresses du contact puis on les ajoute ____________
					resolver.delete(Contacts.ContactMethods.CONTENT_URI,
							 ContactHelper._ids[35], new String[] { String.valueOf(lContactID) });
					ContactHelper.insertAddresses(lContactID, uri, resolver);

					// On delete tous les emails du contact puis on les ajoute ____________
					resolver.delete(Contacts.ContactMethods.CONTENT_URI,
							 ContactHelper._ids[38], new String[] { String.valueOf(lContactID) });
					ContactHelper.insertEmails(lContactID, uri, resolver);

					//On ajoute les informations de société
					resolver.delete(Contacts.Organizations.CONTENT_URI,
							 ContactHelper._ids[41],new String[] { String.valueOf(lContactID) });
					ContactHelper.insertOrganization(lContactID, resolver);
				}
			}
		} catch (final Exception e) {
			final String msg = WDMSG.getFormattedMessage( ContactHelper._ids[17]);
			throw new ContactException(msg, e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	/**
	 * Inserts a new person from WDStructContact, then its group membership and child rows. The new
	 * id is read from the last segment of the returned Uri. When the insert returns null, nothing
	 * else is written and no error is raised. Any exception during the inserts becomes a
	 * ContactException built from _ids[7].
	 */
	public final static void createContact() throws ContactException {
		// on génère le nom affiché du contact
		final ContentValues valeursPersonne = new ContentValues(2);

		final String contactName = ContactHelper.buildDisplayName();
		valeursPersonne.put( ContactHelper._ids[8], contactName);
		valeursPersonne.put( ContactHelper._ids[4], WDStructContact.Notes.getString());

		final Activity a = ActivityHolder.getCurrentActivity();
		final Context ctx = a.getApplicationContext();
		final ContentResolver res = ctx.getContentResolver();
		try {
			final Uri uri = res.insert(Contacts.People.CONTENT_URI, valeursPersonne);
			if (uri != null) {
				final long id = ValueConverter.parseLong( uri.getLastPathSegment());

				// Only a positive group id leads to addToGroup; both 0 (no group found) and -1
				// (lookup could not run) skip this step.
				final long lgroup_id = ContactHelper.findDefaultGroupId();
				if (lgroup_id > 0)
					Contacts.People.addToGroup(res, id, lgroup_id);

				ContactHelper.insertPhones(id, res);
				// Les adresses vides ne sont pas ajoutées
				ContactHelper.insertAddresses(id, uri, res);
				ContactHelper.insertEmails(id, uri, res);
				// On ajoute les informations de société
				ContactHelper.insertOrganization(id, res);
				}
		}
		catch (final Exception e) {
			final String msg = WDMSG.getFormattedMessage( ContactHelper._ids[7]);
			// envoi de l'exception au controleur
			throw new ContactException(msg, e.getMessage());
		}
	}
	/**
	 * Deletes the contact whose id comes from WDStructContact.ID, or from the browsed row when
	 * that id is 0. Only SQLiteException is converted into a ContactException; the shared cursor
	 * is not refreshed here.
	 */
	public final static void deleteContact() throws ContactException {
		final long lContactID = ContactHelper.currentContactId();

		// on delete le contact
		try {
			final Context ctx = ActivityHolder.getCurrentActivity().getApplicationContext();
			final ContentResolver resolver = ctx.getContentResolver();
			resolver.delete(Contacts.People.CONTENT_URI,
					 ContactHelper.idColumnName + ContactHelper._ids[19],
					new String[] { String.valueOf(lContactID) });
		} catch (final SQLiteException e) {
			final String msg = WDMSG.getFormattedMessage( ContactHelper._ids[25]);
			// envoi de l'exception au controleur
			throw new ContactException(msg, e.getMessage());
		}
	}
	/**
	 * Opens the system view screen for a contact; an id of 0 or less means the current one. With
	 * the newer API the id is converted through resolveContactId and the Uri is built on
	 * contentUriB. Otherwise the legacy person row must exist and the Uri is built on the people
	 * table.
	 */
	public final static void viewContact(long id) throws ContactException {
		if (id <= 0)
			id = ContactHelper.currentContactId();
		if ( ContactHelper.supportsNewContactsApi()) {
			// on convertit l'ID pour la nouvelle API
			id = ContactHelper.resolveContactId(id);
		}
		else {

			// on vérifie que le contact existe
			final ContentResolver res = ActivityHolder.getCurrentActivity().getContentResolver();

			final Cursor c = res.query( Contacts.People.CONTENT_URI,
					 new String[]{ ContactHelper._ids[6]}, ContactHelper.idColumnName + ContactHelper._ids[19],
					new String[] { String.valueOf(id) }, null);

			// A null cursor skips the check, so the view screen is started without confirming that
			// the contact exists.
			if (c != null) {
				try {
					if (!c.moveToFirst()) {
						throw new ContactException(WDMSG.getMessageWithArg( ContactHelper._ids[18], String.valueOf(id)));
					}
				}
				finally {
					c.close();
				}
			}
		}
		final Uri uri = ContentUris.withAppendedId(
				  ContactHelper.supportsNewContactsApi()
						? Uri.parse( ContactHelper.contentUriB)
						: Contacts.People.CONTENT_URI,
				  id
		);

		// startActivity returns at once; this method does not wait for the view screen to close.
		ActivityHolder.getCurrentActivity().startActivity(new Intent(
						  ContactHelper._ids[33],
			uri
		));
	}
	/**
	 * Opens the system edit screen for a contact, using the same id rules and existence check as
	 * viewContact. It then blocks on a ContactPickTask behind a dialog until the screen answers.
	 * The result is the Boolean that the task stores as its tag.
	 */
	public final static boolean editContact(long id) throws ContactException {
		if (id <= 0)
			id = ContactHelper.currentContactId();

		if ( ContactHelper.supportsNewContactsApi()) {
			// on convertit l'ID pour la nouvelle API
			id = ContactHelper.resolveContactId(id);
		} else {

			// on vérifie que le contact existe
			final ContentResolver res = ActivityHolder.getCurrentActivity()
					.getContentResolver();
			final Cursor c = res.query( Contacts.People.CONTENT_URI,
					 new String[]{ ContactHelper._ids[6]}, ContactHelper.idColumnName + ContactHelper._ids[19],
					new String[] { String.valueOf(id) }, null);

			if (c != null) {
				try {
					if (!c.moveToFirst()) {
						throw new ContactException(WDMSG.getMessageWithArg( ContactHelper._ids[18], String.valueOf(id)));
					}
				}
				finally {
					c.close();
				}
			}
		}

		final Uri uri = ContentUris.withAppendedId(
				  ContactHelper.supportsNewContactsApi()
						? Uri.parse( ContactHelper.contentUriB)
						: Contacts.People.CONTENT_URI,
				  id
				);

			final Activity a = ActivityHolder.getCurrentActivity();
			final BlockingOperation editTask = new ContactPickTask(uri, a);

		try {
			// runWithDialog blocks until the task finishes. Any exception from it is wrapped with
			// the message from _ids[17].
			editTask.runWithDialog( 0, "", 0);
		} catch (final Exception e) {
			final String msg = WDMSG.getFormattedMessage( ContactHelper._ids[17]);
			// envoi de l'exception au controleur
			throw new ContactException(msg, e.getMessage());
		}

		return (Boolean) editTask.getTag();
	}

	/**
	 * Shows the system contact list, waits for a selection, and loads the chosen contact into
	 * WDStructContact. The task's tag holds the picked id, or null when nothing was picked, so the
	 * result is true exactly when the tag is non-null.
	 */
	public final static boolean pickContact(final boolean bEdit) throws ContactException {
		boolean bSelDone = false;

		final Activity a = ActivityHolder.getCurrentActivity();
		final BlockingOperation asyncTask = new ContactListTask(bEdit, a);

		try {
			asyncTask.runWithDialog( 0, "", 0);
		} catch (final Exception e) {
			final String d = e.getMessage();
			throw new ContactException(d);
		}

		final Long retVal = (Long) asyncTask.getTag();
		bSelDone = retVal == null ? false : true;

		// A null tag becomes -1, which skips loading below; an id of 0 or more is loaded.
		long lContactID = retVal == null ? -1 : retVal;

		if (lContactID >= 0) {
			if ( ContactHelper.supportsNewContactsApi()) {
				// The picker reports ids from the newer tables, so with that API they are mapped
				// back to legacy people ids before loadContact queries the legacy table.
				lContactID = ContactHelper.resolveLegacyId(lContactID);
		}
			ContactHelper.loadContact(lContactID);
		}

		return bSelDone;
	}

	/**
	 * Rend le résultat de l'activité de contacts lancée par {@link #editContact} (4100) ou {@link #pickContact} (4101)
	 * au récepteur de l'opération qui l'attend : l'activité le reçoit et le diffuse.
	 */
	public static void sendResult(final Context ctx, final int requestCode, final int resultCode, final Intent data) {
		// Request code 4101 is the pick flow; every other code is treated as the edit flow.
		final Intent result;
		if (requestCode == 4101) {
			result = new Intent(ContactListTask.keys[1]).putExtra(ContactIdReceiver.extraKeys[1], resultCode);
			// The contact id is added only when the result carries a data Uri; ContentUris.parseId
			// reads it from the last path segment.
			if (data != null && data.getData() != null)
				result.putExtra(ContactIdReceiver.extraKeys[0], ContentUris.parseId(data.getData()));
		} else
			result = new Intent(ContactPickTask.actionKeys[0]).putExtra(ContactPickReceiver.extraName, resultCode);
		// setPackage limits delivery to receivers in this application's own package.
		ctx.sendBroadcast(result.setPackage(ctx.getPackageName()));
	}

	/**
	 * Closing and nulling the cursor makes the next first or last move run a fresh query. A
	 * relative move made before that fails in navigateContact.
	 */
	private static void closeCursor() {
		if (ContactHelper.peopleCursor != null) {
			if (!ContactHelper.peopleCursor.isClosed())
				 ContactHelper.peopleCursor.close();
			 ContactHelper.peopleCursor = null;
		}
	}
		 /**
		  * Fills the phone fields from the person's phone sub-Uri (_ids[21]). The type code picks
		  * the field: 3, 2, 7, 4, 5 and 6 go to their own fields, and anything else, including a
		  * missing type column, goes to TelephoneDomicile. When two rows share a type, the later
		  * row overwrites the earlier one.
		  */
		 private final static void loadPhones(final long ld) throws SQLiteException {
		int index;
		String value;

		if (ld > 0) {
			final ContentResolver res = ActivityHolder.getCurrentActivity().getApplicationContext()
					.getContentResolver();
			final Uri uri = ContentUris.withAppendedId(
					Contacts.People.CONTENT_URI, ld);
			final Uri contactMethodsUri = Uri.withAppendedPath(uri,
					 ContactHelper._ids[21] );
			final Cursor c = res.query( contactMethodsUri,
					 ContactHelper.phoneProjection, null, null, null);

			if (c != null) {
				try {
					while (c.moveToNext()) {
						index = c.getColumnIndex( ContactHelper._ids[22]);
						// Rows without the number column are skipped entirely, and the fields keep
						// their previous values.
						if (index >= 0) {
							value = c.getString(index);
							index = c.getColumnIndex( ContactHelper._ids[2]);
							switch (index >= 0 ? c.getInt(index) : -1) {
								// Work phone #
								case 3: {
									WDStructContact.TelephoneBureau.setValeur(value);
									break;
								}
								// Cellular phone #
								case 2: {
									WDStructContact.TelephoneMobile.setValeur(value);
									break;
								}
								// Work cell #
								case 7: {
									WDStructContact.TelephoneMobileBureau.setValeur(value);
									break;
								}
								// Work fax #
								case 4: {
									WDStructContact.FaxBureau.setValeur(value);
									break;
								}
								// Home fax #
								case 5: {
									WDStructContact.FaxDomicile.setValeur(value);
									break;
								}
								// Pager #
								case 6: {
									WDStructContact.TelephonePager.setValeur(value);
									break;
								}
								default: {
									WDStructContact.TelephoneDomicile.setValeur(value);
								}
							}
						}

						if ( ContactHelper.opaqueFlag != 0)
							break;
					}
				} finally {
					c.close();
				}
			}
		}
	}

	 /**
	  * Fills AdresseDomicile and AdresseBureau from the contact-method rows of kind KIND_POSTAL
	  * for this person; other address types are ignored. The whole stored string lands in one
	  * field, so the state, city and country fields are not filled from here.
	  */
	 private final static void loadAddresses( final long ld)
			throws SQLiteException {
		int index;
		String value;

		if (ld > 0) {
			final ContentResolver res = ActivityHolder.getCurrentActivity().getApplicationContext()
					.getContentResolver();

			final Cursor c = res.query( Contacts.ContactMethods.CONTENT_URI,
					 ContactHelper.methodProjection,  ContactHelper._ids[3],
					new String[] { String.valueOf(ld), String.valueOf(Contacts.KIND_POSTAL) }, null);

			if (c != null) {
				try {
					index = c.getColumnIndex( ContactHelper._ids[0]);

					if (index >= 0) {
						while (c.moveToNext()) {
							value = c.getString(index);
							final int typeIndex = c.getColumnIndex( ContactHelper._ids[2]);

							switch (typeIndex >= 0 ? c.getInt(typeIndex) : -1) {

								case Contacts.ContactMethodsColumns.TYPE_HOME: {
									// le type est : TYPE_HOME
									WDStructContact.AdresseDomicile.setValeur(value);
									break;
								}

								case Contacts.ContactMethodsColumns.TYPE_WORK: {
									// le type est : TYPE_WORK
									WDStructContact.AdresseBureau.setValeur(value);
									break;
								}
								default:
							}
							if ( ContactHelper.opaqueFlag != 0)
								break;
						}
					}
				} finally {
					c.close();
				}
			}
		}
	}

	 /**
	  * Replaces WDStructContact.Email with a new array sized to the number of email rows, and sets
	  * NbEmail to that count. Example: 3 rows give NbEmail 3 and elements 1 to 3 filled in cursor
	  * order. A null cursor returns early and leaves the old array in place.
	  */
	 private final static void loadEmails( final long ld)

			throws SQLiteException {
		Cursor c;

		if (ld <= 0)
			return;

		final Context ctx = ActivityHolder.getCurrentActivity().getApplicationContext();
		final ContentResolver res = ctx.getContentResolver();

		c = res.query( Contacts.ContactMethods.CONTENT_EMAIL_URI,
				 ContactHelper.emailProjection, ContactHelper._ids[1],
				new String[] { String.valueOf(ld) }, null);

		// Cursor null ?
		if (c == null) {

			return;
		}

		try {
			// Gère les emails
			final int nbEmails = c.getCount();

			// The previous array is released before the reference is replaced; the new
			// WDTableauSimple is indexed from 1, as the fill loop below assumes.
			WDStructContact.Email.release();
			WDStructContact.Email = new WDTableauSimple( 1, new int[] { nbEmails }, 0,
					19);

			WDStructContact.NbEmail.setValeur(nbEmails);

			final int columnIndex = c.getColumnIndex( ContactHelper._ids[0]);

			if (columnIndex >= 0) {
				int emailIndex = 1;
				while (c.moveToNext()) {
					final WDObjet val = WDStructContact.Email.get(emailIndex++);
					val.setValeur(c.getString( columnIndex));
					if ( ContactHelper.opaqueFlag != 0)
					break;
				}
			}
		} finally {
			c.close();
		}

	}

	 /**
	  * Sets Service and Societe from the person's organization sub-Uri (_ids[32]), taking only
	  * rows whose type is TYPE_WORK. Null values become empty strings. When several work rows
	  * exist, the last one wins.
	  */
	 private final static void loadOrganization( final long ld)
			throws SQLiteException {
		Uri uri;
		Cursor orgCursor;
		int indexService;
		int indexSociete;

		// Gère la société et le service
		if (ld > 0) {
			final Context ctx = ActivityHolder.getCurrentActivity().getApplicationContext();
			final ContentResolver res = ctx.getContentResolver();
			uri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI,
					ld);

			final Uri organizationUri = Uri.withAppendedPath(uri,
					 ContactHelper._ids[32]);

			orgCursor = res.query( organizationUri,
					 ContactHelper.organizationProjection, null, null, null);

			if (orgCursor != null) {
				try {
					indexService = orgCursor
							.getColumnIndex( ContactHelper._ids[26]);
					indexSociete = orgCursor
							.getColumnIndex( ContactHelper._ids[27]);
					String  val;
					// The loop runs only if at least one of the two columns exists; each field is
					// then written only when its own column is present.
					if (indexService >= 0 || indexSociete >= 0) {
						while (orgCursor.moveToNext()) {
							final int index = orgCursor.getColumnIndex( ContactHelper._ids[2]);
							switch (index >= 0 ? orgCursor.getInt( index) : -1) {
								case Contacts.Organizations.TYPE_WORK: {
									// le type est : TYPE_WORK
									if (indexService >= 0) {
										val = orgCursor.getString( indexService);
										WDStructContact.Service.setValeur(val != null ? val : "");
									}

										if (indexSociete >= 0) {
											val = orgCursor.getString( indexSociete);
											WDStructContact.Societe.setValeur(val != null ? val : "");
										}

									break;
								}

								default:
							}
							if ( ContactHelper.opaqueFlag != 0)
								break;
						}
					}
				} finally {
					orgCursor.close();
				}
			}
		}

	}

	 /**
	  * Inserts one phone row per non-empty number field. A single ContentValues is reused: the
	  * contact id stays set, while the number and type keys are overwritten before each insert.
	  * The type codes match the mapping in loadPhones, and home numbers use type 1, which
	  * loadPhones reads back through its default branch.
	  */
	 private final static void insertPhones(final long contactId, final ContentResolver res) {

		String value;
		final ContentValues values = new ContentValues(3);
		values.put( ContactHelper._ids[10], contactId);

		// on ajoute les numéros un par un
		value = WDStructContact.TelephoneDomicile.getString();
		if (! value.equals("")) {
			values.put( ContactHelper._ids[22], value);
			values.put( ContactHelper._ids[2], 1);

			res.insert(Contacts.Phones.CONTENT_URI, values);
		}

		value = WDStructContact.TelephoneBureau.getString();
		if (! value.equals("")) {
			values.put( ContactHelper._ids[22], value);
			values.put( ContactHelper._ids[2], 3);

			res.insert(Contacts.Phones.CONTENT_URI, values);
		}

		value = WDStructContact.TelephoneMobile.getString();
		if (! value.equals("")) {
			values.put( ContactHelper._ids[22], value);
			values.put( ContactHelper._ids[2], 2);

			res.insert(Contacts.Phones.CONTENT_URI, values);
		}

		value = WDStructContact.TelephoneMobileBureau.getString();
		if (! value.equals("")) {
			values.put( ContactHelper._ids[22], value);
			values.put( ContactHelper._ids[2], 7);

			res.insert(Contacts.Phones.CONTENT_URI, values);
		}

		value = WDStructContact.FaxDomicile.getString();
		if (! value.equals("")) {
			values.put( ContactHelper._ids[22], value);
			values.put( ContactHelper._ids[2], 5);

			res.insert(Contacts.Phones.CONTENT_URI, values);
		}

		value = WDStructContact.FaxBureau.getString();
		if (! value.equals("")) {
			values.put( ContactHelper._ids[22], value);
			values.put( ContactHelper._ids[2], 4);

			res.insert(Contacts.Phones.CONTENT_URI, values);
		}

		value = WDStructContact.TelephonePager.getString();
		if (! value.equals("")) {
			values.put( ContactHelper._ids[22], value);
			values.put( ContactHelper._ids[2], 6);

			res.insert(Contacts.Phones.CONTENT_URI, values);
		}
	}

	 /**
	  * Inserts up to two postal contact-method rows, home and work, under uri plus the
	  * ContactMethods path. Each address is built by joining the structure's parts, and an empty
	  * result inserts nothing.
	  */
	 private final static void insertAddresses(final long contactId, final Uri uri,
			final ContentResolver res) {

		String value;
		final ContentValues values = new ContentValues(4);
		final Uri methodUri = Uri.withAppendedPath(uri,
				Contacts.ContactMethods.CONTENT_URI.getPath());

		value = ContactHelper.buildHomeAddress();

		if (!value.equals("")) {
			values.put( ContactHelper._ids[10], contactId);
			values.put( ContactHelper._ids[9], Contacts.KIND_POSTAL);
			values.put( ContactHelper._ids[2], Contacts.ContactMethodsColumns.TYPE_HOME);
			values.put( ContactHelper._ids[0], value);

			res.insert(methodUri, values);
		}

		value = ContactHelper.buildWorkAddress();

		if (!value.equals("")) {
			values.put( ContactHelper._ids[10], contactId);

			values.put( ContactHelper._ids[9], Contacts.KIND_POSTAL);
			values.put( ContactHelper._ids[2], Contacts.ContactMethodsColumns.TYPE_WORK);
			values.put( ContactHelper._ids[0], value);

			res.insert(methodUri, values);
		}
	}

	 /**
	  * Inserts every non-empty element of WDStructContact.Email as an email contact method of
	  * TYPE_OTHER. Kind, type and owner are set once outside the loop, and only the data key
	  * changes for each element.
	  */
	 private final static void insertEmails( final long contactId, final Uri uri,
			final ContentResolver res) {

		WDObjet     email;
		String value;
		final Uri emailUri = Uri.withAppendedPath(uri,
				 					Contacts.ContactMethods.CONTENT_URI.getPath());
		final ContentValues values = new ContentValues(4);

		values.put( ContactHelper._ids[10], contactId);
		values.put( ContactHelper._ids[9], Contacts.KIND_EMAIL);
		values.put( ContactHelper._ids[2], Contacts.ContactMethodsColumns.TYPE_OTHER);

		// The array is indexed from 1 to getNbElement inclusive, matching how loadEmails fills it.
		for (int i = 1; i <= WDStructContact.Email.getNbElement(); ++i) {
			email = WDStructContact.Email.get(i);
			if ((email != null) && (!(value=email.getString()).equals(""))) {
				values.put( ContactHelper._ids[0], value );

				res.insert(emailUri, values);
			}
			if ( ContactHelper.opaqueFlag != 0)
				break;
		}
	}

	 /**
	  * Inserts a single TYPE_WORK organization row when either Societe or Service is non-empty;
	  * both values are written, even when one of them is empty.
	  */
	 private final static void insertOrganization( final long contactId,
			final ContentResolver res) {

		final ContentValues values = new ContentValues(4);

		values.put( ContactHelper._ids[10], contactId);
		final String societe = WDStructContact.Societe.getString();
		if ((!societe.equals("")) || (!(WDStructContact.Service.getString()).equals(""))) {
			values.put( ContactHelper._ids[27], WDStructContact.Societe.getString());
			values.put( ContactHelper._ids[26], WDStructContact.Service.getString());
			values.put( ContactHelper._ids[2], Contacts.Organizations.TYPE_WORK);

			res.insert(Contacts.Organizations.CONTENT_URI, values);
		}

	}
		 /**
		  * Looks up the group selected by _ids[31] once and caches its id in groupId. A missing
		  * group is cached as 0, so the query is not repeated. When the cursor is null the value
		  * stays -1 and the lookup runs again on the next call.
		  */
		 private final static long findDefaultGroupId() {

		Cursor c;
		if (ContactHelper.groupId < 0) {
				final Activity a = ActivityHolder.getCurrentActivity();
				final Context ctx = a.getApplicationContext();
				final ContentResolver res = ctx.getContentResolver();

			c = res.query( Contacts.Groups.CONTENT_URI,
					new String[] {  ContactHelper._ids[6] },
					 ContactHelper._ids[31] ,
					null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						ContactHelper.groupId = c.getLong(0);
						if ( ContactHelper.opaqueFlag != 0)
							ContactHelper.groupId = 0;
					}
					else
						ContactHelper.groupId = 0;
				} finally {
					c.close();
				}
			}
		}

		return ContactHelper.groupId;
	}

	/**
	 * Maps an id from the newer contact tables to the legacy id. It queries contentUriA with
	 * selection _ids[24] and reads the column _ids[6]. With no matching row it throws a
	 * ContactException naming the id; with a null cursor it returns the input id unchanged.
	 */
	private final static long resolveLegacyId(final long id)
			throws ContactException {

		final ContentResolver res = ActivityHolder.getCurrentActivity().getContentResolver();
		Long retVal;
		long lLookupID = id;
		Cursor c;
		c = res.query( Uri.parse( ContactHelper.contentUriA),
				new String[] {  ContactHelper._ids[6] }, ContactHelper._ids[24], new String[] { String.valueOf(id) }, null);

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					retVal = Long.valueOf(c.getLong(c
							.getColumnIndex( ContactHelper._ids[6])));
					lLookupID = retVal;
					if ( ContactHelper.opaqueFlag != 0)
						lLookupID = 0;
				} else {
					throw new ContactException(WDMSG.getMessageWithArg( ContactHelper._ids[18],
							String.valueOf(id)));
				}
			} finally {
				c.close();
			}
		}
		return lLookupID;
	}

	/**
	 * Reverse of resolveLegacyId: it takes a legacy id and returns the rawIdColumn value found
	 * through selection _ids[20]. It has the same behavior on a missing row or a null cursor.
	 */
	private final static long resolveContactId(final long id)
			throws ContactException {

		final ContentResolver res = ActivityHolder.getCurrentActivity().getContentResolver();
		Long retVal;
		long lContactID = id;
		Cursor c;
		final Uri uri = Uri.parse( ContactHelper.contentUriA);

		c = res.query(uri, new String[] {  ContactHelper.rawIdColumn },  ContactHelper._ids[20],
				new String[] { String.valueOf(id) }, null);

		if (c != null) {
			try {
				if (c.moveToFirst()) {

					retVal = Long.valueOf(c.getLong(c
							.getColumnIndex( ContactHelper.rawIdColumn)));

					lContactID = retVal;
					if ( ContactHelper.opaqueFlag != 0)
						lContactID = 0;
				} else {
					throw new ContactException(WDMSG.getMessageWithArg( ContactHelper._ids[18],
							String.valueOf(id)));
				}
			} finally {
				c.close();
			}
		}

		return lContactID;
	}
	/**
	 * Builds the display name from Prenom and Nom: both present give "Anne Martin" for Prenom
	 * "Anne" and Nom "Martin", one present gives just that one, and neither gives an empty string.
	 */
	private final static String buildDisplayName() {
		String contactName = "";

		final String name = WDStructContact.Nom.getString();
		final String firstname = WDStructContact.Prenom.getString();

		if (!name.equals("") && !firstname.equals(""))
			contactName = firstname + " " + name;
		else if (!firstname.equals(""))
			contactName = firstname;
		else if (!name.equals(""))
			contactName = name;

		return contactName;
	}
	/**
	 * Joins the non-empty home parts in a fixed order (address, state, city, country) with single
	 * spaces. Example: address "1 rue X" and city "Lyon" with the other parts empty give "1 rue X
	 * Lyon". All parts empty give "", and insertAddresses then skips the row.
	 */
	private final static String buildHomeAddress() {
		final String[] addressPart = new String[4];
		int idx = 0;

		if (!WDStructContact.AdresseDomicile.getString().equals("")) {
			addressPart[idx] = WDStructContact.AdresseDomicile.getString();
			++idx;
		}
		if (!WDStructContact.EtatDomicile.getString().equals("")) {
			addressPart[idx] = WDStructContact.EtatDomicile.getString();
			++idx;
		}
		if (!WDStructContact.VilleDomicile.getString().equals("")) {
			addressPart[idx] = WDStructContact.VilleDomicile.getString();
			++idx;
		}
		if (!WDStructContact.PaysDomicile.getString().equals("")) {
			addressPart[idx] = WDStructContact.PaysDomicile.getString();
			++idx;
		}

		final StringBuffer addrString = new StringBuffer();

		for (int i = 0; i < idx; ++i) {
			if (addressPart[i] == null)
				continue;
			if (i > 0)
				addrString.append(" ");
			addrString.append(addressPart[i]);
			if ( ContactHelper.opaqueFlag != 0)
				break;
		}

		return addrString.toString();

	}
	/**
	 * Same joining rule as buildHomeAddress, applied to the work fields in the order address,
	 * state, city, country.
	 */
	private final static String buildWorkAddress() {
		final String[] addressPart = new String[4];
		int idx = 0;

		if (!WDStructContact.AdresseBureau.getString().equals("")) {
			addressPart[idx] = WDStructContact.AdresseBureau.getString();
			idx++;
		}
		if (!WDStructContact.EtatBureau.getString().equals("")) {
			addressPart[idx] = WDStructContact.EtatBureau.getString();
			idx++;
		}
		if (!WDStructContact.VilleBureau.getString().equals("")) {
			addressPart[idx] = WDStructContact.VilleBureau.getString();
			idx++;
		}
		if (!WDStructContact.PaysBureau.getString().equals("")) {
			addressPart[idx] = WDStructContact.PaysBureau.getString();
			idx++;
		}

		final StringBuffer addrString = new StringBuffer();

		for (int i = 0; i < idx; i++) {

			if (addressPart[i] == null)
				continue;
			if (i > 0)
				addrString.append(" ");
			addrString.append(addressPart[i]);
			if ( ContactHelper.opaqueFlag != 0)
				break;
		}

		return addrString.toString();
	}
	/**
	 * Package-visible entry point that releases the shared navigation cursor.
	 */
	static void resetCursor() {
		 ContactHelper.closeCursor();
	}

	/**
	 * Returns WDStructContact.ID, or when it is 0 the id on the browsed cursor's current row. The
	 * cursor is taken as is, with no re-query. If there is no cursor or it is not on a row, an
	 * error is raised through GestionnaireErreur before the id column is read.
	 */
	private final static long currentContactId() {
		long lContactID = 0;

		lContactID = WDStructContact.ID.getLong();
		// Sans ID dans la structure, on prend le contact courant du curseur
		if (lContactID == 0) {

			final Cursor cursor = ContactHelper.queryContacts(false, null);

			// on genere une exception à l'utilisateur
			if (cursor == null || cursor.isBeforeFirst()
					|| cursor.isAfterLast()) {
				GestionnaireErreur
						.leverErreur(WDMSG
								.getFormattedMessage( ContactHelper._ids[11]));
			}
			lContactID = cursor.getLong(
					cursor.getColumnIndex( ContactHelper._ids[6] ));
		}

		return lContactID;
	}
	/**
	 * Package-visible wrapper so other classes in this package can apply the same API-level test.
	 */
	static boolean isNewContactsApiAvailable()
	{
		return  ContactHelper.supportsNewContactsApi();
	}

	/**
	 * The test uses the API level the project declares, compared against ECLAIR, and not the
	 * device's build level.
	 */
	private final static boolean supportsNewContactsApi() {
		return  (WDProjet.getInstance().getAPILevel() >= Build.VERSION_CODES.ECLAIR);
	}

	/**
	 * Rewrites the buffer in place. Each char is XORed with a key chosen by its position modulo 5,
	 * cycling through 1, 14, 30, 123 and 126; for example, position 6 gives 6 % 5 = 1 and key 14.
	 * The result is interned, so equal values share one String instance.
	 */
	private static String decrypt(final char[] buffer) {
		for (int i = 0, l = buffer.length; l > i; ++i) {
			final char c = buffer[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 126;
					break;
			}
			buffer[i] = (char) (c ^ key);
		}
		return new String(buffer).intern();
	}
		 /**
		  * Copies the string into a new char array that decrypt can rewrite. A one-char input is
		  * first XORed with 0x7e.
		  */
		 private static char[] toDecryptBuffer(final String buf) {

		final char[] cr = buf.toCharArray();

		if (cr.length == 1) {
			cr[0] ^= 0x7e;
		}
		return cr;
	}

	/**
	 * Navigation codes accepted by navigateContact: first and last may rebuild the cursor, while
	 * next and previous move relative to the current row.
	 */
	public static final int CONTACT_PREMIER = 1;
	public static final int CONTACT_SUIVANT = 2;
	public static final int CONTACT_PRECEDENT = 3;
	public static final int CONTACT_DERNIER = 4;
}
