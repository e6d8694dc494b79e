/*
 * Keeps one process-wide map from string keys to open Connection objects, and routes every network
 * operation (send, receive, wait, configure, query, close) through it by key. Connections enter
 * the map through createClient, createSocket and acceptConnection, and through addConnection,
 * which ConnectionFactory calls; they leave it through closeConnection or removeConnection. Access
 * to the map goes through static synchronized methods, while mode changes and info reads also lock
 * the Connection itself. A listener registered at class load closes the stored connections when
 * the project closes.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import fr.pcsoft.wdjava.conversion.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Cette classe sert à gérer les connexions, identifiées par une clé.
 */

public class ConnectionManager {

    /**
     * Message templates, by the index the methods below use, built at class load by passing each
     * entry through prepareKey and then decryptString.
     */
    private static String[] messages = new String[]{
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey("")),
            decryptString(prepareKey(""))
    };

    /**
     * Key-to-Connection map; it stays null until storeConnection first runs, so every reader
     * checks it for null. Values are cast back to Connection when read.
     */
    private static HashMap connections = null;

    static {

        // Runs once when the class initialises, so closing the project calls shutdown, and through
        // it closeAll, on whatever connections are stored at that moment.
        WDProjet.getInstance().ajouterEcouteurFermeture(new CloseListener());
    }

    /**
     * Reutilisation de l'adresse.
     */
    public static boolean ms_bReutilisationAdresse = true;

    /**
     * Optimisation des trames réseaux.
     */
    public static boolean ms_bOptimiseTrameReseau = true;

    /**
     * Looks up the key under the class lock. A null map or an absent key gives null, after message
     * 13 is raised with the key when p_bExceptionSiInexistant is true; every public operation here
     * passes true.
     */
    static final synchronized Connection findConnection(String p_strConnectionKey,
                                                                boolean p_bExceptionSiInexistant) {

        Connection connection;

        if (connections != null && (connection = (Connection) connections.get(p_strConnectionKey)) != null) {
            return connection;
        }
        if (p_bExceptionSiInexistant) {

            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[13], p_strConnectionKey));
        }

        return null;
    }

    /**
     * accepter une connexion
     *
     * @param p_strConnectionKey
     * @return la clé de la nouvelle connexion
     * @throws NetworkException
     */
    public static final String acceptConnection(String p_strConnectionKey) throws NetworkException {

        Connection connection;

        connection = findConnection(p_strConnectionKey, true);

        try {

            // Asks the listening connection for an incoming client. A null result, or a set
            // Connection.controlFlag, falls through to the NetworkException with message 11.
            ClientConnection acceptedConnection = connection.accept();

            if (acceptedConnection != null) {

                // The accepted client is stored under a new key from StringUtils.generateKey(16),
                // and that key is what the caller gets back to address the client.
                String strNouvKey = StringUtils.generateKey(16);

                storeConnection(strNouvKey, acceptedConnection);

                if (!Connection.controlFlag) {
                    return strNouvKey;
                }
            }

            throw new NetworkException(WDMSG.getMessageWithArg(messages[11], p_strConnectionKey));
        } catch (IOException e) {

            throw new NetworkException(WDMSG.getMessageWithArg(messages[1], p_strConnectionKey), e.getMessage());
        }
    }

    /**
     * Closes each stored connection and ignores any failure, so one bad close does not stop the
     * rest. The entries stay in the map, and the loop ends early when Connection.controlFlag is
     * set.
     */
    private static final synchronized void closeAll() {
        if (connections != null) {
            for (Iterator iter = connections.values().iterator(); iter.hasNext(); ) {
                Connection connection = (Connection) iter.next();
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
                if (Connection.controlFlag)
                    break;
            }
        }
    }

    /**
     * configurer connexion
     *
     * @param p_strConnectionKey
     * @param p_nMode
     * @param p_strDelimiteur
     */
    public static final void configureConnection(String p_strConnectionKey, int p_nMode,
                                                 String p_strDelimiteur) {
        Connection connection;
        connection = findConnection(p_strConnectionKey, true);

        // Only modes 0 to 3 are accepted; for example 4 or -1 raises message 0.
        if (p_nMode < 0 || p_nMode > 3) {

            GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[0]));
        }

        // Mode and delimiter are set together under the connection's lock, so other code that
        // locks the same connection, such as getInfo, never sees one changed without the other.
        synchronized (connection) {

            connection.setMode(p_nMode);
            connection.setDelimiter(p_strDelimiteur);
        }
    }

    /**
     * Creates the map on first use. Storing under an existing key replaces the earlier Connection
     * without closing it.
     */
    private static final synchronized void storeConnection(String p_strConnectionKey,
                                                           Connection connection) {
        if (connections == null) {
            connections = new HashMap();
        }

        connections.put(p_strConnectionKey, connection);
    }

    /**
     * envoyer données
     *
     * @param p_strConnectionKey
     * @param p_abData
     * @throws NetworkException
     */
    public static final void sendData(String p_strConnectionKey, byte[] p_abData)
            throws NetworkException {
        Connection connection;
        connection = findConnection(p_strConnectionKey, true);

        try {

            connection.send(p_abData);
        } catch (IOException e) {

            // This message uses no argument, while sendDataTo fills the same template with the
            // key.
            throw new NetworkException(WDMSG.getFormattedMessage(messages[2]), e.getMessage());
        }
    }

    public static final void sendDataTo(String p_strConnectionKey, byte[] p_abData, String p_strTo,
                                        int p_nPort) throws NetworkException {
        Connection connection;

        connection = findConnection(p_strConnectionKey, true);

        try {

            connection.sendTo(p_abData, p_strTo, p_nPort);
        } catch (IOException e) {

            throw new NetworkException(WDMSG.getMessageWithArg(messages[2], p_strConnectionKey),
                    e.getMessage());
        }
    }

    /**
     * attendre données
     *
     * @param p_strConnectionKey
     * @param p_nTimeout
     * @throws NetworkException
     */
    public static final boolean waitForData(String p_strConnectionKey, int p_nTimeout)
            throws NetworkException {
        Connection connection;

        connection = findConnection(p_strConnectionKey, true);

        try {

            // A negative timeout is clamped to 0 before polling (for example -10 becomes 0), and
            // poll's boolean is returned as is.
            return connection.poll(Math.max(0, p_nTimeout));
        } catch (IOException e) {

            throw new NetworkException(WDMSG.getMessageWithArg(messages[1], p_strConnectionKey),
                    e.getMessage());
        }
    }

    /**
     * Creer un client TCP
     *
     * @param p_strConnectionKey
     * @param p_nPort
     * @param p_strHote
     * @param p_nTimeout
     * @throws NetworkException
     */
    public static final boolean createClient(String p_strConnectionKey, int p_nPort, String p_strHote,
                                             int p_nTimeout) throws NetworkException {
        // Checks run in this order: empty key (message 7), then a port outside 1..65535 such as 0
        // or 70000 (message 4 with the port), then a key already in use (message 3).
        if (p_strConnectionKey == null || p_strConnectionKey.equals("")) {

            GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[7]));
        }

        if (p_nPort < 1 || p_nPort > 65535) {

            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[4], String.valueOf(p_nPort)));
        }

        if (exists(p_strConnectionKey)) {

            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[3], p_strConnectionKey));
        }

        Connection connection;

        try {

            // The connection is stored only after the ClientConnection constructor returns, so a
            // failed connect adds nothing to the map.
            if ((connection = new ClientConnection(p_nPort, p_strHote, p_nTimeout)) != null) {

                storeConnection(p_strConnectionKey, connection);
                return true;
            }
        } catch (IOException e) {

            // An UnknownHostException picks message 10 when Connection.controlFlag is false; every
            // other case uses message 9. The cause's text is attached either way.
            throw new NetworkException(
                    (e instanceof UnknownHostException) ? (!Connection.controlFlag
                            ? WDMSG.getFormattedMessage(messages[10])
                            : WDMSG.getFormattedMessage(messages[9])) : WDMSG.getFormattedMessage(messages[9]),
                    e.getMessage());
        }
        return false;
    }

    /**
     * création d'un serveur TCP ou d'une connexion datagramme
     *
     * @param p_strConnectionKey
     * @param p_strServeurOuSecurisation
     * @param p_nPort
     * @param p_bDatagram
     * @throws NetworkException
     */
    public static final synchronized boolean createSocket(String p_strConnectionKey,
                                                          String p_strServeurOuSecurisation, int p_nPort, boolean p_bDatagram) throws NetworkException {
        // Same checks as createClient, but because this method holds the class lock, the exists
        // check and storeConnection happen under one lock, and no other synchronized caller can
        // take the key in between.
        if (p_strConnectionKey == null || p_strConnectionKey.equals("")) {

            GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[7]));
        }

        if (p_nPort < 1 || p_nPort > 65535) {

            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[4], String.valueOf(p_nPort)));
        }

        if (exists(p_strConnectionKey)) {

            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[3], p_strConnectionKey));
        }

        Connection connection = null;

        try {

            // p_bDatagram selects a DatagramConnection; otherwise a ServerConnection is built. The
            // second argument goes to either constructor unchanged.
            if (p_bDatagram) {
                connection = new DatagramConnection(p_nPort, p_strServeurOuSecurisation);
            } else {
                connection = new ServerConnection(p_nPort, p_strServeurOuSecurisation);
            }

            if (connection != null) {

                storeConnection(p_strConnectionKey, connection);
                return true;
            }
        } catch (IOException e) {

            String strMsgErreur = WDMSG.getMessageWithArg(messages[5], p_strConnectionKey);

            // For an unknown host, a second line is appended to message 5, built from message 6
            // with the port and the second argument.
            if (e instanceof UnknownHostException) {

                strMsgErreur += "\n"
                        + WDMSG.getMessageWith2Args(messages[6], String.valueOf(p_nPort),
                        p_strServeurOuSecurisation);
            }

            throw new NetworkException(strMsgErreur, e.getMessage());
        }
        return false;
    }

    /**
     * receptionner données
     *
     * @param p_strConnectionKey
     * @param p_bMode
     * @param p_nTimeout
     * @param p_nNbOctets
     * @return les données reçues, null si le délai est dépassé
     * @throws NetworkException
     */
    public static final byte[] receiveData(String p_strConnectionKey, boolean p_bMode,
                                           int p_nTimeout, int p_nNbOctets) throws NetworkException {
        byte[] donnees = null;

        // When p_bMode is true the timeout is forced to 0, and Math.abs keeps it 0. Otherwise only
        // its sign is dropped, so -500 becomes 500.
        if (p_bMode) {

            p_nTimeout = 0;

            if (Connection.controlFlag) {

                p_nTimeout = Math.abs(p_nTimeout);
            }
        } else {

            p_nTimeout = Math.abs(p_nTimeout);
        }

        Connection connection = findConnection(p_strConnectionKey, true);

        try {

            donnees = connection.receive(p_nTimeout, p_nNbOctets);
        } catch (SocketTimeoutException e) {
        } catch (IOException e) {
            throw new NetworkException(WDMSG.getFormattedMessage(messages[8]), e.getMessage());
        }

        return donnees;
    }

    /**
     * Renvoie une information sur la connexion : l'adresse (type 1) ou le port (type 2).
     *
     * @param p_strConnectionKey
     * @param p_nType
     */
    public static final String getInfo(String p_strConnectionKey, int p_nType) {
        Connection connection = findConnection(p_strConnectionKey, true);

        // Type 1 returns the host address. Type 2 returns the port as text when it is 0 or more
        // (8080 gives "8080"). A negative port gives "", after message 12 is raised only if
        // Connection.controlFlag is set. Any other type raises message 12 and gives "".
        synchronized (connection) {

            String result;

            if (p_nType == 1) {

                result = connection.getHostAddress();
            } else {

                if (p_nType == 2) {

                    int nPort = connection.getPort();

                    if (nPort >= 0) {

                        return String.valueOf(nPort);
                    }

                    if (Connection.controlFlag) {

                        GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[12]));
                    }
                } else {

                    GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(messages[12]));
                }

                result = "";
            }

            return result;
        }
    }

    /**
     * Package-level entry point that CloseListener calls when the project closes.
     */
    static void shutdown() {

        closeAll();
    }

    /**
     * fermer la connexion.
     *
     * @param p_strConnectionKey
     * @throws NetworkException
     */
    public static final void closeConnection(String p_strConnectionKey) throws NetworkException {
        Connection connection = findConnection(p_strConnectionKey, true);

        try {

            // The connection is closed before its key is removed. If close throws, the entry stays
            // in the map and the key remains in use.
            connection.close();
            removeConnection(p_strConnectionKey);
        } catch (IOException e) {

            throw new NetworkException(WDMSG.getMessageWithArg(messages[1], p_strConnectionKey),
                    e.getMessage());
        }
    }

    // Ajoute une connexion existante
    static void addConnection(String p_strConnectionKey, Connection p_connection) {

        // Package-level hook through which ConnectionFactory registers the secure and TCP server
        // connections it has built.
        storeConnection(p_strConnectionKey, p_connection);
    }

    /**
     * indiquer état connexion
     *
     * @param p_strConnectionKey
     * @throws NetworkException
     */
    public static final boolean isReady(String p_strConnectionKey) throws NetworkException {
        Connection connection = findConnection(p_strConnectionKey, true);

        try {

            // Readiness is whatever processPending reports; an IOException becomes a
            // NetworkException with message 1 for the key.
            return connection.processPending();
        } catch (IOException e) {

            throw new NetworkException(WDMSG.getMessageWithArg(messages[1], p_strConnectionKey),
                    e.getMessage());
        }
    }

    /**
     * Vérifie que l'identificateur de connexion est utilisé ou non.
     *
     * @param p_strConnectionKey Identificateur de connexion.
     * @return true si l'identificateur est utilisé, false sinon.
     */
    public static final synchronized boolean exists(String p_strConnectionKey) {
        // A map that is still null means no key is in use yet.
        return connections == null ? false : connections.containsKey(p_strConnectionKey);
    }

    /**
     * Remove the association between the specified connection key and the underlying connection.
     *
     * @param p_strConnectionKey The connection key for which we want to remove the association
     *                           with the socket connection.
     */
    public static final synchronized void removeConnection(String p_strConnectionKey) {
        Connection connection;

        if (connections != null) {

            // Removing an entry also calls reset on the removed connection. An unknown key or a
            // null map is ignored without any error.
            if ((connection = (Connection) connections.remove(p_strConnectionKey)) != null) {
                connection.reset();
            }
        }
    }

    // Décode une chaîne masquée par XOR avec une clé tournante de 5 caractères
    private static String decryptString(final char[] data) {
        final int dataLen = data.length;
        int dataPos = 0;

        // Same scheme as ConnectionFactory's decoder but with other key values; for example index
        // 6 gives 6 % 5 = 1 and key 120. The input array is overwritten in place.
        while (dataLen > dataPos) {
            final char aChar = data[dataPos];
            final char keyChar;

            switch (dataPos % 5) {
                case 0:
                    keyChar = 99;
                    break;
                case 1:
                    keyChar = 120;
                    break;
                case 2:
                    keyChar = 107;
                    break;
                case 3:
                    keyChar = 38;
                    break;
                default:
                    keyChar = 2;
                    break;
            }

            data[dataPos] = (char) (aChar ^ keyChar);
            dataPos += 1;
        }
        return new String(data).intern();
    }

    private static char[] prepareKey(String keyPart) {
        final char[] chars = keyPart.toCharArray();
        // Only an array of exactly one char has that char XORed with 2; all other lengths pass
        // through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 2;
        }
        return chars;
    }
}
