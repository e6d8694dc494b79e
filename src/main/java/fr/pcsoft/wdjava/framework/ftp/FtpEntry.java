/*
 * Record of one listed FTP item, built by the list parsers with its name, size, directory flag,
 * raw attributes, date as YYYYMMDD and time as HHMMSS. After construction only the name and the
 * path can change.
 */
package fr.pcsoft.wdjava.framework.ftp;

/**
 * Entrée (fichier ou répertoire) d'un répertoire du serveur FTP, telle que le serveur la liste.
 */
class FtpEntry {

  /**
   * Indicateur global modifiant le déroulement des traitements.
   */
  static boolean flowFlag = false;

  private String  name       = "";
  /**
   * The constructor does not set the path, so it holds a value only after setPath.
   */
  private String  path       = "";
  private long    size       = 0;
  private boolean directory  = false;
  private String  attributes = "";
  private String  date       = "";
  private String  time       = "";

  FtpEntry(String name, long size, boolean directory, String attributes, String date, String time) {
    this.name = name;
    this.size = size;
    this.directory = directory;
    this.attributes = attributes;
    this.date = date;
    this.time = time;
  }

  boolean isDirectory() {
    return directory;
  }

  boolean isFile() {
    // Anything not marked as a directory counts as a file, including symbolic links from the Unix
    // parser.
    return !directory;
  }

  String getName() {
    return name;
  }

  void setName(String name) {
    this.name = name;
  }

  String getPath() {
    return path;
  }

  void setPath(String path) {
    this.path = path;
  }

  long getSize() {
    return size;
  }

  /**
   * @return les attributs tels que le serveur les liste (droits Unix, ou &lt;DIR&gt; pour un répertoire).
   */
  String getAttributes() {
    return attributes;
  }

  /**
   * @return la date de modification (AAAAMMJJ).
   */
  String getDate() {
    return date;
  }

  /**
   * @return l'heure de modification (HHMMSS).
   */
  String getTime() {
    return time;
  }

  /**
   * @return la valeur de l'entrée : sa date.
   */
  String getValue() {
    return date;
  }

  /**
   * @return le libellé de l'entrée : son heure.
   */
  String getStatus() {
    return time;
  }
}
