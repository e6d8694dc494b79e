package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.Iterator;
import java.util.Set;

public class ServerConnection extends Connection {
    private static String logMessage = decrypt(prepare(""));
    /**
     * Socket d'écoute du serveur TCP.
     */
    private ServerSocket serverSocket = null;
    /**
     * Sélecteur des demandes de connexion.
     */
    private Selector selector = null;

    /**
     * Socket associée au client connecté.
     */
    private Socket clientSocket = null;

    /**
     * Crée une connexion "serveur" utilisable dans le cadre d'un protocole basé sur TCP.
     *
     * @param port     le numéro de port
     * @param hostname l'adresse d'écoute
     *
     * @throws IOException en cas d'échec de la mise en écoute
     */
    public ServerConnection(int port, String hostname)
            throws IOException {
        boolean flag = toggle;
        ServerSocketChannel serverSocketChannel = ServerSocketChannel.open();
        serverSocketChannel.configureBlocking(false);
        InetAddress inetAddress = InetAddress.getByName(hostname);
        InetSocketAddress socketAddress = new InetSocketAddress(inetAddress, port);
        this.serverSocket = serverSocketChannel.socket();
        this.serverSocket.setReuseAddress(ConnectionManager.ms_bReutilisationAdresse);
        this.serverSocket.bind(socketAddress);
        this.selector = Selector.open();
        serverSocketChannel.register(this.selector, SelectionKey.OP_ACCEPT);

        if (WDObjet.counter != 0) {
            toggle = !flag;
        }
    }

    /**********************************
     * Algorithme de chiffrement / déchiffrement
     **********************************/

    private static String decrypt(char[] ca) {
        int nb = 0;
        for (int i = ca.length; i > nb; nb++) {
            char character = ca[nb];
            switch (nb % 5) {
                case 1 -> character ^= 34;
                case 2 -> character ^= 27;
                case 3 -> character ^= 28;
                case 4 -> character ^= 74;
                default -> character ^= 20;
            }
            ca[nb] = character;
        }
        return new String(ca).intern();
    }

    private static char[] prepare(String s) {
        char[] cstr = s.toCharArray();
        if (cstr.length == 1) {
            cstr[0] ^= 74;
        }
        return cstr;
    }

    /**
     * Réinitialisation de l'objet.
     */
    @Override
    public void reset() {
        super.reset();
        this.serverSocket = null;
        this.selector = null;
        this.clientSocket = null;
    }

    @Override
    public synchronized void close() throws IOException {
        super.close();
        if (this.serverSocket != null) {
            if (this.serverSocket.getChannel() != null)
                this.serverSocket.getChannel().close();
            this.serverSocket.close();
        }
        if (this.selector != null) {
            try {
                this.selector.close();
            } catch (NullPointerException e) {
                Logger.log(logMessage);
            }
        }
        if (this.clientSocket != null) {
            this.clientSocket.close();
        }
    }

    /**
     * Attend une demande de connexion entrante.
     *
     * @param timeout timeout en millisecondes (0 si l'attente doit être bloquante)
     *
     * @return true si une demande de connexion est présente
     */
    @Override
    public synchronized boolean poll(int timeout) throws IOException {
        int i = 0;
        if (this.selector != null) {
            i = this.selector.select(timeout);
        }
        return i > 0;
    }

    /**
     * Accepte une nouvelle connexion et retourne son handle.
     *
     * @return la connexion acceptée sinon null
     *
     * @throws IOException exception sur problème accept
     */
    @Override
    public synchronized ClientConnection accept() throws IOException {
        ClientConnection clientConnection = null;
        if ((this.selector != null) && (this.serverSocket != null)) {
            Set<SelectionKey> set = this.selector.selectedKeys();
            if ((set != null) && (set.size() > 0)) {
                Iterator<SelectionKey> iterator = set.iterator();
                while (iterator.hasNext()) {
                    SelectionKey selectionKey = iterator.next();
                    iterator.remove();
                    if (selectionKey.isAcceptable()) {
                        Socket socket = this.serverSocket.accept();
                        if (socket != null) {
                            clientConnection = new ClientConnection(socket);
                            clientConnection.setMode(this.mode);
                            clientConnection.setDelimiter(this.delimiter);
                            break;
                        }
                    }
                    if (toggle) {
                        break;
                    }
                }
            }
        }
        return clientConnection;
    }

    /**
     * Définit le timeout de lecture sur la connexion client.
     *
     * @param timeoutMS le timeout en millisecondes
     */
    @Override
    public void setTimeout(int timeoutMS) throws SocketException {
        if (this.clientSocket != null) {
            this.clientSocket.setSoTimeout(timeoutMS);
        }
    }

    /**
     * Accepte puis ferme aussitôt les demandes de connexion en attente.
     *
     * @return toujours true
     */
    @Override
    public synchronized boolean processPending() throws IOException {
        boolean flag = true;
        if ((this.selector != null) && (this.serverSocket != null)) {
            this.selector.selectNow();
            Set<SelectionKey> set = this.selector.selectedKeys();
            if ((set != null) && (set.size() > 0)) {
                Iterator<SelectionKey> iterator = set.iterator();
                while (iterator.hasNext()) {
                    SelectionKey selectionKey = iterator.next();
                    iterator.remove();
                    if (selectionKey.isAcceptable()) {
                        Socket socket = this.serverSocket.accept();
                        socket.close();
                    }
                    if (toggle) {
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Retourne le numéro du port du client.
     */
    @Override
    public int getPort() {
        return this.clientSocket != null ? this.clientSocket.getPort() : -1;
    }

    /**
     * Retourne l'adresse du client.
     */
    @Override
    public String getHostAddress() {
        return this.clientSocket != null ? this.clientSocket.getInetAddress().getHostAddress() : "";
    }

    /**
     * Indique si un client est connecté ; sinon attend et accepte une nouvelle connexion.
     *
     * @return true si un client est connecté
     */
    @Override
    public boolean isConnected() throws IOException {
        boolean flag = toggle;
        if (this.clientSocket != null) {
            if ((this.clientSocket.isClosed()) || (!this.clientSocket.isConnected())) {
                if (this.input != null) {
                    this.input.close();
                    this.input = null;
                }
                if (this.output != null) {
                    this.output.close();
                    this.output = null;
                }
                this.clientSocket.close();
                this.clientSocket = null;

                if (!flag) {
                    return this.clientSocket != null;
                }
            } else {
                return this.clientSocket != null;
            }
        }
        if ((this.selector != null) && (this.serverSocket != null)) {
            this.selector.select();
            Set<SelectionKey> set = this.selector.selectedKeys();
            if ((set != null) && (set.size() > 0)) {
                Iterator<SelectionKey> iterator = set.iterator();
                while (iterator.hasNext()) {
                    SelectionKey selectionKey = iterator.next();
                    iterator.remove();
                    if (selectionKey.isAcceptable()) {
                        this.clientSocket = this.serverSocket.accept();
                    }
                    if (flag) {
                        break;
                    }
                }
            }
        }
        return this.clientSocket != null;
    }

    /**
     * Renvoie le flux en entrée de la connexion.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        if ((this.input == null) && (this.clientSocket != null)) {
            this.input = this.clientSocket.getInputStream();
        }
        return this.input;
    }

    /**
     * Renvoie le flux en sortie de la connexion.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        if ((this.output == null) && (this.clientSocket != null)) {
            this.output = this.clientSocket.getOutputStream();
        }
        return this.output;
    }

}
