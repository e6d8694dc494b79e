/*
 * Base for message authentication code computations. Subclasses compute the digest in macDigest,
 * and the algorithm name given at construction stays fixed.
 */
package fr.pcsoft.wdjava.conversion;

/**
 * Base des calculs d'empreinte (MAC) d'un message selon un algorithme nommé.
 */
abstract class BaseMac
{
   private final String algorithm;

   protected BaseMac(String algorithm)
   {
      this.algorithm = algorithm;
   }

   /**
    * @return le nom de l'algorithme (nom standard Java, par exemple HmacSHA256).
    */
   public String getAlgorithm()
   {
      return algorithm;
   }

   /**
    * @return l'empreinte des octets donnés.
    */
   public abstract byte[] macDigest(byte[] octets);
}
