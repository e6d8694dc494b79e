/*
 * Checked exception. The message-only constructor stores an empty detail string, so getDetails
 * then returns empty text rather than null.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Erreur d'un service du framework (téléphone, contacts, géolocalisation, capteurs) signalée à la fonction qui l'a
 * appelé, avec son détail.
 */
public class FrameworkException extends Exception
{
    private final String details;

    public FrameworkException( String message )
    {
        this( message, "" );
    }

    public FrameworkException( String message, String details )
    {
        super( message );
        this.details = details;
    }

    public String getDetails( )
    {
        return details;
    }
}
