/*
 * Checked, unlike HFOperationException, so callers must catch or declare it; getMessage inherited
 * from Exception satisfies ErreurMessage.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Echec de la communication avec une session HF pendant l'exécution d'une requête.
 * Elle se présente par son message (GestionnaireErreur.afficherMessageErreur).
 */
public class HFTransportException extends Exception implements ErreurMessage
{
    public HFTransportException( String message )
    {
        super( message );
    }
}
