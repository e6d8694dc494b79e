/*
 * Parses ls -l style FTP listing lines with a regular expression. The three-letter month is mapped
 * to a number through its position in a packed month string, and the year is inferred when the
 * line shows a time instead. The entry keeps the type letter and permissions as its attributes,
 * and the link target is removed from symbolic-link names.
 */
package fr.pcsoft.wdjava.framework.ftp;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lecture de la liste au format Unix (ls -l), par exemple :
 * <pre>
 * drwxr-xr-x   2 user group     4096 Jan 01 12:00 dossier
 * -rw-r--r--   1 user group      123 Mar 15  2023 fichier.txt
 * </pre>
 * Le groupe peut manquer. L'heure n'est donnée que pour les dates des six derniers mois, dont l'année est déduite.
 */
class UnixListParser extends ListParser {

  /**
   * Month names are packed three letters each, so an index divided by 3 gives the month counted
   * from 0.
   */
  private static final String  MONTHS  = "JanFebMarAprMayJunJulAugSepOctNovDec";

  /**
   * Type et droits, liens, propriétaire, groupe (facultatif), taille, mois, jour, heure ou année, nom.
   */
  private static final Pattern PATTERN = Pattern.compile(
      "([-bcdlps])([-rwxsStT]{9})\\S*\\s+\\d+\\s+\\S+\\s+(?:\\S+\\s+)?(\\d+)\\s+([A-Za-z]{3})\\s+(\\d{1,2})\\s+(?:(\\d{1,2}):(\\d{2})|(\\d{4}))\\s+(.+)");

  /**
   * @return true si la ligne est au format Unix.
   */
  static boolean matches(String line) {
    // Lets a caller test a line against the Unix format without building an entry.
    return PATTERN.matcher(line).matches();
  }

  @Override
  FtpEntry parse(Object context, String line) {
    Matcher m = PATTERN.matcher(line);
    int index = m.matches() ? MONTHS.indexOf(m.group(4)) : -1;
    // Rejects unknown names and matches that straddle two months, such as anF at index 1. The
    // lookup is case-sensitive, so JAN fails.
    if (index < 0 || index % 3 != 0) {
      return null;
    }
    // Mar sits at index 6, so month is 2; it is written as month + 1 below.
    int month = index / 3;
    int day = Integer.parseInt(m.group(5));
    int hour = 0;
    int minute = 0;
    int year;
    if (m.group(8) != null) {
      year = Integer.parseInt(m.group(8));
    }
    else {
      // Sans année : la date la plus récente qui n'est pas dans le futur
      hour = Integer.parseInt(m.group(6));
      minute = Integer.parseInt(m.group(7));
      Calendar now = Calendar.getInstance();
      year = now.get(Calendar.YEAR);
      // A month later than now, or this month with a day more than one past today, is taken as
      // last year. On 10 March, Dec 5 and Mar 12 give last year, while Mar 11 stays this year.
      if (month > now.get(Calendar.MONTH) || (month == now.get(Calendar.MONTH) && day > now.get(Calendar.DAY_OF_MONTH) + 1)) {
        year--;
      }
    }
    String name = m.group(9);
    // Lien symbolique : "nom -> cible"
    int arrow = name.indexOf(" -> ");
    // The arrow part is cut only for type l, so a regular file whose name contains an arrow keeps
    // it.
    if (m.group(1).equals("l") && arrow > 0) {
      name = name.substring(0, arrow);
    }
    // A line showing a year, such as Mar 15 2023, gives date 20230315 and time 000000; the
    // attributes read, for example, -rw-r--r--.
    return new FtpEntry(name, Long.parseLong(m.group(3)), m.group(1).equals("d"), m.group(1) + m.group(2),
        String.format("%04d%02d%02d", year, month + 1, day), String.format("%02d%02d00", hour, minute));
  }

  @Override
  boolean isUnixParser() {
    return true;
  }
}
