/*
 * Waits for the one broadcast that answers a ContactListTask. When the int extra equals -1
 * (Activity.RESULT_OK), it stores the long extra, which defaults to -1, as the task's tag. In
 * every case it then unregisters itself and finishes the task, so the blocked caller resumes.
 */
package fr.pcsoft.wdjava.framework.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ContactIdReceiver extends BroadcastReceiver {
   /**
    * Both extra names are built when the class loads: prepareKey gives the chars, and decodeString
    * XORs each one with a key that repeats every five positions.
    */
   static String[] extraKeys = {decodeString(prepareKey("")), decodeString(prepareKey(""))};
   final ContactListTask task;

   private static String decodeString(char[] encoded) {
      int length = encoded.length;
      for (int i = 0; length > i; i++) {
         encoded[i] = (char) (encoded[i] ^ switch (i % 5) {
         case 0:
            yield '*';
         case 1:
            yield ':';
         case 2:
            yield '%';
         case 3:
            yield ' ';
         default:
            yield '%';
         });
      }
      return new String(encoded).intern();
   }

   private static char[] prepareKey(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 37;
      }
      return chars;
   }

   ContactIdReceiver(ContactListTask task) {
      super();
      this.task = task;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      try {
         if (intent.getIntExtra(extraKeys[1], 0) == -1) {
            this.task.setTag(intent.getLongExtra(extraKeys[0], -1L));
         }
      } finally {
         this.task.activity.unregisterReceiver(this);
         ContactListTask.finishTask(this.task);
      }
   }
}
