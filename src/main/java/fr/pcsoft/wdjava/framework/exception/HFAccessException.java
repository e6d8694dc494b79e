/*
 * Checked exception carrying only a message, with no detail or code.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Accès impossible au moteur HF (moteur absent ou sans session).
 */
public class HFAccessException extends Exception
{
    public HFAccessException( String message )
    {
        super( message );
    }
}
