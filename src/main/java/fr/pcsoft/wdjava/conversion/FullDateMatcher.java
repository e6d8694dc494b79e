/*
 * Matches one exact date: year from pattern chars 0-3, month from chars 4-5, day from chars 6-7.
 */
package fr.pcsoft.wdjava.conversion;

final class FullDateMatcher extends DateMatcher
{

	FullDateMatcher(String pattern)
	{
		super(pattern);
	}

	@Override
	public boolean matches(DateValue dateValue)
	{
		// All three fields must be equal. Holidays creates this matcher only for 8-char patterns,
		// so every substring stays in range.
		return dateValue.getYear() == ValueConverter.parseSignedInt(this.pattern.substring(0, 4))
				&& dateValue.getMonth() == ValueConverter.parseSignedInt(this.pattern.substring(4, 6))
				&& dateValue.getDay() == ValueConverter.parseSignedInt(this.pattern.substring(6, 8));
	}
}
