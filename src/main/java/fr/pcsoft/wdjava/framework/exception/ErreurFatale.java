package fr.pcsoft.wdjava.framework.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ErreurFatale extends Error {

	@Override
	public void printStackTrace(PrintWriter s) {
		// On n'affiche rien.
	}

	@Override
	public void printStackTrace() {
		// On n'affiche rien.
	}

	private static final int[] OXOR_ = new int[] {
	    58,45,95,122,92
	    };

	private static String chaines[] = {
		dechiffrer(preparer("")),
		dechiffrer(preparer("")),
		};

		/**
		 * Décode une chaine
		 */
		private static String dechiffrer(char[] pChaine) {
			char result[] = pChaine;
			int len = result.length;
			for (int i=0;i<len;i++) {
				result[i] ^= OXOR_[i%OXOR_.length];
			}
			return new String(result).intern();
		}	
		/**
		 * Transforme une chaine en char[].
		 */
		private static char[] preparer(String pChaine) {
			char[] mc2 = pChaine.toCharArray();
			if (mc2.length==1) {
				mc2[0] ^= 0x5C;
			}
			return mc2;
		}	

	/**
	 * Constructeur
	 */
	public ErreurFatale() {
		// Rien à faire
	}
	
	/**
	 * Renvoie le message de l'erreur
	 * @return message
	 */
	@Override
	public String getMessage() {
		return chaines[0];
	}
	
	/**
	 * Écrit un message dans le flux
	 */
	@Override
	public void printStackTrace(PrintStream s) {
		s.println(chaines[1]);
	}
	
}
