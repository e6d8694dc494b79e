/*
 * Matches Throwable.getMessage, so an exception implements it with no extra code.
 */
package fr.pcsoft.wdjava.framework.exception;

/**
 * Erreur qui se présente par son message.
 */
public interface ErreurMessage
{
    String getMessage( );
}
