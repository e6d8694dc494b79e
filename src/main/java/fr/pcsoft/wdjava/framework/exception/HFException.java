/*
 * Adds no state to WDException; only its type sets errors from the HF engine apart.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Erreur levée par le moteur HF ; c'est une WDException, que
 * GestionnaireErreur.traiterException relance ou affiche.
 */
public class HFException extends WDException
{
    public HFException( String message )
    {
        super( message );
    }
}
