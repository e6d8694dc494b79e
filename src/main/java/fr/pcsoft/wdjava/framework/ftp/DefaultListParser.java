/*
 * Parses one line of a Windows-style FTP listing with a regular expression into an FtpEntry. The
 * date is rewritten as year, month and day digits, and the time in 24-hour form with zero seconds.
 */
package fr.pcsoft.wdjava.framework.ftp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lecture de la liste au format des serveurs Windows (MS-DOS), par exemple :
 * <pre>
 * 01-15-24  03:45PM       &lt;DIR&gt;          dossier
 * 01-15-2024  09:05AM                 1234 fichier.txt
 * </pre>
 */
class DefaultListParser extends ListParser {

  /**
   * Mois, jour, année (2 ou 4 chiffres), heure, minute, AM/PM (facultatif), &lt;DIR&gt; ou taille, nom.
   */
  private static final Pattern PATTERN = Pattern.compile(
      "(\\d{2})-(\\d{2})-(\\d{2}|\\d{4})\\s+(\\d{1,2}):(\\d{2})\\s*([AaPp][Mm])?\\s+(<DIR>|\\d+)\\s+(.+)");

  @Override
  FtpEntry parse(Object context, String line) {
    Matcher m = PATTERN.matcher(line);
    if (!m.matches()) {
      return null;
    }
    int year = Integer.parseInt(m.group(3));
    if (m.group(3).length() == 2) {
      // Two-digit years pivot at 70: 24 becomes 2024 and 85 becomes 1985.
      year += year < 70 ? 2000 : 1900;
    }
    // With AM or PM, 12 first maps to 0, so 12:30AM gives hour 0 and 03:45PM gives hour 15.
    int hour = Integer.parseInt(m.group(4)) % 12;
    if (m.group(6) == null) {
      // Without a suffix the hour is taken as already being in 24-hour form.
      hour = Integer.parseInt(m.group(4));
    }
    else if (m.group(6).equalsIgnoreCase("PM")) {
      hour += 12;
    }
    boolean directory = m.group(7).equals("<DIR>");
    // A directory gets size 0 and the attribute string <DIR>; a file gets its size and empty
    // attributes.
    return new FtpEntry(m.group(8), directory ? 0 : Long.parseLong(m.group(7)), directory, directory ? m.group(7) : "",
        String.format("%04d", year) + m.group(1) + m.group(2), String.format("%02d%s00", hour, m.group(5)));
  }
}
