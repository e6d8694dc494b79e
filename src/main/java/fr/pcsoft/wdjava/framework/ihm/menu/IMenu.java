package fr.pcsoft.wdjava.framework.ihm.menu;

/**
 * Menu : le menu principal d'une fenêtre ou une option qui ouvre un sous-menu.
 */
public interface IMenu
{
}
