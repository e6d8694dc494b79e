/*
 * Resolves runtime objects by name or by reference, checks that they are of the kind a caller
 * expects, and raises formatted errors when they are not. Static helpers turn an object into an
 * array (getTableau, getArray) or into an ObjetAPCode, and find the children of windows and nodes.
 * Name lookup runs from getChampByName to getVariable, which either walks a dotted path or calls
 * rechercherVariable; that method searches in stages through the call context's current object and
 * window and then the project's windows. The verif* methods send strings through this lookup and
 * test the result with verifierType, which maps integer type codes to the object's is* predicates.
 * Kind failures in verifyObjet and verifChampListe go through throwTypeError and are rewrapped
 * under a common header, with texts taken from the encodedStrings table filled by decode.
 */
package fr.pcsoft.wdjava.framework.indirection;

import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.IWDTableau;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.exception.IndirectionException;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChampListe;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDAttribut;
import fr.pcsoft.wdjava.framework.ihm.WDChampFenetreInterne;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDImage;
import fr.pcsoft.wdjava.framework.ihm.WDListe;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.ObjetAPCode;
import fr.pcsoft.wdjava.framework.ihm.ChampView;
import fr.pcsoft.wdjava.framework.ihm.Noeud;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.StringTokenizer;

abstract class IndirectionResolver
{


	/**
	 * Type code that verifierType accepts for any object, so a search that uses it applies no kind
	 * filter.
	 */
	protected static final int TYPE_ANY = -1;

	/**
	 * Message keys and fragments used by every error path below; each entry is built once when the
	 * class is initialised by decode, and the code refers to them only by index.
	 */
	private static String[] encodedStrings={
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

	protected static IndirectionResolver instance=null;

	protected IndirectionResolver()
	{
		super();
	}

	/**
	 * Convenience overload that passes no exception context.
	 */
	public static IWDTableau getTableau(WDObjet _objet,int _typeRecherche,boolean _verifAlloue)
	{
		return getTableau(_objet,"",_typeRecherche,_verifAlloue);	
	}

	/**
	 * A null input gives null without an error. An array object is returned as is, after an
	 * allocation check when _verifAlloue is set. Any other object raises an error that quotes the
	 * requested type code and the object's type name.
	 */
	public static IWDTableau getTableau(WDObjet _objet,String _exceptionContexte,int _typeRecherche, boolean _verifAlloue)
	{
		IWDTableau tab=null;
		if(_objet==null)
		{
			tab=null;
		}else if(_objet.isTableau())
		{
			tab=(IWDTableau) _objet;
			if(_verifAlloue && !tab.isAlloue())
			{
				WDAPIJava.throwErrorFull(WDMSG.getFormattedMessage(encodedStrings[16]),"",_exceptionContexte,0);
			}
		}else
		{
			StringBuilder msg=new StringBuilder();
			msg.append(WDMSG.getMessageWithArg(encodedStrings[15],""+_typeRecherche));
			msg.append("\n");
			msg.append(WDMSG.getMessageWith2Args(encodedStrings[9],_objet.getNomType(),WDMSG.getAuxMessage(encodedStrings[14])));
			WDAPIJava.throwErrorFull(msg.toString(),"",_exceptionContexte,0);
		}
		return tab;
	}

	/**
	 * Only windows and nodes have children here; for any other object the result is null. _objet
	 * must not be null because it is dereferenced first.
	 */
	public static WDObjet getFilsObjet(String _nom,WDObjet _objet,int _typeRecherche)
	{
		WDObjet objet=null;
		if(_objet.isFenetre())
		{
			objet=((WDFenetre) _objet).getFils(_nom,_typeRecherche);
		}else
		if(_objet.isNoeud())
		{
			objet=((Noeud) _objet).getFils(_nom,_typeRecherche);
		}
		return objet;
	}

	/**
	 * Accepts either an ObjetAPCode directly or a string naming one; a null input is treated as a
	 * string holding the literal tested below.
	 */
	public final static ObjetAPCode resolveObjetAPCode(WDObjet _objet)
	{
		ObjetAPCode objetAP=null;

		if(_objet==null)
		{
			_objet=new WDChaine("");
		}

		if(_objet.isChaine())
		{
			WDChaine chaine=(WDChaine) _objet;
			if(chaine.getString().equals(""))
			{
				// When the name matches the literal, the call context's current object is used
				// instead of a lookup. If WDCallback.controlFlag is set, the name still goes
				// through WDIndirection.get with search mode 4.
				_objet=WDAppelContexte.getContexte().getObjetEnCours();
				if(WDCallback.controlFlag!=0)
				{
					_objet=WDIndirection.get(chaine.getString(),4);
				}	
			}else
			{
				_objet=WDIndirection.get(chaine.getString(),4);
			}

			if(_objet==null)
			{
				GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(encodedStrings[15],"")+"\n"+WDMSG.getMessageWithArg(encodedStrings[23],chaine.getString()));
			}				
		}

		// Whatever the lookup produced must still be an ObjetAPCode; a string that resolved to
		// another kind of object gets the type error here.
		if(_objet.isObjetAPCode())
		{
			objetAP=(ObjetAPCode) _objet;
		}else
		{
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(encodedStrings[15],"")+"\n"+WDMSG.getMessageWith2Args(encodedStrings[9],_objet.getNomType(),WDMSG.getAuxMessage(encodedStrings[0])));	
		}
		return objetAP;	
	}
	/**
	 * Builds the message for a failed kind check and always throws IndirectionException, which
	 * callers such as verifyObjet catch and rewrap. Code objects get a message chosen by the
	 * expected type code; for example, 1003 uses the entry at index 11 together with
	 * ValueConverter.getErrorMessage(1003). Other objects get a specific text only for 1010 and
	 * 1012.
	 */
	private final static void throwTypeError(WDObjet _obj,int _type) throws IndirectionException
	{
		String msg;
		if(_obj.isObjetAPCode())
		{
			switch(_type)
			{
			case 1002:
			case 1005:
				msg=WDMSG.getMessageWithArg(encodedStrings[2],_obj.getNom().getString());
				break;

			case 1008:
				msg=WDMSG.getMessageWithArg(encodedStrings[6],_obj.getNom().getString());
				break;

			case 1014:	
				msg=WDMSG.getMessageWith2Args(encodedStrings[12],_obj.getNom().getString(),_obj.getNomType());
				break;

			case 1015:
				msg=WDMSG.getMessageWith2Args(encodedStrings[1],_obj.getNom().getString(),_obj.getNomType());
				break;

			case 1016:
				msg=WDMSG.getMessageWith2Args(encodedStrings[10],_obj.getNom().getString(),_obj.getNomType());
				break;

			case 1003:
			case 1011:
			case 1017:
				msg=WDMSG.getMessageWith2Args(encodedStrings[11],_obj.getNom().getString(),ValueConverter.getErrorMessage(_type));
				break;

			case 1004:
				msg=WDMSG.getMessageWithArg(encodedStrings[8],_obj.getNom().getString())+"\n"+WDMSG.getMessageWithArg(encodedStrings[3],_obj.getNomType());
				break;

			case 1018:
				msg=WDMSG.getMessageWith2Args(encodedStrings[4],_obj.getNom().getString(),_obj.getNomType());
				break;

			default:
				msg=WDMSG.getMessageWith2Args(encodedStrings[7],_obj.getNom().getString(),ValueConverter.getErrorMessage(_type));
				break;
			}
		}else
		{
			switch(_type)
			{
			case 1010:
			case 1012:
				msg=WDMSG.getMessageWith3Args(encodedStrings[5],_obj.getNom().getString(),WDMSG.getAuxMessage(encodedStrings[13]),_obj.getNomType());
				break;

			default:
				msg=null;
				break;
			}

			// Every code other than 1010 and 1012 ends up here with the generic wrong-type
			// message.
			if(msg==null)
			{
				msg=WDMSG.getMessageWith2Args(encodedStrings[9],_obj.getNomType(),WDMSG.getAuxMessage(encodedStrings[0]));			
			}
		}
		throw new IndirectionException(msg);
	}

	public static AbstractTableau getArray(WDObjet _objet,int _typeRecherche,boolean _verifAlloue)
	{
		return getArray(_objet,"",_typeRecherche,_verifAlloue);	
	}

	/**
	 * Same contract as getTableau, except that associative arrays are refused as well, because the
	 * result is cast to AbstractTableau.
	 */
	public static AbstractTableau getArray(WDObjet _objet,String _exceptionContexte,int _typeRecherche, boolean _verifAlloue)
	{
		AbstractTableau tab=null;
		if(_objet==null)
		{
			tab=null;
		}else if(_objet.isTableau() && !_objet.isTableauAssociatif())
		{
			if(_verifAlloue && !((IWDTableau) _objet).isAlloue())
			{
				GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(encodedStrings[16]),"",_exceptionContexte,0);
			}
			tab=(AbstractTableau) _objet;
		}else
		{
			StringBuilder msg=new StringBuilder();
			msg.append(WDMSG.getMessageWithArg(encodedStrings[15],""+_typeRecherche));
			msg.append("\n");
			msg.append(WDMSG.getMessageWith2Args(encodedStrings[9],_objet.getNomType(),WDMSG.getAuxMessage(encodedStrings[14])));
			GestionnaireErreur.leverErreur(msg.toString(),"",_exceptionContexte,0);
		}
		return tab;
	}

	/**
	 * Each character is XORed with one of five fixed values chosen by its position modulo 5, so
	 * the key repeats every five characters. The array is changed in place and the resulting
	 * string is interned.
	 */
	private static String decode(char[] ca)
	{
		char r,b;
		for(int i=0,l=ca.length;l>i;i++)
		{
			r=ca[i];
			switch(i%5)
			{
			case 0:
				b=39;
				break;
			case 1:
				b=83;
				break;
			case 2:
				b=81;
				break;
			case 3:
				b=123;
				break;
			default:
				b=73;
				break;
			}
			ca[i]=(char) (r^b);
		}
		return new String(ca).intern();
	}
	/**
	 * A one-character input gets an extra XOR on its only char before decode applies the
	 * positional key; longer inputs pass through unchanged.
	 */
	private static char[] toCharArray(String _s)
	{
		char[] c=_s.toCharArray();
		if(c.length==1)
		{
			c[0]^=73;
		}
		return c;
	}

	/**
	 * Central check behind the typed verif* methods. A null input becomes a string, a string is
	 * resolved with getChampByName using TYPE_ANY, and the result must pass verifierType for
	 * _typeAttendu. Both a failed lookup and a wrong kind arrive as IndirectionException and are
	 * reported through WDAPIJava.throwErrorWithContext with a common header; null is returned if
	 * that call comes back.
	 */
	protected WDObjet verifyObjet(WDObjet _objet,String _exceptionContexte,int _typeAttendu)
	{
		WDObjet objet;
		if(_objet==null)
		{
			objet=new WDChaine("");
		}else
		{
			objet=_objet;
		}
		try
		{
			if(objet.isChaine())
			{
				objet=getChampByName(objet.getString(),TYPE_ANY);
			}
			if(verifierType(objet,_typeAttendu))
			{	
				// For code 1015, a control that passed the check is replaced by its first
				// attribute, so callers that cast to WDAttributZR receive the attribute rather
				// than the control.
				if(_typeAttendu==1015)
				{
					if(objet.isChamp())
					{
						objet=((ChampView) objet).getPremierAttribut();
					}
				}
				return objet;
			}else
			{
				throwTypeError(objet,_typeAttendu);	
			}
		}catch(final IndirectionException e)
		{
			StringBuilder msg=new StringBuilder();
			msg.append(WDMSG.getMessageWithArg(encodedStrings[15],""));
			msg.append("\n");
			msg.append(e.getMessage());
			WDAPIJava.throwErrorWithContext(msg.toString(),"",_exceptionContexte);
		}
		return null;	
	}

	public final ChampView verifChamp(WDObjet _objet)
	{
		return (ChampView) verifyObjet(_objet,"",1021);
	}

	/**
	 * A name matching the literal means the call context's current object; otherwise getVariable
	 * does the search. A null result becomes an IndirectionException naming the missing name
	 * instead of a null return.
	 */
	public WDObjet getChampByName(String _nom, int _typeRecherche) throws IndirectionException
	{
		WDObjet objet;
		if(_nom.equals(""))
		{
			objet=WDAppelContexte.getContexte().getObjetEnCours();
		}else
		{
			objet=getVariable(_nom,_typeRecherche);
		}
		if(objet==null)
		{
			throw new IndirectionException(WDMSG.getMessageWithArg(encodedStrings[23],_nom));
		}
		return objet;
	}

	/**
	 * Null names and names matching the literal resolve to null. Names with a dot are treated as
	 * paths; other names go to rechercherVariable, with a fallback to the current window's global
	 * variables.
	 */
	public WDObjet getVariable(String _nom, int _typeRecherche)
	{
		WDObjet objet;
		if(_nom!=null && !_nom.equals(""))
		{
			if(_nom.indexOf('.')!=-1)
			{
				// Paths that contain the entry at index 24, or that fail the start and end tests,
				// yield null instead of being walked.
				if(_nom.indexOf(encodedStrings[24])==-1 && !_nom.startsWith("") && !_nom.endsWith(""))
				{
					// Walk the dotted path: first element as a variable, then each following one as a child
					StringTokenizer tokenizer=new StringTokenizer(_nom,"");
					// Only the last element is filtered by _typeRecherche; earlier ones use
					// TYPE_ANY. With three tokens, restants starts at 2, the loop resolves the
					// middle token once and drops restants to 1, and the last token is then
					// resolved against that parent.
					int nbTokens=tokenizer.countTokens();
					WDObjet parent=rechercherVariable(tokenizer.nextToken(),TYPE_ANY);
					int restants=nbTokens-1;
					while(parent!=null && restants>1)
					{
						parent=getFilsObjet(tokenizer.nextToken(),parent,TYPE_ANY);
						restants--;
						// A set WDCallback.controlFlag stops the walk early; the next token is
						// then looked up under the parent reached so far.
						if(WDCallback.controlFlag!=0)
						{
							break;
						}
					}
					return parent!=null ? getFilsObjet(tokenizer.nextToken(),parent,_typeRecherche) : parent;
				}
				objet=null;
			}else
			{
				objet=rechercherVariable(_nom,_typeRecherche);
				// sinon une variable globale de la fenêtre en cours
				WDAbstractFenetre fenetre=WDAppelContexte.getContexte().getFenetreEnCours();
				// The global-variable fallback applies only to unfiltered searches, and only when
				// the current window is a WDFenetre.
				if(objet==null && _typeRecherche==TYPE_ANY && fenetre instanceof WDFenetre)
				{
					objet=((WDFenetre) fenetre).getVariableGlobale(_nom);
				}
			}
		}else
		{
			objet=null;
		}
		return objet;
	}

	/**
	 * Searches for a lowercased name in up to four stages and returns the first candidate of the
	 * requested kind. A candidate that fails verifierType is discarded and the search moves on to
	 * the next stage instead of stopping. A same-named object of the wrong kind in an early stage
	 * therefore does not hide a matching one in a later stage.
	 */
	public WDObjet rechercherVariable(String _nom,int _typeRecherche)
	{
		WDContexte contexte=WDAppelContexte.getContexte();
		String nom=_nom.toLowerCase();
		int etape=0;
		ObjetAPCode resultat=null;
		ObjetAPCode candidat=null;
		// Search order: child of the current object, its sibling, child of the current window, then a project window
		while(candidat==null && etape<4)
		{
			etape++;
			switch(etape)
			{
			case 1:
				if(contexte.getObjetEnCours()!=null)
				{
					candidat=contexte.getObjetEnCours().getFils(nom);
				}
				break;

			case 2:
				if(contexte.getObjetEnCours()!=null)
				{
					candidat=contexte.getObjetEnCours().getFrere(nom);
				}
				break;

			case 3:
				if(contexte.getFenetreEnCours()!=null)
				{
					candidat=contexte.getFenetreEnCours().getFils(nom,_typeRecherche);
				}
				break;

			case 4:
				WDAbstractFenetre fenetre=WDProjet.getInstance().getFenetre(nom,true);
				// A project window that is found but not open counts as no match, and the cast
				// assumes that getFenetre returns a WDFenetre.
				if(fenetre!=null && !((WDFenetre) fenetre).estOuverte())
				{
					candidat=null;
				}else
				{
					candidat=fenetre;
				}
				break;

			default:
				break;
			}
			if(candidat!=null)
			{
				if(!verifierType(candidat,_typeRecherche))
				{
					resultat=null;
					candidat=null;
					continue;
				}
				resultat=candidat;
			}
		}
		return resultat;
	}

	/**
	 * Search filtered by code 1014, which verifierType checks with isZoneRepetee; dotted paths are
	 * walked as in getVariable.
	 */
	public WDObjet rechercherZoneRepetee(String _nom)
	{
		return getVariable(_nom,1014);
	}

	/**
	 * Maps each type code to one is* predicate on the object. -1 (TYPE_ANY) accepts everything,
	 * and codes with no case, such as 1019, fail.
	 */
	public boolean verifierType(WDObjet _objet,int _typeAttendu)
	{
		boolean ok;
		switch(_typeAttendu)
		{
		case -1:
			ok=true;
			break;
		case 1001:
			ok=_objet.isArbre();
			break;
		case 1002:
			ok=_objet.isListe();
			break;
		case 1003:
			ok=_objet.isTable();
			break;
		case 1004:
			ok=_objet.isColonne();
			break;
		case 1005:
			ok=_objet.isChampListe();
			break;
		case 1006:
			ok=_objet.isColonneCombo();
			break;
		case 1007:
			ok=_objet.isLibelle();
			break;
		case 1008:
			ok=_objet.isCombo();
			break;
		case 1009:
			ok=_objet.isBouton();
			break;
		case 1010:
			ok=_objet.isChampImage();
			break;
		case 1011:
			ok=_objet.isMenuContextuel();
			break;
		case 1012:
			ok=_objet.isForme();
			break;
		case 1013:
			ok=_objet.isListeImage();
			break;
		case 1014:
			ok=_objet.isZoneRepetee();
			break;
		case 1015:
			// Code 1015 accepts a control whose first attribute is a WDAttributZR, as well as an
			// attribute object itself.
			if(_objet.isChamp())
			{
				WDAttribut premierAttribut=((ChampView) _objet).getPremierAttribut();
				if(premierAttribut!=null && premierAttribut instanceof WDAttributZR)
				{
					ok=true;
					break;
				}
			}
			ok=_objet.isAttributZR();
			break;
		case 1016:
			ok=_objet.isTable() || _objet.isZoneRepetee();
			break;
		case 1017:
			ok=_objet.isTableHierarchique();
			break;
		case 1018:
			ok=_objet.isChampFenetreInterne();
			break;
		case 1020:
			ok=_objet.isOptionMenu();
			break;
		case 1021:
			ok=_objet.isChamp();
			break;
		case 1022:
			ok=_objet.isCalendrier();
			break;
		case 1023:
			ok=_objet.isChampCamera();
			break;
		default:
			ok=false;
			break;
		}
		return ok;
	}

	public WDAbstractChampListe verifChampListe(WDObjet _objet,boolean accepterFichier)
	{
		return verifChampListe(_objet,"",accepterFichier);
	}

	/**
	 * Resolves like verifyObjet but with code 1005, plus one extra rule. When accepterFichier is
	 * false the list must report isMemoire; otherwise an IndirectionException is raised and
	 * reported through GestionnaireErreur with the common header.
	 */
	public WDAbstractChampListe verifChampListe(WDObjet _objet,String _exceptionContexte,boolean accepterFichier)
	{
		WDAbstractChampListe liste=null;
		WDObjet objet;
		if(_objet==null)
		{
			objet=new WDChaine("");
		}else
		{
			objet=_objet;
		}
		try
		{
			if(objet.isChaine())
			{
				objet=getChampByName(objet.getString(),TYPE_ANY);
			}
			if(objet.isChampListe())
			{
				liste=(WDAbstractChampListe) objet;
			}else
			{
				throwTypeError(objet,1005);
			}
			if(!accepterFichier && !liste.isMemoire())
			{
				throw new IndirectionException(WDMSG.getMessageWith2Args(encodedStrings[22],objet.getNom().getString(),liste.getNomType()));
			}
		}catch(final IndirectionException e)
		{
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(encodedStrings[15],"")+"\n"+e.getMessage(),"",_exceptionContexte);
		}
		return liste;
	}

	/**
	 * Accepts a window, a code object whose value names a window, or a window name; a name
	 * matching the literal selects the call context's current window. forcerChargement is passed
	 * on to the project lookup, and forcerOuvert then requires the window to be open.
	 */
	public WDAbstractFenetre verifChampFenetre(WDObjet _objet, boolean forcerChargement, boolean forcerOuvert)
	{
		WDAbstractFenetre fenetre=null;
		WDObjet objet;
		if(_objet==null)
		{
			objet=new WDChaine("");
		}else
		{
			objet=_objet;
		}
		if(objet.isFenetre())
		{
			fenetre=(WDAbstractFenetre) objet;
		}else if(objet.isObjetAPCode())
		{
			fenetre=WDProjet.getInstance().getFenetre(objet.getValeur().getString(),forcerChargement);
			if(fenetre==null)
			{
				GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(encodedStrings[20],objet.getNom().getString()));
			}
		}else if(objet.isChaine())
		{
			if(objet.getString().equals(""))
			{
				fenetre=WDAppelContexte.getContexte().getFenetreEnCours();
			}else
			{
				fenetre=WDProjet.getInstance().getFenetre(objet.getString(),forcerChargement);
			}
			if(fenetre==null)
			{
				GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(encodedStrings[18],objet.getString())+"\n"+encodedStrings[21]+WDMSG.getMessageWithArg(encodedStrings[17],objet.getString()));
			}
		}else
		{
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(encodedStrings[15],"")+"\n"+WDMSG.getMessageWith2Args(encodedStrings[9],objet.getNomType(),WDMSG.getAuxMessage(encodedStrings[19])));
		}
		if(forcerOuvert && !fenetre.estOuverte())
		{
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(encodedStrings[20],objet.getString()));
		}
		return fenetre;
	}

	/**
	 * A string matching the literal selects the current object. A control is replaced by its first
	 * attribute when it has one; otherwise the object itself is checked against 1015 by
	 * verifyObjet.
	 */
	public WDAttributZR verifAttributZoneRepetee(WDObjet objet, String msgException)
	{
		WDObjet objetEnCours;
		if(objet.isChaine() && objet.opEgal(""))
		{
			objetEnCours=WDAppelContexte.getContexte().getObjetEnCours();
		}else
		{
			objetEnCours=objet;
		}
		WDObjet premierAttribut;
		if(objetEnCours==null || !objetEnCours.isChamp()
				|| (premierAttribut=((ChampView) objetEnCours).getPremierAttribut())==null)
		{
			premierAttribut=objetEnCours;
		}
		return (WDAttributZR) verifyObjet(premierAttribut,msgException,1015);
	}

	public WDAttributZR verifAttributZoneRepetee(WDObjet objet)
	{
		return verifAttributZoneRepetee(objet,"");
	}

	/**
	 * This overload and those below each pass a fixed type code to verifyObjet and cast its
	 * result; the overloads without a context pass none.
	 */
	public WDListe verifListe(WDObjet _objet)
	{
		return verifListe(_objet,"");
	}

	public WDListe verifListe(WDObjet _objet,String _exceptionContexte)
	{
		return (WDListe) verifyObjet(_objet,_exceptionContexte,1002);
	}

	public WDZoneRepetee verifZoneRepetee(WDObjet _objet)
	{
		return (WDZoneRepetee) verifyObjet(_objet,"",1014);
	}

	public WDZoneRepetee verifZoneRepetee(WDObjet _objet,String _exceptionContexte)
	{
		return (WDZoneRepetee) verifyObjet(_objet,_exceptionContexte,1014);
	}

	/**
	 * Code 1018 is tested with isChampFenetreInterne.
	 */
	public WDChampFenetreInterne verifChampFenetreInterne(WDObjet objet)
	{
		return (WDChampFenetreInterne) verifyObjet(objet,"",1018);
	}

	/**
	 * Code 1010 is tested with isChampImage.
	 */
	public WDImage verifChampImage(WDObjet objet)
	{
		return (WDImage) verifyObjet(objet,"",1010);
	}
}
