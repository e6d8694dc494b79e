/*
 * Holds one mutable static flag that any code in the process can read or set.
 */
package fr.pcsoft.wdjava.framework;

/**
 * Indicateur lu par les tableaux : vrai, chaque boucle s'arrête après un tour. Il vaut faux en fonctionnement normal.
 */
public class WDTestFramework
{
	public static boolean codeRentrant = false;
}
