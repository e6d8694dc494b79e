/*
 * Unchecked through WDExceptionNonFatale; both constructors forward to it, so a message alone
 * leaves the detail empty.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Erreur d'une fonction du framework, signalée par l'API appelante comme erreur non fatale.
 */
public class WDCommunicationException extends WDExceptionNonFatale
{
    public WDCommunicationException( String message )
    {
        super( message );
    }

    public WDCommunicationException( String message, String detail )
    {
        super( message, detail );
    }
}
