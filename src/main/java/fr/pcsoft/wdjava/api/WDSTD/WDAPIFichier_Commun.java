package fr.pcsoft.wdjava.api.WDSTD;

import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * Fonctions de manipulation de fichiers communes aux plateformes (base de {@link WDAPIFichier}).
 */
public class WDAPIFichier_Commun
{
    public static int drapeau = 0;

    /**
     * Recherche un fichier ou un répertoire.
     *
     * @param pChemin
     *            Le chemin cherché (il peut contenir les jokers * et ?) ; "" donne l'entrée suivante de la
     *            recherche en cours.
     * @param nAttribut
     *            55 pour chercher des répertoires, 39 pour chercher des fichiers.
     * @return Le nom de l'entrée trouvée, "" s'il n'y en a plus.
     * @wductrl
     */
    public static WDChaine fRep(String pChemin, int nAttribut) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL("fRep");
        try {
            return new WDChaine(FileUtils.nextSearchResult(pChemin, nAttribut));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Renvoie le répertoire en cours.
     *
     * @return Le chemin du répertoire en cours.
     * @wductrl
     */
    public static WDChaine fRepEnCours() {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL("fRepEnCours");
        try {
            return new WDChaine(FileUtils.getWorkingDirectory());
        } finally {
            ctx.finExecFoncWL();
        }
    }
}
