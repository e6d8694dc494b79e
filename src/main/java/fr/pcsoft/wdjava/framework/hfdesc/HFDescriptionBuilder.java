/*
 * Assembles description and query strings for an HF structure by joining entries of a fixed
 * fragment table with column data and caller-supplied parts. describeFields walks the structure's
 * columns, calls describeColumn for each non-virtual one, and collects key descriptions from
 * AbstractReport. convertValue sends time, date and datetime values through ValueConverter. The
 * static flowFlag is state shared by describeColumn, buildBlockSelect and describeFields, and
 * WDObjet.guardCounter links two of them: describeFields raises the counter while the flag is set,
 * and buildBlockSelect inverts the flag whenever the counter is non-zero.
 */
package fr.pcsoft.wdjava.framework.hfdesc;

import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.hf.AbstractReport;
import fr.pcsoft.wdjava.framework.hf.Colonne;
import fr.pcsoft.wdjava.framework.hf.HFDescribable;
import fr.pcsoft.wdjava.framework.hf.HFStructure;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class HFDescriptionBuilder
		implements
		HFDescribable
{
	/**
	 * Read once at the start of describeColumn, buildBlockSelect and describeFields, so a flip by
	 * buildBlockSelect only affects later calls.
	 */
	public static boolean flowFlag					= false;
	/**
	 * Filled once at class load; the methods below look entries up by fixed index, 0 to 12.
	 */
	private final static String[] FRAGMENTS				= {
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars("")),
		decodeChars(toXorChars(""))
	};

	/**
	 * For types 11, 14 and 34 the value goes through toString(), so it must be non-null; any other
	 * type returns the value as given, null included.
	 */
	public final static Object convertValue(Object value,final int type)
	{
		Object r;
		switch (type)
		{
			case 11:
				r = ValueConverter.normalizeTime(value.toString());
				break;
			case 14:
				r = ValueConverter.normalizeDate(value.toString());
				break;
			case 34:
				r = ValueConverter.normalizeDateTime(value.toString());
				break;
			default:
				r = value;
				break;
		}
		return r;
	}

	/**
	 * Builds the column name and a space, then a type fragment, then optional default and
	 * mandatory fragments. For example, a type-6 column gets only FRAGMENTS[9] with flowFlag
	 * false, but FRAGMENTS[9], [10] and [6] in that order with it true. Types not listed in the
	 * switch add no type fragment.
	 */
	public final static String describeColumn(final HFStructure structure,final Colonne column)
	{
		final boolean flag = HFDescriptionBuilder.flowFlag;
		final StringBuffer buffer = new StringBuffer("");
		buffer.append(column.getName()).append(" ");
		// When flowFlag is set, each group falls through to the following ones
		switch (column.getType())
		{
			case 3:
			case 4:
			case 5:
			case 9:
			case 25:
			case 26:
			case 27:
			case 36:
			case 37:
				buffer.append(FRAGMENTS[8]);
				if (!flag)
					break;
			case 2:
			case 11:
			case 12:
			case 14:
			case 17:
			case 34:
			case 35:
				buffer.append(FRAGMENTS[7]);
				if (!flag)
					break;
			case 6:
			case 7:
				buffer.append(FRAGMENTS[9]);
				if (!flag)
					break;
			case 24:
			case 38:
				buffer.append(FRAGMENTS[10]);
				if (!flag)
					break;
			case 28:
			case 29:
			case 30:
				buffer.append(FRAGMENTS[6]);
		}
		// The structure formats the default itself; with flowFlag false the method returns here,
		// so a column with a default never also gets the mandatory fragment.
		if (column.getDefaultValue() != null && !column.isDefaultSuppressed())
		{
			buffer.append(FRAGMENTS[4]).append(structure.formatValue(column,column.getDefaultValue()));
			if (!flag)
			{
				return buffer.toString();
			}
		}
		if (column.isMandatory())
			buffer.append(FRAGMENTS[5]);
		return buffer.toString();
	}

	public final static String prefix(String text)
	{
		return (HFDescriptionBuilder.FRAGMENTS[12] + text);
	}

	/**
	 * Any limit of -1 or below leaves out the limit part; a limit of 0 is still appended.
	 */
	public final static String buildLimitedSelect(final String fields,final String tables,
			final String join,final String condition,final int limit)
	{
		final StringBuffer r = new StringBuffer("");
		r.append(FRAGMENTS[1]).append(fields).append(FRAGMENTS[0]).append(tables).append(join).append(condition);
		if (limit > -1)
			r.append(FRAGMENTS[3]).append(limit);
		return r.toString();
	}

	public final static String buildBlockSelect(final String fields,final String tables,
			final String join,final String condition,final long start,final long count,final String order,
			final boolean distinct)
	{
		final boolean flag = HFDescriptionBuilder.flowFlag;
		final StringBuffer buffer = new StringBuffer("");
		// The start and count values are placed after FRAGMENTS[3] and FRAGMENTS[2], after the
		// condition text.
		buffer.append(FRAGMENTS[1]).append(fields).append(FRAGMENTS[0]).append(tables).append(join).append(condition)
				.append(FRAGMENTS[3]).append(start).append(FRAGMENTS[2]).append(count);
		final String r = buffer.toString();
		// The flip happens after the result string is already built, so it only changes later
		// calls.
		if (WDObjet.guardCounter != 0)
			HFDescriptionBuilder.flowFlag = !flag;
		return r;
	}

	/**
	 * The first element is the column list, the others are the extra statements of the columns.
	 */
	public final static String[] describeFields(final HFStructure structure)
	{
		final boolean flag = HFDescriptionBuilder.flowFlag;
		String r = null;
		final LinkedList<String> statements = new LinkedList<String>();
		final StringBuffer buffer = new StringBuffer(FRAGMENTS[11]);
		buffer.append(structure.getName(true,null)).append("");
		Iterator<Colonne> iterator = ((Collection<Colonne>) structure.getColumns().values()).iterator();
		while (iterator.hasNext())
		{
			Colonne column = iterator.next();
			// Virtual columns are left out of the column list but are still checked for a key
			// description below.
			if (!column.isVirtual())
			{
				buffer.append(describeColumn(structure,column));
				buffer.append(FRAGMENTS[2]);
			}
			if (column.hasReport())
			{
				r = AbstractReport.buildKeyDescription(structure,column);
				if (r != null && !r.equals(""))
					statements.add(r);
			}
			// With flowFlag set, the loop ends after the first column, and guardCounter grows by
			// one for each such call.
			if (flag)
			{
				WDObjet.guardCounter++;
				break;
			}
		}
		// If the trimmed text ends in a comma, exactly one character is dropped, removing the
		// separator left after the last described column.
		r = buffer.toString().trim();
		statements.add(0,((r.lastIndexOf(',') == r.length() - 1) ? r.substring(0,r.length() - 1) : r)
				+ "");
		return statements.toArray(new String[statements.size()]);
	}

	/**
	 * Each char is XORed in place with one of five fixed key characters, chosen by its position
	 * modulo 5, and the result is interned.
	 */
	private static String decodeChars(char[] tmp_chars)
	{
		int i;
		for (i = 0; i < tmp_chars.length; i++)
		{
			char cChar = tmp_chars[i];
			char cKey;
			switch (i % 5)
			{
				case 0:
					cKey = '}';
					break;
				case 1:
					cKey = (char) 14;
					break;
				case 2:
					cKey = (char) 13;
					break;
				case 3:
					cKey = (char) 3;
					break;
				default:
					cKey = 'D';
			}
			tmp_chars[i] = (char) (cChar ^ cKey);
		}
		return new String(tmp_chars).intern();
	}

	private static char[] toXorChars(String str)
	{
		char[] cr = str.toCharArray();
		// Only a one-character input is XORed here first; empty and longer inputs come back
		// unchanged as a char array.
		if (cr.length == 1)
		{
			cr[0] ^= 'D';
		}
		return (cr);
	}
}
