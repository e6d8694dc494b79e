/*
 * The IOException's message ends with the address given to lookup.
 */
package fr.pcsoft.wdjava.rmi;

import java.io.IOException;

/**
 * Stand-in de l'annuaire RMI (java.rmi.Naming), absent d'Android : aucune recherche
 * d'objet distant n'aboutit, lookup lève toujours une IOException.
 */
public class WDNaming
{
	/**
	 * Objet distant publié à cette adresse : refusé.
	 */
	public static Object lookup(String adresse) throws IOException
	{
		throw new IOException("RMI indisponible : " + adresse);
	}
}
