package fr.pcsoft.wdjava.framework.exception;

/**
 * Erreur d'une fonction du framework, signalée par l'API appelante comme erreur non fatale.
 */
public class WDException2 extends WDExceptionNonFatale
{
    public WDException2( String message )
    {
        super( message );
    }

    public WDException2( String message, String detail )
    {
        super( message, detail );
    }
}
