package fr.pcsoft.wdjava.framework.hf;

/**
 * Reçoit les lignes lues par un accès base (AbstractReport.readRows), une à une, puis la
 * taille de bloc conseillée pour les lectures suivantes.
 */
public interface WDResultSink
{
	/**
	 * Une ligne lue : une valeur par rubrique, rangée à l'indice de la rubrique (Colonne.getIndex()).
	 */
	void addRow(Object[] row, int index);

	/**
	 * Nombre de lignes conseillé par bloc, calculé d'après la taille moyenne des lignes.
	 */
	void setBatchSize(int taille);
}
