package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public abstract class Connection {
    /**
     * Indicateur global modifiant le déroulement des boucles de traitement.
     */
    public static boolean toggle = false;
    /**
     * Indicateur global lu par le gestionnaire des connexions.
     */
    public static boolean controlFlag = false;
    /**
     * Taille usuelle des buffers utilisés pour les échanges avec la connexion.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Mode d'échange de la connexion : 0 et 2 avec délimiteur, 1 avec la taille en préfixe, 3 sans formatage.
     * La valeur par défaut est 1.
     */
    protected int mode = 1;
    /**
     * Chaîne servant de délimiteur dans les modes 0 et 2.
     */
    protected String delimiter = Connection.strings[2];
    /**
     * Flux d'entrée de la connexion.
     */
    protected InputStream input = null;
    private static String[] strings = {
            decrypt(prepare("")), decrypt(prepare("")),
            decrypt(prepare("")), decrypt(prepare("")),
            decrypt(prepare(""))
    };
    /**
     * Flux de sortie de la connexion.
     */
    protected OutputStream output = null;
    /**
     * Tampon de lecture du flux d'entrée, gardé d'une réception à l'autre : les octets lus au-delà du délimiteur
     * ou de la taille demandée restent pour la réception suivante.
     */
    private BufferedInputStream buffered = null;
    private InputStream bufferedSource = null;

    /**
     * Lit les données reçues jusqu'au délimiteur (exclu).
     */
    private byte[] readUntilDelimiter(boolean logCaractereDelimiteur)
            throws IOException {
        boolean flag = toggle;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            BufferedInputStream bufferedInputStream = getBufferedInputStream();
            if (bufferedInputStream == null) {
                throw new SocketException(WDMSG.getFormattedMessage(strings[0]));
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            byte[] delimiterBytes = this.delimiter.getBytes();
            int matched = 0;
            int expected = delimiterBytes[matched];
            bufferedInputStream.mark(BUFFER_SIZE);
            boolean found = false;
            byte[] pending = null;
            readLoop:
            while (true) {
                int read = bufferedInputStream.read(buffer, 0, BUFFER_SIZE);
                if (read < 0) {
                    break;
                }
                int j = 0;
                while (true) {
                    scan:
                    {
                        if (j < read) {
                            match:
                            {
                                if (buffer[j] == expected) {
                                    ++matched;
                                    if (matched >= delimiterBytes.length) {
                                        found = true;
                                        if (j >= read - 1) {
                                            break scan;
                                        }
                                        if (logCaractereDelimiteur) {
                                            byte[] chunk = new byte[read];
                                            System.arraycopy(buffer, 0, chunk, 0, read);
                                            GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(strings[3], new String(chunk)));
                                        }
                                        bufferedInputStream.reset();
                                        bufferedInputStream.skip(j + 1);
                                        if (!flag) {
                                            break scan;
                                        }
                                    }
                                    expected = delimiterBytes[matched];
                                    if (!flag) {
                                        break match;
                                    }
                                }
                                if (matched > 0) {
                                    if (pending != null) {
                                        byteArrayOutputStream.write(pending);
                                        pending = null;
                                    }
                                    matched = 0;
                                    expected = delimiterBytes[0];
                                    // l'octet qui rompt la correspondance peut commencer le délimiteur
                                    continue;
                                }
                            }
                            j++;
                            if (!flag) {
                                continue;
                            }
                        }
                    }
                    bufferedInputStream.mark(BUFFER_SIZE);
                    if (found) {
                        byteArrayOutputStream.write(buffer, 0,
                                Math.max(0, j - matched + 1));
                        if (!flag) {
                            break readLoop;
                        }
                    }
                    // Début de délimiteur en fin de bloc : conservé pour le cas où la suite ne correspond pas
                    if (matched > 0) {
                        pending = new byte[matched];
                        System.arraycopy(delimiterBytes, 0, pending, 0,
                                matched);
                    }
                    byteArrayOutputStream.write(buffer, 0,
                            Math.max(0, read - matched));
                    if (flag) {
                        break readLoop;
                    }
                    continue readLoop;
                }
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }
    }


    /**
     * Renvoie le tampon de lecture du flux d'entrée courant (null sans flux d'entrée).
     */
    private BufferedInputStream getBufferedInputStream() throws IOException {
        InputStream inputStream = getInputStream();
        if (inputStream != bufferedSource) {
            bufferedSource = inputStream;
            buffered = inputStream != null ? new BufferedInputStream(inputStream) : null;
        }
        return buffered;
    }

    private byte[] readBlock(int size) throws IOException {
        byte[] result;
        if (size <= 0) {
            result = null;
        } else {
            BufferedInputStream bufferedInputStream = getBufferedInputStream();
            if (bufferedInputStream == null) {
                throw new SocketException(WDMSG
                        .getFormattedMessage(strings[0]));
            }
            byte[] buffer = new byte[size];
            int read = bufferedInputStream.read(buffer, 0, size);
            if (read >= 0) {
                if (read < buffer.length) {
                    result = new byte[read];
                    System.arraycopy(buffer, 0, result, 0, read);
                } else {
                    result = buffer;
                }
            } else {
                result = null;
            }
        }
        return result;
    }

    private byte[] readLengthPrefixed() throws IOException {
        try {
            InputStream inputStream = getBufferedInputStream();
            if (inputStream == null) {
                throw new SocketException(WDMSG.getFormattedMessage(strings[0]));
            }
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            String string = dataInputStream.readLine();
            int length;
            if (string != null) {
                length = ValueConverter.parseSignedInt(string);
            } else {
                length = 0;
            }
            if (length < 0) {
                throw new IOException(string);
            }
            setTimeout(0);
            if (length <= BUFFER_SIZE) {
                byte[] data = new byte[length];
                dataInputStream.readFully(data, 0, length);
                return data;
            }
            // Lecture par blocs : la mémoire n'est allouée qu'au fur et à mesure des données reçues
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(BUFFER_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            int remaining = length;
            while (remaining > 0) {
                int chunk = Math.min(remaining, BUFFER_SIZE);
                dataInputStream.readFully(buffer, 0, chunk);
                byteArrayOutputStream.write(buffer, 0, chunk);
                remaining -= chunk;
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable throwable) {
            throw throwable;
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
                case 1 -> character ^= 28;
                case 2 -> character ^= 65;
                case 3 -> character ^= 40;
                case 4 -> character ^= 106;
                default -> character ^= 55;
            }
            ca[nb] = character;
        }
        return new String(ca).intern();
    }

    private static char[] prepare(String s) {
        char[] cstr = s.toCharArray();
        if (cstr.length == 1) {
            cstr[0] ^= 106;
        }
        return cstr;
    }

    /**
     * Réinitialisation de l'objet.
     */
    public void reset() {
        this.input = null;
        this.output = null;
        this.delimiter = null;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    /**********************************
     * Échanges TCP
     **********************************/

    /**
     * Envoi d'un tampon d'octets via la connexion.
     *
     * @param data buffer donné
     * @throws IOException en cas d'échec lors de l'envoi
     */
    public synchronized void send(byte[] data) throws IOException {
        boolean flag = toggle;
        if (!this.isConnected()) {
            throw new SocketException(WDMSG.getFormattedMessage(strings[0]));
        }
        OutputStream outputStream = this.getOutputStream();
        if (outputStream == null) {
            throw new SocketException(WDMSG.getFormattedMessage(strings[0]));
        }
        switch (this.mode) {
            case 1:
                outputStream.write((String.valueOf(data.length) + strings[4]).getBytes());
                outputStream.write(data);
                outputStream.flush();
                if (!flag) {
                    break;
                }
            case 0:
            case 2:
                outputStream.write(data);
                outputStream.write(this.delimiter.getBytes());
                outputStream.flush();
                if (!flag) {
                    break;
                }
            case 3:
                outputStream.write(data);
                outputStream.flush();
                if (!flag) {
                    break;
                }
            default:
                throw new SocketException(strings[1]);
        }
    }

    /**********************************
     * Méthode utilisée en UDP uniquement
     **********************************/

    public synchronized void sendTo(byte[] data, String host, int port) throws IOException {
    }

    /**
     * Réception d'un tampon d'octets.
     *
     * @param timeoutMS timeout en ms
     * @param size      nombre d'octets à lire en mode 3
     */
    public synchronized byte[] receive(int timeoutMS, int size) throws IOException {
        byte[] result;
        if (!this.isConnected()) {
            throw new SocketException(WDMSG.getFormattedMessage(strings[0]));
        }
        setTimeout(timeoutMS);
        switch (this.mode) {
            case 3:
                result = readBlock(size);
                break;
            case 2:
                result = readUntilDelimiter(false);
                break;
            case 0:
                result = readUntilDelimiter(true);
                break;
            case 1:
                result = readLengthPrefixed();
                break;
            default:
                throw new SocketException(strings[1]);
        }
        return result;
    }


    /**********************************
     * Fermeture de la connexion
     **********************************/

    public synchronized void close() throws IOException {
        if (this.input != null) {
            try {
                this.input.close();
            } catch (IOException ignored) {
            }
            this.input = null;
        }
        if (this.output != null) {
            try {
                this.output.close();
            } catch (IOException ignored) {
            }
            this.output = null;
        }
    }

    /**
     * Attend une demande de connexion entrante.
     *
     * @return true si une demande de connexion est présente
     */
    public abstract boolean poll(int timeout) throws IOException;

    /**
     * Accepte une demande de connexion entrante.
     *
     * @return la connexion acceptée, ou null
     */
    public abstract ClientConnection accept() throws IOException;

    /**
     * Définit le timeout de lecture sur la connexion.
     *
     * @param timeoutMS le timeout en millisecondes
     */
    public abstract void setTimeout(final int timeoutMS) throws SocketException;

    /**
     * Traite les demandes de connexion en attente.
     */
    public abstract boolean processPending() throws IOException;


    /**
     * Retourne le numéro du port distant.
     */
    public abstract int getPort();

    /**
     * Retourne l'adresse distante.
     */
    public abstract String getHostAddress();

    /**
     * Indique si la connexion est établie.
     */
    public abstract boolean isConnected()
            throws IOException;

    /**
     * Renvoie le flux en entrée de la connexion.
     */
    public abstract InputStream getInputStream() throws IOException;

    /**
     * Renvoie le flux en sortie de la connexion.
     */
    public abstract OutputStream getOutputStream() throws IOException;

}
