/*
 * Checked exception for archive operations, carrying a numeric error code whose meanings are
 * listed below; getDetail gives an empty string.
 */
package fr.pcsoft.wdjava.framework.filestore;

/**
 * Echec d'une opération sur une archive ouverte par {@link FileStoreRegistry}, avec son code d'erreur
 * (1 : fichier ou entrée introuvable, 2 : erreur d'entrée/sortie, 3 : archive non disponible).
 */
public class StoreException extends Exception
{
	public static boolean debug = false;

	/**
	 * Set once at construction and read back through getCodeErreur.
	 */
	private final int codeErreur;

	public StoreException(String pMessage, int pCodeErreur)
	{
		super(pMessage);
		codeErreur = pCodeErreur;
	}

	/**
	 * Pas de détail : le message dit l'erreur.
	 */
	public String getDetail()
	{
		return "";
	}

	public int getCodeErreur()
	{
		return codeErreur;
	}
}
