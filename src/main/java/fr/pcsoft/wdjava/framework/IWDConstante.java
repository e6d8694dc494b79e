package fr.pcsoft.wdjava.framework;

/**
 * Constantes communes aux fonctions.
 */
public interface IWDConstante
{
    /**
     * Marque de fin : plus de section, plus de ligne à lire.
     */
    String END_OF_FILE = "\004";

    /**
     * Résultat d'une fonction de chaîne en erreur.
     */
    String RESULTAT_ERREUR = "";
}
