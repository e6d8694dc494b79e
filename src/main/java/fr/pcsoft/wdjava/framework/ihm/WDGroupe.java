/*
 * Gives the number of times a group's fields are repeated.
 */
package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDEntier;

/**
 * Groupe de champs répétés : il dit combien de fois ils le sont.
 */
public interface WDGroupe
{
	WDEntier getOccurrence();
}
