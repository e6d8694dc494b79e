/*
 * Matches a date by month taken from pattern chars 0-1 and day from chars 2-3, ignoring the year.
 */
package fr.pcsoft.wdjava.conversion;

final class DayMonthMatcher extends DateMatcher
{

	DayMonthMatcher(String pattern)
	{
		super(pattern);
	}

	@Override
	public boolean matches(DateValue dateValue)
	{
		// A pattern shorter than 4 chars makes substring throw; Holidays only creates this matcher
		// for length-4 patterns.
		return dateValue.getMonth() == ValueConverter.parseSignedInt(this.pattern.substring(0, 2))
				&& dateValue.getDay() == ValueConverter.parseSignedInt(this.pattern.substring(2, 4));
	}
}
