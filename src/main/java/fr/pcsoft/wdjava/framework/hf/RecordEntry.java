/*
 * Fixed snapshot of a position: the fields are final and package-private, so only code in this
 * package builds or reads one.
 */
package fr.pcsoft.wdjava.framework.hf;

/**
 * Position mémorisée dans une source de données (HFStructure.findEntry) : rubrique de parcours,
 * rang de l'enregistrement dans le parcours et numéro de l'enregistrement.
 */
public class RecordEntry
{
	final Colonne cle;
	final int rang;
	final long numero;

	RecordEntry(Colonne cle, int rang, long numero)
	{
		this.cle = cle;
		this.rang = rang;
		this.numero = numero;
	}
}
