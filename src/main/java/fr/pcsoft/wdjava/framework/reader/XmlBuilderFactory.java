/*
 * Creates DOM parsers set to neither expand external entities nor load external DTDs, as far as
 * the underlying parser supports those features. Also parses a value's bytes into a Document,
 * turning parser and input failures into XmlReaderException.
 */
package fr.pcsoft.wdjava.framework.reader;

import fr.pcsoft.wdjava.framework.WDObjet;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Fabrique les analyseurs DOM et lit un document XML depuis le contenu d'une valeur.
 */
public class XmlBuilderFactory
{
	public static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException
	{
		DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
		desactiverFonction(fabrique, "http://xml.org/sax/features/external-general-entities");
		desactiverFonction(fabrique, "http://xml.org/sax/features/external-parameter-entities");
		desactiverFonction(fabrique, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		return fabrique.newDocumentBuilder();
	}

	/**
	 * setFeature throws for a feature name the implementation does not know. The catch leaves that
	 * feature at its default, so building the parser still succeeds.
	 */
	private static void desactiverFonction(DocumentBuilderFactory fabrique, String fonction)
	{
		try
		{
			fabrique.setFeature(fonction, false);
		}
		catch (ParserConfigurationException e)
		{
			// fonction non prise en charge par cet analyseur
		}
	}

	/**
	 * Lit le document XML contenu dans une valeur (ses octets).
	 * 
	 * @param analyseur analyseur DOM à utiliser
	 * @param source valeur contenant le document
	 * @param encodage encodage des octets de la source
	 * @return le document lu
	 * @throws XmlReaderException si le document ne peut pas être lu
	 */
	public static Document parse(DocumentBuilder analyseur, WDObjet source, String encodage) throws XmlReaderException
	{
		// The whole content is read into memory from the value's binary data. The encoding applies
		// to these bytes, and a null encoding leaves detection to the parser.
		InputSource entree = new InputSource(new ByteArrayInputStream(source.getDonneeBinaire()));
		entree.setEncoding(encodage);
		try
		{
			return analyseur.parse(entree);
		}
		catch (SAXException e)
		{
			// Both failure kinds are wrapped with their message and cause, so callers handle a
			// single checked type.
			throw new XmlReaderException(e.getMessage(), e);
		}
		catch (IOException e)
		{
			throw new XmlReaderException(e.getMessage(), e);
		}
	}
}
