/*
 * Checks date, time, date-time and duration arithmetic as generated code performs it: the operator
 * returns a new value, and setValeur stores it back. It also checks differences and comparisons of
 * dates, validity, and ValueConverter reads. In those reads the flags decide whether an invalid or
 * empty value raises, which Programme.echoue confirms.
 */
package fr.pcsoft.wdjava.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.conversion.ValueConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Dates, times, date-times and durations as generated code computes them: an operator, then the result assigned to a
 * variable of the type (setValeur). A date counts in days, the others in milliseconds.
 */
@RunWith( RobolectricTestRunner.class )
public class DatesTest
{
    @Before
    public void demarrer( )
    {
        Programme.demarrer();
    }

    @Test
    public void ajouterDesJoursAUneDate( )
    {
        WDDate d = new WDDate( "20240227" );
        // 27 February 2024 plus 3 days crosses the leap day: 28, 29, then 1 March.
        d.setValeur( d.opPlus( new WDEntier( 3 ) ) );
        assertEquals( "20240301", d.getString() );
        // 61 days back from 1 March 2024: 30 days reach 31 January, and 31 more reach 31 December
        // 2023.
        d.setValeur( d.opMoins( new WDEntier( 61 ) ) );
        assertEquals( "20231231", d.getString() );
        // opInc changes the date in place, without setValeur, and carries into the next year.
        d.opInc();
        assertEquals( "20240101", d.getString() );
        // The day count is 1 on 1 January 1800, and the empty date counts as 0.
        assertEquals( 1, new WDDate( "18000101" ).getInt() );
        assertEquals( 0, new WDDate( "" ).getInt() );
    }

    @Test
    public void ajouterUneDureeAUneHeureEtAUneDateHeure( )
    {
        WDDuree uneHeureEtDemie = new WDDuree( 0, 1, 30, 0, 5, 1 );
        WDHeure h = new WDHeure( "23000000" );
        // 23:00 plus an hour and a half wraps past midnight to 00:30, and the 5 ms are kept.
        h.setValeur( h.opPlus( uneHeureEtDemie ) );
        assertEquals( "00300000", h.getString() );
        assertEquals( "005", h.getChaineMilliseconde() );
        WDDateHeure dh = new WDDateHeure( "2024022823000000" );
        // On a date-time the same addition carries into the next day, 29 February 2024.
        dh.setValeur( dh.opPlus( uneHeureEtDemie ) );
        assertEquals( "20240229", dh.getDate() );
        assertEquals( "005", dh.getChaineMilliseconde() );
        // Subtracting a duration one day longer goes back to 23:00 on 27 February, and the 5 ms
        // cancel out.
        dh.setValeur( dh.opMoins( new WDDuree( 1, 1, 30, 0, 5, 1 ) ) );
        assertEquals( "2024022723000000", dh.getString() );
        WDDuree total = new WDDuree( uneHeureEtDemie );
        // 1:30 and 5 ms plus this duration leaves 45 minutes and 5 ms, so the -1 last argument
        // makes its 45 minutes negative.
        total.setValeur( total.opPlus( new WDDuree( 0, 0, 45, 0, 0, -1 ) ) );
        assertEquals( 45 * 60000 + 5, total.getLong() );
        // a duration read with the mask "+J": a sign, then days
        dh.setValeur( dh.opPlus( ValueConverter.parseDuration( "-2", "+J" ) ) );
        assertEquals( "2024022523000000", dh.getString() );
    }

    @Test
    public void differenceDeDeuxDates( )
    {
        // 2024 is a leap year, so 1 January 2025 minus 1 January 2024 is 366 days; swapping the
        // operands gives a negative result.
        assertEquals( 366, new WDDate( "20250101" ).opMoins( new WDDate( "20240101" ) ).getInt() );
        assertEquals( -1, new WDDate( "19991231" ).opMoins( new WDDate( "20000101" ) ).getInt() );
        assertTrue( new WDDate( "19991231" ).opInf( new WDDate( "20000101" ) ) );
        // With true, dateToInt gives the day of the year: 31 in January, 29 in February, plus 1,
        // is 61.
        assertEquals( 61, ValueConverter.dateToInt( new WDDate( "20240301" ), true ) );
        // From 23:30 on 28 February to midnight on 1 March 2024 is one day and 30 minutes, because
        // of the leap day.
        WDDuree ecart = new WDDuree( new WDDateHeure( "2024030100000000" ).opMoins( new WDDateHeure( "2024022823300000" ) ) );
        assertEquals( new WDDuree( 1, 0, 30, 0, 0, 1 ).getLong(), ecart.getLong() );
    }

    // a 31 February, a 29 February out of a leap year, a 13th month, a 61st minute, a 25th hour are not valid;
    // reading admits the empty date
    @Test
    public void validite( )
    {
        assertTrue( new WDDate( "20240229" ).estValide() );
        assertFalse( new WDDate( "20230229" ).estValide() );
        assertFalse( new WDDate( "20241301" ).estValide() );
        assertFalse( new WDDate( "2024a101" ).estValide() );
        assertEquals( "20240229", ValueConverter.toDate( new WDChaine( "20240229" ), true, false ).getString() );
        // With the second flag false, an invalid date is returned marked invalid instead of
        // raising.
        assertFalse( ValueConverter.toDate( new WDChaine( "20240231" ), false, false ).estValide() );
        // With the third flag true the empty string is accepted; the next check shows that it
        // raises when that flag is false.
        ValueConverter.toDate( new WDChaine( "" ), true, true );
        Programme.echoue( ( ) -> ValueConverter.toDate( new WDChaine( "" ), true, false ) );
        Programme.echoue( ( ) -> ValueConverter.toDate( new WDChaine( "20240231" ), true, true ) );
        // 12600000 has a minute of 60, which is out of range.
        Programme.echoue( ( ) -> ValueConverter.toTime( new WDChaine( "12600000" ), true ) );
        Programme.echoue( ( ) -> ValueConverter.toDateTime( new WDChaine( "2024022925000000" ), true, false ) );
    }
}
