package fr.pcsoft.wdjava.framework.ressource.message;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Permet la gestion des messages (accés au ressource).
 */
public class WDMSG
{
	/**
	 * Sac à mots contenant les traductions des messages.
	 */
	private static ResourceBundle	textBundle;
	private static ResourceBundle 	formatBundle;
	private static ResourceBundle 	auxBundle;
	private static ResourceBundle	listBundle;
	private static ResourceBundle 	alertBundle;
	private static ResourceBundle	titleBundle;
	public static int				flags;
	private static String[]			bundleNames;
	private static Locale			locale;
	static
	{
		bundleNames = new String[]{
				decode(toCharArray("")),
				decode(toCharArray("")),
				decode(toCharArray("")),
				decode(toCharArray("")),
				decode(toCharArray("")),
				decode(toCharArray(""))
		};
		locale = new Locale(decode(toCharArray("")));
	}
	
	
	 public static String getMessage(String s)
	    {
	        String s1;
	        s1 = "";
	        try
	        {
	            if(textBundle == null)
	                textBundle = ResourceBundle.getBundle(bundleNames[0], locale);
	            s1 = textBundle.getString(s);
	        }
	        catch(MissingResourceException missingresourceexception) { }
	        return s1;
	    }

	    /**
	     * Retourne le message texte correspondant à la clé, formatté avec les arguments par
	     * {@link MessageFormat#format(String,Object[])}, ou une chaine vide si la clé est inconnue.
	     */
	    public static String getMessage(String key, String... args)
	    {
	        String message = getMessage(key);
	        return message.equals("") ? message : MessageFormat.format(message, (Object[]) args);
	    }

	    /**
	     * Retourne le libellé correspondant à la clé (sac des libellés et titres).
	     */
	    public static String getLibelle(String key)
	    {
	        return getSecondaryMessage(key);
	    }

	    /**
	     * Retourne le message correspondant à la clé passée en paramètre et formatté avec
	     * l'argument par {@link MessageFormat.format(String,Object[])}.
	     *
	     * @param s
	     *                    Clé permettant de récupérer le message dans le sac a mot.
	     * @param s1
	     *                    Valeur passée en paramètre pour le formattage du message.
	     * @return Le Message formatté ou une chaine vide si une erreur est survenu.
	     */
	    public static String getMessageWithArg(String s, String s1)
	    {
	        String as[];
	        String s2;
	        as = (new String[] {
	            s1
	        });
	        s2 = "";
	        try
	        {
	            if(formatBundle == null)
	                formatBundle = ResourceBundle.getBundle(bundleNames[2], locale);
	            s2 = MessageFormat.format(formatBundle.getString(s), as);
	        }
	        catch(MissingResourceException missingresourceexception) { }
	        return s2;
	    }

	    /**
	     * Retourne le message correspondant à la clé passée en paramètre et formatté avec les arguments par
	     * {@link MessageFormat.format(String,Object[])}.
	     * 
	     * @param key
	     *            Clé permettant de récupérer le message dans le sac a mot.
	     * @param arg1
	     *            Premiere valeur passée en paramètre pour le formattage du message.
	     * @param arg2
	     *            Deuxieme valeur passée en paramètre pour le formattage du message.
	     * @return Le Message formatté ou une chaine vide si une erreur est survenu.
	     */
	    public static String getMessageWith2Args(String key, String arg1, String arg2)
	    {
	        String texte = "";
	        try
	        {
                if (formatBundle == null)
                    formatBundle = ResourceBundle.getBundle(bundleNames[2], locale);
                String[] args = new String[]{arg1, arg2};
                texte = MessageFormat.format(formatBundle.getString(key), args);
            }
	        catch(MissingResourceException missingresourceexception) { }
	        return texte;
	    }

	    /**
	     * Retourne le message correspondant à la clé passée en paramètre et formatté avec les arguments par
	     * {@link MessageFormat#format(String,Object[])}.
	     *
	     * @param key
	     *                   Clé permettant de récupérer le message dans le sac a mot.
	     * @param arg1
	     *                   Premiere valeur passée en paramètre pour le formattage du message.
	     * @param arg2
	     *                   Deuxieme valeur passée en paramètre pour le formattage du message.
	     * @param arg3
	     *                   Troisieme valeur passée en paramètre pour le formattage du message.
	     * @return Le Message formatté ou une chaine vide si une erreur est survenu.
	     */
	    public static String getMessageWith3Args(String key, String arg1, String arg2, String arg3)
	    {
	        String texte = "";
	        try
	        {
                if (formatBundle == null)
                    formatBundle = ResourceBundle.getBundle(bundleNames[2], locale);
                String[] args = new String[]{arg1, arg2, arg3};
                texte = MessageFormat.format(formatBundle.getString(key), args);
            }
	        catch(MissingResourceException missingresourceexception) { }
	        return texte;
	    }

	    /**
	     * Retourne le message correspondant à la clé passée en paramètre et formatté avec les arguments par
	     * {@link MessageFormat#format(String,Object[])}.
	     *
	     * @param key
	     *                   Clé permettant de récupérer le message dans le sac a mot.
	     * @param arg1
	     *                   Premiere valeur passée en paramètre pour le formattage du message.
	     * @param arg2
	     *                   Deuxieme valeur passée en paramètre pour le formattage du message.
	     * @param arg3
	     *                   Troisieme valeur passée en paramètre pour le formattage du message.
	     * @param arg4
	     *                   Quatrieme valeur passée en paramètre pour le formattage du message.
	     * @return Le Message formatté ou une chaine vide si une erreur est survenu.
	     */
	    public static String getMessageWith4Args(String key, String arg1, String arg2, String arg3, String arg4)
	    {
	        String texte = "";
	        try
	        {
                if (formatBundle == null)
                    formatBundle = ResourceBundle.getBundle(bundleNames[2], locale);
                String[] args = new String[]{arg1, arg2, arg3, arg4};
                texte = MessageFormat.format(formatBundle.getString(key), args);
            }
	        catch(MissingResourceException missingresourceexception) { }
	        return texte;
	    }
	/**
	 * Permet de positionner la localisation que l'on désire utiliser.
	 * 
	 * @param locale1
	 *            Localisation.
	 */
	public static void setLocale(Locale locale1)
	{
		WDMSG.locale = locale1;
	}

	public static String getSecondaryMessage(String key) {

		String message = "";
		try {
			if (titleBundle == null)
				titleBundle = ResourceBundle.getBundle(bundleNames[4], locale);
			message = titleBundle.getString(key);
		} catch (MissingResourceException mre) {
			// Il est inutile de ramener une erreur si le message id est inconnu.
		}
		return message;

	}

	/**
	 * Retourne le message correspondant à la clé passée en paramètre et formatté avec
	 * l'argument par {@link MessageFormat#format(String,Object[])}.
	 *
	 * @param s
	 *                    Clé permettant de récupérer le message dans le sac a mot.
	 * @param s1
	 *                    Valeur passée en paramètre pour le formattage du message.
	 * @return Le Message formatté ou une chaine vide si une erreur est survenu.
	 */
	public static String getSecondaryMessageWithArg(String s, String s1)
	{
		String as[];
		String texte;
		as = (new String[] {
				s1
		});
		texte = "";
		try
		{
            if (listBundle == null)
                listBundle = ResourceBundle.getBundle(bundleNames[1], locale);
            texte = MessageFormat.format(listBundle.getString(s), as);
		}
		catch(MissingResourceException missingresourceexception) { }
		return texte;
	}
	public static String getSecondaryMessageWith2Args(String key, String arg1, String arg2)
	{
		String texte = "";
		try
		{
            if (listBundle == null)
                listBundle = ResourceBundle.getBundle(bundleNames[1], locale);
            String[] args = new String[]{arg1, arg2};
            texte = MessageFormat.format(listBundle.getString(key), args);
		}
		catch(MissingResourceException missingresourceexception) { }
		return texte;
	}
	public static String getFormattedMessage(String s)
	{
		String s1;
		s1 = "";
		try
		{
			if(formatBundle == null)
				formatBundle = ResourceBundle.getBundle(bundleNames[2], locale);
			s1 = MessageFormat.format(formatBundle.getString(s), ((Object []) (null)));
		}
		catch(MissingResourceException missingresourceexception) { }
		return s1;
	}
	public static String getAuxMessage(String s)
	{
		String s1;
		s1 = "";
		try
		{
			if(auxBundle == null)
				auxBundle = ResourceBundle.getBundle(bundleNames[3], locale);
			s1 = MessageFormat.format(auxBundle.getString(s), ((Object []) (null)));
		}
		catch(MissingResourceException missingresourceexception) { }
		return s1;
	}
	public static String getListMessage(String s)
	{
		String s1;
		s1 = "";
		try
		{
			if(listBundle == null)
				listBundle = ResourceBundle.getBundle(bundleNames[1], locale);
			s1 = MessageFormat.format(listBundle.getString(s), ((Object []) (null)));
		}
		catch(MissingResourceException missingresourceexception) { }
		return s1;
	}
	public static String getAlertMessage(String s)
	{
		String s1;
		s1 = "";
		try
		{
			if(alertBundle == null)
				alertBundle = ResourceBundle.getBundle(bundleNames[5], locale);
			s1 = alertBundle.getString(s);
		}
		catch(MissingResourceException missingresourceexception) { }
		return s1;
	}
	private static char[] toCharArray(String s) {
		char[] array = s.toCharArray();
		if (array.length == 1)
			array[0] ^= 'u';
		return array;
	}

	// Décode une chaîne masquée par un XOR à clé tournante.
	private static String decode(char[] array) {
		int len, key, i;
		for (len = array.length, i = 0; i < len; i++) {
			switch (i % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 117;
					break;
			}
			array[i] = (char) (array[i] ^ key);
		}

		return new String(array).intern();
	}
}
