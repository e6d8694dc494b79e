package fr.pcsoft.wdjava.framework.ihm;

/**
 * Contrôle de l'interface : un élément qui peut prendre le focus de saisie.
 */
public abstract class ControleIHM extends ElementIHM implements FocusableControl
{
}
