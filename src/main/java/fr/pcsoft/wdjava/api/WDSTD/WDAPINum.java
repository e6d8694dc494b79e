package fr.pcsoft.wdjava.api.WDSTD;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.calcul.NumeriqueUtils;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDAPINum {
    private final static String[] CHAINES = new String[] {
            decoder(versCaracteres("")),
            decoder(versCaracteres(""))
    };



    /**
     * Permet de déterminer si l'objet passé en paramètre est un numérique ou non.
     *
     * @param pValeur
     *            La valeur à tester.
     * @return vrai si la valeur est numérique, faux sinon.
     * @wductrl
     */
    public static WDBooleen estNumerique(WDObjet pValeur) {
        boolean r = false;
        if (null != pValeur) {
            WDObjet temp = pValeur.getValeur();
            if (temp.isChaine()) {
                r = ValueConverter.isNumericString(temp.getString());
                if(WDAPIFichier_Commun.drapeau != 0)
                    r = temp.isNumerique();
            } else
                r = temp.isNumerique();
        }
        return new WDBooleen(r);
    }

    /**
     * Accesseur de la propriété "Max".<br>
     * Cet accesseur renvoie la plus grande valeur parmi un ensemble de données.
     *
     * @param pValeur
     *            Le tableau des valeurs à comparer.
     * @return la plus grande valeur parmi les données proposées.
     * @wductrl
     */
    public static WDObjet max(WDObjet[] pValeur) {
        return NumeriqueUtils.max(pValeur);
    }

    /**
     * Accesseur de la propriété "Min".<br>
     * Cet accesseur renvoie la plus petite valeur parmi un ensemble de données.
     *
     * @param pValeur
     *            Le tableau des valeurs à comparer.
     * @return la plus petite valeur parmi un ensemble de données.
     * @wductrl
     */
    public static WDObjet min(WDObjet[] pValeur) {
        return NumeriqueUtils.min(pValeur);
    }

    /**
     * Cette fonction convertit une valeur numérique en chaîne de caractères.
     *
     * @param pExpr
     *            La valeur à convertir.
     * @return la chaîne résultant de la conversion de <I>pExpr</I>.
     * @wductrl
     */
    public static WDChaine numeriqueVersChaine(WDObjet pExpr) {
        return numeriqueVersChaine(pExpr, "");
    }

    /**
     * Cette fonction convertit une valeur numérique en chaîne de caractères.<br>
     * Une valeur non numérique est renvoyée telle quelle sous forme de chaîne.
     *
     * @param pExpr
     *            La valeur à convertir.
     * @param pFormatage
     *            Le masque de formatage à utiliser.
     * @return la chaîne résultant de la conversion de <I>pExpr</I>.
     * @wductrl
     */
    public static WDChaine numeriqueVersChaine(WDObjet pExpr,
                                                     String pFormatage) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[0]);
        try {
            WDObjet temp = pExpr.getValeur();
            if (!temp.isNumerique())
                return new WDChaine(temp);
            return new WDChaine(NumeriqueUtils.formater(temp.getDouble(),
                    pFormatage));
        } catch (NumberFormatException nfe) {
            WDAPIJava.throwError(WDMSG.getMessageWith2Args(CHAINES[1],pFormatage, WDMSG.getMessage(CHAINES[0])));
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
                case 0:xour = 109;break;
                case 1:xour = 89;break;
                case 2:xour = 28;break;
                case 3:xour = 75;break;
                default:xour = 9;break;
            }
            chars[i] = (char)(chars[i] ^ xour);
        }
        return new String(chars).intern();
    }

    private static char[] versCaracteres(String value){
        char[] t = value.toCharArray();
        if(t.length == 1)
            t[0] ^= 9;
        return t;
    }

}
