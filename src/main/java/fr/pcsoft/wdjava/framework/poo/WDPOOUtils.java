/*
 * Reflection helpers that map names written in program code to generated Java classes, fields and
 * methods. getAllFields walks the class chain. chercherMembreClasse and chercherMethode add the
 * generated prefix, remove accents and match names ignoring case. getMembre and appelerMethode use
 * these lookups to read a field or invoke a method, turning failures into program errors through
 * WDAPIJava. Class names are resolved inside the package of the running project's class.
 */
package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Accès par réflexion aux classes générées : leurs membres, leurs méthodes et leurs noms. Le code généré nomme ses
 * classes GWD + lettre du type d'élément + nom (GWDFFEN_Principale pour la fenêtre FEN_Principale, GWDP pour le
 * projet) et ses procédures et méthodes fWD_ + nom sans accents.
 */
public class WDPOOUtils
{
	/**
	 * Préfixe des classes générées, suivi de la lettre du type d'élément.
	 */
	private static final String PREFIXE_CLASSE = "GWD";

	/**
	 * Préfixe des procédures et méthodes générées.
	 */
	static final String PREFIXE_METHODE = "fWD_";

	/**
	 * Membres d'une classe générée et des classes générées dont elle hérite (ceux des classes mères d'abord), sans
	 * les membres des classes de base du framework (WDClasse, WDStructure, WDDino). L'ordre est le même pour deux
	 * instances d'une même classe.
	 * 
	 * @param classe la classe
	 * @param avecStatiques si vrai, les membres statiques (globaux à la classe) sont compris
	 */
	public static Field[] getAllFields(Class classe, boolean avecStatiques)
	{
		List<Class> hierarchie = new ArrayList<Class>();
		// Walks up from the class and stops at Object or at the framework bases. Each class is
		// inserted at the front, so the list runs from the top ancestor down. Example: C extends B
		// extends WDClasse gives [B, C].
		for (Class c = classe; c != null && c != Object.class && c != WDClasse.class && c != WDStructure.class && c != WDDino.class; c = c.getSuperclass())
			hierarchie.add(0, c);
		List<Field> membres = new ArrayList<Field>();
		for (Class c : hierarchie)
		{
			Field[] declares = c.getDeclaredFields();
			for (int i = 0; i < declares.length; i++)
			{
				// Synthetic fields are always skipped. Static fields are kept only when
				// avecStatiques is true.
				if (!declares[i].isSynthetic() && (avecStatiques || !Modifier.isStatic(declares[i].getModifiers())))
					membres.add(declares[i]);
			}
		}
		return membres.toArray(new Field[membres.size()]);
	}

	/**
	 * @return le nom de la classe sans son paquet.
	 */
	public static String getNomClasseSansPackage(Class classe)
	{
		String nom = classe.getName();
		// lastIndexOf returns -1 for a class with no package, so the whole name is kept. A nested
		// class keeps its Outer$Inner form.
		return nom.substring(nom.lastIndexOf('.') + 1);
	}

	/**
	 * @return le nom de la classe de l'objet tel que le code l'écrit : sans paquet ni préfixe GWD + type d'élément.
	 */
	public static String getNomClasseSansPrefixe(WDObjet objet)
	{
		return getNomClasseSansPrefixe(getNomClasseSansPackage(objet.getClass()));
	}

	/**
	 * @return le nom de la classe générée tel que le code l'écrit : sans préfixe GWD + type d'élément.
	 */
	public static String getNomClasseSansPrefixe(String nom)
	{
		// Strips GWD plus one type letter only when at least one character remains. Example:
		// GWDFFEN_Principale gives FEN_Principale. GWDP has length 4, which is not greater than 3
		// + 1, so it is returned unchanged.
		return nom.startsWith(PREFIXE_CLASSE) && nom.length() > PREFIXE_CLASSE.length() + 1 ? nom.substring(PREFIXE_CLASSE.length() + 1) : nom;
	}

	/**
	 * @return le nom de la procédure ou méthode sans le préfixe fWD_ du code généré.
	 */
	public static String getNomMethodeSansPrefixe(String nom)
	{
		// The fWD_ prefix is matched case-sensitively, and only one occurrence at the start is
		// removed.
		return nom.startsWith(PREFIXE_METHODE) ? nom.substring(PREFIXE_METHODE.length()) : nom;
	}

	/**
	 * Classe générée du projet de ce nom (dans le paquet du projet).
	 */
	public static Class getClasseGeneree(String nom) throws ClassNotFoundException
	{
		// Only classes in the running WDProjet's package are found. Class.forName also initializes
		// the class the first time it is looked up.
		return Class.forName(WDProjet.getInstance().getClass().getPackage().getName() + "." + nom);
	}

	/**
	 * Constructeur sans paramètre de la classe générée de ce nom.
	 * 
	 * @throws NoSuchMethodException si la classe n'existe pas ou n'a pas ce constructeur
	 */
	public static Constructor getConstructeurSansParametre(String nomClasse) throws NoSuchMethodException
	{
		Class classe;
		try
		{
			classe = getClasseGeneree(nomClasse);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class is reported as NoSuchMethodException, so callers handle a single
			// exception type for a missing class or constructor.
			throw new NoSuchMethodException(nomClasse);
		}
		Constructor constructeur = classe.getDeclaredConstructor();
		// setAccessible allows a private or package-private constructor to be used.
		constructeur.setAccessible(true);
		return constructeur;
	}

	/**
	 * Constructeur sans paramètre de la classe ou structure générée de ce nom, pour créer les éléments d'un tableau ;
	 * lève l'erreur du programme si elle n'existe pas.
	 * 
	 * @param estStructure vrai pour une structure, faux pour une classe
	 */
	public static Constructor getConstructeurClasseTableau(String nomClasse, boolean estStructure)
	{
		try
		{
			return getConstructeurSansParametre(nomClasse);
		}
		catch (NoSuchMethodException e)
		{
			// The message names a structure or a class according to estStructure.
			WDAPIJava.throwError((estStructure ? "La structure " : "La classe ") + nomClasse + " n'existe pas");
			return null;
		}
	}

	/**
	 * Membre d'une classe générée désigné par son nom (sans tenir compte de la casse ni des accents), null si la
	 * classe n'en a pas.
	 * 
	 * @param prefixe préfixe que le code généré ajoute au nom des membres
	 */
	public static Field chercherMembreClasse(Class classe, String nom, String prefixe)
	{
		// Accents are removed only from the searched name. getAllFields lists ancestors first, so
		// a field of a parent class is found before a same-named field of the subclass. Static
		// fields are included.
		String nomMembre = prefixe + StringUtils.removeAccents(nom);
		Field[] membres = getAllFields(classe, true);
		for (int i = 0; i < membres.length; i++)
		{
			if (membres[i].getName().equalsIgnoreCase(nomMembre))
				return membres[i];
		}
		return null;
	}

	/**
	 * Valeur du membre d'un objet désigné par son nom (sans tenir compte de la casse ni des accents).
	 * 
	 * @param objet l'objet
	 * @param nom nom du membre
	 * @param prefixe préfixe que le code généré ajoute au nom des membres
	 */
	public static WDObjet getMembre(WDObjet objet, String nom, String prefixe)
	{
		Field membre = chercherMembreClasse(objet.getClass(), nom, prefixe);
		if (membre != null)
		{
			// setAccessible allows reading private generated fields. The value is cast to WDObjet.
			membre.setAccessible(true);
			try
			{
				return (WDObjet) membre.get(objet);
			}
			catch (IllegalAccessException e)
			{
				WDAPIJava.throwErrorWithStack(e.getMessage(), e.getStackTrace());
			}
		}
		// Without a matching field, the object's own bad-property message is raised.
		WDAPIJava.throwError(objet.getMessageMauvaisePropriete(nom));
		return null;
	}

	/**
	 * Méthode publique générée de ce nom (sans tenir compte de la casse ni des accents) et de ce nombre de paramètres,
	 * null si la classe n'en a pas.
	 */
	public static Method chercherMethode(Class classe, String nom, int nbParametres)
	{
		String nomMethode = PREFIXE_METHODE + StringUtils.removeAccents(nom);
		Method[] methodes = classe.getMethods();
		for (int i = 0; i < methodes.length; i++)
		{
			// A negative nbParametres accepts any parameter count. Otherwise the first public
			// method with that name and count wins.
			if (methodes[i].getName().equalsIgnoreCase(nomMethode) && (nbParametres < 0 || methodes[i].getParameterTypes().length == nbParametres))
				return methodes[i];
		}
		return null;
	}

	/**
	 * Appelle la méthode d'un objet désignée par son nom.
	 * 
	 * @return la valeur renvoyée par la méthode, null si elle ne renvoie rien
	 */
	public static WDObjet appelerMethode(WDObjet objet, String nom, WDObjet[] parametres)
	{
		// Arity comes from the argument array, so the lookup matches on name and parameter count
		// only.
		Method methode = chercherMethode(objet.getClass(), nom, parametres.length);
		if (methode == null)
		{
			WDAPIJava.throwError("La méthode " + nom + " n'existe pas sur un élément de type " + objet.getNomType());
			return null;
		}
		try
		{
			// The cast to Object[] passes the array as the argument list rather than as a single
			// argument.
			Object resultat = methode.invoke(objet, (Object[]) parametres);
			// invoke returns null for a void method, and any result that is not a WDObjet also
			// gives null.
			return resultat instanceof WDObjet ? (WDObjet) resultat : null;
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getTargetException();
			// Runtime exceptions and errors thrown inside the method are rethrown as they are.
			// Checked ones become a program error with their stack.
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			WDAPIJava.throwErrorWithStack(cause.getMessage(), cause.getStackTrace());
		}
		catch (IllegalAccessException e)
		{
			WDAPIJava.throwErrorWithStack(e.getMessage(), e.getStackTrace());
		}
		return null;
	}
}
