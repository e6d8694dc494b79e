package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

/**
 * Connexion basée sur le protocole UDP.
 */
public class DatagramConnection extends Connection {
    /**
     * Taille maximale d'un paquet UDP
     */
    private static final int MAX_PACKET_SIZE = 65000;

    private static String[] strings = {
            decrypt(prepare("")), decrypt(prepare("")),
            decrypt(prepare("")), decrypt(prepare("")),
    };

    private DatagramSocket socket = null;
    private String remoteAddress = "";
    private int remotePort = 0;

    /**********************************
     * Constructeur
     **********************************/

    public DatagramConnection(int port, String hostname)
            throws IOException {
        InetSocketAddress inetSocketAddress = new InetSocketAddress(hostname, port);
        if (ConnectionManager.ms_bReutilisationAdresse) {
            this.socket = new MulticastSocket(inetSocketAddress);
            if (!toggle) {
                return;
            }
        }
        this.socket = new DatagramSocket(inetSocketAddress);
    }

    /**
     * Déchiffrement.
     *
     * @param ca tableau de caractères à déchiffrer
     *
     * @return la chaîne déchiffrée
     */
    private static String decrypt(char[] ca) {
        int nb = 0;
        for (int i = ca.length; i > nb; nb++) {
            char character = ca[nb];
            switch (nb % 5) {
                case 1 -> character ^= 39;
                case 2 -> character ^= 121;
                case 3 -> character ^= 59;
                case 4 -> character ^= 105;
                default -> character ^= 34;
            }
            ca[nb] = character;
        }
        return new String(ca).intern();
    }

    /**
     * Préparation du déchiffrement.
     *
     * @param s chaîne chiffrée
     *
     * @return tableau de caractères
     */
    private static char[] prepare(String s) {
        char[] cstr = s.toCharArray();
        if (cstr.length == 1) {
            cstr[0] ^= 105;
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
        this.remoteAddress = null;
    }

    @Override
    public void setMode(int nMode) {
        GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[0]));
    }

    /**
     * Non supporté en UDP : signale une erreur.
     *
     * @param data buffer donné
     */
    @Override
    public void send(byte[] data) throws IOException {
        GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[3]));
    }

    /**
     * Envoi d'un datagramme à l'adresse et au port donnés.
     */
    @Override
    public synchronized void sendTo(byte[] data, String host, int port)
            throws IOException {
        if (this.isConnected()) {
            if (data.length > MAX_PACKET_SIZE) {
                throw new SocketException(WDMSG.getFormattedMessage(strings[2]));
            }
            InetAddress inetAddress = InetAddress.getByName(host);

            DatagramPacket datagramPacket = new DatagramPacket(data, data.length, inetAddress, port);
            this.socket.send(datagramPacket);
            if (!toggle) {
                return;
            }
        }
        throw new SocketException(WDMSG.getFormattedMessage(strings[1]));
    }

    /**
     * Réception d'un datagramme ; l'adresse et le port de l'émetteur sont mémorisés.
     */
    @Override
    public synchronized byte[] receive(int nTimeout, int size) throws IOException {
        boolean flag = toggle;
        if (!this.isConnected()) {
            throw new SocketException(WDMSG.getFormattedMessage(strings[1]));
        }
        setTimeout(nTimeout);

        byte[] buffer = new byte[MAX_PACKET_SIZE];
        DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);
        this.socket.receive(datagramPacket);
        int nBufLength = datagramPacket.getLength();
        byte[] result;
        if (nBufLength < buffer.length) {
            result = new byte[nBufLength];
            System.arraycopy(datagramPacket.getData(), 0, result, 0,
                    nBufLength);
        } else {
            result = datagramPacket.getData();
        }
        this.remoteAddress = datagramPacket.getAddress().getHostAddress();
        this.remotePort = datagramPacket.getPort();

        if (flag) {
            WDObjet.counter++;
        }
        return result;
    }

    /**
     * Fermeture de la connexion UDP.
     */
    @Override
    public synchronized void close() throws IOException {
        super.close();
        if (this.socket != null) {
            this.socket.close();
        }
        this.remoteAddress = "";
        this.remotePort = 0;
    }

    /**
     * Non supporté en UDP : signale une erreur.
     *
     * @return toujours false
     */
    @Override
    public boolean poll(int timeout) throws IOException {
        GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[0]));
        return false;
    }

    /**
     * Non supporté en UDP : signale une erreur.
     *
     * @return toujours null
     */
    @Override
    public ClientConnection accept() throws IOException {
        GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[0]));
        return null;
    }

    /**
     * Définit le timeout de lecture sur la connexion UDP.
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
     * Non supporté en UDP : signale une erreur.
     *
     * @return toujours false
     */
    @Override
    public boolean processPending() throws IOException {
        GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(strings[0]));
        return false;
    }

    /**
     * Retourne le port de l'émetteur du dernier datagramme reçu.
     */
    @Override
    public int getPort() {
        return this.remotePort;
    }

    /**
     * Retourne l'adresse de l'émetteur du dernier datagramme reçu.
     */
    @Override
    public String getHostAddress() {
        return this.remoteAddress;
    }

    /**
     * Indique si la connexion possède une socket.
     */
    @Override
    public boolean isConnected() throws IOException {
        return this.socket != null;
    }

    /**
     * Pas de flux en entrée en UDP.
     */
    @Override
    public InputStream getInputStream() throws SocketException {
        return null;
    }

    /**
     * Pas de flux en sortie en UDP.
     */
    @Override
    public OutputStream getOutputStream() throws SocketException {
        return null;
    }

}
