/*
 * Both overloads fetch the current context from WDAppelContexte, record the function on it and
 * return it, so the caller can later end the call on that same object.
 */
package fr.pcsoft.wdjava.framework.contexte;

import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * Entrée dans une fonction du langage : le contexte courant note la fonction en cours ; l'appelant en sort par
 * {@link WDContexte#finExecFoncWL()}.
 */
public class GestionnaireContexte
{
    public static WDContexte debutExecFoncWL( String idFonction )
    {
        // By default the function cannot be interrupted by a stop request.
        return debutExecFoncWL( idFonction, false );
    }

    /**
     * @param activer la fonction peut être interrompue par une demande d'arrêt du thread
     */
    public static WDContexte debutExecFoncWL( String idFonction, boolean activer )
    {
        WDContexte contexte = WDAppelContexte.getContexte();
        contexte.notifExecFoncWL( idFonction, activer, false );
        return contexte;
    }
}
