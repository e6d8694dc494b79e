package fr.pcsoft.wdjava.framework;

/**
 * Élément du code passé par son nom à une fonction, comme la procédure qu'un thread, un capteur ou une
 * connexion rappelle : {@link Object#toString()} donne ce nom.
 */
public interface IWDElement
{
}
