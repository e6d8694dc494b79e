/*
 * Connects the framework's data-access layer to an Android SQLite database, implementing the
 * AbstractReport operations for opening, running SQL, reading results and closing. connect opens
 * either an app-private database or a file resolved from the source path. executeSql,
 * executeStatement and their wrappers then run SQL, and a query leaves its cursor in a shared
 * field that readRows, readRow or readNextInt consume and close. Most SQLite failures are caught
 * and recorded in the inherited code and message fields rather than thrown, and getLevel exposes
 * that code. Text for logs, errors and some SQL fragments comes from a static table built once
 * when the class loads.
 */
package fr.pcsoft.wdjava.framework.hfdesc;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.conversion.DataSizes;
import fr.pcsoft.wdjava.conversion.DeviceInfo;
import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.ResourceException;
import fr.pcsoft.wdjava.framework.hf.AbstractReport;
import fr.pcsoft.wdjava.framework.hf.Colonne;
import fr.pcsoft.wdjava.framework.hf.ConnectionContext;
import fr.pcsoft.wdjava.framework.hf.HFStructure;
import fr.pcsoft.wdjava.framework.hf.WDResultSink;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;

public class SqliteConnector extends AbstractReport {
	/**
	 * Open database handle; null until connect succeeds and cleared again by disconnect, flush or
	 * clearLabels.
	 */
	private SQLiteDatabase database = null;

	/**
	 * Result cursor left by executeSql for a query; the read methods consume it and close it, so
	 * each query feeds one readRows or readRow call.
	 */
	private Cursor cursor = null;

	/**
	 * Row id returned by the last executeStatement run in insert mode; getGeneratedKey reports it
	 * and it stays 0 until such a run.
	 */
	private long lastInsertId = 0L;

	/**
	 * Set only when connect finishes opening without an SQLiteException, using the name after the
	 * empty-base default and internal-name substitution.
	 */
	private String currentDatabaseName = null;

	/**
	 * Maps an SQLite exception to a framework code: 70018 when the lower-cased message starts with
	 * table entry 7, otherwise 99.
	 */
	private final int toErrorCode(SQLiteException exception) {
		return exception.getMessage().toLowerCase().startsWith(messages[7])
				? 70018
				: 99;
	}

	/**
	 * Reads one cursor cell as a Java value chosen by the framework type code; a SQL NULL returns
	 * null before any accessor is called, and codes 99 and 100 also give null.
	 */
	private final Object readColumn(int columnIndex, int columnType) {
		Object value = null;
		if (!cursor.isNull(columnIndex)) {
			switch (columnType) {
				case 3:
				case 4:
				case 9:
				case 36:
				case 37:
					value = cursor.getShort(columnIndex);
					break;
				case 5:
				case 26:
				case 38:
					value = cursor.getInt(columnIndex);
					break;
				case 6:
					value = cursor.getFloat(columnIndex);
					break;
				case 7:
					value = cursor.getDouble(columnIndex);
					break;
				case 24:
				case 25:
				case 27:
					value = cursor.getLong(columnIndex);
					break;
				case 28:
				case 29:
				case 30:
					value = new WDChaine(cursor.getBlob(columnIndex));
					break;
				case 99:
				case 100:
					value = null;
					break;
				default:
					value = cursor.getString(columnIndex);
			}
		}
		return value;
	}

	/**
	 * Binds arguments to SQLite's 1-based parameter slots, so array element 0 goes to slot 1.
	 */
	private void bindArguments(SQLiteStatement statement, Object[] arguments)
			throws SQLiteException {
		for (int index = 1, count = arguments.length; index <= count; index++) {
			if (arguments[index - 1] instanceof WDObjet) {
				boolean handled = false;
				byte[] binary = null;
				// A binary memo supplies its own bytes; any other WDObjet's string is treated as a
				// file path whose contents become the blob.
				if (((WDObjet) arguments[index - 1]).isMemoBinaire()) {
					handled = true;
					binary = ((WDObjet) arguments[index - 1]).getDonneeBinaire();
				} else {
					String path = ((WDObjet) arguments[index - 1]).getString();
					try {
						binary = FileUtils.readFileBytes(path);
						handled = true;
					} catch (ResourceException exception) {
						Logger.logError(messages[2], exception);
					}
				}
				// If the file could not be read, the string's own bytes are bound instead; a null
				// or zero-length byte array is bound as SQL NULL.
				if (!handled) {
					statement.bindBlob(index,
							((WDObjet) arguments[index - 1]).getString().getBytes());
				} else if (binary == null || binary.length <= 0) {
					statement.bindNull(index);
				} else {
					statement.bindBlob(index, binary);
				}
			} else {
				// Non-WDObjet values go through DatabaseUtils, which picks the bind call from the
				// value's Java type.
				DatabaseUtils.bindObjectToProgram(statement, index, arguments[index - 1]);
			}
		}
	}

	@Override
	public int readRows(HFStructure structure, WDResultSink resultSet) {
		int rowCount = 0;
		if (!isValid()) {
			Logger.log(messages[9]);
			return 0;
		}
		if (cursor == null || cursor.isClosed()) {
			Logger.log(messages[10]);
			return 0;
		}
		try {
			int byteSum = 0;
			while (cursor.moveToNext()) {
				Object[] row = new Object[structure.getColumns().size()];
				// The cursor holds no virtual columns, so each one seen so far shifts later cursor
				// positions left: with columns at indexes 0, 1 (virtual) and 2, the column at 2 is
				// read from cursor position 1.
				int virtualCount = 0;
				int rowBytes = 0;
				for (Object element : structure.getColumns().values()) {
					Colonne column = (Colonne) element;
					if (column.isVirtual()) {
						virtualCount++;
						continue;
					}
					int columnIndex = column.getIndex();
					switch (column.getType()) {
						case 6:
							row[columnIndex] = cursor.getFloat(columnIndex - virtualCount);
							// Numeric columns count as a fixed 16 bytes; blobs and strings use
							// their measured size, which feeds the batch-size estimate below.
							rowBytes += 16;
							break;
						case 5:
						case 26:
						case 38:
							row[columnIndex] = cursor.getInt(columnIndex - virtualCount);
							rowBytes += 16;
							break;
						case 3:
						case 4:
						case 9:
						case 36:
						case 37:
							row[columnIndex] = cursor.getShort(columnIndex - virtualCount);
							rowBytes += 16;
							break;
						case 7:
							row[columnIndex] = cursor.getDouble(columnIndex - virtualCount);
							rowBytes += 16;
							break;
						case 24:
						case 25:
						case 27:
							row[columnIndex] = cursor.getLong(columnIndex - virtualCount);
							rowBytes += 16;
							break;
						case 28:
						case 29:
						case 30:
							WDChaine chaine = new WDChaine(cursor.getBlob(columnIndex - virtualCount));
							row[columnIndex] = chaine;
							rowBytes += chaine.sizeOf();
							break;
						case 99:
							break;
						case 100:
							row[columnIndex] = cursor.getDouble(columnIndex - virtualCount);
							rowBytes += 16;
							break;
						default:
							String text = cursor.getString(columnIndex - virtualCount);
							row[columnIndex] = text;
							rowBytes += DataSizes.getStringSize(text);
					}
					// A NULL cell overrides whatever the accessor returned and resets the row's
					// byte tally.
					if (cursor.isNull(columnIndex - virtualCount)) {
						row[columnIndex] = null;
						rowBytes = 0;
					}
				}
				byteSum += rowBytes;
				resultSet.addRow(row, rowCount++);
			}
			// Batch size derived from the average row size, kept between 10 and 500
			if (byteSum != 0 && rowCount != 0) {
				// Integer average row size sets the batch: 3200 bytes over 10 rows gives 320, and
				// 943718.4 / 320 ≈ 2949 is capped to 500; an average of 5000 gives 188.
				resultSet.setBatchSize(
						(int) Math.min(500.0F, Math.max(10.0F, 943718.4F / (byteSum / rowCount))));
			}
			return rowCount;
		} catch (SQLiteException exception) {
			code = toErrorCode(exception);
			message = exception.getLocalizedMessage();
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	@Override
	public Integer readNextInt(int columnIndex, boolean closeCursor) {
		int columnPosition = columnIndex - 1;
		if (!isValid()) {
			Logger.log(messages[11]);
			return 0;
		}
		if (cursor == null || cursor.isClosed()) {
			Logger.log(messages[12]);
			return 0;
		}
		try {
			if (!cursor.moveToNext()) {
				return 0;
			}
			int value = cursor.getInt(columnPosition);
			return new Integer(value);
		} catch (SQLiteException exception) {
			code = toErrorCode(exception);
			message = exception.getLocalizedMessage();
			return null;
		} finally {
			if (closeCursor && cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	@Override
	public Object getValueAt(Object value, int wdType) {
		return HFDescriptionBuilder.convertValue(value, wdType);
	}

	@Override
	public String formatPair(String key, String value) {
		return key;
	}

	@Override
	public String formatLocation(String host, String port, String user, String path, int format) {
		return HFDescriptionBuilder.buildLimitedSelect(host, port, user, path, format);
	}

	@Override
	public String formatFull(String host, String port, String user, String path,
			long connectTimeout, long readTimeout, String keyword, boolean needPassword) {
		return HFDescriptionBuilder.buildBlockSelect(host, port, user, path,
				connectTimeout, readTimeout, keyword, needPassword);
	}

	@Override
	public void clearLabels() {
		super.clearLabels();
		if (isOpen()) {
			disconnect();
		}
		cursor = null;
		database = null;
	}

	@Override
	public boolean checkName(String sql, int fetchSize) {
		return executeStatement(sql, null, fetchSize, true);
	}

	@Override
	public boolean checkNameArgs(String sql, int fetchSize, Object[] arguments) {
		return executeStatement(sql, arguments, fetchSize, true);
	}

	@Override
	public boolean connect(String source, String user, String password, String base, String extendedInfo) {
		String databaseName = base;
		try {
			if (database != null) {
				Logger.log(messages[18]);
				database.close();
			}
			if (databaseName.equals("")) {
				databaseName = ValueConverter.toJavaIdentifier(WDProjet.getInstance().getNomApplication(), false) + messages[17];
			}
			// When the base equals the source or no source is given, the database lives in the
			// app's private database directory, preferring the converted member name if a file
			// with that name already exists there.
			if (databaseName.equalsIgnoreCase(source) || source.equals("")) {
				String internalName = ValueConverter.toMemberName(databaseName);
				if (new File(DeviceInfo.getDatabaseFile(), internalName).exists()) {
					databaseName = internalName;
				}
				database = ActivityHolder.getActivity().openOrCreateDatabase(databaseName, 0, null);
			} else {
				// Otherwise the source is resolved against the connection directory; a relative
				// path that does not exist is retried under the app's database directory.
				String resolvedSource = StringUtils.resolveName(source, messages[15],
						FileUtils.trimTrailingSlash(ConnectionContext.getInstance().getDirectory()));
				File dbFile = FileUtils.toFile(resolvedSource);
				if (!dbFile.exists() && resolvedSource.length() > 0 && resolvedSource.charAt(0) != File.separatorChar) {
					dbFile = new File(FileUtils.ensureTrailingSeparator(DeviceInfo.getDatabaseFile().getPath()) + resolvedSource);
				}
				// A missing file is created with its parent directories; if creation fails a
				// framework error is raised before any open is attempted.
				if (!dbFile.exists()) {
					boolean created = false;
					try {
						dbFile.getParentFile().mkdirs();
						if (dbFile.createNewFile()) {
							created = true;
						}
					} catch (Exception exception) {
						Logger.logError(messages[16], exception);
					}
					if (!created) {
						GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[14], dbFile.getPath()));
					}
				}
				database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
			}
			currentDatabaseName = databaseName;
		} catch (SQLiteException exception) {
			// Open failures are raised as a framework error combining two messages that both name
			// the database.
			WDAPIJava.throwError(WDMSG.getMessageWith2Args(messages[19], "", databaseName)
					+ "\n" + WDMSG.getMessageWith3Args(messages[1], databaseName, "", exception.getMessage()));
		}
		return database != null;
	}

	@Override
	public boolean executeSql(String sql, boolean flag) {
		if (!isValid()) {
			Logger.log(messages[6]);
			return false;
		}
		Cursor result = null;
		try {
			if (flag || sql.trim().toUpperCase().startsWith(messages[13])) {
				result = database.rawQuery(sql, null);
				cursor = result;
			} else {
				database.execSQL(sql);
			}
		} catch (SQLiteException exception) {
			code = toErrorCode(exception);
			message = exception.getLocalizedMessage();
			return false;
		} finally {
			// Without flag the query cursor is closed and cleared here, so only flag true leaves a
			// cursor for the read methods; a close failure turns the result into false.
			if (!flag && result != null) {
				cursor = null;
				try {
					result.close();
				} catch (SQLiteException exception) {
					code = toErrorCode(exception);
					message = exception.getLocalizedMessage();
					return false;
				}
			}
		}
		resetState();
		return true;
	}

	@Override
	public boolean checkArgs(String sql, Object[] arguments) {
		return executeStatement(sql, arguments, 0, false);
	}

	/**
	 * returnResult true runs the statement with execute; false runs executeInsert and stores the
	 * returned row id for getGeneratedKey. The compiled statement is closed whether or not it
	 * fails.
	 */
	public boolean executeStatement(String sql, Object[] arguments, int action, boolean returnResult) {
		if (!isValid()) {
			Logger.log(messages[6]);
			return false;
		}
		SQLiteStatement statement = null;
		try {
			statement = database.compileStatement(sql);
			if (arguments != null && arguments.length > 0) {
				bindArguments(statement, arguments);
			}
			if (returnResult) {
				statement.execute();
			} else {
				lastInsertId = statement.executeInsert();
			}
		} catch (SQLiteException exception) {
			code = toErrorCode(exception);
			message = exception.getLocalizedMessage();
			return false;
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
		resetState();
		return true;
	}

	@Override
	public boolean executeAll(String[] statements) {
		for (int index = 0, count = statements.length; index < count; index++) {
			if (!executeSql(statements[index], false)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Object[] readRow(Object[] template, int rowOffset, int skipRows) {
		boolean validRow = true;
		if (!isValid()) {
			Logger.log(messages[11]);
			return null;
		}
		if (cursor == null || cursor.isClosed()) {
			Logger.log(messages[12]);
			return null;
		}
		Object[] row = null;
		try {
			int index;
			for (index = 0; validRow && index < skipRows; index++) {
				validRow = cursor.moveToNext();
			}
			if (validRow && index >= skipRows) {
				row = new Object[rowOffset];
				int virtualCount = 0;
				for (int columnIndex = 0; columnIndex < template.length; ++columnIndex) {
					Colonne column = (Colonne) template[columnIndex];
					if (column.isVirtual()) {
						virtualCount++;
					} else {
						// Same virtual-column shift as readRows, counted in template order.
						int cursorIndex = column.getIndex() - virtualCount;
						row[column.getIndex()] = readColumn(cursorIndex, column.getType());
					}
				}
			}
		} catch (SQLiteException exception) {
			code = toErrorCode(exception);
			message = exception.getLocalizedMessage();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		resetState();
		return row;
	}

	@Override
	public String describe(HFStructure structure, Colonne column) {
		return HFDescriptionBuilder.describeColumn(structure, column);
	}

	@Override
	public String lookup(String value) {
		return HFDescriptionBuilder.prefix(value);
	}

	@Override
	public boolean disconnect() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (isValid()) {
			database.close();
		} else {
			Logger.log(messages[3]);
		}
		boolean closed = database == null || !database.isOpen();
		if (closed) {
			database = null;
		}
		return closed;
	}

	@Override
	public String[] listNames(HFStructure structure) {
		return HFDescriptionBuilder.describeFields(structure);
	}

	@Override
	public long computeId(HFStructure structure, Colonne column) {
		if (!isValid()) {
			Logger.log(messages[6]);
			return -1L;
		}
		SQLiteStatement statement = null;
		try {
			StringBuffer query = new StringBuffer();
			query.append(messages[4]).append(column.getName()).append(messages[5]).append(structure.getName(true, this));
			statement = database.compileStatement(query.toString());
			return statement.simpleQueryForLong() + 1L;
		} catch (SQLiteException exception) {
			code = toErrorCode(exception);
			message = exception.getLocalizedMessage();
			return -1L;
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	@Override
	public boolean isValid() {
		return database != null && database.isOpen();
	}

	@Override
	public boolean isAllowed(HFStructure structure, Colonne column) {
		return true;
	}

	@Override
	public boolean isOpen() {
		return isValid();
	}

	@Override
	public int getLevel() {
		return code;
	}

	@Override
	public Object getGeneratedKey() {
		return new Long(lastInsertId);
	}

	@Override
	public String getTitle() {
		return messages[8];
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void flush() {
		try {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (database != null) {
				database.close();
				database = null;
			}
		} catch (SQLiteException exception) {
			WDAPIJava.throwError(WDMSG.getFormattedMessage(messages[0])
					+ "\n" + WDMSG.getMessageWith3Args(messages[1], "", String.valueOf(0), exception.getMessage()));
		}
	}

	// Removes the rotating XOR mask from the encoded string constants
	private static String decryptChars(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			chars[index] ^=
					(index % 5 == 0) ? 46 : (index % 5 == 1) ? 51 : (index % 5 == 2) ? 127 : (index % 5 == 3) ? 48 : 2;
		}
		return new String(chars).intern();
	}

	/**
	 * Single-character strings are XOR-ed with 2 before decryptChars applies its mask; longer
	 * strings are passed on unchanged.
	 */
	private static char[] toChars(String source) {
		char[] chars = source.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 2);
		}
		return chars;
	}

	/**
	 * Built once at class load; entries are used by index for log text, error templates and the
	 * SQL fragments read by computeId and executeSql.
	 */
	private static String[] messages = new String[] {
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars("")),
			decryptChars(toChars(""))
	};
}
