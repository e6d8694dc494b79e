/*
 * Keeps a process-wide set of DateMatcher objects and answers whether a date is a holiday by
 * testing it against each one. addPattern chooses the matcher type from the pattern's length, and
 * clear empties the set. Movable holidays are computed from the Easter date returned by
 * CalendarUtils, cached per year in holidayDates, and read back by MovableHolidayMatcher through
 * ensureComputed and getHolidayDates. The set is touched through synchronized methods, and a
 * matcher's test runs while matches holds the class lock.
 */
package fr.pcsoft.wdjava.conversion;

import fr.pcsoft.wdjava.framework.WDDate;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;

public class Holidays
{
	private static String[] encodedStrings = { //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars("")), //
			decodeString(stringToChars(""))//
	};

	/**
	 * The set stays null until the first addPattern. That null is what isHoliday treats as "no
	 * list defined", so any call to addPattern, even one with a rejected pattern, ends the
	 * missing-list error.
	 */
	private static HashSet matchers = null;
	/**
	 * The year whose values are in holidayDates. -1 means nothing has been computed yet.
	 */
	private static short cachedYear = -1;
	/**
	 * Five rows of {month, day}, one per movable holiday index. The array is reused across years,
	 * so readers see it overwritten when another year is computed.
	 */
	private static short[][] holidayDates = null;

	public static synchronized void clear()
	{
		// The set is emptied but not set to null, so after clear, isHoliday returns false without
		// raising the missing-list error.
		if (matchers != null)
		{
			matchers.clear();
		}
	}

	// Computes the movable holidays of the year from its Easter date, as {month, day} pairs
	private static final void computeHolidays(int targetYear)
	{
		// The work is skipped when the year is already cached.
		if (targetYear != cachedYear)
		{
			short[] easterData = CalendarUtils.getEasterDate(targetYear);
			if (easterData == null)
			{
				// cachedYear is left unchanged here, so the next call for the same year tries
				// again.
				holidayDates = null;
				return;
			}

			if (holidayDates == null)
			{
				holidayDates = new short[5][2];
			}

			holidayDates[0][0] = easterData[1];
			holidayDates[0][1] = easterData[2];

			GregorianCalendar calendar = ValueConverter.getCalendar();
			calendar.set(targetYear, CalendarUtils.toCalendarMonth(easterData[1]), easterData[2]);

			// The adds are cumulative from Easter: -2 puts row 4 at Easter-2, +3 puts row 2 at
			// Easter+1, +38 puts row 1 at Easter+39, and +11 puts row 3 at Easter+50.
			calendar.add(GregorianCalendar.DAY_OF_YEAR, -2);
			holidayDates[4][0] = (short) CalendarUtils.fromCalendarMonth(calendar.get(GregorianCalendar.MONTH));
			holidayDates[4][1] = (short) calendar.get(GregorianCalendar.DAY_OF_MONTH);

			calendar.add(GregorianCalendar.DAY_OF_YEAR, 3);
			holidayDates[2][0] = (short) CalendarUtils.fromCalendarMonth(calendar.get(GregorianCalendar.MONTH));
			holidayDates[2][1] = (short) calendar.get(GregorianCalendar.DAY_OF_MONTH);

			calendar.add(GregorianCalendar.DAY_OF_YEAR, 38);
			holidayDates[1][0] = (short) CalendarUtils.fromCalendarMonth(calendar.get(GregorianCalendar.MONTH));
			holidayDates[1][1] = (short) calendar.get(GregorianCalendar.DAY_OF_MONTH);

			calendar.add(GregorianCalendar.DAY_OF_YEAR, 11);
			holidayDates[3][0] = (short) CalendarUtils.fromCalendarMonth(calendar.get(GregorianCalendar.MONTH));
			holidayDates[3][1] = (short) calendar.get(GregorianCalendar.DAY_OF_MONTH);

			// The year is stored only after all five rows are filled.
			cachedYear = (short) targetYear;
		}
	}

	public static final synchronized void addPattern(String pattern)
	{
		int i;
		if (matchers == null)
		{
			matchers = new HashSet();
		}

		// The pattern's length selects the matcher type. Patterns of any other length are ignored,
		// although the set has already been created.
		switch (pattern.length())
		{
		case 4:
			matchers.add(new DayMonthMatcher(pattern));
			break;
		case 6:
			// A 6-char pattern is kept only if it matches the regular expression at index 5;
			// otherwise nothing is added.
			if (pattern.matches(encodedStrings[5]))
			{
				matchers.add(new SeparatedDateMatcher(pattern));
			}
			else
			{
				return;
			}
			break;
		case 8:
			matchers.add(new FullDateMatcher(pattern));
			break;
		case 2:
			// The ifs are independent rather than chained, so if two codes matched, the later
			// assignment would win. -1 means the code is unknown, and the pattern is dropped.
			i = -1;
			if (pattern.equals(encodedStrings[6]))
			{
				i = 0;
			}
			if (pattern.equals(encodedStrings[4]))
			{
				i = 2;
			}
			if (pattern.equals(encodedStrings[2]))
			{
				i = 1;
			}
			if (pattern.equals(encodedStrings[3]))
			{
				i = 3;
			}
			if (pattern.equals(encodedStrings[1]))
			{
				i = 4;
			}

			if (i >= 0)
			{
				matchers.add(new MovableHolidayMatcher(pattern, i));
			}
			break;
		}
	}

	public static synchronized boolean matches(DateValue dateValue)
	{
		if (matchers != null)
		{
			Iterator iterator = matchers.iterator();
			// The loop returns true at the first matcher that accepts the date, and false once the
			// iterator runs out. An empty set gives false.
			do
			{
				if (!iterator.hasNext()) { return false; }
			}
			while (!((DateMatcher) iterator.next()).matches(dateValue));
			return true;
		}

		return false;
	}

	public static boolean isHoliday(WDDate dateElement, boolean throwOnMissingList)
	{
		if (matchers == null)
		{
			// The error is raised only when the caller asks for it; otherwise a missing list
			// simply means "not a holiday".
			if (throwOnMissingList)
			{
				GestionnaireErreur.leverErreur(WDMSG.getMessage(encodedStrings[0]));
			}
			return false;
		}

		// Invalid dates are rejected before a DateValue is built from them.
		if (!dateElement.estValide())
		{
			return false;
		}

		return matches(new DateValue(dateElement));
	}

	static void ensureComputed(int year)
	{
		computeHolidays(year);
	}

	static short[][] getHolidayDates()
	{
		// This is the live shared array, not a copy, and it is null when the last Easter
		// computation failed.
		return holidayDates;
	}

	/**
	 * XORs each char in place with a key chosen by its position modulo 5, then interns the result.
	 * The keys are specific to this class.
	 */
	private static String decodeString(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int key;
			switch (i % 5)
			{
			case 0:
				key = 94;
				break;
			case 1:
				key = 95;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 24;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] stringToChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			// A one-char array gets an extra XOR with the key used at positions 4, 9 and so on.
			chars[0] ^= 24;
		}
		return chars;
	}
}
