/*
 * Computes MACs with a javax.crypto.Mac for a named algorithm and keeps it initialised with the
 * current key. The public constructor creates the Mac and then calls setKey(). setKey() rebuilds
 * the key spec only when the key changes and reports an empty key through GestionnaireErreur.
 * macDigest() resets the Mac and signs one byte array.
 */
package fr.pcsoft.wdjava.conversion;

import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class HmacSigner extends BaseMac
{
   private static String	messageKey	= decode(charsOf(""));

   private Mac				mac			= null;
   private String			key			= null;

   private HmacSigner(String transcodeur) throws NoSuchAlgorithmException
   {
      super(transcodeur);
      mac = Mac.getInstance(transcodeur);
   }

   public HmacSigner(String transcodeur, String cle) throws NoSuchAlgorithmException, InvalidKeyException
   {
      this(transcodeur);
      setKey(cle);
   }

   /**
    * cle must not be null. Passing the same key again skips re-initialisation.
    */
   public void setKey(String cle) throws InvalidKeyException
   {
      // A-t-on changé la clef ?
      if (key == null || !cle.equals(key))
      {
         // Cas pathologique : utilisation d'une clef vide
         if (cle.equals(""))
         {
            // Levé de l'erreur.
            GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messageKey));
         }
         key = cle;
         // getBytes() uses the platform default charset, so the same key text can give different
         // key bytes on another platform.
         mac.init(new SecretKeySpec(cle.getBytes(), getAlgorithm()));
      }
   }

   @Override
   public byte[] macDigest(byte[] octets)
   {
      // The reset drops any partial input, so each result covers only octets.
      mac.reset();
      return mac.doFinal(octets);
   }

   private static String decode(final char[] data)
   {
      for (int iCpt = 0, len = data.length; len > iCpt; iCpt++)
      {
         char cKey;
         switch (iCpt % 5)
         {
            case 0:
               cKey = 83;
               break;
            case 1:
               cKey = 69;
               break;
            case 2:
               cKey = 75;
               break;
            case 3:
               cKey = 40;
               break;
            default:
               cKey = 37;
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
         data[0] ^= 37;
      }
      return data;
   }
}
