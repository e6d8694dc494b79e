package fr.pcsoft.wdjava.framework.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import fr.pcsoft.wdjava.conversion.BlockingOperation;

final class ContactPickTask extends BlockingOperation {
   static String[] actionKeys = {decode(charsOf("")), decode(charsOf(""))};
   final Uri uri;
   final Activity activity;

   private static String decode(char[] encoded) {
      int length = encoded.length;
      for (int i = 0; length > i; i++) {
         encoded[i] = (char) (encoded[i] ^ switch (i % 5) {
         case 0:
            yield '\u0007';
         case 1:
            yield 'N';
         case 2:
            yield '@';
         case 3:
            yield 'Y';
         default:
            yield '\u0002';
         });
      }
      return new String(encoded).intern();
   }

   private static char[] charsOf(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 2;
      }
      return chars;
   }

   static void finishTask(ContactPickTask task) {
      task.notifyDone();
   }

   ContactPickTask(Uri uri, Activity activity) {
      super();
      this.uri = uri;
      this.activity = activity;
   }

   @Override
   protected void prepare() {
      Intent intent = new Intent(ContactPickTask.actionKeys[1], this.uri);
      ContactPickReceiver receiver = new ContactPickReceiver(this);
      this.activity.startActivityForResult(intent, 4100);
      this.activity.registerReceiver(receiver, new IntentFilter(ContactPickTask.actionKeys[0]));
   }
}
