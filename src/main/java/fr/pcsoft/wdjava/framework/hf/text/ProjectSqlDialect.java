/*
 * Implements a JDBC-based database dialect that passes most schema work (column definitions,
 * create-table text, value conversion, limited and block queries, name prefixing) to
 * HFDescriptionBuilder. It runs only a few statements itself: a row count and an auto-increment
 * check, both on the inherited connection. When an open call gives an empty base, it builds the
 * connection URL from the driver argument or the application name. SQLException messages are
 * turned into internal error codes by text matching. All literal SQL and URL pieces come from the
 * static strings table, which is built once when the class loads.
 */
package fr.pcsoft.wdjava.framework.hf.text;

import fr.pcsoft.wdjava.framework.hf.HFDescribable;
import fr.pcsoft.wdjava.framework.hf.HFStructure;
import fr.pcsoft.wdjava.framework.hf.Colonne;
import fr.pcsoft.wdjava.framework.hfdesc.HFDescriptionBuilder;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.sql.SQLException;
import java.sql.Statement;

public class ProjectSqlDialect extends JdbcBase implements HFDescribable
{
	/**
	 * Each method picks its fragment by index from this table, so reordering the entries changes
	 * the text of every query and URL built below.
	 */
	private static String[] strings=new String[]{decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")) };
	// Decodes the XOR-masked string table.
	private static String decode(char[] param)
	{
		// The key for each character depends on its position modulo 5. For example, index 7 gives
		// 7%5=2 and so is XORed with 61.
		int i=0;
		int len=param.length;
		for (i=0;i<len;i++)
		{
			int c=0;
			switch(i%5)
			{
			case 0:
				c=103;
				break;
			case 1:
				c=58;
				break;
			case 2:
				c=61;
				break;
			case 3:
				c=65;
				break;
			default:
				c=115;
				break;
			}
			param[i]=(char)(param[i]^c);
		}		
		// The result is interned, so equal table entries share one String instance.
		return new String(param).intern();
		
	}
	/**
	 * Only a one-character argument is changed here (XORed with 115) before decode applies the
	 * position keys. Longer arguments pass through unchanged.
	 */
	private static char[] toChars(String param)
	{
		char[] c=param.toCharArray();
		if (c.length==1)
			c[0]^=115;
		return c;
	}
	public ProjectSqlDialect() {
		
	}
	@Override
	protected int toErrorCode(SQLException e) {
		// The match ignores case. The prefix test runs first, so a message that matches both tests
		// maps to 70018, and any other message maps to 99.
		String msg=e.getMessage().toLowerCase();
		if (msg.startsWith(strings[10]))
			return 70018;
		if (msg.indexOf(strings[9])>=0)
			return 1;
		return 99;
	}

	@Override
	public Object convertValue(Object value,int columnType)
    {
	    return HFDescriptionBuilder.convertValue(value,columnType);
    }
	@Override
	public String buildLimitedQuery(String tab, String ref, String linkName, String name, int type)
    {
	    return HFDescriptionBuilder.buildLimitedSelect(tab,ref,linkName,name,type);
    }
	@Override
	public String buildBlockQuery(String ref, String params, String linkName, String name, long linkType, long action, String key, boolean indexed) {
		return HFDescriptionBuilder.buildBlockSelect(ref,params,linkName,name,linkType,action,key, indexed);
	}
	@Override
	public boolean openConnection(String base,String user,String password,String driver,String params)
	{	
		// With an empty base, the URL is the driver argument, or the application name plus
		// strings[2] when the driver is empty. Any result without a dot also gets strings[2]
		// appended, so driver "db" becomes "db"+strings[2]. The base passed up is strings[3] plus
		// that URL, and the URL is also passed as the driver.
		if (base.equals(""))
		{
			String url=driver.equals("")?WDProjet.getInstance().getNomApplication()+strings[2]:driver;
			if (url.indexOf('.')==-1)
				url+=strings[2];
			return super.openConnection(strings[3]+url,user,password,url,params);
		}
		else if (!base.toLowerCase().startsWith(strings[4]))
			base=strings[3]+base;
		// A non-empty base that does not start with strings[4] (case-insensitive) reaches here
		// with strings[3] prepended. The driver is passed on unchanged.
		return super.openConnection(base,user,password,driver,params);
	}
	@Override
	public String getColumnDefinition(HFStructure h,Colonne c)
	{
		return HFDescriptionBuilder.describeColumn(h,c);
	}
	@Override
	public String prefix(String ch)
	{
		return HFDescriptionBuilder.prefix(ch);
	}

	@Override
	public String[] getCreateTableStatements(HFStructure h)
	{
		return HFDescriptionBuilder.describeFields(h);
	}

	@Override
	public long countRows(HFStructure hf,Colonne col)
	{
		Statement st=null;
		long cpt=0;
		// The count is the first column of the first row as a long, or 0 when no row comes back.
		// An SQLException stores its code and message and makes the result -1, and so does a
		// failure to close the statement.
		try {
			StringBuffer sql=new StringBuffer();
			sql.append(strings[0]).append(col.getName()).append(strings[1]).append(hf.getName(true,this));
			st=connection.createStatement();
			st.executeQuery(sql.toString());
			if (st.getResultSet().next())
				cpt=st.getResultSet().getLong(1);
		}
		catch (SQLException e) {
			errorCode=e.getErrorCode();			
			errorMessage=e.getLocalizedMessage();			
			cpt=-1;
		}
		finally {
			if (st!=null)
			try {
				st.close();
			} catch (SQLException e) {
				errorCode=e.getErrorCode();			
				errorMessage=e.getLocalizedMessage();			
				return -1;
			}
		}
		return cpt;
	}
	@Override
	public boolean isIdentity(HFStructure hf,Colonne col)
	{
		Statement st=null;
		boolean ok=false;
		try {
			StringBuffer sql=new StringBuffer();
			sql.append(strings[6]).append(col.getName()).append(strings[7]).append(hf.getName(true,this)).append(strings[8]);
			st=connection.createStatement();
			st.executeQuery(sql.toString());
			// The flag is read from the result-set metadata of column 1, not from any row. It
			// stays false when the query fails, and the error is kept in errorCode/errorMessage.
			ok=st.getResultSet().getMetaData().isAutoIncrement(1);
		}
		catch (SQLException e) {
			errorCode=e.getErrorCode();			
			errorMessage=e.getLocalizedMessage();			
		}
		finally {
			if (st!=null)
			try {
				st.close();
			} catch (SQLException e) {
				errorCode=e.getErrorCode();			
				errorMessage=e.getLocalizedMessage();			
			}
		}
		return ok;
	}	
	@Override
	public int getDefaultSize() {
		return errorCode;
	}
	@Override
	public String getTypeName() {
		return strings[5];
	}
	@Override
	public boolean supportsSequences() {
		return true;
	}
	@Override
	public boolean isIndex() {
		return false;
	}
	@Override
	public boolean isQuoted() {
		return false;
	}
}
