/*
 * Holds the settings of one email as public static values (recipients, copies, attachments,
 * subject, body, priority and flags) that every caller shares, and offers two entry points.
 * emailLanceAppli opens an email composing application through IntentLauncher inside a
 * begin/finish execution context named by nomFonction. Any ApplicationException from that call is
 * reported as a non-fatal error. emailRAZ puts every shared field back to the value given in its
 * declaration. The function name is built once, when the class loads, by passing a literal through
 * preparer and then dechiffrer.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdandroid.intent.IntentLauncher;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDTableauSimple;
import fr.pcsoft.wdjava.framework.exception.ApplicationException;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * La classe WDAPIEmail regroupe des composants pour gérer la saisie d'un nouveau mail depuis une application Android.
 */
public class WDAPIEmail
{
   /**
    * preparer must run first, because dechiffrer changes the char array it is given in place and
    * then builds the string from that array.
    */
   private final static String nomFonction = (dechiffrer( preparer( "" ) ) );

   public static WDBooleen AccuseReception = new WDBooleen();
   public static WDBooleen ConfirmationLecture = new WDBooleen();
   public static WDChaine AdresseExpediteur = new WDChaine();
   /**
    * Attache and the two AttacheContent arrays pass {0} as the second constructor argument, while
    * the address arrays pass {1}; resetFields repeats each exact argument set, so a reset matches
    * the initial state.
    */
   public static WDTableauSimple Attache = new WDTableauSimple( 1, new int[]{ 0 }, 0, 19 );
   public static WDChaine Categorie = new WDChaine();
   public static WDTableauSimple Cc = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
   public static WDTableauSimple Cci = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
   public static WDTableauSimple Bcc = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
   public static WDEntier Confidentialite = new WDEntier( 0 );
   public static WDChaine DateReception = new WDChaine();
   public static WDTableauSimple Destinataire = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
   public static WDBooleen EnDehors = new WDBooleen();
   public static WDEntier Erreur = new WDEntier();
   public static WDTableauSimple Expediteur = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
   public static WDChaine HTML = new WDChaine( "" );
   public static WDTableauSimple IdentifiantAttache = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
   public static WDChaine Message = new WDChaine();
   public static WDEntier NbAttache = new WDEntier();
   public static WDEntier NbCc = new WDEntier();
   public static WDEntier NbCci = new WDEntier();
   public static WDEntier NbBcc = new WDEntier();
   public static WDEntier NbDestinataire = new WDEntier();
   /**
    * Priorite starts at 100, not 0, and resetFields restores 100.
    */
   public static WDEntier Priorite = new WDEntier( 100 );
   public static WDChaine Source = new WDChaine();
   public static WDChaine Sujet = new WDChaine();
   public static WDTableauSimple AttacheContentType = new WDTableauSimple( 1, new int[]{ 0 }, 0, 19 );
   public static WDTableauSimple AttacheContentDescription = new WDTableauSimple( 1, new int[]{ 0 }, 0, 19 );
   public static WDChaine MessageID = new WDChaine( "" );
   public static WDChaine Reference = new WDChaine( "" );
   public static WDChaine TexteBrut = new WDChaine( "" );

   /**
    * Scalars are reset in place with setValeur, but each array is released and replaced by a new
    * instance. Code that kept a reference to an old array therefore still holds the released
    * object, not the new field value.
    */
   private static void resetFields()
   {
      AccuseReception.setValeur( false );
      ConfirmationLecture.setValeur( false );
      AdresseExpediteur.setValeur( "" );
      Attache.release();
      Attache = new WDTableauSimple( 1, new int[]{ 0 }, 0, 19 );
      AttacheContentDescription.release();
      AttacheContentDescription = new WDTableauSimple( 1, new int[]{ 0 }, 0, 19 );
      AttacheContentType.release();
      AttacheContentType = new WDTableauSimple( 1, new int[]{ 0 }, 0, 19 );
      Categorie.setValeur( "" );
      Cc.release();
      Cc = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
      Cci.release();
      Cci = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
      Bcc.release();
      Bcc = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
      Confidentialite.setValeur( 0 );
      DateReception.setValeur( "" );
      Destinataire.release();
      Destinataire = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
      EnDehors.setValeur( false );
      Erreur.setValeur( 0 );
      Expediteur.release();
      Expediteur = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
      HTML.setValeur( "" );
      IdentifiantAttache.release();
      IdentifiantAttache = new WDTableauSimple( 1, new int[]{ 1 }, 0, 19 );
      Message.setValeur( "" );
      NbAttache.setValeur( 0 );
      NbCc.setValeur( 0 );
      NbCci.setValeur( 0 );
      NbBcc.setValeur( 0 );
      NbDestinataire.setValeur( 0 );
      Priorite.setValeur( 100 );
      Source.setValeur( "" );
      Sujet.setValeur( "" );
      TexteBrut.setValeur( "" );
      MessageID.setValeur( "" );
      Reference.setValeur( "" );
   }

   public static void emailLanceAppli()
   {
      // The context is opened before the try block, so the finally block always has a context to
      // close.
      WDContexte context = GestionnaireContexte.debutExecFoncWL( nomFonction );

      try
      {
         // On ouvre juste une appli de saisie email ...
         IntentLauncher.sendEmail();
      }
      catch( ApplicationException e )
      {
         // The failure is reported against the same context and nothing is rethrown, so the caller
         // continues normally.
         GestionnaireErreur.signalerErreurNonFatale( context, e.getMessage(), e.getMessageDetaille() );
      }
      finally
      {
         // This runs on success and on error, so each debutExecFoncWL is matched by a
         // finExecFoncWL.
         context.finExecFoncWL();
      }
   }

   public static void emailRAZ()
   {
      // Because the array fields are replaced, references to them taken before this call no longer
      // match the fields afterwards.
      resetFields();
   }

   // Déchiffre une chaîne masquée par un XOR sur une clé de 5 valeurs
   private static String dechiffrer(char[] dx)
   {
      // Each character is XORed in place, so the array passed in is modified as well as used for
      // the returned string.
      for (int n = 0, len = dx.length; len > n; ++n)
      {
         int cle;
         // The key cycles every five positions; for example, position 7 gives 7 % 5 = 2 and uses
         // 52, and position 10 gives 0 and uses 7.
         switch (n % 5)
         {
            case 0:
               cle = 7;
               break;
            case 1:
               cle = 41;
               break;
            case 2:
               cle = 52;
               break;
            case 3:
               cle = 51;
               break;
            default:
               cle = 122;
               break;
         }
         dx[n] ^= cle;
      }
      // Interning returns the canonical String instance for this content.
      return new String (dx).intern();
   }

   private static char[] preparer(String basic)
   {
      char[] x = basic.toCharArray();
      // Only a one-character input gets this extra XOR, so that character is XORed with 0x7a here
      // and again with 7 at position 0 in dechiffrer. Empty or longer inputs come back as an
      // unchanged char array.
      if (x.length == 1)
      {
         x[0] ^= 0x7a;
      }
      return x;
   }
}
