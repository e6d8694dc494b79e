package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Connexion TCP de type "client", qui se connecte à un serveur.
 */
public class ClientConnection extends Connection {
    private static String[] strings = {decrypt(prepare("")), decrypt(prepare(""))};
    /**
     * Socket de la connexion.
     */
    Socket socket = null;

    /**
     * Crée une connexion vers le serveur donné.
     *
     * @param clientPort port du serveur
     * @param hostname   le nom du serveur sur lequel vous voulez vous connecter
     * @param nTimout    timeout de connexion en millisecondes
     */
    public ClientConnection(final int clientPort, final String hostname, final int nTimout) throws IOException {
        super();
        String s = hostname;
        if (s.equals("")) {
            s = strings[0];
        }
        this.socket = new Socket();
        this.socket.setReuseAddress(ConnectionManager.ms_bReutilisationAdresse);
        this.socket.setTcpNoDelay(ConnectionManager.ms_bOptimiseTrameReseau);
        InetSocketAddress inetSocketAddress = new InetSocketAddress(s, clientPort);

        socket.connect(inetSocketAddress, nTimout);
    }

    /**
     * Constructeur appelé par les connexions de type "serveur".
     * <br/>
     * La création de la socket est effectuée par la méthode {@link ServerConnection#accept()}.
     *
     * @param socket la socket de connexion finalisée.
     * @see ServerConnection#accept()
     */
    public ClientConnection(Socket socket) {
        super();

        this.socket = socket;
    }

    /**********************************
     * Algorithme de chiffrement / déchiffrement
     **********************************/

    private static String decrypt(char[] ca) {
        int nb = 0;
        for (int i = ca.length; i > nb; nb++) {
            char character = ca[nb];
            switch (nb % 5) {
                case 1 -> character ^= 31;
                case 2 -> character ^= 11;
                case 3 -> character ^= 47;
                case 4 -> character ^= 117;
                default -> character ^= 113;
            }
            ca[nb] = character;
        }
        return new String(ca).intern();
    }

    private static char[] prepare(String s) {
        char[] cstr = s.toCharArray();
        if (cstr.length == 1) {
            cstr[0] ^= 117;
        }
        return cstr;
    }

    /**
     * Réinitialisation de l'objet.
     */
    @Override
    public void reset() {
        super.reset();

        this.socket = null;
    }

    @Override
    public synchronized void close() throws IOException {
        super.close();
        if (this.socket != null) {
            this.socket.close();
        }
    }

    @Override
    public boolean poll(int timeout) throws IOException {
        throw new SocketException(WDMSG.getFormattedMessage(strings[1]));
    }

    /**
     * Non supporté pour une connexion client.
     */
    @Override
    public ClientConnection accept() throws IOException {
        throw new SocketException(WDMSG.getFormattedMessage(strings[1]));
    }

    /**
     * Définit le timeout de lecture sur la connexion client.
     *
     * @param timeoutMS le timeout en millisecondes
     */
    @Override
    public void setTimeout(int timeoutMS) throws SocketException {
        if (this.socket != null) {
            this.socket.setSoTimeout(timeoutMS);
        }
    }

    /**
     * Aucun traitement pour une connexion client.
     *
     * @return toujours true
     */
    @Override
    public boolean processPending() throws IOException {
        return true;
    }

    /**
     * Retourne le numéro du port distant.
     */
    @Override
    public int getPort() {
        return this.socket != null ? this.socket.getPort() : -1;
    }

    /**
     * Retourne l'adresse distante.
     */
    @Override
    public String getHostAddress() {
        return this.socket != null ? this.socket.getInetAddress().getHostAddress() : "";
    }

    /**
     * Indique si la connexion possède une socket.
     */
    @Override
    public boolean isConnected() throws IOException {
        return this.socket != null;
    }

    /**
     * Renvoie le flux en entrée de la connexion.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        if ((this.input == null) && (this.socket != null)) {
            this.input = this.socket.getInputStream();
        }
        return this.input;
    }

    /**
     * Renvoie le flux en sortie de la connexion.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        if ((this.output == null) && (this.socket != null)) {
            this.output = this.socket.getOutputStream();
        }
        return this.output;
    }

}
