/*
 * Exception for connection failures, holding a message and an optional detail.
 */
package fr.pcsoft.wdjava.net;

/**
 * Echec d'une opération sur une connexion, avec le détail (message système) à la ligne suivante.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, String detail) {
        // Example: ("Connexion impossible", "refused") gives "Connexion impossible\nrefused"; a
        // null detail leaves the message alone.
        super(detail != null ? message + "\n" + detail : message);
    }
}
