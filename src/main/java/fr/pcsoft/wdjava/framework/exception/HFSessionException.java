/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Erreur d'une session HF (session absente ou refusée).
 */
public class HFSessionException extends Exception
{
    public HFSessionException( String message )
    {
        super( message );
    }
}
