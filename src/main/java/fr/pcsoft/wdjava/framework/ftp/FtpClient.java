package fr.pcsoft.wdjava.framework.ftp;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.api.WDSTD.WDAPIFichier;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Cette classe permet de réaliser des opérations sur un serveur FTP.
 * 
 */
public class FtpClient {

  /**
   * Convention FTP D - "debut" : réponse préliminaire, la commande a été acceptée, et un compte-rendu doit être envoyé. L’expéditeur devrait attendre avec
   * impatience le résultat de la commande avant de tenter d’en exécuter une autre;
   */
  public static final int CODE_REPONSE_POSITIVE_PRELIMINARY    = 1;

  /**
   * F - "fin" : réponse d’achèvement, la demande a été menée à bien et une nouvelle peut être exécutée;
   */
  public static final int CODE_REPONSE_POSITIVE_COMPLETION     = 2;

  /**
   * I - "intermédiare" : la commande a été acceptée, mais l’expéditeur doit maintenant envoyer un autre message pour finaliser la demande, souvent une
   * information suplémentaire;
   */
  public static final int CODE_REPONSE_POSITIVE_INTERMEDIATE   = 3;

  /**
   * T - le traitement de la demande n’a pas été accompli complètement, mais la situation ne permet pas d’accéder à une conclusion définitive; TRANSITOIRE
   */
  public static final int CODE_REPONSE_NEGATIVE_TRANSIENT      = 4;

  /**
   * N - le traitement de la demande n’a pas été accompli complètement, la situation permet l’accès à une conclusion; NEGATIF
   */
  public static final int CODE_REPONSE_NEGATIVE_COMPLETION     = 5;

  /**
   * constante indiquant que le code n'a pas pu être définit.
   */
  public static final int CODE_REPONSE_INVALIDE                = 0;

  /**
   * Constante indiquant que le transfert s'est correctement déroulé.
   */
  public static final byte TRANSFERT_OK                        = 0;

  /**
   * Constante indiquant que le transfert correctement débuté s'est terminé prématurément.
   */
  public static final byte TRANSFERT_ANNULE                    = 1;

  /**
   * Constante indiquant que le transfert n'a pas pu commencer car le dossier de destination n'est pas accéssible.
   */
  public static final byte TRANSFERT_ERR_DEST                  = 2;

  /**
   * Constante indiquant que le transfert n'a pas pu commencer car le fichier choisit est en lecture seul (upload).
   */
  public static final byte TRANSFERT_ERR_FICHIER               = 3;

  /**
   * Codes de réponse attendus pour chaque commande.
   */
  private final static int[][]             expectedReplyCodes = new int[][] {};

  /**
   * Taille des block de données.
   */
  private static final int                 BLOCK_SIZE         = 0xfa00;

  /**
   * l'adresse du serveur FTP
   */
  private String                           host               = "";

  /**
   * Temps d'attente des connexions.
   */
  private int                              timeoutSeconds     = 20;

  /**
   * Flag indiquant si on travaille en mode passif ou non.
   */
  private boolean                          passiveMode        = true;

  /**
   * socket de connection au serveur FTP
   */
  private Socket                           socket             = null;

  /**
   * flux d'écriture
   */
  private PrintWriter                      writer             = null;

  /**
   * flux de lecture
   */
  private BufferedReader                   reader             = null;

  /**
   * Le code de la réponse du serveur à la dernière commande envoyée.
   */
  private int                              replyCode          = -1;

  /**
   * Le message que le serveur a envoyé en réponse à la dernière commande effectuée.
   */
  private String                           replyText          = "";

  /**
   * le type de system du serveur FTP
   */
  private String                           systemType         = null;

  /**
   * Contient le moteur de list.
   */
  private ListParser                       listParser         = null;

  /**
   * Mode de transfert actuel (ascii ou binaire).
   */
  private int                              transferMode       = -1;

  /**
   * Indique que la commande n'est pas définit.
   */
  public static final int                  CMD_UNDEF          = -1;

  /**
   * Identifiant pour la commande USER.
   */
  private static final int                 CMD_USER           = 0;

  /**
   * Identifiant pour la commande PASS.
   */
  private static final int                 CMD_PASS           = 1;

  /**
   * Identifiant pour la commande CONNECT.
   */
  private static final int                 CMD_CONNECT        = 2;

  /**
   * identifiant pour la commande QUIT.
   */
  private static final int                 CMD_QUIT           = 3;

  /**
   * identifiant pour la commande MKDIR.
   */
  private static final int                 CMD_MKD            = 4;

  /**
   * Identifiant pour la commande PWD.
   */
  private static final int                 CMD_PWD            = 5;

  /**
   * identifiant pour la commande CWD.
   */
  private static final int                 CMD_CWD            = 6;

  /**
   * Identifian pour la commande DELE.
   */
  private static final int                 CMD_DELE           = 7;

  /**
   * Identifian pour la commande RMD.
   */
  private static final int                 CMD_RMD            = 7;

  /**
   * Identifiant pour la commande RNFR.
   */
  private static final int                 CMD_RNFR           = 8;

  /**
   * Identifiant pour la commande RENTO.
   */
  private static final int                 CMD_RNTO           = 9;

  /**
   * Identifiant pour la commande PASV.
   */
  private static final int                 CMD_PASV           = 10;

  /**
   * Identifiant pour la commande PORT.
   */
  private static final int                 CMD_PORT           = 11;

  /**
   * Identifiant pour la commande LIST.
   */
  private static final int                 CMD_LIST           = 12;

  /**
   * Identifiant pour la commande SYST.
   */
  private static final int                 CMD_SYST           = 13;

  /**
   * Identifiant pour la commande TYPE.
   */
  private static final int                 CMD_TYPE           = 14;

  /**
   * Identifiant pour la commande RETR.
   */
  private static final int                 CMD_RETR           = 15;

  /**
   * Identifiant pour la commande STOR.
   */
  private static final int                 CMD_STOR           = 16;

  /**
   * Caractère retour chariot.
   */
  private final static byte                CR                 = 0x0D;

  /**
   * Caractère retour ligne.
   */
  private final static byte                LF                 = 0x0A;

  /**
   * Chaine vide.
   */
  private static final String              EMPTY_PREFIX       = "";

  /**
   * Chaine vide.
   */
  private static final String              EMPTY_SUFFIX       = "";

  /**
   * Tableau des messages utilisés par la classe.
   */
  private static String[]                  MESSAGES           = new String[] {
      // 0
      decodeString(prepareChars("")),
      // 1
      decodeString(prepareChars("")),
      // 2
      decodeString(prepareChars("")),
      // 3
      decodeString(prepareChars("")),
      // 4
      decodeString(prepareChars("")),
      // 5
      decodeString(prepareChars("")),
      // 6
      decodeString(prepareChars("")),
      // 7
      decodeString(prepareChars("")),
      // 8
      decodeString(prepareChars("")),
      // 9
      decodeString(prepareChars("")),
      // 10
      decodeString(prepareChars("")),
      // 11
      decodeString(prepareChars("")),
      // 12
      decodeString(prepareChars("")),
      // 13
      decodeString(prepareChars("")),
      // 14
      decodeString(prepareChars("")),
      // 15
      decodeString(prepareChars("")),
      // 16
      decodeString(prepareChars("")),
      // 17
      decodeString(prepareChars("")),
      // 18
      decodeString(prepareChars("")),
      // 19
      decodeString(prepareChars("")),
      // 20
      decodeString(prepareChars("")),
      // 21
      decodeString(prepareChars("")),
      // 22
      decodeString(prepareChars("")),
      // 23
      decodeString(prepareChars("")),
      // 24
      decodeString(prepareChars("")),
  };

  /**
   * Taille totale transférée.
   */
  private static long bytesTransferred = 0;

  /**
   * Les séparatieurs de ligne.
   */
  private static final byte[] lineSeparatorBytes = System.getProperty(decodeString(prepareChars(""))).getBytes();

  /**
   * Constructeur du client FTP
   * 
   * @param passiveMode
   *          mode passif ou non.
   * @param timeout
   *          le délai maximum d'attente en secondes
   */
  public FtpClient(boolean passiveMode, int timeout) {
    this.passiveMode = passiveMode;
    this.timeoutSeconds = timeout;
  }

  /**
   * Permet d'exécuter une procédure callback.
   * 
   * @param f proc callback.
   * @param entree entrée envoyée à la procédure.
   * @return la valeur renvoyée par la procédure, true si elle ne renvoie pas explicitement de valeur.
   */
  private WDObjet runCallback(WDCallback f, FtpEntry entree, WDObjet total) {
    WDObjet wdresult = null;
    Object result = null;
    int nbParam = Math.min(f.getNbParametre(), 6);
    WDObjet[] params = new WDObjet[nbParam];
    if (nbParam > 0) {
      for (int i = 1; i <= nbParam; i++) {
        switch (i) {
          case 1:
            params[i - 1] = new WDChaine(entree.getName());
            break;
          case 2:
            params[i - 1] = new WDChaine(entree.getSize());
            break;
          case 3:
            params[i - 1] = new WDChaine(entree.getAttributes());
            break;
          case 4:
            params[i - 1] = new WDChaine(entree.getDate());
            break;
          case 5:
            params[i - 1] = new WDChaine(entree.getTime());
            break;
          case 6:
            if (total != null) {
              params[i - 1] = total;
            }
            else {
              params[i - 1] = new WDEntier(0);
            }
            break;
        }
      }
    }

    try {
      result = f.executerProcedureCallback(params, true);
      if (result == null) {
        wdresult = new WDBooleen(true);
      }
      else {
        wdresult = (WDObjet) result;
      }
    }
    catch (Exception e) {
      WDAPIJava.reportError(e.getMessage());
      wdresult = new WDBooleen(false);
    }
    return wdresult;
  }

  /**
   * Permet d'ouvrir une connexion au serveur d'application en spécifiant un délai limite T pour chaque tentative de connexion.
   * 
   * @param host l'adresse hote.
   * @param port le numéro de port.
   * @return le socket connecté, ou null si la connexion n'a pas pu être établie dans le temps limite imparti.
   */
  private Socket connectWithTimeout(final String host, final int port) {
    final Socket[] resultSock = new Socket[1];
    Thread connectThread = new ConnectThread(this, resultSock, host, port);
    connectThread.setDaemon(true);
    connectThread.start();

    try {
      connectThread.join(timeoutSeconds * 1000);
    }
    catch (InterruptedException e) {
    }
    connectThread.stop();
    return resultSock[0];
  }

  /**
   * Permet de télécharger les données.
   */
  private boolean downloadData(final FileOutputStream file, final Socket data, FtpEntry resultEntry, WDCallback callback) throws IOException {
    int totalSize = 0;
    int read = 0;
    byte[] buf = new byte[BLOCK_SIZE];
    DataInputStream dIn;
    BufferedOutputStream out = new BufferedOutputStream(file);
    BufferedInputStream in = null;
    boolean canceled = false;
    try {
      dIn = new DataInputStream(data.getInputStream());
      in = new BufferedInputStream(dIn);

      boolean isLastCR = false;
      while ((read = in.read(buf, 0, buf.length)) >= 0) {
        if (canceled) {
          break;
        }
        totalSize = read;
        while (read >= 0 && totalSize < buf.length) {
          read = in.read(buf, totalSize, buf.length - totalSize);
          totalSize += Math.max(0, read);
        }
        // Mise a jour de la taille totale
        bytesTransferred += totalSize;

        // 1 : mode ASCII
        if (transferMode == 1) {
          for (int i = 0; i < totalSize; i++) {
            boolean isCurrentLF = (buf[i] == LF);
            if (isLastCR) {
              if (isCurrentLF) {
                out.write(lineSeparatorBytes, 0, lineSeparatorBytes.length);
              }
              else {
                out.write(CR);
              }
            }
            isLastCR = (buf[i] == CR);
            if (!isLastCR && !isCurrentLF) {
              out.write(buf[i]);
            }
          }
        }
        else {
          out.write(buf, 0, totalSize);
        }

        // Notification de la progression
        if (callback != null) {
          int nbParam = Math.min(callback.getNbParametre(), 2);
          WDObjet[] params = new WDObjet[nbParam];
          switch (nbParam) {
            case 2:
              params[0] = new WDEntier(resultEntry.getSize());
              params[1] = new WDEntier(bytesTransferred);
              break;
            case 1:
              params[0] = new WDEntier(resultEntry.getSize());
              break;
          }
          try {
            // Appel du callBack
            WDObjet result = (WDObjet) callback.executerProcedureCallback(params, true);
            if (result != null) {
              canceled = !result.getBoolean();
            }
          }
          catch (Exception e) {
            WDAPIJava.reportError(e.getMessage());
          }

        }
      }
      if (transferMode == 1 && isLastCR) {
        out.write(CR);
      }
    }
    finally {
      if (in != null) {
        in.close();
      }
      if (out != null) {
        out.flush();
        out.close();
      }
    }
    return !canceled;
  }

  /**
   * Vérifie qu'une entrée match le motif spécifié.
   * 
   * @param p le motif
   * @param entry l'entrée à tester.
   * @return true si le match a eu lieu.
   */
  private boolean matchesFilter(Pattern p, String folderName, FtpEntry entry, int filtre) {
    boolean result = true;

    // 1° Elimination des objets de nom vide
    for (int i = 1; result && i <= 3; i++) {
      switch (i) {
        case 1:
          // Le nom ne doit pas être vide
          if (entry.getName().compareTo("") == 0 || entry.getName().compareTo(MESSAGES[22]) == 0) {
            result = false;
          }
          break;
        case 2:
          // On applique le filtre
          if (p != null) {
            result = p.matcher(entry.getName()).matches();
          }
          else {
            result = true;
          }
          break;
        case 3:
          // 2 : dossiers, 1 : fichiers
          result = ((filtre & 2) == 2 && entry.isDirectory())
              || ((filtre & 1) == 1 && !entry.isDirectory());
          break;
      }
    }
    return result;
  }

  /**
   * Permet de se connecter à un serveur FTP.<br>
   * Si la connexion est établie, le socket sera disponible par l'attribut <code>socket</code> de cette classe. Si une erreur survient celui-ci est
   * <code>null</code>.
   * 
   * @param host l'adresse du serveur.
   * @param username le nom d'utilisateur
   * @param password mot de passe
   * @return true si la connection est etablie, false si le serveur n'a pas pu être joint.
   * @throws FtpException si le serveur refuse l'ouverture de session.
   * @throws IOException si une erreur de communication survient.
   */
  public boolean connect(final String host, String username, String password, int port) throws FtpException, IOException {
    this.host = host;
    if (username == null || username.equals("")) {
      username = MESSAGES[10];
    }

    this.socket = connectWithTimeout(host, port);
    boolean success = false;
    if (this.socket != null) {
      this.socket.setSoTimeout(timeoutSeconds * 1000);

      this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
      this.writer = new PrintWriter(new OutputStreamWriter(this.socket.getOutputStream()), true); // Auto-flush
      readReply(CMD_CONNECT);

      login(username, password);
      success = true;
    }

    return success;
  }

  /**
   * Liste le contenu d'un dossier du serveur, éventuellement filtré par un masque de nom.
   */
  public FtpEntry[] listDirectory(String directory, final int filtre, WDCallback cb, WDObjet total) throws IOException, FtpException {
    ArrayList<Object> list = new ArrayList<Object>(500);

    directory = normalizePath(directory);

    // 12 : nom du fichier avec extension
    String filename = WDAPIFichier.fExtraitChemin(directory, 12).getString();
    String foldername = null;

    Pattern p = null;
    if ((filename.indexOf('*') != -1) || (filename.indexOf('?') != -1)) {
      p = Pattern.compile(StringUtils.toRegex(filename, true), Pattern.CASE_INSENSITIVE);
      // 2 : dossier seul
      directory = normalizePath(WDAPIFichier.fExtraitChemin(directory, 2).getString());
    }
    listParser = getListParser();

    Socket dataSocket = null;
    BufferedReader rdr = null;

    try {
      dataSocket = openDataConnection(CMD_LIST, MESSAGES[2], directory);

      rdr = new BufferedReader(new InputStreamReader(dataSocket.getInputStream()));

      String current = rdr.readLine();

      // Si la liste est vide
      if (current == null || current.length() <= 0) {
        throw new FtpException("");
      }

      selectListParser(current);
      do {
        FtpEntry entree = listParser.parse(null, current);
        if (entree == null) {
          Logger.log(MESSAGES[7] + current);
        }
        else {
          // On calcule le nom du dossier actuel si le dossier a interroger
          // contient un masque de nom.
          if (foldername == null) {
            if (!entree.getName().equals("") && p == null) {
              foldername = normalizePath(WDAPIFichier.fExtraitChemin(directory, 2).getString());
            }
            else {
              foldername = directory;
            }
            if (!foldername.equals("") && !foldername.endsWith("")) {
              foldername += "";
            }
          }

          if (matchesFilter(p, filename, entree, filtre)) {
            entree.setPath(foldername + entree.getName());
            list.add(entree);
            if (cb != null) {
              // La procédure peut demander l'arrêt du listage
              if (!runCallback(cb, entree, total).getBoolean()) {
                FtpEntry[] entries = new FtpEntry[list.size()];
                Iterator iterator = list.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                  entries[index++] = (FtpEntry) iterator.next();
                }
                return entries;
              }
            }
          }
        }

        // On charge la ligne suivante
        current = rdr.readLine();
      }
      while (current != null);
    }
    finally {
      if (rdr != null) {
        rdr.close();
      }
      if (dataSocket != null) {
        dataSocket.close();
        readReply(CMD_LIST);
      }
    }
    return list.toArray(new FtpEntry[list.size()]);
  }

  /**
   * Permet de se connecter au serveur FTP.
   * 
   * @param username nom d'utilisateur
   * @param password mot de passe associé.
   */
  private void login(String username, String password) throws FtpException, IOException {
    sendCommand(CMD_USER, MESSAGES[20], username);
    if (replyCode != 3 && replyCode != 2) {
      throw new FtpException(replyText);
    }
    sendCommand(CMD_PASS, MESSAGES[21], password);
    if (replyCode != 2) {
      throw new FtpException(replyText);
    }

  }

  /**
   * Retourne la dernière réponse reçue du serveur FTP.
   * 
   * @return la dernière réponse du serveur FTP.
   */
  public String getReplyText() {
    return replyText;
  }

  /**
   * Permet de supprimer un dossier.
   * 
   * @param foldername le nom du dossier à supprimer.
   * @throws IOException
   * @throws FtpException
   */
  public void removeDirectory(String foldername) throws IOException, FtpException {
    foldername = normalizePath(foldername);
    sendCommand(CMD_RMD, MESSAGES[18], foldername);
    if (replyCode != 2) {
      throw new FtpException(replyText);
    }
  }

  /**
   * Permet d'ouvrir un port en lecture dans le cas d'une demande LIST par exemple.
   * 
   * @return l'objet Socket associé.
   */
  private ServerSocket openActivePort() throws IOException, FtpException {
    int[] octets = new int[6];

    String ip = socket.getLocalAddress().getHostAddress();
    StringTokenizer st = new StringTokenizer(ip, "");
    for (int i = 0; i < 4; i++) {
      octets[i] = Integer.parseInt(st.nextToken());
    }

    // Port libre choisi par le système
    ServerSocket server = new ServerSocket(0);
    int openPort = server.getLocalPort();

    octets[4] = (openPort & 0xFF00) >> 8;
    octets[5] = openPort & 0xFF;

    StringBuffer chaine = new StringBuffer();

    for (int i = 0; i < octets.length; i++) {
      chaine.append(octets[i]);
      if (i < octets.length - 1) {
        chaine.append("");
      }
    }

    sendCommand(CMD_PORT, MESSAGES[8], chaine.toString());

    return server;
  }

  /**
   * Permet de récupérer le socket du serveur de donnés.
   * 
   * @param command la commande à exécuter.
   * @param commandText le text de la commande à envoyer au serveur FTP.
   * @param argument l'argument de la commande.
   * @return le socket de donné ouvert.
   * @throws IOException
   * @throws FtpException
   */
  public Socket openDataConnection(int command, String commandText, String argument) throws IOException, FtpException {
    Socket dataSocket = null;
    ServerSocket activePort = null;

    try {
      if (passiveMode) {
        dataSocket = enterPassiveMode();
        if (dataSocket == null) {
          throw new SocketTimeoutException();
        }
      }
      else {
        activePort = openActivePort();
        activePort.setSoTimeout(timeoutSeconds * 1000);
      }

      sendCommand(command, commandText, argument);

      if (!passiveMode) {
        dataSocket = activePort.accept();
      }
    }
    finally {
      if (activePort != null) {
        activePort.close();
      }
    }
    return dataSocket;
  }

  /**
   * Permet de supprimer un fichier.
   * 
   * @param filename le nom du fichier à supprimer.
   * @throws IOException
   * @throws FtpException
   */
  public void deleteFile(String filename) throws IOException, FtpException {
    filename = normalizePath(filename);
    sendCommand(CMD_DELE, MESSAGES[23], filename);
    // si la réponse n'est pas une réponse d'achèvement positive
    if (replyCode != 2) {
      throw new FtpException(replyText);
    }
  }

  /**
   * Permet d'envoyer une commande au serveur FTP.
   * 
   * @param commandIndex index de la commande dans replyCodes.
   * @param command la commande sous forme de chaine.
   * @param argument l'argument de la commande, ou null.
   * @throws FtpException
   * @throws IOException
   */
  public void sendCommand(int commandIndex, String command, String argument) throws FtpException, IOException {
    resetReply();
    if (writer != null) {
      try {
        if (argument != null) {
          writer.print(command + ' ' + argument + MESSAGES[17]);
        }
        else {
          writer.print(command + MESSAGES[17]);
        }

        writer.flush();
      }
      finally {
        readReply(commandIndex);
      }
    }
  }

  private void selectListParser(String current) throws IOException, FtpException {
    // On détermine ici si le format de la liste correspond bien à un
    // format de serveur windows ou unix (si ce n'est pas deja fait).
    if (!getListParser().isUnixParser()) {
      if (UnixListParser.matches(current)) {
        listParser = new UnixListParser();
      }

    }
  }

  /**
   * Détermine si la chaîne passée en argument est une ligne de retour du serveur (trois chiffres suivis d'un espace).
   * 
   * @param lecture la ligne à tester.
   */
  private boolean isReplyLine(String lecture) {
    boolean result = false;
    if (lecture != null && lecture.length() >= 4) {
      result = lecture.charAt(3) == ' ' && Character.isDigit(lecture.charAt(0)) && Character.isDigit(lecture.charAt(1))
               && Character.isDigit(lecture.charAt(2));
    }
    return result;
  }

  /**
   * Permet de retourner l'identifiant du code de retour le serveur FTP destiné au langage (entre 1 et 5).
   * 
   * @param codeReponse le code retour du serveur.
   */
  private int parseReplyCode(String codeReponse) {
    int result = CODE_REPONSE_INVALIDE;
    if (codeReponse != null && codeReponse.length() > 0) {
      char c = codeReponse.charAt(0);
      if (!Character.isDigit(c)) {
        result = CODE_REPONSE_INVALIDE;
      }
      else {
        // On récupère le code retour
        result = Integer.parseInt(String.valueOf(c));
        if (result < CODE_REPONSE_POSITIVE_PRELIMINARY && result >= 0) {
          result = CODE_REPONSE_INVALIDE;
        }
      }
    }
    return result;
  }

  /**
   * Permet de retourner type de systéme du serveur.
   * 
   * @return le type de systéme sous forme de String.
   * @throws IOException
   * @throws FtpException
   */
  private String getSystemType() throws IOException, FtpException {
    if (systemType == null) {
      // Envoi de la commande
      sendCommand(CMD_SYST, MESSAGES[9], null);
      if (replyCode != 2) {
        throw new FtpException(replyText);
      }

      systemType = replyText.substring(4);
    }
    return systemType;
  }

  /**
   * Indique si le systéme est du type UNIX.
   * 
   * @return true si le systéme est de type UNIX.
   * @throws IOException
   * @throws FtpException
   */
  private boolean isUnixSystem() throws IOException, FtpException {
    return getSystemType().toUpperCase().startsWith(MESSAGES[15]);
  }

  /**
   * Demande la fin de session au serveur FTP.
   * 
   * @throws IOException
   * @throws FtpException
   */
  private void sendQuit() throws IOException, FtpException {
    sendCommand(CMD_QUIT, MESSAGES[13], null);
    if (replyCode != 2) {
      throw new FtpException(replyText);
    }
  }

  /**
   * Lit la réponse du serveur et vérifie qu'elle fait partie des réponses attendues pour la commande.
   */
  public void readReply(int command) throws FtpException, IOException {
    String lecture = null;
    StringBuffer sb = new StringBuffer();
    do {
      lecture = reader.readLine();
      while (lecture != null && lecture.length() == 0) {
        lecture = reader.readLine();
      }
      if (lecture == null) {
        throw new FtpException("");
      }
      sb.append(lecture).append("\n");
    }
    while (!isReplyLine(lecture));

    replyText = sb.toString();
    replyCode = parseReplyCode(lecture);
    if (command != CMD_UNDEF) {
      // On vérifie sur c'est est le bon code retour
      int[] codeRetours = expectedReplyCodes[command];
      boolean ok = false;

      for (int i = 0; i < codeRetours.length; i++) {
        if (replyCode == codeRetours[i]) {
          ok = true;
          break;
        }
      }
      if (!ok) {
        throw new FtpException(replyText);
      }
    }
  }

  /**
   * Réinitialise les informations de la dernière réponse envoyée par le serveur FTP.
   */
  private void resetReply() {
    replyCode = CMD_UNDEF;
    replyText = "";
  }

  /**
   * Permet d'initialiser le client FTP pour le transfert de données.
   * 
   * @param transfertMode mode de transfert.
   * @param totalSize total à transférer.
   */
  public void beginTransfer(final int transfertMode, final long totalSize) throws IOException, FtpException {
    bytesTransferred = 0;
    setTransferMode(transfertMode);
  }

  /**
   * Demande la création d'un dossier au serveur FTP.
   * 
   * @param foldername nom du répertoire à créér.
   * @throws IOException
   * @throws FtpException
   */
  public void makeDirectory(String foldername) throws IOException, FtpException {
    foldername = normalizePath(foldername);
    sendCommand(CMD_MKD, MESSAGES[19], foldername);
    // Si la réponse n'est pas une réponse d'achèvement positive
    if (replyCode != 2) {
      throw new FtpException(replyText);
    }

  }

  /**
   * Permet de renommer un fichier sur le serveur.
   * 
   * @param oldName nom actuel du fichier
   * @param newName nom final du fichier
   * @throws IOException
   * @throws FtpException
   */
  public void rename(String oldName, String newName) throws IOException, FtpException {
    oldName = normalizePath(oldName);
    newName = normalizePath(newName);
    sendCommand(CMD_RNFR, MESSAGES[12], oldName);
    if (replyCode != 3) {
      throw new FtpException(replyText);
    }
    sendCommand(CMD_RNFR, MESSAGES[12], oldName);
    if (replyCode != 3) {
      throw new FtpException(replyText);
    }
    sendCommand(CMD_RNTO, MESSAGES[11], newName);
    if (replyCode != 2) {
      // Si le nouveau nom n'est pas valide
      throw new FtpException(replyText);
    }
  }

  /**
   * Permet de réinitialiser la connexion du client FTP avec le serveur.
   */
  public void reset() {
    host = null;
    socket = null;
    writer = null;
    reader = null;
    replyText = null;
    systemType = null;

    // Réinitialisation du parseur de liste.
    if (listParser != null) {
      listParser.reset();
      listParser = null;
    }

  }

  /**
   * Retourne le code de la dernière réponse envoyée par le serveur FTP.
   * 
   * @return code de la dernière réponse du serveur FTP.
   */
  public final int getReplyCode() {
    return replyCode;
  }

  /**
   * Permet de télécharger un fichier en local.
   * 
   * @param entry l'entrée à télécharger.
   * @param outputFileName le nom du fichier en local.
   * @throws IOException
   * @throws FtpException
   */
  public int downloadEntry(final FtpEntry entry, String outputFileName, WDCallback callback) throws IOException, FtpException {
    int result = TRANSFERT_OK;

    File outFile = new File(outputFileName);
    FileOutputStream file = null;
    Socket dataSocket = null;

    try {
      try {
        // Si le fichier n'est pas accessible en écriture
        if (outFile.exists() && !outFile.canWrite()) {
          throw new IOException(MESSAGES[4] + outputFileName + MESSAGES[5]);
        }

        // Si le fichier local est un dossier, on choisit comme nom
        // effectif celui du fichier contenu dans le dossier.
        if (outFile.isDirectory()) {
          if (!isPlainEntryName(entry.getName())) {
            throw new IOException(MESSAGES[4] + entry.getName() + MESSAGES[5]);
          }
          outFile = new File(outFile, entry.getName());
        }

        file = new FileOutputStream(outFile);
      }
      catch (IOException e) {
        // Erreur d'ecriture du fichier
        return TRANSFERT_ERR_DEST;
      }

      try {
        // On ouvre le canal de transfert de données
        dataSocket = openDataConnection(CMD_RETR, MESSAGES[3], entry.getPath());
        FtpManager.setCurrentEntry(entry);
        if (!downloadData(file, dataSocket, entry, callback)) {
          // Si l'utilisateur a demandé l'arret du transfert
          result = TRANSFERT_ANNULE;
        }
      }
      finally {
        if (dataSocket != null) {
          readReply(CMD_RETR);
        }
      }
    }
    catch (Exception e) {
      // On essaie de supprimer le fichier ici
      outFile.delete();
      result = TRANSFERT_ANNULE;
    }
    finally {
      // On ferme le canal de données
      if (dataSocket != null) {
        dataSocket.close();
      }
    }
    return result;
  }

  /**
   * Permet de téléverser un fichier sur le serveur FTP.
   * 
   * @param file le fichier aà uploader.
   * @param serverFileName le nom du fichier aà créer sur le serveur.
   * @throws IOException
   * @throws FtpException
   */
  public int uploadFile(File file, String serverFileName, WDCallback callback) throws IOException, FtpException {
    int result = TRANSFERT_OK;
    serverFileName = normalizePath(serverFileName);

    FileInputStream localFile = null;
    Socket dataSocket = null;
    try {
      localFile = new FileInputStream(file);
    }
    catch (IOException e) {
      // Le fichier local ne peut pas être ouvert
      return TRANSFERT_ERR_DEST;
    }
    try {
      dataSocket = openDataConnection(CMD_STOR, MESSAGES[24], serverFileName);
      if (!uploadData(localFile, file.length(), dataSocket, callback)) {
        result = TRANSFERT_ANNULE;
      }
    }
    finally {
      // On ferme le canal de données
      if (dataSocket != null) {
        dataSocket.close();
        readReply(CMD_STOR);
      }
    }
    return result;
  }

  /**
   * Permet de télécharger le contenu d'un dossier sur le serveur FTP.
   * 
   * @param entries les entrées à télécharger (sous dossiers compris) .
   * @param outputPath le dossier de réception sur la machine locale.
   * @throws IOException
   * @throws FtpException
   */
  public int downloadEntries(FtpEntry[] entries, String outputPath, WDCallback callback) throws IOException, FtpException {
    int result = TRANSFERT_OK;

    // On parcours ces entrées en récursif
    int nbEntries = entries.length;

    for (int i = 0; i < nbEntries; i++) {
      FtpEntry fileEntry = entries[i];

      // Le nom de l'entrée doit désigner un élément unique du dossier local.
      if (!isPlainEntryName(fileEntry.getName())) {
        continue;
      }

      // Si l'entrée est un dossier.
      if (fileEntry.isDirectory()) {
        // On génère le path de l'autre coté
        String localName = FileUtils.ensureTrailingSeparator(outputPath) + fileEntry.getName();
        WDAPIFichier.fRepCree(localName);
        // On appelle la méthode récursive (3 : fichiers et dossiers)
        result = downloadEntries(listDirectory(fileEntry.getPath(), 3, null, null), localName, callback);
        // En cas d'erreur lors du download d'un dossier further processing
        // is aborted
        if (result != TRANSFERT_OK) {
          break;
        }
      }
      else {
        result = downloadEntry(fileEntry, FileUtils.ensureTrailingSeparator(outputPath) + fileEntry.getName(), callback);
        if (result != TRANSFERT_OK) {
          break;
        }
      }
    }
    return result;
  }

  /**
   * Indique si le nom d'une entrée est un simple nom d'élément (sans séparateur ni référence au dossier parent).
   * 
   * @param name le nom de l'entrée.
   * @return true si le nom désigne un élément du dossier courant.
   */
  private static boolean isPlainEntryName(String name) {
    return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
        && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
  }

  /**
   * Permet de téléverser un fichier sur le serveur FTP.
   * 
   * @param files le fichier ou le dossier à téléverser.
   * @param fullServerPath le dossier de destination sur le serveur.
   * @throws IOException
   * @throws FtpException
   */
  public int uploadFiles(File[] files, String fullServerPath, WDCallback callback) throws IOException, FtpException {
    int result = TRANSFERT_OK;

    // On parcours ces entrées en récursif
    for (int i = 0; i < files.length; i++) {
      File fileEntry = files[i];

      // Si l'entrée est un dossier.
      if (fileEntry.isDirectory()) {
        // On génère le path de l'autre coté
        String localName = normalizePath(fullServerPath) + "" + fileEntry.getName();
        try {
          makeDirectory(localName);
        }
        catch (Exception e) {
          // erreur ignorée
        }

        // On appelle la méthode récursive
        result = uploadFiles(fileEntry.listFiles(), localName, callback);
        // En cas d'erreur lors de l'upload d'un dossier
        if (result != TRANSFERT_OK) {
          break;
        }
      }
      else {
        result = uploadFile(fileEntry, normalizePath(fullServerPath) + "" + fileEntry.getName(), callback);
        // En cas d'erreur lors de l'upload d'un fichier
        if (result != TRANSFERT_OK) {
          break;
        }
      }
    }
    return result;
  }

  /**
   * Utilisé pour téléverser le contenu d'un fichier sur le serveur.
   * 
   * @param localFile le fichier à envoyer.
   * @param dataSocket le socket de transfert.
   */
  public boolean uploadData(FileInputStream localFile, long total, final Socket dataSocket, WDCallback callback) throws IOException, FtpException {
    byte[] buf = new byte[BLOCK_SIZE];
    byte[] lastBufferedBytes = null;
    int read = 0;
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    boolean success = false;
    boolean canceled = false;

    int byteIndex = 0;
    try {
      in = new BufferedInputStream(localFile);
      out = new BufferedOutputStream(new DataOutputStream(dataSocket.getOutputStream()));

      while ((read = in.read(buf)) > 0) {
        if (canceled) {
          break;
        }
        // 1 : mode ASCII
        if (transferMode == 1) {
          for (int i = 0; i < read; i++) {
            boolean isConforming = true;
            int length = 0;
            while ((byteIndex < lineSeparatorBytes.length) && (i + byteIndex < read)) {
              if (buf[i + byteIndex] != lineSeparatorBytes[byteIndex]) {
                isConforming = false;
                break;
              }
              else {
                length++;
                byteIndex++;
              }
            }
            if (isConforming) {
              if (byteIndex == lineSeparatorBytes.length) {
                out.write(CR);
                out.write(LF);

                i += (length - 1); // On ajuste l'index en fonction de la
                // taille reéelle du segment de la
                // chaîne reconnu.
                lastBufferedBytes = null;
                byteIndex = 0;
              }
              else {
                // Le tableau contient donc le segment nécédant la
                // fin de la longueur du buffer d'écriture
                int copyIndex = 0;
                lastBufferedBytes = new byte[length];
                while (copyIndex < length) {
                  lastBufferedBytes[copyIndex] = buf[i + copyIndex];
                  copyIndex++;
                }
              }
              continue;
            }
            if (lastBufferedBytes != null) {
              out.write(lastBufferedBytes);
              lastBufferedBytes = null;
            }
            out.write(buf[i]);
            byteIndex = 0;
          }
        }
        else {
          out.write(buf, 0, read);
        }
        if (lastBufferedBytes != null) {
          out.write(lastBufferedBytes);
        }
        // Mise a jour de la taille totale
        bytesTransferred += read;

        if (callback != null) {
          int nbParam = Math.min(callback.getNbParametre(), 2);
          WDObjet[] params = new WDObjet[nbParam];
          switch (nbParam) {
            case 2:
              params[0] = new WDEntier(total);
              params[1] = new WDEntier(bytesTransferred);
              break;
            case 1:
              params[0] = new WDEntier(total);
              break;
          }
          try {
            // Appel du callBack
            WDObjet result = (WDObjet) callback.executerProcedureCallback(params, true);
            if (result != null) {
              canceled = !result.getBoolean();
            }
          }
          catch (Exception e) {
            WDAPIJava.reportError(e.getMessage());
          }
        }
      }
      success = !canceled;
    }
    finally {
      if (in != null) {
        in.close();
      }
      if (out != null) {
        out.flush();
        out.close();
      }
    }
    return success;
  }

  /**
   * Permet de décoder une chaîne dont le contenu est codée par une clé XOR cyclique.
   * 
   * @param characters la chaîne à convertir provenant de prepareChars.
   * @return la chaîne reconvertie.
   */
  private static String decodeString(char[] characters) {
    int len = characters.length;

    for (int i = 0; len > i; i++) {
      int c;
      final char currentChar = characters[i];
      switch (i % 5) {
        case 1:
          c = 0x53;
          break;
        case 2:
          c = 0x26;
          break;
        case 3:
          c = 0xa;
          break;
        case 0:
          c = 0x74;
          break;
        default:
          c = 0x29;
      }
      characters[i] = (char) (currentChar ^ c);
    }
    return new String(characters).intern();
  }

  /**
   * Convertit la chaîne codée en tableau de caractères pour decodeString.
   * 
   * @param chaine la chaîne codée.
   * @return les caractères à décoder.
   */
  private static char[] prepareChars(String chaine) {
    char[] result = chaine.toCharArray();
    if (result.length == 1) {
      result[0] ^= 0x29;
    }
    return result;
  }


  /**
   * Permet de basculer en mode passif.
   * 
   */
  private Socket enterPassiveMode() throws IOException, FtpException {
    String parts[] = new String[6];
    String ip;
    int port;
    sendCommand(CMD_PASV, MESSAGES[16], null);
    // Extraction de l'adresse et du port entre parenthèses
    replyText = replyText.substring(replyText.indexOf('(') + 1, replyText.indexOf(')'));
    StringTokenizer st = new StringTokenizer(replyText, "");
    for (int i = 0; i < parts.length; i++) {
      parts[i] = st.nextToken();
    }

    ip = parts[0] + "" + parts[1] + "" + parts[2] + "" + parts[3];
    port = (Integer.parseInt(parts[4]) << 8) + Integer.parseInt(parts[5]);
    // Création du socket
    return connectWithTimeout(ip, port);
  }

  /**
   * Permet de mettre fin aà la session FTP.
   * 
   * 
   */
  public boolean disconnect() throws IOException, FtpException {
    try {
      sendQuit();
    }
    finally {
      try {
        if (reader != null) {
          reader.close();
          reader = null;
        }
        if (writer != null) {
          writer.close();
          writer = null;
        }
      }
      finally {
        if (socket != null) {
          socket.close();
          socket = null;
        }
      }
    }

    return true;
  }

  /**
   * renvoie true si le socket est encore connecté.
   * 
   * @return true si le socket est connecté.
   */
  public boolean isConnected() {
    return socket != null && socket.isConnected();
  }

  /**
   * renvoie le nom complet du répertoire de travail.
   * 
   * @return le nom complet du répertoire courant.
   * @throws IOException
   * @throws FtpException
   */
  public synchronized String getCurrentDirectory() throws IOException, FtpException {
    sendCommand(CMD_PWD, MESSAGES[0], null);
    if (replyCode != 2) {
      throw new FtpException(replyText);
    }

    int startLimit, endLimit;
    startLimit = replyText.indexOf("");
    endLimit = replyText.lastIndexOf("");
    return replyText.substring(startLimit + 1, endLimit);
  }

  /**
   * Change le répertoire de travail sur le serveur.
   * 
   * @param folderName nom du répertoire courant sur le serveur FTP.
   */
  public synchronized void changeDirectory(String folderName) throws IOException, FtpException {
    folderName = normalizePath(folderName);
    if (folderName.equals("")) {
      folderName = "";
    }
    sendCommand(CMD_CWD, MESSAGES[6], folderName);
    if (replyCode != 2) {
      throw new FtpException(replyText);
    }

  }

  /**
   * Permet d'obtenir des informations sur un fichier/dossier du serveur.
   * 
   * @param filename le nom du fichier.
   * @return l'objet contenant les informations du fichier.
   * @throws FtpException
   * @throws IOException
   */
  public FtpEntry getFileInfo(String filename) throws IOException, FtpException {
    FtpEntry result = null;

    filename = normalizePath(filename);
    String line;
    BufferedReader rdr = null;
    Socket dataSocket = null;
    try {
      dataSocket = openDataConnection(CMD_LIST, MESSAGES[2], filename);
      rdr = new BufferedReader(new InputStreamReader(dataSocket.getInputStream()));
      line = rdr.readLine();

      if (line != null) {
        // La premier ligne peut être la commande
        if (line.toLowerCase().startsWith(MESSAGES[1])) {
          line = rdr.readLine();
        }
      }
    }
    finally {
      if (rdr != null) {
        rdr.close();
      }
      if (dataSocket != null) {
        dataSocket.close();
        readReply(CMD_LIST);
      }
    }

    if (line != null && line.length() > 0) {
      selectListParser(line);
      result = listParser.parse(null, line);
      // Une ligne illisible : on recherche l'entrée dans le dossier parent.
      if (result == null) {
        return findEntry(filename);
      }
      String nomFichier = WDAPIFichier.fExtraitChemin(filename, 12).getString();
      if (result.getName().equals("")) {
        result.setName(nomFichier);
      }
      // Si le nom trouvé est différent du nom recherché, alors on
      // recherche une entrée ayant pour nom le fichier.
      else if (!result.getName().equalsIgnoreCase(nomFichier)) {
        return findEntry(filename);
      }

      result.setPath(filename);
    }
    else {
      // si filename représente un dossier il peut ne pas avoir de données. Dans ce cas le résultat est le code reçu de la réponse à la dernière commande
      if (replyCode != CODE_REPONSE_POSITIVE_COMPLETION) {
        throw new FtpException("");
      }
      else {
        // On cherche l'entrée demandée dans le dossier parent
        result = findEntry(filename);
      }
    }
    return result;
  }

  /**
   * Permet de retrouver une entrée par son nom complet.
   * 
   * @param pathname le nom de l'entrée.
   */
  private FtpEntry findEntry(String pathname) {
    try {
      String foldername = "";
      String fileName = pathname;

      // On détermine le dossier associé au fichier en parsant le path complet.
      int slashIndex = pathname.lastIndexOf("");
      if (slashIndex >= 0) {
        foldername = pathname.substring(0, slashIndex + 1);
        fileName = pathname.substring(slashIndex + 1, pathname.length());
      }

      FtpEntry[] lst = listDirectory(foldername, 2, null, null);
      FtpEntry result = null;
      if (lst != null) {
        for (int i = 0; i < lst.length; i++) {
          result = lst[i];
          if (result.getName().equalsIgnoreCase(fileName)) {
            return result;
          }
        }
      }
    }
    catch (Exception e) {
    }
    // On retourne null si le fichier n'a pas été trouvé ou si une erreur est survenue.
    return null;
  }

  /**
   * Retourne la parser de liste associé au FtpClient.
   * 
   * @return le parser de liste
   */
  public ListParser getListParser() throws IOException, FtpException {
    if (listParser == null) {
      if (isUnixSystem()) {
        listParser = new UnixListParser();
      }
      else {
        listParser = new DefaultListParser();
      }
    }
    return listParser;
  }

  /**
   * Renvoi l'adresse de l'hote
   * 
   * @return host l'adresse du serveur
   */
  public String getHost() {
    return host;
  }

  /**
   * Retourne le chemin modifié en fonction des règles de formattage nécéssités par le serveur.
   * 
   * @param path le chemin à modifier.
   * @return le chemin formaé
   */
  public final String normalizePath(String path) {
    String result = "";
    if (path != null) {
      result = StringUtils.replace(StringUtils.replace(path, "", "").trim(), "", "");

      // On retire le séparateur final, sauf pour un chemin de longueur 1.
      if (result.endsWith("") && result.length() > 1) {
        result = result.substring(0, result.length() - 1);
      }
    }
    return result;
  }

  /**
   * Permet de fixer le mode de transfert du client FTP.
   * 
   * @param mNewTransferMode le nouveau mode de transfert (1 : ASCII, sinon binaire).
   * @throws IOException
   * @throws FtpException
   */
  public void setTransferMode(final int mNewTransferMode) throws IOException, FtpException {
    if (mNewTransferMode != transferMode) {
      // Si on veut transférer en ASCII
      if (mNewTransferMode == 1) {
        sendCommand(CMD_TYPE, MESSAGES[14], "");
        transferMode = 1;
      }
      else {
        // Cas du mode binaire par défaut
        sendCommand(CMD_TYPE, MESSAGES[14], "");
        transferMode = 0;
      }
    }
  }
}
