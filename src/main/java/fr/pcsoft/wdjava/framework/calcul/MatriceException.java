/*
 * Checked exception, so callers must catch or declare it; the code is fixed at construction and
 * read back with getCodeErreur next to the message.
 */
package fr.pcsoft.wdjava.framework.calcul;

/**
 * Erreur d'une opération sur les matrices : son message et son code (celui que renvoie
 * {@link GestionnaireMatrice#getErreur(String)}).
 */
public class MatriceException extends Exception
{
	private final int codeErreur;

	public MatriceException(String message, int codeErreur)
	{
		super(message);
		this.codeErreur = codeErreur;
	}

	public int getCodeErreur()
	{
		return codeErreur;
	}
}
