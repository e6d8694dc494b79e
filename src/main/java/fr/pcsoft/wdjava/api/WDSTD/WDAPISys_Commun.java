package fr.pcsoft.wdjava.api.WDSTD;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.ihm.ecran.GestionEcran;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

public class WDAPISys_Commun {

	/**
	 * Fonction windev WL -
	 * Cette fonction retourne la version du système d'exploitation
	 * telle que fournie par le projet.
	 * 
	 * @return la version du système d'exploitation.
	 */
	public static WDChaine sysVersionWindows(){
		return new WDChaine(WDProjet.getInstance().getVersionOS());
	}
	
	/**
	 * Fonction windev WL -
	 * Cette fonction retourne la résolution horizontale de l'écran.
	 * 
	 * @return la résolution horizontale de l'écran.
	 */
	public static WDEntier sysXRes(){
		return new WDEntier(GestionEcran.getInstance().getResolutionX());
	}

	/**
	 * Fonction windev WL -
	 * Cette fonction retourne la résolution verticale de l'écran.
	 * 
	 * @return la résolution verticale de l'écran.
	 */
	public static WDEntier sysYRes(){
		return new WDEntier(GestionEcran.getInstance().getResolutionY());
	}	
}
