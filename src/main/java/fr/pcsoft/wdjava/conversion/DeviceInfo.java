package fr.pcsoft.wdjava.conversion;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

import java.io.File;

/**
 * Classe utilitaires liés à certaines fonctionnalités du terminal.
 */
public class DeviceInfo
{
   /**
    * Chaînes utilisées par la classe.
    */
   private static String[] DEVICE = new String[] { 
      decode(charsOf("")), 
      decode(charsOf("")), 
      decode(charsOf("")), 
      decode(charsOf("")) };

   /**
    * Permet de renvoyer d'informations au sujet de l'espace de stockage demandé.
    * 
    * @param iInfo
    *           Type d'informations souhaitées (4 : taille totale, sinon espace libre).
    * @return L'information souhaitée.
    */
   public final static long getStorageBytes(int iInfo)
   {
      long lresult = 0;
      // Le répertoire de stockage peut être absent.
      File rep = getExternalStorageDir();
      if (rep != null && rep.exists())
      {
         StatFs stat = new StatFs(rep.getPath());
         if (stat != null)
         {
            if (iInfo == 4)
               lresult = stat.getBlockCount() * (long) stat.getBlockSize();
            else
               lresult = stat.getAvailableBlocks() * (long) stat.getBlockSize();
         }
      }
      return lresult;
   }

   /**
    * Permet de renvoyer l'emplacement des bases de données internes.
    * 
    * @return L'emplacement des bases de données internes.
    */
   public final static File getDatabaseFile()
   {
      String nomDb = DEVICE[1];
      String Emplacement = FileUtils.normalizePath(StringUtils.replace(ActivityHolder.getActivity().getDatabasePath(nomDb)
            .getPath(), nomDb, ""));
      return new File(Emplacement);
   }

   /**
    * Permet de retourner le chemin complet de la sdcard.
    * 
    * @return Le chemin complet de la sdcard.
    */
   public final static File getExternalStorageDir()
   {
      return Environment.getExternalStorageDirectory();
   }

   /**
    * Permet de lire l'état de la SDCard.
    * 
    * @return Etat de la SDCard.
    */
   public final static int getStorageState()
   {
      String state = Environment.getExternalStorageState();
      return DEVICE[2].equals(state) ? 1 : DEVICE[3].equals(state) ? 2 : 0;
   }

   public final static String getDeviceId()
   {
      TelephonyManager tlManager = (TelephonyManager) ActivityHolder.getActivity().getSystemService(DEVICE[0]);
      return null == tlManager ? "" : tlManager.getDeviceId();
   }

   /**
    * Permet de calculer le modèle du smartphone ou de la tablette.
    * 
    * @return Modèle de la tablette ou du smartphone
    */
   public final static String getDeviceModel()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append(Build.BRAND).append("").append(Build.PRODUCT).append("")
            .append(Build.DEVICE);
      return buffer.toString();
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
               cKey = 115;
               break;
            case 2:
               cKey = 43;
               break;
            case 3:
               cKey = 55;
               break;
            default:
               cKey = 7;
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
         data[0] ^= 7;
      }
      return data;
   }
}
