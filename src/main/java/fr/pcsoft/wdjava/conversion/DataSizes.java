/*
 * Holds fixed byte-size constants for value kinds. Its helpers estimate sizes for a numeric type
 * code, a string or a byte array.
 */
package fr.pcsoft.wdjava.conversion;

/**
 * Liste des tailles des différents types.
 */
public class DataSizes
{
   public final static int TAILLE_BOOLEAN = 16;
   public final static int TAILLE_BYTE = 12;
   public final static int TAILLE_SHORT = 16;
   public final static int TAILLE_INTEGER = 16;
   public final static int TAILLE_LONG = 16;
   public final static int TAILLE_FLOAT = 16;
   public final static int TAILLE_DOUBLE = 16;
   public final static int TAILLE_BIGINTEGER = 56;
   public final static int TAILLE_BIGDECIMAL = 72;
   public final static int TAILLE_TIME = 24;
   public final static int TAILLE_TIMESTAMP = 24;
   public final static int TAILLE_DATE = 24;
   public final static int TAILLE_OBJECT = 8;
   public final static int TAILLE_REFERENCE = 4;

   /**
    * Maps a type code to its size in bytes; any code not listed returns 0, and for example 24
    * gives 9.
    */
   public static int getTypeSize(int iType)
   {
      // Taille associée au code de type, 0 si le type n'est pas géré
      switch (iType)
      {
         case 1:
            return 4;
         case 4:
         case 8:
            return 4;
         case 5:
         case 9:
         case 14:
            return 8;
         case 10:
            return 10;
         case 12:
            return 8;
         case 17:
            return 1;
         case 19:
            return 4;
         case 24:
            return 9;
         case 25:
            return 10;
         case 26:
            return 8;
         case 27:
            return 8;
         case 28:
            return 4;
         case 30:
            return 4;
         case 37:
         case 111:
            return 4;
         default:
            return 0;
      }
   }

   public static long getStringSize(String value)
   {
      if (null == value)
         return 0;
      // A fixed 38 bytes plus two per char, so "abc" gives 38 + 6 = 44; null gives 0.
      return 38 + (value.length() * 2);
   }

   public static long getByteArraySize(byte[] binary)
   {
      // binary must not be null; an empty array gives 14, and 10 bytes give 24.
      return 14 + binary.length;
   }
}
