/*
 * Implementations report a mode and receive each non-fatal error they must handle.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Traitement automatique des erreurs non fatales d'un niveau de la pile d'appel.
 */
public interface IGestionErreur
{
    /**
     * Mode de traitement.
     */
    int getMode( );

    void traiterErreur( WDErreurNonFatale erreur );
}
