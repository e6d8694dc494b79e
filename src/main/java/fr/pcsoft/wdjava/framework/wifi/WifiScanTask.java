package fr.pcsoft.wdjava.framework.wifi;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import fr.pcsoft.wdjava.conversion.BlockingOperation;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

final class WifiScanTask extends BlockingOperation {
   final WifiManager wifiManager;

   private static String decode(char[] encoded) {
      int length = encoded.length;
      for (int i = 0; length > i; i++) {
         encoded[i] = (char) (encoded[i] ^ switch (i % 5) {
         case 0:
            yield 'g';
         case 1:
            yield ' ';
         case 2:
            yield 'p';
         case 3:
            yield '\u0007';
         default:
            yield '(';
         });
      }
      return new String(encoded).intern();
   }

   private static char[] charsOf(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 40;
      }
      return chars;
   }

   static void finishScan(WifiScanTask task) {
      task.notifyDone();
   }

   WifiScanTask(WifiManager wifiManager) {
      super();
      this.wifiManager = wifiManager;
   }

   @Override
   public void prepare() {
      WifiNetworkManager.releaseScanReceiver();
      this.wifiManager.startScan();
      IntentFilter filter = new IntentFilter();
      filter.addAction(WifiScanTask.scanAction);
      WifiNetworkManager.setScanReceiver(new WifiScanReceiver(this));
      ActivityHolder.getCurrentActivity().getApplicationContext().registerReceiver(WifiNetworkManager.getScanReceiver(), filter);
   }

   private static String scanAction = decode(charsOf(""));
}
