/*
 * Static entry points for FTP operations, each a thin wrapper around FtpManager. Every wrapper
 * with a context opens one with GestionnaireContexte.debutExecFoncWL, passing a fixed entry of
 * constantes, then calls FtpManager and wraps its result in a WDChaine, WDBooleen, WDEntier or
 * WDEntier8, and closes the context in a finally block. Most wrappers catch FtpException, report
 * it through GestionnaireErreur as a non-fatal error and return a fallback value instead of
 * throwing. The integer returned by ftpConnecte is the idFtp the other methods take. The overloads
 * without an idFtp read state FtpManager keeps about a current entry.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDEntier8;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.contexte.GestionnaireContexte;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ftp.FtpException;
import fr.pcsoft.wdjava.framework.ftp.FtpManager;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

public class WDAPIFtp {
	/**
	 * Context names handed to debutExecFoncWL, picked by fixed index in each method, so reordering
	 * this array changes which name every method reports under. It is filled during static
	 * initialisation through decodeString and toCharBuffer, which Java allows because static
	 * methods can run before the class finishes initialising.
	 */
	private static String[] constantes = { decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer("")),decodeString(toCharBuffer(""))};
/**
 * Takes no session id and returns FtpManager's details for its current entry. There is no catch
 * here, so any exception propagates, but only after finally has closed the context.
 */
public static WDChaine ftpAttribut()
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[8]);
      try
        {
		return new WDChaine(FtpManager.getCurrentEntryDetails());
        }
      finally
        {
        // Running finExecFoncWL in finally pairs every debutExecFoncWL with a close, whether the
        // call returns or throws. Without it, a failing call would leave its context open.
        contexte.finExecFoncWL();
        }
      }

public static WDChaine ftpAttribut (int idFtp, String nomFichier)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[8]);
      try
        {
		return new WDChaine(FtpManager.getFileDate(idFtp, nomFichier));
        }
      catch (FtpException e)
        {
        // The exception's message and detail are passed on and execution continues, so the caller
        // gets the fallback value below rather than an exception.
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
      	// This fallback comes from constantes[7], unlike the other string-returning wrappers,
      	// which return "".
      	return new WDChaine(constantes[7]);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }


public static WDBooleen ftpCommande (int idFtp, String nomCommande)
      {
      // Passes a fresh WDChaine to receive the server's reply, which this overload then drops,
      // keeping only the success flag.
      return ftpCommande(idFtp,nomCommande,new WDChaine());
      }


public static WDBooleen ftpCommande (int idFtp, String nomCommande, WDObjet paramObjetReponse)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[10]);
      try
        {
		// FtpManager writes the reply into paramObjetReponse, so the caller must pass an object
		// that can be written to.
		return new WDBooleen(FtpManager.sendCommandWithReply(idFtp, nomCommande, paramObjetReponse));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
      	return new WDBooleen(false);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDBooleen ftpCommande (int idFtp, String nomCommande, WDObjet wdObjetRecu, WDObjet wdObjetEnvoye)
      {
    	 // Forwards with typeFichierRecu 0 and no generated content, so wdObjetEnvoye alone
    	 // supplies anything sent.
    	 return ftpCommande(idFtp, nomCommande, wdObjetRecu, wdObjetEnvoye,0,null);
      
      }
public static WDBooleen ftpCommande (int idFtp, String nomCommande, WDObjet wdObjetRecu, WDObjet wdObjetEnvoye, int typeFichierRecu)
      {
    	 return ftpCommande(idFtp, nomCommande, wdObjetRecu, wdObjetEnvoye,typeFichierRecu,null);
      
      }

public static WDBooleen ftpCommande (int idFtp, String nomCommande, WDObjet wdObjetRecu, WDObjet wdObjetEnvoye, int typeFichierRecu, WDObjet genereDepuisContenu)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[10]);
      try
        {
      	byte[] tabDataEnvoye=null;
      	// With null content, tabDataEnvoye stays null and FtpManager.transfer receives no raw
      	// payload.
      	if (genereDepuisContenu != null)
      	{
      		if(genereDepuisContenu.isMemoBinaire())
      		{
      			tabDataEnvoye = genereDepuisContenu.getDonneeBinaire();
      		}
      		else
      		{
      			// getBytes() without a charset uses the platform default encoding, so the bytes
      			// sent for non-ASCII text depend on the JVM.
      			tabDataEnvoye = genereDepuisContenu.getString().getBytes();
      		}
      	}
		return new WDBooleen(FtpManager.transfer (idFtp, nomCommande, wdObjetRecu, wdObjetEnvoye, typeFichierRecu, tabDataEnvoye));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
      	return new WDBooleen(false);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDEntier ftpConnecte (String chChaine)
      {
    	// Each shorter overload fills the missing arguments with the same defaults: empty user and
    	// password, port 21 (the standard FTP control port), passive mode on and a timeout of 20.
    	return ftpConnecte(chChaine,"","",21,true,20);
    }

public static WDEntier ftpConnecte (String chChaine, String chUser)
    {
  	return ftpConnecte(chChaine,chUser,"",21,true,20);
   }

public static WDEntier ftpConnecte (String chChaine, String chUser, String chMdp)
    {
  	return ftpConnecte(chChaine,chUser,chMdp,21,true,20);
   }

public static WDEntier ftpConnecte (String chChaine, String chUser, String chMdp, int nPort)
    {
  	return ftpConnecte(chChaine,chUser,chMdp,nPort,true,20);
   }
public static WDEntier ftpConnecte (String chChaine, String chUser, String chMdp, int nPort, boolean bModePassif)
{
	return ftpConnecte(chChaine,chUser,chMdp,nPort,bModePassif,20);
}
public static WDEntier ftpConnecte (String chChaine, String chUser, String chMdp, int nPort, boolean bModePassif, int nTimeout)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[5]);
      try
        {
		return new WDEntier(FtpManager.openSession (chChaine, chUser, chMdp, nPort, bModePassif, nTimeout));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
	    // A failed connection returns -1. Callers must check for it before passing the value as
	    // idFtp to the other methods.
	    return new WDEntier(-1);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDChaine ftpDate ()
      {
	  // Forwards with paramRecu 0. As with ftpAttribut(), it reads FtpManager's current entry
	  // rather than a session.
	  return ftpDate(0);
      }

public static WDChaine ftpDate (int paramRecu)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[4]);
      try
        {
		// No catch, so an exception propagates once the context is closed.
		return new WDChaine(FtpManager.getCurrentEntryValue(paramRecu));
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDChaine ftpDate (int idFtp, String chFichier)
{
  return ftpDate(idFtp, chFichier, 0);
}


public static WDChaine ftpDate (int idFtp, String chFichier,int paramRecu)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[4]);
      try
        {
		return new WDChaine(FtpManager.getEntryInfo(idFtp, chFichier, paramRecu));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
		// On error the fallback is an empty string, which a caller cannot tell apart from a real
		// empty value.
		return new WDChaine("");
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDBooleen ftpDeconnecte (int idFtp)
      {
      // The context name uses the last entry, constantes[15].
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[15]);
      try
        {
		return new WDBooleen(FtpManager.disconnect(idFtp));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
		return new WDBooleen(false);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDBooleen ftpEnvoie (int idFtp, String nomfichierDistant, String nomFichier)
      {
        // Forwards with no progression object and mode 0.
        return ftpEnvoie(idFtp,nomfichierDistant,nomFichier,null,0);
        }
public static WDBooleen ftpEnvoie (int idFtp, String nomfichierDistant, String nomFichier, IWDElement objetProgression)
{
  return ftpEnvoie(idFtp,nomfichierDistant,nomFichier,objetProgression,0);
  }


public static WDBooleen ftpEnvoie (int idFtp, String nomfichierDistant, String nomFichier, IWDElement objetProgression, int mode)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[1]);
      try
        {
		return new WDBooleen(FtpManager.uploadFile (idFtp, nomfichierDistant, nomFichier, objetProgression, mode));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
		return new WDBooleen(false);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDChaine ftpHeure ()
      {
	return ftpHeure(0);
      }

public static WDChaine ftpHeure (int paramRecu)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[13]);
      try
        {
		// Like ftpDate(int), this reads FtpManager's current-entry state, with no session and no
		// error handling.
		return new WDChaine(FtpManager.getCurrentEntryStatus(paramRecu));
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDChaine ftpHeure (int idFtp, String chaineFichier)
{
      return ftpHeure(idFtp,chaineFichier,0);
}

public static WDChaine ftpHeure (int idFtp, String chaineFichier, int paramRecu)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[13]);
      try
        {
		return new WDChaine(FtpManager.readEntryText (idFtp, chaineFichier, paramRecu));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
		return new WDChaine("");
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDEntier ftpListeFichier (int idFtp, String chRepDistant)
      {
	// Defaults to typeListe 3, with no progression object and no filter.
	return ftpListeFichier(idFtp, chRepDistant,null,3,null);
      }


public static WDEntier ftpListeFichier (int idFtp, String chRepDistant, IWDElement objetProgression)
{
	return ftpListeFichier(idFtp, chRepDistant,objetProgression,3,null);
}

public static WDEntier ftpListeFichier (int idFtp, String chRepDistant, IWDElement objetProgression, int typeListe)
{
	return ftpListeFichier(idFtp, chRepDistant,objetProgression,typeListe,null);
}

public static WDEntier ftpListeFichier (int idFtp, String chRepDistant,IWDElement objetProgression, int typeListe,WDObjet fichierFiltre)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[9]);
      try
        {
		return new WDEntier(FtpManager.receive(idFtp, chRepDistant,objetProgression,typeListe,fichierFiltre));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
		// Failure yields 0, so by value alone a failed listing looks the same as a result of 0.
		return new WDEntier(0);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }


/**
 * Unlike every other wrapper, this one opens no context and has no error handling; it only wraps
 * FtpManager's current-entry key.
 */
public static WDChaine ftpNom ()
      {
        return new WDChaine(FtpManager.getCurrentEntryKey());
      }

public static WDBooleen ftpRecupere (int idFtp, String nomFichierDistant, String nomFichier)
        {
        return ftpRecupere(idFtp,nomFichierDistant,nomFichier,null,0);
        }
public static WDBooleen ftpRecupere (int idFtp, String nomFichierDistant, String nomFichier, IWDElement objetProgression)
{
        return ftpRecupere(idFtp,nomFichierDistant,nomFichier,objetProgression,0);
}

public static WDBooleen ftpRecupere (int idFtp, String nomFichierDistant, String nomFichier, IWDElement objetProgression,int typeFichier)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[14]);
      try
        {
		// typeFichier defaults to 0 in the shorter overloads.
		return new WDBooleen(FtpManager.downloadFile (idFtp, nomFichierDistant, nomFichier, objetProgression,typeFichier));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
		return new WDBooleen(false);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }


public static WDBooleen ftpRenommeFichier (int idFtp, String nomFichierACG, String nomFichierACP)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[0]);
      try
        {
		// The first name is passed before the second, in the order FtpManager.rename takes them.
		return new WDBooleen(FtpManager.rename (idFtp, nomFichierACG, nomFichierACP));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
        return new WDBooleen(false);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }


public static WDBooleen ftpRepCree (int idFtp, String rep)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[12]);
      try
        {
        // Only errors raised as FtpException are reported; a false result from FtpManager is
        // returned as is.
        return new WDBooleen(FtpManager.makeDirectory (idFtp, rep));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
        return new WDBooleen(false);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

/**
 * The WDObjet return type lets success yield a WDChaine holding the directory while failure yields
 * WDBooleen false, so callers must check the type they receive.
 */
public static WDObjet ftpRepEnCours (int idFtp)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[3]);
      try
        {
        return new WDChaine(FtpManager.getCurrentDirectory (idFtp));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
	    return new WDBooleen(false);
        }
      finally
        {
        contexte.finExecFoncWL();
        }

      }

/**
 * With a directory argument this changes directory instead of reading it, and both outcomes are
 * WDBooleen.
 */
public static WDObjet ftpRepEnCours (int idFtp,String rep)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[3]);
      try
        {
        return new WDBooleen(FtpManager.changeDirectory (idFtp, rep));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
	    return new WDBooleen(false);
        }
      finally
        {
        contexte.finExecFoncWL();
        }

      }

public static WDBooleen ftpRepSupprime (int idFtp, String rep)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[6]);
      try
        {
		// Same reporting pattern; only the context index, 6, differs from the other directory
		// calls.
		return new WDBooleen(FtpManager.removeDirectory (idFtp, rep));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
        return new WDBooleen(false);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDBooleen ftpSupprimeFichier (int idFtp, String nomFichier)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[11]);
      try
        {
		return new WDBooleen(FtpManager.deleteFile(idFtp, nomFichier));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
		return new WDBooleen(false);
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDEntier8 ftpTaille ()
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[2]);
      try
        {
		// Size of FtpManager's current entry, wrapped in WDEntier8; there is no catch, so an
		// exception propagates after the context closes.
		return new WDEntier8(FtpManager.getCurrentFileSize());
        }
      finally
        {
        contexte.finExecFoncWL();
        }
      }

public static WDEntier8 ftpTaille (int idFtp, String nomFichier)
      {
      WDContexte contexte = GestionnaireContexte.debutExecFoncWL(constantes[2]);
      try
        {
		return new WDEntier8(FtpManager.getFileSize(idFtp, nomFichier));
        }
      catch (FtpException e)
        {
        GestionnaireErreur.signalerErreurNonFatale(contexte,e.getMessage(), e.getDetail());
        // -1 marks failure. A caller must test for it before treating the result as a size.
        return new WDEntier8(-1);
        }
      finally
        {
        contexte.finExecFoncWL();
        }

      }
/**
 * Each char is XORed with a key chosen by its position modulo 5, cycling through 120, 2, 18, 110
 * and 98. For example, index 7 gives 7 % 5 = 2 and uses 18. Applying the same XOR twice restores a
 * char, and the array is changed in place.
 */
private static String decodeString(char[] arr)
  {
  // Déchiffrement XOR des constantes
    for (int i=0,j=arr.length;j>i;i++) 
    {
        switch (i % 5) 
        {
        case 0:  arr[i]^=120;break;
        case 1:  arr[i]^=2;break;
        case 2:  arr[i]^=18;break;
        case 3:  arr[i]^=110;break;
        default : arr[i]^=98;
        }
    }
    // intern() returns the pooled canonical instance, so equal results share one String object.
    return new String(arr).intern();
  }
private static char[] toCharBuffer(String ch)
  {
	char[] tab = ch.toCharArray();
  	// Only a one-char input gets an extra XOR with 98 before decodeString runs, so its single char
  	// at index 0 ends up XORed with 98 and then 120, a net 26. Longer or empty inputs pass through
  	// unchanged.
  	if (tab.length == 1)tab[0] ^= 98;
  	return tab;
	}
}
