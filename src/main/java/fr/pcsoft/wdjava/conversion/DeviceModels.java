/*
 * Holds one device model name, built when the class loads by decode(charsOf(...)).
 */
package fr.pcsoft.wdjava.conversion;

/**
 * Noms de modèles de terminaux.
 */
public class DeviceModels
{
   public final static String	ARCHOS_101_IT	= decode(charsOf(""));

   /**
    * XORs each char with a key that cycles every five positions and returns the interned result.
    */
   private static String decode(final char[] data)
   {
      for (int iCpt = 0, len = data.length; len > iCpt; iCpt++)
      {
         char cKey;
         switch (iCpt % 5)
         {
            case 0:
               cKey = 123;
               break;
            case 1:
               cKey = 109;
               break;
            case 2:
               cKey = 123;
               break;
            case 3:
               cKey = 21;
               break;
            default:
               cKey = 103;
               break;
         }
         data[iCpt] ^= cKey;
      }
      return new String(data).intern();
   }

   /**
    * A single-char input is XORed with the fifth key before decode() sees it.
    */
   private static char[] charsOf(final String key)
   {
      final char[] data = key.toCharArray();
      if (data.length == 1)
      {
         data[0] ^= 103;
      }
      return data;
   }
}
