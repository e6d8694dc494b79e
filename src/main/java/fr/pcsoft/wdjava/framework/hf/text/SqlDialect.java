/*
 * Generates SQL text for a JDBC dialect from HFStructure and Colonne descriptions, with every
 * literal fragment taken by index from the static strings table. getColumnDefinition maps each
 * numeric column type to a type fragment plus an optional default or mandatory clause.
 * getCreateTableStatements joins those definitions with key and index clauses into a single
 * statement. countRows and isIdentity query the inherited connection and record failures in
 * errorCode and errorMessage. getDefaultSize later reads errorCode to turn numeric driver codes
 * into internal codes.
 */
package fr.pcsoft.wdjava.framework.hf.text;

import fr.pcsoft.wdjava.framework.hf.HFDescribable;
import fr.pcsoft.wdjava.framework.hf.HFStructure;
import fr.pcsoft.wdjava.framework.hf.Colonne;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;

public class SqlDialect extends JdbcBase implements HFDescribable
{
	/**
	 * The methods below depend on the position of each entry, so the order here must be kept.
	 */
	private static String[] strings=new String[]{decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars(""))  };
	// Decodes the XOR-masked string table.
	private static String decode(char[] param)
	{
		int i=0;
		int len=param.length;
		for (i=0;i<len;i++)
		{
			int c=0;
			// The key is chosen by position modulo 5. For example, index 3 is XORed with 88 and
			// index 9 with 64.
			switch(i%5)
			{
			case 0:
				c=11;
				break;
			case 1:
				c=30;
				break;
			case 2:
				c=18;
				break;
			case 3:
				c=88;
				break;
			default:
				c=64;
				break;
			}
			param[i]=(char)(param[i]^c);
		}		
		return new String(param).intern();
	}
	private static char[] toChars(String param)
	{
		char[] c=param.toCharArray();
		// A one-character argument is pre-flipped with 64, the same value as the last position
		// key. Longer arguments are left as they are.
		if (c.length==1)
			c[0]^=64;
		return c;
	}
	public SqlDialect() {

	}

	@Override
	public String buildLimitedQuery(final String tableName,final String column, final String type, final String indexName,final int pkType)
	{
		final StringBuffer buffer=new StringBuffer("");
		buffer.append(strings[2]).append(tableName).append(strings[1]).append(column).append(type).append(indexName);
		// A negative pkType adds nothing, so -1 leaves the query without the strings[0] clause,
		// while 0 still appends it.
		if (pkType>-1)
			buffer.append(strings[0]).append(pkType);		
		return buffer.toString();
	}
	@Override
	public String buildBlockQuery(String ref, String params, String linkName, String name, long linkType, long action, String key, boolean indexed) {
		StringBuffer buffer=new StringBuffer("");
		// The numeric linkType and action are appended as decimal text, separated by strings[32].
		buffer.append(strings[2]).append(ref).append(strings[1]).append(params).append(linkName).append(name).append(strings[0]).append(linkType).append(strings[32]).append(action);
		return buffer.toString();
	}
	@Override
	public boolean describeLength(final String base,int pos)
	{	
		// Only a positive pos is added to the SQL: pos=5 sends base+strings[0]+"5", while pos 0
		// sends base unchanged. pos itself is passed up in both cases.
		final String sql=(pos>0)?base+strings[0]+pos:base;
		return super.describeLength(sql,pos);
	}
	@Override
	public String getColumnDefinition(HFStructure h,Colonne c)
	{
		final StringBuffer ch=new StringBuffer("");
		ch.append(c.getName()).append(" ");
		boolean ok=true;
		switch(c.getType())
		{
		case 2:
		{
			int size=c.getSize();
			// Text columns longer than 256 use strings[28] with no size and lose any default
			// clause. For example, size 300 gives strings[28] and at most the mandatory clause,
			// while size 80 gives strings[11] followed by 80.
			if (size>256)
			{
				ch.append(strings[28]);
				ok=false;
			}
			else
				ch.append(strings[11]).append(size).append("");
			
		} break;
		case 3:
			ch.append(strings[15]);
			break;	
		case 4:
			ch.append(strings[18]);
			break;	
		case 5:
			ch.append(strings[22]);
			break;	
		case 6:
			ch.append(strings[21]);
			break;	
		case 7:
			ch.append(strings[9]);
			break;	
		case 9:
			ch.append(strings[26]);
			break;	
		case 11:
			ch.append(strings[17]);
			break;	
		case 12:
			ch.append(strings[30]);
			break;	
		case 14:
			ch.append(strings[20]);
			break;	
		case 17:
			ch.append(strings[19]);
			break;	
		// Types 24 and 38, like long text, set ok=false so a default value is never written for
		// them.
		case 24:
			ch.append(strings[10]);
			ok=false;
			break;	
		case 25:
			ch.append(strings[27]);
			break;	
		case 26:
			ch.append(strings[12]);
			break;
		case 27:
			ch.append(strings[8]);
			break;
		case 28:
		{
			ch.append(strings[11]).append(c.getSize()).append("");
			
		} break;
		case 29:
			ch.append(strings[16]);
			break;
		case 30:
			ch.append(strings[29]);
			break;
		case 34:
			ch.append(strings[24]);
			break;
		// Types 5 and 35 share strings[22], and types 4 and 37 share strings[18].
		case 35:
			ch.append(strings[22]);
			break;
		case 36:
			ch.append(strings[13]);
			break;
		case 37:
			ch.append(strings[18]);
			break;
		case 38:
			ch.append(strings[23]);
			ok=false;
			break;	
		// An unlisted type gives only the column name and a space before the default or mandatory
		// clause.
		default:
			break;
		}	
		// A column with a default value gets no not-null clause
		if (c.getDefaultValue()!=null&&ok)
			ch.append(strings[14]).append(h.formatValue(c,c.getDefaultValue()));
		else if (c.isMandatory())
			ch.append(strings[25]);
		return ch.toString();
	}
	@Override
	public String prefix(String ch)
	{
		return strings[33]+ch;
	}
	@Override
	public String[] getCreateTableStatements(HFStructure h)
	{
		// Non-composite columns add their definition followed by strings[32]. Key clauses collect
		// separately in index, in the order getColumns() returns the columns, so which column
		// becomes the primary clause depends on that order.
		StringBuffer tab=new StringBuffer(strings[37]);
		tab.append(h.getName(true,this)).append("");		
		StringBuffer index=new StringBuffer();
		Collection<Colonne> cols=h.getColumns().values();
		boolean primary=false;		
		for(Colonne col:cols)
		{
			if (!col.isComposite())
			{				
				tab.append(getColumnDefinition(h,col));
				tab.append(strings[32]);
			}
			if (col.isPrimary())
			{
				// Only the first primary column opens strings[36]. Any later primary column gets
				// strings[35] instead.
				if (!primary)
				{
					index.append(strings[36]);
					primary=true;
				}
				else
					index.append(strings[35]);
			}	
			else if (col.isUnique())
			{
				// A unique column is promoted to strings[36] only when no primary clause exists
				// yet and the table is not single-table. Otherwise it gets strings[35].
				if (!primary&&!h.isSingleTable())
				{ 
					index.append(strings[36]);
					primary=true;
				}
				else
					index.append(strings[35]);
			}
			else if (col.getKeyType()==1)
			{
				index.append(strings[35]);
			}
			else if (col.getKeyType()==2)
			{
				index.append(strings[38]);
			}
			// A composite column lists its component names in map-key order, separated by
			// strings[32], and is never added as a column definition above.
			if (col.isComposite())
			{
				index.append(col.getName()).append("");
				Iterator it=col.getComponents().keySet().iterator();
				String name="";
				int pos=0;
				while(it.hasNext())
				{
					name=(String)it.next();
					if (pos>0)
						index.append(strings[32]);
					index.append(name);
					pos++;
				} 
				index.append("");
			}
			else if (col.hasReport()||col.isPrimary())
			{
				index.append("").append(col.getName());
				// Type-2 columns over 256 characters carry their size and strings[34] in the key
				// clause, matching the unsized type they received in getColumnDefinition.
				if (col.getType()==2&&col.getSize()>256)				
				{
					index.append("").append(col.getSize()).append(strings[34]);
				}
				else 					
					index.append("");
			}
					
		}
		String lead=tab.toString().trim();
		// A comma at the very end of the trimmed column list is removed before the key clauses are
		// appended. A comma anywhere else is left in place.
		int pos=lead.lastIndexOf(",");
		lead=(pos==lead.length()-1)?lead.substring(0,lead.length()-1):lead;
		// The whole table, with its keys, is returned as one statement in a one-element array.
		String[] reqs=new String[1];
		reqs[0] =lead+index.toString().trim()+"";
		return reqs;
	}
	
	@Override
	public long countRows(HFStructure hf,Colonne col)
	{
		Statement st=null;
		long cpt=0;
		try {
			StringBuffer sql=new StringBuffer();
			// The count is the first column of the first row, 0 when there is no row, and -1 when
			// executing or closing fails, with the error stored.
			sql.append(strings[7]).append(col.getName()).append(strings[6]).append(hf.getName(true,this));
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
			sql.append(strings[5]).append(col.getName()).append(strings[1]).append(hf.getName(true,this)).append(strings[4]);
			st=connection.createStatement();
			st.executeQuery(sql.toString());
			// The result comes from the metadata of column 1. It is false when the query fails.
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
		// The driver code recorded by the last failure is mapped: 1054 to 3, 1062 to 1, 1146 to
		// 70018, and any other value, including 0, to 99.
		switch(errorCode)
		{
		case 1054:
			return 3;
		case 1062:
			return 1;
		case 1146:
			return 70018;
		}
		return 99;
	}
	@Override
	public String getTypeName() {
		return strings[31];
	}
	@Override
	public boolean supportsSequences() {
		return true;
	}
	/**
	 * Returns a fixed entry of the table and does not depend on the connection.
	 */
	public String getDriverName() {
		return strings[3];
	}

}
