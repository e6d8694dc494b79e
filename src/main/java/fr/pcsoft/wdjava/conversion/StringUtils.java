/*
 * Implements the string functions of the language and the framework on plain Java strings. Byte
 * arrays go through latin1 and octets, which map each byte to one char and back, so the byte
 * variants reuse the string code and their positions count bytes. Searches that ignore case or
 * accents first fold both strings with plier, which changes characters one for one. A position
 * found in the folded text is therefore valid in the original. Counts and positions are clamped
 * with borner instead of throwing.
 */
package fr.pcsoft.wdjava.conversion;

import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.IWDConstante;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Base64;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Traitements de chaînes des fonctions du langage (ExtraitChaîne, Position, Remplace, Complète...) et du framework.
 * <br>
 * Les positions sont comptées à partir de 0 et -1 signifie "non trouvé" ; les appelants ajoutent 1.
 * Un contenu binaire est traité comme une chaîne dont chaque caractère est un octet (ISO-8859-1).
 */
public final class StringUtils
{
	public static int flag = 0;
	public static int controlFlag = 0;

	/**
	 * Units for tailleVersChaine, each 1024 times the previous; sizes beyond the last unit stay in
	 * To.
	 */
	private static final String[] UNITES_TAILLE = { "o", "Ko", "Mo", "Go", "To" };

	/**
	 * @return le nom du jeu de caractères 8 bits utilisé par défaut pour convertir les chaînes.
	 */
	public static String getCharsetParDefaut()
	{
		return Charset.defaultCharset().name();
	}

	/**
	 * @return le code du premier caractère de la chaîne, 0 pour une chaîne vide.
	 */
	public static int getCodeCaractere(String s)
	{
		// codePointAt reads a whole surrogate pair, so a character outside the Basic Multilingual
		// Plane gives a single value above 0xFFFF.
		return s.length() > 0 ? s.codePointAt(0) : 0;
	}

	/**
	 * Compare deux chaînes.
	 *
	 * @param nMode 4 : sans tenir compte de la casse ; 16 : sans tenir compte des accents.
	 * @return négatif, 0 ou positif selon que s1 est avant, égale ou après s2.
	 */
	public static int comparer(String s1, String s2, int nMode)
	{
		boolean sansCasse = (nMode & 4) == 4;
		boolean sansAccent = (nMode & 16) == 16;
		// compareTo compares the UTF-16 values of the folded strings, not a locale collation, so
		// "Z" sorts before "a" unless case is ignored.
		return plier(s1, sansCasse, sansAccent).compareTo(plier(s2, sansCasse, sansAccent));
	}

	/**
	 * Remplace les paramètres %1, %2... du modèle par les valeurs données (le premier par params[0]).
	 * Un paramètre sans valeur reste tel quel.
	 */
	public static String replaceParameters(String modele, String[] params)
	{
		if (params == null || params.length == 0)
		{
			return modele;
		}
		StringBuilder res = new StringBuilder(modele.length());
		int taille = modele.length();
		int i = 0;
		while (i < taille)
		{
			char c = modele.charAt(i);
			int numero = 0;
			int fin = i + 1;
			if (c == '%')
			{
				int chiffres = 0;
				while (i + 1 + chiffres < taille && modele.charAt(i + 1 + chiffres) >= '0' && modele.charAt(i + 1 + chiffres) <= '9')
				{
					chiffres++;
				}
				// le plus long numéro qui désigne un paramètre existant
				for (int n = Math.min(chiffres, 9); n > 0 && numero == 0; n--)
				{
					// Tries the longest digit run first, capped at 9 digits so parseInt cannot
					// overflow, then shorter runs. Example: with 3 parameters, "%12" is out of
					// range and falls back to "%1", giving params[0] followed by "2".
					int valeur = Integer.parseInt(modele.substring(i + 1, i + 1 + n));
					if (valeur >= 1 && valeur <= params.length)
					{
						numero = valeur;
						fin = i + 1 + n;
					}
				}
			}
			// A "%" without a valid number, such as "%0" or "%x", is copied as is, and the scan
			// moves on one character.
			if (numero > 0)
			{
				res.append(params[numero - 1]);
			}
			else
			{
				res.append(c);
			}
			i = fin;
		}
		return res.toString();
	}

	/**
	 * Formate une chaîne.
	 *
	 * @param nFmt 1 : en majuscules ; 2 : en minuscules ; 4 : sans accents ; 8 : sans espaces au début et à la fin.
	 */
	public static String formater(String s, int nFmt)
	{
		String res = s;
		// Accents and surrounding spaces are removed before the case change. When both 1 and 2 are
		// set, upper case wins.
		if ((nFmt & 4) == 4)
		{
			res = removeAccents(res);
		}
		if ((nFmt & 8) == 8)
		{
			res = sansEspace(res);
		}
		if ((nFmt & 1) == 1)
		{
			res = majuscule(res);
		}
		else if ((nFmt & 2) == 2)
		{
			res = minuscule(res);
		}
		return res;
	}

	/**
	 * Compte les occurrences (qui ne se chevauchent pas) d'une chaîne dans une autre.
	 */
	public static int compterOccurrences(WDObjet wdSource, WDObjet wdCherche, boolean bSansCasse, boolean bSansAccent)
	{
		String source = plier(texte(wdSource), bSansCasse, bSansAccent);
		String cherche = plier(texte(wdCherche), bSansCasse, bSansAccent);
		// An empty search string would match at every position, so it counts 0. Matches do not
		// overlap: "aaaa" contains "aa" twice, because the search restarts after each match.
		if (cherche.length() == 0)
		{
			return 0;
		}
		int nb = 0;
		int pos = source.indexOf(cherche);
		while (pos >= 0)
		{
			nb++;
			pos = source.indexOf(cherche, pos + cherche.length());
		}
		return nb;
	}

	/**
	 * Ramène la chaîne à la taille donnée : coupée si elle est plus longue, complétée par la répétition de
	 * sCompletion sinon (une completion vide ne complète pas).
	 */
	public static String completer(String s, int nTaille, String sCompletion)
	{
		if (nTaille <= s.length())
		{
			// The max with 0 makes a negative size give "" instead of throwing.
			return s.substring(0, Math.max(nTaille, 0));
		}
		if (sCompletion.length() == 0)
		{
			return s;
		}
		// Example: completer("ab", 5, "xy") appends "xy" twice to get "abxyxy", and setLength then
		// cuts it to "abxyx".
		StringBuilder res = new StringBuilder(nTaille).append(s);
		while (res.length() < nTaille)
		{
			res.append(sCompletion);
		}
		res.setLength(nTaille);
		return res.toString();
	}

	public static byte[] completer(byte[] b, int nTaille, byte[] completion)
	{
		// Bytes map one to one to chars and back, so padding and truncation work byte for byte.
		return octets(completer(latin1(b), nTaille, latin1(completion)));
	}

	/**
	 * @return le premier caractère de la chaîne.
	 */
	public static String gauche(String s)
	{
		return gauche(s, 1);
	}

	/**
	 * @return les nTaille premiers caractères (toute la chaîne si elle est plus courte, "" si nTaille est négatif).
	 */
	public static String gauche(String s, int nTaille)
	{
		// borner clamps the count to 0..length: gauche("abc", 5) gives "abc" and gauche("abc", -1)
		// gives "".
		return s.substring(0, borner(nTaille, s.length()));
	}

	public static byte[] gauche(byte[] b, int nTaille)
	{
		return octets(gauche(latin1(b), nTaille));
	}

	/**
	 * @return le dernier caractère de la chaîne.
	 */
	public static String droite(String s)
	{
		return droite(s, 1);
	}

	/**
	 * @return les nTaille derniers caractères (toute la chaîne si elle est plus courte, "" si nTaille est négatif).
	 */
	public static String droite(String s, int nTaille)
	{
		// The same clamp, counted from the end: droite("abcdef", 2) starts at 6-2=4 and gives
		// "ef".
		return s.substring(s.length() - borner(nTaille, s.length()));
	}

	public static byte[] droite(byte[] b, int nTaille)
	{
		return octets(droite(latin1(b), nTaille));
	}

	/**
	 * @param nDebut position du premier caractère, à partir de 0.
	 * @return au plus nTaille caractères à partir de nDebut.
	 */
	public static String milieu(String s, int nDebut, int nTaille)
	{
		// The start is clamped to the length, then the count to what remains. milieu("abcdef", 2,
		// 10) gives "cdef", and a start past the end gives "".
		int debut = borner(nDebut, s.length());
		return s.substring(debut, debut + borner(nTaille, s.length() - debut));
	}

	public static byte[] milieu(byte[] b, int nDebut, int nTaille)
	{
		return octets(milieu(latin1(b), nDebut, nTaille));
	}

	/**
	 * Extrait une section d'une chaîne découpée par un séparateur.
	 *
	 * @param nNumero numéro de la section, à partir de 1.
	 * @param nMode 1 : les sections sont comptées à partir de la fin.
	 * @return la section (binaire si la source l'est), ou {@link IWDConstante#END_OF_FILE} s'il n'y a pas de
	 *         section de ce numéro.
	 */
	public static WDChaine extraireChaine(WDObjet wdSource, int nNumero, WDObjet wdSeparateur, int nMode)
	{
		String separateur = texte(wdSeparateur);
		String source = texte(wdSource);
		// An empty separator leaves the whole source as the only section. Pattern.quote makes the
		// separator literal, and limit -1 keeps trailing empty sections, so "a;b;" has three
		// sections, the last one empty.
		String[] sections = separateur.length() == 0 ? new String[] { source } : source.split(Pattern.quote(separateur), -1);
		if (nNumero < 1 || nNumero > sections.length)
		{
			return new WDChaine(IWDConstante.END_OF_FILE);
		}
		// With mode 1 the count runs from the end: in "a;b;c", number 1 gives "c" and number 3
		// gives "a".
		String section = (nMode & 1) == 1 ? sections[sections.length - nNumero] : sections[nNumero - 1];
		// A binary source gets its section back as bytes through the same byte-per-char mapping.
		return wdSource.isMemoBinaire() ? new WDChaine(octets(section)) : new WDChaine(section);
	}

	/**
	 * @param nDebut position (à partir de 0) où commence la recherche.
	 * @return la position de la sous-chaîne, -1 si elle est absente.
	 */
	public static int position(String s, String sCherche, int nDebut, boolean bSansCasse, boolean bSansAccent)
	{
		// A negative start is treated as 0, and a start beyond the length finds no non-empty
		// string.
		return plier(s, bSansCasse, bSansAccent).indexOf(plier(sCherche, bSansCasse, bSansAccent), Math.max(nDebut, 0));
	}

	public static int position(byte[] b, byte[] cherche, int nDebut, boolean bSansAccent)
	{
		// Case is never folded for bytes; only the accent option applies to their Latin-1
		// characters.
		return position(latin1(b), latin1(cherche), nDebut, false, bSansAccent);
	}

	/**
	 * Recherche la sous-chaîne en partant de la fin.
	 *
	 * @param nDebut position (à partir de 0) où commence la recherche vers le début ; 0 ou moins : depuis la fin.
	 * @return la position de la dernière occurrence trouvée, -1 si elle est absente.
	 */
	public static int positionInverse(String s, String sCherche, int nDebut, boolean bSansCasse, boolean bSansAccent)
	{
		String source = plier(s, bSansCasse, bSansAccent);
		// lastIndexOf takes the latest start allowed for a match. With nDebut 3, a match starting
		// at 3 is found but one starting at 4 is not.
		return source.lastIndexOf(plier(sCherche, bSansCasse, bSansAccent), nDebut <= 0 ? source.length() : nDebut);
	}

	/**
	 * Recherche la première (ou la dernière si bInverse) des sous-chaînes d'un tableau.
	 *
	 * @param bBinaire les valeurs sont comparées octet par octet.
	 * @param pIndiceTrouve si non null, reçoit en [0] l'indice (à partir de 1) de l'élément trouvé.
	 * @return la position trouvée, -1 si aucun élément n'est présent.
	 */
	public static int positionTableau(WDObjet wdSource, AbstractTableau tabCherche, int nDebut, boolean bSansCasse,
			boolean bSansAccent, boolean bInverse, boolean bBinaire, int[] pIndiceTrouve)
	{
		String source = bBinaire ? latin1(wdSource.getDonneeBinaire()) : wdSource.getString();
		int trouve = -1;
		int nb = tabCherche.getNbElement();
		for (int i = 1; i <= nb; i++)
		{
			WDObjet element = tabCherche.getXiemeElement(i);
			String cherche = bBinaire ? latin1(element.getDonneeBinaire()) : element.getString();
			int pos = bInverse ? positionInverse(source, cherche, nDebut, bSansCasse && !bBinaire, bSansAccent)
					: position(source, cherche, nDebut, bSansCasse && !bBinaire, bSansAccent);
			// Keeps the earliest match among all elements, or the latest when bInverse. The strict
			// comparison keeps the first element found when positions are equal, so pIndiceTrouve
			// points at the lowest such index. Case folding is always off in binary mode.
			if (pos >= 0 && (trouve < 0 || (bInverse ? pos > trouve : pos < trouve)))
			{
				trouve = pos;
				if (pIndiceTrouve != null)
				{
					pIndiceTrouve[0] = i;
				}
			}
		}
		return trouve;
	}

	/**
	 * @param nOccurrence numéro de l'occurrence cherchée, à partir de 1.
	 * @param nMode 4 : sans tenir compte de la casse ; 1 : sans tenir compte des accents ; 2 : en partant de la fin.
	 * @return la position de l'occurrence, -1 si elle n'existe pas.
	 */
	public static int positionOccurrence(WDObjet wdSource, WDObjet wdCherche, int nOccurrence, int nMode)
	{
		boolean sansCasse = (nMode & 4) == 4;
		boolean sansAccent = (nMode & 1) == 1;
		String source = plier(texte(wdSource), sansCasse, sansAccent);
		String cherche = plier(texte(wdCherche), sansCasse, sansAccent);
		if (nOccurrence < 1 || cherche.length() == 0)
		{
			return -1;
		}
		boolean inverse = (nMode & 2) == 2;
		int pos = inverse ? source.lastIndexOf(cherche) : source.indexOf(cherche);
		// Going forward, each new search starts after the end of the previous match, so
		// occurrences never overlap.
		for (int i = 1; i < nOccurrence && pos >= 0; i++)
		{
			// Going backward, the next match must end before the previous one starts, and once pos
			// is below the search length no room is left. Example: in "aaaa" with "aa", occurrence
			// 1 is at 2, occurrence 2 at 0, and occurrence 3 gives -1.
			pos = inverse ? (pos < cherche.length() ? -1 : source.lastIndexOf(cherche, pos - cherche.length()))
					: source.indexOf(cherche, pos + cherche.length());
		}
		return pos;
	}

	/**
	 * Remplace les occurrences d'une chaîne.
	 *
	 * @param bDerniereSeulement seule la dernière occurrence est remplacée.
	 */
	public static String remplacer(String s, String sAvant, String sApres, boolean bDerniereSeulement)
	{
		if (!bDerniereSeulement)
		{
			return replace(s, sAvant, sApres);
		}
		// An empty search string replaces nothing. Example: remplacer("a.b.c", ".", "-", true)
		// gives "a.b-c".
		int pos = sAvant.length() == 0 ? -1 : s.lastIndexOf(sAvant);
		return pos < 0 ? s : s.substring(0, pos) + sApres + s.substring(pos + sAvant.length());
	}

	public static byte[] remplacer(byte[] b, byte[] avant, byte[] apres, boolean bDerniereSeulement)
	{
		return octets(remplacer(latin1(b), latin1(avant), latin1(apres), bDerniereSeulement));
	}

	/**
	 * Remplace les occurrences d'une chaîne sans tenir compte de la casse.
	 *
	 * @param bDerniereSeulement seule la dernière occurrence est remplacée.
	 */
	public static String remplacerEtendu(String s, String sAvant, String sApres, boolean bDerniereSeulement)
	{
		if (sAvant.length() == 0)
		{
			return s;
		}
		// Folding only lowers the case char for char, so positions found in the folded strings
		// apply to s itself, and the text between matches is copied unchanged. Example:
		// remplacerEtendu("AbxAB", "ab", "-", false) gives "-x-".
		String source = plier(s, true, false);
		String avant = plier(sAvant, true, false);
		StringBuilder res = new StringBuilder();
		int debut = 0;
		int pos = bDerniereSeulement ? source.lastIndexOf(avant) : source.indexOf(avant);
		while (pos >= 0)
		{
			res.append(s, debut, pos).append(sApres);
			debut = pos + avant.length();
			// When only the last occurrence is wanted, the loop stops after one replacement.
			pos = bDerniereSeulement ? -1 : source.indexOf(avant, debut);
		}
		return res.append(s.substring(debut)).toString();
	}

	/**
	 * Découpe une chaîne à chaque occurrence d'un séparateur (pris tel quel) ; un séparateur vide ne découpe pas.
	 */
	public static String[] decouper(String s, String sSeparateur)
	{
		if (sSeparateur == null || sSeparateur.length() == 0)
		{
			return new String[] { s };
		}
		// Pattern.quote keeps regex characters literal, and limit -1 keeps trailing empty pieces:
		// decouper("a,,", ",") gives {"a", "", ""}.
		return s.split(Pattern.quote(sSeparateur), -1);
	}

	/**
	 * Découpe une liste dont les éléments sont séparés par des virgules ou des retours à la ligne (liste de
	 * fichiers, liste de tailles "640x480,320x240") ; les éléments vides sont ignorés.
	 */
	public static String[] split(String s)
	{
		// StringTokenizer skips empty tokens, so "a,,b\r\n" gives {"a", "b"} and a CR LF pair acts
		// as one separator.
		StringTokenizer st = new StringTokenizer(s, ",\r\n");
		String[] res = new String[st.countTokens()];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = st.nextToken();
		}
		return res;
	}

	/**
	 * Joint les chaînes du tableau en les séparant par le séparateur.
	 */
	public static String join(String[] tab, String sSeparateur)
	{
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < tab.length; i++)
		{
			// The separator goes only between elements: {"a", "b"} with ", " gives "a, b", and an
			// empty array gives "".
			if (i > 0)
				res.append(sSeparateur);
			res.append(tab[i]);
		}
		return res.toString();
	}

	/**
	 * Remplace toutes les occurrences d'une chaîne ; une chaîne cherchée vide ne remplace rien.
	 */
	public static String replace(String s, String sAvant, String sApres)
	{
		if (s == null || sAvant == null || sAvant.length() == 0)
		{
			return s;
		}
		// String.replace works on literal text, not a regex, from left to right without overlap.
		return s.replace(sAvant, sApres);
	}

	/**
	 * Remplace chaque caractère de sCherches par le caractère de même rang de sRemplacants ; un caractère sans
	 * remplaçant (sRemplacants plus courte) est retiré.
	 */
	public static String replaceChars(String s, String sCherches, String sRemplacants)
	{
		if (s == null || sCherches == null || sCherches.length() == 0)
		{
			return s;
		}
		StringBuilder res = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// indexOf gives the first rank when a character appears twice in sCherches. Example:
			// with "abc" and "x", 'a' becomes 'x' while 'b' and 'c' are removed.
			int rang = sCherches.indexOf(c);
			if (rang < 0)
			{
				res.append(c);
			}
			else if (rang < sRemplacants.length())
			{
				res.append(sRemplacants.charAt(rang));
			}
		}
		return res.toString();
	}

	/**
	 * Chiffre de contrôle (clé de Luhn) d'une suite de chiffres : celui qui, ajouté à la fin, rend la somme de Luhn
	 * multiple de 10.
	 */
	public static String checkDigit(String sChiffres)
	{
		int somme = 0;
		// Digits are weighted from the right, starting with a doubled one, because the check digit
		// will sit after them. Example: "7992739871" sums to 67, so the check digit is (10-7)%10 =
		// 3.
		for (int i = sChiffres.length() - 1, rang = 0; i >= 0; i--, rang++)
		{
			int chiffre = sChiffres.charAt(i) - '0';
			if (rang % 2 == 0)
			{
				chiffre *= 2;
				// A doubled digit above 9 counts as the sum of its digits: 8 doubled is 16, which
				// counts as 7.
				if (chiffre > 9)
				{
					chiffre -= 9;
				}
			}
			somme += chiffre;
		}
		return String.valueOf((10 - somme % 10) % 10);
	}

	/**
	 * @return vrai si la chaîne n'est faite que de chiffres hexadécimaux (0-9, a-f, A-F) ; faux pour une chaîne vide.
	 */
	public static boolean isHexString(String s)
	{
		// String.matches requires the whole string to match, and "+" needs at least one character.
		return s.matches("[0-9a-fA-F]+");
	}

	/**
	 * @return la chaîne répétée nNombre fois ("" si nNombre est nul ou négatif).
	 */
	public static String repeter(String s, int nNombre)
	{
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < nNombre; i++)
		{
			res.append(s);
		}
		return res.toString();
	}

	public static String inverser(String s)
	{
		return new StringBuilder(s).reverse().toString();
	}

	public static String majuscule(String s)
	{
		// Uses the default locale, so the result follows the device's language settings.
		return s.toUpperCase(Locale.getDefault());
	}

	public static String minuscule(String s)
	{
		return s.toLowerCase(Locale.getDefault());
	}

	/**
	 * Retire les accents : chaque caractère accentué est remplacé par sa lettre de base (la longueur ne change pas).
	 */
	public static String removeAccents(String s)
	{
		char[] res = s.toCharArray();
		for (int i = 0; i < res.length; i++)
		{
			res[i] = sansAccent(res[i]);
		}
		return new String(res);
	}

	/**
	 * Retire les espaces, tabulations et retours à la ligne au début et à la fin de la chaîne.
	 */
	public static String sansEspace(String s)
	{
		return sansCaractere(s, " \t\r\n");
	}

	/**
	 * Retire au début et à la fin de la chaîne tous les caractères qui figurent dans sCaracteres.
	 */
	public static String sansCaractere(String s, String sCaracteres)
	{
		int debut = 0;
		int fin = s.length();
		// Strips from both ends only; set characters inside the string stay. Example:
		// sansCaractere("--a-b--", "-") gives "a-b".
		while (debut < fin && sCaracteres.indexOf(s.charAt(debut)) >= 0)
		{
			debut++;
		}
		while (fin > debut && sCaracteres.indexOf(s.charAt(fin - 1)) >= 0)
		{
			fin--;
		}
		return s.substring(debut, fin);
	}

	/**
	 * @param bTailleFixe les espaces de fin (remplissage d'une chaîne de taille fixe) ne comptent pas.
	 * @return le nombre de caractères communs au début des deux chaînes.
	 */
	public static int tailleCommune(String s1, String s2, boolean bSansCasse, boolean bSansAccent, boolean bTailleFixe)
	{
		String a = plier(s1, bSansCasse, bSansAccent);
		String b = plier(s2, bSansCasse, bSansAccent);
		if (bTailleFixe)
		{
			// Trailing spaces are dropped before comparing, so "a " against "a b" gives 1 rather
			// than 2.
			a = sansCaractereFin(a, ' ');
			b = sansCaractereFin(b, ' ');
		}
		int n = 0;
		int max = Math.min(a.length(), b.length());
		while (n < max && a.charAt(n) == b.charAt(n))
		{
			n++;
		}
		return n;
	}

	/**
	 * @param bTailleFixe les octets nuls de fin (remplissage d'un buffer de taille fixe) ne comptent pas.
	 * @return le nombre d'octets communs au début des deux buffers.
	 */
	public static int tailleCommune(byte[] b1, byte[] b2, boolean bTailleFixe)
	{
		String a = latin1(b1);
		String b = latin1(b2);
		if (bTailleFixe)
		{
			// Trailing zero bytes are dropped the same way, then the Latin-1 texts are compared
			// exactly.
			a = sansCaractereFin(a, '\0');
			b = sansCaractereFin(b, '\0');
		}
		return tailleCommune(a, b, false, false, false);
	}

	/**
	 * Ecrit une taille en octets avec l'unité qui lui convient (o, Ko, Mo, Go, To ; 1 Ko = 1024 o).
	 *
	 * @param nFmt nombre de décimales (0 à 9) ; une autre valeur donne 2 décimales.
	 */
	public static String tailleVersChaine(long lTaille, int nFmt)
	{
		// Example: 1536 bytes with 1 decimal is divided once, to 1.5, and prints "1.5 Ko" with the
		// default locale's decimal sign. 1023 stays below 1024 and prints "1023 o" with no
		// decimals.
		int decimales = nFmt >= 0 && nFmt <= 9 ? nFmt : 2;
		double valeur = lTaille;
		int unite = 0;
		// Math.abs lets negative sizes choose a unit too. The loop stops at To, so larger values
		// are shown as more than 1024 To.
		while (Math.abs(valeur) >= 1024 && unite < UNITES_TAILLE.length - 1)
		{
			valeur /= 1024;
			unite++;
		}
		if (unite == 0)
		{
			return lTaille + " " + UNITES_TAILLE[0];
		}
		return String.format(Locale.getDefault(), "%." + decimales + "f", valeur) + " " + UNITES_TAILLE[unite];
	}

	/**
	 * @return true si toute la chaîne correspond à l'expression régulière.
	 * @throws WDException si l'expression régulière n'est pas valide.
	 */
	public static boolean verifieExpressionReguliere(String s, String sExpression)
	{
		try
		{
			// DOTALL lets "." match line breaks, and matches requires the whole string to fit the
			// expression, not just a part of it.
			return Pattern.compile(sExpression, Pattern.DOTALL).matcher(s).matches();
		}
		catch (PatternSyntaxException e)
		{
			// The syntax error becomes a WDException carrying its description and its full
			// message.
			throw new WDException(e.getDescription(), e.getMessage(), false);
		}
	}

	/**
	 * Insère une chaîne à la position donnée (à partir de 0, bornée à la taille de la chaîne).
	 */
	public static String insertAt(String s, int nPosition, String sInsere)
	{
		// The position is clamped: a negative one inserts at the start, and one beyond the end
		// appends.
		int pos = borner(nPosition, s.length());
		return s.substring(0, pos) + sInsere + s.substring(pos);
	}

	/**
	 * Ecrit une chaîne comme expression régulière qui la reconnaît telle quelle.
	 *
	 * @param bJokers * reconnaît n'importe quelle suite de caractères et ? un caractère.
	 */
	public static String quote(String s, boolean bJokers)
	{
		StringBuilder res = new StringBuilder(s.length() * 2);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (bJokers && c == '*')
			{
				res.append(".*");
			}
			else if (bJokers && c == '?')
			{
				res.append('.');
			}
			else if (Character.isLetterOrDigit(c))
			{
				// Letters and digits are kept as they are, since a backslash before a letter can
				// form a regex construct. Java regex reads a backslash before any other character
				// as a literal, so everything else, spaces and punctuation included, is escaped.
				res.append(c);
			}
			else
			{
				res.append('\\').append(c);
			}
		}
		return res.toString();
	}

	/**
	 * Ecrit un masque à jokers (* et ?) comme expression régulière.
	 *
	 * @param bMasqueFichier masque de nom de fichier : l'extension ".*" finale est facultative, donc "*.*"
	 *            reconnaît aussi les noms sans point et "nom.*" reconnaît "nom".
	 */
	public static String toRegex(String sMasque, boolean bMasqueFichier)
	{
		if (bMasqueFichier && sMasque.endsWith(".*"))
		{
			// Example: "*.txt" becomes ".*\.txt". "*.*" becomes ".*(\..*)?", which also accepts a
			// name without a dot such as "README".
			return quote(sMasque.substring(0, sMasque.length() - 2), true) + "(\\..*)?";
		}
		return quote(sMasque, true);
	}

	/**
	 * @return les octets codés en base 64 dans la chaîne.
	 */
	public static byte[] decodeToBytes(String s)
	{
		// The MIME decoder ignores line breaks and other characters outside the base 64 alphabet,
		// so wrapped text decodes.
		return Base64.getMimeDecoder().decode(s);
	}

	/**
	 * @return les octets codés en base 64, sans retour à la ligne.
	 */
	public static String encodeBase64(byte[] b)
	{
		return Base64.getEncoder().encodeToString(b);
	}

	/**
	 * @return une clé tirée au hasard de nTaille chiffres et lettres minuscules.
	 */
	public static String generateKey(int nTaille)
	{
		StringBuilder cle = new StringBuilder(nTaille);
		for (int i = 0; i < nTaille; i++)
		{
			// forDigit with radix 36 maps 0-9 to digits and 10-35 to lowercase letters.
			cle.append(Character.forDigit(ThreadLocalRandom.current().nextInt(36), 36));
		}
		return cle.toString();
	}

	/**
	 * Résout un nom qui commence par un repère de répertoire : le repère est remplacé par le répertoire.
	 * Un nom sans ce repère est rendu tel quel.
	 */
	public static String resolveName(String sNom, String sRepere, String sRepertoire)
	{
		// An empty marker never matches, so the name comes back unchanged.
		if (sRepere.length() > 0 && sNom.startsWith(sRepere))
		{
			return sRepertoire + sNom.substring(sRepere.length());
		}
		return sNom;
	}

	// la chaîne d'une valeur, octet par octet si elle est binaire
	private static String texte(WDObjet valeur)
	{
		return valeur.isMemoBinaire() ? latin1(valeur.getDonneeBinaire()) : valeur.getString();
	}

	private static String latin1(byte[] b)
	{
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	private static byte[] octets(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static int borner(int n, int max)
	{
		// Keeps a count or position within a string: borner(-3, 5) is 0 and borner(9, 5) is 5.
		return Math.max(0, Math.min(n, max));
	}

	private static String sansCaractereFin(String s, char c)
	{
		int fin = s.length();
		while (fin > 0 && s.charAt(fin - 1) == c)
		{
			fin--;
		}
		return s.substring(0, fin);
	}

	// forme de comparaison, caractère pour caractère : les positions restent celles de la chaîne d'origine
	private static String plier(String s, boolean bSansCasse, boolean bSansAccent)
	{
		if (!bSansCasse && !bSansAccent)
		{
			return s;
		}
		char[] res = s.toCharArray();
		for (int i = 0; i < res.length; i++)
		{
			char c = bSansAccent ? sansAccent(res[i]) : res[i];
			// Character.toLowerCase maps one char to one char. String.toLowerCase can change the
			// length, which would shift every later position.
			res[i] = bSansCasse ? Character.toLowerCase(c) : c;
		}
		return new String(res);
	}

	private static char sansAccent(char c)
	{
		// ASCII has no accented characters, so normalization is skipped for it.
		if (c < 0x80)
		{
			return c;
		}
		// NFD splits an accented letter into its base and combining marks: 'é' gives 'e' followed
		// by a combining acute accent. The base is kept only when every following char is a
		// non-spacing mark; otherwise the original character is returned.
		String decompose = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
		for (int i = 1; i < decompose.length(); i++)
		{
			if (Character.getType(decompose.charAt(i)) != Character.NON_SPACING_MARK)
			{
				return c;
			}
		}
		return decompose.charAt(0);
	}
}
