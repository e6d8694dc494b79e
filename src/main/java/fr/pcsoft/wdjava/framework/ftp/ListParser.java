/*
 * Base of the listing parsers for each server format. Each parser turns one line into an FtpEntry
 * or returns null, and reports whether it reads the Unix format.
 */
package fr.pcsoft.wdjava.framework.ftp;

/**
 * Lecture des lignes de la liste d'un répertoire (commande LIST), dont le format dépend du serveur.
 */
abstract class ListParser {

  /**
   * @param context contexte de lecture (les formats lus ici n'en ont pas besoin)
   * @param line    une ligne de la liste
   * @return l'entrée décrite par la ligne, null si la ligne n'est pas au format du lecteur.
   */
  abstract FtpEntry parse(Object context, String line);

  /**
   * @return true si le lecteur lit le format Unix (ls -l).
   */
  boolean isUnixParser() {
    // UnixListParser overrides this to return true; the default parser keeps false.
    return false;
  }

  /**
   * Oublie ce qui a été lu.
   */
  void reset() {
  }
}
