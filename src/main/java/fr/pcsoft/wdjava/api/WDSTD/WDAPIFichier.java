package fr.pcsoft.wdjava.api.WDSTD;

import fr.pcsoft.wdjava.conversion.DeviceInfo;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.ResourceException;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.ressource.ResourceFileExporter;

/**
 * Cette classe contient les fonctions de manipulations de fichiers.
 */
public class WDAPIFichier extends WDAPIFichier_Commun {
    private final static String CHAINE = decoder(versCaracteres(""));

    /**
     * Cette fonction permet d'extraire une ressource.
     * 
     * @param pNomRessource
     *            Le nom de la ressource à extraire.
     * @return True si l'extraction de la ressource a réussi, False sinon.<br>
     *         En cas d'erreur d'extraction, l'erreur est signalée comme
     *         erreur non fatale.
     * @wductrl
     */
    public static WDBooleen fExtraitRessource(String pNomRessource) {
        return fExtraitRessource(pNomRessource, "");
    }

    /**
     * Extrait une ressource dans un fichier disque.
     * 
     * @param pNomRessource
     *            Le nom de la ressource à extraire.
     * @param pNomFichier
     *            Le nom du fichier dans lequel la ressource sera extraite.
     * @return True si l'extraction de la ressource a réussi, False sinon.<br>
     *         En cas d'erreur d'extraction, l'erreur est signalée comme
     *         erreur non fatale.
     * @wductrl
     */
    public static WDBooleen fExtraitRessource(String pNomRessource,
            String pNomFichier) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINE);
        try {
            ResourceFileExporter
                    .exportRawResource(pNomRessource, pNomFichier);
            return new WDBooleen(true);
        } catch (ResourceException re) {
            GestionnaireErreur.signalerErreurNonFatale(ctx, re.getMessage(),
                    re.getDetail());
            return new WDBooleen(false);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "fRepDonnees".<br>
     * Cette fonction permet d'obtenir le chemin du répertoire des données de
     * l'application sur l'appareil.
     *
     * @return une chaine contenant le chemin du répertoire des données.
     * @wductrl
     */
    public static WDChaine fRepDonnees() {
        return new WDChaine(DeviceInfo.getDatabaseFile().getPath());
    }

    private static String decoder(char[] chars){
        final int taille = chars.length;
        for (int i = 0; taille > i; i++) {
            char xour = 0;
            switch (i % 5) {
                case 0:xour = 121;break;
                case 1:xour = 112;break;
                case 2:xour = 33;break;
                case 3:xour = 59;break;
                default:xour = 125;break;
            }
            chars[i] = (char)(chars[i] ^ xour);
        }
        return new String(chars).intern();
    }

    private static char[] versCaracteres(String value){
        char[] t = value.toCharArray();
        if(t.length == 1)
            t[0] ^= 125;
        return t;
    }
}
