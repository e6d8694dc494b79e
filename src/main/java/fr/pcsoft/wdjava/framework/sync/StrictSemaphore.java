/*
 * Counting semaphore that refuses a release while nothing is held. It gets the inherited
 * no-argument constructor, so it allows one acquisition and starts at count 0.
 */
package fr.pcsoft.wdjava.framework.sync;

import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Sémaphore strict.
 * en conséquence : si on relâche le sémaphore alors qu'il n'est pas acquis, il y a déclenchement d'une exception
 */
public class StrictSemaphore extends CountingSemaphore {
   private static String emptyMessageKey = decodeString(prepareKey(""));

   private static String decodeString(char[] value) {
      int len = value.length;
      for (int i = 0; len > i; i++) {
         char original = value[i];
         char key = switch (i % 5) {
         case 0:
            yield '\u001D';
         case 1:
            yield '@';
         case 2:
            yield '\u001B';
         case 3:
            yield 'A';
         default:
            yield '*';
         };
         value[i] = (char) (original ^ key);
      }
      return new String(value).intern();
   }

   private static char[] prepareKey(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 42;
      }
      return chars;
   }

	@Override
	public synchronized int release(int nbrelache) {
		// This check runs before the parent's own test. On a fresh semaphore, release(1) throws
		// IllegalStateException here, not IllegalArgumentException. After close the count is -1,
		// so this check passes and super.release rejects any positive count.
		if(this.count == 0) throw new IllegalStateException(WDMSG.getFormattedMessage(emptyMessageKey));
		return super.release(nbrelache);
	}
}
