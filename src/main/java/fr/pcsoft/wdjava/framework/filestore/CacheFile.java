/*
 * Wraps one ZIP file on disk. Entries are read lazily into a cached list and looked up by position
 * or by case-insensitive path. Every change (delete, rename, add) goes through reecrire, which
 * copies the kept entries and the new files into a temporary archive and then swaps it in for the
 * original. The cached list is dropped after each rewrite or reset, so the next lookup reads the
 * file again. The lookup helpers fill the cache first, so callers may then index entrees directly,
 * and enCours exposes the item being copied while an extraction or rewrite runs.
 */
package fr.pcsoft.wdjava.framework.filestore;

import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.conversion.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Archive ZIP ouverte par {@link FileStoreRegistry} ; java.util.zip la lit et l'écrit.<br>
 * Une entrée est désignée par sa position (à partir de 0) ou, avec la position -1, par son chemin dans
 * l'archive (sans tenir compte de la casse) ; la position -5182 désigne toutes les entrées.<br>
 * Chaque modification réécrit l'archive dans un fichier temporaire qui la remplace ensuite. Les méthodes write
 * rendent 0 si l'opération a réussi, 1 si un fichier ou une entrée est introuvable.
 */
public class CacheFile
{
	/**
	 * Special position meaning every entry; selection returns the whole list for it.
	 */
	static final int TOUT = -5182;

	private final File fichier;
	/**
	 * Passed to ZipOutputStream.setLevel on each rewrite; the default lets the deflater choose its
	 * level.
	 */
	private int niveau = Deflater.DEFAULT_COMPRESSION;
	// entrées de l'archive, lues à la demande
	private List<ZipEntry> entrees = null;
	/**
	 * Name of the entry or path of the file currently being copied. It is reset to empty when
	 * extract or reecrire ends, even after a failure.
	 */
	private String enCours = "";
	/**
	 * Set by close and read only by isReady.
	 */
	private boolean ferme = false;

	public CacheFile(String pChemin)
	{
		fichier = FileUtils.toFile(pChemin);
	}

	public File getFile()
	{
		return fichier;
	}

	/**
	 * @return vrai si l'archive est ouverte et se lit.
	 */
	public boolean isReady()
	{
		try {
			// Forces the entry list to be read, so an unreadable or missing file makes this false
			// through the caught IOException.
			return !ferme && lireEntrees() != null;
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * Niveau de compression des entrées écrites ensuite (0 : sans compression, 9 : compression maximale).
	 */
	public void setCompressionLevel(int pNiveau)
	{
		niveau = pNiveau;
	}

	/**
	 * Remplace le fichier par une archive vide.
	 */
	public void reset() throws IOException
	{
		// Opening and then closing a ZipOutputStream with no entries writes an empty archive over
		// the file. The cache is cleared so the next read sees zero entries.
		new ZipOutputStream(new FileOutputStream(fichier)).close();
		entrees = null;
	}

	/**
	 * Oublie les entrées lues : elles seront relues au besoin.
	 */
	public void release()
	{
		entrees = null;
	}

	public void close()
	{
		ferme = true;
	}

	/**
	 * Supprime une entrée, ou avec pListe chacune des entrées nommées dans la liste.
	 */
	public int deleteEntries(int pPosition, String pNom, boolean pListe) throws IOException
	{
		// With pListe the name is split by StringUtils.split into several names; otherwise it is a
		// single name.
		String[] noms = pListe ? StringUtils.split(pNom) : new String[] { pNom };
		Map<String, String> supprimees = new HashMap<String, String>();
		for (int i = 0; i < noms.length; i++) {
			// Every name is resolved before anything is written, so one unknown name returns 1 and
			// leaves the archive untouched.
			int indice = indice(pPosition, noms[i]);
			if (indice < 0) {
				return 1;
			}
			// A null target tells reecrire to drop this entry. indice has already filled entrees,
			// so the direct get is valid. Repeated names collapse into one map key.
			supprimees.put(entrees.get(indice).getName(), null);
		}
		reecrire(supprimees, new HashMap<String, File>());
		return 0;
	}

	/**
	 * Change le chemin d'une entrée.
	 */
	public int renameEntry(int pPosition, String pNom, String pNouveauChemin) throws IOException
	{
		int indice = indice(pPosition, pNom);
		if (indice < 0) {
			return 1;
		}
		// The old name maps to the new path as normalised by nomEntree, and no files are added.
		reecrire(Collections.singletonMap(entrees.get(indice).getName(), nomEntree(pNouveauChemin)), new HashMap<String, File>());
		return 0;
	}

	/**
	 * Extrait une entrée, ou toutes, dans le répertoire de destination.
	 *
	 * @param pConserverChemin l'entrée garde son chemin sous la destination ; sinon seul son nom est gardé et
	 *            les répertoires ne sont pas recréés.
	 */
	public int extract(int pPosition, String pNom, boolean pConserverChemin, String pDestination) throws IOException
	{
		List<ZipEntry> selection = selection(pPosition, pNom);
		// For TOUT an empty archive is not an error; any other position with no match returns 1.
		if (selection.isEmpty() && pPosition != TOUT) {
			return 1;
		}
		File destination = FileUtils.toFile(pDestination);
		// The trailing separator makes the prefix test exact, so a sibling such as /out2 does not
		// pass as being inside /out.
		String racine = destination.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(fichier);
		try {
			for (ZipEntry entree : selection) {
				String nom = entree.getName();
				if (!pConserverChemin) {
					// Directory entries are skipped here because only file names are kept and no
					// directories are recreated.
					if (entree.isDirectory()) {
						continue;
					}
					// Keeps only the part after the last slash: a/b/c.txt becomes c.txt.
					nom = nom.substring(nom.lastIndexOf('/') + 1);
				}
				File cible = new File(destination, nom);
				// Every target must resolve inside the destination. An entry such as ../x resolves
				// outside it and aborts the extraction with an IOException naming the entry.
				if (!(cible.getCanonicalPath() + File.separator).startsWith(racine)) {
					throw new IOException(entree.getName());
				}
				enCours = entree.getName();
				if (entree.isDirectory()) {
					cible.mkdirs();
					continue;
				}
				// Parents are created for nested paths, including when a file entry comes before
				// its directory entry.
				cible.getParentFile().mkdirs();
				OutputStream sortie = new FileOutputStream(cible);
				try {
					// The entry stream is not closed here; closing the ZipFile in the finally
					// block closes the streams it opened.
					copier(zip.getInputStream(entree), sortie);
				}
				finally {
					sortie.close();
				}
			}
		}
		finally {
			zip.close();
			enCours = "";
		}
		return 0;
	}

	/**
	 * Ajoute des fichiers et des répertoires (une entrée qui a déjà ce chemin est remplacée).
	 *
	 * @param pConserverChemin l'entrée garde le chemin complet du fichier ; sinon son nom seul.
	 * @param pRepertoireBase s'il est donné, les fichiers qu'il contient gardent leur chemin relatif à lui.
	 * @param pInutilise non utilisé par les appelants (toujours faux).
	 */
	public int addFiles(String[] pFichiers, boolean pConserverChemin, String pRepertoireBase, boolean pInutilise) throws IOException
	{
		// An empty string means no base directory. Otherwise the base gets a trailing separator
		// for the same prefix test as in extract.
		String base = pRepertoireBase.equals("") ? "" : FileUtils.toFile(pRepertoireBase).getAbsolutePath() + File.separator;
		Map<String, File> ajouts = new LinkedHashMap<String, File>();
		for (int i = 0; i < pFichiers.length; i++) {
			File f = FileUtils.toFile(pFichiers[i]);
			// A missing file stops the call before any write and returns 1.
			if (!f.exists()) {
				return 1;
			}
			String chemin = f.getAbsolutePath();
			// Files under the base keep their relative path: with base /data/, the file
			// /data/img/a.png becomes img/a.png. The base itself gives an empty path and is
			// skipped below.
			if (!base.equals("") && (chemin + File.separator).startsWith(base)) {
				chemin = chemin.length() < base.length() ? "" : chemin.substring(base.length());
			}
			else if (!pConserverChemin) {
				// Outside the base and without pConserverChemin, only the file name is kept. With
				// pConserverChemin the absolute path stays, and nomEntree removes its leading
				// slashes.
				chemin = f.getName();
			}
			String nom = nomEntree(chemin);
			if (!nom.equals("")) {
				// Directories get a trailing slash, which marks them as directory entries. The
				// LinkedHashMap keeps the order of addition, and a later file with the same path
				// replaces the earlier one.
				ajouts.put(f.isDirectory() ? nom + "/" : nom, f);
			}
		}
		reecrire(new HashMap<String, String>(), ajouts);
		return 0;
	}

	/**
	 * Recherche une entrée dont le chemin suit le masque (jokers * et ?).
	 *
	 * @return la position de la pOccurrence-ième entrée qui le suit, -1 s'il n'y en a pas.
	 */
	public int find(String pMasque, boolean pSensibleCasse, int pOccurrence) throws IOException
	{
		// The mask is normalised like an entry path and then turned into a regular expression by
		// StringUtils.toRegex.
		Pattern masque = Pattern.compile(StringUtils.toRegex(nomEntree(pMasque), true), pSensibleCasse ? 0 : Pattern.CASE_INSENSITIVE);
		int trouvees = 0;
		List<ZipEntry> liste = lireEntrees();
		for (int i = 0; i < liste.size(); i++) {
			// trouvees is only incremented on a match, so pOccurrence 1 gives the first matching
			// position. An occurrence of 0 or less never matches, and the method returns -1.
			if (masque.matcher(liste.get(i).getName()).matches() && ++trouvees == pOccurrence) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return la taille d'une entrée, ou de toutes ; compressée si pCompressee.
	 */
	public long getSize(int pPosition, String pNom, boolean pCompressee) throws IOException
	{
		long taille = 0;
		for (ZipEntry entree : selection(pPosition, pNom)) {
			// With TOUT the total of all entries is returned; an unknown entry gives 0.
			taille += pCompressee ? entree.getCompressedSize() : entree.getSize();
		}
		return taille;
	}

	/**
	 * @return le chemin de l'entrée, limité à ses pLongueur premiers caractères si pLongueur est positive.
	 */
	public String getEntryName(int pPosition, int pLongueur) throws IOException
	{
		// The name passed is empty, so this call is meant for a real position rather than a lookup
		// by name.
		int indice = indice(pPosition, "");
		if (indice < 0) {
			throw new FileNotFoundException(String.valueOf(pPosition));
		}
		String nom = entrees.get(indice).getName();
		// A length of 0 or less, or one not shorter than the name, returns the whole name; with
		// pLongueur 3, dir/a.txt gives dir.
		return pLongueur > 0 && pLongueur < nom.length() ? nom.substring(0, pLongueur) : nom;
	}

	/**
	 * @return les informations d'une entrée : son chemin, sa taille et sa taille compressée, séparés par des
	 *         tabulations ; "" si elle est introuvable.
	 */
	public String getEntryInfo(int pPosition, String pNom) throws IOException
	{
		int indice = indice(pPosition, pNom);
		if (indice < 0) {
			return "";
		}
		ZipEntry entree = entrees.get(indice);
		// For a 100-byte entry a.txt stored in 60 bytes, this returns a.txt, a tab, 100, a tab,
		// then 60.
		return entree.getName() + "\t" + entree.getSize() + "\t" + entree.getCompressedSize();
	}

	public int count()
	{
		try {
			// A read error is counted as an empty archive.
			return lireEntrees().size();
		}
		catch (IOException e) {
			return 0;
		}
	}

	/**
	 * @return le chemin du fichier en cours d'ajout ou d'extraction, "" en dehors d'une opération.
	 */
	public String getPath()
	{
		return enCours;
	}

	/**
	 * @return la liste des chemins des entrées, un par ligne.
	 */
	public String listEntryNames()
	{
		StringBuilder liste = new StringBuilder();
		try {
			for (ZipEntry entree : lireEntrees()) {
				// Names are joined with CRLF; an unreadable archive gives the empty string or the
				// names read so far.
				liste.append(liste.length() == 0 ? "" : "\r\n").append(entree.getName());
			}
		}
		catch (IOException e) {
		}
		return liste.toString();
	}

	private List<ZipEntry> lireEntrees() throws IOException
	{
		// The list is read once and reused until release, reset or a rewrite clears it. The
		// ZipFile is closed at once; later reads open the file again.
		if (entrees == null) {
			ZipFile zip = new ZipFile(fichier);
			try {
				entrees = new ArrayList<ZipEntry>(Collections.list(zip.entries()));
			}
			finally {
				zip.close();
			}
		}
		return entrees;
	}

	// position de l'entrée désignée, -1 si elle est introuvable
	private int indice(int pPosition, String pNom) throws IOException
	{
		List<ZipEntry> liste = lireEntrees();
		// Position -1 looks the entry up by name, normalised the same way and compared without
		// case, and returns the first match; \dir\A.txt finds dir/a.txt.
		if (pPosition == -1) {
			String nom = nomEntree(pNom);
			for (int i = 0; i < liste.size(); i++) {
				if (liste.get(i).getName().equalsIgnoreCase(nom)) {
					return i;
				}
			}
			return -1;
		}
		// Any other position is used as an index when in range; other negative values, TOUT
		// included, give -1.
		return pPosition >= 0 && pPosition < liste.size() ? pPosition : -1;
	}

	private List<ZipEntry> selection(int pPosition, String pNom) throws IOException
	{
		if (pPosition == TOUT) {
			return lireEntrees();
		}
		int indice = indice(pPosition, pNom);
		// Reading entrees directly is valid because indice has just filled the cache.
		return indice < 0 ? Collections.<ZipEntry> emptyList() : Collections.singletonList(entrees.get(indice));
	}

	// chemin d'un fichier tel que l'archive le note : séparateur "/", sans "/" au début
	private static String nomEntree(String pChemin)
	{
		String nom = pChemin.replace('\\', '/');
		// All leading slashes are removed: //a/b becomes a/b.
		while (nom.startsWith("/")) {
			nom = nom.substring(1);
		}
		return nom;
	}

	/**
	 * Réécrit l'archive : les entrées gardent leur contenu sous le nom que donnent les renommages (null : entrée
	 * supprimée), celles que remplace un ajout sont omises, puis les fichiers ajoutés sont écrits.
	 */
	private void reecrire(Map<String, String> pRenommages, Map<String, File> pAjouts) throws IOException
	{
		// The temporary file is created in the archive's own directory, so the final rename
		// happens within that directory.
		File temp = File.createTempFile(fichier.getName(), null, fichier.getAbsoluteFile().getParentFile());
		try {
			ZipOutputStream sortie = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
			try {
				sortie.setLevel(niveau);
				ZipFile zip = new ZipFile(fichier);
				try {
					for (ZipEntry entree : lireEntrees()) {
						// Entries absent from the map keep their name; a key mapped to null gives
						// null, and that entry is dropped.
						String nom = pRenommages.containsKey(entree.getName()) ? pRenommages.get(entree.getName()) : entree.getName();
						// An entry whose final name is also an added path is left out, so the
						// added file takes its place rather than appearing twice.
						if (nom != null && !pAjouts.containsKey(nom)) {
							enCours = entree.getName();
							// Directory entries are written with no content, and every entry keeps
							// its original time.
							ecrire(sortie, nom, entree.getTime(), entree.isDirectory() ? null : zip.getInputStream(entree));
						}
					}
				}
				finally {
					zip.close();
				}
				// Added files come after the kept entries, in the map's insertion order.
				for (Map.Entry<String, File> ajout : pAjouts.entrySet()) {
					File f = ajout.getValue();
					enCours = f.getPath();
					ecrire(sortie, ajout.getKey(), f.lastModified(), f.isDirectory() ? null : new FileInputStream(f));
				}
			}
			finally {
				// Closing writes the end of the archive; this must finish before the temporary
				// file replaces the original.
				sortie.close();
				enCours = "";
			}
			// The original is deleted and the temporary file is renamed onto its path; either
			// failure raises an IOException with the archive path.
			if (!fichier.delete() || !temp.renameTo(fichier)) {
				throw new IOException(fichier.getPath());
			}
		}
		finally {
			// The temporary file is deleted only while the archive path exists. After a successful
			// rename that path no longer exists. If delete succeeded but rename failed, the
			// temporary file is left as the only copy.
			if (fichier.exists()) {
				temp.delete();
			}
			// The cache is always dropped, since the archive may have changed even when the
			// rewrite failed.
			entrees = null;
		}
	}

	private static void ecrire(ZipOutputStream pSortie, String pNom, long pDate, InputStream pContenu) throws IOException
	{
		// Only the name and time are set, so each entry uses the stream's current method and
		// level.
		ZipEntry entree = new ZipEntry(pNom);
		entree.setTime(pDate);
		pSortie.putNextEntry(entree);
		if (pContenu != null) {
			try {
				copier(pContenu, pSortie);
			}
			finally {
				// The source stream is closed here in every case; this is how the input streams
				// opened in reecrire are released.
				pContenu.close();
			}
		}
		pSortie.closeEntry();
	}

	private static void copier(InputStream pEntree, OutputStream pSortie) throws IOException
	{
		byte[] tampon = new byte[8192];
		int lu;
		// Copies in 8192-byte blocks until read stops returning data.
		while ((lu = pEntree.read(tampon)) > 0) {
			pSortie.write(tampon, 0, lu);
		}
	}
}
