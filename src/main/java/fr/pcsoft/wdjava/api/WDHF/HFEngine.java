/*
 * Declares what the framework can ask of an HF engine. That covers running commands, opening an
 * analysis, declaring, opening, closing and switching connections, counting records, closing and
 * resetting files, and querying readiness and the last error. Connections and files are passed as
 * long ids, while commands, error queries and counting options are int codes. Every method
 * declares HFException, and most of those that act on connections, files or the analysis also
 * declare HFOperationException.
 */
package fr.pcsoft.wdjava.api.WDHF;

import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.exception.HFOperationException;

/**
 * Moteur HF, local ou obtenu d'un serveur : analyse, connexions, fichiers et erreurs.
 * Les identifiants de connexion et de fichier sont ceux que le moteur attribue.
 */
public interface HFEngine
{
	/**
	 * Exécute une commande du moteur (code de commande, paramètre) et rend son résultat.
	 */
	int execute(int commande, int parametre) throws HFException, HFOperationException;

	boolean isTransactionActive() throws HFException;

	/**
	 * Indique si la dernière erreur du moteur est bloquante.
	 */
	boolean isBlockingError() throws HFException;

	/**
	 * Information demandée (code d'information) sur la dernière erreur du moteur.
	 */
	String getErrorInfo(int code) throws HFException, HFOperationException;

	int getErrorCode(int code) throws HFException, HFOperationException;

	boolean openConnexion(long idConnexion, String utilisateur, String motDePasse, String source,
			String baseDeDonnees, String provider, int acces, String infosEtendues, int options)
			throws HFException, HFOperationException;

	boolean closeConnexion(long idConnexion) throws HFException, HFOperationException;

	/**
	 * Takes a connection name where openConnexion takes an id; HFSession.getIdConnexion later
	 * turns such a name into its id.
	 */
	boolean declareConnexion(String nomConnexion, String utilisateur, String motDePasse, String source,
			String baseDeDonnees, String provider, int acces, String infosEtendues, int options)
			throws HFException, HFOperationException;

	boolean isReady() throws HFException;

	boolean isStatusOk() throws HFException;

	/**
	 * Nombre d'enregistrements d'un fichier (-1 : tous les fichiers), selon les options.
	 */
	int countRecords(long idFichier, int options) throws HFException;

	boolean hasAnalysis() throws HFException, HFOperationException;

	boolean openAnalysis(String chemin, String motDePasse) throws HFException, HFOperationException;

	boolean closeFile(long idFichier) throws HFException, HFOperationException;

	/**
	 * Réinitialise un fichier (-1 : tous les fichiers).
	 */
	void reset(long idFichier) throws HFException;

	boolean isFileOpen() throws HFException;

	boolean changeAllConnexions(long idConnexion) throws HFException, HFOperationException;

	/**
	 * Unlike changeAllConnexions, this also takes a file id, so it targets a single file.
	 */
	boolean changeConnexion(long idFichier, long idConnexion) throws HFException, HFOperationException;
}
