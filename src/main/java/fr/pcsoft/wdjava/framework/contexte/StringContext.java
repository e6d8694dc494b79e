package fr.pcsoft.wdjava.framework.contexte;

/**
 * Contexte des chaînes : aucun état n'y est encore tenu.
 */
public class StringContext
{
}
