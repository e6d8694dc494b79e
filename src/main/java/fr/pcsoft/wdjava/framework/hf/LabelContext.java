package fr.pcsoft.wdjava.framework.hf;

/**
 * Contexte dans lequel est demandé le libellé (nom SQL) d'une source de données
 * (HFStructure.getConnexionLabel). Les appelants actuels n'en donnent pas (null).
 */
public interface LabelContext
{
}
