/*
 * Checked exception for FTP failures; subclasses such as the protocol error reuse its message-only
 * form.
 */
package fr.pcsoft.wdjava.framework.ftp;

/**
 * Erreur d'une opération FTP : refus du serveur (son message) ou échec de la session.
 */
public class FtpException extends Exception {

  public FtpException(String message) {
    super(message);
  }

  /**
   * @return le détail de l'erreur : le message suffit, il n'y en a pas.
   */
  public String getDetail() {
    return "";
  }
}
