/*
 * Unchecked, so callers need not declare it; getMessage inherited from RuntimeException satisfies
 * ErreurMessage.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Echec d'une opération demandée au moteur HF (ouverture, fermeture, changement de connexion...).
 * Elle se présente par son message (GestionnaireErreur.afficherMessageErreur).
 */
public class HFOperationException extends RuntimeException implements ErreurMessage
{
    public HFOperationException( String message )
    {
        super( message );
    }
}
