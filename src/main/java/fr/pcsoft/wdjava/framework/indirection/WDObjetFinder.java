package fr.pcsoft.wdjava.framework.indirection;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ChampByNameException;
import fr.pcsoft.wdjava.framework.geo.WDGeoPosition;
import fr.pcsoft.wdjava.framework.ihm.ElementIHM;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChampListe;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDChampCamera;
import fr.pcsoft.wdjava.framework.ihm.WDChampFenetreInterne;
import fr.pcsoft.wdjava.framework.ihm.WDChampHTML;
import fr.pcsoft.wdjava.framework.ihm.WDImage;
import fr.pcsoft.wdjava.framework.ihm.WDListe;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;
import fr.pcsoft.wdjava.framework.notification.WDNotification;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Cette classe permet de rechercher des objets et de gérer les éventuels problèmes liés à des indirections.
 */
public class WDObjetFinder extends IndirectionResolver
{
   private static String[] messages = {
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
   };

   // Applique un XOR cyclique sur 5 clés à chaque caractère
   private static String decode(char[] b)
   {
      int l = b.length;
      for(int j=0;l>j;j++)
      {
         char ch = b[j];
         int key;
         switch (j % 5)
         {
         default:
            key = 111;
            break;
         case 0:
            key = 110;
            break;
         case 1:
            key = 77;
            break;
         case 2:
            key = 106;
            break;
         case 3:
            key = 106;
            break;
         }
         b[j] = (char) (ch ^ key);
      }
      return new String(b).intern();
   }

   private static char[] toMaskedChars(String s) {
      char[] c=s.toCharArray();
      if (c.length==1) {
           c[0] ^= 0x6f;
      }
      return c;
   }

   /**
    * Permet d'obtenir l'instance unique de cette classe.
    * @return L'instance principale unique
    */
   public static final WDObjetFinder getInstance()
   {
      if(instance==null)
         instance=new WDObjetFinder();
      return (WDObjetFinder)instance;
   }

   /**
    * Recherche un élément de l'interface : un champ ou une fenêtre, donné par l'objet ou par son nom (vide : l'objet
    * en cours). Sinon l'erreur du framework est levée.
    *
    * @param reference L'objet ou le nom de l'élément
    * @return Le champ ou la fenêtre
    */
   public static ElementIHM rechercherChamp(WDObjet reference)
   {
      WDObjet objet=getInstance().verifyObjet(reference,"",TYPE_ANY);
      if(objet!=null && objet.isFenetre())
         return (ElementIHM)objet;
      return getInstance().verifChamp(objet);
   }

   @Override
   public WDObjet getChampByName(String name,int niveauCodeAppelant) throws ChampByNameException
   {
      return super.getChampByName(name,niveauCodeAppelant);
   }

   @Override
   public WDObjet getVariable(String variable,int niveauCodeAppelant) {
		return super.getVariable(variable,niveauCodeAppelant);
   }

   @Override
   public WDObjet rechercherVariable(String variable,int niveauCodeAppelant) {
		return super.rechercherVariable(variable,niveauCodeAppelant);
   }

   @Override
   public WDObjet rechercherZoneRepetee( String nom)
   {
      return super.rechercherZoneRepetee(nom);
   }

   /**
    * Permet de vérifier que l'objet pointé par la référence passé en paramètre correspond à un attribut de zone répétée.
    * @param reference La référence à tester
    * @return L'attribut de zone répétée lié à la référence
    */
   @Override
   public WDAttributZR verifAttributZoneRepetee(WDObjet reference)
   {
        return super.verifAttributZoneRepetee(reference);
   }

   /**
    * Permet de vérifier que l'objet pointé par la référence passé en paramètre correspond à un attribut de zone répétée.
    * @param reference La référence à tester
    * @param nomAttribut Le nom de l'attribut
    * @return L'attribut de zone répétée lié à la référence
    */
   @Override
   public WDAttributZR verifAttributZoneRepetee(WDObjet reference,String nomAttribut)
   {
        return super.verifAttributZoneRepetee(reference,nomAttribut);
   }

   /**
    * Permet de vérifier que l'objet passé en paramètre corresponde à un champ caméra.
    *
    * @param reference Le pointeur sur l'objet qui sera testé
    * @return Le champ caméra lié à la référence passé en paramètre
    */
   public WDChampCamera verifChampCamera(WDObjet reference)
   {
      return (WDChampCamera)verifyObjet(reference,"",1023);
   }

   /**
    * Permet de vérifier que l'objet passé en paramètre corresponde à une fenêtre.
    *
    * @param reference Le pointeur sur l'objet qui sera testé
    * @param internalError Premier indicateur transmis à la vérification
    * @param titreKO Second indicateur transmis à la vérification
    * @return La fenêtre liée à la référence passé en paramètre
    */
   @Override
   public WDAbstractFenetre verifChampFenetre(WDObjet reference,boolean internalError,boolean titreKO)
   {
      return super.verifChampFenetre(reference,internalError,titreKO);
   }

   /**
    * Permet de vérifier que l'objet passé en paramètre corresponde à une fenêtre interne.
    *
    * @param reference Le pointeur sur l'objet qui sera testé
    * @return Le champ fenêtre interne lié à la référence passé en paramètre
    */
   @Override
   public WDChampFenetreInterne verifChampFenetreInterne(WDObjet reference)
   {
      return super.verifChampFenetreInterne(reference);
   }

   /**
    * Permet de vérifier que l'objet passé en paramètre corresponde à un champ HTML.
    *
    * @param reference Le pointeur sur l'objet qui sera testé
    * @return Le champ HTML lié à la référence passé en paramètre
    */
   public WDChampHTML verifChampHTML(WDObjet reference)
   {
      return (WDChampHTML)verifyObjet(reference,"",1024);
   }

   /**
    * Permet de vérifier que l'objet passé en paramètre corresponde à un champ image.
    *
    * @param reference Le pointeur sur l'objet qui sera testé
    * @return Le champ image lié à la référence passé en paramètre
    */
   @Override
   public WDImage verifChampImage(WDObjet reference)
   {
      return super.verifChampImage(reference);
   }

   /**
    * Permet de vérifier que l'objet passé en paramètre corresponde à une liste.
    *
    * @param reference Le pointeur sur l'objet qui sera testé
    * @param nomChamp Le nom de la variable ou du champ
    * @param requiereZoneRepetee Indicateur transmis à la vérification
    * @return La liste liée à la référence passé en paramètre
    */
   @Override
   public WDAbstractChampListe verifChampListe(WDObjet reference,String nomChamp,boolean requiereZoneRepetee)
   {
      return super.verifChampListe(reference,nomChamp,requiereZoneRepetee);
   }

   /**
    * Permet de vérifier que l'objet passé en paramètre corresponde à une liste.
    *
    * @param reference Le pointeur sur l'objet qui sera testé
    * @param requiereZone Indicateur transmis à la vérification
    * @return La liste liée à la référence passé en paramètre
    */
   @Override
   public WDAbstractChampListe verifChampListe(WDObjet reference,boolean requiereZone)
   {
      return super.verifChampListe(reference,requiereZone);
   }

   /**
    * Permet de vérifier que l'objet passé en paramètre corresponde à une position géographique. Sinon une erreur est levée.
    *
    * @param reference L'objet qui sera testé
    * @param numArg Le numéro de l'argument à afficher en cas d'erreur
    * @return La position géographique liée à la référence passé en paramètre ou <code>null</code> si la référence est
    *         <code>null</code> ou d'un autre type.
    */
   public WDGeoPosition verifGeoPosition(WDObjet reference,int numArg)
   {
      WDGeoPosition positionGeographique=null;
      if(reference==null)
         positionGeographique=null;
      else
      if(reference instanceof WDGeoPosition)
         positionGeographique=(WDGeoPosition)reference;
      else
      {
         WDAPIJava.throwError(WDMSG.getMessageWithArg(messages[2],""+numArg)+"\n"+
                               WDMSG.getMessageWith2Args(messages[0],reference.getNomType(),WDMSG.getAuxMessage(messages[3])));
         positionGeographique=null;
      }

      return positionGeographique;
   }

   @Override
   public WDListe verifListe(WDObjet reference)
   {
       return super.verifListe(reference);
   }

   @Override
   public WDListe verifListe(WDObjet reference,String nomChamp)
   {
       return super.verifListe(reference,nomChamp);
   }

   /**
    * Permet de vérifier que l'objet passé en paramètre corresponde à une notification. Sinon une erreur est levée.
    *
    * @param reference L'objet qui sera testé
    * @param numArg Le numéro de l'argument à afficher en cas d'erreur
    * @return La notification liée à la référence passé en paramètre ou <code>null</code> si la référence est
    *         <code>null</code> ou d'un autre type.
    */
   public WDNotification verifNotification(WDObjet reference,int numArg)
   {
      WDNotification notification=null;
      if(reference==null)
         notification=null;
      else
      if(reference instanceof WDNotification)
         notification=(WDNotification)reference;
      else
      {
         WDAPIJava.throwError(WDMSG.getMessageWithArg(messages[2],""+numArg)+"\n"+
                               WDMSG.getMessageWith2Args(messages[0],reference.getNomType(),WDMSG.getAuxMessage(messages[1])));
         notification=null;
      }

      return notification;
   }

   @Override
   public WDZoneRepetee verifZoneRepetee(WDObjet reference)
   {
      return super.verifZoneRepetee(reference);
   }

   @Override
   public WDZoneRepetee verifZoneRepetee(WDObjet reference,String nomChamp)
   {
      return super.verifZoneRepetee(reference,nomChamp);
   }

   @Override
   public boolean verifierType(WDObjet var,int type)
   {
      boolean compatible=false;
      switch(type)
      {
         // champ HTML
         case 1024:
            compatible=var instanceof WDChampHTML;
            break;

         default:
            compatible=super.verifierType(var,type);
            break;
      }
      return compatible;
   }
}
