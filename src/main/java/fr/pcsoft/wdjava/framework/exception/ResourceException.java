/*
 * Checked exception; the message-only constructor sets the detail to an empty string, which
 * getDetail then returns.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Echec d'accès à une ressource (fichier, répertoire, ressource du paquet), avec son détail.
 */
public class ResourceException extends Exception
{
    private final String detail;

    public ResourceException( String message )
    {
        this( message, "" );
    }

    public ResourceException( String message, String detail )
    {
        super( message );
        this.detail = detail;
    }

    public String getDetail( )
    {
        return detail;
    }
}
