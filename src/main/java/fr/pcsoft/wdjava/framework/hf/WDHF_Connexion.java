/*
 * Describes one named database connection and drives its lifecycle. typeBase picks between two
 * backends. Types 1 and 11 go through an HFSession from ConnectionContext, where a connection id
 * is declared lazily and cached. Every other type delegates to an AbstractReport (dbAccess) chosen
 * by _setTypeBase or initProvider. Each property setter first calls resetConnexion, so a live
 * connection is closed and the HF declaration is redone with the new value. Messages and provider
 * names come from the static messages table, which is indexed 0 to 16.
 */
package fr.pcsoft.wdjava.framework.hf;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.api.WDHF.HFSession;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.HFAccessException;
import fr.pcsoft.wdjava.framework.exception.HFSessionException;
import fr.pcsoft.wdjava.framework.hfdesc.SqliteConnector;
import fr.pcsoft.wdjava.framework.hf.text.JdbcConnector;
import fr.pcsoft.wdjava.framework.hf.text.JdbcDialect;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDHF_Connexion extends WDDataAccess implements HFDescribable
{	
	
	private String nomConnexion="";
	private String sourceConnexion="";
	private String nomUtilisateur="";
	private String motDePasseConnexion="";
	private String baseDeDonnee="";
	/**
	 * Defaults to 6, which _setTypeBase would map to JdbcConnector. The constructors overwrite it.
	 */
	private int typeBase=6;
	private boolean connexionDynamique=false;
	private int acces=3;
	private String infosEtendues="";
	/**
	 * A value of -1 means no HF connection id is held. getIdConnexionHF fills it, and deconnecte
	 * resets it.
	 */
	private long idConnexionHF=-1;
	static final byte KIND_ZERO=0X00;
	static final byte KIND_ONE=0X01;
	static final byte KIND_TWO=0X02;
	static final byte KIND_THREE=0X03;
	protected AbstractReport dbAccess=null;
	/**
	 * When true, the next getIdConnexionHF declares the connection to the session before reading
	 * its id. A successful connecte sets it to false, and resetConnexion sets it back to true.
	 */
	private boolean connexionHF=false;
	
	/**
	 * The static block fills this once at class load. initProvider, _getNomProvider and the error
	 * messages read it by index.
	 */
	private static String[] messages;
		
	static
	{
		messages=new String[]
		{
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray("")),
			decode(toCharArray(""))
		};
	}
	
	
	/**
	 * 
	 * Méthode interne
	 */
	public WDHF_Connexion(String nomConnexion)
	{		
		// This HF connection (type 1) is the only one registered with ConnectionContext, and the
		// only one marked for declaration at construction.
		this.nomConnexion=nomConnexion;
		_setTypeBase(1);
		this.connexionHF=true;
		
		// Ajoute le descripteur à la liste.
		ConnectionContext.getInstance().addConnexion(this);
	}
	
	/**
	 * 
	 * Méthode interne
	 */
	public WDHF_Connexion(String nomConnexion,int typeBase)
	{
		this.nomConnexion=nomConnexion;
		// Unlike the single-argument constructor, this one neither registers the connection nor
		// sets connexionHF.
		_setTypeBase(typeBase);
	}

	/**
	 * 
	 * Méthode interne
	 */
	public WDHF_Connexion(String nomConnexion,String provider)
	{
		this.nomConnexion=nomConnexion;		
		initProvider(provider);
	}

	/**
	 * Initialise l'accès à la base en fonction du nom du provider.
	 */
	private final void initProvider(String valeur)
	{	
		// Three provider names from the table are matched case-insensitively, and all three select
		// SqliteConnector with type 17. Any other name raises an error and leaves dbAccess and
		// typeBase unchanged.
		if (valeur.equalsIgnoreCase(messages[4]) ||
				valeur.equalsIgnoreCase(messages[6]) ||
				valeur.equalsIgnoreCase(messages[3]))
		{
			dbAccess=new SqliteConnector();
			typeBase=17;
		}
		else
		{
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[5])); 
		}

	}
	

	// Décode une chaîne chiffrée par XOR
	private static String decode(char[] chars) {
	    // Works like FileHandle's decoder, with a per-index key cycle of 57, 20, 56, 41, 67. Index
	    // 6 uses 20. One-char inputs are pre-XORed with 0x43 by toCharArray.
	    int longueur = chars.length;
	    for (int i = 0; longueur > i; i++)
		{
			char c = chars[i];
			int key = 0x43;
			switch (i % 5)
			{
				case 0 :
					key = 57;
					break;
				case 1 :
					key = 20;
					break;
				case 2 :
					key = 56;
					break;
				case 3 :
					key = 0x29;
					break;
				case 4 :
					key = 67;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}
	
	
	private static char[] toCharArray(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x43 ^ 0x00;
		}
		return chars;
	}
	
	private void resetConnexion()
	{
		// Closes a live connection so the changed property takes effect on the next connect. Then
		// it forces a fresh HF declaration.
		if (isConnexionActive())
		{
			deconnecte();
		}
		connexionHF=true;
	}
	/**
	 * Retourne la base de données de la connexion
	 */
	public final String _getBaseDeDonneesConnexion()
	{
		return baseDeDonnee;
	}

	/**
	 * Retourne les infos étendues de la connexion<br>
	 * Par exemple le nom du driver JDBC.
	 */
	public final String _getInfosEtendues()
	{
		return infosEtendues;
	}

	/**
	 * Retourne le mot de passe de la connexion
	 */
	public final String _getMotDePasseConnexion()
	{
		return this.motDePasseConnexion;
	}

	/**
	 * Retourne le ou les nom de connexion
	 */
	public final String _getNomConnexion()
	{
		return nomConnexion;
	}

	/**
	 * Retourne le nom du provider de la connexion
	 */
	public final String _getNomProvider()
	{
		if (isConnexionHyperFile()) {
			// Type 1 and type 11 each have their own provider name in the table.
			return typeBase==1?messages[7]:messages[8];
		}
		
		// For non-HF types, getDBAccess raises an error when no backend was created.
		return this.getDBAccess().getTitle();
	}

	/**
	 * Retourne le nom de l'utilisateur de la connexion
	 */
	public final String _getNomUtilisateur()
	{
		return this.nomUtilisateur;
	}

	/**
	 * Retourne la source de la connexion
	 */
	public final String _getSourceConnexion()
	{
		return this.sourceConnexion;
	}

	/**
	 * Retourne le type de la base
	 */
	public final int _getTypeBase()
	{
		return typeBase;
	}

	/**
	 * Initialise la base de données de la connexion
	 */
	public final void _setBaseDeDonneesConnexion(String baseConnexion)
	{
		this.baseDeDonnee = baseConnexion;
	}

	/**
	 * Initialise les infos étendues de la connexion<br>
	 * Par exemple le driver JDBC
	 */
	public final void _setInfosEtendues(String infosEtendues)
	{
		this.infosEtendues = infosEtendues;
	}

	/**
	 * Initialise du mot de passe de la connexion
	 */
	public final void _setMotDePasseConnexion(String motDePasseConnexion)
	{
		this.motDePasseConnexion = motDePasseConnexion;
	}

	/**
	 * Initialise du nom de l'utilisateur de la connexion
	 */
	public final void _setNomUtilisateur(String nomUtilisateur)
	{
		this.nomUtilisateur = nomUtilisateur;
	}

	/**
	 * Initialise la source de la connexion
	 */
	public final void _setSourceConnexion(String sourceConnexion)
	{
		this.sourceConnexion = sourceConnexion;
	}

	/**
	 * Initialise le type de la base
	 */
	protected void _setTypeBase(int type)
	{
		typeBase=type;
		// Types 1 and 11 are handled by the HF session and get no dbAccess. Unknown types leave
		// dbAccess as it was.
		switch (typeBase)
		{
			case 1 :
			case 11 :
				return;

			case 3 :
				dbAccess=new JdbcDialect();				
				return;

			case 6 :
				dbAccess=new JdbcConnector();				
				return;

			case 17 :
				try
				{
					dbAccess=new SqliteConnector();
				}
				catch (Exception e)
				{
					// A backend that fails to construct is reported through the error handler
					// instead of propagating.
					GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[12])); 
				}
				return;

			default :
				return;
		}
	}
	
	/**
	 * Teste la connexion
	 */
	
	public boolean connecte(boolean connexionHF,String sMotDePasse)
	{
		boolean connecte=false;

		if (isConnexionHyperFile()==true)
		{
			ConnectionContext context=ConnectionContext.getInstance();
			HFSession session;
			try {
				session = context.getSession();
				// getIdConnexionHF may declare the connection first. A failed connect is passed to
				// HFCommands for error reporting.
				connecte=session.connect(getIdConnexionHF());
				if (connecte==false){
					HFCommands.handleHFError(session);
				}
				else {
					// Once connected, later id lookups skip the declaration.
					this.connexionHF=false;
				}
			} 
			catch (HFAccessException e) {
				GestionnaireErreur.traiterErreur(e);
			} catch (HFSessionException e) {
				GestionnaireErreur.traiterErreur(e);
			}

		}
		else
		{
			String s="";
			// A null argument falls back to the stored password.
			if (sMotDePasse==null)
				s=motDePasseConnexion;
			else
				s=sMotDePasse;
			
			// Gestion des infos étendues
			if (typeBase!=17)
			{
				// Non-SQLite backends need extended info, such as a JDBC driver. Without it an
				// error is raised that names the source, database and connection.
				if (infosEtendues==null || infosEtendues.equals(""))
				{
					String msg1=messages[13]; 

					WDAPIJava.throwError(WDMSG.getMessageWith2Args(messages[14],sourceConnexion,baseDeDonnee)+"\n"+WDMSG.getMessageWith3Args(msg1,nomConnexion,WDMSG.getMessage(messages[15]),WDMSG.getMessage(messages[16])));
				}				
			}
			else
			{
				// The SQLite backend is always connected with an empty password.
				s="";
			}
			connecte=getDBAccess().connect(sourceConnexion, nomUtilisateur, s, baseDeDonnee, infosEtendues);
		}
		return(connecte);		
	}
	
	

	public boolean deconnecte()
	{
		boolean deconnecte=false;
		if (isConnexionHyperFile()==true) 
		{		
			try
			{
				// Nothing is released when no id was ever obtained. In that case the result stays
				// false.
				if (idConnexionHF!=-1)
				{
					ConnectionContext context=ConnectionContext.getInstance();
					HFSession session=context.getSession();
					deconnecte=session.disconnect(getIdConnexionHF());
					if (deconnecte==false) HFCommands.handleHFError(session);
					// The session id is freed and forgotten even when disconnect reported a
					// failure.
					session.freeConnexion(idConnexionHF);
					idConnexionHF=-1;
				}
			}
			catch (HFAccessException e1)
			{
				GestionnaireErreur.traiterErreur(e1);
			} 
			catch (HFSessionException e)
			{
				GestionnaireErreur.traiterErreur(e);
			} 

		}
		else
		{
			deconnecte=this.getDBAccess().disconnect();
		}
		return(deconnecte);
	}
	
	
	
	@Override
	public WDEntier getAcces()
	{
		return(new WDEntier(acces));
	}
	
	
	@Override
	public WDChaine getBaseDeDonnees()
	{
		return(new WDChaine(baseDeDonnee));
	}
	
	
	public WDObjet getCopieConnexion(HFSession session)
	{
		WDHF_Connexion objetCopie=null;
		//Duplication "classique" 
		try
		{
			// clone() copies the fields shallowly, so the backend is replaced right after with its
			// own copy. When cloning is refused, the error is logged and null is returned.
			objetCopie=(WDHF_Connexion)this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			Logger.error(messages[0],e);
			return(null);
		}
		//Doit on dupliquer la connexion
        if (this.dbAccess!=null){
        	objetCopie.dbAccess=dbAccess.copy();
        }
        
        // A copy that held an HF id gets the id for the same name in the given session. Lookup
        // errors are reported, but the copy is still returned.
        if (objetCopie.idConnexionHF!=-1 && session!=null)
        {
        	try
			{
        		objetCopie.idConnexionHF=session.getIdConnexion(this.nomConnexion);
        		return(objetCopie);
			}
			catch (HFAccessException e1)
			{
				GestionnaireErreur.traiterErreur(e1);
				return(objetCopie);
			} 
			catch (HFSessionException e)
			{
				GestionnaireErreur.traiterErreur(e);
				return(objetCopie);
			}
        	
        }
        // Without a session, or without an id, the copy starts with no id and obtains one lazily.
        objetCopie.idConnexionHF=-1;
		return(objetCopie);
	}
	
	// Permet de fournir l'accès à la base de données
	public AbstractReport getDBAccess()
	{
		return getDBAccess(true);
	}
	
	
	// Permet de fournir l'accès à la base de données
	public AbstractReport getDBAccess(boolean forEdition)
	{
		// With forEdition false, a missing backend returns null instead of raising an error.
		// isConnexionActive relies on this.
		if (dbAccess==null && forEdition==true) 
		{
			// The switch has only a default branch, so every type without a backend raises an
			// error that names the connection.
			switch (typeBase)
			{					
				default:
				{
					String nomConnexion=_getNomConnexion();
					WDAPIJava.throwError(WDMSG.getMessageWithArg(messages[11],nomConnexion));					
				}
			}
		}
		return(dbAccess);		
	}
	
	/**
	 * Retourne le driver JDBC, contenu dans les infos étendues.
	 */
	public final String getDriverJDBC() {
		return _getInfosEtendues();
	}	
	
	
	@Override
	public WDObjet getElement(String nomMembre)
	{
		//n'a pas de membre
		WDAPIJava.throwError(WDMSG.getFormattedMessage(messages[9]));
		return(null);
	}
	
	
	public long getIdConnexionHF()
	{
		if (idConnexionHF==-1) 
		{
			try {						
				HFSession session=ConnectionContext.getInstance().getSession();
				// The declaration passes the provider name, the access mode, an empty string and
				// 0. A declaration failure is reported, and the id is still looked up by name.
				if (connexionHF==true &&
					session.declareConnexion(nomConnexion, nomUtilisateur,
								motDePasseConnexion,
								sourceConnexion, baseDeDonnee, _getNomProvider(),  acces, "", 0)==false)
				{
					HFCommands.handleHFError(session);
				}
				idConnexionHF=ConnectionContext.getInstance().getSession().getIdConnexion(nomConnexion);
			} 
			catch (HFAccessException e1) 
			{
				// When the session throws, the error is handled and the id stays -1, so the next
				// call tries again.
				GestionnaireErreur.traiterErreur(e1);
			} 
			catch (HFSessionException e) 
			{
				GestionnaireErreur.traiterErreur(e);
			}
		}
			
		return idConnexionHF;
	}
	
	
	@Override
	public WDChaine getInfosEtendues()
	{
		return(new WDChaine(_getInfosEtendues()));
	}
	
	
	@Override
	public WDChaine getLibelle()
	{
		return(new WDChaine(nomConnexion));
	}
	
	
	@Override
	public String getMessageAccesPropieteInterdite(String nomPropriete)
	{
		return(WDMSG.getMessageWith2Args(messages[2],nomPropriete,nomConnexion));
	}
	
	
	@Override
	public String getMessageLecturePropieteInterdite(String nomPropriete)
	{
		return(WDMSG.getMessageWith2Args(messages[10],nomPropriete,nomConnexion)); 
	}	
		
	@Override
	public WDChaine getNom() 
	{
		return(new WDChaine(nomConnexion));
	}
	
	
	@Override
	public WDChaine getProvider()
	{
		return(new WDChaine(_getNomProvider()));
	}
	
	
	@Override
	public WDChaine getServeur()
	{
		return(new WDChaine(_getSourceConnexion()));
	}
	
	
	@Override
	public WDChaine getSource()
	{
		return(getServeur());
	}
	
	
	@Override
	public WDChaine getUtilisateur()
	{
		return(new WDChaine(_getNomUtilisateur()));
	}
	
	
	@Override
	public WDObjet getValeur()
	{
		return(new WDChaine(nomConnexion));
	}
	
	
	@Override
	public boolean isConnexion()
	{
		return(true);
	}
	
	/**
	 * Indique si la connexion est ouverte.
	 * 
	 * @return boolean
	 */
	public boolean isConnexionActive() {
		boolean ret = false;
		// An HF connection counts as open while it holds an id. Other types ask their backend, and
		// a missing backend counts as closed.
		if(isConnexionHyperFile()) {
			ret = (idConnexionHF!=-1);
		} else {
			AbstractReport access = this.getDBAccess(false);
			ret = (access!=null?access.isOpen():false);
		}
		
		return ret;
	}
	
	public boolean isConnexionHyperFile()
	{
		return(typeBase==11 || typeBase==1);
	}
	
	
	public final boolean isDynamique()
	{
		return(connexionDynamique);
	}
	
	
	@Override
	public void release()
	{
		// Clears the labels on the backend and drops it. The string fields become null, so later
		// getters return null.
		nomConnexion=null;
		sourceConnexion=null;
		nomUtilisateur=null;
		motDePasseConnexion=null;
		baseDeDonnee=null;
		if (dbAccess!=null){
			dbAccess.clearLabels();
			dbAccess=null;
		}
		infosEtendues=null;
	}
	
	
	@Override
	public void setAcces(int valeur)
	{
		resetConnexion();
		acces=valeur;
	}
	
	
	@Override
	public void setBaseDeDonnees(String baseDeDonnees)
	{
		resetConnexion();
		_setBaseDeDonneesConnexion(baseDeDonnees);
	}
	
	
	/**
	 * Initialise la valeur de la propriété connexionDynamique.
	 * @param valeur nouvelle valeur de connexionDynamique.
	 */
	public final void setDynamique(boolean valeur)
	{
		connexionDynamique=valeur;
	}
	
	
	@Override
	public void setInfosEtendues(String is)
	{
		resetConnexion();
		_setInfosEtendues(is);
	}
	
	
	@Override
	public void setMotDePasse(WDObjet motDePasse)
	{
		setMotDePasse(motDePasse.getString());
	}

	@Override
	public void setMotDePasse(String motDePasse)
	{
		resetConnexion();
		_setMotDePasseConnexion(motDePasse);
	}
	
	
	/**
	 * @param provider The provider to set.
	 */
	@Override
	public void setProvider(String provider)
	{
		// The old backend is flushed and dropped before initProvider, so a rejected provider name
		// leaves dbAccess null.
		resetConnexion();
		if (dbAccess!=null){
			dbAccess.flush();
			dbAccess=null;
		}
		initProvider(provider);
	}
	
	
	@Override
	public void setServeur(String serveur)
	{
		resetConnexion();
		_setSourceConnexion(serveur);
	}
	
	
	@Override
	public void setSource(String serveur)
	{
		setServeur(serveur);
	}
	
	
	@Override
	public void setUtilisateur(String utilisateur)
	{
		resetConnexion();
		_setNomUtilisateur(utilisateur);				
	}
	
	
	@Override
	public void setValeur(WDObjet valeur)
	{
		// The connection cannot be assigned a value, so this always raises an error. getElement
		// works the same way.
		WDAPIJava.throwError(WDMSG.getFormattedMessage(messages[1]));
	}
}
