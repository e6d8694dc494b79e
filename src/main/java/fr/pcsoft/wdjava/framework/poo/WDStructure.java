/*
 * Base of generated structures. It only changes the type code it reports.
 */
package fr.pcsoft.wdjava.framework.poo;

/**
 * Base des structures générées : une classe dont les instances se copient par valeur.
 */
public class WDStructure extends WDClasse
{
	@Override
	public int getTypeVar()
	{
		return 36;
	}
}
