/*
 * Static entry points over the HF data layer, driven by a shared ConnectionContext singleton. Most
 * public methods follow one pattern: fetch the context, call checkInitialized, resolve the target
 * source, column or connection through resolveSource, getRubrique or getConnexion, then delegate
 * the work to HFStructure, Requete, WDHF_Connexion or the HFEngine. Resolving has a side effect:
 * resolveSource, resolveRequete and openSource make the found source current, so a later call with
 * a null source name acts on it. Failures go through GestionnaireErreur, and several paths first
 * store a CallSite with setLastError so that getErrorCode and getErrorMessage can read it back;
 * with no stored CallSite those two ask the engine. Message keys come from the resourceKeys table,
 * built at class load by prepareChars then decodeChars.
 */
package fr.pcsoft.wdjava.framework.hf;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.api.WDHF.HFEngine;
import fr.pcsoft.wdjava.api.WDHF.WDHF;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.exception.HFOperationException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.hf.xml.SaxLoader;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import fr.pcsoft.wdjava.rmi.IWDServeurRMI;
import fr.pcsoft.wdjava.rmi.WDNaming;
import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.conversion.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class HFCommands implements HFDescribable {
	
	// Chaînes obfusquées, décodées au chargement de la classe.
	private static String[] resourceKeys = {
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars("")),
	   decodeChars(prepareChars(""))
	}; 

	
	/**
	 * Reads an integer information item. When the source name matches the literal tested here, the
	 * two codes go straight to the engine's execute; an HFException is reported and 0 is returned.
	 * Any other name is resolved with tebf true, so a query must already have run, and the source
	 * answers through getInfo.
	 */
	public static final int fetchInt(WDObjet nomTbdd, int nLigne, int nRubrique) {
		int resultat = 0;
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		if(nomTbdd.getString().equals("")) {
			try {
				return ngc.getHF().execute(nLigne, nRubrique);
			} catch (HFException e) {
				GestionnaireErreur.traiterException(e);
				if(!HFStructure.controle) {
					return resultat;
				}
			} 
		}
		resultat = resolveSource(ngc, nomTbdd,true).getInfo(nLigne,nRubrique);
		return resultat;
	}
	
	/**
	 * A null column is passed to getRank as a null Colonne, because a cast of null succeeds, so
	 * choosing a default column is left to HFStructure. A non-null column is looked up with
	 * memoriserConsultation false, so the access is not recorded.
	 */
	public static final int getRank(final WDObjet nomTbdd, final WDObjet rubrique) {
		Colonne info;
		ConnectionContext ctx = ConnectionContext.getInstance();
		ctx.checkInitialized();
		if(rubrique!=null) {
			info =  getRubrique(ctx,rubrique,false);
		} else {
			info = (Colonne)rubrique;
		}
		return resolveSource(ctx,nomTbdd,true).getRank(info);
	}
	
	/**
	 * resolveSource runs before getRubrique because Java evaluates the receiver before the
	 * arguments, so the source is already current when the column is found. memoriserConsultation
	 * true makes the column's structure record it through memoriser.
	 */
	public static final int getItemInfo(final WDObjet nomTbdd, final WDObjet rubrique, final int mode) {
		ConnectionContext ctx = ConnectionContext.getInstance();
		ctx.checkInitialized();
		return resolveSource(ctx,nomTbdd,true).getItemInfo(getRubrique(ctx,rubrique,true), mode);
	}
	
	/**
	 * A binary memo mode passes the mode object itself to readValue; any other mode is turned into
	 * a one-element string array for readValues. Both calls use kind 2, while readStringValue
	 * makes the same split with kind 1.
	 */
	public static final String readStringAt(final WDObjet nomTbdd, final WDObjet rubrique, final WDObjet mode) {
		ConnectionContext ctx = ConnectionContext.getInstance();
		ctx.checkInitialized();
		if(mode.isMemoBinaire()) {
			return resolveSource(ctx,nomTbdd,true).readValue(getRubrique(ctx,rubrique,true), 2, mode);
		}else {
			return resolveSource(ctx,nomTbdd,true).readValues(getRubrique(ctx,rubrique,true),2,new String[] {mode.getString()});
		}
	}
	
	/**
	 * Unlike the other readers, a null column is not resolved to the root item here;
	 * formatRubrique receives null and handles it itself.
	 */
	public static final String readStringWithFormat(final WDObjet nomTbdd, final WDObjet rubrique, final WDObjet format, final WDObjet mode, final String aliasRubrique) {
		ConnectionContext ctx = ConnectionContext.getInstance();
		ctx.checkInitialized();
		HFStructure info = resolveSource(ctx,nomTbdd,true);
		Colonne info2 = null;
		if(rubrique!=null) {
			info2 = getRubrique(ctx,rubrique,true);
		}
		return info.formatRubrique(info2, format, mode, aliasRubrique);
	}
	
	/**
	 * A null positions object makes getRubrique fall back to the root item, looked up by name in
	 * the current column source.
	 */
	public static final String readStringArray(final WDObjet nomTbdd, final WDObjet positions,final String[] criteres) {
		ConnectionContext ctx = ConnectionContext.getInstance();
		ctx.checkInitialized();
		return resolveSource(ctx,nomTbdd,true).readValues(getRubrique(ctx,positions,true),2, criteres);
	}

	/**
	 * Same split as readStringAt, with kind 1 in place of 2: a binary memo mode goes to readValue,
	 * and any other mode is wrapped in a one-element array for readValues.
	 */
	public static final String readStringValue(final WDObjet nomTbdd, final WDObjet rubrique, final WDObjet mode) {
		ConnectionContext ctx = ConnectionContext.getInstance();
		ctx.checkInitialized();
		if(mode.isMemoBinaire()) {
			return resolveSource(ctx,nomTbdd,true).readValue(getRubrique(ctx,rubrique,true), 1, mode);
		}else {
			return resolveSource(ctx,nomTbdd,true).readValues(getRubrique(ctx,rubrique,true),1,new String[] {mode.getString()});
		}
	}

	/**
	 * Kind 1 counterpart of readStringArray; all the criteria are passed through to readValues
	 * unchanged.
	 */
	public static final String readValueArray(final WDObjet nomTbdd, final WDObjet positions,final String[] criteres) {
		ConnectionContext ctx = ConnectionContext.getInstance();
		ctx.checkInitialized();
		return resolveSource(ctx,nomTbdd,true).readValues(getRubrique(ctx,positions,true),1, criteres);
	}

	/**
	 * Concatène les valeurs des rubriques de la source, séparées par le séparateur donné.
	 */
	public static final String joinFieldValues(final WDObjet nomTbdd, final String separateurs, final String criteresMiseEnFormes) {
		// Walks the columns in the iteration order of the getColumns map and skips type 30 and
		// array columns. The counter n puts the separator before every written value except the
		// first, so a skipped column adds no stray separator. Example: columns A, B (type 30) and
		// C with separator ";" give "a;c", not "a;;c". Memo columns contribute only the literal
		// appended for them.
		boolean controle = HFStructure.controle;
		StringBuffer buffer;
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		HFStructure ns = resolveSource(ngc,nomTbdd,true);
		Iterator i = ns.getColumns().values().iterator();
		buffer = new StringBuffer();
		Colonne e;
		boolean tIsMemoTxtOuBinaire;
		int n = 0;
		while(i.hasNext()) {
			e = (Colonne)i.next();
			if(e.getType()!=30 && !e.isTableau()) {
				if(n>0) {
					buffer.append(separateurs);
				}
				tIsMemoTxtOuBinaire = e.isMemo();
				if(tIsMemoTxtOuBinaire) {
					buffer.append("");
					if(controle) {
						buffer.append(e.getString());
					}
				} else {
					buffer.append(e.getString());
				}
				n++;
			}
			if(controle) {
				break;
			}
		}
		return buffer.toString();
	}
	
	/**
	 * The column is named by an alias string and passed to formatValue as is; it does not go
	 * through getRubrique, so no access is recorded.
	 */
	public static final String getFormattedValue(final WDObjet nomTbdd, final String aliasRubrique, final String format,final int mode) {
		ConnectionContext ctx = ConnectionContext.getInstance();
		ctx.checkInitialized();
		return resolveSource(ctx,nomTbdd,true).formatValue(aliasRubrique, format, mode);
	}
	
	/**
	 * Resolves with tebf false, so an unexecuted query is not rejected, and calls search with its
	 * last flag false; searchAllSources passes true for the same arguments.
	 */
	public static final boolean searchSourceRecords(final WDObjet nomTbdd, final String valeurRecherche, final String nomIndexCle, final String nombreDeChampsChaineRecherche, final int mode) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,false).search(valeurRecherche, nomIndexCle, nombreDeChampsChaineRecherche, mode, false);
	}
	
	/**
	 * The CallSite is stored before leverErreur is called, so getErrorCode and getErrorMessage can
	 * still read the details after the raise.
	 */
	public static final void raiseError(final int erreur, final String message, final String description, final String complement, final String diagnostic, final String action) {
		ConnectionContext.getInstance().setLastError(new CallSite(erreur, message, 0, "", description, complement, diagnostic, action));
		GestionnaireErreur.leverErreur(message, "", erreur);
	}
	
	/**
	 * Calls resetError on the context before anything is reported. A blocking engine error is
	 * raised with the engine's info for codes 1070 and 1089 and its error code for 2000; a
	 * non-blocking one is passed to signalerErreurNonFatale with info 1070 and the current call
	 * context. An HFException thrown while reading the engine's error data is itself reported.
	 */
	public static final void handleHFError(final HFEngine errorHF) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.resetError();
		try {
			if(errorHF.isBlockingError()) {
				GestionnaireErreur.leverErreur(errorHF.getErrorInfo(1070),errorHF.getErrorInfo(1089),errorHF.getErrorCode(2000));
				if(!HFStructure.controle) {
					return;
				}
			}
			GestionnaireErreur.signalerErreurNonFatale(WDAppelContexte.getContexte(),errorHF.getErrorInfo(1070),true);
		} catch(HFException h) {
			GestionnaireErreur.traiterException(h);
		}
	}
	
	/**
	 * Uses the fixed error number 73001 both in the stored CallSite and in the raise, so
	 * getErrorCode returns 73001 afterwards whatever code was passed.
	 */
	public static final void raiseErrorWithDetails(final String contenu, final int code, final String message1, final String complement1, final String diagnostic1, final String action1, final String action2) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.setLastError(new CallSite(73001, contenu, code, message1, complement1, diagnostic1, action1, action2));
		GestionnaireErreur.leverErreur(contenu, "", 73001);
	}
	
	/**
	 * The engine is asked only when HF is loaded. A true answer wins; a false answer or an engine
	 * failure falls back to the context's own hasTransaction flag.
	 */
	public static final boolean isTransactionActive() {
		ConnectionContext ngc = ConnectionContext.getInstance();
		if(ngc.isHFLoaded()) {
			try {
				if(ngc.getHF().isTransactionActive()) {
					return true;
				}
			} catch(HFException h) {
				GestionnaireErreur.traiterException(h);
			} catch(WDException e) {
				GestionnaireErreur.leverErreur(e.getMessage());
			}
		}
		return ngc.hasTransaction();
	}
	
	/**
	 * Searches the sources in iterator order for the first one whose findEntry knows the id.
	 * tRubClef is the real test: after a loop with no match, the source variable still holds the
	 * last source visited. The entry is deleted with the source's current open state, then the id
	 * is removed from the memorised positions of its columns so none keeps a reference to it.
	 */
	public static final  boolean deleteRecord(final int id) {
		HFStructure tnsPourSuppression = null;
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		Integer idCle = new Integer(id);
		Iterator it = ngc.sourcesIterator();
		RecordEntry tRubClef = null;
		while(it.hasNext()) {
			tnsPourSuppression = (HFStructure)it.next();
			tRubClef = tnsPourSuppression.findEntry(idCle);
			if(tRubClef!=null) {
				break;
			}
		}
		if(tRubClef==null || tnsPourSuppression==null) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(resourceKeys[2]));
		}
		tnsPourSuppression.deleteEntry(idCle, tnsPourSuppression.isOpen(), true);
		Iterator colonnes = tnsPourSuppression.getColumns().values().iterator();
		Colonne colonne;
		while(colonnes.hasNext()) {
			colonne = (Colonne)colonnes.next();
			if(colonne.getPositionsMemorisees()!=null) {
				colonne.getPositionsMemorisees().remove(idCle);
			}
			if(HFStructure.controle) {
				break;
			}

		}
		return true;
	}
	
	/**
	 * Ordinary sources are searched before queries, so a source entry wins over a query entry with
	 * the same id. ri, not ns, tells whether a match was found, because ns keeps the last item
	 * visited. updateEntry receives the key, the found entry and the new state.
	 */
	public static final boolean updateRecordState(final int id,final int etat) {
		HFStructure ns = null;
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		Integer cle;
		cle = new Integer(id);

		Iterator i = ngc.sourcesIterator();
		RecordEntry ri = null;
		while(i.hasNext()) {
			ns = (HFStructure)i.next();
			ri = ns.findEntry(cle);
			if(ri!=null) {
				break;
			}
		}
		if(ri==null) {
			Iterator j = ngc.requetesIterator();
			while(j.hasNext()) {
				ns = (Requete)j.next();
				ri = ns.findEntry(cle);
				if(ri!=null) {
					break;
				}
			}
		}
		if(ri==null || ns==null) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(resourceKeys[2]));
		}
		return ns.updateEntry(cle, ri, etat);
	}
	
	/**
	 * Skips checkInitialized, unlike most entry points, and resolves with tebf false, so a query
	 * that has not run can still be asked.
	 */
	public static final boolean isAvailable(final WDObjet nomTbdd) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		return resolveSource(ngc,nomTbdd, false).isAvailable();
	}
	
	/**
	 * The column is given by its number and passed to hasValue unchanged.
	 */
	public static final boolean hasValue(final WDObjet nomTbdd, final int rubrique) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).hasValue(rubrique);
	}

	/**
	 * Seeks to the given position through seek, after making the resolved source current.
	 */
	public static boolean seekRecord(final WDObjet nomTbdd, final long position) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).seek(position);
	}
	
	/**
	 * Same resolution as seekRecord, but calls readRecord with the buffer mode.
	 */
	public static final boolean seekRecordAt(final WDObjet nomTbdd, final long position, final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).readRecord(position, buffer);
	}
	
	/**
	 * nbenr must be positive: zero or a negative count raises an error before the source is
	 * touched. readBlock gets true as its first flag here, false in writeRecordsLimited and
	 * replaceRecords, which otherwise share this path.
	 */
	public static final boolean readRecordsLimited(final WDObjet nomTbdd, final WDObjet idchamp, final long nbenr,final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		if(nbenr<=0) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(resourceKeys[5]));
		}
		return resolveSource(ngc,nomTbdd,true).readBlock(getRubrique(ngc,idchamp,true), true, true, nbenr, buffer);
	}
	
	/**
	 * The third argument to readFiltered is true here; writeRecordsFiltered and
	 * insertRecordsFiltered share the same call and differ only in that flag or in the mode.
	 */
	public static final boolean readRecordsWithFilter(final WDObjet nomTbdd, final WDObjet aliasRubrique, final WDObjet rangs, final boolean avecInitialisationRequeteTriee, final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).readFiltered(getRubrique(ngc,aliasRubrique,true),rangs,true,avecInitialisationRequeteTriee,buffer);
	}
	
	/**
	 * readOrdered receives true here and false in writeRecordsOrdered; the column is resolved and
	 * recorded in both.
	 */
	public static final boolean readRecordsOrdered(final WDObjet nomTbdd, final WDObjet rubriqueRequeteTriee, final boolean avecInitialisationRequeteTriee, final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).readOrdered(getRubrique(ngc,rubriqueRequeteTriee,true),true,avecInitialisationRequeteTriee,buffer);
	}

	/**
	 * Delegates to readBack on the resolved source, after checking that a query source has already
	 * run.
	 */
	public static final boolean readRecordBack(final WDObjet nomTbdd, final long position, final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).readBack(position, buffer);
	}

	/**
	 * Enregistre le contenu binaire (ou texte) d'un objet dans un fichier, créé si besoin.
	 */
	public static final boolean writeBytesToFile(final WDObjet aliasRubrique, final String valeurBinaire) {
		// The path is checked before anything is opened: an existing directory or a missing parent
		// directory raises an error naming the path.
		boolean resultat = true;
		final int BUFFER_SIZE = 4096;
		if(valeurBinaire==null || valeurBinaire.equals("")) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(resourceKeys[34]));
		}

		File fichier = FileUtils.toFile(valeurBinaire);
		if((fichier.exists() && fichier.isDirectory()) 
			|| !fichier.getAbsoluteFile().getParentFile().exists()) {
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(resourceKeys[36], valeurBinaire));
		}
		
		// Only binary memo or string objects are written; anything else returns false without
		// creating the file.
		boolean estBinaire = aliasRubrique.isMemoBinaire();
		if(!estBinaire && !aliasRubrique.isChaine()) {
			return false;
		}
		
		InputStream binInput = null;
		FileOutputStream output = null;
		byte[] buffer = null;
		try{
			if(fichier.exists()==false) {
				fichier.createNewFile();
			}
			// The bytes come from getDonneeBinaire, or from toString().getBytes() in the platform
			// default charset when that is null. They are copied in 4096-byte chunks, so 10000
			// bytes go out as 4096, 4096 and 1808. FileOutputStream replaces any earlier content
			// of the file.
			buffer = aliasRubrique.getDonneeBinaire();
			if(buffer==null) {
				buffer = aliasRubrique.toString().getBytes();
			}
			output = new FileOutputStream(fichier);
			binInput = new ByteArrayInputStream(buffer);
			int read;
			buffer = new byte[BUFFER_SIZE];
			while ((read = binInput.read(buffer, 0, BUFFER_SIZE)) != -1) {
				output.write(buffer, 0, read);
				if(HFStructure.controle) {
					break;
				}
			}
		} catch(IOException e) {
			// An IOException is logged with the path and turns the result to false; both streams
			// are closed in finally, and close failures are ignored.
			Logger.logError(resourceKeys[35] + valeurBinaire + "", e);
			resultat = false;
		} finally {
			if(output != null) {
				try {
					output.close();
				} catch(IOException e3) {
				}
			}
			if(binInput!=null) {
				try {
					binInput.close();
				} catch (IOException e2) {
				}
			}
		}
		return resultat;

	}

	/**
	 * The lookup uses the name as given, without the lower-casing and accent removal that
	 * findRequete applies. A known query is reused as is, with execute's last flag true, only when
	 * both its connection name and its SQL text match ignoring case.
	 */
	public static final boolean executeSqlQuery(final WDObjet nomRequete, final String texteSQL, final int mode, final String nomConnexion) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		Requete requete = ngc.getRequete(nomRequete.getString());
		if(requete!=null) {
			if(nomConnexion.equalsIgnoreCase(requete.getConnexion().getString()) && texteSQL.equalsIgnoreCase(requete.getOriginalRequest())) {
				return requete.execute(texteSQL, mode, null, true);
			}
			// On a mismatch the existing query is reset and reused rather than replaced; only an
			// unknown name creates, registers and makes current a new Requete.
			requete.reset(true);
		}
		if(requete==null || HFStructure.controle) {
			requete = new Requete(nomRequete.getString());
			ngc.addRequete(requete);
			ngc.setCurrentSource(requete, true);
		}
		// A WDSourceDonnees argument is pointed at the query so the caller's variable reaches the
		// same object; the connection is then set and execute runs with its last flag false.
		if(nomRequete instanceof WDSourceDonnees) {
			((WDSourceDonnees)nomRequete).setValeur(requete);
		}
		requete.setConnexion(nomConnexion);
		return requete.execute(texteSQL, mode, null, false);
	}

	/**
	 * A query that is registered and has already run is reset and executed in place. A missing or
	 * unexecuted one goes through resolveRequete, which may load it from the project and raises
	 * error 70018 when it cannot be found. No connection is set here; the parameters are forwarded
	 * to execute.
	 */
	public static final boolean executeQuery(final WDObjet nomRequete, final String texteSQL, final int mode, final WDObjet[] parametres) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		Requete requete = ngc.getRequete(nomRequete.getString());
		WDObjet cible = requete;
		if(cible!=null && requete.isExecuted()) {
			requete.reset(true);
			if(HFStructure.controle) {
				cible = resolveRequete(ngc, cible);
			}
		} else {
			cible = resolveRequete(ngc, nomRequete);
		}
		return ((Requete)cible).execute(texteSQL, mode, parametres, false);
	}
	
	/**
	 * Delegates the keyed delete to deleteByKey on the resolved source.
	 */
	public static final boolean deleteRecordByKey(final WDObjet nomTbbase, final String recherche) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbbase,true).deleteByKey(recherche);
		
	}

	/**
	 * Both sources are resolved with tebf true. The main source is evaluated first as the
	 * receiver, so the linked source, resolved second, is the current one when relate runs.
	 */
	public static final boolean searchRecords(final WDObjet nomTbdd, final WDObjet sourceLiee, final String recherche, final String mode, final int parametres) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).relate(resolveSource(ngc,sourceLiee,true), recherche, mode, parametres);
	}

	/**
	 * The File is built only when the path is not the tested literal; otherwise exportTo receives
	 * null. The column is looked up without recording the access.
	 */
	public static final boolean exportFieldToFile(final WDObjet nomTbdd, final WDObjet rubrique, final String cheminFichier, final int mode, final String format) {
		File t = null;
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		if(!cheminFichier.equals("")) {
			t = FileUtils.toFile(cheminFichier);
		}
		return resolveSource(ngc,nomTbdd,true).exportTo(getRubrique(ngc,rubrique,false), t);

	}

	/**
	 * Only type 30 columns are accepted; any other type raises an error naming the column and the
	 * source's logical name. The column's value is then written to valeurRef by writeBytesToFile,
	 * so that method's path and type checks apply.
	 */
	public static final boolean matchField(final WDObjet nomTbdd, final WDObjet rubrique, final String valeurRef) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		HFStructure ns = resolveSource(ngc,nomTbdd,true);
		Colonne info = getRubrique(ngc,rubrique,false);

		if (info.getType()!=30) {
			GestionnaireErreur.leverErreur(WDMSG.getMessageWith2Args(resourceKeys[8], info.getName(), ns.getLogicalName()));
		}
		return writeBytesToFile(info.getValeur(), valeurRef);
	}
	
	/**
	 * The column is looked up without recording the access before detach runs on the resolved
	 * source.
	 */
	public static final boolean detachRubrique(final WDObjet nomTbdd, final WDObjet aliasRubrique) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).detach(getRubrique(ngc,aliasRubrique,false));
	}

	/**
	 * The name must resolve through findVue to a structure whose isVue is true. Otherwise CallSite
	 * 70500 is stored and false is returned without raising, so the caller learns of the failure
	 * only from the result and the error query functions.
	 */
	public static final boolean restoreSource(final String nom) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		HFStructure ns = ngc.findVue(nom);
		if(ns==null || !ns.isVue()) {
			ngc.setLastError(new CallSite(70500, WDMSG.getMessageWithArg(resourceKeys[3], nom), 0, "", "", "", "", ""));
			if(!HFStructure.controle) {
				return false;
			}
		}
		return ns.restore(nom);
	}

	/**
	 * Builds a dynamic WDHF_Connexion from the arguments, then takes one of two paths chosen by
	 * comparing the provider, ignoring case, with entries of the table. The connection is
	 * registered in the context only when the final result is true.
	 */
	public static final boolean connectHF(final String nomConnexion, final String nomUtilisateur, final String motDePasse, final String source, final String baseDeDonnees, final String provider, final int type, final String infosEtendues, final int option) {
		boolean controle = HFStructure.controle;
		boolean resultat = false;

		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		WDHF_Connexion nc = new WDHF_Connexion(nomConnexion,provider);
		nc._setNomUtilisateur(nomUtilisateur);
		nc._setMotDePasseConnexion(motDePasse);
		nc._setSourceConnexion(source);
		nc._setBaseDeDonneesConnexion(baseDeDonnees);
		nc._setInfosEtendues(infosEtendues);
		nc.setDynamique(true);

		// For providers matching entries 27 or 29, an alias can come from the extended info: an
		// element starting with the prefix in entry 25 gives its text after the first four
		// characters, trimmed.
		if(provider.equalsIgnoreCase(resourceKeys[27]) || provider.equalsIgnoreCase(resourceKeys[29])) {
			String alias = "";
			if(infosEtendues!=null && infosEtendues.length()>0) {
				String[] strings = infosEtendues.split("");
				for(int i=0;i<strings.length;i++) {
					String element = strings[i].trim();
					if(element.trim().startsWith(resourceKeys[25])) {
						alias = element.substring(4, element.length()).trim();
						StringUtils.replace(infosEtendues, element,"");
					}
					if(controle) {
						break;
					}
				}
			}
			// The engine for that alias opens the connection under the connection's HF id; on
			// failure the error is reported through handleHFError and that id is closed again.
			HFEngine hf = ngc.getHFForAlias(alias);
			try {
				long idconx = nc.getIdConnexionHF();
				resultat = hf.openConnexion(
					idconx, nomUtilisateur, motDePasse,
					source, baseDeDonnees,
					provider,type, infosEtendues, option
				);
				if(!resultat) {
					handleHFError(hf);
					hf.closeConnexion(idconx);
				}
			} catch(HFException h) {
				GestionnaireErreur.traiterException(h);
			} catch(HFOperationException ex) {
				GestionnaireErreur.afficherMessageErreur(ex);
			}
		} 
		// Other providers connect through connecte when they match entries 28 or 24; any other
		// provider raises an error and the result stays false.
		if(!(provider.equalsIgnoreCase(resourceKeys[27]) || provider.equalsIgnoreCase(resourceKeys[29])) || controle) {
			if(provider.equalsIgnoreCase(resourceKeys[28]) || provider.equalsIgnoreCase(resourceKeys[24])) {
				resultat = nc.connecte(true,null);
				if(controle) {
					GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(resourceKeys[26]));
				}
			} else {
				GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(resourceKeys[26]));
			}
		}
		if(resultat) {
			ngc.addConnexion(nc);
		}
		return resultat;
	}

	/**
	 * Same provider handling and alias extraction as connectHF, but the engine only declares the
	 * connection and does not open it. A failed declaration is reported through handleHFError, yet
	 * the connection is still registered and true is returned.
	 */
	public static final boolean declareConnexion(final String nomConnexion, final String nomUtilisateur, final String motDePasse, final String source, final String baseDeDonnees, final String provider, final int type, final String infosEtendues, final int option) {
		boolean controle = HFStructure.controle;

		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		WDHF_Connexion nc = new WDHF_Connexion(nomConnexion,provider);
		nc._setNomUtilisateur(nomUtilisateur);
		nc._setMotDePasseConnexion(motDePasse);
		nc._setSourceConnexion(source);
		nc._setBaseDeDonneesConnexion(baseDeDonnees);
		nc._setInfosEtendues(infosEtendues);
		nc.setDynamique(true);

		if(provider.equalsIgnoreCase(resourceKeys[27]) || provider.equalsIgnoreCase(resourceKeys[29])) {
			String alias = "";
			if(infosEtendues!=null && infosEtendues.length()>0) {
				String[] strings = infosEtendues.split("");
				for(int i=0;i<strings.length;i++) {
					String element = strings[i].trim();
					if(element.trim().startsWith(resourceKeys[25])) {
						alias = element.substring(4, element.length()).trim();
						StringUtils.replace(infosEtendues, element,"");
					}
					if(controle) {
						break;
					}
				}
			}
			HFEngine hf = ngc.getHFForAlias(alias);
			try {
				if(!hf.declareConnexion(nomConnexion, nomUtilisateur, motDePasse, source, baseDeDonnees, provider, type, infosEtendues, option)) {
					handleHFError(hf);
				}
			} catch(HFException h) {
				GestionnaireErreur.traiterException(h);
			} catch(HFOperationException ex) {
				GestionnaireErreur.afficherMessageErreur(ex);
			}
			if(!controle) {
				ngc.addConnexion(nc);
				return true;
			}
		}
		// Providers matching entries 28 or 24 are registered without connecting; any other
		// provider raises an error before the registration below.
		if(!provider.equalsIgnoreCase(resourceKeys[28]) && !provider.equalsIgnoreCase(resourceKeys[24])) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(resourceKeys[26]));
		}
		ngc.addConnexion(nc);
		return true;
	}

	/**
	 * A null mask sends a null pattern to filter. When the name test holds, every source is
	 * filtered in iterator order and the first false ends the loop with false; with no sources the
	 * result is true. Any other name is resolved with tebf false and decided by that one source.
	 */
	public static final boolean containsValue(final WDObjet nomTbdd, final WDObjet masque, final int booleen) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		HFStructure ns=null;
		String pattern=null;
		boolean resultat=false;
		if(masque!=null) {
			pattern = masque.getString();
		}
		
		if(nomTbdd!=null && nomTbdd.getString().equals("")) {
			Iterator i = ngc.sourcesIterator();
			resultat = true;
			while(i.hasNext()) {
				ns = (HFStructure)i.next();
				if(!ns.filter(pattern, booleen)) {
					resultat = false;
					break;
				} 
			}
			if(!HFStructure.controle) {
				return resultat;
			}
		}
		ns = resolveSource(ngc,nomTbdd,false);
		resultat = ns.filter(pattern, booleen);
		
		return resultat;
	}

	/**
	 * Same shape as containsValue, using search with its last flag true: when the name test holds,
	 * every source must succeed, and the first failure stops the loop.
	 */
	public static final boolean searchAllSources(final WDObjet nomTbdd, final String valeurRecherche, final String nomIndexCle, final String nombreDeChampsChaineRecherche, final int mode) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		boolean resultat;
		if(nomTbdd!=null && nomTbdd.getString().equals("")) {
			Iterator i = ngc.sourcesIterator();
			resultat = true;
			while(i.hasNext()) {
				if(!((HFStructure)i.next()).search(valeurRecherche, nomIndexCle, nombreDeChampsChaineRecherche, mode, true)) {
					resultat = false;
					break;
				}
			}
			if(!HFStructure.controle) {
				return resultat;
			}
		}
		resultat = resolveSource(ngc,nomTbdd,false).search(valeurRecherche, nomIndexCle, nombreDeChampsChaineRecherche, mode, true);
		return resultat;
	}

	/**
	 * Same positive-count check as readRecordsLimited, with false as the first flag to readBlock.
	 */
	public static final boolean writeRecordsLimited(final WDObjet nomTbdd, final WDObjet idchamp, final long nbenr,final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		if(nbenr<=0) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(resourceKeys[5]));
		}
		return resolveSource(ngc,nomTbdd,true).readBlock(getRubrique(ngc,idchamp,true), false, true, nbenr,buffer);
	}
	
	/**
	 * readFiltered receives false as its third flag, where readRecordsWithFilter passes true.
	 */
	public static final boolean writeRecordsFiltered(final WDObjet nomTbdd, final WDObjet aliasRubrique, final WDObjet rangs, final boolean avecInitialisationRequeteTriee, final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).readFiltered(getRubrique(ngc,aliasRubrique,true), rangs, false, avecInitialisationRequeteTriee, buffer);
	}
	
	/**
	 * readOrdered receives false as its second flag, where readRecordsOrdered passes true.
	 */
	public static final boolean writeRecordsOrdered(final WDObjet nomTbdd, final WDObjet rubriqueRequeteTriee, final boolean avecInitialisationRequeteTriee, final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).readOrdered(getRubrique(ngc,rubriqueRequeteTriee,true), false,avecInitialisationRequeteTriee,buffer);
	}

	/**
	 * Adjusts the mode before delegating: when bit 0x80000 (524288) is set it is removed,
	 * otherwise 4096 is added. Example: 524289 becomes 1, while 1 becomes 4097. The call is then
	 * the same as readRecordsWithFilter.
	 */
	public static final boolean insertRecordsFiltered(final WDObjet nomTbdd, final WDObjet aliasRubrique, final WDObjet rangs, final boolean avecInitialisationRequeteTriee, final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		int mode = buffer;
		if((mode & 0x80000) == 524288) {
			mode -= 524288;
			if(HFStructure.controle) {
				mode+=4096;
			}
		} else {
			mode+=4096;
		}
		return resolveSource(ngc,nomTbdd,true).readFiltered(getRubrique(ngc,aliasRubrique,true), rangs, true, avecInitialisationRequeteTriee, mode);
	}
	
	/**
	 * Reads exactly one record through readBlock, with count 1 and true as the first flag; the
	 * caller's flag chooses the third argument.
	 */
	public static final boolean insertRecordsOrdered(final WDObjet nomTbdd, final WDObjet rubriqueRequeteTriee, final boolean avecInitialisationRequeteTriee, final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).readBlock(getRubrique(ngc,rubriqueRequeteTriee,true), true, avecInitialisationRequeteTriee, 1L,buffer);
	}
	
	/**
	 * Resolves the source and the column, recording the access, and passes the buffer mode to
	 * insert.
	 */
	public static final boolean insertRecord(final WDObjet nomTbdd, final WDObjet rubrique, final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).insert(getRubrique(ngc,rubrique,true), buffer);
	}

	/**
	 * For a non-array column, exactly one formatting criterion is returned wrapped in a WDChaine
	 * without reading the source; any other count raises an error naming the column and the
	 * source. Array columns are read through readChaine with all the criteria.
	 */
	public static WDChaine readChaineValues(final WDObjet nomTbdd, final WDObjet nomRubrique, final String[] criteresMiseEnFormes) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		HFStructure ns = resolveSource(ngc,nomTbdd,true);
		Colonne info = getRubrique(ngc,nomRubrique,false);
		if(!info.isTableau()) {
			if(criteresMiseEnFormes.length==1) {
				return new WDChaine(criteresMiseEnFormes[0]);
			}
			GestionnaireErreur.leverErreur(WDMSG.getMessageWith3Args(resourceKeys[7], info.getName(), resolveSource(ngc,ns,true).getLogicalName(),""));
		}
		return ns.readChaine(info, criteresMiseEnFormes);
	}

	/**
	 * Looks the query up by the name as given, loads it from the project when it is absent, and
	 * selects it. An unknown name raises an error and null is returned.
	 */
	public static final Requete getRequete(final String nom) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		Requete requete = ngc.getRequete(nom);
		if(requete==null) {
			requete = chargerRequeteWDR(ngc,nom);
		}
		if(requete!=null) {
			ngc.selectSource(requete);
		} else {
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(resourceKeys[1], nom));
			requete = null;
		}
		return requete;
	}

	/**
	 * Only the source returned by getSourceRubrique is searched; when there is none, the alias in
	 * the error message stays empty. A miss raises an error and yields null.
	 */
	public static Colonne getRubriqueByName(ConnectionContext ngc, String nom) {
		Colonne info = null;
		HFStructure ns = ngc.getSourceRubrique();
		String alias="";
		if(ns!=null) {
			alias = ns.getLogicalName();
			info = ns.getRubrique(nom);
		}
		if(info!=null) {
			return info;
		}
		GestionnaireErreur.leverErreur(WDMSG.getMessageWith2Args(resourceKeys[4], nom, alias));
		return null;
	}

	/**
	 * A stored CallSite takes priority: its code is returned and the engine is not asked. Without
	 * one, an active engine is queried with the requested code; an engine failure is reported and
	 * 0 returned, as it is when the engine is not active.
	 */
	public static final int getErrorCode(final int code) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		CallSite callsite = ngc.getLastError();
		int resultat;
		if(callsite!=null) {
			resultat = callsite.getErrorCode();
		} else {
			if(ngc.isHFActive()) {
				try {
					return ngc.getHF().getErrorCode(code);
				} catch(HFException hf) {
					GestionnaireErreur.traiterException(hf);
				} catch(HFOperationException eh) {
					GestionnaireErreur.afficherMessageErreur(eh);
				}
			}
			resultat = 0;
		}
		return resultat;
	}

    /**
     * Retourne l'information demandée sur la dernière erreur.
     * @param code code de l'information demandée
     * @return l'information, ou une chaîne vide
     */
	public static final String getErrorMessage(final int code) {
		// With a stored CallSite the answer is built from it, and a code not in the switch leaves
		// the result empty. Without one, an active engine answers; otherwise the result is empty.
		String sRetour = "";
		ConnectionContext ngc = ConnectionContext.getInstance();
		CallSite callsite = ngc.getLastError();
		if(callsite!=null) {
			switch(code) {
				// Code 1070 joins the error code line, entry 19, the text and the detail from the
				// CallSite, with entry 18 between the parts.
				case 1070 :
					StringBuffer message = new StringBuffer("");
					message.append(StringUtils.replaceParameters(resourceKeys[20], new String[]{ String.valueOf(callsite.getErrorCode()) })).append(resourceKeys[18]);
					message.append(resourceKeys[19]).append(resourceKeys[18]).append(callsite.getText()).append(resourceKeys[18]).append(callsite.getDetail());
					sRetour = message.toString();
					break;
				case 1071 :
					sRetour = callsite.getHint();
					break;
				case 1072 :
					sRetour = callsite.getContext();
					break;
				case 1073 :
					// Code 1073 is the only case read from the context rather than from the
					// CallSite.
					sRetour = ngc.getLastErrorSource();
					break;
				case 1083 :
					sRetour = callsite.getLine()+"";
					break;
				case 1086 :
					sRetour = callsite.getDetail();
					break;
				case 1089 :
					// Code 1089 builds a longer report that also names the WL function running in
					// the current call context and ends with the CallSite's text and detail.
					StringBuffer chn = new StringBuffer("");
					String s = StringUtils.replaceParameters(resourceKeys[22], new String[]{ resourceKeys[17] });
					chn.append(s).append(resourceKeys[18]);
					s = StringUtils.replaceParameters(resourceKeys[16], new String[]{ WDAppelContexte.getContexte().getNomFonctionWLEnCours() });
					chn.append(s).append(resourceKeys[18]);
					s = StringUtils.replaceParameters(resourceKeys[20], new String[]{ ""+callsite.getErrorCode() });
					chn.append(s).append(resourceKeys[18]);

					chn.append(resourceKeys[21]);
					chn.append(resourceKeys[23]);
					chn.append("\n").append(resourceKeys[19]).append(resourceKeys[18]).append(callsite.getText()).append(resourceKeys[18]).append(callsite.getDetail());
					sRetour = chn.toString();
					break;
				case 1090 :
					sRetour = callsite.getStack();
					break;
				case 1091 :
					sRetour = callsite.getDetail();
					break;
			}
		} else if(ngc.isHFActive()) {
			try {
				sRetour = ngc.getHF().getErrorInfo(code);
			} catch(HFException hf) {
				GestionnaireErreur.traiterException(hf);
			} catch(HFOperationException eh) {
				GestionnaireErreur.afficherMessageErreur(eh);
			}
		}
		return sRetour;
	}
	
	
	/**
	 * Its only caller is getConnexion, so every connection lookup raises an error when no analysis
	 * is loaded.
	 */
	private static final void checkConnected(ConnectionContext ngc) {
		if(ngc.isAnalysisLoaded()==false) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(resourceKeys[6]));
		}
	}

	/**
	 * Returns false when HF is not loaded, or when the engine throws, after reporting the
	 * exception.
	 */
	public static final boolean isEngineReady() {
		ConnectionContext ngc = ConnectionContext.getInstance();
		if(ngc.isHFLoaded()) {
			try {
				return ngc.getHF().isReady();
			} catch(HFException hf) {
				GestionnaireErreur.traiterException(hf);
			}
		}
		return false;
	}

	/**
	 * Same guard as isEngineReady, asking isStatusOk instead of isReady.
	 */
	public static final boolean isStatusReady() {
		ConnectionContext ngc = ConnectionContext.getInstance();
		if(ngc.isHFLoaded()) {
			try {
				return ngc.getHF().isStatusOk();
			} catch(HFException hf) {
				GestionnaireErreur.traiterException(hf);
			}
		}
		return false;
	}
	
	/**
	 * Resolution checks that a query source has run before isModified is asked.
	 */
	public static final boolean isModified(final WDObjet nomTbdd) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).isModified();
	}

	/**
	 * Reads the record with the given id through readById on the resolved source.
	 */
	public static final boolean readRecordById(final WDObjet nomTbdd, final long id,final int buffer) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).readById(id,buffer);
	}

	/**
	 * Unlike its neighbours, it skips checkInitialized before resolving.
	 */
	public static final boolean isSameRecord(final WDObjet nomTbdd) {
		return resolveSource(ConnectionContext.getInstance(),nomTbdd,true).isSameRecord();
	}

	/**
	 * Delegates to deleteAt with the row and mode unchanged.
	 */
	public static boolean deleteRecordAt(final WDObjet nomTbdd, final long nLigne, final int mode) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return  resolveSource(ngc,nomTbdd,true).deleteAt(nLigne,mode);
	}

	/**
	 * When the column argument matches the tested literal, resetRubrique receives null; otherwise
	 * it gets the named column, looked up without recording the access.
	 */
	public static final boolean resetField(final WDObjet nomTbdd, final WDObjet tabRemplissage) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		if(tabRemplissage.getString().equals("")) {
			return resolveSource(ngc,nomTbdd,true).resetRubrique(null);
		} else {
			return resolveSource(ngc,nomTbdd,true).resetRubrique(getRubrique(ngc,tabRemplissage,false));
		}
	}

	/**
	 * Reads one record through readBlock with false as the first flag; memorisationsPositions
	 * fills the third argument.
	 */
	public static final boolean replaceRecords(final WDObjet nomTbdd, final WDObjet tabRemplissage, final boolean memorisationsPositions, final int paramsAffichage) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).readBlock(getRubrique(ngc,tabRemplissage,true), false, memorisationsPositions, 1L,paramsAffichage);
	}

	/**
	 * addRecord receives fixed extra arguments: an empty string, null and false.
	 */
	public static final long addRecord(final WDObjet nomTbdd, final int mode) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).addRecord(mode, "", null, false);
	}

	/**
	 * When the name test holds and HF is loaded, the engine counts with -1; if it throws, the
	 * exception is reported and the resolved source counts instead.
	 */
	public static final int countRecords(final WDObjet nomTbdd, final int mode) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		if(nomTbdd.getString().equals("") && ngc.isHFLoaded()) {
			try {
				return ngc.getHF().countRecords(-1L, mode);
			} catch(HFException hf) {
				GestionnaireErreur.traiterException(hf);
			}
		}
		return resolveSource(ngc,nomTbdd,true).countRecords(mode);
	}

	/**
	 * An unknown name raises an error naming the connection and returns null.
	 */
	public static final WDHF_Connexion findConnexion(final String connx) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		WDHF_Connexion tConn = ngc.getConnexion(connx);
		if(tConn==null) {
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(resourceKeys[0], connx));
			tConn=null;
		}
		return tConn;
	}
	
	/**
	 * Construit la liste des noms de connexions, filtrée et éventuellement triée selon les options.
	 */
	public static final String listConnexions(final int options) {
		// Option bits: 0x80 gives tab-separated lines of name, user, source and provider; 0x10000
		// keeps only active connections; 0x20 keeps all; 0x40 sorts. With neither 0x20 nor 0x10000
		// only non-dynamic connections appear, so those created by connectHF or declareConnexion
		// are left out. Example: options 0xC0 give sorted tab lines of the non-dynamic
		// connections. The sort uses String natural order, which is case-sensitive.
		boolean controle = HFStructure.controle;
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		StringBuffer retour = new StringBuffer("");
		boolean tab = ((options & 0x80) == 128);
		boolean actives = ((options & 0x10000) == 65536);
		boolean toutes = ((options & 0x20) == 32);
		ArrayList cl = new ArrayList();
		Iterator rubs = ngc.connexionsIterator();
		while(rubs.hasNext()) {
			WDHF_Connexion connexionListee = (WDHF_Connexion)rubs.next();
			if(toutes || (!actives && !connexionListee.isDynamique()) || (actives && connexionListee.isConnexionActive())) {
				if(tab) {
					StringBuffer b = new StringBuffer(connexionListee._getNomConnexion()).append("\t");
					b.append(connexionListee._getNomUtilisateur()).append("\t");
					b.append(connexionListee._getSourceConnexion()).append("\t");
					cl.add(b.append(connexionListee._getNomProvider()).toString());
					if(controle) {
						cl.add(connexionListee._getNomConnexion());
					}
				} else {
					cl.add(connexionListee._getNomConnexion());
				}
			}
			if(controle) {
				break;
			}
		}
		Object[] array = cl.toArray();
		if((options & 0x40) == 64) {
			Arrays.sort(array);
		}
		for(int i=0;i<array.length;i++) {
			if(i>0) {
				retour.append(resourceKeys[15]);
			}
			retour.append(array[i]);
			if(controle) {
				break;
			}
		}
		return retour.toString();
	}

	/**
	 * Charge l'analyse du projet dans le contexte donné.
	 */
	public static void loadProjectAnalysis(ConnectionContext ngc) {
		// When the project names an analysis, its stream is parsed by SaxLoader into the context.
		// If the context still reports no analysis, because the stream was null or parsing loaded
		// nothing, an error is raised. The stream is closed in finally and a close failure is only
		// logged; a WDException from this block is shown through afficher instead of being passed
		// on.
		try {
			String nomFichier = WDProjet.getInstance().getNomAnalyseProjet();
			if(nomFichier.equals("")) {
				Logger.log(resourceKeys[32]);
			} else {
				InputStream fluxFichier = WDProjet.getInstance().ouvrirFluxAnalyseProjet();
				try {
					if(fluxFichier!=null) {
						SaxLoader.loadStream(ngc, fluxFichier);
					}

					if(ngc.isAnalysisLoaded()==false) {
						GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(resourceKeys[30]));
					}
				} finally {
					if(fluxFichier!=null) {
						try {
							fluxFichier.close();
						} catch(IOException ioe) {
							Logger.logException(resourceKeys[31],ioe);
						}
					}
				}
			}
		} catch(WDException e) {
			e.afficher();
		}
	}

	/**
	 * Crée le moteur HF, distant si un serveur est indiqué, local sinon, puis ouvre l'analyse du projet.
	 */
	public static final HFEngine createHFEngine(final String serveur) {
		// With a server name, takes the engine from an RMI server looked up at an address built
		// from table entries around that name; any lookup failure, NoSuchMethodError included,
		// raises an error. Without one, a local WDHF is created and initialised, and the analysis
		// file beside the project name is provided from resources.
		boolean controle = HFStructure.controle;
		String nomAnalyseProjet = WDProjet.getInstance().getNomAnalyseProjet();
		String cheminAnalyse = nomAnalyseProjet + resourceKeys[11];
		IWDServeurRMI rmi;
		if(!serveur.equals("")) {
			String adresse = resourceKeys[14] + serveur + "";
			try {
				rmi = (IWDServeurRMI)WDNaming.lookup(adresse + resourceKeys[9]);
			} catch(NoSuchMethodError e) {
				GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(resourceKeys[13], adresse));
				rmi = null;
			} catch(Exception e) {
				GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(resourceKeys[13], adresse));
				rmi = null;
			}
		} else {
			rmi = null;
		}
		HFEngine hf;
		boolean pret;
		if(rmi!=null) {
			try {
				hf = rmi.getHF();
				pret = true;
			} catch(HFException e) {
				GestionnaireErreur.traiterException(e);
				hf = null;
				pret = false;
			}
		} else {
			hf = new WDHF();
			((WDHF)hf).init();
			if(nomAnalyseProjet!=null && !nomAnalyseProjet.equals("")) {
				File fichier = new File(cheminAnalyse);
				if(fichier.exists()) {
					// && binds tighter than ||, so the delete is tried only when the debug
					// command-line test fails. A kept file, in debug or after a failed delete,
					// counts as ready; a deleted one is extracted again.
					if(Logger.isDebug() && WDProjet.getInstance().getParametreLigneCommande(1).equals(resourceKeys[10]) || !fichier.delete()) {
						pret = true;
					} else {
						pret = FileUtils.extractResource(cheminAnalyse);
						if(controle) {
							pret = FileUtils.extractResource(cheminAnalyse);
						}
					}
				} else {
					pret = FileUtils.extractResource(cheminAnalyse);
				}
			} else {
				pret = true;
			}
		}
		// A false pret, from a failed engine fetch or a failed extraction, skips the opening and
		// ends at the final error.
		if(pret) {
			try {
				// An engine with no analysis and no file on disk is returned without opening
				// anything.
				if(!hf.hasAnalysis() && !new File(cheminAnalyse).exists()) {
					return hf;
				}
				// A false from openAnalysis raises an error that appends the engine's info 1070
				// and passes info 1089.
				if(!hf.openAnalysis(cheminAnalyse, "")) {
					GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(resourceKeys[12], cheminAnalyse) + "\n" + hf.getErrorInfo(1070), hf.getErrorInfo(1089));
				}
				// In multi-user file mode the engine gets execute(1031, 1020), otherwise
				// execute(1030, 1020); either way the engine is returned.
				if(WDProjet.getInstance().isModeGestionFichierMultiUtilisateur()) {
					hf.execute(1031, 1020);
					if(!controle) {
						return hf;
					}
				}
				hf.execute(1030, 1020);
				return hf;
			} catch(HFException e) {
				GestionnaireErreur.traiterException(e);
				return hf;
			} catch(HFOperationException ex) {
				GestionnaireErreur.afficherMessageErreur(ex);
				if(!controle) {
					return hf;
				}
			}
		}
		GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(resourceKeys[12], cheminAnalyse));
		return hf;
	}

	/**
	 * getConnexion raises an error unless an analysis is loaded, then connecte runs with true and
	 * null.
	 */
	public static final boolean connect(final WDObjet connexion) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return getConnexion(ngc,connexion).connecte(true,null);
	}

	/**
	 * Saves the given value through the resolved source's save.
	 */
	public static final boolean saveRecord(final WDObjet nomTbdd, final WDObjet valeur) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).save(valeur);
	}

	/**
	 * No checkInitialized. The source is resolved only for its logical name; when the name matches
	 * the tested literal it is not resolved, and an empty name goes to the window field's
	 * ecranVersFichier.
	 */
	public static final void screenToFile(final WDObjet champ, final WDObjet nomTbdd) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		String nomSource = !nomTbdd.getString().equals("") ? resolveSource(ngc,nomTbdd,true).getLogicalName() : "";
		WDObjetFinder.getInstance().verifChampFenetre(champ, true, true).ecranVersFichier(nomSource);
	}

	/**
	 * Same lookup as connect, then deconnecte on the found connection.
	 */
	public static final boolean disconnect(final WDObjet connexion) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return getConnexion(ngc,connexion).deconnecte();
	}

	/**
	 * Mirror of screenToFile, calling fichierVersEcran with the same source-name rule.
	 */
	public static final void fileToScreen(final WDObjet champ, final WDObjet nomTbdd) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		String nomSource = !nomTbdd.getString().equals("") ? resolveSource(ngc,nomTbdd,true).getLogicalName() : "";
		WDObjetFinder.getInstance().verifChampFenetre(champ, true, true).fichierVersEcran(nomSource);
	}

	public static final boolean closeSource(final WDObjet nomTbdd) {
		// When the name test holds, each open source in HF mode first has its engine file closed
		// by HF id, with failures reported. Open sources not in HF mode are skipped by the
		// continue, including their own close. A structure is closed only while the result is
		// still true, and a false from close ends the loop.
		boolean resultat = true;
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		if(nomTbdd.getString().equals("") || nomTbdd.getString().equals("")) {
			Iterator it = ngc.sourcesIterator();
			while(it.hasNext()) {
				HFStructure ns = (HFStructure)it.next();
				if(ns!=null && ns.isOpen()) {
					if(!ns.isHFMode()) {
						continue;
					}
					try {
						resultat = ns.getHF().closeFile(ns.getHFId());
						if(!resultat) {
							handleHFError(ns.getHF());
						}
					} catch(HFException hf) {
						GestionnaireErreur.traiterException(hf);
					} catch(HFOperationException ex) {
						GestionnaireErreur.afficherMessageErreur(ex);
					}
				}
				if(resultat && !ns.close()) {
					resultat = false;
					break;
				}
			}
			if(!HFStructure.controle) {
				return resultat;
			}
		} else {
			resultat = true;
		}
		// The single resolved source goes through the same engine close; its structure is then
		// closed when it was not open or the engine close succeeded.
		HFStructure ns = resolveSource(ngc,nomTbdd,false);
		if(ns!=null && ns.isOpen() && ns.isHFMode()) {
			try {
				resultat = ns.getHF().closeFile(ns.getHFId());
				if(!resultat) {
					handleHFError(ns.getHF());
				}
			} catch(HFException hf) {
				GestionnaireErreur.traiterException(hf);
			} catch(HFOperationException ex) {
				GestionnaireErreur.afficherMessageErreur(ex);
			}
		}
		if(!ns.isOpen() || resultat) {
			resultat = ns.close();
		}
		return resultat;
	}

	/**
	 * Returns the id of the current record of the resolved source.
	 */
	public static final long getCurrentId(final WDObjet nomTbdd) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).getCurrentId();
	}

	/**
	 * Resolves with tebf false, so an unexecuted query can still answer hasRecords.
	 */
	public static final boolean hasRecords(final WDObjet nomTbdd) {
		ConnectionContext ngc=ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,false).hasRecords();
	}
	
	/**
	 * When the name test holds, the list starts from the context's pendingSources and adds each
	 * non-view source with pending changes; each is saved with a null value, the first failure
	 * ends with false, and an empty list gives true. Any other name saves the resolved source.
	 */
	public static final boolean checkAllSources(final WDObjet nomTbdd) {
		boolean controle = HFStructure.controle;
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		boolean resultat;
		if(nomTbdd.getString().equals("")) {
			ArrayList listeVariables = new ArrayList(ngc.pendingSources());
			for(Iterator it = ngc.sourcesIterator(); it.hasNext();) {
				HFStructure r = (HFStructure)it.next();
				if(r.isVue() || !r.hasPendingChanges()) {
					continue;
				}
				listeVariables.add(r);
				if(controle) {
					break;
				}
			}

			resultat = true;
			if(!listeVariables.isEmpty()) {
				for(Iterator its = listeVariables.iterator(); its.hasNext();) {
					if(!((HFStructure)its.next()).save(null)) {
						resultat = false;
						break;
					}
				}
			}
			if(!controle) {
				return resultat;
			}
		}
		resultat = resolveSource(ngc, nomTbdd,true).save(null);
		return resultat;
	}

	/**
	 * Resolution checks that a query has run before getRecordCount is asked.
	 */
	public static final int getRecordCount(final WDObjet nomTbdd) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		return resolveSource(ngc,nomTbdd,true).getRecordCount();
	}

	/**
	 * For a non-null name that passes the test, only the engine is reset with -1, and nothing
	 * happens when HF is not loaded; a failing engine reset is reported. Other names reset the
	 * resolved source.
	 */
	public static final void resetSource(final WDObjet nomTbdd) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		ngc.checkInitialized();
		if(nomTbdd!=null && nomTbdd.getString().equals("")) {
			if(!ngc.isHFLoaded()) {
				return;
			}
			try {
				ngc.getHF().reset(-1L);
				return;
			} catch(HFException hf) {
				GestionnaireErreur.traiterException(hf);
				if(!HFStructure.controle) {
					return;
				}
			}
		}
		resolveSource(ngc,nomTbdd,true).reset();
	}

	public static final boolean isFileOpen() {
		ConnectionContext ngc = ConnectionContext.getInstance();
		if(ngc.isHFLoaded()) {
			try {
				return ngc.getHF().isFileOpen();
			} catch(HFException hf) {
				GestionnaireErreur.traiterException(hf);
			}
		}
		return false;
	}
	
	public static final boolean isDeleted(final WDObjet nomTbdd) {
		ConnectionContext ngc = ConnectionContext.getInstance();
		return resolveSource(ngc,nomTbdd,false).isDeleted();
	}

	/**
	 * Associe une ou toutes les sources à une connexion ; la création automatique des fichiers
	 * de données est désactivée pendant l'opération.
	 */
	public static final boolean openConnection(final WDObjet requete, final WDObjet connexion) {
		// Automatic creation of data files is off for the whole operation while sources are closed
		// and rebound; finally restores the earlier setting even if an exception escapes.
		boolean resultat = true;
		boolean controle = HFStructure.controle;
		final boolean crea = WDProjet.getInstance().isCreationAutoFichierDonnees();
		WDProjet.getInstance().setCreationAutomatiqueFichierDonnees(false);
		try {
			ConnectionContext ngc = ConnectionContext.getInstance();
			ngc.checkInitialized();
			// A connection argument matching the tested literal means no connection: sources are
			// unbound with setConnexion and the object itself is kept.
			final boolean sansConnexion = connexion.getString().equals("");
			final WDObjet connexionResolue;
			if(!sansConnexion) {
				connexionResolue = getConnexion(ngc,connexion);
			} else {
				connexionResolue = connexion;
			}
			HFStructure ns = null;
			// For all sources, each is closed and then bound by name with setConnexion; a failed
			// close makes the result false and stops the loop, leaving later sources untouched. A
			// single source is closed and, only if that worked, rebound with changeConnexion or
			// unbound.
			final boolean toutes = requete.getString().equals("");
			if(toutes) {
				Iterator it = ngc.sourcesIterator();
				while(it.hasNext()) {
					ns = (HFStructure)it.next();
					if(ns.close()==false) {
						resultat=false;
						if(!controle) {
							break;
						}
					}

					if(sansConnexion) {
						ns.setConnexion("");
						if(!controle) {
							continue;
						}
					}
					ns.setConnexion(((WDHF_Connexion)connexionResolue)._getNomConnexion());
					
					if(controle) {
						break;
					}

				}
			} else {
				ns = resolveSource(ngc,requete,true);
				resultat = ns.close();
				if(resultat || controle) {
					if(sansConnexion) {
						ns.setConnexion("");
						if(controle) {
							ns.changeConnexion(((WDHF_Connexion)connexionResolue)._getNomConnexion());
						}
					} else {
						ns.changeConnexion(((WDHF_Connexion)connexionResolue)._getNomConnexion());
					}
				}
			}
			// For an HyperFile connection the engine is told as well: changeAllConnexions for all
			// sources, or changeConnexion on the source's HF id for one. Its answer replaces the
			// result, and a false is reported through handleHFError.
			if(connexionResolue.isConnexion() && ((WDHF_Connexion)connexionResolue).isConnexionHyperFile()) {
				try {
					HFEngine hf = ngc.getHF();
					if(toutes) {
						resultat = hf.changeAllConnexions(((WDHF_Connexion)connexionResolue).getIdConnexionHF());
					}
					if((!toutes || controle) && ns!=null) {
						resultat = hf.changeConnexion(ns.getHFId(),((WDHF_Connexion)connexionResolue).getIdConnexionHF());
					}
					if(!resultat) {
						handleHFError(hf);
					}
				} catch(HFException hf) {
					GestionnaireErreur.traiterException(hf);
				} catch(HFOperationException ex) {
					GestionnaireErreur.afficherMessageErreur(ex);
				}
			}
			return resultat;
		}		
		finally {
			WDProjet.getInstance().setCreationAutomatiqueFichierDonnees(crea);
		}
	}

	/**
	 * Requires a loaded analysis. A WDObjet that is already a connection is cast and returned;
	 * otherwise the name comes from getValeur, not from the object itself, and an unknown name
	 * raises an error and returns null.
	 */
	public static final WDHF_Connexion getConnexion(ConnectionContext ngc, final WDObjet nomConnexion) {
		checkConnected(ngc);
		if(nomConnexion.isConnexion()) {
			return (WDHF_Connexion)nomConnexion;
		} else {
			String nom = nomConnexion.getValeur().getString();
			WDHF_Connexion connexion = ngc.getConnexion(nom);
			if(connexion==null) {
				GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(resourceKeys[0], nom));
			}
			return connexion;
		}
	}
	
	/**
	 * A null column means the root item from getRootItem. A WDObjet that is already a column is
	 * used directly; anything else is looked up by its string in the source given by
	 * getSourceRubrique. With memoriserConsultation true the column's own structure records the
	 * access through memoriser.
	 */
	public static Colonne getRubrique(ConnectionContext ngc, final WDObjet rubrique, boolean memoriserConsultation) {
		Colonne info = null;
		final WDObjet nomRubrique;
		if(rubrique==null) {
			nomRubrique = getRootItem(ngc);
		} else {
			nomRubrique=rubrique;
		}

		if(nomRubrique.isRubrique()) {
			info = (Colonne)nomRubrique;
		} else {
			info = getRubriqueByName(ngc, nomRubrique.getString());
		}
		if(info!=null && memoriserConsultation) {
			info.getStructure().memoriser(info);
		}
		return info;
	}
	
	/**
	 * Lookup order is open sources by name, then registered queries, then findSource without
	 * making the source current; the result is then selected with selectSource. An unknown name
	 * raises an error and returns null.
	 */
	public static final HFStructure openSource(String nom) {
		HFStructure tns = null;
		ConnectionContext ngc = ConnectionContext.getInstance();
		tns = ngc.findOpenSource(nom);
		if(tns==null) {
			tns = ngc.getRequete(nom);
			if(tns==null) {
				tns = findSource(ngc, nom, false);
			}
		}
		if(tns!=null) {
			ngc.selectSource(tns);
		} else {
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(resourceKeys[1], nom));
			tns = null;
		}
		return tns;
	}
	
	/**
	 * Goes through getRubriqueByName with a fixed name, so a miss raises the same error as any
	 * other column lookup.
	 */
	private static final Colonne getRootItem(ConnectionContext ngc) {
		return getRubriqueByName(ngc, "");
	}
	
	
	/**
	 * Raises an error when the context has no current source.
	 */
	private static final HFStructure getCurrentSource(ConnectionContext ngc) {
		HFStructure ns = ngc.currentSource();
		if(ns==null) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(resourceKeys[33]));
			ns = null;
		}
		return ns;
	}
	
	/**
	 * A null name means the current source, which must exist. A data source holder gives its
	 * structure directly; any other object goes through findSource by its string, and a miss
	 * stores CallSite 70018 before raising it. The found source becomes current. With tebf true a
	 * query must already have run, checked by checkExecuted; isAvailable, hasRecords and
	 * closeSource pass false.
	 */
	public static HFStructure resolveSource(ConnectionContext ngc, final WDObjet nomTbdd,boolean tebf) {
		final WDObjet sourceDemandee;
		if(nomTbdd==null) {
			sourceDemandee = getCurrentSource(ngc);
		} else {
			sourceDemandee = nomTbdd;
		}
		HFStructure ns = null;
		if(sourceDemandee.isSourceDonnees()) {
			ns = ((SourceDonneesHolder)sourceDemandee).getSourceDonnees();
			ngc.setCurrentSource(ns, true);
		} else {
			String nomTbbase = sourceDemandee.getString();
			ns = findSource(ngc, nomTbbase, false);
			if(ns!=null) {
				ngc.setCurrentSource(ns,true);
			}
			if(ns==null || HFStructure.controle) {
				CallSite callsite = new CallSite(70018, WDMSG.getMessageWithArg(resourceKeys[1], nomTbbase),0,"","","","","");
				ngc.setLastError(callsite);
				GestionnaireErreur.leverErreur(callsite.getText(),"",70018); 
			}
		}
		if(ns.isRequete() && tebf) {
			((Requete)ns).checkExecuted();
		}
		return ns;
	}
	
	/**
	 * When the name matches the tested literal, the current source is returned. Otherwise the
	 * order is: the structure table keyed by the lower-cased, accent-stripped name; then, for
	 * names of at most two characters, the first source whose abbreviation matches ignoring case;
	 * then findRequete, which may load a query from the project. Example: "CL" misses the table,
	 * has two characters and matches a source abbreviated "cl". With mth true, a found source
	 * becomes current with the false flag.
	 */
	public static HFStructure findSource(ConnectionContext ngc, String nomTbbase,boolean mth) {
		HFStructure ns = null;
		if(nomTbbase.equals("")) {
			ns = ngc.currentSource();
		} else {
			boolean controle = HFStructure.controle;
			ns = ngc.getStructure(StringUtils.removeAccents(nomTbbase.toLowerCase()));
			if(ns==null) {
				// Les noms courts peuvent désigner l'abréviation d'une source
				if(nomTbbase.length()<=2) {
					Iterator it = ngc.sourcesIterator();
					while(it.hasNext()) {
						ns = (HFStructure)it.next();
						if(ns.getAbbreviation().equalsIgnoreCase(nomTbbase)) {
							break;
						}
						// ns is cleared after each miss so that a loop that finds nothing ends
						// with null rather than the last source visited.
						ns = null;
						if(controle) {
							break;
						}
					}
				}
				if(ns==null) {
					Requete rq = findRequete(ngc, nomTbbase);
					if(rq!=null) {
						ns = rq;
					}
				}
			}
		}
		if(mth && ns!=null) {
			ngc.setCurrentSource(ns, false);
		}
		return ns;
	}
	
	/**
	 * A holder wrapping a query is used as is; a holder wrapping a plain source falls through to
	 * the lookup by its string. A found query becomes current; otherwise CallSite 70018 is stored
	 * and raised and null is returned.
	 */
	public static Requete resolveRequete(ConnectionContext ngc, final WDObjet id) {
		Requete r;
		if(id.isSourceDonnees()) {
			HFStructure ns = ((SourceDonneesHolder)id).getSourceDonnees();
			if(ns.isRequete()) {
				r = (Requete)ns;
				ngc.setCurrentSource(r, true);
				return r;
			} 
		}
		r = findRequete(ngc, id.getString());
		if(r!=null) {
			ngc.setCurrentSource(r, true);
			if(!HFStructure.controle) {
				return r;
			}
		}
		CallSite callsite = new CallSite(70018,WDMSG.getMessageWithArg(resourceKeys[1], id.getString()), 0, "", "", "", "", "");
		ngc.setLastError(callsite);
		GestionnaireErreur.leverErreur(callsite.getText(),"",70018); 
		return r;
	}
	
	/**
	 * Retourne la requête du nom donné, chargée depuis le projet si elle n'est pas encore connue.
	 *
	 * @param nomRequete Le nom de la requête à retourner.
	 */
	public static Requete findRequete(ConnectionContext ngc, final String nomRequete) {
		// Normalises the name to lower case without accents before both the context lookup and the
		// project load, so the project is also asked with the normalised name.
		String requetetmp = StringUtils.removeAccents(nomRequete.toLowerCase());
		Requete r = ngc.getRequete(requetetmp);
		if(r==null) {
			r = chargerRequeteWDR(ngc, requetetmp);
		}
		return r;
	}

	/**
	 * Charge la requête depuis le projet et, si elle existe, l'ajoute au contexte.
	 * @param nomRequete nom de la requête
	 * @return la requête si trouvée
	 */
	private static Requete chargerRequeteWDR(ConnectionContext ngc, final String nomRequete) {
		// Registering the loaded query in the context lets the next lookup find it without
		// reloading.
		Requete r = WDProjet.getInstance().getRequeteWDR(nomRequete);
		if(r!=null) {
			ngc.addRequete(r);
		}
		return r;
	}
	
	/**
	 * Returns the key's characters; a one-character key is XORed with 'F' first. decodeChars runs
	 * on the result, so for such a key the two XORs combine.
	 */
	private static char[] prepareChars(final String key) {
		final char[] res = key.toCharArray();
		final int length= res.length;
		if(length==1) { // pour les entrées mono caractère
			res[0] ^= 'F';
		}
		return res; 
	}
	
	/**
	 * Décode une chaîne obfusquée par un XOR sur une clé de cinq caractères.
	 */
	private static String decodeChars(char[] res) {
		// Each character is XORed in place with one of five constants chosen by its index modulo
		// 5, then the String is built and interned. Example: index 7 gives 7 % 5 = 2, so it uses
		// '|'. Running the step twice returns the input, because XOR with the same value undoes
		// itself.
		final int length= res.length;
		int cons;
		for(int i=0;length>i;i++) {
			char car = res[i];
			switch(i%5) {
				case 0:
					cons='b';
					break;
				case 3:
					cons='k';
					break;
				case 2:
					cons='|';
					break;
				case 1:
					cons='p';
					break;
				default :
					cons='F';
				break;
			}
			res[i] = (char) (car^cons);
		}
		return new String(res).intern();
	}
}
