/*
 * Holds one SMS record as static fields, so every caller reads and writes the same shared values
 * rather than an instance of its own.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;

/**
 * Fonctions SMS : la structure du message envoyé ou lu dans la boîte de réception.
 */
public class WDAPISMS
{
	/**
	 * Indicateur global modifiant le déroulement des traitements.
	 */
	public static boolean indicateur = false;

	public static WDChaine Numero = new WDChaine();
	public static WDChaine Message = new WDChaine();
	public static WDChaine DateReception = new WDChaine();
	public static WDChaine PrefixeNational = new WDChaine();
	// Indice du message lu, à partir de 1
	public static WDEntier Indice = new WDEntier();
	// 1 : numéro international, 2 : numéro local
	public static WDEntier TypeNumero = new WDEntier();
}
