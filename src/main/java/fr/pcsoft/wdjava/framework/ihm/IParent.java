package fr.pcsoft.wdjava.framework.ihm;

/**
 * Elément qui contient des champs : fenêtre, zone répétée, onglet.
 */
public interface IParent
{
}
