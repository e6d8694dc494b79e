package fr.pcsoft.wdjava.api.WDSTD;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.ini.FichierIni;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

public class WDAPIReg {
	private static String[] tableauObfusque=new String[]{
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		
	};


	/**
	 * Fonction registre WL -
	 * Ecrit dans une section du fichier .INI, sans variable ni valeur.
	 * @param indicesection Indice de la section.
	 * @return <code>Booléen : true (1) </code> si l'opération a réussi, sinon <code>false
	 *         (0)</code>.
	 *  
	 */
	public static WDBooleen iniEcrit(String indicesection){
		return iniEcrit(indicesection,WDObjet.NULL,WDObjet.NULL);
	}
	/**
	 * Fonction registre WL -
	 * Ecrit une variable d'une section du fichier .INI, sans valeur.
	 * @param indicesection Indice de la section.
	 * @param indiceVariable Variable qui fait partie de la section.
	 * @return <code>Booléen : true (1) </code> si l'opération a réussi, sinon <code>false
	 *         (0)</code>.
	 */
	public static WDBooleen iniEcrit(String indicesection,WDObjet indiceVariable){
		return iniEcrit(indicesection,indiceVariable,WDObjet.NULL);
	}
	/**
	 * Fonction registre WL -
	 * Cette fonction écrit la valeur d'une variable associée à une section du
	 * fichier .INI.
	 * @param section Indice de la section.
	 * @param variable Variable qui fait partie de la section.
	 * @param valeur Valeur à écrire.
	 * @return <code>Booléen : true (1) </code> si l'opération a réussi, sinon <code>false
	 *         (0)</code>.
	 */
	public static WDBooleen iniEcrit(String section, WDObjet variable, WDObjet valeur){
		return iniEcrit(section,variable,valeur,"");
	}
	/**
	 * Fonction registre WL -
	 * Cette fonction écrit la valeur d'une variable associée à une section du
	 * fichier .INI.
	 * @param section Indice de la section.
	 * @param variable Variable qui fait partie de la section.
	 * @param valeur Valeur à écrire.
	 * @param fichierIni Fichier INI ; si vide, un fichier dérivé du nom du projet est utilisé.
	 * @return <code>Booléen : true (1) </code> si l'opération a réussi, sinon <code>false
	 *         (0)</code>.
	 */
	public static WDBooleen iniEcrit(String section, WDObjet variable, WDObjet valeur, String fichierIni){
		WDContexte contexte=GestionnaireContexte.debutExecFoncWL(tableauObfusque[1]);
		try{
			if (fichierIni==null || fichierIni.equals("")){
				fichierIni=WDProjet.getInstance().getNom()+tableauObfusque[0];
			}
			return new WDBooleen(FichierIni.ecrire(section,variable,valeur,fichierIni));
		}finally{
			contexte.finExecFoncWL();
		}
	}
	/**
	 * Fonction registre WL -
	 * Cette fonction lit la valeur associée à une variable d'une section du
	 * fichier INI.
	 * @param section Indice de la section.
	 * @return une chaine de caractère correpondant à la valeur associée à une variable d'une section du
	 *         fichier INI.
	 */
	public static WDChaine iniLit(String section){
		return iniLit(section,"","");
	}
	/**
	 * Fonction registre WL -
	 * Cette fonction lit la valeur associée à une variable d'une section du
	 * fichier INI.
	 * @param section Indice de la section.
	 * @param variable Variable qui fait partie de la section.
	 * @return une chaine de caractère correpondant à la valeur associée à une variable d'une section du
	 *         fichier INI.
	 */
	public static WDChaine iniLit(String section, String variable){
		return iniLit(section,variable,"");
	}
	/**
	 * Fonction registre WL -
	 * Cette fonction lit la valeur associée à une variable d'une section du
	 * fichier INI.
	 * @param section Indice de la section.
	 * @param variable Variable qui fait partie de la section.
	 * @param valeurDefaut Chaîne à utiliser comme valeur par défaut si la section
	 *            ou la variable renseignée ne sont pas référencées.
	 * @return une chaine de caractère correpondant à la valeur associée à une variable d'une section du
	 *         fichier INI.
	 */
	public static WDChaine iniLit(String section, String variable, String valeurDefaut){
		return iniLit(section,variable,valeurDefaut,"");
	}
	/**
	 * Fonction registre WL -
	 * Cette fonction lit la valeur associée à une variable d'une section du
	 * fichier INI.
	 * @param section Indice de la section.
	 * @param variable Variable qui fait partie de la section.
	 * @param valeurDefaut Chaîne à utiliser comme valeur par défaut si la section
	 *            ou la variable renseignée ne sont pas référencées.
	 * @param fichierIni Fichier INI ; si vide, un fichier dérivé du nom du projet est utilisé.
	 * @return une chaine de caractère correpondant à la valeur associée à une variable d'une section du
	 *         fichier INI, ou null si la lecture n'a rien retourné.
	 */
	public static WDChaine iniLit(String section, String variable, String valeurDefaut, String fichierIni){
		WDContexte contexte=GestionnaireContexte.debutExecFoncWL(tableauObfusque[2]);
		try{
			if (fichierIni==null || fichierIni.equals("")){
				fichierIni=WDProjet.getInstance().getNom()+tableauObfusque[0];
			}
			String resultat = FichierIni.lire(section,variable,valeurDefaut,fichierIni);
			if (resultat==null) return null;
			return new WDChaine(resultat);
		}finally{
			contexte.finExecFoncWL();
		}
	}
	private static String decodeString(char[] s) {
		int len = s.length;
		for( int i = 0; len > i; i++ ) {
			char c = s[i];
			int key =  121;
			switch (i % 5) {
			case 0:
				key = 'L';
				break;
			case 1:
				key = 'L';
				break;
			case 2:
				key = 'i';
				break;
			case 3:
				key = '}';
				break;
			}
			s[i] = (char) (c ^ key);
		}
		return new String(s).intern();
	}
	private static char[] toXorChars(String s) {
		char[] chars=s.toCharArray();
		if(chars.length==1) {
			chars[0]=(char)(chars[0]^0x79);
		}
		return chars;
	}
}
