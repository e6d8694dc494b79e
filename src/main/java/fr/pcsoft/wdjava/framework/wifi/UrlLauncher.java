/*
 * Opens a link from the current activity through an Android Intent, and turns HTML markup into
 * plain text. openInBrowser puts a prefix from the strings table in front of any text URLUtil
 * rejects as a URL, then starts an intent whose action also comes from that table; ActivityHolder
 * must have a current activity at that point. stripHtml renders the markup with Html.fromHtml and
 * removes the object replacement characters left in place of embedded objects.
 */
package fr.pcsoft.wdjava.framework.wifi;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;

public class UrlLauncher {
    private static String[] strings = {decodeString(toCharArray("")), decodeString(toCharArray(""))};

    final public static void openInBrowser(String resource) {
        // Any text URLUtil does not accept, e.g. a bare host name, gets strings[0] in front; valid
        // URLs pass unchanged.
        if(!URLUtil.isValidUrl(resource)) {
            resource = strings[0] + resource;
        }

        final Intent intent = new Intent(strings[1], Uri.parse(resource));
        ActivityHolder.getCurrentActivity().startActivity(intent);
    }

    final public static String stripHtml(String html) {
        // U+FFFC is the placeholder Html.fromHtml inserts for embedded objects such as images;
        // removing it leaves only readable text.
        return StringUtils.replace(Html.fromHtml(html).toString(), String.valueOf('\uFFFC'), "");
    }

    // XOR with a key that cycles every 5 characters
    private static String decodeString(char chars[]) {
        // Works in place on the given array, with the key repeating every five positions, and
        // interns the result.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] toCharArray(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character input is XORed here, with 26, the value decodeString uses at
        // positions 4, 9 and so on.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 26);
        }
        return chars;
    }
}
