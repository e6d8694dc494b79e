package fr.pcsoft.wdjava.framework.contexte;

/**
 * Contexte des accès à la machine virtuelle : aucun état n'y est encore tenu.
 */
public class VMContext
{
}
