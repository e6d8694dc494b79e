/*
 * Wraps file-system helpers from FileUtils as language functions. Each function opens an execution
 * context named after itself, calls one FileUtils method, wraps the result in a WDChaine or
 * WDBooleen, and closes the context in finally. fRep keeps its search state between calls. A call
 * with a path starts a search, and later calls with "" return the following entries until "" comes
 * back.
 */
package fr.pcsoft.wdjava.api.WDSTD;

import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.ResourceException;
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
            // Example: fRep("*.txt", 39) returns the first matching file name. Each later fRep("",
            // 39) returns the next one, until the result is "".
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

    /**
     * Extrait les parties demandées d'un chemin.
     *
     * @param nParties
     *            1 le lecteur, 2 le répertoire, 4 le nom, 8 l'extension (à combiner).
     * @wductrl
     */
    public static WDChaine fExtraitChemin(String pChemin, int nParties) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL("fExtraitChemin");
        try {
            return new WDChaine(FileUtils.extractPathPart(pChemin, nParties));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Crée un répertoire et, si besoin, ses répertoires parents.
     *
     * @return True si le répertoire existe ensuite ; en cas d'échec l'erreur est signalée comme erreur non fatale.
     * @wductrl
     */
    public static WDBooleen fRepCree(String pChemin) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL("fRepCree");
        try {
            return new WDBooleen(FileUtils.createDirectory(pChemin));
        } catch (ResourceException re) {
            // A ResourceException is not passed on: it is reported as a non-fatal error with its
            // message and detail, and the caller only sees false.
            GestionnaireErreur.signalerErreurNonFatale(ctx, re.getMessage(), re.getDetail());
            return new WDBooleen(false);
        } finally {
            ctx.finExecFoncWL();
        }
    }
}
