package fr.pcsoft.wdjava.api.WDSTD;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.persistance.GestionPersistance;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

public class WDAPIPersist  {

	private static String[] tableauObfusque=new String[]{
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};

	/**
	 * Fonction persistance WL -
	 * Supprime toutes les propriétés enregistrées par l'application.
	 */
	public static WDBooleen supprimeParametre(){
		WDContexte contexte=GestionnaireContexte.debutExecFoncWL(tableauObfusque[0]);
		try{
			return new WDBooleen(GestionPersistance.getInstance().supprimerTout());
		}finally{
			contexte.finExecFoncWL();
		}
	}
	/**
	 * Fonction persistance WL -
	 * Charger la valeur associée à une propriété.
	 * 
	 * @param indiceParametre
	 *            Indice de la propriété recherchée.
	 */
	public static WDChaine chargeParametre(String indiceParametre){
		return chargeParametre(indiceParametre,"");
	}
	/**
	 * Fonction persistance WL -
	 * Charger la valeur associée à une propriété.
	 * 
	 * @param indiceParametre
	 *            Indice de la propriété recherchée.
	 * @param valeurParDefaut
	 *            Valeur par défaut si la chaîne n'existe pas.
	 */
	public synchronized static WDChaine chargeParametre(String indiceParametre, String valeurParDefaut){
		WDContexte contexte=GestionnaireContexte.debutExecFoncWL(tableauObfusque[3]);
		try{
			if (indiceParametre==null || indiceParametre.equals("")){
				return new WDChaine(valeurParDefaut);
			}
			String resultat=GestionPersistance.getInstance().charger(indiceParametre);
			if (resultat==null){
				resultat=valeurParDefaut;
			}
			return new WDChaine(resultat);

		}finally{
			contexte.finExecFoncWL();
		}
	}
	/**
	 * Fonction persistance WL -
	 * Initialiser le support de sauvegarde d'une propriété de l'application.
	 * 
	 * @param numero
	 *            Indique le numéro du support de sauvegarde à initialiser.
	 */
	public static void initParametre(int numero){
		initParametre(numero, null);
	}
	/**
	 * Fonction persistance WL -
	 * Initialiser le support de sauvegarde d'une propriété de l'application.
	 * 
	 * @param numero
	 *            Indique le numéro du support de sauvegarde à initialiser.
	 * @param supportAlternatif
	 *            Support de sauvegarde complémentaire, peut être null.
	 */
	public synchronized static void initParametre(int numero, WDObjet supportAlternatif){
		WDContexte contexte=GestionnaireContexte.debutExecFoncWL(tableauObfusque[2]);
		try{
			GestionPersistance.init(numero, supportAlternatif);
		}finally{
			contexte.finExecFoncWL();
		}
	}
	/**
	 * Fonction persistance WL -
	 * Sauvegarder une propriété de l'application.
	 * 
	 * @param indiceParametre
	 *            Indice de la propriété à sauvegarder.
	 * @param texte
	 *            Valeur à sauvegarder, tronquée au premier caractère nul.
	 */
	public synchronized static void sauveParametre(String indiceParametre, String texte){
		WDContexte contexte=GestionnaireContexte.debutExecFoncWL(tableauObfusque[1]);
		try{
			if (indiceParametre!=null && !indiceParametre.equals("")){
				int posZero=texte.indexOf(0);
				String donnees=posZero!=-1?texte.substring(0,posZero):texte;
				GestionPersistance.getInstance().sauver(indiceParametre, donnees);
			}
		}finally{
			contexte.finExecFoncWL();
		}
	}
	/**
	 * Fonction persistance WL -
	 * Supprimer une propriété.
	 * 
	 * @param indiceParametre
	 *            Indice de la propriété à supprimer.
	 */
	public synchronized static WDBooleen supprimeParametre(String indiceParametre){
		WDContexte contexte=GestionnaireContexte.debutExecFoncWL(tableauObfusque[0]);
		try{
			return new WDBooleen(GestionPersistance.getInstance().supprimer(indiceParametre)); 
		}finally{
			contexte.finExecFoncWL();
		}

	}
	private static String decodeString(char[] s) {
		int len = s.length;
		for( int i = 0; len > i; i++ ) {
			char c = s[i];
			int key =  53;
			switch (i % 5) {
			case 0:
				key = 'I';
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 'w';
				break;
			case 3:
				key = '7';
				break;
			}
			s[i] = (char) (c ^ key);
		}
		return new String(s).intern();
	}
	private static char[] toXorChars(String s) {
		char[] chars=s.toCharArray();
		if(chars.length==1) {
			chars[0]=(char)(chars[0]^0x35);
		}
		return chars;
	}
}
