package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * Tableau de variables.
 */
public abstract interface IWDTableau {

    /**
     * Test l'allocation du tableau.
     *
     * @return true si le tableau est alloué.
     */
    public boolean isAlloue();

    /**
     * Indique si cette collection est un tableau.
     *
     * @return true si cette collection est un tableau.
     */
    public boolean isTableau();

    /**
     * Indique si cette collection est un tableau avec clef/valeur.
     *
     * @return true si cette collection est un tableau avec clef/valeur.
     */
    public boolean isTableauAssociatif();

    /**
     * Indique si cette collection est avec doublon.
     *
     * @return true si cette collection est avec doublon.
     */
    public boolean isAvecDoublons();

    /**
     * Indique si cette collection est une collection d'objet.
     *
     * @return true si cette collection est une collection d'objet.
     */
    public boolean isTableauClasse();

    /**
     * Retourne le type des clés du tableau.
     */
    public abstract int getTypeCleTableau();

    /**
     * Methode donnant le nom de la classe des éléments du tableau.
     */
    public abstract String getNomClasse();

    /**
     * Obtenir le type des variables contenues dans les cellules du tableau.
     */
    public abstract int getTypeElement();

    /**
     * Retourne la taille du tableau.
     *
     * @return Le nombre d'éléments du tableau.
     */
    public abstract int getNbElement();

    /**
     * Obtient la nombre de dimension du tableau.
     *
     * @return Le nombre de dimension du tableau.
     */
    public int getNbDimension();

    /**
     * Indique si le tableau est dynamique.
     */
    public boolean estDynamique();

    /**
     * Obtient le nombre de colonne pour un tableau à deux dimensions.
     *
     * @return le nombre de colonne par ligne du tableau.
     */
    public int getNbColonne();

    /**
     * Retourne le nombre d'éléments pour une dimension.
     *
     * @param p_nNoDimension Numéro de la dimension du tableau.
     * @return Le nombre d'éléments de la dimension.
     */
    public int getNbElement(int p_nNoDimension);

    /**
     * Retourne le nombre total d'éléments du tableau.
     *
     * @return Le nombre total d'éléments contenus.
     */
    public int getNbElementTotal();

    /**
     * Vider le tableau.
     */
    public void viderTableau();

    /**
     * Cette fonction permet de recopier un autre tableau.
     *
     * @param p_autreTableau Le tableau à copier.
     * @throws WDException
     */
    public void copierTableau(IWDTableau p_autreTableau) throws WDException;

    /**
     * Ajouter un élément dans le tableau.
     *
     * @param p_ElementCleTableau Objet contenant les valeurs des indexes.
     * @param p_ElementATableau   Objet contenant la valeur de la cellule.
     */
    public abstract void insererElement(WDObjet p_ElementCleTableau, WDObjet p_ElementATableau);

    /**
     * Supprimer un élément.
     *
     * @param p_ElementCleTableau Objet contenant les coordonnées.
     */
    public abstract void supprimerElement(WDObjet p_ElementCleTableau);
}
