/*
 * Builds the SQL text for one JDBC back end: quoted identifiers, column definitions, CREATE TABLE
 * statement lists, row-limited SELECTs, date clauses and COUNT queries, plus connection setup that
 * lowers the isolation level when the driver allows it. Every SQL fragment comes from the static
 * strings table, which the static block fills by running each entry through decrypt and then
 * toChars, so the indices used in the methods must match that table. Several methods branch on
 * JdbcBase.flags: when it is zero, switch cases break and loops run to the end; when it is
 * non-zero, cases fall through and loops stop after one pass.
 */
package fr.pcsoft.wdjava.framework.hf.text;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.hf.Colonne;
import fr.pcsoft.wdjava.framework.hf.HFDescribable;
import fr.pcsoft.wdjava.framework.hf.HFStructure;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Dialet SQLJdbc.<br>
 * L'objectif, c'est de gérer les différences de syntaxes entre sous-couches JDBC<br>
 */
public class JdbcDialect extends JdbcBase implements HFDescribable
{
   /**
    * Wraps a field name according to the base type code; any code other than 14, 11 or 34 yields
    * an empty string.
    */
   static public String wrapName(String p_sNomChamp, final int p_iTypeBase)
   {
      // Read once, so every branch in this call sees the same flags value.
      final int p = JdbcBase.flags;
      StringBuffer sSQL = new StringBuffer();
      switch(p_iTypeBase)
      {
         case 14:
            sSQL.append(strings[37]).append(p_sNomChamp).append(strings[39]);
            if(p == 0)
            {
               break;
            }
         // With flags non-zero, case 14 falls through here, so a type-14 name gets its own wrapper
         // followed by the type-11 and type-34 forms.
         case 11:
            sSQL.append(strings[36]).append(p_sNomChamp).append(strings[34]);
            if(p != 0)
            {
               sSQL.append(strings[35]).append(p_sNomChamp).append(strings[38]);
            }
            break;
         case 34:
            sSQL.append(strings[35]).append(p_sNomChamp).append(strings[38]);
            break;
      }
      return sSQL.toString();
   }

   /**
    * Reads every column as a timestamp, whatever type the Colonne declares.
    */
   @Override
   protected Object readValue(Colonne p_column, final ResultSet p_rs, int p_iColIndex) throws SQLException
   {
      return p_rs.getTimestamp(p_iColIndex);
   }

   /**
    * Puts the target field into the clause twice, around the date format: before the format and
    * after it.
    */
   @Override
   public String buildClause(final String p_sFormatDate, final String p_sChampCible)
   {
      return new StringBuffer(strings[10]).append(p_sChampCible).append(strings[8]).append(p_sFormatDate).append(strings[11]).append(p_sChampCible).append(strings[9]).toString();
   }

   /**
    * A limit of -1 or less means no limit, so only the strings[13] prefix is written; zero or more
    * writes the strings[12] prefix and the number, e.g. 50 gives strings[12] + "50".
    */
   @Override
   public String buildLimitedQuery(final String p_sListeTables, final String p_sChamp, final String p_sJointure, final String p_sCondition, final int p_iLimite)
   {
      final StringBuffer sSQL = new StringBuffer("");
      if(p_iLimite > -1)
      {
         sSQL.append(strings[12]).append(p_iLimite);
         if(JdbcBase.flags != 0)
         {
            sSQL.append(strings[13]);
         }
      }
      else
      {
         sSQL.append(strings[13]);
      }
      // The tables, field, join and condition are appended as given, with no separators between
      // the last three, so callers must include their own spacing and keywords.
      sSQL.append(p_sListeTables).append(strings[14]).append(p_sChamp).append(p_sJointure).append(p_sCondition);
      return sSQL.toString();
   }

   /**
    * Only the first block (p_lNb == 0) produces a query, limited to p_lMax rows through
    * buildLimitedQuery; any later block returns an empty string.
    */
   @Override
   public String buildBlockQuery(final String p_sTables, final String p_sChamps, final String p_sJointure, final String p_sCondition, final long p_lNb,
                                   final long p_lMax, final String p_sOrderBy, final boolean p_bDistinct)
   {
      // The long maximum is narrowed to int, so values above Integer.MAX_VALUE wrap.
      return (p_lNb == 0) ? buildLimitedQuery(p_sTables, p_sChamps, p_sJointure, p_sCondition, (int)p_lMax) : "";
   }

   @Override
   public boolean execute(final String p_sQuery, final Object[] p_args)
   {
      return super.execute(p_sQuery, p_args);
   }

   /**
    * Opens the connection through the base class, then asks for READ_UNCOMMITTED isolation if the
    * driver's metadata reports support for it.
    */
   @Override
   public boolean openConnection(final String p_sNetFile, String p_sUser, String p_sPassword, String p_sServerName, String p_sDriverName)
   {
      final boolean bConnected = super.openConnection(p_sNetFile, p_sUser, p_sPassword, p_sServerName, p_sDriverName);
      if(bConnected && connection != null)
      {
         try
         {
            final DatabaseMetaData meta = connection.getMetaData();
            // Checking support first means drivers without this level keep their default instead
            // of raising an error.
            if(meta.supportsTransactionIsolationLevel(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED))
            {
               connection.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED);
            }
         }
         catch(SQLException e)
         {
            // A metadata or isolation failure is reported through throwError with two messages
            // joined by a newline; the method still returns the base connection result.
            WDAPIJava.throwError(WDMSG.getMessageWith2Args(strings[6], p_sNetFile, p_sServerName) + "\n" +
                                    WDMSG.getMessageWith3Args(strings[5], p_sServerName, String.valueOf(e.getErrorCode()), e.getMessage()));
         }
      }
      return bConnected;
   }

   /**
    * Replaces each character in place by XOR with one of five constants picked by index modulo 5,
    * then interns the result so equal fragments share one String instance.
    */
   static private String toChars(final char[] _table)
   {
      final int length = _table.length;
      for(int i = 0; length > i; i++)
      {
         final char c = _table[i];
         _table[i] = (char)(c ^ ((i % 5) == 0 ? 99 : ((i % 5) == 1 ? 36 : (((i % 5) == 2 ? 105 : (((i % 5) == 3 ? 66 : 81))))) ) );
      }
      return new String(_table).intern();
   }

   /**
    * Copies the input into a new array; only a one-character input is changed here, by XOR with a
    * single constant, before toChars applies the positional key.
    */
   static private char[] decrypt(final String _chars)
   {
      final char[] _table = _chars.toCharArray();
      if(_table.length == 1)
      {
         _table[0] = (char)(_table[0] ^ 81);
      }
      return _table;
   }

   /**
    * Fragment table indexed throughout the class; it stays null until the static block assigns the
    * finished array.
    */
   static private String[] strings;
   /**
    * Initialised before the static block in textual order, which works because toChars never reads
    * strings.
    */
   static private final String nameFormat = toChars(decrypt(""));

   /**
    * Fills a local array and publishes it to strings only at the end, so strings is never seen
    * half filled.
    */
   static
   {
      String[] _strings = new String[40];
      _strings[0] = toChars(decrypt(""));
      _strings[1] = toChars(decrypt(""));
      _strings[2] = toChars(decrypt(""));
      _strings[3] = toChars(decrypt(""));
      _strings[4] = toChars(decrypt(""));
      _strings[5] = toChars(decrypt(""));
      _strings[6] = toChars(decrypt(""));
      _strings[7] = toChars(decrypt(""));
      _strings[8] = toChars(decrypt(""));
      _strings[9] = toChars(decrypt(""));
      _strings[10] = toChars(decrypt(""));
      _strings[11] = toChars(decrypt(""));
      _strings[12] = toChars(decrypt(""));
      _strings[13] = toChars(decrypt(""));
      _strings[14] = toChars(decrypt(""));
      _strings[15] = toChars(decrypt(""));
      _strings[16] = toChars(decrypt(""));
      _strings[17] = toChars(decrypt(""));
      _strings[18] = toChars(decrypt(""));
      _strings[19] = toChars(decrypt(""));
      _strings[20] = toChars(decrypt(""));
      _strings[21] = toChars(decrypt(""));
      _strings[22] = toChars(decrypt(""));
      _strings[23] = toChars(decrypt(""));
      _strings[24] = toChars(decrypt(""));
      _strings[25] = toChars(decrypt(""));
      _strings[26] = toChars(decrypt(""));
      _strings[27] = toChars(decrypt(""));
      _strings[28] = toChars(decrypt(""));
      _strings[29] = toChars(decrypt(""));
      _strings[30] = toChars(decrypt(""));
      _strings[31] = toChars(decrypt(""));
      _strings[32] = toChars(decrypt(""));
      _strings[33] = toChars(decrypt(""));
      _strings[34] = toChars(decrypt(""));
      _strings[35] = toChars(decrypt(""));
      _strings[36] = toChars(decrypt(""));
      _strings[37] = toChars(decrypt(""));
      _strings[38] = toChars(decrypt(""));
      _strings[39] = toChars(decrypt(""));
      strings = _strings;
   }

   /**
    * Produces "name type [default] [not-null]" for one column; the size is inserted only for type
    * codes 28 and 2, and an unknown type gets no type fragment.
    */
   @Override
   public String getColumnDefinition(HFStructure table, Colonne p_column)
   {
      final int p = JdbcBase.flags;
      final StringBuffer sSQL = new StringBuffer("");
      sSQL.append(p_column.getName()).append(" ");
      // type SQL selon le type de la colonne ; les cas ne s'enchaînent que si flags != 0
      switch(p_column.getType())
      {
         case 28:
            sSQL.append(strings[24]).append(p_column.getSize()).append("");
            if(p == 0)
            {
               break;
            }
         case 37:
            sSQL.append(strings[31]);
            if(p == 0)
            {
               break;
            }
         case 12:
            sSQL.append(strings[20]);
            if(p == 0)
            {
               break;
            }
         case 2:
            sSQL.append(strings[32]).append(p_column.getSize()).append("");
            if(p == 0)
            {
               break;
            }
         case 14:
            sSQL.append(strings[29]);
            if(p == 0)
            {
               break;
            }
         case 34:
            sSQL.append(strings[29]);
            if(p == 0)
            {
               break;
            }
         case 35:
            sSQL.append(strings[16]);
            if(p == 0)
            {
               break;
            }
         case 4:
            sSQL.append(strings[19]);
            if(p == 0)
            {
               break;
            }
         case 3:
            sSQL.append(strings[23]);
            if(p == 0)
            {
               break;
            }
         case 5:
            sSQL.append(strings[28]);
            if(p == 0)
            {
               break;
            }
         case 25:
            sSQL.append(strings[16]);
            if(p == 0)
            {
               break;
            }
         case 36:
            sSQL.append(strings[33]);
            if(p == 0)
            {
               break;
            }
         case 9:
            sSQL.append(strings[23]);
            if(p == 0)
            {
               break;
            }
         case 26:
            sSQL.append(strings[28]);
            if(p == 0)
            {
               break;
            }
         case 27:
            sSQL.append(strings[16]);
            if(p == 0)
            {
               break;
            }
         case 6:
            sSQL.append(strings[26]);
            if(p == 0)
            {
               break;
            }
         case 7:
            sSQL.append(strings[15]);
            if(p == 0)
            {
               break;
            }
         case 11:
            sSQL.append(strings[29]);
            if(p == 0)
            {
               break;
            }
         case 24:
            sSQL.append(strings[21]);
            if(p == 0)
            {
               break;
            }
         case 38:
            sSQL.append(strings[25]);
            if(p == 0)
            {
               break;
            }
         case 30:
            sSQL.append(strings[18]);
            if(p == 0)
            {
               break;
            }
         case 29:
            sSQL.append(strings[30]);
            if(p == 0)
            {
               break;
            }
         case 17:
            sSQL.append(strings[22]);
            break;
         default:
            break;
      }
      // A default is written only when one exists and is not suppressed, formatted by the table so
      // its quoting matches the column type.
      if(p_column.getDefaultValue() != null && !p_column.isDefaultSuppressed())
      {
         sSQL.append(strings[27]).append(table.formatValue(p_column, p_column.getDefaultValue()));
      }
      // The not-null fragment needs the column to be both non-nullable and non-optional; either
      // flag alone leaves it out.
      if(!p_column.isNullable() && !p_column.isOptional())
      {
         sSQL.append(strings[17]);
      }
      return sSQL.toString();
   }

   /**
    * Strips one matching quote character from each end, then fills nameFormat with the bare name
    * and the original name.
    */
   @Override
   public String unquoteName(String p_sNomColonne)
   {
      final String sGuillemet = getQuoteString();
      String sNom = p_sNomColonne;
      // Requires a non-empty quote string and a length above 1, so a lone quote character is left
      // as is; with a quote of `"`, `"ID"` becomes `ID`.
      if(sGuillemet != null && !sGuillemet.equals("") && p_sNomColonne.startsWith(sGuillemet) && p_sNomColonne.endsWith(sGuillemet) &&
            p_sNomColonne.length() > 1)
      {
         sNom = p_sNomColonne.substring(1, p_sNomColonne.length() - 1);
      }
      return StringUtils.replaceParameters(nameFormat, new String[] {
         sNom,
         p_sNomColonne
      });
   }

   /**
    * Returns the CREATE TABLE text at index 0, followed by any extra statements the columns need,
    * in column order.
    */
   @Override
   public String[] getCreateTableStatements(HFStructure p_table)
   {
      final int p = JdbcBase.flags;
      final ArrayList<String> list = new ArrayList<String>();
      StringBuffer sSQL = new StringBuffer(strings[4]);
      sSQL.append(p_table.getName(true, this)).append("");
      Colonne colonne = null;
      for(final Iterator<Colonne> it = p_table.getColumns().values().iterator(); it.hasNext();)
      {
         colonne = it.next();
         // Virtual columns get no definition but can still contribute an additional statement.
         if(!colonne.isVirtual())
         {
            sSQL.append(getColumnDefinition(p_table, colonne));
            sSQL.append(strings[3]);
         }
         String sRequete = getAdditionalStatement(p_table, colonne);
         if(sRequete != null && !sRequete.equals(""))
         {
            list.add(sRequete.toString());
         }
         // With flags non-zero, only the first column is handled and WDObjet.flowCounter is
         // incremented.
         if(p != 0)
         {
            WDObjet.flowCounter++;
            break;
         }
      }

      String sReq = sSQL.toString().trim();
      // Only a comma that is the very last character after trimming is removed, e.g. "A,B,"
      // becomes "A,B".
      final int lastIndexOfVirgule = sReq.lastIndexOf(',');
      if(lastIndexOfVirgule == (sReq.length() - 1))
      {
         sReq = sReq.substring(0, sReq.length() - 1);
      }
      sReq += "";
      // Inserted at the front so the table is created before any additional statements run.
      list.add(0, sReq);
      list.trimToSize();

      final String[] retour = new String[list.size()];
      int i = 0;
      for(final Iterator<String> itString = list.iterator(); itString.hasNext();)
      {
         retour[i++] = itString.next();
         // With flags non-zero, only the first entry is copied and the remaining array slots stay
         // null.
         if(p != 0)
         {
            break;
         }
      }
      return retour;
   }

   /**
    * Runs a COUNT-style query on one column and returns the first long of the first row, 0 when
    * there is no row, or -1 on error, with the code and message stored in errorCode and
    * errorMessage.
    */
   @Override
   public long countRows(HFStructure p_table, Colonne col)
   {
      String sSQL = null;
      long nRet = 0;
      Statement stmt = null;
      try
      {
         StringBuffer buff = new StringBuffer();
         buff.append(strings[0]).append(col.getName()).append(strings[1]).append(p_table.getName(true, this));
         stmt = connection.createStatement();
         sSQL = buff.toString();
         stmt.executeQuery(sSQL);
         // getResultSet is called twice and relies on the driver returning the same result set
         // each time.
         if(stmt.getResultSet().next())
         {
            nRet = stmt.getResultSet().getLong(1);
         }
      }
      catch(SQLException e)
      {
         errorCode = e.getErrorCode();
         errorMessage = e.getLocalizedMessage();
         nRet = -1;
      }
      finally
      {
         // A failure while closing also sets -1, even if the count itself succeeded.
         if(stmt != null)
         {
            try
            {
               stmt.close();
            }
            catch(SQLException e)
            {
               errorCode = e.getErrorCode();
               errorMessage = e.getLocalizedMessage();
               nRet = -1;
            }
         }
      }

      return nRet;
   }

   @Override
   public boolean isIdentity(HFStructure p_table, Colonne p_colonne)
   {
      return false;
   }

   @Override
   public int getDefaultSize()
   {
      return 0;
   }

   @Override
   public Object getDefaultValue()
   {
      return null;
   }

   @Override
   public String getTypeName()
   {
      return strings[2];
   }

   @Override
   public boolean supportsSequences()
   {
      return false;
   }

   @Override
   public boolean isQuoted()
   {
      return false;
   }

   /**
    * Driver name taken from the fragment table, like getTypeName.
    */
   public String getDriverName()
   {
      return strings[7];
   }
}
