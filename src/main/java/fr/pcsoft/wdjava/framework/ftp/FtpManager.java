package fr.pcsoft.wdjava.framework.ftp;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.ResourceException;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class FtpManager
{
  
  private static final byte RESULT_FAILED  = 0;
  private static final byte RESULT_OK      = 1;
  private static final byte RESULT_TIMEOUT = 2;
  
  private static String[]       messages       = {
      decode(prepareDecodeBuffer("")),  
      decode(prepareDecodeBuffer("")),  
      decode(prepareDecodeBuffer("")), decode(prepareDecodeBuffer("")),
      decode(prepareDecodeBuffer("")),
      decode(prepareDecodeBuffer("")),
      decode(prepareDecodeBuffer("")),
      decode(prepareDecodeBuffer("")), decode(prepareDecodeBuffer("")),  
      decode(prepareDecodeBuffer("")), decode(prepareDecodeBuffer("")),
      decode(prepareDecodeBuffer("")), 
      decode(prepareDecodeBuffer("")),
      decode(prepareDecodeBuffer("")),
      decode(prepareDecodeBuffer("")),  	
      decode(prepareDecodeBuffer("")),
      decode(prepareDecodeBuffer("")), decode(prepareDecodeBuffer("")),
      decode(prepareDecodeBuffer("")), decode(prepareDecodeBuffer("")), decode(prepareDecodeBuffer("")),
      decode(prepareDecodeBuffer(""))
      };
  
  private static FtpClient[]    sessions       = null;
  private static int            sessionCount   = -1;
  private static FtpEntry       currentEntry   = null;
  
  static
  {
    WDProjet.getInstance().ajouterEcouteurFermeture(new ProjectCloseListener());
  }
  
  /**
   * Permet de récupérer une session FTP si celle-ci existe.
   * 
   * @param idSession
   *          ident de la session demandé.
   * @return l'objet représentant la session FTP.
   * @throws FtpException
   *           si aucune session connectée n'est associée à l'identifiant.
   */
  private static final synchronized FtpClient getSession(int idSession) throws FtpException
  {
    FtpClient __retour = null;
    if (sessions != null && idSession >= 0 && idSession < sessions.length) 
      __retour = sessions[idSession];
    if (__retour == null || !__retour.isConnected())
      throw new FtpException(WDMSG.getFormattedMessage(messages[16]));
    return __retour;
  }
  
  private static final synchronized void releaseSession(int idSession)
  {
    if (sessions != null && idSession >= 0 && idSession < sessions.length)
    {
      FtpClient session = sessions[idSession];
      if (session != null)
      {
        session.reset();
        sessions[idSession] = null;
      }
    }
  }
  
  /**
   * Permet d'enregistrer une nouvelle session FTP connectée
   * 
   * @param session
   *          objet représentant la session FTP.
   * @return l'identifiant vers la session.
   */
  private static synchronized int registerSession(FtpClient session)
  {
    if (sessions == null)
      sessions = new FtpClient[10];
    sessionCount++;
    if (sessionCount >= sessions.length)
    {
      FtpClient[] sessionsTmp = sessions;
      sessions = new FtpClient[sessions.length + 10];
      System.arraycopy(sessionsTmp, 0, sessions, 0, sessionsTmp.length);
    }
    sessions[sessionCount] = session;
    return sessionCount;
  }
  
  /**
   * Permet d'ouvrir une session FTP.
   * 
   * @param host
   *          l'hôte du server.
   * @param login
   *          le login à utiliser,
   * @param pwd
   *          le password lié au login.
   * @param port
   *          le port de connexion.
   * @param passiveMode
   *          si on doit passer en mode Passif.
   * @param timeout
   *          le timeout de la session.
   * @return l'identifiant de cette nouvelle session FTP.
   * @throws FtpException
   *           si l'ouverture se passe mal.
   */
  public static int openSession(String host,String login,String pwd,int port,boolean passiveMode,int timeout) throws FtpException
  {
    FtpClient ftpClient = new FtpClient(passiveMode,timeout);
    int resultat = RESULT_FAILED;
    try
    {
      boolean result = ftpClient.connect(host,login,pwd,port);
      if (result)
        resultat = RESULT_OK;
      else resultat = RESULT_FAILED;
    }
    catch (SocketTimeoutException timeoutError)
    {
      resultat = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      resultat = RESULT_FAILED;
    }
    if (resultat!=RESULT_OK)
    {
      String errorMessage = WDMSG.getMessageWith3Args(messages[1],host,String.valueOf(port),login);
      errorMessage = buildErrorMessage(errorMessage,ftpClient.getReplyText(), resultat==RESULT_TIMEOUT);
      throw new FtpException(errorMessage);
    }
    return registerSession(ftpClient);
  }  
  
  /**
   * Permet de récupérer les informations d'un fichier ou d'un répertoire.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param file
   *          le nom du fichier ou du répertoire.
   * @return les informations récupéré.
   * @throws FtpException
   *           si on arrive pas à récupérer les informations.
   */
  public static final String getFileDate(int idSession,String file) throws FtpException
  {
    
    FtpEntry entry = null;
    
    String infoValue = "";
    
    FtpClient session = getSession(idSession);
    if (session != null)
    {
      int resultat = RESULT_FAILED;
      try
      {
        entry = session.getFileInfo(file);
        if (entry != null)
        {
          setCurrentEntry(entry);
          if (entry.isFile())
            infoValue += "";
          if (entry.isDirectory())
          {
            infoValue += "";
            if (FtpEntry.flowFlag)
              infoValue = messages[18];
          }
        }
        else
          infoValue = messages[18];
        resultat = RESULT_OK;
      }
      catch (SocketTimeoutException timeoutError)
      {
        resultat = RESULT_TIMEOUT;
      }
      catch (IOException|FtpProtocolException error)
      {
        resultat = RESULT_FAILED;
      }
      if (resultat != RESULT_OK)
      {
        infoValue = messages[18];
        String errorMessage = WDMSG.getMessageWithArg(messages[9],file);
        errorMessage = buildErrorMessage(errorMessage,session.getReplyText(), resultat==RESULT_TIMEOUT);
        throw new FtpException(errorMessage);
      }
    }
    return infoValue;
  }
  
  // ///////////////////////////////////////////////////////////////////////
  // Informations
  /**
   * Permet de récupérer la valeur des informations d'un fichier ou d'un répertoire.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param file
   *          le nom du fichier ou du répertoire.
   * @param extendedMode
   *          doit valoir 0, sinon une erreur est levée.
   * @return la valeur des informations récupéré.
   * @throws FtpException
   *           si on arrive pas à récupérer les informations.
   */
  public static final String getEntryInfo(int idSession,String file,int extendedMode) throws FtpException
  {
    if (extendedMode != 0)
      GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[2],String.valueOf(extendedMode)));
    
    FtpEntry entry = null;
    String infoValue = "";
    
    FtpClient session = getSession(idSession);
    if (session == null)
      return infoValue;
    
    int resultat = RESULT_FAILED;
    try
    {
      entry = session.getFileInfo(file);
      if (entry != null)
      {
        setCurrentEntry(entry);
        infoValue = entry.getValue();
      }
      resultat = RESULT_OK;
    }
    catch (SocketTimeoutException timeoutError)
    {
      resultat = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      resultat = RESULT_FAILED;
    }
    if (infoValue.equals(""))
    {
      String errorMessage = WDMSG.getMessageWithArg(messages[9],file);
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),resultat==RESULT_TIMEOUT);
      throw new FtpException(errorMessage); 
    }
    return infoValue;
  }
  
  /**
   * Construit le message d'erreur complet à partir du message de base, du texte de la dernière réponse du serveur et
   * du fait que l'erreur provienne d'un timeout.
   */
  private static String buildErrorMessage(String message,String replyText,boolean timeout)
  {
    String errorMessage;
    if (timeout)
    {
      errorMessage = message + messages[19] + WDMSG.getFormattedMessage(messages[21]);
      if (!FtpEntry.flowFlag)
        return errorMessage;
    }
    else
      errorMessage = message;
    if (replyText != null && !replyText.equals(""))
      errorMessage = errorMessage + messages[19] + WDMSG.getMessageWithArg(messages[20],replyText);
    return errorMessage;
  }
  
  /**
   * Permet de récupérer le label des informations d'un fichier ou d'un répertoire.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param file
   *          le nom du fichier ou du répertoire.
   * @param extendedMode
   *          doit valoir 0, sinon une erreur est levée.
   * @return le label des informations récupéré.
   * @throws FtpException
   *           si on arrive pas à récupérer les informations.
   */
  public static final String readEntryText(int idSession,String file,int extendedMode) throws FtpException
  {
    if (extendedMode != 0)
      GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[2],String.valueOf(extendedMode)));

    FtpEntry entry = null;
    String infoValue = "";
    FtpClient session = getSession(idSession);
    if (session == null)
      return infoValue;
    int resultat = RESULT_FAILED;
    try
    {
      entry = session.getFileInfo(file);
      if (entry != null)
      {
        setCurrentEntry(entry);
        infoValue = entry.getStatus();
      }
     
      resultat = RESULT_OK;
    }
    catch (SocketTimeoutException timeoutError)
    {
      resultat = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      resultat = RESULT_FAILED;
    }
    if (infoValue.equals(""))
    {
      String errorMessage = WDMSG.getMessageWithArg(messages[9],file);
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),resultat==RESULT_TIMEOUT);
      throw new FtpException(errorMessage); 
    }
    return infoValue;
  }
  
  // ///////////////////////////////////////////////////////////////////////
  // Entrées courante
  
  /**
   * Permet de définir l'entrée courante par une assignation synchronisée.
   * 
   * @param entry
   *          l'entrée courant (fichier ou répertoire).
   */
  final static synchronized void setCurrentEntry(FtpEntry entry)
  {
    FtpManager.currentEntry = entry;
  }
  
  /**
   * Permet de récupérer l'entrée courante par une assignation synchronisée.
   * 
   * Cette valeur peut être à null si aucune entrée courante n'est encore définie.
   * 
   * @return l'entrée courante.
   */
  private static final synchronized FtpEntry getCurrentEntry()
  {
    return FtpManager.currentEntry;
  }
  
  /**
   * Permet de récupérer la clef de l'entrée courante.
   * 
   * @return la clef de l'entrée courante.
   */
  public static final String getCurrentEntryKey()
  {
    String infoValue = "";
    FtpEntry entry = getCurrentEntry();
    if (entry != null)
      infoValue = entry.getName();
    return infoValue;
  }
  
  /**
   * Permet de récupérer la value de l'entrée courante.
   * 
   * @return la value de l'entrée courante.
   */
  public static final String getCurrentEntryValue(int extendedMode)
  {
    if (extendedMode != 0)
      GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[2],String.valueOf(extendedMode)));
    
    String infoValue = messages[8]; // valeur renvoyée si aucune entrée courante n'est définie
    FtpEntry entry = getCurrentEntry();
    if (entry != null)
      infoValue = entry.getValue();
    return infoValue;
  }
  
  /**
   * Permet de récupérer le label de l'entrée courante.
   * 
   * @return the label du champ de l'entrée courante.
   */
  public static final String getCurrentEntryStatus(int extendedMode)
  {
    if (extendedMode != 0)
      GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(messages[2],String.valueOf(extendedMode)));
    
    String infoValue = messages[3]; // valeur renvoyée si aucune entrée courante n'est définie
    FtpEntry entry = getCurrentEntry();
    if (entry != null)
      infoValue = entry.getStatus();
    return infoValue;
  }
  
  /**
   * Permet de récupérer des informations sur l'entrée courante.
   * 
   * @return les détails sur l'entrée courante.
   */
  public static final String getCurrentEntryDetails()
  {
    FtpEntry entry = getCurrentEntry();
    if (entry == null)
      return "";
    
    String infoValue = "";
    if (entry.isFile())
      infoValue += "";
    if (entry.isDirectory())
    {
      infoValue += "";
    }
    return infoValue;
  }
  
  /**
   * Permet de récupérer la taille de l'entrée courante.
   * 
   * @return la taille de l'entrée courante.
   */
  public static final long getCurrentFileSize()
  {
    FtpEntry entry = getCurrentEntry();
    return entry == null?0:entry.getSize();
  }
  
  // ///////////////////////////////////////////////////////////////////////
  // Répertoire
  
  public static final String getCurrentDirectory(int idSession) throws FtpException
  {
    String directory = "";
    
    FtpClient ftpClient = getSession(idSession);
    if (ftpClient == null)
      return directory;
    
    int resultat = RESULT_FAILED;
    try
    {
      directory = ftpClient.getCurrentDirectory();
      resultat = RESULT_OK;
    }
    catch (SocketTimeoutException timeoutError)
    {
      resultat = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      resultat = RESULT_FAILED;
    }
    if (resultat != RESULT_OK)
    {
      String errorMessage = WDMSG.getFormattedMessage(messages[4]);
      errorMessage = buildErrorMessage(errorMessage,ftpClient.getReplyText(),resultat==RESULT_TIMEOUT);
      throw new FtpException(errorMessage);
    }
    return directory;
  }
  
  /**
   * Appelle makeDirectory sur la session FTP avec le nom donné.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param directory
   *          le nom transmis à la session.
   * @return <i>true</i> si l'opération a réussi.
   * @throws FtpException
   *           si une erreur est survenue.
   */
  public static final boolean makeDirectory(int idSession,String directory) throws FtpException
  {
    FtpClient ftpClient = getSession(idSession);
    if (ftpClient == null)
      return false;

    int resultat = RESULT_FAILED;
    try
    {
      ftpClient.makeDirectory(directory);
      resultat = RESULT_OK;
    }
    catch (SocketTimeoutException timeoutError)
    {
      resultat = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      resultat = RESULT_FAILED;
    }
    if (resultat != RESULT_OK)
    {
      String errorMessage = WDMSG.getMessageWithArg(messages[15],directory);
      errorMessage = buildErrorMessage(errorMessage,ftpClient.getReplyText(),resultat==RESULT_TIMEOUT);
      throw new FtpException(errorMessage);
    }
    return true;
  }
  
  /**
   * Permet d'envoyer une commande au serveur FTP afin de récupérer l'état de l'opération
   * <p>
   * Le format de la commande est de type :
   * 
   * <pre>
   * 
   * COMMANDE ARGUMENT
   * </pre>
   * 
   * </p>
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param commande
   *          la commande à envoyer.
   * @param result
   *          champ qui va recevoir le texte de la réponse du serveur.
   * @return si la commande a bien été envoyée et le serveur l'a bien pris en compte suivant le code de réponse :
   *         <ul>
   *         <li>[1 ; 3] => OK</li>
   *         </ul>
   * @throws FtpException
   *           si la commande n'a pas pu être envoyée ou qu'une erreur est survenue.
   */
  public static final boolean sendCommandWithReply(int idSession,String commande,WDObjet result) throws FtpException
  {
    FtpClient session = getSession(idSession);
    if (session == null)
      return false;
    int state = RESULT_FAILED;
    try
    {
      String cmdName = commande;
      String cmdArg = null;
      int index = commande.indexOf(" ");
      if (index != -1)
      {
        cmdName = commande.substring(0,index);
        cmdArg = commande.substring(index + 1,commande.length());
      }
      session.sendCommand(-1,cmdName,cmdArg);
      if (session.getReplyCode() >= 1 && session.getReplyCode() <= 3)
        state = RESULT_OK;
      else
        state = RESULT_FAILED;
    }
    catch (SocketTimeoutException timeoutError)
    {
      state = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      state = RESULT_FAILED;
    }
    if (state != RESULT_OK)
    {
  	  String errorMessage = WDMSG.getFormattedMessage(messages[0]);
  	  errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),state==RESULT_TIMEOUT);
  	  throw new FtpException(errorMessage); 
    }
    
    result.setValeur(session.getReplyText());
    return state == RESULT_OK;
  }
  
  public static final boolean transfer(int idSession,String commande,WDObjet result,WDObjet other,int mode,byte[] data) throws FtpException
  {
    
    FtpClient session = getSession(idSession);
    if (session == null)
      return false;
    int state = RESULT_FAILED;
    try
    {
    	String arg = null;
      String cmdName = commande;
      int index = commande.indexOf(" ");
      if (index != -1)
      {
      	arg = commande.substring(index + 1, commande.length());
        cmdName = commande.substring(0, index);
      }
      session.setTransferMode(mode);
      Socket socket = null;
      BufferedInputStream in = null;
      BufferedOutputStream out = null;
      ByteArrayOutputStream bufferOut = null;
      try
      {
        socket = session.openDataConnection(-1,cmdName,arg);
        if (session.getReplyCode() >= 1 && session.getReplyCode() <= 3)
          state = RESULT_OK;
        else state = RESULT_FAILED;
        // le transfert n'a lieu que si le serveur a accepté la commande
        if (state == RESULT_OK || FtpEntry.flowFlag)
        {
      	  if (data!=null)
      	  {
      	    out = new BufferedOutputStream(socket.getOutputStream());
      	    out.write(data,0,data.length);
      	  }
      	  else if (other!=null)
      	  {
      	    in = new BufferedInputStream(socket.getInputStream());
      	    bufferOut = new ByteArrayOutputStream(4096);
      	    byte[] b = new byte[4096];
      	    int read = -1;
      	    while ((read = in.read(b))!=-1)
      	    {
      	      bufferOut.write(b,0,read);
              if (FtpEntry.flowFlag)
                break;
      	    }
      	    if (other.isChaine()) 
      	    {
      	      ((WDChaine) other).setValeur(bufferOut.toByteArray()); 
      	      if (FtpEntry.flowFlag)
      	        other.setValeur("");
      	    }
      	    else
      	    {
      	  	  other.setValeur("");
      	    }
      	  }
        }
      }
      finally
      {
      	if (bufferOut!=null)
      	{
      	  try
      	  {
      	    bufferOut.close();
      	  }
      	  catch (IOException e)
          {
          }
        }
      	if (in!=null)
      	{
      	  try
      	  {
      	    in.close();
      	  }
      	  catch (IOException e)
          {
          }
        }
      	if (out!=null)
      	{
      	  try
      	  {
      	    out.close();
      	  }
      	  catch (IOException e)
          {
          }
        }
        if (socket!=null)
        {
          try
          {
            socket.close();
          }
          catch (IOException e)
          {
          }
        }
        session.readReply(-1);
      }
    }
    catch (SocketTimeoutException timeoutError)
    {
      state = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      state = RESULT_FAILED;
    }
    if (state != RESULT_OK)
    {
      String errorMessage = WDMSG.getFormattedMessage(messages[0]);
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),state==RESULT_TIMEOUT);
      throw new FtpException(errorMessage); 
    }
    result.setValeur(session.getReplyText());
    return state == RESULT_OK;
  }
  
  // ///////////////////////////////////////////////////////////////////////
  // Transferts
  /**
   * Permet de télécharger une entrée depuis le serveur FTP.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param remoteFile
   *          le nom du fichier distant (ou répertoire).
   * @param localFile
   *          le nom du fichier (ou répertoire) local de destination.
   * @param procWatch
   *          procédure permettant de suivre la progression du transfert.
   * @param poolSize
   *          la taille de la partie du fichier transférée à chaque étape.
   * @return <i>true</i> si l'entrée a bien été tranférée.
   * @throws FtpException
   *           si une erreur est survenue durant le téléchargement.
   */
  public static final boolean downloadFile(int idSession,String remoteFile,
      String localFile,IWDElement procWatch,int poolSize)
      throws FtpException
  {
    FtpClient session = getSession(idSession);
    if (session == null)
      return false;
    int state = RESULT_FAILED;
    try
    {
      FtpEntry entry = null;
      
      try
      {
        entry = session.getFileInfo(remoteFile);
      }
      catch (Exception e)
      {
      }
      if (entry == null)
      {
        String errorMessage = WDMSG.getMessageWithArg(messages[9],remoteFile);
        errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),false);
        throw new FtpException(errorMessage);
      }
      session.beginTransfer(poolSize,entry.getSize());
      
      String procName = procWatch != null?procWatch.toString():null;
      WDCallback procedure = null;
      if (procName!=null && procName.length()>0)
        procedure = WDCallback.chercherProcedure(procName,-1);
      
      int resultat;
      
      if (entry.isDirectory())
      {
        String pathDest = FileUtils.ensureTrailingSeparator(localFile) + entry.getName();
        FileUtils.createDirectory(pathDest);
        resultat = session.downloadEntries(session.listDirectory(entry.getPath(), 3, null, null), pathDest, procedure);
        if (FtpEntry.flowFlag)
          resultat = session.downloadEntry(entry,localFile,procedure);
      }
      else
      {
        resultat = session.downloadEntry(entry,localFile,procedure);
      }
      
      switch (resultat)
      {
        case 1:
          break;
        case 2:
        {
          String errorMessage = WDMSG.getMessageWithArg(messages[12],localFile);
          throw new FtpException(errorMessage);
        }
        default:
          if (!FtpEntry.flowFlag)
            state = RESULT_OK;
      }
      if (state != RESULT_OK)
      {
        String errorMessage = WDMSG.getFormattedMessage(messages[11]);
        throw new FtpException(errorMessage);
      }
    }
    catch (SocketTimeoutException timeoutError)
    {
      state = RESULT_TIMEOUT;
    }
    catch (ResourceException e)
    {
      state = RESULT_FAILED;
    }
    catch (IOException|FtpProtocolException error)
    {
      state = RESULT_FAILED;
    }
    if (state != RESULT_OK)
    {
      String errorMessage = WDMSG.getMessageWithArg(messages[13],remoteFile);
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),state==RESULT_TIMEOUT);
      throw new FtpException(errorMessage);
    }
    return state == RESULT_OK;
  }
  
  /**
   * Permet de téléverser un fichier ou un répertoire sur le serveur.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param source
   *          fichier ou répertoire local à téléverser.
   * @param destination
   *          chemin destination sur le serveur.
   * @param procWatch
   *          procédure permettant de suivre la progression du transfert.
   * @param poolSize
   *          la taille de la partie du fichier transférée à chaque étape.
   * @return <i>true</i> si l'entrée a bien été tranférée.
   * @throws FtpException
   *           si une erreur est survenue durant le téléversement.
   */
  public static final boolean uploadFile(int idSession,String source,
      String destination,IWDElement procWatch,int poolSize) throws FtpException
  {
    FtpClient session = getSession(idSession);
    if (session == null)
      return false;
    int state = RESULT_FAILED;
    try
    {
      FtpEntry entry = null;
      File file = FileUtils.toFile(source);
      if (!file.exists() || !file.canRead())
      {
        String errorMessage = WDMSG.getMessageWithArg(messages[9],source);
        throw new FtpException(errorMessage);
      }
      session.beginTransfer(poolSize, file.length());
      
      String procName = procWatch != null?procWatch.toString():null;
      WDCallback procedure = null;
      if (procName!=null && procName.length()>0)
        procedure = WDCallback.chercherProcedure(procName,-1);
      
      int resultat = 0;
      if (file.isDirectory())
      {
        String remotePath = session.normalizePath(destination)
            + "" + file.getName();
        try
        {
          session.makeDirectory(remotePath);
        }
        catch (Exception e)
        {
        }
        resultat = session.uploadFiles(file.listFiles(),remotePath,procedure);
      }
      if (!file.isDirectory() || FtpEntry.flowFlag)
      {
        String destinationFile = destination;
        boolean lookup = true;
        if (destinationFile.equals("") || destinationFile.equals(""))
        {
          destinationFile += file.getName();
          lookup = FtpEntry.flowFlag;
        }
        if (lookup)
        {
          try
          {
            entry = session.getFileInfo(destinationFile);
          }
          catch (Exception e)
          {
          }
          if (entry != null)
          {
            if (entry.isDirectory())
              destinationFile = FileUtils.ensureTrailingSeparator(destinationFile) + file.getName();
          }
        }
        resultat = session.uploadFile(file,destinationFile,procedure);
      }
      switch (resultat)
      {
        case 1:
          break;
        default:
          if (!FtpEntry.flowFlag)
            state = RESULT_OK;
      }
      if (state != RESULT_OK)
      {
        String errorMessage = WDMSG.getFormattedMessage(messages[11]);
        throw new FtpException(errorMessage);
      }
    }
    catch (SocketTimeoutException timeoutError)
    {
      state = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      state = RESULT_FAILED;
    }
    if (state != RESULT_OK)
    {
      String errorMessage = WDMSG.getMessageWithArg(messages[13],source);
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),state==RESULT_TIMEOUT);
      throw new FtpException(errorMessage);
    }
    return state == RESULT_OK;
  }
  
  /**
   * Permet de récupérer la taille d'un fichier sur le serveur.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param file
   *          chemin du fichier distant (depuis le serveur).
   * @return la taille du fichier.
   * @throws FtpException
   *           si une erreur est survenue durant la récupération d'informations sur le fichier ou la session n'existe pas.
   */
  public static final long getFileSize(int idSession,String file) throws FtpException
  {
    long fileSize = -1;
    FtpClient session = getSession(idSession);
    if (session == null)
      return fileSize;
    
    int resultat = RESULT_FAILED;
    try
    {
      FtpEntry entry = session.getFileInfo(file);
      
      if (entry != null)
      {
        setCurrentEntry(entry);
        fileSize = entry.getSize();
      }
      resultat = RESULT_OK;
    }
    catch (SocketTimeoutException error)
    {
      resultat = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      resultat = RESULT_FAILED;
    }
    if (fileSize == -1)
    {
      String errorMessage = WDMSG.getMessageWithArg(messages[9],file);
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),resultat==RESULT_TIMEOUT);
      throw new FtpException(errorMessage);
    }
    return fileSize;
  }
  
  /**
   * Permet de lister les entrées d'un répertoire sur le serveur FTP.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param path
   *          le chemin du répertoire à lister.
   * @param procWatch
   *          procédure appelée durant le listage.
   * @param mode
   *          le mode de listage.
   * @param listTarget
   *          l'objet qui reçoit la liste.
   * @return le nombre d'entrées trouvées.
   * @throws FtpException
   *           si une erreur est survenue.
   */
  public static final int receive(int idSession,String path,IWDElement procWatch, int mode, WDObjet listTarget)
      throws FtpException
  {
    FtpClient session = getSession(idSession);
    if (session == null)
      return 0;
    int state = RESULT_FAILED;
    try
    {
      String watchProcName = procWatch != null?procWatch.toString():null;
      WDCallback watchProc = null;
      if (watchProcName != null && !watchProcName.equals(""))
        watchProc = WDCallback.chercherProcedure(watchProcName, -1);
      return session.listDirectory(path, mode, watchProc, listTarget).length;
    }
    catch (SocketTimeoutException timeoutError)
    {
      state = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      state = RESULT_FAILED;
    }
    if (state != RESULT_OK)
    {
      String errorMessage = WDMSG.getMessageWithArg(messages[9],path);
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),state==RESULT_TIMEOUT);
      throw new FtpException(errorMessage);
    }
    return 0;
  }
  
  // ///////////////////////////////////////////////////////////////////////
  // Actions
  /**
   * Appelle removeDirectory sur la session FTP avec le répertoire donné.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param directory
   *          le répertoire transmis à la session.
   * @return si l'opération s'est bien déroulée.
   * @throws FtpException
   *           si une erreur est survenue.
   */
  public static final boolean removeDirectory(int idSession,String directory) throws FtpException
  {
    FtpClient session = getSession(idSession);
    if (session == null)
      return false;
    int resultat = RESULT_FAILED;
    try
    {
      session.removeDirectory(directory);
      resultat = RESULT_OK;
    }
    catch (SocketTimeoutException timeoutError)
    {
      resultat = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      resultat = RESULT_FAILED;
    }
    if (resultat!=RESULT_OK)
    {
      String errorMessage = WDMSG.getMessageWithArg(messages[14],directory);
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),
          resultat==RESULT_TIMEOUT);
      throw new FtpException(errorMessage);
    }
    return resultat==RESULT_OK;
  }
  
  /**
   * Appelle changeDirectory sur la session FTP avec le répertoire donné.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param directory
   *          le répertoire transmis à la session.
   * @return si l'opération s'est bien déroulée.
   * @throws FtpException
   *           si une erreur est survenue.
   */
  public static final boolean changeDirectory(int idSession,String directory) throws FtpException
  {
    FtpClient session = getSession(idSession);
    if (session == null)
      return false;
    
    int resultat = RESULT_FAILED;
    if (directory.equals(""))
    {
      if (FtpEntry.flowFlag)
      {
        try
        {
          session.changeDirectory(directory);
        }
        catch (SocketTimeoutException timeoutError)
        {
          resultat = RESULT_TIMEOUT;
        }
        catch (IOException|FtpProtocolException error)
        {
          resultat = RESULT_FAILED;
        }
      }
    }
    else
    {
      try
      {
        session.changeDirectory(directory);
        resultat = RESULT_OK;
      }
      catch (SocketTimeoutException timeoutError)
      {
        resultat = RESULT_TIMEOUT;
      }
      catch (IOException|FtpProtocolException error)
      {
        resultat = RESULT_FAILED;
      }
    }
    if (resultat!=RESULT_OK)
    {
      String errorMessage = WDMSG.getMessageWithArg(messages[7],directory);
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),
          resultat==RESULT_TIMEOUT);
      throw new FtpException(errorMessage);
    }
    return resultat==RESULT_OK;
  }
  
  /**
   * Appelle deleteFile sur la session FTP avec le chemin donné.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param file
   *          le chemin transmis à la session.
   * @return si l'opération s'est bien déroulée.
   * @throws FtpException
   *           si une erreur est survenue.
   */
  public static final boolean deleteFile(int idSession,String file) throws FtpException
  {
    FtpClient session = getSession(idSession);
    if (session == null)
      return false;
    int resultat = RESULT_FAILED;
    try
    {
      session.deleteFile(file);
      resultat = RESULT_OK;
    }
    catch (SocketTimeoutException timeoutError)
    {
      resultat = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      resultat = RESULT_FAILED;
    }
    if (resultat!=RESULT_OK)
    {
      String errorMessage = WDMSG.getMessageWithArg(messages[6],file);
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),
          resultat==RESULT_TIMEOUT);
      throw new FtpException(errorMessage);
    }
    return resultat==RESULT_OK;
  }
  
  /**
   * Permet de renommer une entrée se trouvant dans le répertoire courant.
   * 
   * @param idSession
   *          identifiant de la session FTP.
   * @param oldName
   *          ancien nom du fichier.
   * @param newName
   *          nouveau nom du fichier.
   * @return si l'entrée a bien été renommé.
   * @throws FtpException
   *           si une erreur est survenue durant le renommage.
   */
  public static final boolean rename(int idSession,String oldName,String newName)
      throws FtpException
  {
    FtpClient session = getSession(idSession);
    if (session == null)
      return false;
    
    int resultat = RESULT_FAILED;
    try
    {
      session.rename(oldName,newName);
      resultat = RESULT_OK;
    }
    catch (SocketTimeoutException timeoutError)
    {
      resultat = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      resultat = RESULT_FAILED;
    }
    if (resultat!=RESULT_OK)
    {
      String errorMessage = WDMSG.getMessageWith2Args(messages[5],oldName,newName);
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),
          resultat==RESULT_TIMEOUT);
      throw new FtpException(errorMessage);
    }
    return resultat==RESULT_OK;
  }
  
  public static final boolean disconnect(int idSession) throws FtpException
  {
    FtpClient session = getSession(idSession);
    if (session == null)
      return false;
    int resultat = RESULT_FAILED;
    try
    {
      boolean isDisconnected = session.disconnect();
      if (isDisconnected)
        resultat = RESULT_OK;
      else resultat = RESULT_FAILED;
    }
    catch (SocketTimeoutException timeoutError)
    {
      resultat = RESULT_TIMEOUT;
    }
    catch (IOException|FtpProtocolException error)
    {
      resultat = RESULT_FAILED;
    }
    if (resultat!=RESULT_OK)
    {
      String errorMessage = WDMSG.getMessageWithArg(messages[10],session.getHost());
      errorMessage = buildErrorMessage(errorMessage,session.getReplyText(),resultat==RESULT_TIMEOUT);
      throw new FtpException(errorMessage); 
    }
    releaseSession(idSession);
    return true;
  }
  
  /**
   * Permet de déconnecter toutes les sessions FTP.
   */
  private static final void disconnectAllSessions()
  {
    if (sessions!=null)
    {
      for (int i=0;i<sessions.length;i++)
      {
        if (sessions[i]!=null)
        {
          try
          {
            sessions[i].disconnect();
          }
          catch (Exception e)
          {
            Logger.logError(messages[17],e);
          }
        }
        if (FtpEntry.flowFlag)
          return;
        
      }
    }
  }
  
  /**
   * Permet de vider toutes les sessions FTP éventuelle.
   */
  static void shutdown()
  {
    disconnectAllSessions();
  }
  
  private static String decode(char[] data)
  {
    int l = data.length;
    for (int i=0;l>i;i++)
    {
      switch (i % 5)
      {
        case 0:
        {
          data[i] ^= 8;
          break;
        }
        case 1:
        {
          data[i] ^= 64;
          break;
        }
        case 2:
        {
          data[i] ^= 54;
          break;
        }
        case 3:
        {
          data[i] ^= 101;
          break;
        }
        default:
        {
          data[i] ^= 62;
          break;
        }
      }
    }
    return new String(data).intern();
  }
  
  private static char[] prepareDecodeBuffer(String str)
  {
    char[] data = str.toCharArray();
    if (data.length==1)
      data[0] ^= 62;
    return data;
  }
  
}
