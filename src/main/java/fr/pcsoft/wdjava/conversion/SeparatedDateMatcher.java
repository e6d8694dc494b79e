/*
 * Matches a recurring weekday rule: month from chars 0-1, week of month from char 3, day of week
 * from char 5.
 */
package fr.pcsoft.wdjava.conversion;

final class SeparatedDateMatcher extends DateMatcher
{

	SeparatedDateMatcher(String pattern)
	{
		super(pattern);
	}

	@Override
	public boolean matches(DateValue dateValue)
	{
		// Chars 2 and 4 are never read. Holidays builds this matcher only after a 6-char pattern
		// passes its format check.
		return dateValue.getMonth() == ValueConverter.parseSignedInt(this.pattern.substring(0, 2))
				&& dateValue.getWeekOfMonth() == ValueConverter.parseSignedInt(this.pattern.substring(3, 4))
				&& dateValue.getDayOfWeek() == ValueConverter.parseSignedInt(this.pattern.substring(5, 6));
	}
}
