package fr.pcsoft.wdjava.framework.f;

import fr.pcsoft.wdjava.framework.exception.WDXmlSerialisationException;
import fr.pcsoft.wdjava.framework.reader.XmlParseContext;

import java.io.IOException;

/**
 * Interface devant &ecirc;tre impl&eacute;ment&eacute;e par les objets pouvant
 * &ecirc;tre transfom&eacute;s en XML.
 */
public interface XmlSerializable {

  public void deserialiser_XML(XmlDeserializer xmlFileDeserializer, XmlParseContext context) throws WDXmlSerialisationException;

  public void serialiser_XML(XmlSerializer xmlFileSerializer) throws IOException;

}
