/*
 * Adds session-level work to the engine contract. A connection declared under a name is looked up
 * to get its id, then connected, disconnected or freed. A query is prepared by name, executed, and
 * its result described column by column as RubriqueInfo entries.
 */
package fr.pcsoft.wdjava.api.WDHF;

import fr.pcsoft.wdjava.framework.exception.HFAccessException;
import fr.pcsoft.wdjava.framework.exception.HFSessionException;
import fr.pcsoft.wdjava.framework.exception.HFTransportException;
import fr.pcsoft.wdjava.framework.hf.rmi.RubriqueInfo;

/**
 * Session ouverte sur un moteur HF : connexions de la session et requêtes exécutées
 * par le moteur. C'est aussi un moteur (erreurs, fichiers).
 */
public interface HFSession extends HFEngine
{
	boolean connect(long idConnexion) throws HFAccessException, HFSessionException;

	boolean disconnect(long idConnexion) throws HFAccessException, HFSessionException;

	void freeConnexion(long idConnexion) throws HFAccessException, HFSessionException;

	/**
	 * Identifiant, dans la session, de la connexion déclarée sous ce nom.
	 */
	long getIdConnexion(String nomConnexion) throws HFAccessException, HFSessionException;

	/**
	 * Indique si la session est client/serveur (et non locale).
	 */
	boolean isClientServer() throws HFSessionException;

	/**
	 * Prépare la requête de ce nom ; rend son identifiant, -1 en cas d'échec.
	 */
	long prepareQuery(String nomRequete) throws HFSessionException, HFTransportException;

	/**
	 * Identifies the query by a key string rather than by the id from prepareQuery. It also
	 * receives the connection id, a mode and the SQL text.
	 */
	boolean executeQuery(String cleRequete, long idConnexion, int mode, String texteSQL)
			throws HFSessionException, HFTransportException;

	/**
	 * Rubriques du résultat de la requête préparée.
	 */
	RubriqueInfo[] describeResult(long idRequete) throws HFSessionException, HFTransportException;
}
