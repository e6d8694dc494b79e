package fr.pcsoft.wdjava.framework.contexte;

/**
 * Contexte des échanges HTTP : aucun état n'y est encore tenu.
 */
public class HttpContext
{
}
