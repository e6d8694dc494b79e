package fr.pcsoft.wdjava.framework.contexte;

/**
 * Contexte des calculs : aucun état n'y est encore tenu.
 */
public class MathContext
{
}
