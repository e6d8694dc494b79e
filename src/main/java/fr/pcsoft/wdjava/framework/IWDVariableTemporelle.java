package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.util.DateUtils;

import java.util.GregorianCalendar;

/**
 * Interface regroupant des constantes pour les variables de types temporels. Pour les variables de
 * type date et heure.
 */
public interface IWDVariableTemporelle {
    public static final int MAX_ANNEE = 1799;

    /**
     * Nombre de mois par année.
     */
    public static final int MOIS_PAR_ANNEE = 12;

    public static final int MAX_JOUR = 31;

    /**
     * Nombre de millisecondes par jour.
     */
    public static final int MS_PAR_JOUR = 24 * 60 * 60 * 1000;

    /**
     * Nombre de millisecondes par heure.
     */
    public static final int MS_PAR_HEURE = 60 * 60 * 1000;

    /**
     * Nombre de millisecondes par minute.
     */
    public static final int MS_PAR_MINUTE = 60 * 1000;

    /**
     * Nombre de millisecondes par seconde.
     */
    public static final int MS_PAR_SECONDE = 1000;

    public static final byte VALEUR_H = 0;

    public static final byte VALEUR_I = 1;

    public static final byte VALEUR_J = 2;

    public static final byte VALEUR_K = 3;

    public static final byte VALEUR_L = 4;

    public static final byte VALEUR_M = 99;

    public static final byte VALEUR_N = 0;

    public static final byte VALEUR_O = 2;

    public static final byte VALEUR_P = 3;

    public static final byte VALEUR_Q = 4;

    public static final byte VALEUR_R = 4;

    public static final byte VALEUR_S = 99;

    public static final byte VALEUR_T = 0;

    public static final String VALEUR_U = "";

    public static final String VALEUR_V = "";

    public static final byte VALEUR_W = 0;

    public static final byte VALEUR_X = 1;

    public static final byte VALEUR_Y = 2;

    /**
     * Le calendrier pour gérer ces variables temporelles et leurs conversions.
     */
    public static final GregorianCalendar CALENDRIER = DateUtils.createCalendar();
}
