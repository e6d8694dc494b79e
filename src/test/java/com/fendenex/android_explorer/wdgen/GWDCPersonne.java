/*
 * Declares two members, each instance starting with its own fresh string and integer value.
 */
package com.fendenex.android_explorer.wdgen;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.poo.WDClasse;

/**
 * A class of the project as the code generator writes it (class Personne with members nom and age), for the tests
 * of classes, parameters and XML.
 */
public class GWDCPersonne extends WDClasse
{
	public WDChaine mWD_nom = new WDChaine();

	public WDEntier mWD_age = new WDEntier();
}
