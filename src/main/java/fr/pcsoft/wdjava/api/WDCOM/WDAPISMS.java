package fr.pcsoft.wdjava.api.WDCOM;

/**
 * Fonctions SMS.
 */
public class WDAPISMS
{
	/**
	 * Indicateur global modifiant le déroulement des traitements.
	 */
	public static boolean indicateur = false;
}
