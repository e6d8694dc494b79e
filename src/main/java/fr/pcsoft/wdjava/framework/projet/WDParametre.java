package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDTableauAssociatif;
import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.exception.ApplicationException;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.factory.WDObjetFactory;
import fr.pcsoft.wdjava.framework.poo.WDClasse;
import fr.pcsoft.wdjava.framework.poo.WDDino;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Classe utilitaire permettant d'effectuer des contrôles sur les paramètres passés
 * en arguments d'une fonction ou d'une méthode.
 */
public class WDParametre {

   private static String[] encodedStrings = {
      decrypt(prepareChars("")),
      decrypt(prepareChars("")),
      decrypt(prepareChars("")),
      decrypt(prepareChars("")),
      decrypt(prepareChars("")),
      decrypt(prepareChars("")),
      decrypt(prepareChars(""))
   };

   /**
    * Méthode permettant de vérifier si les types sont compatibles entre un 
    * WDObjet donné en paramètre et un type spécifié.<br>
    * <br>
    * Si les types correspondent, l'objet en paramètre est retourné (cloné si
    * demandé). Si un clone est demandé et que les types diffèrent, un objet du
    * type attendu est créé pour certains types puis initialisé avec la valeur
    * du paramètre. En cas d'erreur, celle-ci est signalée et l'objet en
    * paramètre est retourné.
    *
    * @param __objetAVerifier
    *             Le WDObjet en paramètre à vérifier.
    * @param numParam
    *             Le numéro du paramètre (utilisé uniquement en cas d'erreur)
    * @param aCloner
    *               <code>true</code> si doit retourner un clone de l'objet
    *               en paramètre
    * @param typeCible
    *             Le type de l'objet que l'on souhaite obtenir. Si le type
    *             attendu est à zéro, le type n'est pas vérifié.
    * @return le WDObjet correctement initialisé
    */
   public static WDObjet traiterParametre(WDObjet __objetAVerifier, int numParam, boolean aCloner, int typeCible) {
   	try {
   		int typeOriginalObjet = __objetAVerifier.getTypeVar();
   		
   		if(aCloner){
   			if(typeCible == 0 || typeOriginalObjet == typeCible) {
   				return __objetAVerifier.getClone();
   			}

   			switch(typeCible) {
               case 1:
               case 4:
               case 5:
               case 8:
               case 9:
               case 10:
               case 12:
               case 13:
               case 14:
               case 17:
               case 19:
               case 21:
               case 22:
               case 23:
               case 24:
               case 25:
               case 26:
               case 27:
               case 28:
               case 30:
               case 31:
                  // Création d'un objet du type attendu initialisé avec la valeur du paramètre
                  WDObjet nouvelObjet = WDObjetFactory.creerInstance(typeCible, null, false);
                  nouvelObjet.setValeur(__objetAVerifier);
                  return nouvelObjet;
                  
               default:              
            	   throw new ApplicationException(WDMSG.getMessageWith2Args(encodedStrings[6], ValueConverter.getErrorMessage(typeOriginalObjet), ValueConverter.getErrorMessage(typeCible)));
               }
   		}

   		if(typeCible == 0 || typeCible == typeOriginalObjet) {
   			return __objetAVerifier;
   		}
   		else {
   			throw new ApplicationException( WDMSG.getMessageWith2Args(encodedStrings[4], ValueConverter.getErrorMessage(typeOriginalObjet) , ValueConverter.getErrorMessage(typeCible)));
   		}
    	} catch (Exception e) {
    		GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(encodedStrings[3], String.valueOf(numParam)) + "\n" + e.getMessage());
    	}
    	return __objetAVerifier;
   }

   /**
    * Méthode permettant de vérifier, dans le cas d'une classe POO,
    * qu'un WDObjet donné en paramètre est bien une instance de la classe
    * spécifiée.
    *
    * @param source
    *                le WDObjet à vérifier.
    * @param numParam
    *                le numéro du paramètre (utilisé à des fins d'erreur).
    * @param toClone
    *             - <code>true</code> si doit retourner un clone de
    *             l'objet en paramètre.
    * @param classeCible
    *                le nom de la classe attendue.
    * @param porteeCompatible
    *                le paramètre 'portée compatible'.
    * @return le <code>WDObjet</code> correctement initialisé.
    */
   public static WDObjet traiterParametreClasse(WDObjet source, int numParam, boolean toClone, String classeCible,boolean porteeCompatible) {
      try {
         String typeClasseIn = WDPOOUtils.getNomClasseSansPackage(source.getClass());
         if (source instanceof WDClasse) {
            if (classeCible.equalsIgnoreCase(typeClasseIn) == false) {
               throw new ApplicationException(WDMSG.getMessageWith2Args(encodedStrings[4],WDPOOUtils.getNomClasseSansPrefixe(source) , WDPOOUtils.getNomClasseSansPrefixe(classeCible)));
            }
         }
      } catch (Exception e) {
         GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(encodedStrings[3], String.valueOf(numParam)) + "\n" + e.getMessage());
      }

      int typeExpectedValue = 37;

      if (porteeCompatible) {
         typeExpectedValue = 36;
      } else {
         if (WDDino.getClasseDinoFromName(classeCible) != null) {
            typeExpectedValue = 111;
         }
      }

      return traiterParametre(source, numParam, toClone, typeExpectedValue);
   }
	
   /**
    * Méthode permettant de vérifier qu'un tableau donné en paramètre a
    * le nombre de dimensions, la taille de chaque dimension et le type
    * d'élément attendus.
    *
    * @param objetAVerifier : le WDObjet en paramètre à vérifier.
    * @param numParam
    *             le numéro du paramètre (utilisé uniquement en cas d'erreur)
    * @param aCloner
    *               <code>true</code> si l'on souhaite en retour une copie
    *               de l'objet.
    * @param dimension : la taille attendue de chaque dimension du tableau
    * @param typeCible : le type des éléments du tableau
    * @param nomClasseCible : pour un tableau d'instances de classe POO,
    *                          le nom de la classe des éléments du tableau.
    * @return le WDObjet correctement initialisé
    */
   public static WDObjet traiterParametreTableau(WDObjet objetAVerifier, int numParam, boolean aCloner, int[] dimension, int typeCible, String nomClasseCible) {
   	try{
   		if(objetAVerifier instanceof AbstractTableau) {
   			AbstractTableau tableau = (AbstractTableau)objetAVerifier;
   			int dimExpected = tableau.getNbDimension();
   			if(dimExpected != dimension.length){
   				throw new ApplicationException(WDMSG.getMessageWith2Args(encodedStrings[0],String.valueOf(dimension.length),String.valueOf(dimExpected)));
   			}
   			
   			for(int i=0,in=dimension.length;in>i;i++){
   				int insize = tableau.getNbElement(i+1);
   				if(insize!=dimension[i]){
   					throw new ApplicationException(WDMSG.getMessageWith3Args(encodedStrings[1],String.valueOf(dimension[i]), String.valueOf(i+1), String.valueOf(insize)));
   				}
   			}
   			
   			if(typeCible != tableau.getTypeElement() || (tableau.isTableauClasse() && !tableau.getNomClasse().equalsIgnoreCase(nomClasseCible))) {
   				throw new ApplicationException( WDMSG.getMessage(encodedStrings[2]));
   			}
   		}
      } catch (Exception e) {
      	GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(encodedStrings[3], String.valueOf(numParam)) + "\n" + e.getMessage());
      }
	   return traiterParametre(objetAVerifier, numParam, aCloner, 34);
   }

   public static WDObjet traiterParametreTableauAssociatif(WDObjet objetAVerifier, int numParam, boolean aCloner, int typeCible, String nomClasseCible) {
   	try{
   		if(objetAVerifier instanceof WDTableauAssociatif) {
   			if(aCloner){
   				throw new ApplicationException( WDMSG.getMessage(encodedStrings[5]));
   			}
   			
         	WDTableauAssociatif tableau = (WDTableauAssociatif)objetAVerifier;
   			if(typeCible != tableau.getTypeElement() || (tableau.isTableauClasse() && !tableau.getNomClasse().equalsIgnoreCase(nomClasseCible))) {
   				throw new ApplicationException( WDMSG.getMessage(encodedStrings[2]));
   			}
   		}
      } catch (Exception e) {
      	GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(encodedStrings[3], String.valueOf(numParam)) + "\n" + e.getMessage());
      }
	   return traiterParametre(objetAVerifier, numParam, aCloner, 62);
   }

   // METHODES D'INITIALISATION DES CHAINES ENCRYPTEES
   private static String decrypt(char[] chars){
      char a;
      int f,i,in = chars.length;

      for(i=0;in>i;i++){
         a = chars[i];

         switch (i%5){
            case 0:
               f = 0x7;
               break;
            case 1:
               f = 0x40;
               break;
            case 2:
               f = 0x64;
               break;
            case 3:
               f = 0x28;
               break;
            default:
               f = 0x3B;
         }

         chars[i] = (char) (a ^ f);
      }

      return new String(chars).intern();
   }

   private static char[] prepareChars(String p){
      char[] chars = p.toCharArray();

      if(chars.length == 1){
         chars[0] = (char) (chars[0] ^ 0x3B);
      }

      return chars;
   }
}
