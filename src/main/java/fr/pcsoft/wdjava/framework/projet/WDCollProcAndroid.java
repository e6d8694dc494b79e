package fr.pcsoft.wdjava.framework.projet;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.ihm.ChampView;
import fr.pcsoft.wdjava.framework.indirection.WDIndirection;

/**
 * Extension des actions de la collection de procédures WDJava selon la plateforme.
 */
public class WDCollProcAndroid extends WDCollProc {

	private static String logMessage = decryptString( toCharArray( "" ) );
	
	 protected static final Activity __getCtxAndroidInternal() {
	    return ActivityHolder.getCurrentActivity();      
	 }
	 
	/**
	 * Permet d'accéder à l'activité courante de l'application Android WDJava.
	 *
	 * @return l'activité courante ou null si l'activité est inconnue.
	 */
	protected static final Activity getActiviteEnCours() {
	  return __getCtxAndroidInternal();
	}
	
	/**
	 * Permet d'accéder au contexte de l'application Android. <br>
	 *
	 * @return le contexte, ou null si aucune activité n'est en cours.
	 */
	protected static final Context getApplicationContext() {
	  return getContexteApplication();
	}
	
	/**
	 * Accès au contexte de l'application.
	 *
	 * @return le contexte ou null si aucune activité n'est en cours.
	 */
	protected static final Context getContexteApplication() {
	    final Activity activite = __getCtxAndroidInternal();
	    return (activite != null) ? activite.getApplicationContext() : null;
	 }
	
	/**
	 * Pour obtenir une instance de l'activité courante.
	 *
	 * @return l'instance de l'activité (ou null si l'activité n'est pas accessible).
	 */
	protected static final Activity getCurrentActivity() {
	  return getActiviteEnCours();
	}
	
	protected static View getView(final String nom) {
		  View v=null;
		  try {
		    WDObjet obj = WDIndirection.get(nom,4);
		    if ((null!=obj) && obj.isChamp()) {
		      ChampView champ = (ChampView)obj;
		      v = champ.getCompPrincipal();
		    }
		  } catch (Exception e) {
			  Logger.logException(logMessage, e);
		   }
		   return v;
		}
  // XOR des caractères avec une clé cyclique de 5 valeurs
  private static String decryptString(final char[] chars) {
    for (int i=0,charslen=chars.length;charslen>i;i++) {
      final char cyphered = chars[i];
		byte key = 121;
		switch (i%5) {
			case 0:
				key=87;
				break;
			case 1:
				key=91;
				break;
			case 3:
				key=62;
				break;
			case 2:
				key=62;
				break;
		}
   	  chars[i] = (char) (cyphered ^ key);
    }
    return new String(chars).intern();
  }
  private static char[] toCharArray(String str) {
    char[] chars = str.toCharArray();
    if (chars.length==1) {
    chars[0]^=0x79;
    }
    return chars;
  }
}
