/*
 * Contract for objects that let go of their references when release is called.
 */
package fr.pcsoft.wdjava.framework.liberation;

/**
 * Objet qui libère ses références.
 */
public interface IWDLiberable
{
    void release( );
}
