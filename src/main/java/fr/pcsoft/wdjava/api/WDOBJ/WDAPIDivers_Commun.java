/*
 * Static entry points for a scripting runtime's miscellaneous functions: message boxes, input
 * dialogs, focus, field and menu enumeration, parent lookup, hourglass control and mouse position.
 * Most methods open a per-call context with GestionnaireContexte.debutExecFoncWL, passing a name
 * taken from the chaines table, and close it in a finally block so the context ends even when the
 * body throws. Short overloads only fill in defaults and delegate to the fullest form. Targets are
 * resolved through WDObjetFinder or WDIndirection, and all dialogs go through the
 * GestionnaireDialogue singleton.
 */
package fr.pcsoft.wdjava.api.WDOBJ;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.dialogue.GestionnaireDialogue;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.exception.RepriseSaisieException;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDGroupe;
import fr.pcsoft.wdjava.framework.ihm.WDOnglet;
import fr.pcsoft.wdjava.framework.ihm.action.WDActionPredefinie;
import fr.pcsoft.wdjava.framework.ihm.IChamp;
import fr.pcsoft.wdjava.framework.ihm.outils.CouleurUtils;
import fr.pcsoft.wdjava.framework.ihm.outils.EnumerateurChamp;
import fr.pcsoft.wdjava.framework.ihm.outils.EnumerateurElement;
import fr.pcsoft.wdjava.framework.ihm.outils.EnumerateurMenu;
import fr.pcsoft.wdjava.framework.ihm.outils.GestionnaireFocus;
import fr.pcsoft.wdjava.framework.ihm.IControle;
import fr.pcsoft.wdjava.framework.ihm.IParent;
import fr.pcsoft.wdjava.framework.ihm.menu.WDOptionMenu;
import fr.pcsoft.wdjava.framework.ihm.menu.IMenu;
import fr.pcsoft.wdjava.framework.indirection.WDIndirection;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDAPIDivers_Commun
{
   /**
    * Names used by fixed index for context tracing and message lookups, built once at class load
    * by passing each entry through toChars and then decode; reordering entries changes which name
    * every method reports.
    */
   private static String[] chaines = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
   
   public static void avertissement( String param )
   {
      // An empty button array is passed rather than null, so the dialogue manager always receives
      // an array here.
      avertissement( param, new String[ 0 ] );
   }

   public static void avertissement( String param, String[] boutons )
   {
      // The context has to be opened before any work is done, because the finally block closes it
      // unconditionally.
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 3 ] );
      try
      {
         // The message kind is 4 here, 1 in erreur and 3 in confirmer; the last argument is 0 for
         // plain messages.
         GestionnaireDialogue.getInstance().afficherMessage( 4, param, boutons, 0 );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDChaine champEnCours()
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 4 ] );
      try
      {
         // With no focused field there is nothing to name, so the result is an empty string.
         IChamp champFocus = WDProjet.getInstance().getChampFocus();
         if( champFocus == null )
            return new WDChaine( "" );

         WDAbstractFenetre fenetreEnCours = contexte.getFenetreEnCours();

         // A field that belongs to a different window than the current one is qualified with its
         // window's name; a window itself, or a missing current window, gives the bare name.
         if( fenetreEnCours != null && !champFocus.isFenetre() && !fenetreEnCours.equals( champFocus.getFenetreMere() ) )
            return new WDChaine( champFocus.getFenetreMere()._getNom() + "" + champFocus._getNom() );

         return new WDChaine( champFocus.getNom() );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }
   
   public static WDBooleen champExiste( String param )
   {
      final WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 26 ] );
      try
      {
         // Lookup mode 4 is the same one occurrence uses; a null result means no such object
         // exists.
         final WDObjet objet = WDIndirection.get( param, 4 );
         if( objet == null )
            return new WDBooleen( false );
         // An object that resolves to a table column is reported as not existing.
         return new WDBooleen( !objet.isColonne() );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDChaine champPrecedent()
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 15 ] );
      try
      {
         WDAbstractFenetre fenetreEnCours = contexte.getFenetreEnCours();
         // An empty string comes back when there is no current window or when it records no
         // previous field.
         if( fenetreEnCours != null )
         {
            String champPrecedent = fenetreEnCours.getChampPrecedent();
            if( champPrecedent != null )
               return new WDChaine( champPrecedent );
         }
   
         return new WDChaine( "" );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDChaine champPremier()
   {
      return champPremier( null );
   }

   public static WDChaine champPremier( WDObjet param )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 24 ] );
      try
      {
         WDAbstractFenetre fenetre = null;
   
         // An explicit argument is validated as a window through verifChampFenetre; without one
         // the current window is used.
         if( param != null )
            fenetre = WDObjetFinder.getInstance().verifChampFenetre( param, true, true );
         else
            fenetre = contexte.getFenetreEnCours();
   
         if( fenetre == null )
            return new WDChaine( "" );
   
         // Index 0 asks the window for its first navigable control.
         IControle champNavigable = fenetre.getChampNavigable( 0 );
   
         // A window with no navigable control yields a default WDChaine, while a missing window
         // yields an empty string.
         return ( champNavigable == null ) ? new WDChaine() : champNavigable.getNom();
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDEntier confirmer( WDObjet param1, String[] libelles )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 0 ] );
      try
      {
         // In numeric mode the first label is the message text and the remaining labels become
         // buttons; for example, {"Save?","Yes","No"} gives the message "Save?" and the buttons
         // {"Yes","No"}. libelles must hold at least one entry here.
         if( param1.isNumerique() )
         {
            String libelle0 = libelles[ 0 ];
   
            String[] copie;
            if( libelles.length > 1 )
            {
               copie = new String[ libelles.length - 1 ];
               System.arraycopy( libelles, 1, copie, 0, copie.length );
               if( WDAPIDessin_Commun.indicateur )
                  copie = null;
            }
            else
               copie = null;
   
            // The numeric value of param1 is passed as the last argument of afficherMessage.
            return new WDEntier( GestionnaireDialogue.getInstance().afficherMessage( 3, libelle0, copie, param1.getInt() ) );
         }
   
         // Otherwise param1 supplies the text itself, every label becomes a button, and 1 is
         // passed as the last argument.
         return new WDEntier( GestionnaireDialogue.getInstance().afficherMessage( 3, param1.getString(), libelles, 1 ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDEntier confirmer( String param )
   {
      // Wrapping 1 in a WDEntier forces the numeric branch, so the single label becomes the
      // message and no button labels are passed.
      return confirmer( new WDEntier( 1 ), new String[] { param } );
   }

   public static WDEntier dialogue( String param1, String[] param2, int[] param3, int param4, int param5, int param6 )
   {
      // The shorter overloads default param7 to an empty string and leave out parameter
      // substitution.
      return dialogue( param1, param2, param3, param4, param5, param6, "", null );
   }

   public static WDEntier dialogue( String param1, String[] param2, int[] param3, int param4, int param5, int param6, String param7 )
   {
      return dialogue( param1, param2, param3, param4, param5, param6, param7, null );
   }

   public static WDEntier dialogue( String param1, String[] param2, int[] param3, int param4, int param5, int param6, String param7, String[] param8 )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 22 ] );
      try
      {
         String texte = param1;
         // Placeholder substitution runs only when at least one replacement value is supplied, so
         // a null or empty param8 leaves the text unchanged.
         if( param8 != null && param8.length > 0 )
            texte = StringUtils.replaceParameters( param1, param8 );
   
         // null is passed where saisie passes its input object, so this dialogue binds no value.
         return new WDEntier( GestionnaireDialogue.getInstance().afficherDialogue( texte, null, param2, param3, param4, param5, param6, param7 ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static final WDEntier donneCouleur()
   {
      return donneCouleur( 0 );
   }

   /**
    * No execution context is opened here; the colour is fetched by index and then converted to the
    * returned integer form.
    */
   public static final WDEntier donneCouleur( int param )
   {
      return new WDEntier( CouleurUtils.convertirCouleur( CouleurUtils.getCouleur( param ) ) );
   }

   public static void donneFocus()
   {
      donneFocus( null );
   }

   public static void donneFocus( WDObjet param )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 1 ] );
      try
      {
         // With no argument, the object currently executing receives the focus.
         IChamp cible = WDObjetFinder.rechercherChamp( param != null ? param : contexte.getObjetEnCours() );
         try
         {
            cible.prendreFocus();
            // The focus state is refreshed only after prendreFocus succeeds; a WDException skips
            // the refresh.
            GestionnaireFocus.actualiser();
         }
         catch( WDException exception )
         {
            // The reported error puts the message for chaines[2] and the exception's own text on
            // separate lines.
            GestionnaireErreur.leverErreur( WDMSG.getMessage( chaines[ 2 ] ) + '\n' + exception.getMessage() );
         }
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDEntier donneIdentifiant()
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 23 ] );
      try
      {
         return new WDEntier( WDProjet.getInstance().getNouvelIdentifiant() );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }
   
   public static void ecranPremier( WDObjet param )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 17 ] );
      try
      {
         // Unlike donneFocus, the argument is not replaced by the current object and no focus
         // refresh follows.
         IChamp cible = WDObjetFinder.rechercherChamp( param );
         try
         {
            cible.prendreFocus();
         }
         catch( WDException exception )
         {
            // Failures are reported through WDAPIJava.throwError rather than GestionnaireErreur.
            WDAPIJava.throwError( WDMSG.getMessage( chaines[ 2 ] ) + '\n' + exception.getMessage() );
         }
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDChaine enumereChamp( WDObjet param1, int param2 )
   {
      // The enumeration option defaults to 0.
      return enumereChamp( param1, param2, 0 );
   }

   public static WDChaine enumereChamp( WDObjet param1, int param2, int param3 )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 9 ] );
      try
      {
         EnumerateurChamp enumerateurChamp = EnumerateurChamp.creer( WDObjetFinder.rechercherChamp( param1 ), param3 );
         int nombreChamp = enumerateurChamp.getNombreChamps();
         // An index one past the last field marks the end of the enumeration and returns an empty
         // string without raising an error; with 5 fields, param2 = 6 returns "".
         if( param2 == nombreChamp + 1 )
            return new WDChaine( "" );
   
         try
         {
            IControle champ = enumerateurChamp.getChamp( param2 );
            if( champ != null )
               return champ.getNom();
         }
         catch( IndexOutOfBoundsException e )
         {
            // Any other out-of-range index raises an error that states both the requested index
            // and the field count.
            GestionnaireErreur.leverErreur(   WDMSG.getMessageWith2Args( chaines[ 7 ], "", "" + param2 ) + '\n' +
                             WDMSG.getMessageWith2Args( chaines[ 6 ], "", String.valueOf( nombreChamp ) ) );
         }
         // A null control, or an error call that returns, ends with an empty string.
         return new WDChaine( "" );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDChaine enumereElement()
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 12 ] );
      try
      {
         return new WDChaine( EnumerateurElement.enumerer() );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDChaine enumereElement( int param )
   {
      // Both enumereElement overloads register under the same context name, chaines[12].
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 12 ] );
      try
      {
         return new WDChaine( EnumerateurElement.enumererAvecParametre( param ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }
   
   public static WDChaine enumereMenu( WDObjet param1, int param2 )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 8 ] );
      try
      {
         IChamp cible = WDObjetFinder.rechercherChamp( param1 );
         IMenu menu = null;
         // A window is enumerated through its main menu and an IMenu control through itself; any
         // other target leaves menu null and the result empty.
         if( cible.isFenetre() )
            menu = ((WDFenetre)cible).getMenuPrincipal();
         else
            if( cible instanceof IMenu )
               menu = (IMenu)cible;
         if( menu != null )
         {
            EnumerateurMenu it = EnumerateurMenu.creer( menu );
            int count = it.getNombreOptions();
            // The same end marker as in enumereChamp applies: the option count plus one returns an
            // empty string.
            if( param2 == count + 1 )
               return new WDChaine( "" );
            try
            {
               WDOptionMenu option = it.getOption( param2 );
               if( option != null )
                  return option.getNom();
            }
            catch( IndexOutOfBoundsException e )
            {
               // Out-of-range option indexes raise the same two-line error as enumereChamp, using
               // the option count.
               GestionnaireErreur.leverErreur(   WDMSG.getMessageWith2Args( chaines[ 7 ], "", "" + param2 ) + '\n' +
                                   WDMSG.getMessageWith2Args( chaines[ 6 ], "", String.valueOf( count ) ) );
            }
         }
   
         return new WDChaine( "" );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }
   
   public static void erreur( String param )
   {
      erreur( param, new String[0] );
   }
   
   public static void erreur( String param, String[] boutons )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 20 ] );
      try
      {
         GestionnaireDialogue.getInstance().afficherMessage( 1, param, boutons, 0 );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static void executeActionPredefinie( int param )
   {
      // A null parameter array means the predefined action is run without arguments.
      executeActionPredefinie( param, null );
   }

   public static void executeActionPredefinie( int param, WDObjet[] params )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 19 ] );
      try
      {
         WDActionPredefinie.executeActionPredefinie( param, params );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDEntier occurrence( WDObjet param )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 10 ] );
      try
      {
         String nomGroupe = param.getString();
         // An empty name falls back to the string value of the object currently executing, if
         // there is one.
         if( nomGroupe.equals( "" ) )
         {
            WDObjet enCours = contexte.getObjetEnCours();
            if( enCours != null )
               nomGroupe = enCours.getString();
         }
   
         WDObjet objet = WDIndirection.get( nomGroupe, 4 );
         if( objet != null )
         {
            // A group reports its own occurrence count, any other object that is found counts as
            // 1, and an unknown name gives 0.
            if( objet.isGroupe() )
               return ((WDGroupe)objet).getOccurrence();
            return new WDEntier( 1 );
         }
         return new WDEntier( 0 );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDChaine ongletDuChamp( WDObjet param )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 16 ] );
      try
      {
         // The search starts at the field's parent, so a tab passed in directly is not matched
         // against itself.
         IParent parent = WDObjetFinder.rechercherChamp( param ).getPere();
         while( parent != null )
         {
            if( parent instanceof WDOnglet )
               return ((WDOnglet)parent).getNom();
   
            // Each parent that is not a tab is cast to IChamp to keep climbing, so the chain must
            // consist of IChamp nodes up to the root.
            parent = ((IChamp)parent).getPere();
            if( WDAPIDessin_Commun.indicateur )
               break;
         }
   
         // Reaching the top without meeting a tab returns a default WDChaine.
         return new WDChaine();
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDChaine parentObjet( WDObjet param )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 18 ] );
      try
      {
         WDObjet objet = WDObjetFinder.rechercherChamp( param );
         // The parent of a column is its table, and the column check comes first so that a column
         // is never answered with a window name.
         if( objet.isColonne() )
            return ((IChamp)((IChamp)objet).getPere()).getNom();
         // A field reports its parent window's name; objects that are neither columns nor fields
         // with a window give an empty string.
         if( objet.isChamp() )
         {
            WDAbstractFenetre fenetreMere = ((IControle)objet).getFenetreMere();
            if( fenetreMere != null )
               return new WDChaine( fenetreMere._getNom() );
         }
   
         return new WDChaine( "" );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static void repriseSaisie()
   {
      repriseSaisie( null );
   }

   public static void repriseSaisie( WDObjet param )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 28 ] );
      try
      {
         // With no argument, input resumes on the object currently executing.
         IChamp cible = WDObjetFinder.rechercherChamp( param != null ? param : contexte.getObjetEnCours() );
         // Only fields and columns are valid targets; anything else produces an error that names
         // the object and its type.
         if( !cible.isChamp() && !cible.isColonne() )
            GestionnaireErreur.leverErreur(  WDMSG.getMessage( chaines[ 2 ] ) + '\n' +
                               WDMSG.getMessageWith2Args( chaines[ 27 ], cible._getNom(), cible.getNomType() ) );
   
         // The method never returns normally: it always throws, and control travels back to
         // whichever caller handles RepriseSaisieException, with the target attached to the
         // exception.
         throw new RepriseSaisieException( cible );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static void sablier( boolean param )
   {
      final WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 21 ] );
      try
      {
         WDAbstractFenetre fenetreEnCours = contexte.getFenetreEnCours();
         // Without a current window the call does nothing.
         if( fenetreEnCours != null )
         {
            // Showing the hourglass returns before the hide call, so a true argument is not
            // undone.
            if( param )
            {
               fenetreEnCours.afficherSablier();
               if( !WDAPIDessin_Commun.indicateur )
                  return;
            }
            fenetreEnCours.masquerSablier();
         }
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }
   
   public static WDEntier saisie( String param1, WDObjet param2 )
   {
      // The default form offers two buttons, labelled from chaines[13] and chaines[14], which
      // return 1 and 0 respectively.
      int[] valeurs = { 1, 0 };
      String[] libelles = { WDMSG.getLibelle( chaines[ 13 ] ), WDMSG.getLibelle( chaines[ 14 ] ) };
      // The defaults 0, 1, 1 and an empty string match what the longer overloads forward for the
      // same positions.
      return saisie( param1, libelles, valeurs, 0, 1, 1, "", param2,null );
   }
   
   public static WDEntier saisie( String param1, WDObjet param2, String[] params )
   {
      int[] valeurs = { 1, 0 };
      String[] libelles = { WDMSG.getLibelle( chaines[ 13 ] ), WDMSG.getLibelle( chaines[ 14 ] ) };
      return saisie( param1, libelles, valeurs, 0, 1, 1, "", param2,params );
   }

   public static WDEntier saisie( String param1, String[] param2, int[] param3, int param4, int param5, int param6, WDObjet param7 )
   {
      return saisie( param1, param2, param3, param4, param5, param6, "", param7,null );
   }

   public static WDEntier saisie( String param1, String[] param2, int[] param3, int param4, int param5, int param6, String param7, WDObjet param8 )
   {
      return saisie( param1, param2, param3, param4, param5, param6, param7, param8, null );
   }

   public static WDEntier saisie( String param1, String[] param2, int[] param3, int param4, int param5, int param6, String param7, WDObjet param8, String[] params )
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 5 ] );
      try
      {
         String texte = param1;
         // Parameter substitution follows the same rule as in dialogue: it happens only when
         // replacement values are present.
         if( params != null && params.length > 0 )
            texte = StringUtils.replaceParameters( param1, params );

         // param8 is handed to the dialogue as the object that receives the entered value.
         return new WDEntier( GestionnaireDialogue.getInstance().afficherDialogue( texte, param8, param2, param3, param4, param5, param6, param7 ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDEntier sourisPosX()
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 11 ] );
      try
      {
         IChamp objetEnCours = contexte.getObjetEnCours();
         // -1 is returned when no object is currently executing.
         return new WDEntier( objetEnCours != null ? objetEnCours.getSourisPosX() : -1 );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }

   public static WDEntier sourisPosY()
   {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL( chaines[ 25 ] );
      try
      {
         IChamp objetEnCours = contexte.getObjetEnCours();
         // The Y position follows the same rule as sourisPosX, returning -1 when no object is
         // current.
         return new WDEntier( objetEnCours != null ? objetEnCours.getSourisPosY() : -1 );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }
   
   // Decodes a masked string by XOR-ing each char with a key cycling over five values
   private static String decode( char[] c )
   {
      int taille = c.length;
      // The array is rewritten in place; each caller passes a fresh array from toChars, so no
      // other code shares the one being modified.
      for( int i = 0; taille > i; i++ )
      {
         char c0 = c[ i ];
         // The position modulo 5 selects the key; for example, index 7 gives 7 % 5 = 2, which
         // selects 0x66.
         int lastEOR = i % 5;

         switch( lastEOR )
         {
            case 0:
               lastEOR = 0x59;
            break;
            case 1:
               lastEOR = 0x02;
            break;
            case 2:
               lastEOR = 0x66;
            break;
            case 3:
               lastEOR = 0x35;
            break;
            default:
               lastEOR = 0x1D;
            break;
         }
         c[ i ] = (char)(c0 ^ lastEOR);
      }
      // Interning returns the pooled instance, so equal decoded strings share a single String
      // object.
      return new String( c ).intern();
   }

   /**
    * Produces a new char array from the string; only a one-character string is altered first, by
    * XOR-ing that character with 0x1D.
    */
   private static char[] toChars( String s )
   {
      char[] c = s.toCharArray();
      // Longer inputs pass through unchanged, and decode later XORs index 0 with 0x59 in either
      // case.
      if( c.length == 1 )
         c[ 0 ] = (char)(c[ 0 ] ^ 0x1D);
      return c;
   }
}
