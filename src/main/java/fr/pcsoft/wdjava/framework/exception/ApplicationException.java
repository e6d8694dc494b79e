/*
 * Checked exception carrying only a message; getMessageDetaille always returns an empty string to
 * callers that ask for details.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Erreur d'application signalée à l'appelant.
 */
public class ApplicationException extends Exception
{
    public ApplicationException( String message )
    {
        super( message );
    }

    /**
     * Détail de l'erreur : aucun n'accompagne son message.
     */
    public String getMessageDetaille( )
    {
        return "";
    }
}
