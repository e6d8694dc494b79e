/*
 * Abstract base over CompareFlags for operator results, holding one static flag shared by every
 * instance.
 */
package fr.pcsoft.wdjava.framework;

/**
 * Résultat d'un opérateur : une valeur simple.
 */
public abstract class WDResultatOperation extends CompareFlags
{
    public static boolean drapeau;
}
