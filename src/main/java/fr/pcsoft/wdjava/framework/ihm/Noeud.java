package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Elément qui contient d'autres objets, accessibles par leur nom.
 */
public interface Noeud
{
	/**
	 * Objet contenu de ce nom (sans tenir compte de la casse), s'il répond au type de recherche ; null sinon.
	 */
	WDObjet getFils(String p_strNom, int p_nTypeRecherche);
}
