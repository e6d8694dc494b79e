/*
 * Creates secure connections and TCP server connections and registers each one with
 * ConnectionManager under a key chosen by the caller, so later calls can reach it by that key.
 * Both creators first check that the key is non-empty and not already in use, and report a problem
 * through GestionnaireErreur. Any exception while the connection is being built is rethrown as a
 * NetworkException. The error texts come from the messages array, which is filled once at class
 * load by passing each entry through prepareKey and then decryptString.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * factory des connexions
 */
public class ConnectionFactory {

    /**
     * Error message templates, by the index the methods below use: 0 for a missing key, 1 for a
     * failed secure connection, 2 for a key already in use, 3 for a failed TCP server.
     */
    private static String[] messages = new String[]{
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey(""))
    };

    /**
     * creer une connexion sécurisé
     *
     * @param p_strConnectionKey
     * @param p_strSocketId
     * @param p_strSecurisation
     * @throws NetworkException
     */
    public static final synchronized boolean createSecureSocket(String p_strConnectionKey,
                                                                String p_strSocketId, String p_strSecurisation) throws NetworkException {
        SecureConnection connection;

        // A null or empty key is reported with message 0, which takes no argument.
        if (p_strConnectionKey == null || p_strConnectionKey.equals("")) {

            GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[0]));
        }

        // A key that ConnectionManager already holds is reported with message 2, with the key as
        // its argument.
        if (ConnectionManager.exists(p_strConnectionKey)) {

            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[2], p_strConnectionKey));
        }

        // Any exception from the SecureConnection constructor, checked or not, becomes a
        // NetworkException with message 1 for the key plus the cause's text.
        try {

            if ((connection = new SecureConnection(p_strSocketId, p_strSecurisation)) != null) {

                // Registration happens only after the constructor has returned, so a connection
                // that fails to build leaves no entry under the key.
                ConnectionManager.addConnection(p_strConnectionKey, connection);
                return true;
            }
        } catch (Exception e) {
            throw new NetworkException(WDMSG.getMessageWithArg(messages[1], p_strConnectionKey),
                    e.getMessage());
        }

        return false;
    }

    /**
     * créer un serveur TCP sécurisé
     *
     * @param p_strConnectionKey
     * @param p_strSocketId
     * @param p_strHote
     * @param p_nPort
     * @throws NetworkException
     */
    public static boolean createTcpServer(String p_strConnectionKey, String p_strSocketId,
                                          String p_strHote, int p_nPort) throws NetworkException {
        TcpServerConnection connection;

        if (p_strConnectionKey == null || p_strConnectionKey.equals("")) {

            GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[0]));
        }

        if (ConnectionManager.exists(p_strConnectionKey)) {

            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[2], p_strConnectionKey));
        }

        try {

            if ((connection = new TcpServerConnection(p_strHote, p_strSocketId, p_nPort)) != null) {

                ConnectionManager.addConnection(p_strConnectionKey, connection);
                return true;
            }
        } catch (Exception e) {

            // Unlike the secure case, message 3 takes the cause's text as its argument, not the
            // connection key.
            throw new NetworkException(WDMSG.getMessageWithArg(messages[3], e.getMessage()));
        }

        return false;
    }

    // Décode une chaîne masquée par XOR avec une clé tournante de 5 caractères
    private static String decryptString(final char[] data) {
        // Each char is XORed in place with one of five key values chosen by its index modulo 5;
        // for example index 7 gives 7 % 5 = 2 and key 78. The result is interned, so equal texts
        // share one String instance.
        final int dataLen = data.length;
        int dataPos = 0;

        while (dataLen > dataPos) {
            final char aChar = data[dataPos];
            final char keyChar;

            switch (dataPos % 5) {
                case 0:
                    keyChar = 88;
                    break;
                case 1:
                    keyChar = 80;
                    break;
                case 2:
                    keyChar = 78;
                    break;
                case 3:
                    keyChar = 97;
                    break;
                default:
                    keyChar = 57;
                    break;
            }

            // Overwrites the input array, so after the call the caller's char[] holds the decoded
            // chars.
            data[dataPos] = (char) (aChar ^ keyChar);
            dataPos += 1;
        }
        return new String(data).intern();
    }

    private static char[] prepareKey(String keyPart) {
        final char[] chars = keyPart.toCharArray();
        // Only an array of exactly one char has that char XORed with 0x39 before decoding; empty
        // or longer arrays are returned unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x39;
        }
        return chars;
    }
}
