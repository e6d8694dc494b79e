package fr.pcsoft.wdjava.framework.exception;

import fr.pcsoft.wdjava.framework.ihm.ControleIHM;
import fr.pcsoft.wdjava.framework.ihm.tache.GestionnaireTache;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Erreur permettant de redonner le focus à un contrôle.
 *
 */
public class ErreurFocus extends Error {
	
private static final int[] OXOR_ = new int[] {
    7,105,75,92,56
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
			mc2[0] ^= 0x38;
		}
		return mc2;
	}	

	/**
	 * Le controle qui va ou doit prendre le focus
	 */
	private ControleIHM focusControl = null;


	/**
	 * Constructeur
	 */
	public ErreurFocus(ControleIHM fc) {
		focusControl = fc;
	}
	
	/**
	 * On efface le controle
	 */
	public void effacerControle() {
		focusControl = null;	
	}

	/**
	 * On reprend le focus
	 */
	public void restaurerFocus() {
		if (focusControl!=null) {
			if (WDAppelContexte.getContexte().isExecPCode(16,focusControl) || 
				WDAppelContexte.getContexte().isExecPCode(16,focusControl)) {
				final ControleIHM controle = focusControl;
					GestionnaireTache.executer(new FocusTask(this,controle));
			} else {
				focusControl.prendreFocus();	
			}
		}
	}

	/**
	 * Écrit un message dans le flux
	 */
	@Override
	public void printStackTrace(PrintStream s) {
		s.println(chaines[1]);
	}
	
	/**
	 * On n'affiche rien
	 */
	@Override
	public void printStackTrace(PrintWriter s) {
		// Rien à faire
	}
	
	/**
	 * On n'affiche rien
	 */
	@Override
	public void printStackTrace() {
		// Rien à faire
	}
	
	/**
	 * Renvoie le message de l'erreur
	 */
	@Override
	public String getMessage() {
		return chaines[0];
	}
	
	
}
