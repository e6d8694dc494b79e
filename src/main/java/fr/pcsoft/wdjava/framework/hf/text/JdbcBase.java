/*
 * Implements a database report over JDBC. connect loads the driver class named in the extended
 * info and opens a connection. The execute methods then run either prepared statements with bound
 * parameters, or plain statements whose result set is kept for reading. The kept result lives in
 * the requete and resultat fields and is shared by readRows, readNextInt and readRow; each new
 * plain execution closes the previous one, and the read methods close it when they finish. Every
 * SQL failure is recorded into errorCode and errorMessage, and each successful step calls
 * resetState to clear them.
 */
package fr.pcsoft.wdjava.framework.hf.text;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.hf.AbstractReport;
import fr.pcsoft.wdjava.framework.hf.Colonne;
import fr.pcsoft.wdjava.framework.hf.HFStructure;
import fr.pcsoft.wdjava.framework.hf.WDResultSink;
import fr.pcsoft.wdjava.framework.hfdesc.HFDescriptionBuilder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * Accès à une base par JDBC (java.sql) : connexion par le pilote nommé dans les infos étendues,
 * exécution des ordres, lecture des lignes. Le SQL est construit par des méthodes qu'un dialecte
 * redéfinit ; par défaut, c'est le SQL générique de HFDescriptionBuilder.
 */
public abstract class JdbcBase extends AbstractReport
{
	/**
	 * Drapeau de suivi des dialectes : reste à 0.
	 */
	public static int flags = 0;

	/**
	 * Compteur de contrôle des dialectes : reste à 0.
	 */
	public static int controlCounter = 0;

	/**
	 * Null until openConnection succeeds, and set back to null on failure or after a successful
	 * close; isValid also checks that it is not closed.
	 */
	protected Connection connection = null;
	/**
	 * Last error code and message, reset to 0 and empty by resetState after each successful
	 * operation.
	 */
	protected int errorCode = 0;
	protected String errorMessage = "";

	/**
	 * Driver class loaded by openConnection; isReady only tests that it is set, so it stays set
	 * even if the connection then failed.
	 */
	private Class pilote = null;
	/**
	 * Statement and result kept by executerRequete for the read methods; both are null when
	 * nothing is kept.
	 */
	private Statement requete = null;
	private ResultSet resultat = null;
	/**
	 * Key from the last prepared execution that asked for keys, or null if none was returned.
	 */
	private Object cleGeneree = null;

	/**
	 * Goes through toErrorCode so a dialect can map driver codes, while keeping the driver's
	 * localized message.
	 */
	private void noterErreur(SQLException e)
	{
		errorCode = toErrorCode(e);
		errorMessage = e.getLocalizedMessage();
	}

	/**
	 * Code d'erreur retenu pour cette exception ; par défaut, celui du pilote.
	 */
	protected int toErrorCode(SQLException e)
	{
		return e.getErrorCode();
	}

	/**
	 * Closes the result before its statement and always clears both fields, even if a close fails,
	 * so later executions start fresh.
	 */
	private void fermerResultat()
	{
		try
		{
			if (resultat != null)
			{
				resultat.close();
			}
			if (requete != null)
			{
				requete.close();
			}
		}
		catch (SQLException e)
		{
			noterErreur(e);
		}
		resultat = null;
		requete = null;
	}

	// ------------------------------------------------------------------ connexion

	/**
	 * Charge le pilote JDBC (nom de classe) puis se connecte à la source (URL JDBC) ; une base
	 * donnée devient le catalogue de la connexion.
	 */
	public boolean openConnection(String source, String utilisateur, String motDePasse, String base, String nomPilote)
	{
		try
		{
			// Reconnecting first closes any current connection and its kept result.
			if (connection != null)
			{
				disconnect();
			}
			// Loading the driver class by name lets it register with DriverManager before the
			// connection is requested.
			pilote = Class.forName(nomPilote);
			connection = DriverManager.getConnection(source, utilisateur, motDePasse);
			// A null or empty base leaves the driver's default catalog.
			if (base != null && !base.equals(""))
			{
				connection.setCatalog(base);
			}
			resetState();
			return true;
		}
		catch (ClassNotFoundException e)
		{
			// A missing driver class has no SQL code, so the code is 0 and the exception message
			// is kept.
			errorCode = 0;
			errorMessage = e.getMessage();
		}
		catch (SQLException e)
		{
			noterErreur(e);
		}
		// Any failure leaves connection null, so isValid then reports false.
		connection = null;
		return false;
	}

	@Override
	public boolean connect(String source, String utilisateur, String motDePasse, String base, String infosEtendues)
	{
		// The extended info is taken whole as the driver class name.
		return openConnection(source, utilisateur, motDePasse, base, infosEtendues);
	}

	/**
	 * Ferme le résultat en cours et la connexion ; indique si la connexion est fermée.
	 */
	@Override
	public boolean disconnect()
	{
		fermerResultat();
		if (connection != null)
		{
			try
			{
				connection.close();
			}
			catch (SQLException e)
			{
				noterErreur(e);
				// If closing fails, the error is kept and connection stays set, so the method
				// reports false.
				return false;
			}
			connection = null;
		}
		return true;
	}

	@Override
	public void flush()
	{
		disconnect();
	}

	@Override
	public void clearLabels()
	{
		super.clearLabels();
		// Only an open connection is closed; isOpen is the same test as isValid.
		if (isOpen())
		{
			disconnect();
		}
	}

	@Override
	public boolean isValid()
	{
		try
		{
			return connection != null && !connection.isClosed();
		}
		catch (SQLException e)
		{
			noterErreur(e);
			return false;
		}
	}

	@Override
	public boolean isOpen()
	{
		return isValid();
	}

	/**
	 * Le pilote JDBC est chargé.
	 */
	@Override
	public boolean isReady()
	{
		return pilote != null;
	}

	// ------------------------------------------------------------------ exécution

	private void lier(PreparedStatement ordre, Object[] parametres) throws SQLException
	{
		// JDBC parameter positions start at 1, hence i + 1. Tests run in order: binary memo, then
		// integer, then real, and anything else as a string. Plain Java objects go through
		// setObject.
		for (int i = 0; i < parametres.length; i++)
		{
			Object parametre = parametres[i];
			if (!(parametre instanceof WDObjet))
			{
				ordre.setObject(i + 1, parametre);
				continue;
			}
			WDObjet valeur = (WDObjet) parametre;
			if (valeur.isMemoBinaire())
			{
				ordre.setBytes(i + 1, valeur.getDonneeBinaire());
			}
			else if (valeur.isEntier())
			{
				ordre.setLong(i + 1, valeur.getLong());
			}
			else if (valeur.isReel())
			{
				ordre.setDouble(i + 1, valeur.getDouble());
			}
			else
			{
				ordre.setString(i + 1, valeur.getString());
			}
		}
	}

	/**
	 * Runs a prepared statement. It returns false with no error recorded when there is no valid
	 * connection, and false with the error recorded on SQL failure. The statement is always closed
	 * in finally, and any kept plain result is left untouched.
	 */
	private boolean executer(String sql, Object[] parametres, int tailleBloc, boolean cles)
	{
		if (!isValid())
		{
			return false;
		}
		PreparedStatement ordre = null;
		try
		{
			ordre = cles ? connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : connection.prepareStatement(sql);
			// A size of 0 or less keeps the driver's default fetch size.
			if (tailleBloc > 0)
			{
				ordre.setFetchSize(tailleBloc);
			}
			if (parametres != null)
			{
				lier(ordre, parametres);
			}
			ordre.execute();
			if (cles)
			{
				ResultSet generees = ordre.getGeneratedKeys();
				// Only the first column of the first generated row is kept; when no row is
				// generated, the key goes back to null.
				cleGeneree = generees.next() ? generees.getObject(1) : null;
				generees.close();
			}
		}
		catch (SQLException e)
		{
			noterErreur(e);
			return false;
		}
		finally
		{
			if (ordre != null)
			{
				try
				{
					ordre.close();
				}
				catch (SQLException e)
				{
					noterErreur(e);
				}
			}
		}
		resetState();
		return true;
	}

	/**
	 * Exécute un ordre avec ses paramètres ; la clé générée devient la donnée rendue par getGeneratedKey.
	 */
	public boolean execute(String sql, Object[] parametres)
	{
		// Always requests generated keys, so each call replaces the previous key.
		return executer(sql, parametres, 0, true);
	}

	@Override
	public boolean checkArgs(String sql, Object[] parametres)
	{
		return execute(sql, parametres);
	}

	@Override
	public boolean checkName(String sql, int tailleBloc)
	{
		return describeLength(sql, tailleBloc);
	}

	/**
	 * Exécute un ordre dont les lignes sont lues par blocs de cette taille.
	 */
	public boolean describeLength(String sql, int tailleBloc)
	{
		return executerRequete(sql, tailleBloc, true);
	}

	@Override
	public boolean checkNameArgs(String sql, int tailleBloc, Object[] parametres)
	{
		// Prepared execution without keys, so the previous generated key is kept.
		return executer(sql, parametres, tailleBloc, false);
	}

	/**
	 * Exécute un ordre ; son résultat est gardé pour être lu si demandé, fermé sinon.
	 */
	@Override
	public boolean executeSql(String sql, boolean garderResultat)
	{
		return executerRequete(sql, 0, garderResultat);
	}

	/**
	 * Runs a plain statement. The result is kept only when execute reports a result set and the
	 * caller wants it; otherwise the statement is closed at once.
	 */
	private boolean executerRequete(String sql, int tailleBloc, boolean garderResultat)
	{
		if (!isValid())
		{
			return false;
		}
		// Releases a previously kept result, since only one can be kept at a time.
		fermerResultat();
		try
		{
			requete = connection.createStatement();
			if (tailleBloc > 0)
			{
				requete.setFetchSize(tailleBloc);
			}
			if (requete.execute(sql) && garderResultat)
			{
				resultat = requete.getResultSet();
			}
			else
			{
				fermerResultat();
			}
		}
		catch (SQLException e)
		{
			noterErreur(e);
			fermerResultat();
			return false;
		}
		resetState();
		return true;
	}

	@Override
	public boolean executeAll(String[] ordres)
	{
		// Stops at the first failing statement and leaves its error in place; nothing here undoes
		// the statements already run.
		for (int i = 0; i < ordres.length; i++)
		{
			if (!executeSql(ordres[i], false))
			{
				return false;
			}
		}
		return true;
	}

	// ------------------------------------------------------------------ lecture

	/**
	 * Valeur d'une colonne de date ou d'heure.
	 */
	protected Object readValue(Colonne colonne, ResultSet lignes, int indice) throws SQLException
	{
		// By default the column is read as text; lireColonne then passes it to getValueAt for
		// formatting.
		return lignes.getString(indice);
	}

	/**
	 * Reads one column by JDBC index, using the getter that matches the column type code; the date
	 * and time group goes through readValue and getValueAt. wasNull is checked after the read, so
	 * a SQL NULL gives null even where a numeric getter returned 0.
	 */
	private Object lireColonne(Colonne colonne, int indice) throws SQLException
	{
		Object valeur;
		switch (colonne.getType())
		{
			case 3:
			case 4:
			case 9:
			case 36:
			case 37:
				valeur = Short.valueOf(resultat.getShort(indice));
				break;
			case 5:
			case 26:
			case 38:
				valeur = Integer.valueOf(resultat.getInt(indice));
				break;
			case 24:
			case 25:
			case 27:
				valeur = Long.valueOf(resultat.getLong(indice));
				break;
			case 6:
				valeur = Float.valueOf(resultat.getFloat(indice));
				break;
			case 7:
			case 100:
				valeur = Double.valueOf(resultat.getDouble(indice));
				break;
			case 28:
			case 29:
			case 30:
				byte[] octets = resultat.getBytes(indice);
				// The bytes are wrapped as a WDChaine; null bytes stay null.
				valeur = octets != null ? new WDChaine(octets) : null;
				break;
			case 11:
			case 14:
			case 34:
				valeur = readValue(colonne, resultat, indice);
				valeur = valeur != null ? getValueAt(valeur, colonne.getType()) : null;
				break;
			default:
				valeur = resultat.getString(indice);
				break;
		}
		return resultat.wasNull() ? null : valeur;
	}

	/**
	 * Passe toutes les lignes du résultat gardé à la destination ; rend leur nombre, -1 en cas d'erreur.
	 */
	@Override
	public int readRows(HFStructure structure, WDResultSink destination)
	{
		// Without a kept result there is nothing to read, and the count is 0, not an error.
		if (resultat == null)
		{
			return 0;
		}
		int nombre = 0;
		try
		{
			while (resultat.next())
			{
				// The JDBC index advances only for non-virtual columns, so the select list must
				// follow their order in getColumns(). Each value is stored at the column's own
				// index, and the virtual slots stay null.
				Object[] ligne = new Object[structure.getColumns().size()];
				int indice = 1;
				for (Iterator it = structure.getColumns().values().iterator(); it.hasNext();)
				{
					Colonne colonne = (Colonne) it.next();
					if (!colonne.isVirtual())
					{
						ligne[colonne.getIndex()] = lireColonne(colonne, indice++);
					}
				}
				// Rows are numbered from 0 in the order they are read.
				destination.addRow(ligne, nombre++);
			}
			return nombre;
		}
		catch (SQLException e)
		{
			noterErreur(e);
			return -1;
		}
		finally
		{
			// The result is closed in every case, so it can be read only once per execution.
			fermerResultat();
		}
	}

	/**
	 * Entier de cette colonne (1 : la première) dans la ligne suivante du résultat gardé.
	 */
	@Override
	public Integer readNextInt(int colonne, boolean fermer)
	{
		// 0 is returned both when nothing is kept and when no row is left; null signals an error.
		if (resultat == null)
		{
			return Integer.valueOf(0);
		}
		try
		{
			return resultat.next() ? Integer.valueOf(resultat.getInt(colonne)) : Integer.valueOf(0);
		}
		catch (SQLException e)
		{
			noterErreur(e);
			return null;
		}
		finally
		{
			// The result stays open unless fermer is true, so successive calls read successive
			// rows.
			if (fermer)
			{
				fermerResultat();
			}
		}
	}

	/**
	 * Passe ce nombre de lignes du résultat gardé puis lit la suivante, rangée selon les rubriques données.
	 */
	@Override
	public Object[] readRow(Object[] rubriques, int taille, int aPasser)
	{
		if (resultat == null)
		{
			return null;
		}
		try
		{
			// Example: aPasser 2 skips two rows and reads the third. Running past the end gives
			// null, as does a missing next row.
			for (int i = 0; i < aPasser; i++)
			{
				if (!resultat.next())
				{
					return null;
				}
			}
			if (!resultat.next())
			{
				return null;
			}
			Object[] ligne = new Object[taille];
			int indice = 1;
			for (int i = 0; i < rubriques.length; i++)
			{
				Colonne colonne = (Colonne) rubriques[i];
				if (!colonne.isVirtual())
				{
					ligne[colonne.getIndex()] = lireColonne(colonne, indice++);
				}
			}
			// The finally block closes the result after this, so only one row is read per
			// execution.
			resetState();
			return ligne;
		}
		catch (SQLException e)
		{
			noterErreur(e);
			return null;
		}
		finally
		{
			fermerResultat();
		}
	}

	@Override
	public Object getValueAt(Object valeur, int type)
	{
		return convertValue(valeur, type);
	}

	/**
	 * Valeur lue dans une colonne de date ou d'heure, mise au format de ce type.
	 */
	public Object convertValue(Object valeur, int type)
	{
		return HFDescriptionBuilder.convertValue(valeur, type);
	}

	// ------------------------------------------------------------------ SQL

	/**
	 * Expression du champ mis au format donné ; par défaut, le champ lui-même.
	 */
	public String buildClause(String format, String champ)
	{
		return champ;
	}

	@Override
	public String formatPair(String champ, String format)
	{
		return buildClause(format, champ);
	}

	/**
	 * Lecture des champs d'une table, avec jointure et condition, limitée à ce nombre de lignes (-1 : toutes).
	 */
	public String buildLimitedQuery(String champs, String tables, String jointure, String condition, int limite)
	{
		return HFDescriptionBuilder.buildLimitedSelect(champs, tables, jointure, condition, limite);
	}

	@Override
	public String formatLocation(String champs, String tables, String jointure, String condition, int limite)
	{
		return buildLimitedQuery(champs, tables, jointure, condition, limite);
	}

	/**
	 * Lecture d'un bloc de lignes (à partir de la ligne donnée, ce nombre de lignes).
	 */
	public String buildBlockQuery(String champs, String tables, String jointure, String condition, long debut,
			long nombre, String tri, boolean distinct)
	{
		return HFDescriptionBuilder.buildBlockSelect(champs, tables, jointure, condition, debut, nombre, tri, distinct);
	}

	@Override
	public String formatFull(String champs, String tables, String jointure, String condition, long debut,
			long nombre, String tri, boolean distinct)
	{
		return buildBlockQuery(champs, tables, jointure, condition, debut, nombre, tri, distinct);
	}

	/**
	 * Définition d'une colonne pour la création de sa table.
	 */
	public String getColumnDefinition(HFStructure table, Colonne colonne)
	{
		return HFDescriptionBuilder.describeColumn(table, colonne);
	}

	@Override
	public String describe(HFStructure table, Colonne colonne)
	{
		return getColumnDefinition(table, colonne);
	}

	/**
	 * Ordres de création de la table : la table, puis les index.
	 */
	public String[] getCreateTableStatements(HFStructure table)
	{
		return HFDescriptionBuilder.describeFields(table);
	}

	@Override
	public String[] listNames(HFStructure table)
	{
		return getCreateTableStatements(table);
	}

	/**
	 * Ordre à exécuter après la création de la table pour cette colonne (son index), vide s'il n'y en a pas.
	 */
	protected String getAdditionalStatement(HFStructure table, Colonne colonne)
	{
		// The empty string means no extra statement; when isIndex is true, the key description
		// comes from AbstractReport.
		return isIndex() ? AbstractReport.buildKeyDescription(table, colonne) : "";
	}

	/**
	 * La base crée les index des clés par des ordres à part.
	 */
	public boolean isIndex()
	{
		return true;
	}

	@Override
	public String lookup(String texte)
	{
		return prefix(texte);
	}

	/**
	 * Ordre SQL préfixé au texte donné.
	 */
	public String prefix(String texte)
	{
		return HFDescriptionBuilder.prefix(texte);
	}

	/**
	 * Plus grande valeur de la colonne dans la table, -1 en cas d'erreur.
	 */
	public long countRows(HFStructure table, Colonne colonne)
	{
		// Scans every value of the column (limit -1) and keeps the largest. Because the scan
		// starts from 0, an empty table or only negative values give 0. Closing the statement also
		// closes its result set.
		if (!isValid())
		{
			return -1L;
		}
		Statement ordre = null;
		long plusGrande = 0L;
		try
		{
			ordre = connection.createStatement();
			ResultSet lignes = ordre.executeQuery(buildLimitedQuery(wrap(colonne.getName()), table.getName(true, this), "", "", -1));
			while (lignes.next())
			{
				plusGrande = Math.max(plusGrande, lignes.getLong(1));
			}
		}
		catch (SQLException e)
		{
			noterErreur(e);
			return -1L;
		}
		finally
		{
			if (ordre != null)
			{
				try
				{
					ordre.close();
				}
				catch (SQLException e)
				{
					noterErreur(e);
				}
			}
		}
		return plusGrande;
	}

	/**
	 * Identifiant suivant pour la colonne.
	 */
	@Override
	public long computeId(HFStructure table, Colonne colonne)
	{
		long plusGrande = countRows(table, colonne);
		// Example: a largest value of 41 gives 42, an empty table gives 1, and an error (-1) stays
		// -1.
		return plusGrande < 0 ? -1L : plusGrande + 1L;
	}

	/**
	 * La base donne elle-même la valeur de cette colonne identifiant.
	 */
	public boolean isIdentity(HFStructure table, Colonne colonne)
	{
		return supportsSequences();
	}

	@Override
	public boolean isAllowed(HFStructure table, Colonne colonne)
	{
		return isIdentity(table, colonne);
	}

	/**
	 * La base rend les clés qu'elle génère.
	 */
	public boolean supportsSequences()
	{
		try
		{
			// Without a valid connection, generated keys are reported as unsupported, so
			// isIdentity and isAllowed return false.
			return isValid() && connection.getMetaData().supportsGetGeneratedKeys();
		}
		catch (SQLException e)
		{
			noterErreur(e);
			return false;
		}
	}

	/**
	 * Code de la dernière erreur tel que le dialecte le rend (celui de l'erreur par défaut).
	 */
	public int getDefaultSize()
	{
		return errorCode;
	}

	/**
	 * Donnée rendue par getGeneratedKey quand le dernier ordre n'a pas généré de clé.
	 */
	public Object getDefaultValue()
	{
		return null;
	}

	@Override
	public Object getGeneratedKey()
	{
		// A dialect can override getDefaultValue to supply a key when none was generated.
		return cleGeneree != null ? cleGeneree : getDefaultValue();
	}

	/**
	 * Nom de la base (celui que donne le pilote).
	 */
	public String getTypeName()
	{
		try
		{
			return isValid() ? connection.getMetaData().getDatabaseProductName() : "";
		}
		catch (SQLException e)
		{
			noterErreur(e);
			return "";
		}
	}

	@Override
	public String getTitle()
	{
		return getTypeName();
	}

	/**
	 * Les noms sont entourés du délimiteur de la base.
	 */
	public boolean isQuoted()
	{
		return true;
	}

	/**
	 * Délimiteur de noms de la base, vide si elle n'en a pas.
	 */
	public String getQuoteString()
	{
		try
		{
			// JDBC gives a space when the database has no identifier quote, and trim turns it into
			// the empty string.
			return isValid() ? connection.getMetaData().getIdentifierQuoteString().trim() : "";
		}
		catch (SQLException e)
		{
			noterErreur(e);
			return "";
		}
	}

	@Override
	public String getDescription()
	{
		// If isQuoted is overridden to return false, no delimiter is reported even when the
		// database has one.
		return isQuoted() ? getQuoteString() : "";
	}

	/**
	 * Nom sans le délimiteur de la base.
	 */
	public String unquoteName(String nom)
	{
		String delimiteur = getQuoteString();
		// Example with the delimiter " : "CLIENT" gives CLIENT. The length above 1 stops a lone
		// delimiter from counting as both ends, and names not wrapped on both sides come back
		// unchanged.
		if (!delimiteur.equals("") && nom.length() > 1 && nom.startsWith(delimiteur) && nom.endsWith(delimiteur))
		{
			return nom.substring(delimiteur.length(), nom.length() - delimiteur.length());
		}
		return nom;
	}

	// ------------------------------------------------------------------ erreurs

	@Override
	public int getLevel()
	{
		// The level is whatever getDefaultSize returns, which by default is the same code as
		// getCode.
		return getDefaultSize();
	}

	@Override
	public int getCode()
	{
		return errorCode;
	}

	@Override
	public String getMessage()
	{
		return errorMessage;
	}

	@Override
	public void resetState()
	{
		// Called after each successful operation, so getCode and getMessage only describe the last
		// failure.
		super.resetState();
		errorCode = 0;
		errorMessage = "";
	}
}
