/*
 * Single accessor through which any value that designates a data source exposes that source.
 */
package fr.pcsoft.wdjava.framework.hf;

/**
 * Valeur WL qui désigne une source de données (isSourceDonnees()) : fichier, requête,
 * ou variable de type Source de données.
 */
public interface SourceDonneesHolder
{
	HFStructure getSourceDonnees();
}
