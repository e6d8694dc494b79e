/*
 * Gives single listing lines to UnixListParser and DefaultListParser and checks the FtpEntry that
 * each builds: name, size, kind, attributes, a date as yyyyMMdd and a time as HHmmss.
 * UnixListParser.matches tells a Unix line from a Windows line. Each parser returns null for a
 * line it cannot read. The first argument of parse is always null here, so no server is involved.
 */
package fr.pcsoft.wdjava.framework.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/**
 * The two listing formats that the FTP client tells apart, on lines as servers send them (the client itself
 * cannot talk to a server, see the README).
 */
public class ListParserTest
{
    @Test
    public void formatUnix( )
    {
        // as Apache FtpServer lists a file of this year, then a directory without group, a link
        String fichier = "-rw-------   1 user group           12 Jan 01 12:30 lisez-moi.txt";
        assertTrue( UnixListParser.matches( fichier ) );
        FtpEntry e = new UnixListParser().parse( null, fichier );
        assertEquals( "lisez-moi.txt", e.getName() );
        assertEquals( 12, e.getSize() );
        assertTrue( e.isFile() );
        assertEquals( "-rw-------", e.getAttributes() );
        // A Unix line that has an hour and no year is dated in the current year, so the expected
        // date is built with Calendar: "Jan 01 12:30" gives the current year + "0101" and the time
        // "123000".
        assertEquals( Calendar.getInstance().get( Calendar.YEAR ) + "0101", e.getDate() );
        assertEquals( "123000", e.getTime() );

        // With a year in place of the hour, the time becomes "000000". Everything after the date
        // is the name, inner space included, even though this line has no group field.
        e = new UnixListParser().parse( null, "drwxr-xr-x 3 owner 0 Mar 15  2023 Mes documents" );
        assertEquals( "Mes documents", e.getName() );
        assertTrue( e.isDirectory() );
        assertEquals( "20230315", e.getDate() );
        assertEquals( "000000", e.getTime() );

        // For a link, only the text before " -> " becomes the name.
        assertEquals( "lien", new UnixListParser().parse( null, "lrwxrwxrwx 1 u g 5 Mar 15 2023 lien -> cible" ).getName() );

        assertFalse( UnixListParser.matches( "total 8" ) );
        // A "total" header and a line with an unknown month name both give null, not an entry.
        assertNull( new UnixListParser().parse( null, "total 8" ) );
        assertNull( new UnixListParser().parse( null, "-rw-r--r-- 1 u g 1 Foo 15 2023 x" ) );
    }

    @Test
    public void formatWindows( )
    {
        // Windows format: "01-15-24" with a two-digit year becomes "20240115", and 03:45PM becomes
        // the 24-hour "154500".
        String dossier = "01-15-24  03:45PM       <DIR>          dossier";
        assertFalse( UnixListParser.matches( dossier ) );
        FtpEntry e = new DefaultListParser().parse( null, dossier );
        assertEquals( "dossier", e.getName() );
        assertTrue( e.isDirectory() );
        assertEquals( "20240115", e.getDate() );
        assertEquals( "154500", e.getTime() );

        // A four-digit year is kept. 12:05AM turns the 12 into hour 0, giving "000500". A size in
        // place of <DIR> marks the entry as a file.
        e = new DefaultListParser().parse( null, "12-31-1999  12:05AM                 1234 vieux fichier.txt" );
        assertEquals( "vieux fichier.txt", e.getName() );
        assertTrue( e.isFile() );
        assertEquals( 1234, e.getSize() );
        assertEquals( "19991231", e.getDate() );
        assertEquals( "000500", e.getTime() );

        // DefaultListParser returns null for a line in Unix format.
        assertNull( new DefaultListParser().parse( null, "-rw-r--r-- 1 u g 12 Jan 01 12:30 x" ) );
    }
}
