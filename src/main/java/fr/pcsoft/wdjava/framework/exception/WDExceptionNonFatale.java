/*
 * Unchecked, so functions can throw it without declaring it; the detail defaults to an empty
 * string when only a message is given.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Erreur qu'une fonction signale à l'appelant comme erreur non fatale, avec son détail.
 */
public class WDExceptionNonFatale extends RuntimeException
{
    private final String detail;

    public WDExceptionNonFatale( String message )
    {
        this( message, "" );
    }

    public WDExceptionNonFatale( String message, String detail )
    {
        super( message );
        this.detail = detail;
    }

    public String getDetail( )
    {
        return detail;
    }
}
