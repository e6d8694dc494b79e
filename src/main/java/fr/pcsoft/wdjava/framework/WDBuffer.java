package fr.pcsoft.wdjava.framework;

/**
 * Chaîne binaire (Buffer) : comparée octet à octet, sans règle de casse ni d'accent.
 */
public class WDBuffer extends WDChaine
{
}
