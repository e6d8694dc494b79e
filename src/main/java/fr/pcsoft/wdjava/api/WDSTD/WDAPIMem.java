package fr.pcsoft.wdjava.api.WDSTD;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.memorisation.GestionMemorisation;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * Cette classe contient toutes les fonctions de manipulation de mémorisation de données.
 *
 */
public class WDAPIMem {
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
     * Ajoute une valeur à la mémorisation par défaut.
     * 
     * @param pValeur
     *            La variable, expression ou le tableau à ajouter à la
     *            mémorisation.
     * @param pCle
     *            La clé associée à la valeur (numérique ou alphanumérique).
     * @wductrl
     */
    public static void memAjoute(WDObjet pValeur, WDObjet pCle) {
        memAjoute(GestionMemorisation.getIdentiteParDefaut(true, true), pValeur,
                pCle);
    }

    public static void memAjoute(String pIdentite, WDObjet pValeur,
                                       WDObjet pCle) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[0]);
        try {
            GestionMemorisation.ajoute(pIdentite, pValeur, pCle);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    public static void memCree(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[13]);
        try {
            GestionMemorisation.cree(pIdentite);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "MemDernier".<br>
     * Renvoie le dernier élément de la mémorisation.
     * 
     * @return le dernier élément de la mémorisation.
     * @wductrl
     */
    public static WDObjet  memDernier() {
        return memDernier(GestionMemorisation.getIdentiteParDefaut(true, true));
    }

    public static WDObjet  memDernier(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[17]);
        try {
            return GestionMemorisation.dernier(pIdentite);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "Mem en cours".<br>
     * Cet accesseur permet d'obtenir la position en cours dans la table
     * mémorisée.
     * 
     * @return la position en cours dans la mémorisation.
     * @wductrl
     */
    public static WDEntier memEnCours() {
        return memEnCours(GestionMemorisation.getIdentiteParDefaut(true, true));
    }

    public static WDEntier memEnCours(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[18]);
        try {
            return new WDEntier(GestionMemorisation.enCours(pIdentite));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "MemEnDehors".<br>
     * Indique si la position courante est en dehors de la table mémorisée.
     * 
     * @return vrai si la position est hors de la mémorisation, faux sinon.
     * @wductrl
     */
    public static WDBooleen memEnDehors() {
        return memEnDehors(GestionMemorisation.getIdentiteParDefaut(true, true));
    }

    public static WDBooleen memEnDehors(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[12]);
        try {
            return new WDBooleen(GestionMemorisation.enDehors(pIdentite));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "MemExiste".<br>
     * Vérifie si une mémorisation existe.
     * 
     * @param pIdentite
     *            L'identité de la mémorisation à rechercher.
     * @return vrai si la mémorisation existe, faux sinon.
     * @wductrl
     */
    public static WDBooleen memExiste(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[6]);
        try {
            return new WDBooleen(GestionMemorisation.existe(pIdentite));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /***
     * Modifie la clé et/ou la valeur d'une occurrence dans une mémorisation.
     * 
     * @param pIdentite
     *            L'identité de la mémorisation à modifier.
     * @param pNouvelleValeur
     *            Le contenu à stocker.
     * @param pNouvelleCle
     *            Nouvelle clé associée aux données.
     * @param pnNumOccur
     *            Position dans la mémorisation de l'occurrence à modifier.
     * @wductrl
     */
    public static void memModifie(String pIdentite,
                                        WDObjet pNouvelleValeur, WDObjet pNouvelleCle, int pnNumOccur) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[9]);
        try {
            GestionMemorisation.modifie(pIdentite, pNouvelleValeur, pNouvelleCle, pnNumOccur);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "MemOccurrence".<br>
     * Cet accesseur permet d'obtenir le nombre d'occurrence dans une
     * mémorisation.
     * 
     * @return le nombre d'occurrences de la mémorisation.
     * @wductrl
     */
    public static WDEntier memOccurrence() {
        return memOccurrence(GestionMemorisation.getIdentiteParDefaut(true, true));
    }

    public static WDEntier memOccurrence(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[5]);
        try {
            return new WDEntier(GestionMemorisation.occurrence(pIdentite));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "MemPositionne".<br>
     * Cet accesseur permet de changer la position courante de la table
     * mémorisée en utilisant le numéro d'occurrence.
     * 
     * @param pIdentite
     *            L'identité de la mémorisation.
     * @param pNumOccur
     *            Le numéro d'occurrence à positionner pour la prochaine lecture.
     * @return la valeur de l'occurrence positionnée.
     * @wductrl
     */
    public static WDObjet memPositionne(String pIdentite, int pNumOccur) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[1]);
        try {
            return GestionMemorisation.positionne(pIdentite, pNumOccur);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "MemPrécédent".<br>
     * Cet accesseur permet d'obtenir l'élément qui précède la position
     * courante.
     * 
     * @return l'élément précédent de la mémorisation.
     * @wductrl
     */
    public static WDObjet memPrecedent() {
        return memPrecedent(GestionMemorisation.getIdentiteParDefaut(true, true));
    }

    public static WDObjet memPrecedent(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[3]);
        try {
            return GestionMemorisation.precedent(pIdentite);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "MemPremier".<br>
     * Cet accesseur permet d'obtenir le premier élément de la mémorisation.
     * 
     * @return le premier élément de la mémorisation.
     * @wductrl
     */
    public static WDObjet memPremier() {
        return memPremier(GestionMemorisation.getIdentiteParDefaut(true, true));
    }

    public static WDObjet memPremier(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[11]);
        try {
            return GestionMemorisation.premier(pIdentite);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "MemRecherche".<br>
     * Cet accesseur permet de réaliser une recherche dans une mémorisation.
     * 
     * @param pIdentite
     *            L'identité de la mémorisation.
     * @param pCle
     *            La clé à rechercher.
     * @return le résultat de la recherche.
     * @wductrl
     */
    public static WDObjet memRecherche(String pIdentite, WDObjet pCle) {
        return memRecherche(pIdentite, pCle, true);
    }

    public static WDObjet memRecherche(String pIdentite, WDObjet pCle,
                                             boolean pbSetOccurrence) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[14]);
        try {
            return GestionMemorisation.recherche(pIdentite, pCle, pbSetOccurrence);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "MemRecupère".<br>
     * Cet accesseur permet de récupérer le contenu stocké à une position donnée
     * dans une mémorisation.
     * 
     * @param pNumOccur
     *            La position de l'occurrence recherchée.
     * @return la valeur de l'occurrence.
     * @wductrl
     */
    public static WDObjet memRecupere(int pNumOccur) {
        return memRecupere(GestionMemorisation.getIdentiteParDefaut(true, true), pNumOccur);
    }

    public static WDObjet memRecupere(String pIdentite, int pNumOccur) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[15]);
        try {
            return GestionMemorisation.recupere(pIdentite, pNumOccur);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "MemSuivant".<br>
     * Cet accesseur permet d'obtenir l'élément qui suit la position courante.
     * 
     * @return l'élément suivant de la mémorisation.
     * @wductrl
     */
    public static WDObjet memSuivant() {
        return memSuivant(GestionMemorisation.getIdentiteParDefaut(true, true));
    }

    public static WDObjet memSuivant(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[4]);
        try {
            return GestionMemorisation.suivant(pIdentite);

        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Supprime une occurrence dans une mémorisation.
     * 
     * @param pIdentite
     *            L'identité de la mémorisation.
     * @param pNumOccur
     *            Le numéro d'occurrence à supprimer.
     * @wductrl
     */
    public static void memSupprime(String pIdentite, int pNumOccur) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[8]);
        try {
            GestionMemorisation.supprime(pIdentite, pNumOccur);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Supprime toutes les occurrences de la mémorisation par défaut.
     * 
     * @wductrl
     */
    public static void memSupprimeTout() {
        memSupprimeTout(GestionMemorisation.getIdentiteParDefaut(true, false)
        );
    }

    /**
     * Supprime toutes les occurrences de la mémorisation.
     * 
     * @param pIdentite
     *            La mémorisation à vider.
     * @wductrl
     */
    public static void memSupprimeTout(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[2]);
        try {
            GestionMemorisation.supprimeTout(pIdentite);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Trie une mémorisation dans l'ordre croissant des clés.<br>
     * 
     * @wductrl
     */
    public static void memTrie(String pIdentite) {
        memTrie(pIdentite, true);
    }

    /**
     * Trie une mémorisation dans l'ordre croissant ou décroissant des clés.<br>
     * 
     * @wductrl
     */
    public static void memTrie(String pIdentite, boolean pbsSensAscendant) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[10]);
        try {
            GestionMemorisation.trie(pIdentite, pbsSensAscendant);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /**
     * Accesseur de la propriété "MemTrouvé".<br>
     * 
     * @return vrai si la dernière recherche a abouti, faux sinon.
     * @wductrl
     */
    public static WDBooleen memTrouve() {
        return memTrouve(GestionMemorisation.getIdentiteParDefaut(true, true));
    }

    public static WDBooleen memTrouve(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[7]);
        try {
            return new WDBooleen(GestionMemorisation.trouve(pIdentite));
        } finally {
            ctx.finExecFoncWL();
        }
    }

    /***
     * Accesseur de la propriété "MemValCle".<br>
     * Renvoie la valeur de la clé courante de la mémorisation.
     * 
     * @return la valeur de la clé courante de la mémorisation.
     * @wductrl
     */
    public static WDObjet memValCle() {
        return memValCle(GestionMemorisation.getIdentiteParDefaut(false, false));
    }

    public static WDObjet memValCle(String pIdentite) {
        WDContexte ctx = GestionnaireContexte.debutExecFoncWL(CHAINES[16]);
        try {
            return GestionMemorisation.valCle(pIdentite);
        } finally {
            ctx.finExecFoncWL();
        }
    }

    private static String decoder(char[] chars){
        final int taille = chars.length;
        for (int i = 0; taille > i; i++) {
            char xour = 0;
            switch (i % 5) {
                case 0:xour = 64;break;
                case 1:xour = 106;break;
                case 2:xour = 45;break;
                case 3:xour = 59;break;
                default:xour = 99;break;
            }
            chars[i] = (char)(chars[i] ^ xour);
        }
        return new String(chars).intern();
    }

    private static char[] versCaracteres(String value){
        char[] t = value.toCharArray();
        if(t.length == 1)
            t[0] ^= 99;
        return t;
    }
}
