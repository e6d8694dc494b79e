/*
 * Holds two static flags shared by the string functions of the virtual machine.
 */
package fr.pcsoft.wdjava.api.WDVM;

/**
 * Etat commun aux fonctions de la machine virtuelle (chaînes).
 */
public class WDAPIVM_Commun
{
	public static boolean drapeau = false;

	public static boolean continueOnError = false;
}
