/*
 * Subtype of the FTP exception for malformed server replies, keeping only the message.
 */
package fr.pcsoft.wdjava.framework.ftp;

/**
 * Réponse du serveur FTP qui ne suit pas le protocole.
 */
public class FtpProtocolException extends FtpException {

  public FtpProtocolException(String message) {
    super(message);
  }
}
