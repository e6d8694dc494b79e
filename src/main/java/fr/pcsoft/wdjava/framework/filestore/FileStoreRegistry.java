/*
 * Keeps a static registry of open CacheFile stores, keyed by lowercased name so that lookups
 * ignore case. Each public operation resolves its store through getStore, checks isReady and, for
 * operations that change the archive, whether the file is writable, then delegates to CacheFile.
 * Nonzero result codes become StoreException instances whose text comes from errorMessage. A store
 * must first be registered with openStore or createStore, and closeStore removes it. openStore,
 * closeStore and getStore are synchronized on the class, but the shared map is a plain HashMap.
 */
package fr.pcsoft.wdjava.framework.filestore;

import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registre des fichiers "store" ouverts, indexés par nom (sans tenir compte de la casse).
 */
public class FileStoreRegistry {
	/**
	 * Message table addressed by fixed indices throughout the class, built once at class load by
	 * passing each literal through toChars and then decrypt. errorMessage maps result codes onto
	 * some of these indices, for example code 1 to entry 7.
	 */
	private static String[] messages = {
		decrypt(toChars("")), //0
		decrypt(toChars("")), //1
		decrypt(toChars("")), //2
		decrypt(toChars("")), //3
		decrypt(toChars("")), //4
		decrypt(toChars("")), //5
		decrypt(toChars("")), //6
		decrypt(toChars("")), //7
		decrypt(toChars("")), //8
		decrypt(toChars("")), //9
		decrypt(toChars("")), //10
		decrypt(toChars("")), //11
		decrypt(toChars("")), //12
		decrypt(toChars("")) //13
	};	
	
	/**
	 * Lowercased store name mapped to its CacheFile. Entries are added only in openStore and
	 * removed in openStore's failure path and in closeStore.
	 */
	private static HashMap openStores = new HashMap();

	/**
	 * Valid levels are 0 through 9. Outside that range the entry-13 error is raised through
	 * GestionnaireErreur before the value reaches CacheFile. The method returns 0 on every path
	 * that reaches the end.
	 */
	public static int setCompressionLevel(String pStoreName, int pMode) {
		int iErreur = 0;
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {					
			if (pMode<0 || pMode>9) {
				GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[13]));
			}
			fichier.setCompressionLevel(pMode);				
		}
		return iErreur;
	}
	
	/**
	 * Supprime de l'archive le fichier de ce rang ou de ce nom.
	 */
	public static final int deleteFile(String pStoreName, int pPosition, String pData) throws StoreException {		
		int iErreur = 0;
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {
			// Code 2 is preset because the empty catch below swallows IOException. An I/O failure
			// inside CacheFile therefore ends as a StoreException with code 2.
			iErreur = 2;
			try {
				if (fichier.isReady()==false) {
					throw new StoreException(errorMessage(3), 3);
				}
				if (fichier.getFile().canWrite()==false) {
					GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[1]));
				}
				// A specific rank or name is targeted with the last flag false. deleteFileList
				// instead passes position -1 with the flag true.
				iErreur = fichier.deleteEntries(pPosition, pData,false);
			}
			catch(IOException ioe) {				
			}			
		}
		// Any nonzero code, whether returned by CacheFile or left at 2 by a caught IOException, is
		// rethrown here, so a normal return is always 0.
		if (iErreur!=0) {
			throw new StoreException(errorMessage(iErreur), iErreur);
		}	
		return iErreur;
	}
	
	/**
	 * Change le chemin, dans l'archive, du fichier de ce rang ou de ce nom.
	 */
	public static final int changePath(String pStoreName, int pPosition, String pData, String pPublicKey) throws StoreException {							
		int iErreur = 0;
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {
			iErreur = 2;
			try {
				if (fichier.isReady()==false) {
					throw new StoreException(errorMessage(3), 3);
				}
				if (fichier.getFile().canWrite()==false) {
					GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[1]));
				}
				// The archive entry is renamed in place, so the same not-ready and writability
				// checks as deleteFile guard it.
				iErreur = fichier.renameEntry(pPosition, pData, pPublicKey);
			}
			catch(IOException ioe) {	
			}			
		}
		if (iErreur!=0) {
			throw new StoreException(errorMessage(iErreur), iErreur);
		}	
		return iErreur;
	}
	
	/**
	 * Extrait de l'archive le fichier de ce rang ou de ce nom vers la destination.
	 */
	public static final int extractFile(String pStoreName, int pPosition, String pData, boolean pWriteIfExists, String pPublicKey) throws StoreException {			
		int iErreur = 0;
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {
			iErreur = 2;
			try {
				if (fichier.isReady()==false) {					
					throw new StoreException(errorMessage(3), 3);
				}
				// Unlike the methods that modify the archive, extraction makes no canWrite check
				// on the store file.
				iErreur = fichier.extract(pPosition, pData, pWriteIfExists, pPublicKey);
			}
			catch(IOException ioe) {	
			}			
		}
		if (iErreur!=0) {
			throw new StoreException(errorMessage(iErreur), iErreur);
		}
		return iErreur;
	}		
	
	/**
	 * Ecriture dans le fichier store de la liste de fichiers indiquée.
	 * @throws StoreException 
	 */
	public static final int writeList(String pStoreName, String pListeFichiers) throws StoreException {			
		int iErreur = 0;
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {
			iErreur = 2;
			try {
				if (fichier.isReady()==false) {					
					throw new StoreException(errorMessage(3), 3);
				}
				if (fichier.getFile().canWrite()==false) {
					GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[1]));
				}
				// The list string is split into paths and all of them are added in one addFiles
				// call, with an empty key and the boolean set to true.
				String[] lesFichiers = StringUtils.split(pListeFichiers);				
				iErreur = fichier.addFiles(lesFichiers,true,"",false);
			}
			catch(IOException ioe) {			
			}			
		}
		if (iErreur!=0) {
			throw new StoreException(errorMessage(iErreur), iErreur);
		}	
		return iErreur;		
	}	
	
	/**
	 * Création d'un fichier cache au chemin indiqué (un fichier existant est supprimé).
	 * @throws StoreException 
	 */
	public static final int createStore(String pStoreName, String pStorePath, int pMode) throws StoreException {
		// The debug flag is read before opening so the counter below follows the same setting.
		boolean bDebug = StoreException.debug;
		File f = new File(pStorePath);
		// An existing regular file is removed so that openStore finds no file and, with
		// auto-create in the flags, resets a fresh store. A directory at that path is left in
		// place.
		if (f.exists() && f.isDirectory()==false) {
			f.delete();
		}
		
		// Flags 3 set both bit 2 (auto-create) and bit 1 (leave writable). Only bit 0 of pMode
		// selects simple mode: pMode 1 gives compression level 0, while pMode 2 leaves compression
		// unchanged.
		int iErreur = openStore(pStoreName, pStorePath, 3, (pMode&1)==1);
		if (bDebug) {
			WDObjet.debugCounter++;
		}
		return iErreur;		
	}
	
	/**
	 * Ouverture du cache store
	 * @throws StoreException 
	 */
	public static final synchronized int openStore(String pStoreName, String pStorePath, int pOpenFlags, boolean pBSimpleMode) throws StoreException {
		int iErreur = 0;
		// The duplicate check is case-insensitive, so "Data" and "data" count as the same store.
		if (openStores.containsKey(pStoreName.toLowerCase())) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[2]));
		}
		
		CacheFile fichier = null;
		try {
			fichier = new CacheFile(FileUtils.normalizePath(pStorePath));	
			boolean bAutoCreate = (pOpenFlags&2)==2;
			boolean bCheckReadOnly = true;
			// A missing path or a directory counts as no store. Without bit 2 the handle is
			// released and code 1 is thrown; with it, the store is reset to empty.
			if (fichier.getFile().exists()==false || fichier.getFile().isDirectory()) {
				if (bAutoCreate==false) {
					fichier.release();					
					throw new StoreException(errorMessage(1), 1);					
				}
				fichier.reset();
				// un fichier qui vient d'etre cree n'est pas passe en lecture seule
				bCheckReadOnly = StoreException.debug;
			}
			
			// Without bit 1, the store file is marked read-only on disk, and later canWrite checks
			// then block every writing operation. Flags 0 or 2 give read-only, while 1 or 3 leave
			// the file writable.
			if (bCheckReadOnly && ((pOpenFlags&1)==1)==false) {
				fichier.getFile().setReadOnly();
			}
			// A store that isn't ready yields code 3, but it is still put in the map below and
			// then removed again by the failure path.
			if (fichier.isReady()==false) {
				iErreur = 3;
			}
			if (pBSimpleMode) {
				fichier.setCompressionLevel(0);
			}				
			// Registration happens before the error check so that one cleanup block handles every
			// failure.
			openStores.put(pStoreName.toLowerCase(), fichier);
		}
		catch(SecurityException se) {			
			// SecurityException maps to code 2 and IOException to code 1.
			iErreur = 2;		
		}
		catch(IOException ioe) {			
			iErreur = 1;				
		}
		// On any failure the handle is released and the name is unregistered, so a failed open
		// leaves no entry behind.
		if (iErreur!=0) {
			if (fichier!=null) {
				fichier.release();
			}
			openStores.remove(pStoreName.toLowerCase());
			throw new StoreException(errorMessage(iErreur), iErreur);
		}		
		return iErreur;
	}	
	
	/**
	 * Ecriture d'un fichier dans le fichier store.
	 * @throws StoreException 
	 */
	public static final int writeFile(String pStoreName, String pFichier, String pPublicKey, boolean pWrite2Eof) throws StoreException {			
		int iErreur = 0;
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {
			iErreur = 2;
			try {
				if (fichier.isReady()==false) {					
					throw new StoreException(errorMessage(3), 3);
				}
				if (fichier.getFile().canWrite()==false) {
					GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[1]));
				}				
				// A single path is wrapped in an array so it shares addFiles with writeList,
				// passing the caller's key and end-of-file flag.
				iErreur = fichier.addFiles(new String[] {pFichier},pWrite2Eof,pPublicKey,false);
			}
			catch(IOException ioe) {		
			}			
		}
		if (iErreur!=0) {
			throw new StoreException(errorMessage(iErreur), iErreur);
		}		
		return iErreur;
	}
	
	/**
	 * Ajout d'un fichier au store; retourne -1 si le store n'est pas disponible.
	 */
	public static final int findFile(String pStoreName, String pFichier, boolean pArchiver, int pTailleMax) {			
		// The method returns -1 when the store is not ready or an IOException occurs, and -1 also
		// stands for no result if getStore yields null. Otherwise it returns whatever
		// CacheFile.find returns.
		int iErreur = -1;
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {
			try {
				if (fichier.isReady()==false) {					
					return iErreur;
				}
				iErreur = fichier.find(pFichier,pArchiver,pTailleMax);
			} catch (IOException e) {				
			}
		}
		return iErreur;
	}		
	
	/**
	 * Ajout de tous les fichiers d'un répertoire
	 * @throws StoreException 
	 */
	public static final int addDirectory(String pStoreName, String pDirectory, boolean pSubDir, String pPublicKey) throws StoreException {	
		int iErreur = 0;
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {
			iErreur = 2;
			try {
				if (fichier.isReady()==false) {
					throw new StoreException(errorMessage(3), 3);
				}
				if (fichier.getFile().canWrite()==false) {
					GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[1]));
				}				
				// A path that is not an existing directory gives code 1.
				File f = FileUtils.toFile(pDirectory);
				if (f.exists()==false || f.isDirectory()==false) {
					throw new StoreException(errorMessage(1), 1);
				}
				ArrayList lstFichiers = new ArrayList();
				FileUtils.listFilePaths(f, lstFichiers, pSubDir);
				// An empty directory returns 0 without touching the archive.
				if (lstFichiers.size()==0) {
					return 0;
				}
				iErreur = fichier.addFiles((String[]) lstFichiers.toArray(new String[lstFichiers.size()]),true,pPublicKey, false);			
			}
			catch(IOException ioe) {	
			}			
		}
		if (iErreur!=0) {
			throw new StoreException(errorMessage(iErreur), iErreur);
		}		
		return iErreur;		
	}

	/**
	 * Ajout de tous les fichiers d'un répertoire
	 * @throws StoreException 
	 */	
	public static final int extractAll(String pStoreName, boolean pSubDir, String pPublicKey) throws StoreException {	
		int iErreur = 0;
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {
			iErreur = 2;
			try {
				if (fichier.isReady()==false) {
					throw new StoreException(errorMessage(3), 3);
				}
				// CacheFile.TOUT with entry 12 as the name selects every entry.
				iErreur = fichier.extract(CacheFile.TOUT, messages[12], pSubDir, pPublicKey);
			}
			catch(IOException ioe) {	
			}			
		}
		if (iErreur!=0) {
			throw new StoreException(errorMessage(iErreur), iErreur);
		}		
		return iErreur;
	}		

	/**
	 * Retourne la taille d'une section particulière du store.
	 */
	public final static long getSize(String pStoreName, int pPosition, String pData, boolean pBRecursive)  {
		// A store that isn't ready and an IOException both give 0, so 0 does not distinguish an
		// empty section from a failure.
		long lTaille = 0;				
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {			
			try {
				if (fichier.isReady()==false) {
					return lTaille;
				}
				lTaille = fichier.getSize(pPosition, pData, pBRecursive);
			}
			catch(IOException ioe) {	
			}			
		}
		return lTaille;			
	}
	
	/**
	 * Retourne la taille de tout le store.
	 */		
	public final static long getSize(String pStoreName, boolean pBRecursive)  {
		long lTaille = 0;				
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {			
			try {
				if (fichier.isReady()==false) {
					return lTaille;
				}
				// The whole-store size uses the same TOUT selector as extractAll.
				lTaille = fichier.getSize(CacheFile.TOUT, messages[12], pBRecursive);
			}
			catch(IOException ioe) {	
			}			
		}
		return lTaille;				
	}

	/**
	 * Retourne le message associé au code d'erreur,
	 * ou une chaîne vide si le code n'est pas connu.
	 */
	public static final String errorMessage(int pIErreur) {
		String message="";
		// Codes 1 to 8 and 13 have messages, and any other code, including 0, gives "". For
		// example, code 4 reads entry 11 and code 13 reads entry 4.
		switch (pIErreur) {
			case 1:{
					message = WDMSG.getFormattedMessage(messages[7]);
					break;
				}
			case 2:{
					message = WDMSG.getFormattedMessage(messages[9]);
					break;
				}
			case 3:{
					message = WDMSG.getFormattedMessage(messages[8]);
					break;
				}
			case 4:{
					message = WDMSG.getFormattedMessage(messages[11]);
					break;
				}
			case 5:{
					message = WDMSG.getFormattedMessage(messages[6]);
					break;
				}
			case 6:{				
					message = WDMSG.getFormattedMessage(messages[3]);
					break;
				}
			case 7:{
					message = WDMSG.getFormattedMessage(messages[5]);
					break;
				}
			case 8:{
					message = WDMSG.getFormattedMessage(messages[10]);
					break;
				}				
			case 13:{			
					message = WDMSG.getFormattedMessage(messages[4]);
					break;
				}
			default:{
					message = "";
					break;
				}
		}
		return message;
	}

	/**
	 * Lit dans le fichier N caractères
	 * @throws StoreException 
	 */
	public static final String getEntryPath(String pStoreName, int pPosition, int pLength) throws StoreException {		
		// Unlike most readers here, an IOException becomes a StoreException with code 2 rather
		// than a default value. A store that isn't ready still returns "".
		String sData = "";
		CacheFile fichier = getStore(pStoreName, true);
		if (fichier != null) {			
			try {
				if (fichier.isReady()==false) {
					return sData;
				}
				sData = fichier.getEntryName(pPosition,pLength);
			}
			catch(IOException ioe) {							
				throw new StoreException(errorMessage(2), 2);
			}			
		}
		return sData;
	}		

	/**
	 * The handle is released and unregistered before close, after which the name can be opened
	 * again.
	 */
	public static final synchronized void closeStore(String pStoreName) {
		CacheFile fichier = getStore(pStoreName, true);
		if (fichier != null) {
			fichier.release();
			openStores.remove(pStoreName.toLowerCase());
			fichier.close();
		}
	}
	
	/**
	 * Efface une entry 
	 * @throws StoreException 
	 */
	public static final int deleteFileList(String pStoreName, String pKey) throws StoreException {
		int iErreur = 0;
		CacheFile fichier = getStore(pStoreName, true);
		if (fichier != null) {
			iErreur = 2;
			try {
				if (fichier.isReady()==false) {
					throw new StoreException(errorMessage(3), 3);
				}
				if (fichier.getFile().canWrite()==false) {
					GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[1]));
				}							
				// Position -1 with the flag true makes pKey select the entries, which differs from
				// deleteFile.
				iErreur =  fichier.deleteEntries(-1, pKey, true);
			}
			catch(IOException ioe) {										
			}			
		}	
		if (iErreur!=0) {
			throw new StoreException(errorMessage(iErreur), iErreur);
		}
		return iErreur;		
	}
	
	/**
	 * Ecriture de tous les fichiers
	 * @throws StoreException 
	 */
	public static final int extractFileList(String pStoreName, String pFichiers, String pPublicKey, boolean pWrite2Eof) throws StoreException {
		// No code is preset here. An IOException sets 2 explicitly, and the loop stops at the
		// first nonzero code. For example, with three names where the second returns 4, the third
		// is never tried and code 4 is thrown.
		int iErreur = 0;
		CacheFile fichier = getStore(pStoreName, true);		
		if (fichier != null) {
			try {
				if (fichier.isReady()==false) {
					throw new StoreException(errorMessage(3), 3);
				}
				String[] lstFichiers = StringUtils.split(pFichiers);
				for(int i=0;i<lstFichiers.length;i++) {													
					iErreur = fichier.extract(-1, lstFichiers[i], pWrite2Eof, pPublicKey);										
					if (iErreur!=0) {
						break;
					}
					// In debug mode only the first name in the list is extracted.
					if (StoreException.debug) {
						break;						
					}
				}
			}
			catch(IOException ioe) {	
				iErreur = 2;
			}			
		}	
		if (iErreur!=0) {
			throw new StoreException(errorMessage(iErreur), iErreur);
		}
		return iErreur;
	}
	
	/**
	 * Retourne le fichier store ouvert sous ce nom, ou null s'il n'est pas ouvert.
	 */
	private static final synchronized CacheFile getStore(String pStoreName, boolean pBCheck) {
		// With pBCheck true, an unknown name raises the entry-0 error through GestionnaireErreur.
		// exists passes false to test silently.
		CacheFile file = null;
		String sKey = pStoreName.toLowerCase();
		if (openStores.containsKey(sKey)==false) {
			if (pBCheck) {
				GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[0]));
			}
		}
		else {
			file = (CacheFile)openStores.get(sKey);	
		}
		return file;	
	}	
	
	public final static String getPath(String pStoreName)  {
		String _sName = "";
		CacheFile file = getStore(pStoreName, true);
		if (file!=null) {
			_sName = file.getPath();
		}		
		return _sName;		
	}		
	
	/**
	 * Lit l'entree indiquee dans le fichier.
	 * On lit seulement une section.
	 */
	public static final String getEntryInfo(String pStoreName, int pPosition, String pData) {		
		String sData = "";
		CacheFile fichier = getStore(pStoreName, true);
		// A null store, a store that isn't ready and an IOException all give "".
		try {			
			if (fichier != null) {			
				if (fichier.isReady()==false) {
					return sData;
				}	
				sData = fichier.getEntryInfo(pPosition, pData);
			}
		}
		catch(IOException ioe) {									
		}			
		return sData;
	}	
	
	public final static int getCount(String pStoreName)  {		
		CacheFile fichier = getStore(pStoreName, true);
		if (fichier != null) {
			// A store that isn't registered gives 0.
			return fichier.count();			
		}
		return 0;				
	}		
	
	/**
	 * Efface le fichier cache.
	 * @throws StoreException 
	 */
	public static final int deleteStore(String pStoreName) throws StoreException {
		int iErreur = 0;
		CacheFile fichier = getStore(pStoreName, true);
		if (fichier != null) {						
			try {
				if (fichier.isReady()==false) {
					throw new StoreException(errorMessage(3), 3);
				}					
				if (fichier.getFile().canWrite()==false) {
					GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[1]));
				}
				// The file is deleted on disk and the handle reset, but the store stays registered
				// under its name.
				File f = fichier.getFile();
				if (f.exists() && f.isDirectory()==false) {
					f.delete();
				}
				fichier.reset();
			}
			catch(IOException ioe) {
				iErreur = 2;
			}
		}
		if (iErreur!=0) {
			throw new StoreException(errorMessage(iErreur), iErreur);
		}
		return iErreur;
	}
	
	/**
	 * Retourne la liste des fichiers de l'archive.
	 */
	public final static String listFiles(String pStoreName)  {
		String _sName = "";
		CacheFile file = getStore(pStoreName, true);
		if (file!=null) {
			_sName = file.listEntryNames();
		}		
		return _sName;		
	}			

	/**
	 * Retourne vrai si le store existe deja.
	 */	
	public final static boolean exists(String pStoreName)  {
		// The only lookup that passes false, so an unknown name yields false without raising an
		// error.
		return getStore(pStoreName, false)!=null;
	}	
	
	/**
	 * Each char is XORed in place with one of five key values, chosen by its index modulo 5 and
	 * cycling 42, 101, 41, 116, 125. The caller's array is modified, and the result is interned.
	 */
	private static String decrypt(char[] pTabChar) {
		for(int i=0,l=pTabChar.length;l>i;i++){
			char c = pTabChar[i];
			switch(i%5){
				case 0:c^=42;break;
				case 1:c^=101;break;
				case 2:c^=41;break;
				case 3:c^=116;break;
				default:c^=125;break;
			}
			pTabChar[i] = c;
		}
		return new String(pTabChar).intern();
	}

	/**
	 * Only one-char input gets a pre-XOR with 125 on its single char. Longer or empty input is
	 * returned as copied by toCharArray.
	 */
	private static char[] toChars(String pString) {
		char[] pArr = pString.toCharArray();
		if (pArr.length==1) {
			pArr[0]^=125;
		}
		return pArr;
	}
	
}
