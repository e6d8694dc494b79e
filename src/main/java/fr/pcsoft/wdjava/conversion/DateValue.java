/*
 * Reads the year, month and day from a WDDate once. It then derives the weekday through
 * GregorianCalendar, converting the month to Calendar's 0-based numbering first.
 */
package fr.pcsoft.wdjava.conversion;

import fr.pcsoft.wdjava.framework.WDDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Une date lue par les jours fériés : année, mois (1 à 12), jour, jour de la semaine (1 lundi à 7 dimanche) et rang
 * de ce jour de la semaine dans le mois (1 pour le premier lundi...).
 */
class DateValue
{
	private final int annee;
	private final int mois;
	private final int jour;
	private final int jourSemaine;

	DateValue(WDDate date)
	{
		annee = date.getAnnee().getInt();
		mois = date.getMois().getInt();
		jour = date.getJour().getInt();
		GregorianCalendar calendrier = new GregorianCalendar(annee, CalendarUtils.toCalendarMonth(mois), jour);
		// Calendar counts Sunday 1 through Saturday 7. Monday is 2, giving (2+5)%7+1=1, and Sunday
		// is 1, giving (1+5)%7+1=7.
		jourSemaine = (calendrier.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	int getYear()
	{
		return annee;
	}

	int getMonth()
	{
		return mois;
	}

	int getDay()
	{
		return jour;
	}

	int getWeekOfMonth()
	{
		// Days 1 to 7 give 1 and days 8 to 14 give 2, so day 15 is the third occurrence of its
		// weekday in the month.
		return (jour - 1) / 7 + 1;
	}

	int getDayOfWeek()
	{
		return jourSemaine;
	}
}
