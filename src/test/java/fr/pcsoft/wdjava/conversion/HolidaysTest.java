/*
 * Checks Holidays.isHoliday against a static pattern list. With no list, the true flag makes it
 * raise WDException and the false flag makes it return false. Four-digit patterns match that day
 * and month in any year, eight-digit patterns match one exact date, and clear empties the list.
 */
package fr.pcsoft.wdjava.conversion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.WDDate;
import fr.pcsoft.wdjava.framework.exception.WDException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The holiday list: day-month and full-date patterns. (Week-day and movable patterns are recognised by hidden
 * strings, see the README.)
 */
@RunWith( RobolectricTestRunner.class )
public class HolidaysTest
{
    @Test
    public void joursFeries( )
    {
        Programme.demarrer();
        try
        {
            Holidays.isHoliday( new WDDate( "20250101" ), true );
            fail( "no list yet: the error was expected" );
        }
        catch( WDException attendue )
        {
        }
        assertFalse( Holidays.isHoliday( new WDDate( "20250101" ), false ) );

        Holidays.addPattern( "0101" );
        Holidays.addPattern( "20240715" );
        // "123" has neither four nor eight digits; the checks below show it does not make 20250102
        // or 20250231 a holiday.
        Holidays.addPattern( "123" );
        assertTrue( Holidays.isHoliday( new WDDate( "20250101" ), true ) );
        assertTrue( Holidays.isHoliday( new WDDate( "19990101" ), true ) );
        assertTrue( Holidays.isHoliday( new WDDate( "20240715" ), true ) );
        // The full-date pattern 20240715 matches that year only.
        assertFalse( Holidays.isHoliday( new WDDate( "20250715" ), true ) );
        assertFalse( Holidays.isHoliday( new WDDate( "20250102" ), true ) );
        // 20250231 is not a real date and matches no pattern.
        assertFalse( Holidays.isHoliday( new WDDate( "20250231" ), true ) );

        Holidays.clear();
        // After clear the true flag no longer raises, and the answer is false.
        assertFalse( Holidays.isHoliday( new WDDate( "20250101" ), true ) );
    }
}
