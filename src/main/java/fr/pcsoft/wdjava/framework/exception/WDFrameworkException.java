/*
 * Checked exception, so callers must catch or declare it; construction with a message alone leaves
 * the detail as an empty string.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Echec d'une opération du framework sur le périphérique (envoi, lecture ou suppression d'un SMS), avec son détail.
 */
public class WDFrameworkException extends Exception
{
    private final String detail;

    public WDFrameworkException( String message )
    {
        this( message, "" );
    }

    public WDFrameworkException( String message, String detail )
    {
        super( message );
        this.detail = detail;
    }

    public String getDetail( )
    {
        return detail;
    }
}
