package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet;

/**
 * Ecouteur sur la fermeture du projet.
 */
final class CloseListener implements WDAbstractProjet.IEcouteurFermetureProjet {

    @Override
    public void onFermetureProjet() {

        ConnectionManager.shutdown();
    }

}
