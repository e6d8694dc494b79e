/*
 * Thread that opens a TCP socket to a host and port and leaves the result in slot 0 of an array
 * owned by the caller. The caller can join the thread with a timeout and then read the array.
 */
package fr.pcsoft.wdjava.framework.ftp;

import java.io.IOException;
import java.net.Socket;

/**
 * Ouvre une connexion vers le serveur FTP ; la socket connectée est rangée dans le tableau donné (null en cas
 * d'échec). Le client attend la fin du thread dans le délai de sa session.
 */
class ConnectThread extends Thread {

  private final Socket[] result;
  private final String   host;
  private final int      port;

  ConnectThread(FtpClient client, Socket[] result, String host, int port) {
    this.result = result;
    this.host = host;
    this.port = port;
  }

  @Override
  public void run() {
    try {
      // Only slot 0 is written; the caller must wait for the thread before reading it.
      result[0] = new Socket(host, port);
    }
    catch (IOException e) {
      // Echec de connexion : la socket reste à null
    }
  }
}
