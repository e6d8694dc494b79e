/*
 * Every method throws as soon as it is called, init included, so nothing is ever opened or
 * returned. The connection methods throw HFAccessException and the session and query methods throw
 * HFSessionException, both carrying the message of the HFException that refus builds.
 */
package fr.pcsoft.wdjava.api.WDHF;

import fr.pcsoft.wdjava.framework.exception.HFAccessException;
import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.exception.HFSessionException;
import fr.pcsoft.wdjava.framework.hf.rmi.RubriqueInfo;

/**
 * Stand-in du moteur HF local. Le moteur natif n'existe pas pour cette application :
 * cette classe refuse chaque opération en levant une HFException, dès l'initialisation ;
 * elle ne rend aucune donnée.
 */
public class WDHF implements HFSession
{
	private static HFException refus()
	{
		return new HFException("Moteur HF indisponible");
	}

	/**
	 * Chargement du moteur natif : refusé.
	 */
	public void init()
	{
		throw refus();
	}

	@Override
	public int execute(int commande, int parametre)
	{
		throw refus();
	}

	@Override
	public boolean isTransactionActive()
	{
		throw refus();
	}

	@Override
	public boolean isBlockingError()
	{
		throw refus();
	}

	@Override
	public String getErrorInfo(int code)
	{
		throw refus();
	}

	@Override
	public int getErrorCode(int code)
	{
		throw refus();
	}

	@Override
	public boolean openConnexion(long idConnexion, String utilisateur, String motDePasse, String source,
			String baseDeDonnees, String provider, int acces, String infosEtendues, int options)
	{
		throw refus();
	}

	@Override
	public boolean closeConnexion(long idConnexion)
	{
		throw refus();
	}

	@Override
	public boolean declareConnexion(String nomConnexion, String utilisateur, String motDePasse, String source,
			String baseDeDonnees, String provider, int acces, String infosEtendues, int options)
	{
		throw refus();
	}

	@Override
	public boolean isReady()
	{
		throw refus();
	}

	@Override
	public boolean isStatusOk()
	{
		throw refus();
	}

	@Override
	public int countRecords(long idFichier, int options)
	{
		throw refus();
	}

	@Override
	public boolean hasAnalysis()
	{
		throw refus();
	}

	@Override
	public boolean openAnalysis(String chemin, String motDePasse)
	{
		throw refus();
	}

	@Override
	public boolean closeFile(long idFichier)
	{
		throw refus();
	}

	@Override
	public void reset(long idFichier)
	{
		throw refus();
	}

	@Override
	public boolean isFileOpen()
	{
		throw refus();
	}

	@Override
	public boolean changeAllConnexions(long idConnexion)
	{
		throw refus();
	}

	@Override
	public boolean changeConnexion(long idFichier, long idConnexion)
	{
		throw refus();
	}

	@Override
	public boolean connect(long idConnexion) throws HFAccessException
	{
		throw new HFAccessException(refus().getMessage());
	}

	@Override
	public boolean disconnect(long idConnexion) throws HFAccessException
	{
		throw new HFAccessException(refus().getMessage());
	}

	@Override
	public void freeConnexion(long idConnexion) throws HFAccessException
	{
		throw new HFAccessException(refus().getMessage());
	}

	@Override
	public long getIdConnexion(String nomConnexion) throws HFAccessException
	{
		throw new HFAccessException(refus().getMessage());
	}

	@Override
	public boolean isClientServer() throws HFSessionException
	{
		throw new HFSessionException(refus().getMessage());
	}

	@Override
	public long prepareQuery(String nomRequete) throws HFSessionException
	{
		throw new HFSessionException(refus().getMessage());
	}

	@Override
	public boolean executeQuery(String cleRequete, long idConnexion, int mode, String texteSQL) throws HFSessionException
	{
		throw new HFSessionException(refus().getMessage());
	}

	@Override
	public RubriqueInfo[] describeResult(long idRequete) throws HFSessionException
	{
		throw new HFSessionException(refus().getMessage());
	}
}
