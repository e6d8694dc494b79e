/*
 * Listens for TLS connections and hands each one out as a ClientConnection. poll() waits for at
 * most one incoming socket and keeps it in pending; accept() waits without limit through poll(0),
 * wraps the pending socket, copies the server's mode and delimiter to it and clears pending. The
 * public methods that touch pending are synchronized, so poll, accept and close do not interleave.
 */
package fr.pcsoft.wdjava.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * Serveur TCP sécurisé (TLS) : les connexions acceptées sont des connexions clientes sur une socket TLS.
 */
public class TcpServerConnection extends Connection {
    /**
     * Socket d'écoute du serveur.
     */
    private ServerSocket serverSocket = null;
    /**
     * Demande de connexion reçue par {@link #poll(int)} et pas encore acceptée.
     */
    private Socket pending = null;

    /**
     * @param host     l'adresse d'écoute
     * @param socketId identifiant de la socket (non utilisé par le serveur)
     * @param port     le numéro de port
     */
    public TcpServerConnection(String host, String socketId, int port) throws IOException {
        // A backlog of 0 leaves the queue length to the implementation.
        this.serverSocket = SSLServerSocketFactory.getDefault().createServerSocket(port, 0, InetAddress.getByName(host));
    }

    @Override
    public synchronized void close() throws IOException {
        super.close();
        if (this.pending != null) {
            // A socket accepted by poll() but never taken by accept() is closed here too.
            this.pending.close();
        }
        if (this.serverSocket != null) {
            this.serverSocket.close();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Drops the references without closing the sockets.
        this.serverSocket = null;
        this.pending = null;
    }

    /**
     * Attend une demande de connexion entrante.
     *
     * @param timeout timeout en millisecondes (0 si l'attente doit être bloquante)
     */
    @Override
    public synchronized boolean poll(int timeout) throws IOException {
        // While a socket is pending, no further accept is made and the call returns true at once.
        if (this.pending == null && this.serverSocket != null) {
            // 0 means no limit, so poll(0) blocks until a client connects.
            this.serverSocket.setSoTimeout(timeout);
            try {
                this.pending = this.serverSocket.accept();
            } catch (SocketTimeoutException e) {
                // On timeout pending stays null, so a later poll() or accept() waits again.
                return false;
            }
        }
        return this.pending != null;
    }

    /**
     * Accepte une demande de connexion (en l'attendant si besoin).
     */
    @Override
    public synchronized ClientConnection accept() throws IOException {
        // Since poll(0) blocks, null comes back only when there is no server socket.
        if (!poll(0)) {
            return null;
        }
        ClientConnection clientConnection = new ClientConnection(this.pending);
        clientConnection.setMode(this.mode);
        clientConnection.setDelimiter(this.delimiter);
        // Cleared after the hand-off so the next accept() waits for a new client.
        this.pending = null;
        return clientConnection;
    }

    @Override
    public void setTimeout(int timeoutMS) throws SocketException {
    }

    @Override
    public boolean processPending() throws IOException {
        return true;
    }

    @Override
    public int getPort() {
        return -1;
    }

    @Override
    public String getHostAddress() {
        return "";
    }

    @Override
    public boolean isConnected() throws IOException {
        // True from construction until reset(); close() does not change it.
        return this.serverSocket != null;
    }

    /**
     * Pas de flux pour le serveur lui-même : les échanges passent par les connexions acceptées.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        return null;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return null;
    }
}
