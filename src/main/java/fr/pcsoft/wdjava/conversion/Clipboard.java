package fr.pcsoft.wdjava.conversion;

import android.text.ClipboardManager;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

/**
 * Classe gérant l'accès au presse papier via une API commune aux versions de Android.
 */
public class Clipboard
{
   /**
    * Nom du service de manipulation du presse papier.
    */
   private static String clipboardService = decode(charsOf(""));

   /**
    * Permet de retourner le texte actuellement dans le presse papier.
    * <p>
    * Si le type de données dans le presse papier ne correspond pas à du texte, alors la méthode retournera une
    * chaine de caractères vide.
    * </p>
    * 
    * @return Texte actuellement dans le presse papier ou une chaine de caractères vide si non trouvé.
    */
   @SuppressWarnings ("deprecation")
   public final static synchronized String getText()
   {
      final ClipboardManager clip = getClipboardManager();
      return clip.hasText() ? clip.getText().toString() : "";
   }

   /**
    * Permet de copier un texte au sein du presse papier.
    * 
    * @param texte
    *           Texte à copier au sein du presse papier.
    * @return Toujours vrai.
    */
   @SuppressWarnings ("deprecation")
   public final static synchronized boolean setText(final WDObjet texte)
   {
      final ClipboardManager clip = getClipboardManager();
      clip.setText(texte.getValeur().getString());
      return true;
   }

   /**
    * Permet de tester si le presse papier contient du texte.
    * 
    * @return 1 si du texte est présent dans le presse papier, -1 sinon.
    */
   @SuppressWarnings ("deprecation")
   public static synchronized int clipboardState()
   {
      final ClipboardManager clip = getClipboardManager();
      return clip.hasText() ? 1 : -1;
   }

   /**
    * Permet de renvoyer le gestionnaire du presse papier.
    * 
    * @return Instance du gestionnaire du presse papier.
    */
   private static final ClipboardManager getClipboardManager()
   {
      return (ClipboardManager) ActivityHolder.getActivity().getSystemService(clipboardService);
   }

   private static String decode(final char[] data)
   {
      for (int iCpt = 0, len = data.length; len > iCpt; iCpt++)
      {
         char cKey;
         switch (iCpt % 5)
         {
            case 0:
               cKey = 93;
               break;
            case 1:
               cKey = 111;
               break;
            case 2:
               cKey = 17;
               break;
            case 3:
               cKey = 69;
               break;
            default:
               cKey = 86;
               break;
         }
         data[iCpt] ^= cKey;
      }
      return new String(data).intern();
   }

   private static char[] charsOf(final String key)
   {
      final char[] data = key.toCharArray();
      if (data.length == 1)
      {
         data[0] ^= 86;
      }
      return data;
   }
}
