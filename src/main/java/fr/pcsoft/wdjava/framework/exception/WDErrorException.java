/*
 * Unchecked, with the detail handling of WDCommunicationException: without a detail, the detail is
 * an empty string.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Echec d'un échange (requête HTTP), avec son détail.
 */
public class WDErrorException extends WDCommunicationException
{
    public WDErrorException( String message )
    {
        super( message );
    }

    public WDErrorException( String message, String detail )
    {
        super( message, detail );
    }
}
