/*
 * Performs one HTTP exchange per sendRequest call with HttpURLConnection and stores the outcome in
 * the per-call HttpContext from WDAppelContexte, which getContentType and getResponseBytes read
 * afterwards. The flow is: an optional setDownloadFile to name a target file, then sendRequest,
 * which builds and sends the request, checks the status, and passes the connection to readResponse
 * to fill the headers, body and content type into the context. setProxy writes JVM-wide system
 * properties and a shared credential token that sendRequest checks when it opens each connection.
 * Property keys, header names and message ids all come from the strings table built at class load.
 */
package fr.pcsoft.wdjava.framework.wifi;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.ResourceException;
import fr.pcsoft.wdjava.framework.exception.WDErrorException;
import fr.pcsoft.wdjava.framework.contexte.HttpContext;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class HttpTransfer {

    /**
     * Built once at class load through toCharArray and decodeString; entries are looked up by
     * index as property keys, header names and values, URL prefixes, separators and message ids,
     * so reordering them changes behavior across the whole class.
     */
    private static String[] strings = {decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray(""))};
    /**
     * Base64 of the proxy credentials, or empty when none; written by setProxy and read by
     * getProxyAuthToken, both synchronized on the class.
     */
    private static String proxyAuthToken = "";

    /**
     * Synchronized so that sendRequest reads the token under the same class lock that setProxy
     * holds while writing it.
     */
    private synchronized static final String getProxyAuthToken() {
        return proxyAuthToken;
    }

    public static final void setDownloadFile(String str) {
        File filex;
        try {
            // A ResourceException is reported through GestionnaireErreur and the context keeps its
            // previous download file.
            filex = FileUtils.createFileIfMissing(str, false);
        }
        catch (ResourceException e) {
            GestionnaireErreur.leverErreur(e.getMessage(), e.getDetail());
            return;
        }
        HttpContext ctx = WDAppelContexte.getCtxHTTP();
        // The file is used by the next sendRequest only, which clears it from the context before
        // sending.
        ctx.setDownloadFile(filex);
    }

    public static final synchronized void setProxy(String host, int port, String user, String password) {
        Properties properties;
        // A non-empty host turns the proxy on by writing three system properties (the flag, the
        // host, and the port as text); these are process-wide, not limited to this class.
        if (host != null && !host.equals("")) {
            properties = System.getProperties();
            properties.put(strings[5], strings[4]);
            properties.put(strings[7], host);
            properties.put(strings[3], "" + port);
            // An empty user keeps whatever token an earlier call stored.
            if (user != null && !user.equals("")) {
                proxyAuthToken = StringUtils.encodeBase64((user + "" + password).getBytes());
            }
            return;
        }
        // With no host the flag property is set to its off value and the token is cleared; the
        // host and port properties keep their old values.
        properties = System.getProperties();
        properties.put(strings[5], strings[6]);
        proxyAuthToken = "";
    }

    private static void readResponse(HttpURLConnection con, File fil) throws WDErrorException {
        // The abort flag is read once here, so a change during the transfer is not seen.
        boolean aborted = WifiNetworkManager.aborted;
        HttpContext ctx = WDAppelContexte.getCtxHTTP();
        // A download file that no longer exists is dropped, and the body is then kept in memory
        // instead.
        if (fil != null && !fil.exists()) {
            fil = null;
        }

        if (con != null) {
            // Cleared first so that data from an earlier request does not remain when this one
            // yields none.
            ctx.reset();
            StringBuffer str = new StringBuffer("");
            // Collects the response headers, the status line has no key
            for (int i = 0; ; ++i) {
                String key = con.getHeaderFieldKey(i);
                if (key == null) {
                    String value = con.getHeaderField(i);
                    if (value == null) {
                        break;
                    }
                    // strings[2] acts as the separator, so it goes before every entry except the
                    // one at index 0.
                    if (i > 0) {
                        str.append(strings[2]);
                    }
                    str.append(value);
                }
                if (key != null || aborted) {
                    String value = con.getHeaderField(i);
                    if (i > 0) {
                        str.append(strings[2]);
                    }
                    str.append(key).append(strings[1]).append(value);
                }
                if (aborted) {
                    break;
                }
            }

            ctx.setHeaders(str.toString());
            OutputStream baos = null;
            InputStream busCon = null;
            IOException readError = null;
            try {
                busCon = con.getInputStream();
                if (busCon != null) {
                    if (fil != null) {
                        baos = new BufferedOutputStream(new FileOutputStream(fil));
                    } else {
                        baos = new ByteArrayOutputStream();
                    }

                    // The buffer size is the content length clamped to the range 1 to 8192: an
                    // unknown length of -1 gives 1 byte, and a length of 100000 gives 8192.
                    int size = Math.min(Math.max(Math.abs(con.getContentLength()), 1), 8192);
                    byte[] buf = new byte[size];
                    while (true) {
                        final int cnt = busCon.read(buf, 0, size);
                        if (cnt == -1) {
                            break;
                        }
                        baos.write(buf, 0, cnt);
                        // With the abort flag set, only the first chunk read is written.
                        if (aborted) {
                            break;
                        }
                    }
                    baos.flush();
                    // Only an in-memory body is stored in the context; a file download leaves the
                    // body in the file.
                    if (fil == null && baos instanceof ByteArrayOutputStream) {
                        ctx.setResponseBytes(((ByteArrayOutputStream) baos).toByteArray());
                    }
                }
            } catch (IOException ioException) {
                Logger.logError(strings[0], ioException);
                // Held until the streams are closed, the content type is stored and the connection
                // is released, and only then rethrown as a WDErrorException.
                readError = ioException;
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException ignored) {
                    }
                }

                if (busCon != null) {
                    try {
                        busCon.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // Stored even when the read failed, before the pending error is thrown.
            ctx.setContentType(con.getContentType());
            con.disconnect();
            if (readError != null) {
                throw new WDErrorException(WDMSG.getMessage(strings[11]), readError.getMessage());
            }
        }
    }


    /**
     * @param adresse : l'url de la page à appeler
     * @param messageSortant : valeur d'un en-tête de la requête ; si elle est vide, une valeur par défaut est utilisée.
     * @param fichier : non utilisé
     * @param memo : le contenu envoyé ; s'il est vide, la requête est envoyée sans contenu
     * @param contentType : le type du contenu envoyé
     * @param utilisateur : l'utilisateur pour l'authentification
     * @param mot : le mot de passe pour l'authentification
     */
    public static final boolean sendRequest(String adresse, String messageSortant,
                                            WDObjet fichier, WDObjet memo,
                                            String contentType, String utilisateur, String mot) throws WDErrorException {
        // Read once for the whole request; when set, the body-writing branch below runs even for
        // empty content.
        boolean abortedx = WifiNetworkManager.aborted;
        HttpContext ctx = WDAppelContexte.getCtxHTTP();
        File downloadTo = ctx.getDownloadFile();
        // The target file applies to this request only, so it is cleared before any error can
        // leave it set for the next call.
        ctx.setDownloadFile(null);
        if (adresse == null || adresse.equals("")) {
            throw new WDErrorException(WDMSG.getMessage(strings[21]));
        }
        String adresseLowerCase = adresse.toLowerCase();
        // An address without either accepted prefix gets strings[9] in front, e.g. a bare host
        // name becomes strings[9] followed by that name.
        if (!adresseLowerCase.startsWith(strings[9]) && !adresseLowerCase.startsWith(strings[18])) {
            adresse = strings[9] + adresse;
        }

        HttpURLConnection con;
        try {
            con = (HttpURLConnection) new URL(adresse).openConnection();
            // The proxy state set by setProxy is read back from the system properties; the stored
            // token is sent in a header only when it is non-empty.
            if (System.getProperty(strings[5]) != null && System.getProperty(strings[5]).equals(strings[4])) {
                String stringp = System.getProperty(strings[7]);
                InetAddress inetaddress = InetAddress.getByName(stringp);
                con.usingProxy();
                String token = getProxyAuthToken();
                if (!token.equals("")) {
                    con.setRequestProperty(strings[22], strings[15] + token);
                }
            }
        } catch (MalformedURLException e) {
            throw new WDErrorException(WDMSG.getMessage(strings[10]) + "\n" + WDMSG.getMessage(strings[23]),e.getMessage());
        } catch (IOException exception) {
            // Addresses starting with strings[18] get one more message line in the error text.
            if (adresse.toLowerCase().startsWith(strings[18])) {
                throw new WDErrorException(WDMSG.getMessage(strings[10]) + "\n" + WDMSG.getMessage(strings[23]) + "\n" + WDMSG.getMessage(strings[20]),exception.getMessage());
            }
            throw new WDErrorException(WDMSG.getMessage(strings[10]) + "\n" + WDMSG.getMessage(strings[23]),exception.getMessage());
        }

        boolean er;
        // A null connection makes the method return false without sending anything.
        if (con == null) {
            er = false;
        } else {
            boolean ers = false;
            String erreur_annexe = "";
            OutputStreamWriter out = null;
            OutputStream oos = null;
            try {
                con.setDoInput(true);
                con.setDoOutput(true);
                // Redirects are turned off both as the JVM-wide default for new connections and
                // for this one, so a 3xx status reaches getResponseCode as is and counts as
                // success, since only 400 and above is an error.
                HttpURLConnection.setFollowRedirects(false);
                con.setInstanceFollowRedirects(false);
                String messageSortantx = "";
                if (messageSortant != null && !messageSortant.equals("")) {
                    messageSortantx = messageSortant;
                } else {
                    messageSortantx = strings[17];
                }
                con.setRequestProperty(strings[8], messageSortantx);
                // Credentials are sent when either part is non-empty; user and password are
                // joined, Base64-encoded and put in a header after the prefix strings[15].
                if ((utilisateur != null && !utilisateur.equals("")) || (mot != null && !mot.equals(""))) {
                    String tok = utilisateur + "" + mot;
                    tok = StringUtils.encodeBase64(tok.getBytes());
                    con.setRequestProperty(strings[19], strings[15] + tok);
                }
                String options_communication_content_type = null;
                if (contentType != null && !contentType.equals("")) {
                    options_communication_content_type = contentType;
                } else {
                    options_communication_content_type = strings[24];
                }
                con.setRequestProperty(strings[12], options_communication_content_type);
                // A binary memo is sent as raw bytes; any other memo is sent as text through an
                // OutputStreamWriter, which uses the platform default charset.
                if (memo == null || memo.isMemoBinaire()) {
                    // Empty content selects the method in strings[16] and sends no body; non-empty
                    // content selects strings[14] and writes the body.
                    boolean sansContenu = memo == null || memo.getDonneeBinaire().length == 0;
                    if (sansContenu) {
                        con.setRequestMethod(strings[16]);
                    }
                    // The abort flag forces the body-writing path even when the content is empty.
                    if (!sansContenu || abortedx) {
                        con.setRequestMethod(strings[14]);
                        oos = con.getOutputStream();
                        if (oos != null) {
                            oos.write(memo.getDonneeBinaire());
                            oos.flush();
                        }
                    }
                } else {
                    String datax = memo.getString();
                    boolean sansContenu = datax == null || datax.equals("");
                    if (sansContenu) {
                        con.setRequestMethod(strings[16]);
                    }
                    if (!sansContenu || abortedx) {
                        con.setRequestMethod(strings[14]);
                        out = new OutputStreamWriter(con.getOutputStream());
                        out.write(datax);
                        out.flush();
                    }
                }

                // getResponseCode sends the request if it has not gone yet and waits for the
                // status line; any code of 400 or more is treated as failure.
                final int iResponseCode = con.getResponseCode();
                ers = (iResponseCode >= 400);
            } catch (IOException exception) {
                // A transport failure is kept as extra detail for the error thrown below.
                erreur_annexe = exception.getMessage();
                ers = true;
            } finally {
                if(out!=null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                if(oos!=null) {
                    try {
                        oos.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // The error detail is the HTTP reason phrase, strings[13] and the status code, plus
            // any I/O message on a new line; e.g. a reason phrase with code 404 ends in 404.
            if (ers) {
                String httpMessage = "";
                try {
                    httpMessage = con.getResponseMessage() != null ? con.getResponseMessage() : "";
                    if (!httpMessage.equals("")) {
                        httpMessage = httpMessage + strings[13] + con.getResponseCode() + "";
                    }
                } catch (IOException exception) {
                }
                throw new WDErrorException(WDMSG.getMessage(strings[11]),httpMessage + (erreur_annexe.equals("") ? "" : "\n" + erreur_annexe));
            }
            // Reached only on success; readResponse reads and disconnects the connection, using
            // the download file captured at the start.
            readResponse(con, downloadTo);
            er = true;
        }
        // True after a successful exchange, false only when no connection was obtained.
        return er;
    }

    public static final String getContentType() {
        HttpContext ctx = WDAppelContexte.getCtxHTTP();
        // Without a context the type is empty; otherwise it is what readResponse stored.
        return ctx != null ? ctx.getContentType() : "";
    }

    public static final byte[] getResponseBytes() {
        HttpContext ctx = WDAppelContexte.getCtxHTTP();
        // Null when there is no context; otherwise the bytes readResponse stored for an in-memory
        // body.
        return ctx != null ? ctx.getResponseBytes() : null;
    }

    // XOR with a key that cycles every 5 characters
    private static String decodeString(char chars[]) {
        // Works in place on the given array, with the key repeating every five positions, and
        // interns the result so equal values share one instance.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] toCharArray(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character input is XORed here, with 125, the value decodeString uses at
        // positions 4, 9 and so on.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 125);
        }
        return chars;
    }
}
