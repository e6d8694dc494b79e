/*
 * Exposes zip archive operations as static functions that take and return framework values
 * (WDEntier, WDChaine, WDBooleen, WDEntier8). Most public functions open an execution context
 * named by an entry of nomsContexte and turn their WDObjet arguments into plain index, name, path
 * or flag values. They then hand the work to FileStoreRegistry and close the context in a finally
 * block; zipMsgErreur calls the registry without opening a context. Where StoreException is
 * caught, it is reported as a non-fatal error, and the error code, or an empty string, is returned
 * in place of a result. The static flag useStringArgs and the counter WDObjet.compteur are shared
 * across calls: zipInfoFichier flips the flag, and zipTailleFichier raises the counter, so some
 * results depend on earlier calls.
 */
package fr.pcsoft.wdjava.api.WDZIP;

import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.api.WDSTD.WDAPIFichier;
import fr.pcsoft.wdjava.framework.IWDConstante;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDEntier8;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.filestore.StoreException;
import fr.pcsoft.wdjava.framework.filestore.FileStoreRegistry;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import java.io.File;

public class WDAPIZip implements IWDConstante
{

  
  /**
   * Shared by every caller. When true, numeric option, source or target arguments are also read
   * through getString(), and that string replaces the value derived from the number.
   * zipInfoFichier can invert it after a lookup by name, so its value at any moment depends on
   * earlier calls.
   */
  public static boolean useStringArgs = false;

  /**
   * Context names passed to GestionnaireContexte.debutExecFoncWL by the wrappers, built once at
   * class initialization through toXorChars and then xorDecode. Indexes 0 to 20 are used, and some
   * are shared: 0 by both size functions and 4 by both add functions.
   */
  private static String[] nomsContexte = {xorDecode(toXorChars("")),
    xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
    xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
    xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
    xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
    xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
    xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
    xorDecode(toXorChars("")), xorDecode(toXorChars("")),
};

/*************************************************************************************************
 * Décode une chaine chiffrée par XOR avec une clé cyclique de 5 valeurs                          *
 *************************************************************************************************/
private static String xorDecode(char[] c){
  // The array is overwritten in place, so the caller must pass an array it owns; toXorChars
  // supplies a fresh one from String.toCharArray.
  int l = c.length;
    for(int i=0;l>i;i++) {
      char l_c_ = c[i];
      int l_i_ = 0;
      // The key value depends only on i modulo 5, so positions 0, 5 and 10 share one value,
      // positions 1, 6 and 11 the next, and so on.
      switch(i%5){
        case 0:
          l_i_ = 41;
          break;
        case 1:
          l_i_ = 63;
          break;
        case 2:
          l_i_ = 77;
          break;
        case 3:
          l_i_ = 12;
          break;
        default:
          l_i_ = 93;
      }

      c[i] = (char)(l_c_ ^ l_i_);
    }
    // Interning returns the pooled instance, so equal decoded names share a single String object.
    return new String(c).intern();
}

/*************************************************************************************************
 * Convertit la chaine en tableau de caractères ; un tableau de moins de 2 caractères            *
 * voit son premier caractère XORé avec 0x5D                                                     *
 *************************************************************************************************/
private static char[] toXorChars(String str)
{
  // toCharArray returns a new array, which xorDecode can then modify without touching the source
  // string.
  char[] c = str.toCharArray();
  // A one-character input ends up XORed twice: here with 0x5D, then with the position-0 key in
  // xorDecode.
  if(c.length == 1)
    c[0] = (char) (c[0] ^ 0x5D);
  return c;
}



  /*************************************************************************************************
   * zipAjouteFichier() : Ajoute un fichier dans un zip.                                             *
   *************************************************************************************************/
  public static WDEntier zipAjouteFichier(String p_ZipArchive, String p_Path)
  {
    // Option 2 is numeric and non-zero, so the full overload keeps automatic handling on and
    // passes an empty encoding.
    return zipAjouteFichier(p_ZipArchive,p_Path,new WDEntier(2));
  }

  public static WDEntier zipAjouteFichier(String p_ZipArchive, String p_Path,WDObjet p_Options)
  {
  	WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[4]);
    try
    {
      boolean l_gestionAutomatique = true;
      String l_Encoding = "";

      // There are three cases. Numeric 0 turns automatic handling off, taking the encoding from
      // getString only when useStringArgs is set. Any other number keeps automatic handling with
      // an empty encoding. A non-numeric option becomes the encoding, with automatic handling kept
      // on.
      if(p_Options.isNumerique())
      {
        if(p_Options.getInt() == 0)
        {
          l_gestionAutomatique = false;
          if (useStringArgs) {
            l_Encoding = p_Options.getString();
          }
        }
      }
      else {
        l_Encoding = p_Options.getString();
      }
    	// writeFile's int result becomes the return value. On StoreException the catch below
    	// reports a non-fatal error and returns the exception's error code instead.
    	return new WDEntier(FileStoreRegistry.writeFile(p_ZipArchive,p_Path,l_Encoding,l_gestionAutomatique));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        // Runs on every exit path, including the return inside try and the catch, so each
        // debutExecFoncWL here is matched by one finExecFoncWL.
        l_Contexte.finExecFoncWL();
    }
  }



  /*************************************************************************************************
   * zipAjouteListeFichier() : Ajoute une liste de fichier dans un zip.                              *
   *************************************************************************************************/
  public static WDEntier zipAjouteListeFichier(String p_zip, String p_ListeFichier)
  {
    // The list string is passed through unchanged; FileStoreRegistry.writeList decides how it is
    // split.
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[16]);
    try
    { 
      return new WDEntier(FileStoreRegistry.writeList(p_zip,p_ListeFichier));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  
  public static WDEntier zipAjouteRepertoire(String p_ZipArchive, String p_Directory)
  {
    // The defaults are a deep (recursive) traversal and option 2, which the full overload turns
    // into an empty greffon value.
    return zipAjouteRepertoire(p_ZipArchive,p_Directory,true,new WDEntier(2));
  }
  public static WDEntier zipAjouteRepertoire(String p_ZipArchive, String p_Directory, boolean p_Deep)
  {
    return zipAjouteRepertoire(p_ZipArchive,p_Directory,p_Deep,new WDEntier(2));
  }

  public static WDEntier zipAjouteRepertoire(String p_ZipArchive, String p_Directory, boolean p_Deep,WDObjet p_Options){
    // Uses the same context name entry as zipAjouteFichier.
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[4]);
    try
    {
      String l_greffon = "";
      // Only option 16 yields a greffon value. It is the absolute path of p_Directory when that
      // path exists, replaced by the option's string form when useStringArgs is set. Other numbers
      // leave it empty, and a non-numeric option is used as given. Example: option 2 gives an
      // empty value, while option 16 with an existing directory gives that directory's absolute
      // path.
      if(p_Options.isNumerique()){
        if(p_Options.getInt()==16){
          File l_RepertoireGreffon = FileUtils.toFile(p_Directory);
          if(l_RepertoireGreffon.exists()){
            l_greffon = l_RepertoireGreffon.getAbsolutePath();
          }
          if(useStringArgs)
            l_greffon = p_Options.getString();
        }
      } else
        l_greffon= p_Options.getString();

        return new WDEntier(FileStoreRegistry.addDirectory(p_ZipArchive,p_Directory,p_Deep,l_greffon));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }




  public static WDEntier zipChangeChemin(String p_ZipArchive, WDObjet p_Source, String p_NouveauChemin) 
  {
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[19]);
    try
    {
      // A numeric source selects the entry by index, with an empty name. Otherwise index -1 makes
      // the registry look the entry up by the string name. zipInfoFichier, zipSupprimeFichier and
      // zipTailleFichier follow the same convention.
      if(p_Source.isNumerique())
        return new WDEntier(FileStoreRegistry.changePath(p_ZipArchive,p_Source.getInt(),"",p_NouveauChemin));
      else
        return new WDEntier(FileStoreRegistry.changePath(p_ZipArchive,-1,p_Source.getString(),p_NouveauChemin));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }


  public static WDEntier zipChercheFichier(String p_ZipArchive, String p_Pattern)
  {
    // The defaults are a case-sensitive match and the first occurrence.
    return zipChercheFichier(p_ZipArchive,p_Pattern,true,1);
  }

  public static WDEntier zipChercheFichier(String p_ZipArchive, String p_Pattern, boolean p_TailleSensible)
  {
    return zipChercheFichier(p_ZipArchive,p_Pattern,p_TailleSensible,1);
  }

  public static WDEntier zipChercheFichier(String p_ZipArchive, String p_Pattern, boolean p_TailleSensible,int p_NumeroOccurence)
  {
    // There is no StoreException handler here, so anything findFile throws reaches the caller
    // after the finally block has closed the context.
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[20]);
    try {
      return new WDEntier(FileStoreRegistry.findFile(p_ZipArchive,p_Pattern,p_TailleSensible,p_NumeroOccurence));
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  
  public static WDEntier zipCree(String p_ZipArchive, String p_Comment)
  {
    // The default method 0 is forwarded to createStore.
    return zipCree(p_ZipArchive,p_Comment,0);
  }

  public static WDEntier zipCree(String p_ZipArchive, String p_Comment,int p_Method)
  {
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[2]);
    try
    {
      return new WDEntier(FileStoreRegistry.createStore(p_ZipArchive,p_Comment,p_Method));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  public static WDBooleen zipExiste(String p_ZipArchive){
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[5]);
    try {
      // Has no StoreException handler; a failure from exists propagates after the context is
      // closed.
      return new WDBooleen(FileStoreRegistry.exists(p_ZipArchive));
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  
  public static WDChaine zipExtraitChemin(String p_ZipArchive,int p_Index)
  {
    // Default result mode is 0.
    return zipExtraitChemin(p_ZipArchive,p_Index,0);
  }

  public static WDChaine zipExtraitChemin(String p_ZipArchive,int p_Index,int p_Resultat)
  {
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[11]);
    try {
      return new WDChaine(FileStoreRegistry.getEntryPath(p_ZipArchive,p_Index,p_Resultat));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      // Unlike the integer-returning wrappers, a failure yields an empty string, so the error code
      // is seen only through the reported error.
      return new WDChaine();
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  public static WDEntier zipExtraitFichier(String p_ZipArchive,WDObjet p_Depuis){
    // The default target is a string, so the full overload keeps paths and extracts into the
    // working directory.
    return zipExtraitFichier(p_ZipArchive, p_Depuis, new WDChaine(FileUtils.getWorkingDirectory()));
  }

  public static WDEntier zipExtraitFichier(String p_ZipArchive,WDObjet p_Depuis, WDObjet p_Target){
    // The flag is read once at entry, so both argument parsers below use the same value.
    boolean l_CompatStringArgs = useStringArgs;

    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[7]);
    try
    {
      boolean l_maintenirChemin = true;
      int l_index = -1;
      String l_chemin = "";
      // A numeric source gives an index and, normally, an empty name; when useStringArgs is set,
      // the name is the source's string form instead. A string source keeps index -1, so the
      // registry looks the entry up by name.
      if(p_Depuis.isNumerique())
      {
        l_index = p_Depuis.getInt();
        if(!l_CompatStringArgs)
          l_chemin = "";
        else
          l_chemin = p_Depuis.getString();
      }
      else
        l_chemin = p_Depuis.getString();

      String l_Destination = "";
      // A numeric target is a keep-paths flag: 0 flattens, any other value keeps. Extraction then
      // goes to the working directory unless useStringArgs substitutes the target's string form. A
      // string target is taken as the destination, and paths are kept.
      if(p_Target.isNumerique()){
        l_maintenirChemin = p_Target.getInt()!=0;
        l_Destination = FileUtils.getWorkingDirectory();
        if(l_CompatStringArgs)
          l_Destination = p_Target.getString();
      }else
        l_Destination= p_Target.getString();

        return new WDEntier(FileStoreRegistry.extractFile(p_ZipArchive,l_index,l_chemin,l_maintenirChemin,l_Destination));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  public static WDEntier zipExtraitListeFichier(String p_zip,String p_listeFiles){
    // The default target is the working directory as a string, which keeps entry paths.
    return zipExtraitListeFichier(p_zip,p_listeFiles,new WDChaine(FileUtils.getWorkingDirectory()));
  }

  public static WDEntier zipExtraitListeFichier(String p_zip,String p_listeFiles,WDObjet p_WDTarget){
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[17]);
    try
    {
      
      boolean l_maintenirChemin = true;
      String l_Destination="";
      if(p_WDTarget.isNumerique()){
        l_maintenirChemin = p_WDTarget.getInt()!=0;
        l_Destination = FileUtils.getWorkingDirectory();
        if(useStringArgs)
          l_Destination = p_WDTarget.getString();
      }else
        l_Destination= p_WDTarget.getString();

      // Note the argument order: the destination comes before the keep-paths flag, unlike
      // extractFile and extractAll.
      return new WDEntier(FileStoreRegistry.extractFileList(p_zip,p_listeFiles,l_Destination,l_maintenirChemin));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  public static WDEntier zipExtraitTout(String p_ZipArchive)
  {
    return zipExtraitTout(p_ZipArchive, new WDChaine(FileUtils.getWorkingDirectory()));
  }

  public static WDEntier zipExtraitTout(String p_ZipArchive,WDObjet p_WDTarget){
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[18]);
    try
    {
      
      boolean l_maintenirChemin = true;
      String l_Destination = "";
      if(p_WDTarget.isNumerique()){
        l_maintenirChemin = p_WDTarget.getInt()!=0;
        // A numeric target falls back to WDAPIFichier.fRepEnCours() here, where the single-file
        // and list variants call FileUtils.getWorkingDirectory().
        l_Destination = WDAPIFichier.fRepEnCours().getString();
        if(useStringArgs)
          l_Destination = p_WDTarget.getString();
      }else
        l_Destination= p_WDTarget.getString();

        return new WDEntier(FileStoreRegistry.extractAll(p_ZipArchive,l_maintenirChemin,l_Destination));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  public static WDEntier zipExtraitTout(String p_ZipArchive, WDObjet p_WDTarget, int p_numDisque) 
  {
    // numDisque n'est jamais utilisé.
    return zipExtraitTout(p_ZipArchive, p_WDTarget);
  }


  /**
   * Returns nothing; exceptions from closeStore are not caught here and reach the caller after the
   * context is closed.
   */
  public static void zipFerme(String p_Zip)
  {
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[1]);
    try {
      FileStoreRegistry.closeStore(p_Zip);
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  
  public static WDChaine zipFichierEnCours(String p_ZipArchive)
  {
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[9]);
    try {
      // Wraps the path that the registry reports for this archive.
      return new WDChaine(FileStoreRegistry.getPath(p_ZipArchive));
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  public static WDChaine zipInfoFichier(String p_ZipArchive, WDObjet p_Source)
  {
    // Captured at entry. The code after the finally sets useStringArgs to the opposite of this
    // value.
    boolean l_CompatStringArgs = useStringArgs;
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[12]);
    WDChaine l_Resultat;
    try {
      // The index branch returns inside try, and an exception leaves before the toggle. So the
      // flag flips only after a successful lookup by name, and only while WDObjet.compteur is
      // non-zero.
      if(p_Source.isNumerique())
        return new WDChaine(FileStoreRegistry.getEntryInfo(p_ZipArchive,p_Source.getInt(),""));
      l_Resultat = new WDChaine(FileStoreRegistry.getEntryInfo(p_ZipArchive,-1,p_Source.getString()));
    }
    finally
    {
      l_Contexte.finExecFoncWL();
    }
    // Bascule le mode seulement après une recherche par nom
    if((WDObjet.compteur!=0))
      useStringArgs = !l_CompatStringArgs;
    return l_Resultat;
  }


  public static WDChaine zipListeFichier(String p_ZipArchive)
  {
  	WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[3]);
    try {
      return new WDChaine(FileStoreRegistry.listFiles(p_ZipArchive));
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  /**
   * Runs without an execution context or exception handling. It maps an error code, such as one
   * returned by the other wrappers, to its message text.
   */
  public static WDChaine zipMsgErreur(int p_Erreur)
  {
    return new WDChaine(FileStoreRegistry.errorMessage(p_Erreur));
  }
  
	public static WDEntier zipNbFichier(String p_ZipArchive)
  {
  	WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[8]);
    try {
      // Wraps the entry count reported by the registry; failures are not caught here.
      return new WDEntier(FileStoreRegistry.getCount(p_ZipArchive));
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  public static WDEntier zipNiveauCompression(String p_ZipArchive, int p_Method)
  {
  	WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[15]);
    try {
      // p_Method passes straight to setCompressionLevel, which defines the values it accepts.
      return new WDEntier(FileStoreRegistry.setCompressionLevel(p_ZipArchive,p_Method));
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }


  public static WDEntier zipOuvre(String p_ZipArchive, String p_Comment)
  {
    // The default flag value is 3.
    return zipOuvre(p_ZipArchive, p_Comment, 3);
  }

  public static WDEntier zipOuvre(String p_ZipArchive, String p_Comment, int p_Flag)
  {
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[13]);
    try
    {
      // The fourth argument to openStore is always false in this class.
      return new WDEntier(FileStoreRegistry.openStore(p_ZipArchive,p_Comment,p_Flag,false));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  public static WDEntier zipSupprimeFichier(String p_ZipArchive, WDObjet p_Source) 
  {
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[14]);
    try
    {
      if(p_Source.isNumerique())
        return new WDEntier(FileStoreRegistry.deleteFile(p_ZipArchive,p_Source.getInt(),""));
      else
        return new WDEntier(FileStoreRegistry.deleteFile(p_ZipArchive,-1,p_Source.getString()));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  public static WDEntier zipSupprimeListeFichier(String p_ZipArchive, String p_ListeFichier)
  {
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[10]);
    try
    {
      // Like writeList, the list string is handed to the registry unchanged.
      return new WDEntier(FileStoreRegistry.deleteFileList(p_ZipArchive,p_ListeFichier));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  public static WDEntier zipSupprimeTout(String p_ZipArchive)
  {
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[6]);
    try
    {
      // deleteStore's result or error code is returned; failures are reported as non-fatal.
      return new WDEntier(FileStoreRegistry.deleteStore(p_ZipArchive));
    }
    catch (StoreException e)
    {
      GestionnaireErreur.signalerErreurNonFatale(l_Contexte, e.getMessage(), e.getDetail());
      return new WDEntier(e.getCodeErreur());
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }
  
  public static WDEntier8 zipTaille(String p_ZipArchive)
  {
    // The default deflate argument is false.
    return zipTaille(p_ZipArchive,false);
  }

  public static WDEntier8 zipTaille(String p_ZipArchive,boolean p_deflate)
  {
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[0]);
    try
    {
      // WDEntier8 carries the 64-bit size, so large archives are not truncated to an int.
      return new WDEntier8(FileStoreRegistry.getSize(p_ZipArchive,p_deflate));
    }
    finally
    {
        l_Contexte.finExecFoncWL();
    }
  }

  public static WDEntier8 zipTailleFichier(String p_ZipArchive, WDObjet p_Source) 
  {
    return zipTailleFichier(p_ZipArchive, p_Source, false);
  }

  public static WDEntier8 zipTailleFichier(String p_ZipArchive, WDObjet p_Source, boolean p_Deflate) 
  {
    // The flag is read at entry, and only this value decides the counter increment after the
    // finally.
    boolean l_CompatStringArgs = useStringArgs;
    WDContexte l_Contexte = GestionnaireContexte.debutExecFoncWL(nomsContexte[0]);
    WDEntier8 l_Resultat;
    try
    {
      // The index branch returns inside try, so WDObjet.compteur grows only after a successful
      // lookup by name made while useStringArgs was set at entry. zipInfoFichier then reads that
      // counter to decide whether to flip the flag.
      if(p_Source.isNumerique())
        return new WDEntier8(FileStoreRegistry.getSize(p_ZipArchive,p_Source.getInt(),"",p_Deflate));
      l_Resultat = new WDEntier8(FileStoreRegistry.getSize(p_ZipArchive,-1,p_Source.getString(),p_Deflate));
    }
    finally
    {
       l_Contexte.finExecFoncWL();
    }
    // Incrémente le compteur seulement après une recherche par nom
    if(l_CompatStringArgs) WDObjet.compteur++;
    return l_Resultat;
  }
  
}
