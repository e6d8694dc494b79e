/*
 * Read-only description of one result field as a session reports it: origin file, field name and
 * numeric field type.
 */
package fr.pcsoft.wdjava.framework.hf.rmi;

/**
 * Description d'une rubrique du résultat d'une requête, telle que la renvoie une session HF
 * (HFSession.describeResult).
 */
public interface RubriqueInfo
{
	/**
	 * Nom du fichier d'origine de la rubrique.
	 */
	String getFileName();

	String getFieldName();

	/**
	 * Type de la rubrique (codes de type des rubriques HF).
	 */
	int getFieldType();
}
