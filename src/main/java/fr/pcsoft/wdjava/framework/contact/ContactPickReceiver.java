/*
 * Handles the single broadcast that answers a ContactPickTask. It reads the int extra named by
 * extraName with a default of 0. The task's tag becomes Boolean.TRUE only for -1
 * (Activity.RESULT_OK), so a missing extra gives FALSE. The finally block unregisters the receiver
 * and finishes the task even if reading the intent throws.
 */
package fr.pcsoft.wdjava.framework.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ContactPickReceiver extends BroadcastReceiver {
   final ContactPickTask task;

   private static String decodeString(char[] encoded) {
      int length = encoded.length;
      for (int i = 0; length > i; i++) {
         encoded[i] = (char) (encoded[i] ^ switch (i % 5) {
         case 0:
            yield ' ';
         case 1:
            yield '^';
         case 2:
            yield 'c';
         case 3:
            yield '9';
         default:
            yield 'v';
         });
      }
      return new String(encoded).intern();
   }

   private static char[] prepareKey(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 118;
      }
      return chars;
   }

   ContactPickReceiver(ContactPickTask task) {
      super();
      this.task = task;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      try {
         int result = intent.getIntExtra(ContactPickReceiver.extraName, 0);
         this.task.setTag(result == -1 ? Boolean.TRUE : Boolean.FALSE);
      } finally {
         this.task.activity.unregisterReceiver(this);
         ContactPickTask.finishTask(this.task);
      }
   }

   /**
    * Built when the class loads, by prepareKey followed by the five-position XOR in decodeString.
    */
   static String extraName = decodeString(prepareKey(""));
}
