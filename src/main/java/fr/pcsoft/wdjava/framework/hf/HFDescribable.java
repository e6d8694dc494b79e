package fr.pcsoft.wdjava.framework.hf;

/**
 * Marque les classes de la couche d'accès aux données HF (descriptions, accès, commandes).
 */
public interface HFDescribable
{
}
