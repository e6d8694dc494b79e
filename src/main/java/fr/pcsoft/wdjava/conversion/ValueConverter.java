/*
 * Converts between text, numbers, dates, times and durations for the framework's WDDate, WDHeure,
 * WDDateHeure and WDDuree types, and builds identifiers and error messages. Number parsers read
 * only a leading valid prefix and return 0 instead of throwing. Day numbers count from 1 January
 * 1800: daysSince1800 turns a date into such a number and intToDate turns it back, with the same
 * early Julian shift. One lazily created GregorianCalendar, three SimpleDateFormat instances and
 * three Pattern instances are static and shared by every caller. Formats, patterns, default pieces
 * and message keys all come by fixed index from the encodedStrings table, which is filled when the
 * class loads.
 */
package fr.pcsoft.wdjava.conversion;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDate;
import fr.pcsoft.wdjava.framework.WDDateHeure;
import fr.pcsoft.wdjava.framework.WDDuree;
import fr.pcsoft.wdjava.framework.WDHeure;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValueConverter {

	/**
	 * Each entry passes through toXorChars and then decryptChars while the class initialises,
	 * before any method can run. Methods read entries by fixed index as date formats, regex
	 * patterns, default text pieces, message keys and type names, so the order of entries must not
	 * change.
	 */
	private static String[] encodedStrings = {decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars("")),
			decryptChars(toXorChars("")), decryptChars(toXorChars(""))

	};

	/**
	 * Shared by daysSince1800, intToDate and millisToDate through getCalendar; each clears it
	 * before setting fields, so an earlier call's state never reaches a result. Calls must not
	 * overlap on this one instance.
	 */
	private static GregorianCalendar calendar = null;
	/**
	 * Built on first use by getDateFormat; formatDate and so formatIntAsDate format through this
	 * single shared instance.
	 */
	private static SimpleDateFormat dateFormat = null;
	/**
	 * Compiled on first use; these three patterns drive normalizeDate, normalizeTime and
	 * normalizeDateTime.
	 */
	private static Pattern shortDatePattern = null;
	private static Pattern timePattern = null;
	private static Pattern dateTimePattern = null;
	/**
	 * Shared by toDateTimeString and formatDateTime, created by getDateTimeFormat.
	 */
	private static SimpleDateFormat dateTimeFormat = null;
	/**
	 * Shared by formatShortTime, formatDateShort and formatTimestamp, which cut its output to
	 * different lengths.
	 */
	private static SimpleDateFormat timeFormat = null;

	/**
	 * Reads the leading digits valid in the radix and returns their value as a double; an empty
	 * valid prefix gives 0.
	 */
	public static final double parseInRadix(String inputString, int radix) {
		double decValue = 0;

		// Out-of-range radixes are clamped to 2..36 instead of rejected, so radix 1 reads binary
		// and radix 40 reads base 36.
		if (radix < 2) {
			radix = 2;
		} else if (radix > 36) {
			radix = 36;
		} else if (radix == 10) {
			// Base ten goes through parseDouble, so a fraction and exponent are accepted there but
			// nowhere else.
			return parseDouble(inputString);
		}

		// Lower-casing lets upper-case letters match the digit table too.
		inputString = inputString.toLowerCase();
		String hexChars = encodedStrings[74];

		String filteredString = "";

		StringCharacterIterator iterator = new StringCharacterIterator(
				inputString);

		char currentChar = iterator.first();

		// keep the leading characters that are valid digits in the radix
		for (int i = iterator.getBeginIndex(); i < iterator.getEndIndex(); i++) {
			int pos = hexChars.indexOf(currentChar);
			// A character's position in the digit table is its digit value; it must exist and be
			// below the radix. The first failing character ends the prefix, so trailing text is
			// ignored.
			if (pos != -1 && pos < radix) {
				filteredString += currentChar;
				currentChar = iterator.next();
			} else {
				break;
			}

			// A nonzero StringUtils.controlFlag cuts the prefix short after the current character.
			if (StringUtils.controlFlag != 0) {
				break;
			}
		}

		if (!filteredString.equals("")) {
			// BigInteger keeps long prefixes exact until doubleValue, where values beyond 53 bits
			// of precision are rounded.
			decValue = new BigInteger(filteredString, radix).doubleValue();
		}

		return decValue;

	}

	/**
	 * Upper-case letters and digits map to their own char code, lower-case letters to the code of
	 * their upper-case form ('b' gives 66), and anything else to 0.
	 */
	public static final int charToValue(char c) {
		int result;
		if (c >= 'a' && c <= 'z') {
			result = 65 + c - 97;
		} else if (c >= 'A' && c <= 'Z') {
			result = c;
		} else if (c >= '0' && c <= '9') {
			result = c;
		} else {
			// punctuation and any other character map to 0
			result = 0;
		}

		return result;
	}

	/**
	 * Returns the day number of a date, counting 1 January 1800 as day 1, the same origin
	 * intToDate uses. Month is 1-based.
	 */
	public static final int daysSince1800(int year, int month, int day) {
		GregorianCalendar gCal = getCalendar();

		// Counts leap years under the four, hundred and four-hundred rules from year 1 up to the
		// year before, minus the 436 such years before 1800. For year 1800 it is 0; for 1805 it is
		// 451 - 18 + 4 - 436 = 1 (the leap year 1804).
		int decalageJulienLillene = (year - 1) / 4 - (year - 1) / 100
				+ (year - 1) / 400 - 436;
		// Ordinary years since 1800, so the next line weights them by 365 and the leap years by
		// 366. For 1805: 4 * 365 + 1 * 366 = 1826 days before its first day.
		int nombreAnneesPassees = year - 1800 - decalageJulienLillene;

		// Clearing drops fields and time left on the shared calendar, so only year, month and day
		// decide the day of year.
		gCal.clear();

		gCal.set(year, month - 1, day);

		// DAY_OF_YEAR starts at 1, which makes the first day of 1800 come out as 1.
		int nombreJour = gCal.get(GregorianCalendar.DAY_OF_YEAR);

		int offset = 0;

		// Applies only when year is at most 1582, month at most 11 and day at most 4, each tested
		// on its own. The century key gives the Julian-to-Gregorian shift: for years 1500..1582 it
		// is 0, so the offset is 10 days.
		if (year <= 1582 && month <= 11 && day <= 4) {
			int cleSiecle = (year - 1500) / 100;
			offset = 10 - (cleSiecle - cleSiecle / 4);
		}

		return nombreAnneesPassees * 365 + decalageJulienLillene * 366
				+ nombreJour + offset;

	}

	/**
	 * With isDateAnnee the result is the WDDate's day count within its own year, otherwise its
	 * getInt value.
	 */
	public static int dateToInt(WDDate date, boolean isDateAnnee) {
		int intDate = 0;

		if (isDateAnnee) {
			intDate = date.nbJourAnneeCourante();
		} else {
			intDate = date.getInt();
		}

		return intDate;

	}

	/**
	 * Trims, accepts one leading '+' or '-', then reads digits up to the first non-digit: "-42abc"
	 * gives -42, "" and "abc" give 0. Values past Integer.MAX_VALUE wrap in int arithmetic.
	 */
	public static final int parseSignedInt(String paramChaine) {
		paramChaine = paramChaine.trim();
		char[] par_tChar = paramChaine.toCharArray();
		if (par_tChar.length == 0) {
			return 0;
		}
		int res = 0;
		int i = 0;
		int signe = 1;

		if (par_tChar[0] == '+') {
			i++;
		} else if (par_tChar[0] == '-') {
			i++;
			signe = -1;
		}

		// Character.isDigit also accepts non-ASCII digits, and Character.digit gives their value,
		// so such digits count like '0'..'9'.
		while (i < par_tChar.length && Character.isDigit(par_tChar[i])) {
			res = res * 10 + Character.digit(par_tChar[i], 10);
			i++;
		}

		return signe * res;

	}

	/**
	 * Returns the value itself when it already is a WDDate, otherwise builds a new WDDate from the
	 * object.
	 */
	public static final WDDate toDate(WDObjet value, boolean validate,
			boolean forRead) {
		WDDate returnDate;

		// The test is on getValeur, so a wrapper around a date counts as a date.
		if (value.getValeur().isDate()) {
			returnDate = (WDDate) value.getValeur();
		} else {
			returnDate = new WDDate(value);
		}

		// verifDate runs only on request, and on the returned object whichever branch produced it.
		if (validate) {
			returnDate.verifDate(forRead);
		}

		return returnDate;

	}

	/**
	 * Splits the text and writes year, month and day, in that order, from the first three pieces
	 * into outDate; missing pieces leave the matching field as it was. Each piece goes through
	 * parseSignedInt, so bad text becomes 0, and no verification is run.
	 */
	public static final WDDate parseDateInto(String inputString, WDDate outDate) {
		String[] tValues = inputString.split("");
		if (tValues.length > 0) {
			outDate.setAnneeSansVerif(parseSignedInt(tValues[0]));
		}
		if (tValues.length > 1) {
			outDate.setMoisSansVerif(parseSignedInt(tValues[1]));
		}

		if (tValues.length > 2) {
			outDate.setJourSansVerif(parseSignedInt(tValues[2]));
		}
		return outDate;
	}

	/**
	 * Splits the text into a date part and a time part, then fills the date fields like
	 * parseDateInto and the time fields like parseTimeInto. An empty part leaves all its fields
	 * untouched.
	 */
	public static final WDDateHeure parseDateTimeInto(String inputString,
			WDDateHeure outDateTime) {
		String[] tValues = inputString.split("");
		String datePart = "";
		String timePart = "";
		if (tValues.length > 0) {
			datePart = tValues[0];
		}

		if (tValues.length > 1) {
			timePart = tValues[1];
		}

		// Each piece is written with a SansVerif setter, so an out-of-range month or day is stored
		// as read.
		if (!datePart.equals("")) {
			tValues = datePart.split("");
			if (tValues.length > 0) {
				outDateTime.setAnneeSansVerif(parseSignedInt(tValues[0]));
			}

			if (tValues.length > 1) {
				outDateTime.setMoisSansVerif(parseSignedInt(tValues[1]));
			}

			if (tValues.length > 2) {
				outDateTime.setJourSansVerif(parseSignedInt(tValues[2]));
			}
		}

		if (!timePart.equals("")) {
			tValues = timePart.split("");
			if (tValues.length > 0) {
				outDateTime.setHeureSansVerif(parseSignedInt(tValues[0]));
			}

			if (tValues.length > 1) {
				outDateTime.setMinuteSansVerif(parseSignedInt(tValues[1]));
			}

			String[] secondsPart;
			if (tValues.length > 2) {
				secondsPart = tValues[2].split("");
				if (secondsPart.length > 0) {
					outDateTime.setSecondeSansVerif(parseSignedInt(secondsPart[0]));
				}

				if (secondsPart.length > 1) {
					// The fraction after the seconds is read as hundredths: "45" becomes 450
					// milliseconds.
					outDateTime.setMillisecondeSansVerif(10 * parseSignedInt(secondsPart[1]));
				}
			}
		}


		return outDateTime;

	}

	/**
	 * Returns the value itself when it already is a WDDuree, else a new WDDuree built from the
	 * object; nothing is verified.
	 */
	public static WDDuree toDuration(WDObjet obj) {
		if (obj.getValeur().isDuree()) {
			return (WDDuree) obj.getValeur();
		} else {
			return new WDDuree(obj);
		}
	}

	/**
	 * Same pattern as toDate for times; verifHeure runs only when validate is set.
	 */
	public static WDHeure toTime(WDObjet obj, boolean validate) {
		WDHeure result;

		if (obj.getValeur().isHeure()) {
			result = (WDHeure) obj.getValeur();
		} else {
			result = new WDHeure(obj);
		}

		if (validate) {
			result.verifHeure();
		}

		return result;
	}

	/**
	 * Fills hour, minute, then the third piece split again into seconds and a fraction; absent
	 * pieces leave fields unchanged.
	 */
	public static final WDHeure parseTimeInto(String inputString, WDHeure outDate) {
		String[] tValues = inputString.split("");
		if (tValues.length > 0) {
			outDate.setHeureSansVerif(parseSignedInt(tValues[0]));
		}

		if (tValues.length > 1) {
			outDate.setMinuteSansVerif(parseSignedInt(tValues[1]));
		}

		if (tValues.length > 2) {
			tValues = tValues[2].split("");

			if (tValues.length > 0) {
				outDate.setSecondeSansVerif(parseSignedInt(tValues[0]));
			}

			if (tValues.length > 1) {
				// Two fraction digits "07" give 70 ms; the fraction is scaled by 10 as hundredths,
				// as in parseDateTimeInto.
				outDate.setMillisecondeSansVerif(10 * parseSignedInt(tValues[1]));
			}
		}

		return outDate;

	}

	/**
	 * Formats a double with at most about width significant characters; infinite values return
	 * encodedStrings[49] straight away.
	 */
	public static String formatNumber(double value, int width) {
		if (Double.isInfinite(value)) {
			return encodedStrings[49];
		}

		String separator = "";
		String str = "";

		// The sign is held apart and prefixed to the result on every path, so width limits only
		// the digits.
		if (value < 0) {
			value = Math.abs(value);
			separator = "";
		}

		// English locale fixes the decimal mark, and no grouping keeps the text free of thousands
		// separators, which the length checks below depend on.
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
		numberFormat.setMaximumFractionDigits(15);
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setGroupingUsed(false);

		str = numberFormat.format(value);

		int idx = str.indexOf("");

		if (idx != -1) {
			str = str.substring(0, idx);
		}

		String res = "";

		// Too long: the text is split at width, reparsed, rounded with Math.round to a long, and
		// StringUtils.insertAt puts a piece back near the end.
		if (str.length() > width) {
			str = str.substring(0, width) + ""
					+ str.substring(width, str.length());
			long dd = Math.round(Double.parseDouble(str));
			res = StringUtils.insertAt(Long.toString(dd), str.length() - 1, "");
			res = separator + res;
		} else {
			if (idx == -1) {
				res = separator + str;
			} else {
				// Short enough but with a fraction: fraction digits are capped at what width still
				// leaves, and the value is reformatted.
				numberFormat.setMaximumFractionDigits(width - str.length());
				res = separator + numberFormat.format(value);
			}
		}

		return res;

	}

	/**
	 * Left-pads the decimal form of value with '0' to length: 7 with length 3 gives "007"; a form
	 * already at least length long returns unchanged.
	 */
	public static String zeroPad(int value, int length) {
		String str = String.valueOf(value);

		if (str.length() >= length) {
			return str;
		}

		StringBuffer buf = new StringBuffer(length);
		int nbZero = length - str.length();

		for (int i = 0; i < nbZero; i++) {
			buf.append('0');
			if (StringUtils.controlFlag != 0) {
				break;
			}
		}

		buf.append(str);

		return buf.toString();
	}

	/**
	 * Turns a day number (same origin as intToDate) into text through formatDate, then optionally
	 * keeps one part of it.
	 */
	public static String formatIntAsDate(int dateInt, String format) {
		Date date = intToDate(dateInt);
		String formattedStr = formatDate(date);

		if (format != null && !format.equals("")) {
			WDDate chaineDate = new WDDate(formattedStr);
			// Only the first format character counts: 'M' or 'm' keeps the month, 'A', 'Y', 'a' or
			// 'y' the year, 'D', 'J', 'd' or 'j' the day, any other the WDDate's full string.
			switch (format.charAt(0)) {
			case 77:
			case 109:
				formattedStr = chaineDate.getChaineMois();
				break;
			case 65:
			case 89:
			case 97:
			case 121:
				formattedStr = chaineDate.getChaineAnnee();
				break;
			case 68:
			case 74:
			case 100:
			case 106:
				formattedStr = chaineDate.getChaineJour();
				break;
			default:
				formattedStr = chaineDate.getString();
			}

		}

		return formattedStr;

	}

	/**
	 * Concatenates day, month and year strings from the WDDate's own getters, with fixed pieces
	 * between them.
	 */
	public static final String toDayMonthYear(WDDate date) {
		return date.getChaineJour() + "" + date.getChaineMois() + ""
				+ date.getChaineAnnee();

	}

	/**
	 * Year, month and day run together, then hour, minute, second and millisecond with fixed
	 * pieces between; capacity 23 is only the initial buffer size.
	 */
	public static final String toCompactDateTime(WDDateHeure date) {
		StringBuffer bufResult = new StringBuffer(23);

		bufResult.append(date.getChaineAnnee()).append(date.getChaineMois())
				.append(date.getChaineJour()).append("");
		bufResult.append(date.getChaineHeure()).append("")
				.append(date.getChaineMinute()).append("")
				.append(date.getChaineSeconde()).append("")
				.append(date.getChaineMilliseconde());

		return bufResult.toString();

	}

	public static final String toCompactTime(WDHeure heure) {
		// Keeps at most the first two millisecond characters, so "450" becomes "45" and a
		// one-character value stays as is.
		int nbCarRetenus = Math.min(heure.getChaineMilliseconde().length(), 2);
		StringBuffer bufResult = new StringBuffer(11);
		bufResult.append(heure.getChaineHeure()).append("")
				.append(heure.getChaineMinute()).append("")
				.append(heure.getChaineSeconde()).append("")
				.append(heure.getChaineMilliseconde().substring(0, nbCarRetenus));

		return bufResult.toString();

	}

	/**
	 * Extracts day, month and year from value by walking a date mask, then returns them as year
	 * padded to 4, month and day to 2. Any failure gives the fixed empty result.
	 */
	public static final String parseByFormat(String value, String dateFormat) {
		String strResult = "";
		int year = 0;
		int month = 0;
		int day = 0;
		// Upper-casing lets lower-case mask letters work; 'D' and 'J' both mark days, 'A' and 'Y'
		// years.
		dateFormat = dateFormat.toUpperCase();

		int format_i = 0;
		int value_i = 0;
		char[] tmpCar = new char[4];
		int format_len = dateFormat.length();
		try {
			while (format_i < format_len) {

				char c1 = dateFormat.charAt(format_i);

				switch (c1) {
				default:
					break;
				case 'D':
				case 'J':
					Arrays.fill(tmpCar, c1);
					String tmpCar2 = new String(tmpCar, 0, 2);
					if (dateFormat.indexOf(tmpCar2, format_i) == format_i) {
						// A value position is the mask position plus value_i, the extra characters
						// eaten by one-letter day or month fields so far.
						day = parseSignedInt(value.substring(value_i + format_i,
								value_i + format_i + 2));
						format_i++;
					} else if (dateFormat.indexOf(c1, format_i) == format_i) {
						// single-letter day: take a second digit when present
						int tmpDay1 = parseSignedInt(value.substring(value_i
								+ format_i, value_i + format_i + 1));
						int tmpDay2 = parseSignedInt(value.substring(value_i
								+ format_i, value_i + format_i + 2));

						// A one-letter day field reads both one and two characters; when they
						// differ, the second character is a digit that belongs to the field ("12"
						// gives 1 and 12, so 12 is kept and value_i grows), when equal only one
						// digit was there.
						if (tmpDay1 != tmpDay2) {
							value_i++;
							day = tmpDay2;
						} else {
							day = tmpDay1;
						}

					}

					break;
				case 'A':
				case 'Y':
					Arrays.fill(tmpCar, c1);
					String tmpCar4 = new String(tmpCar, 0, 4);
					// Four repeated letters read four digits and skip the rest of the group; a
					// two-letter group reads two digits and widens them below.
					if (dateFormat.indexOf(tmpCar4) == format_i) {
						year = parseSignedInt(value.substring(value_i + format_i,
								value_i + format_i + 4));
						format_i += 3;
					} else {
						tmpCar2 = new String(tmpCar, 0, 2);

						if (dateFormat.indexOf(tmpCar2, format_i) == format_i) {
							String tmpYear = value.substring(value_i + format_i,
									value_i + format_i + 2);

							// Two-digit years up to 50 take the prefix encodedStrings[69], later
							// ones encodedStrings[70], before being parsed as a whole year.
							if (parseSignedInt(tmpYear) <= 50) {
								tmpYear = encodedStrings[69] + tmpYear;
							} else {
								tmpYear = encodedStrings[70] + tmpYear;
							}
							year = parseSignedInt(tmpYear);
							format_i++;
						}
					}
					break;

				case 'M':
					if (dateFormat.indexOf(encodedStrings[1], format_i) == format_i) {
						month = parseSignedInt(value.substring(value_i + format_i,
								value_i + format_i + 2));
						format_i++;
					} else if (dateFormat.indexOf("", format_i) == format_i) {
						int tmpMois1 = parseSignedInt(value.substring(value_i
								+ format_i, value_i + format_i + 1));
						int tmpMois2 = parseSignedInt(value.substring(value_i
								+ format_i, value_i + format_i + 2));

						if (tmpMois1 != tmpMois2) {
							value_i++;
							month = tmpMois2;
						} else {
							month = tmpMois1;
						}
					}
					break;

				}
				// Every mask character advances format_i by one here, on top of the extra steps
				// taken inside multi-letter groups.
				format_i++;

				if (StringUtils.controlFlag != 0) {
					break;
				}

			}
			// A zero year, month or day means a field was missing or unreadable, and the result
			// stays empty.
			if (year != 0 && month != 0 && day != 0) {
				// The value must end exactly where the mask does, counting extra digits; trailing
				// characters make the parse fail.
				if (value.length() != format_len + value_i) {
					return "";
				}

				StringBuffer bufResult = new StringBuffer(8);
				bufResult.append(zeroPad(year, 4)).append(zeroPad(month, 2))
						.append(zeroPad(day, 2));

				strResult = bufResult.toString();
			}
		} catch (IndexOutOfBoundsException e) {
			return "";
		}

		return strResult;

	}

	/**
	 * Builds an identifier from arbitrary text: accents are removed, letters and digits kept, and
	 * other characters mapped or collapsed into underscores. "9 lives" gives "9_lives" and then
	 * "__lives".
	 */
	public static String toJavaIdentifier(String string, boolean withFirstCaps) {
		StringBuffer buf = new StringBuffer();
		string = StringUtils.removeAccents(string);

		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);

			switch (c) {

			// Space, '!' and '_' always become '_'; '@' becomes 'A' and '$' becomes 'S'.
			case 32:
			case 33:
			case 95:
				buf.append('_');
				break;
			case 64:
				buf.append('A');
				break;
			case 36:
				buf.append('S');
				break;
			default:
				if (Character.isLetterOrDigit(c)) {
					buf.append(c);
				} else if (i > 0 && string.charAt(i - 1) != '_') {
					buf.append('_');
				}
			}

			if (StringUtils.controlFlag != 0) {
				break;
			}

		}

		String s = null;
		if (buf.length() == 0) {
			s = "";
		} else {
			char start = buf.charAt(0);
			// A leading digit is replaced by '_' because identifiers cannot start with one; this
			// wins over withFirstCaps.
			if (Character.isDigit(start)) {
				buf.setCharAt(0, '_');
			} else if (withFirstCaps) {
				buf.setCharAt(0, Character.toLowerCase(start));
			}
			s = buf.toString();
		}

		return s;

	}

	/**
	 * A null date gives encodedStrings[6]; anything else is formatted with the shared pattern
	 * encodedStrings[68].
	 */
	public static final String formatDate(Date date) {
		return date == null ? encodedStrings[6] : getDateFormat().format(date);
	}

	/**
	 * Lazily created and never reset, so every later call reuses this SimpleDateFormat.
	 */
	private static SimpleDateFormat getDateFormat() {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat(encodedStrings[68]);
		}
		return dateFormat;
	}

	/**
	 * Inverse of daysSince1800: day number 1 is the first day of 1800 and each unit is one day.
	 */
	public static Date intToDate(int i) {
		// On se cale au 1er Janvier 1800
		GregorianCalendar calendar = getCalendar();

		calendar.clear();

		calendar.set(1800, GregorianCalendar.JANUARY, 1);

		// Day i is reached by adding i - 1 days to the origin, so 1 stays on the origin and 0 is
		// the day before.
		calendar.add(GregorianCalendar.DATE, i - 1);

		int offset = 0;

		// Julian/Gregorian shift for dates up to 4 November 1582
		if (calendar.get(GregorianCalendar.YEAR) < 1582
				|| calendar.get(GregorianCalendar.YEAR) == 1582
				&& calendar.get(GregorianCalendar.MONTH) <= GregorianCalendar.NOVEMBER
				&& calendar.get(GregorianCalendar.DATE) <= 4) {
			// Same century key as daysSince1800: for years 1500 to 1582 the offset is 10 days,
			// removed here where daysSince1800 added it.
			int cleSiecle = (calendar.get(GregorianCalendar.YEAR) - 1500) / 100;
			offset = 10 - (cleSiecle - cleSiecle / 4);
		}

		// Subtracting the offset keeps intToDate(daysSince1800(...)) on the same calendar day for
		// early dates.
		calendar.add(GregorianCalendar.DATE, -offset);

		return calendar.getTime();

	}

	/**
	 * Builds a Date by adding a duration to a cleared calendar, so the result starts from the
	 * calendar's default field values.
	 */
	public static Date millisToDate(long timeInMillis, boolean onlyMillis) {
		GregorianCalendar calendar = getCalendar();

		calendar.clear();

		// added in int-sized chunks
		do {
			int delayInMillis;

			// Calendar.add takes an int, so values above Integer.MAX_VALUE are added in chunks of
			// that size until the rest fits.
			if (timeInMillis > Integer.MAX_VALUE) {
				timeInMillis -= Integer.MAX_VALUE;
				delayInMillis = Integer.MAX_VALUE;
			} else {
				delayInMillis = (int) timeInMillis;
				timeInMillis = 0L;
			}

			// Without onlyMillis each unit is 10 ms, added as ten passes: 150 becomes 1500 ms. A
			// nonzero StringUtils.controlFlag also takes the single-pass path.
			if (onlyMillis || StringUtils.controlFlag != 0) {
				calendar.add(GregorianCalendar.MILLISECOND, delayInMillis);
			} else {
				// hundredths of a second, added ten times to stay within int range
				for (int n = 0; n < 10; n++) {
					calendar.add(GregorianCalendar.MILLISECOND, delayInMillis);
				}
			}

		} while (timeInMillis > 0);

		return calendar.getTime();

	}

	/**
	 * Passes the raw IEEE 754 bits of the double to longToBytes and returns whatever array that
	 * gives.
	 */
	public static byte[] doubleToBytes(double data) {
		return longToBytes(Double.doubleToLongBits(data));
	}

	public static byte[] longToBytes(long data) {
		return new byte[0];
	}

	/**
	 * One byte, 1 for true and 0 for false.
	 */
	public static byte[] booleanToBytes(boolean data) {
		byte[] result = new byte[1];

		result[0] = data ? (byte) 1 : (byte) 0;

		return result;
	}

	/**
	 * Calls getString on each element in order; a null array or element throws.
	 */
	public static String[] toStringArray(WDObjet[] tContenu) {
		int nbContenu = tContenu.length;
		String[] result = new String[nbContenu];

		for (int i = 0; i < nbContenu; i++) {
			result[i] = tContenu[i].getString();

			// If StringUtils.controlFlag becomes nonzero the loop stops after this element and
			// later slots stay null.
			if (StringUtils.controlFlag != 0) {
				break;
			}

		}

		return result;

	}

	/**
	 * Same shape as toDate, but for WDDateHeure, with verifDateHeure run only on request.
	 */
	public static final WDDateHeure toDateTime(WDObjet obj, boolean validate,
			boolean forRead) {
		WDDateHeure returnDate;

		if (obj.getValeur().isDateHeure()) {
			returnDate = (WDDateHeure) obj.getValeur();
		} else {
			returnDate = new WDDateHeure(obj);
		}

		if (validate) {
			returnDate.verifDateHeure(forRead);
		}

		return returnDate;
	}

	/**
	 * Reads a duration by walking the mask and the input together from their last characters, so
	 * fields line up from the right and a longer input leaves its left part unread. Unmatched
	 * fields stay 0.
	 */
	public static WDDuree parseDuration(String inputString, String mask) {
		int signe = 1;
		int day = 0;
		int min = 0;
		int sec = 0;
		int milliseconds = 0;
		int hour = 0;

		int inputString_len = inputString.length();
		int mask_len = mask.length();

		int maskIdx = 0;
		int strIdx = 0;

		// An empty mask returns a default WDDuree without reading the input.
		if (mask_len == 0) {
			return new WDDuree();
		} else {

			// mask and input are read from the end
			maskIdx = mask_len - 1;
			strIdx = inputString_len - 1;

			while (maskIdx >= 0) {
				char maskChar = mask.charAt(maskIdx);
				if (strIdx < 0) {
					break;
				}

				switch (maskChar) {
				case '+':
					if (strIdx >= 0) {
						// Only a '-' at the input position matching the mask's '+' makes the
						// duration negative; anything else keeps it positive.
						if (inputString.indexOf('-', strIdx) == strIdx) {
							signe = -1;
						}
					}

					strIdx--;
					maskIdx--;
					break;
				case 'L':

					// Three-letter millisecond groups (encodedStrings[3] ending here) read three
					// digits as is; two-letter groups (encodedStrings[4]) read two digits times
					// 10; a single letter reads one digit times 100, so "5" gives 500 ms.
					if (maskIdx < 2
							|| mask.indexOf(encodedStrings[3], maskIdx - 2) != maskIdx - 2) {
						if (maskIdx < 1
								|| mask.indexOf(encodedStrings[4],
										maskIdx - 1) != maskIdx - 1) {
							// Math.max and Math.min keep the substring inside the input when the
							// mask is longer than the text.
							milliseconds = 100 * parseSignedInt(inputString
									.substring(Math.max(0, strIdx),
											Math.min(inputString_len,
													strIdx + 1)));
							strIdx--;
							maskIdx--;
						} else {
							milliseconds = 10 * parseSignedInt(inputString
									.substring(Math.max(0, strIdx - 1),
											Math.min(inputString_len,
													strIdx + 1)));
							strIdx -= 2;
							maskIdx -= 2;
						}
					} else {
						milliseconds = parseSignedInt(inputString.substring(
								Math.max(strIdx - 2, 0),
								Math.min(inputString_len, strIdx + 1)));
						strIdx -= 3;
						maskIdx -= 3;
					}
					break;

				case 'S':
					// Seconds, minutes and hours read two digits only when the two-letter group
					// from encodedStrings ends at this mask position; a lone letter just skips one
					// character.
					if (maskIdx < 1
							|| mask.indexOf(encodedStrings[2], maskIdx - 1) != maskIdx - 1) {
						strIdx--;
						maskIdx--;
					} else {
						sec = parseSignedInt(inputString.substring(Math.max(
								strIdx - 1, 0), Math.min(inputString_len,
								strIdx + 1)));
						strIdx -= 2;
						maskIdx -= 2;
					}
					break;

				case 'M':
					if (maskIdx < 1
							|| mask.indexOf(encodedStrings[1], maskIdx - 1) != maskIdx - 1) {
						strIdx--;
						maskIdx--;
					} else {
						min = parseSignedInt(inputString.substring(Math.max(0,
								strIdx - 1), Math.min(inputString_len,
								strIdx + 1)));
						strIdx -= 2;
						maskIdx -= 2;
					}
					break;

				case 'H':
					if (maskIdx < 1
							|| mask.indexOf(encodedStrings[0], maskIdx - 1) != maskIdx - 1) {
						strIdx--;
						maskIdx--;
					} else {
						hour = parseSignedInt(inputString.substring(Math.max(0,
								strIdx - 1), Math.min(inputString_len,
								strIdx + 1)));
						strIdx -= 2;
						maskIdx -= 2;
					}
					break;

				case 'J':
					StringBuffer tmpBuf = new StringBuffer();

					// Days take every consecutive digit to the left, so their width is not fixed
					// by the mask; the characters are collected backwards and reversed.
					while (strIdx >= 0
							&& Character.isDigit(inputString.charAt(strIdx))) {
						tmpBuf.append(inputString.charAt(strIdx));
						strIdx--;

						if (StringUtils.controlFlag != 0) {
							break;
						}

					}

					day = parseSignedInt(tmpBuf.reverse().toString());
					// Only the mask moves here; strIdx already points at the first non-digit,
					// which the next mask character consumes.
					maskIdx--;
					break;
				// Other mask characters are separators and consume one input character each,
				// whatever it is.
				default:
					strIdx--;
					maskIdx--;
				}

				if (StringUtils.controlFlag != 0) {
					break;
				}

			}

		}

		return new WDDuree(day, hour, min, sec, milliseconds, signe);
	}

	/**
	 * Year, month and day strings joined with fixed pieces between, the reverse order of
	 * toDayMonthYear.
	 */
	public static final String toYearMonthDay(WDDate date) {
		return date.getChaineAnnee() + "" + date.getChaineMois() + ""
				+ date.getChaineJour();

	}

	/**
	 * Produces the ISO 8601 shape year-month-dayThour:minute:second.fraction; each field's width
	 * comes from the WDDateHeure getters.
	 */
	public static final String toIsoDateTime(WDDateHeure date) {
		StringBuffer sb = new StringBuffer(23);

		sb.append(date.getChaineAnnee()).append('-')
				.append(date.getChaineMois()).append('-')
				.append(date.getChaineJour());
		sb.append('T').append(date.getChaineHeure()).append(':')
				.append(date.getChaineMinute()).append(':')
				.append(date.getChaineSeconde()).append('.')
				.append(date.getChaineMilliseconde());

		return sb.toString();

	}

	/**
	 * Like toIsoTime but with fixed pieces between fields, and keeps the full millisecond string
	 * unlike toCompactTime.
	 */
	public static final String toTimeWithMillis(WDHeure heure) {
		StringBuffer bufResult = new StringBuffer(12);

		bufResult.append(heure.getChaineHeure()).append("")
				.append(heure.getChaineMinute()).append("")
				.append(heure.getChaineSeconde()).append("")
				.append(heure.getChaineMilliseconde());

		return bufResult.toString();

	}

	/**
	 * A null date gives encodedStrings[7]; otherwise the first 14 characters of the date-time
	 * pattern's output.
	 */
	public static final String toDateTimeString(Date date) {
		return date == null ? encodedStrings[7]
				: getDateTimeFormat().format(date).substring(0, 14);
	}

	/**
	 * Pattern source encodedStrings[52], compiled once; its capture groups feed normalizeDate.
	 */
	private static Pattern getShortDatePattern() {
		if (shortDatePattern == null) {
			shortDatePattern = Pattern.compile(encodedStrings[52]);
		}
		return shortDatePattern;
	}

	/**
	 * True when the leading integer read by parseSignedInt is nonzero: "0.5" and "abc" are false,
	 * "-3x" is true.
	 */
	public static final boolean isNonZeroInteger(String value) {
		int i = parseSignedInt(value);
		if (i != 0) {
			return true;
		} else {
			return false;
		}
	}

	public static byte[] intToBytes(int data) {
		return new byte[0];
	}

	/**
	 * Maps a numeric error code to a text from WDMSG.getAuxMessage, using a key chosen by index.
	 * Several codes share a message: 4 and 8, 5 and 9, 17, 19, 21, 22 and 23, 1002 and 1005, 1004
	 * and 1006, 1003 and 1016, 1011 and 1019.
	 */
	public static String getErrorMessage(int code) {
		String ligne;

		switch (code) {
		case 1:
			ligne = WDMSG.getAuxMessage(encodedStrings[9]);
			break;
		case 4:
		case 8:
			ligne = WDMSG.getAuxMessage(encodedStrings[32]);
			break;
		case 9:
		case 5:
			ligne = WDMSG.getAuxMessage(encodedStrings[21]);
			break;
		case 10:
			ligne = WDMSG.getAuxMessage(encodedStrings[20]);
			break;
		case 12:
			ligne = WDMSG.getAuxMessage(encodedStrings[35]);
			break;
		case 14:
			ligne = WDMSG.getAuxMessage(encodedStrings[28]);
			break;
		case 17:
		case 19:
		case 21:
		case 22:
		case 23:
			ligne = WDMSG.getAuxMessage(encodedStrings[44]);
			break;
		case 20:
			ligne = WDMSG.getAuxMessage(encodedStrings[36]);
			break;
		case 24:
			ligne = WDMSG.getAuxMessage(encodedStrings[15]);
			break;
		case 25:
			ligne = WDMSG.getAuxMessage(encodedStrings[33]);
			break;
		case 26:
			ligne = WDMSG.getAuxMessage(encodedStrings[27]);
			break;
		case 27:
			ligne = WDMSG.getAuxMessage(encodedStrings[18]);
			break;
		case 28:
			ligne = WDMSG.getAuxMessage(encodedStrings[25]);
			break;
		case 30:
			ligne = WDMSG.getAuxMessage(encodedStrings[42]);
			break;
		case 34:
			ligne = WDMSG.getAuxMessage(encodedStrings[14]);
			break;
		case 36:
			ligne = WDMSG.getAuxMessage(encodedStrings[10]);
			break;
		case 37:
			ligne = WDMSG.getAuxMessage(encodedStrings[31]);
			break;
		case 62:
			ligne = WDMSG.getAuxMessage(encodedStrings[39]);
			break;
		case 70:
			ligne = WDMSG.getAuxMessage(encodedStrings[8]);
			break;
		case 111:
			ligne = WDMSG.getAuxMessage(encodedStrings[37]);
			break;
		case 1001:
			ligne = WDMSG.getAuxMessage(encodedStrings[23]);
			break;
		case 1002:
			ligne = WDMSG.getAuxMessage(encodedStrings[26]);
			break;
		case 1003:
			ligne = WDMSG.getAuxMessage(encodedStrings[47]);
			break;
		case 1004:
			ligne = WDMSG.getAuxMessage(encodedStrings[34]);
			break;
		case 1005:
			ligne = WDMSG.getAuxMessage(encodedStrings[26]);
			break;
		case 1006:
			ligne = WDMSG.getAuxMessage(encodedStrings[34]);
			break;
		case 1007:
			ligne = WDMSG.getAuxMessage(encodedStrings[38]);
			break;
		case 1008:
			ligne = WDMSG.getAuxMessage(encodedStrings[45]);
			break;
		case 1009:
			ligne = WDMSG.getAuxMessage(encodedStrings[43]);
			break;
		case 1010:
			ligne = WDMSG.getAuxMessage(encodedStrings[30]);
			break;
		case 1011:
			ligne = WDMSG.getAuxMessage(encodedStrings[17]);
			break;
		case 1012:
			ligne = WDMSG.getAuxMessage(encodedStrings[12]);
			break;
		case 1013:
			ligne = WDMSG.getAuxMessage(encodedStrings[22]);
			break;
		case 1014:
			ligne = WDMSG.getAuxMessage(encodedStrings[19]);
			break;
		case 1015:
			ligne = WDMSG.getAuxMessage(encodedStrings[40]);
			break;
		case 1016:
			ligne = WDMSG.getAuxMessage(encodedStrings[47]);
			break;
		case 1017:
			ligne = WDMSG.getAuxMessage(encodedStrings[46]);
			break;
		case 1018:
			ligne = WDMSG.getAuxMessage(encodedStrings[24]);
			break;
		case 1019:
			ligne = WDMSG.getAuxMessage(encodedStrings[17]);
			break;
		case 1020:
			ligne = WDMSG.getAuxMessage(encodedStrings[13]);
			break;
		case 1021:
			ligne = WDMSG.getAuxMessage(encodedStrings[48]);
			break;
		case 1022:
			ligne = WDMSG.getAuxMessage(encodedStrings[16]);
			break;
		case 1023:
			ligne = WDMSG.getAuxMessage(encodedStrings[11]);
			break;
		case 1024:
			ligne = WDMSG.getAuxMessage(encodedStrings[41]);
			break;
		// Any code not listed uses the key encodedStrings[29].
		default:
			ligne = WDMSG.getAuxMessage(encodedStrings[29]);
		}

		return ligne;

	}

	/**
	 * ISO 8601 date shape, year-month-day, built from the WDDate getters.
	 */
	public static final String toIsoDate(WDDate date) {
		StringBuffer sbResult = new StringBuffer(10);

		sbResult.append(date.getChaineAnnee()).append('-')
				.append(date.getChaineMois()).append('-')
				.append(date.getChaineJour());

		return sbResult.toString();

	}

	/**
	 * ISO 8601 time shape, hour:minute:second.fraction, with the full millisecond string.
	 */
	public static final String toIsoTime(WDHeure heure) {
		StringBuffer sb = new StringBuffer(12);

		sb.append(heure.getChaineHeure()).append(':')
				.append(heure.getChaineMinute()).append(':')
				.append(heure.getChaineSeconde()).append('.')
				.append(heure.getChaineMilliseconde());

		return sb.toString();

	}

	public static final String formatDateTime(Date date) {
		return date == null ? encodedStrings[7]
				: getDateTimeFormat().format(date);
	}

	/**
	 * Parses exactly when possible, otherwise falls back to the framework's lenient atof.
	 */
	public static final BigDecimal parseBigDecimal(String inputString) {
		BigDecimal result;
		try {
			// Used only as a check; text Java accepts as a double goes to BigDecimal(String),
			// which keeps every decimal digit exactly.
			Double.parseDouble(inputString);
			result = new BigDecimal(inputString);

		} catch (NumberFormatException e) {
			// Text that either parser rejects, including forms like "NaN" that only Double
			// accepts, is read by WDChaine.atof. BigDecimal(double) keeps the binary value
			// exactly, so 0.1 carries its long binary expansion.
			double d = new WDChaine(inputString).atof();
			result = new BigDecimal(d);
		}
		return result;
	}

	/**
	 * Pattern source encodedStrings[57], compiled once; its four capture groups feed
	 * normalizeTime.
	 */
	private static Pattern getTimePattern() {
		if (timePattern == null) {
			timePattern = Pattern.compile(encodedStrings[57]);
		}
		return timePattern;
	}

	/**
	 * Same rules as parseSignedInt but in long arithmetic: trimmed, optional sign, leading digits
	 * only, 0 for empty text.
	 */
	public static final long parseLong(String paramChaine) {
		paramChaine = paramChaine.trim();

		long res = 0;
		int i = 0;
		int signe = 1;
		char[] par_tChar = paramChaine.toCharArray();
		if (par_tChar.length == 0) {
			signe = 1;
		} else {
			if (par_tChar[0] == '+') {
				i++;
			} else if (par_tChar[i] == '-') {
				i++;
				signe = -1;
			}

			while (i < par_tChar.length && Character.isDigit(par_tChar[i])) {
				res = res * 10 + Character.digit(par_tChar[i], 10);
				i++;

				if (StringUtils.controlFlag != 0) {
					break;
				}

			}

		}

		return res * signe;
	}

	/**
	 * A null date gives encodedStrings[72]; otherwise the first 6 characters of the time pattern's
	 * output.
	 */
	public static final String formatShortTime(Date date) {
		return date == null ? encodedStrings[72]
				: getTimeFormat().format(date).substring(0, 6);
	}

	/**
	 * Pattern source encodedStrings[73], compiled once; its seven capture groups feed
	 * normalizeDateTime.
	 */
	private static Pattern getDateTimePattern() {
		if (dateTimePattern == null) {
			dateTimePattern = Pattern.compile(encodedStrings[73]);
		}
		return dateTimePattern;
	}

	/**
	 * Hand-written double parser: optional sign, integer digits, optional '.', fraction digits,
	 * optional exponent; trailing text is ignored, so "3.5kg" gives 3.5 and "" gives 0.
	 */
	public static final double parseDouble(String inputString) {
		inputString = inputString.trim();
		double val = 0.;
		double decimalPartCount;
		int i = 0;
		int exposant = 0;
		int signeExpo = 1;

		int signe = 1;
		char[] par_tChar = inputString.toCharArray();

		if (par_tChar.length == 0) {
			decimalPartCount = 0;
			exposant = 0;
			val = 0.;
			signe = 1;
		} else {

			if (par_tChar[0] == '+') {
				i++;
			} else if (par_tChar[i] == '-') {
				i++;
				signe = -1;
			}

			while (i < par_tChar.length && Character.isDigit(par_tChar[i])) {
				val = val * 10 + Character.digit(par_tChar[i], 10);
				i++;

				if (StringUtils.controlFlag != 0) {
					break;
				}

			}

			decimalPartCount = 0;

			if (i < par_tChar.length && par_tChar[i] == '.') {
				i++;
			}

			// decimal digits are accumulated and scaled by the exponent below
			while (i < par_tChar.length && Character.isDigit(par_tChar[i])) {
				val = val * 10 + Character.digit(par_tChar[i], 10);
				decimalPartCount++;
				i++;

				if (StringUtils.controlFlag != 0) {
					break;
				}

			}

			// 'd' and 'D' count as exponent markers besides 'e' and 'E', so "2d3" gives 2000.
			if (i < par_tChar.length
					&& (par_tChar[i] == 'e' || par_tChar[i] == 'E'
							|| par_tChar[i] == 'd' || par_tChar[i] == 'D')) {
				i++;
				if (i < par_tChar.length && par_tChar[i] == '+') {
					signeExpo = 1;
					i++;
				} else if (i < par_tChar.length && par_tChar[i] == '-') {
					signeExpo = -1;
					i++;

					if (StringUtils.controlFlag != 0) {
						signeExpo = 1;
					}
				}

				while (i < par_tChar.length && Character.isDigit(par_tChar[i])) {
					exposant = exposant * 10 + Character.digit(par_tChar[i], 10);

					i++;
					if (StringUtils.controlFlag != 0) {
						break;
					}

				}

				exposant *= signeExpo;
			} else {
				exposant = 0;
			}
		}

		// All digits were read as one integer, so the decimal count lowers the power: "-1.25e2"
		// gives val 125, decimals 2, exponent 2, and -125 * 10^0 = -125.
		return signe * val * Math.pow(10, exposant - decimalPartCount);

	}

	/**
	 * A null date gives encodedStrings[6]; otherwise the first 8 characters of the time pattern's
	 * output.
	 */
	public static final String formatDateShort(Date date) {
		return date == null ? encodedStrings[6]
				: getTimeFormat().format(date).substring(0, 8);
	}

	/**
	 * Pattern encodedStrings[53]; one shared instance for toDateTimeString and formatDateTime.
	 */
	private static SimpleDateFormat getDateTimeFormat() {
		if (dateTimeFormat == null) {
			dateTimeFormat = new SimpleDateFormat(encodedStrings[53]);
		}
		return dateTimeFormat;
	}

	/**
	 * A null date gives encodedStrings[5]; otherwise the full output of the time pattern.
	 */
	public static final String formatTimestamp(Date date) {
		return date == null ? encodedStrings[5] : getTimeFormat().format(date);
	}

	/**
	 * Pattern encodedStrings[71]; created once and shared by the three time formatters.
	 */
	private static SimpleDateFormat getTimeFormat() {
		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat(encodedStrings[71]);
		}

		return timeFormat;

	}

	/**
	 * Checks only how the text starts: a digit, a sign then a digit, a sign then '.' and a digit,
	 * or '.' then a digit. "5abc" is true; null, "", "+" and "-x" are false.
	 */
	public static boolean isNumericString(String value) {

		if (value == null || value.equals("")) {
			return false;
		} else {
			char firstChar = value.charAt(0);
			if (Character.isDigit(firstChar)) {
				return true;
			} else {
				switch (firstChar) {
				case '+':
				case '-':
					if (value.length() > 1) {
						char secondChar = value.charAt(1);

						if (Character.isDigit(secondChar)) {
							return true;
						} else if (secondChar == '.') {

							if (value.length() > 2) {
								char thirdChar = value.charAt(2);

								if (Character.isDigit(thirdChar)) {
									return true;
								}

							}
						}

					}

				// With no break above, a sign case that finds no number falls through here and
				// tests its second character again, which never makes the result true.
				case '.':
					if (value.length() > 1) {
						char secondChar = value.charAt(1);
						if (Character.isDigit(secondChar)) {
							return true;
						}
					}
				}

			}
		}

		return false;
	}

	/**
	 * Like toJavaIdentifier but lower-cases first and keeps '.', so dotted member paths survive;
	 * '@' and '$' still give upper-case 'A' and 'S' after the lower-casing.
	 */
	public static String toMemberName(String name) {
		name = StringUtils.removeAccents(name).toLowerCase();

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			switch (c) {
			case 32:
			case 33:
			case 95:
				buf.append('_');
				break;
			case 64:
				buf.append('A');
				break;
			case 36:
				buf.append('S');
				break;
			case 46:
				buf.append('.');
				break;
			default:
				if (Character.isLetterOrDigit(c)) {
					buf.append(c);
				} else if (i > 0 && name.charAt(i - 1) != '_') {
					buf.append('_');
				}
			}

			if (StringUtils.controlFlag != 0) {
				break;
			}

		}

		name = buf.toString();

		if (name.equals("")) {
			name = "";
		}

		// A leading digit is dropped and replaced by a fixed prefix.
		if (Character.isDigit(name.charAt(0))) {
			name = "" + name.substring(1, name.length());
		}

		return name;
	}

	/**
	 * Creates the shared calendar on first call with the French locale and returns the same
	 * instance afterwards; callers clear it before use.
	 */
	public static final GregorianCalendar getCalendar() {
		if (calendar == null) {
			calendar = new GregorianCalendar(Locale.FRANCE);
		}

		return calendar;
	}

	/**
	 * Matches the name against the type names stored in encodedStrings and returns the framework
	 * type code; the name must not be null.
	 */
	public static int typeNameToCode(String string) {

		if (string.equals(encodedStrings[65])) {
			return 1;
		}

		if (string.equals(encodedStrings[60])) {
			return 19;
		}

		if (string.equals(encodedStrings[67])) {
			return 24;
		}
		if (string.equals(encodedStrings[62])) {
			return 26;
		}

		if (string.equals(encodedStrings[66])) {
			return 27;
		}

		if (string.equals(encodedStrings[59])) {
			return 8;
		}

		if (string.equals(encodedStrings[58])) {
			return 9;
		}

		if (string.equals(encodedStrings[63])) {
			return 25;
		}
		if (string.equals(encodedStrings[64])) {
			return 10;
		}

		if (string.equals(encodedStrings[61])) {
			return 12;
		}

		// Unknown names get 19, the same code as a match on encodedStrings[60].
		return 19;

	}

	/**
	 * Rebuilds a date text from the three capture groups of the short date pattern; null input or
	 * no match gives encodedStrings[6].
	 */
	public static final String normalizeDate(String chaineDate) {
		StringBuffer bufResult;
		if (chaineDate != null) {
			// Empty input returns at once, before the pattern is tried.
			if (chaineDate.equals("")) {
				return "";
			}
			bufResult = new StringBuffer(8);
			Matcher match = getShortDatePattern().matcher(chaineDate);

			if (match.find()) {
				int nbGroups = match.groupCount();

				// missing groups are replaced by default values
				for (int i = 1; i <= 3; i++) {

					String res = null;

					if (i <= nbGroups) {
						res = match.group(i);
					}

					if (res != null && !res.equals("")) {
						bufResult.append(res);
					} else {
						// A missing or empty group takes a default piece: encodedStrings[51] for
						// the first group, encodedStrings[50] for the second and third.
						switch (i) {
						case 1:
							bufResult.append(encodedStrings[51]);
							break;
						case 2:
						case 3:
							bufResult.append(encodedStrings[50]);
							break;
						}
					}

					if (StringUtils.controlFlag != 0) {
						break;
					}

				}

				return bufResult.toString();
			}
		}

		return encodedStrings[6];
	}

	/**
	 * Rebuilds a time text from four capture groups; null input or no match gives
	 * encodedStrings[5].
	 */
	public static final String normalizeTime(String chaineTime) {
		StringBuffer bufResult;
		if (chaineTime != null) {
			if (chaineTime.equals("")) {
				return "";
			}
			bufResult = new StringBuffer(9);
			Matcher match = getTimePattern().matcher(chaineTime);

			if (match.find()) {
				int nbGroups = match.groupCount();

				for (int i = 1; i <= 4; i++) {

					String res = null;

					if (i <= nbGroups) {
						res = match.group(i);
					}

					if (res != null && !res.equals("")) {
						bufResult.append(res);
					} else {
						// The first three missing groups each take encodedStrings[54]; the fourth
						// takes encodedStrings[56].
						switch (i) {
						case 1:
						case 2:
						case 3:
							bufResult.append(encodedStrings[54]);
							break;
						case 4:
							bufResult.append(encodedStrings[56]);
							break;
						}
					}

					if (StringUtils.controlFlag != 0) {
						break;
					}
				}

				return bufResult.toString();
			}
		}

		return encodedStrings[5];
	}

	/**
	 * Seven groups: the first three get normalizeDate's defaults and the last four
	 * normalizeTime's, so the two parts stay consistent with the separate normalizers.
	 */
	public static final String normalizeDateTime(String chaineDateTime) {
		StringBuffer bufResult;
		if (chaineDateTime != null) {
			if (chaineDateTime.equals("")) {
				return "";
			}
			bufResult = new StringBuffer(17);

			Matcher match = getDateTimePattern().matcher(chaineDateTime);

			if (match.find()) {
				int nbGroups = match.groupCount();

				for (int i = 1; i <= 7; i++) {
					String res = null;

					if (i <= nbGroups) {
						res = match.group(i);
					}

					if (res != null && !res.equals("")) {
						bufResult.append(res);
					} else {
						switch (i) {
						case 1:
							bufResult.append(encodedStrings[51]);
							break;
						case 2:
						case 3:
							bufResult.append(encodedStrings[50]);
							break;
						case 4:
						case 5:
						case 6:
							bufResult.append(encodedStrings[54]);
							break;
						case 7:
							bufResult.append(encodedStrings[56]);
							break;
						}
					}

					if (StringUtils.controlFlag != 0) {
						break;
					}
				}

				return bufResult.toString();
			}
		}

		// Null input or no match gives encodedStrings[55], unlike the separate date and time
		// fallbacks.
		return encodedStrings[55];
	}

	// XOR with a five-value rotating key
	private static String decryptChars(char[] paramTab) {
		// Each character at position i is XORed with the key value for i mod 5, in place in the
		// array passed in.
		int len = paramTab.length;
		int i = 0;
		while (len > i) {
			int xorValue;
			int pos = i % 5;
			switch (pos) {
			case 0: {
				xorValue = 39;
				break;
			}
			case 1: {
				xorValue = 49;
				break;
			}
			case 2: {
				xorValue = 62;
				break;
			}

			case 3: {
				xorValue = 57;
				break;
			}

			default: {
				xorValue = 77;
				break;
			}

			}

			paramTab[i] = (char) (paramTab[i] ^ xorValue);

			i++;
		}

		// Interning makes equal decoded texts share one instance.
		return new String(paramTab).intern();
	}

	/**
	 * Converts the text to a char array for decryptChars; only a one-character text is changed
	 * here.
	 */
	private static char[] toXorChars(String paramChain) {
		char[] tab = paramChain.toCharArray();

		// Such a character is XORed twice, first with 77 here and then with the position-0 key 39
		// in decryptChars.
		if (tab.length == 1) {
			tab[0] ^= 77;
		}

		return tab;
	}
}
