package fr.pcsoft.wdjava.framework.hf.text;

/**
 * Accès JDBC par défaut (type de base 6) : le SQL générique de JdbcBase, sans dialecte.
 */
public class JdbcConnector extends JdbcBase
{
}
