/*
 * Matches the movable holiday stored at a fixed row of Holidays' per-year table, and recomputes
 * that table whenever the date's year differs from the cached one.
 */
package fr.pcsoft.wdjava.conversion;

final class MovableHolidayMatcher extends DateMatcher
{
	final int index;

	MovableHolidayMatcher(String pattern, int index)
	{
		super(pattern);
		this.index = index;
	}

	@Override
	public boolean matches(DateValue dateValue)
	{
		Holidays.ensureComputed(dateValue.getYear());
		// A failed Easter computation leaves the table null, so no date matches. Otherwise both
		// month and day must equal the stored row.
		return Holidays.getHolidayDates() != null ? dateValue.getMonth() == Holidays.getHolidayDates()[index][0]
				&& dateValue.getDay() == Holidays.getHolidayDates()[index][1] : false;
	}
}
