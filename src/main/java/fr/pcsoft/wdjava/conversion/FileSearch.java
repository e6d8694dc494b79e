/*
 * Keeps the state of the single file search in progress in one shared instance, reached through
 * static accessors that take that instance explicitly. The entry list starts null and the index
 * starts at 0, and advance moves the index to the next entry.
 */
package fr.pcsoft.wdjava.conversion;

import java.io.File;

/**
 * Etat de la recherche de fichiers en cours de fRep : les entrées trouvées, l'indice courant et le genre
 * cherché (fichiers ou répertoires).<br>
 * Il n'y a qu'une recherche en cours : {@link #create()} rend toujours le même état, car
 * FileUtils.nextSearchResult l'appelle aussi pour continuer la recherche (chemin "").<br>
 * {@link #setSearchFiles(FileSearch, boolean)} mémorise le genre cherché (true : fichiers) et
 * {@link #isSearchingFiles(FileSearch)} le relit à la continuation.
 */
final class FileSearch
{
	/**
	 * Created once at class load and never replaced, so every caller of create shares the same
	 * state.
	 */
	private static final FileSearch recherche = new FileSearch();

	private File[] fichiers = null;
	private int indice = 0;
	private boolean chercherFichiers = false;

	private FileSearch()
	{
	}

	static FileSearch create()
	{
		return recherche;
	}

	static void setSearchFiles(FileSearch recherche, boolean fichiers)
	{
		recherche.chercherFichiers = fichiers;
	}

	static boolean isSearchingFiles(FileSearch recherche)
	{
		return recherche.chercherFichiers;
	}

	static void setFiles(FileSearch recherche, File[] fichiers)
	{
		recherche.fichiers = fichiers;
	}

	static File[] getFiles(FileSearch recherche)
	{
		return recherche.fichiers;
	}

	static void setIndex(FileSearch recherche, int indice)
	{
		recherche.indice = indice;
	}

	static int getIndex(FileSearch recherche)
	{
		return recherche.indice;
	}

	static void advance(FileSearch recherche)
	{
		recherche.indice++;
	}
}
