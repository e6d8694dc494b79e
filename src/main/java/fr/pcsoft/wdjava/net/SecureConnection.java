/*
 * Upgrades an existing plain client connection to TLS. The helper secure() wraps the connection's
 * socket and completes the handshake before the superclass constructor runs. Only then is the old
 * entry removed from ConnectionManager.
 */
package fr.pcsoft.wdjava.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Connexion cliente sécurisée (TLS) établie sur la socket d'une connexion cliente existante.
 * <br/>
 * La connexion existante cède sa socket : elle est retirée du gestionnaire sans être fermée.
 */
public class SecureConnection extends ClientConnection {

    /**
     * @param socketId     clé de la connexion cliente à sécuriser
     * @param securisation protocole à utiliser (par exemple TLSv1.3), "" pour les protocoles par défaut
     */
    public SecureConnection(String socketId, String securisation) throws IOException {
        // The wrapping is done in a static helper because the superclass call must come first in
        // the constructor.
        super(secure((ClientConnection) ConnectionManager.findConnection(socketId, true), securisation));
        // Reached only after a successful handshake; if secure() throws, the old connection stays
        // registered.
        ConnectionManager.removeConnection(socketId);
    }

    private static Socket secure(ClientConnection connection, String securisation) throws IOException {
        Socket socket = connection.socket;
        // getHostString gives the host as given or as the literal address, without a reverse
        // lookup.
        String host = ((InetSocketAddress) socket.getRemoteSocketAddress()).getHostString();
        SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                .createSocket(socket, host, socket.getPort(), true);
        if (securisation != null && !securisation.equals("")) {
            sslSocket.setEnabledProtocols(new String[]{securisation});
        }
        SSLParameters params = sslSocket.getSSLParameters();
        // Makes the handshake check the server certificate against the host name.
        params.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(params);
        sslSocket.startHandshake();
        return sslSocket;
    }
}
