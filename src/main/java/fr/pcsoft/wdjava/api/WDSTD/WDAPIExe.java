/*
 * Answers ExeInfo queries: exeInfo compares the requested type, ignoring case, with four CHAINES
 * entries in turn. It returns the application name passed through ValueConverter.toJavaIdentifier
 * followed by CHAINES[3], the application version, WDInfoVersion's version number or the Android
 * release, and an empty string for any other type. The work runs between debutExecFoncWL and
 * finExecFoncWL, the latter in finally so the context closes on every return or exception. The
 * CHAINES entries are built once at class load by versCaracteres and then decoder.
 */
package fr.pcsoft.wdjava.api.WDSTD;

import android.os.Build;

import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.info.WDInfoVersion;

public class WDAPIExe {
    private final static String[] CHAINES = new String[] {
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
    };


    /**
     * Accesseur de la propriété "ExeInfo".<br>
     * Cet accesseur permet d'obtenir des informations sur l'exe courant.
     *
     * @param pType
     *            Le type d'information souhaité.
     * @return la valeur de l'information souhaitée, ou une chaîne vide si le
     *         type n'est pas reconnu.
     * @wductrl
     */
    public static WDChaine exeInfo(String pType) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[4]);
        try {
            // pType must not be null, because equalsIgnoreCase is called on it before any check.
            if (pType.equalsIgnoreCase(CHAINES[1])) {
                return new WDChaine(ValueConverter
                        .toJavaIdentifier(WDProjet.getInstance().getNomApplication(),false)
                        + CHAINES[3]);
            }
            if (pType.equalsIgnoreCase(CHAINES[2])) {
                return new WDChaine(WDProjet.getInstance().getVersionApplication());
            }
            if (pType.equalsIgnoreCase(CHAINES[0])) {
                return new WDChaine(WDInfoVersion.getNumeroVersion());
            }
            if(pType.equalsIgnoreCase(CHAINES[5])){
                return new WDChaine(android.os.Build.VERSION.RELEASE);
            }
            return new WDChaine("");
        } finally {
            ctx.finExecFoncWL();
        }
    }

    private static String decoder(char[] chars){
        final int taille = chars.length;
        for (int i = 0; taille > i; i++) {
            char xour = 0;
            switch (i % 5) {
                case 0:xour = 58;break;
                case 1:xour = 110;break;
                case 2:xour = 56;break;
                case 3:xour = 38;break;
                default:xour = 32;break;
            }
            // The char is XORed with one of five values picked by i % 5, so index 6 uses 6 % 5 =
            // 1, the second value.
            chars[i] = (char)(chars[i] ^ xour);
        }
        return new String(chars).intern();
    }

    private static char[] versCaracteres(String value){
        char[] t = value.toCharArray();
        // A single-character input is XORed once more here before decoder runs; other lengths pass
        // through untouched.
        if(t.length == 1)
            t[0] ^= 32;
        return t;
    }
}
