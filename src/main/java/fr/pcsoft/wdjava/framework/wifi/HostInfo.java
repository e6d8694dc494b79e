/*
 * Static helpers that look up local or remote host names and addresses through InetAddress and
 * read one system property, turning lookup failures into fallback return values instead of
 * exceptions. The key name and fallback text come from the strings table, which is filled at class
 * load by passing each literal through toCharArray and then decodeString. Callers get no failure
 * signal other than the fallback value: strings[0] for the local address, an empty host name, an
 * empty address, or the property's default.
 */
package fr.pcsoft.wdjava.framework.wifi;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostInfo {
    /**
     * Built once during static initialization; index 0 is the fallback used by getLocalHostAddress
     * and index 1 is the property key read by getSystemProperty.
     */
    private static String[] strings = {decodeString(toCharArray("")), decodeString(toCharArray(""))};

    final public static String getLocalHostAddress() {
        String addresse;
        try {
            addresse = InetAddress.getLocalHost().getHostAddress();
        }catch( UnknownHostException u) {
            addresse = strings[0];
        }

        return addresse;
    }

    final public static String getHostName(String host) {
        // Stays empty when the name cannot be resolved or a security manager forbids the lookup,
        // because both exceptions are swallowed.
        String hostName = "";
        try {
            InetAddress inetaddress;
            if (host == null || host.equals(""))
                inetaddress = InetAddress.getLocalHost();
            else
                inetaddress = InetAddress.getByName(host);
            if (inetaddress != null)
                hostName = inetaddress.getHostName();
        } catch (UnknownHostException unknownhostexception) {
        } catch (SecurityException securityexception) {
        }
        return hostName;
    }

    final public static String getHostAddressAt(String host, int i) {
        String address = null;
        try {
            // Set before any lookup can throw, so a failed lookup returns an empty string rather
            // than null.
            address = "";
            InetAddress[] addresses;
            if (host == null || host.equals("")) {
                InetAddress localHost = InetAddress.getLocalHost();
                // For the local host the name is resolved again, so that all of its addresses are
                // listed and not just the one getLocalHost returns.
                addresses = InetAddress.getAllByName(localHost.getHostName());
            } else
                addresses = InetAddress.getAllByName(host);
            // An out-of-range index, e.g. i = 2 when two addresses exist, or any negative i,
            // leaves the empty result instead of throwing.
            if (i >= 0 && i < addresses.length)
                address = addresses[i].getHostAddress();
        } catch (UnknownHostException unknownhostexception) {
        }
        return address;
    }

    final public static String getSystemProperty() {
        String value = "";
        try {
            // An exception, such as a security refusal, leaves the empty default; a property that
            // is not set makes System.getProperty return null.
            value = System.getProperty(strings[1]);
        } catch (Exception exception) {
        }
        return value;
    }

    // XOR with a key that cycles every 5 characters
    private static String decodeString(char chars[]) {
        // Works in place, so the caller's array is changed; the key repeats by position, e.g.
        // index 7 gives 7 % 5 = 2 and uses the case 2 key, and interning lets equal results share
        // one instance.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 'g';
                    break;
                case 1:
                    key = '/';
                    break;
                case 2:
                    key = 'u';
                    break;
                case 3:
                    key = '\034';
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] toCharArray(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character input is XORed here, with 22, the same value decodeString uses at
        // positions 4, 9 and so on; longer inputs pass through unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 22);
        }
        return chars;
    }
}
