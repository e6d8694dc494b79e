/*
 * Opens a file or URI with the application associated with it, inside the context bracket every
 * call here uses: debutExecFoncWL opens a context named by CHAINE, finExecFoncWL closes it in
 * finally, and a ResourceException is reported as a non-fatal error instead of propagating.
 */
package fr.pcsoft.wdjava.api.WDSTD;

import fr.pcsoft.wdandroid.intent.IntentLauncher;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.ResourceException;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

public class WDAPIDiversSTD extends WDAPIDiversSTD_Commun {
    private final static String CHAINE = decoder(versCaracteres(""));

    /**
     * Lancement d'une application associée à un fichier ou une URL http.
     *
     * @param pNomFichier
     *            Nom du fichier ou l'URL http.
     */
    public static void lanceAppliAssociee(String pNomFichier) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINE);
        try {
            fr.pcsoft.wdandroid.intent.IntentLauncher.openFileOrUri(pNomFichier);
        } catch (ResourceException re) {
            GestionnaireErreur.signalerErreurNonFatale(ctx, re.getMessage(), re.getDetail());
        } finally {
            ctx.finExecFoncWL();
        }
    }

    private static String decoder(char[] chars){
        final int taille = chars.length;
        for (int i = 0; taille > i; i++) {
            char xour = 0;
            switch (i % 5) {
                case 0:xour = 51;break;
                case 1:xour = 103;break;
                case 2:xour = 116;break;
                case 3:xour = 111;break;
                default:xour = 85;break;
            }
            // Each char is XORed in place with one of five values chosen by i % 5, so index 7 uses
            // 7 % 5 = 2, the third value.
            chars[i] = (char)(chars[i] ^ xour);
        }
        return new String(chars).intern();
    }

    private static char[] versCaracteres(String value){
        char[] t = value.toCharArray();
        // Only a one-character input gets this extra XOR; arrays of any other length are returned
        // unchanged.
        if(t.length == 1)
            t[0] ^= 85;
        return t;
    }
}
