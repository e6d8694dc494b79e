/*
 * Reads and writes .INI files as a list of text lines. Each public call loads the whole file with
 * lireLignes and finds the section header with chercherSection. It then bounds the section with
 * finSection and finds the variable line with chercherVariable. ecrire then rewrites every line
 * back to the file. No state is kept between calls, so each read or write works on the file as it
 * is on disk at that moment.
 */
package fr.pcsoft.wdjava.framework.ini;

import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Fichier .INI : des sections [nom] qui contiennent des lignes variable=valeur. Sections et variables se
 * retrouvent sans tenir compte de la casse ; les autres lignes du fichier restent telles quelles.
 */
public class FichierIni
{
	/**
	 * Ecrit la valeur d'une variable d'une section ; la section et la variable sont créées au besoin.
	 *
	 * @param pVariable WDObjet.NULL : seule la section est écrite.
	 * @param pValeur WDObjet.NULL : la variable est écrite sans valeur.
	 * @return faux si le fichier n'a pu être lu ou écrit.
	 */
	public static boolean ecrire(String pSection, WDObjet pVariable, WDObjet pValeur, String pFichier)
	{
		File fichier = FileUtils.toFile(pFichier);
		try {
			List<String> lignes = lireLignes(fichier);
			int debut = chercherSection(lignes, pSection);
			// A missing section is appended as a header at the end of the file, so debut points to
			// that new last line and the variable goes right after it.
			if (debut < 0) {
				lignes.add("[" + pSection + "]");
				debut = lignes.size() - 1;
			}
			if (!pVariable.isValeurNull()) {
				String ligne = pVariable.getString() + "=" + (pValeur.isValeurNull() ? "" : pValeur.getString());
				// fin is just past the last non-blank line of the section, so a new variable goes
				// before the blank separator lines. Example: lines "[A]","x=1","","[B]" with debut
				// 0 give fin 2, and "y=2" is inserted at index 2, ahead of the blank line.
				int fin = finSection(lignes, debut);
				int i = chercherVariable(lignes, debut, fin, pVariable.getString());
				if (i < 0) {
					lignes.add(fin, ligne);
				}
				else {
					// The existing line is replaced whole by name=value, so its old spacing and
					// the name's original case are lost.
					lignes.set(i, ligne);
				}
			}
			// The whole file is rewritten in UTF-8 with CRLF line ends, whatever line ends it was
			// read with.
			Writer sortie = new OutputStreamWriter(new FileOutputStream(fichier), StandardCharsets.UTF_8);
			try {
				for (String ligne : lignes) {
					sortie.write(ligne + "\r\n");
				}
			}
			finally {
				sortie.close();
			}
			return true;
		}
		catch (IOException e) {
			// Any failure to read, open or write, including a missing folder, gives false.
			return false;
		}
	}

	/**
	 * @return la valeur de la variable de la section, pDefaut si le fichier, la section ou la variable
	 *         n'existe pas.
	 */
	public static String lire(String pSection, String pVariable, String pDefaut, String pFichier)
	{
		File fichier = FileUtils.toFile(pFichier);
		try {
			List<String> lignes = lireLignes(fichier);
			int debut = chercherSection(lignes, pSection);
			// The variable is searched only between the section header and finSection, so a
			// same-named variable in another section is never returned.
			int i = debut < 0 ? -1 : chercherVariable(lignes, debut, finSection(lignes, debut), pVariable);
			if (i < 0) {
				return pDefaut;
			}
			String ligne = lignes.get(i);
			// The value is everything after the first '=', untrimmed: a line "a = b" gives " b".
			return ligne.substring(ligne.indexOf('=') + 1);
		}
		catch (IOException e) {
			return pDefaut;
		}
	}

	private static List<String> lireLignes(File pFichier) throws IOException
	{
		List<String> lignes = new ArrayList<String>();
		// A missing file reads as no lines, so lire returns the default and ecrire creates the
		// file.
		if (pFichier.exists()) {
			BufferedReader lecteur = new BufferedReader(new InputStreamReader(new FileInputStream(pFichier), StandardCharsets.UTF_8));
			try {
				for (String ligne = lecteur.readLine(); ligne != null; ligne = lecteur.readLine()) {
					lignes.add(ligne);
				}
			}
			finally {
				lecteur.close();
			}
		}
		return lignes;
	}

	// ligne de l'en-tête de la section, -1 si elle n'existe pas
	private static int chercherSection(List<String> pLignes, String pSection)
	{
		for (int i = 0; i < pLignes.size(); i++) {
			String ligne = pLignes.get(i).trim();
			// The trimmed line must be bracketed, and its inner name, trimmed, must equal the
			// section ignoring case, so "[ Main ]" matches "main". When headers repeat, the first
			// one wins.
			if (ligne.startsWith("[") && ligne.endsWith("]") && ligne.substring(1, ligne.length() - 1).trim().equalsIgnoreCase(pSection)) {
				return i;
			}
		}
		return -1;
	}

	// ligne qui suit la dernière ligne non vide de la section
	private static int finSection(List<String> pLignes, int pDebut)
	{
		int fin = pDebut + 1;
		// Any line that starts with "[" after trimming ends the section, even if it is not a
		// well-formed header.
		while (fin < pLignes.size() && !pLignes.get(fin).trim().startsWith("[")) {
			fin++;
		}
		// Trailing blank lines are left out. fin never drops below pDebut + 1, so an empty section
		// gives the line right after its header.
		while (fin > pDebut + 1 && pLignes.get(fin - 1).trim().equals("")) {
			fin--;
		}
		return fin;
	}

	private static int chercherVariable(List<String> pLignes, int pDebut, int pFin, String pVariable)
	{
		for (int i = pDebut + 1; i < pFin; i++) {
			String ligne = pLignes.get(i);
			int egal = ligne.indexOf('=');
			// egal > 0 skips lines with no '=' and lines that start with it. The name part is
			// trimmed and compared ignoring case.
			if (egal > 0 && ligne.substring(0, egal).trim().equalsIgnoreCase(pVariable)) {
				return i;
			}
		}
		return -1;
	}
}
