/*
 * Reads JVM system properties as booleans or strings. The public property-name constants and the
 * accepted boolean spellings are built once at class load by running decrypt on each literal.
 */
package fr.pcsoft.wdjava.framework.projet;

public class SystemPropertyUtils {

	/**
	 * Le nom de la propriété de sélection de répertoire Windows.
	 */
	public final static String NOM_PROP_SEL_REP_WINDOWS = decrypt( prepareChars( "" ) );
	/**
	 * Le nom de la propriété du sélecteur de répertoire par défaut.
	 */
	public final static String NOM_PROP_SEL_REP_DEFAUT = decrypt( prepareChars( "" ) );

	private static String[] encodedStrings = {
		decrypt( prepareChars( "" ) ), decrypt( prepareChars( "" ) ),
		decrypt( prepareChars( "" ) ), decrypt( prepareChars( "" ) )
	};

	/**
	 * An unset property gives false. Otherwise the value is lowercased and compared with the
	 * accepted spellings, so the match ignores case.
	 */
	public static boolean getValeurBooleen( String nom ) {
		String valeur = System.getProperty( nom );
		boolean b = valeur != null;

		if ( b ) {
			valeur = valeur.toLowerCase();

			b = valeur.equals( "" ) || valeur.equals( encodedStrings[0] )
					|| valeur.equals( "" ) || valeur.equals( encodedStrings[1] )
					|| valeur.equals( encodedStrings[3] )
					|| valeur.equals( encodedStrings[2] );
		}

		return b;
	}

	/**
	 * An unset property yields an empty string instead of null, so callers need no null check.
	 */
	public static String getValeurString( String nom ) {
		String valeur = System.getProperty( nom );

		return valeur == null ? "" : valeur;
	}

	/**
	 * XORs each char with a key chosen by position modulo 5, then interns the result.
	 */
	private static String decrypt(char[] chars){
		char a;
		int f,i,in = chars.length;

		for(i=0;in>i;i++){
			a = chars[i];


			switch (i%5){
			case 0:
				f = 0x5A;
			break;
			case 1:
				f = 0x6C;
			break;
			case 2:
				f = 0x46;
			break;
			case 3:
				f = 0x30;
			break;
			default:
				f = 0x7;
			}

			chars[i] = (char) (a ^ f);
		}

		return new String(chars).intern();
	}

	private static char[] prepareChars(String p){
		char[] chars = p.toCharArray();

		if(chars.length == 1){
			chars[0] = (char) (chars[0] ^ 0x7);
		}

		return chars;
	}

}
