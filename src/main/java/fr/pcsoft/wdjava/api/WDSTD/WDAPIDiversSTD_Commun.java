package fr.pcsoft.wdjava.api.WDSTD;

import fr.pcsoft.wdjava.conversion.Clipboard;
import fr.pcsoft.wdjava.conversion.Crc;
import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.conversion.GenerateurHasard;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDReel;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.ihm.dessin.TexteUtils;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

public class WDAPIDiversSTD_Commun {

    private final static String[] CHAINES = new String[] {
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres("")),
            decoder(versCaracteres(""))
    };

    /**
     * Accesseur de la propriété "estImpair".<br>
     * Indique si une valeur numérique est impaire.
     * 
     * @param pValeur
     *            Variable entière
     * @return renvoie vrai (True) si la valeur donnée en paramètre est impaire
     *         ou faux.
     * @wductrl
     */
    public static WDBooleen estImpair(WDObjet pValeur) {
        return new WDBooleen((pValeur.getInt() % 2) != 0);
    }

    /**
     * Accesseur de la propriété "estPair".<br>
     * Indique si une valeur numérique est paire.
     * 
     * @param pValeur
     *            Variable entière
     * @return renvoie vrai (True) si la valeur donnée en paramètre est paire ou
     *         faux.
     * @wductrl
     */
    public static WDBooleen estPair(WDObjet pValeur) {
        return new WDBooleen((pValeur.getInt() % 2) == 0);
    }

    /**
     * Accesseur de la propriété "Hasard".<br>
     * Renvoie un nombre aléatoire compris entre 1 et pValeur.
     * 
     * @param pValeur
     *            La valeur maxi à atteindre
     * @return un nombre aléatoire compris entre 1 et pValeur.
     * @wductrl
     */
    public static WDEntier hasard(int pValeur) {
        return hasard(1, pValeur);
    }

    /**
     * Accesseur de la propriété "Hasard".<br>
     * Renvoie un nombre aléatoire compris entre pValeur1 et pValeur2.
     * 
     * @param pValeur1
     *            La valeur mini.
     * @param pValeur2
     *            La valeur maxi
     * @return un nombre aléatoire compris entre pValeur1 et pValeur2.
     * @wductrl
     */
    public static WDEntier hasard(int pValeur1, int pValeur2) {
        WDContexte wt = GestionnaireContexte.debutExecFoncWL(CHAINES[4]);
        try {
            return new WDEntier(GenerateurHasard.entier(pValeur1, pValeur2));
        } finally {
            wt.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "Hasard".<br>
     * Renvoie un nombre réel aléatoire.
     * 
     * @return un nombre réel aléatoire.
     * @wductrl
     */
    public static WDReel hasard() {
        WDContexte wt = GestionnaireContexte.debutExecFoncWL(CHAINES[4]);
        try {
            return new WDReel(GenerateurHasard.reel());
        } finally {
            wt.finExecFoncWL();
        }
    }

    /**
     * Initialise le générateur de nombres aléatoires avec la graine par
     * défaut (-1).
     * 
     * @wductrl
     */
    public static void initHasard() {
        initHasard(-1);
    }

    /**
     * Initialise le générateur de nombres aléatoires.
     * 
     * @param pGraine
     *            la graine du générateur.
     * @wductrl
     */
    public static void initHasard(int pGraine) {
        GenerateurHasard.init(pGraine);
    }

    public static WDChaine pressePapier() {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[9]);
        try {
            return new WDChaine(Clipboard.getText());
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "PressePapierFormat". Cet accesseur permet
     * d'indiquer si le presse-papiers est au format donné.
     * 
     * @param pTypeActuel
     *            Le format à tester.
     * @return _booléen_ vrai si le presse-papier est au format pTypeActuel.
     * @wductrl
     */
    public static WDBooleen pressePapierFormat(int pTypeActuel) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[5]);
        try {
            return new WDBooleen(pTypeActuel == Clipboard.clipboardState());
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "sCalculeCRC16". Cette fonction permet d'évaluer une série d'octets pour en extraire un CRC sur 16 bits.
     *
     * @param pChaine
     *            Buffer pour lequel vous souhaitez obtenir le CRC 16.
     * @return Retourne le CRC 16 du buffer "pChaine".
     * @wductrl
     */
    public static WDEntier sCalculeCrc16(WDObjet pChaine) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[6]);
        try {
            return new WDEntier(Crc.crc16(pChaine.getDonneeBinaire()));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Réalise le calcul du CRC 32 sur une chaîne passée en paramètre.
     *
     * @param pChaine
     *            La chaîne sur laquelle calculer le CRC.
     * @return le CRC de la chaîne pChaine.
     * @wductrl
     */
    public static WDEntier sCalculeCrc32(WDObjet pChaine) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[1]);
        try {
            return new WDEntier(Crc.crc32(pChaine.getDonneeBinaire()));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Cette fonction permet de déterminer la hauteur en pixels d'un texte dans une zone de saisie.
     *
     * @param pZoneDeSaisie
     *            La zone de saisie qui contiendra le texte.
     * @param pTexte
     *            Le texte dont vous souhaitez connaître la hauteur.
     * @return la hauteur en pixels du texte dans une zone de saisie.
     * @wductrl
     */
    public static WDEntier texteHauteur(WDObjet pZoneDeSaisie,
                                              String pTexte) {
        return texteHauteur(pZoneDeSaisie, pTexte, 0);
    }

    /**
     * Cette fonction permet de déterminer la hauteur en pixels d'un texte dans une zone de saisie.
     *
     * @param pZoneDeSaisie
     *            La zone de saisie qui contiendra le texte.
     * @param pTexte
     *            Le texte dont vous souhaitez connaître la hauteur.
     * @param pFlags
     *            Options de mesure ; seul le bit 1 est pris en compte.
     * @return la hauteur en pixels du texte dans une zone de saisie.
     * @wductrl
     */
    public static WDEntier texteHauteur(WDObjet pZoneDeSaisie,
                                              String pTexte, int pFlags) {
        int drapeau = WDAPIFichier_Commun.drapeau;
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[8]);
        WDEntier hauteur;
        try {
            hauteur = new WDEntier(TexteUtils.mesurerTexte(WDObjetFinder.getInstance().verifChamp(pZoneDeSaisie).getCompPrincipal(), pTexte, (pFlags & 1) == 1).getHauteur());
        } finally {
            ctx.finExecFoncWL();
        }
        if (drapeau != 0) {
            WDObjet.drapeau++;
        }
        return hauteur;
    }

    /**
     * Cette fonction permet de déterminer la largeur en pixels d'un texte dans une zone de saisie.
     *
     * @param pZoneDeSaisie
     *            La zone de saisie qui contiendra le texte.
     * @param pTexte
     *            Le texte dont vous souhaitez connaître la largeur.
     * @return la largeur en pixels du texte dans une zone de saisie.
     * @wductrl
     */
    public static WDEntier texteLargeur(WDObjet pZoneDeSaisie,
                                              String pTexte) {
        return texteLargeur(pZoneDeSaisie, pTexte, 0);
    }

    /**
     * Cette fonction permet de déterminer la largeur en pixels d'un texte dans une zone de saisie.
     *
     * @param pZoneDeSaisie
     *            La zone de saisie qui contiendra le texte.
     * @param pTexte
     *            Le texte dont vous souhaitez connaître la largeur.
     * @param pFlags
     *            Options de mesure ; seul le bit 1 est pris en compte.
     * @return la largeur en pixels du texte dans une zone de saisie.
     * @wductrl
     */
    public static WDEntier texteLargeur(WDObjet pZoneDeSaisie,
                                              String pTexte, int pFlags) {
        int drapeau = WDAPIFichier_Commun.drapeau;
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[2]);
        WDEntier largeur;
        try {
            largeur = new WDEntier(TexteUtils.mesurerTexte(WDObjetFinder.getInstance().verifChamp(pZoneDeSaisie).getCompPrincipal(), pTexte, (pFlags & 1) == 1).getLargeur());
        } finally {
            ctx.finExecFoncWL();
        }
        if (WDObjet.drapeau != 0) {
            drapeau++;
            WDAPIFichier_Commun.drapeau = drapeau;
        }
        return largeur;
    }

    /**
     * Cette fonction permet de décoder une chaîne codée dans un format URL.
     *
     * @param pChaine
     *            La chaîne URL à décoder.
     * @return la chaîne décodée pChaine.
     * @wductrl
     */
    public static WDChaine urlDecode(String pChaine) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[7]);
        try {
            return new WDChaine(FileUtils.urlDecode(pChaine));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Cette fonction permet de coder une chaîne dans le format URL.
     * 
     * @param pUrl
     *            L'URL à coder.
     * @return la chaîne pUrl codée en format URL.
     * @wductrl
     */
    public static WDChaine urlEncode(String pUrl) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[0]);
        try {
            return new WDChaine(FileUtils.urlEncode(pUrl));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Cette fonction copie dans le presse-papier de l'appareil la chaîne
     * donnée.
     * 
     * @param pDonnees
     *            La chaîne à copier dans le presse-papier.
     * @return vrai si l'opération a réussi, faux sinon.
     * @wductrl
     */
    public static WDBooleen versPressePapier(WDObjet pDonnees) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[3]);
        try {
            return new WDBooleen(Clipboard.setText(pDonnees));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    private static String decoder(char[] chars){
        final int taille = chars.length;
        for (int i = 0; taille > i; i++) {
            char xour = 0;
            switch (i % 5) {
                case 0:xour = 82;break;
                case 1:xour = 116;break;
                case 2:xour = 117;break;
                case 3:xour = 109;break;
                default:xour = 25;break;
            }
            chars[i] = (char)(chars[i] ^ xour);
        }
        return new String(chars).intern();
    }

    private static char[] versCaracteres(String value){
        char[] t = value.toCharArray();
        if(t.length == 1)
            t[0] ^= 25;
        return t;
    }
}
