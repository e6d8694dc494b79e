/*
 * Runs the contact list activity as a blocking operation. prepare starts the activity with request
 * code 4101 and registers a ContactIdReceiver for the reply action. That receiver calls
 * finishTask, which releases the waiter through notifyDone. The action is keys[0] when
 * preferPeople is true, otherwise keys[3]. The data URI is keys[2] when ContactHelper reports the
 * new contacts API, otherwise Contacts.People.CONTENT_URI.
 */
package fr.pcsoft.wdjava.framework.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Contacts;

import fr.pcsoft.wdjava.conversion.BlockingOperation;

final class ContactListTask extends BlockingOperation {
   static String[] keys = {decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf(""))};
   final Activity activity;
   final boolean preferPeople;

   private static String decode(char[] encoded) {
      int length = encoded.length;
      for (int i = 0; length > i; i++) {
         encoded[i] = (char) (encoded[i] ^ switch (i % 5) {
         case 0:
            yield '{';
         case 1:
            yield '\u0019';
         case 2:
            yield '\u0011';
         case 3:
            yield 'U';
         default:
            yield '&';
         });
      }
      return new String(encoded).intern();
   }

   private static char[] charsOf(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 38;
      }
      return chars;
   }

   /**
    * Static entry point the receiver uses to end the wait; it only forwards to notifyDone.
    */
   static void finishTask(ContactListTask task) {
      task.notifyDone();
   }

   ContactListTask(boolean preferPeople, Activity activity) {
      super();
      this.preferPeople = preferPeople;
      this.activity = activity;
   }

   @Override
   protected void prepare() {
      Intent intent = new Intent(preferPeople ? keys[0] : keys[3], ContactHelper.isNewContactsApiAvailable() ? Uri.parse(keys[2]) : Contacts.People.CONTENT_URI);
      ContactIdReceiver receiver = new ContactIdReceiver(this);
      this.activity.startActivityForResult(intent, 4101);
      this.activity.registerReceiver(receiver, new IntentFilter(keys[1]));
   }
}
