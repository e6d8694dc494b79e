package fr.pcsoft.wdjava.framework.hf.xml;

import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.framework.hf.ConnectionContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Bootstrap loader that reads an hyper-file xml-base description (from a flux or
 * a file) and uses a <code>ConnexionHandler</code> to instanciate the model.
 */
public class SaxLoader {
  /**
   * Flag read by the handler callbacks and toggled when a handler is reset.
   */
  public static boolean busy;
  
  /**
   * Loads xml description from a flux.
   * @param cible where to store the result
   * @param in xml description flux
   */
  public static void loadStream(ConnectionContext cible,InputStream in)
  {
    cible.setLoaded(new SaxLoader().parseStream(cible,in));
  }
  
  /**
   * Loads xml description from a file.
   * @param cible where to store the result
   * @param path xml description file path
   */
  public static void loadFile(ConnectionContext cible,String path)
  {
    cible.setLoaded(new SaxLoader().parseFile(cible,path));
  }
  
  /**
   * Turns off resolution of external entities when the parser supports it.
   */
  private static void disableExternalEntities(SAXParserFactory spf) {
    try {
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception e) {
      // feature not supported by this parser
    }
  }
  
  /**
   * Uses sax-parser to support load task.
   */
  public boolean parseStream(ConnectionContext cible,InputStream in) {
    if (in==null) {
      return false;
    } else {
        ConnexionHandler gestionnaire = new ConnexionHandler(cible);
        try {
          // Sax-Parser activation
          SAXParserFactory spf = SAXParserFactory.newInstance();
          spf.setNamespaceAware(true);
          disableExternalEntities(spf);
          SAXParser sp = spf.newSAXParser();                
          sp.parse(in, gestionnaire);
        } catch (Exception e) {
          return false;
        } finally {
          if (in!=null) {
              try {in.close();
              }catch (IOException ef){}
          }
          gestionnaire.reset();
        }
        return true;
    }
  }
  
  /**
   * Uses sax-parser to support load task.
   */
  public boolean parseFile(ConnectionContext cible,String fileSource) 
  {
    fileSource = FileUtils.normalizePath(fileSource);    
    File xmlFile = new File(fileSource);
    if (!xmlFile.exists())
    {
      return false;
    } else 
    {
        ConnexionHandler gestionnaire = new ConnexionHandler(cible);
        try {
          // Sax-Parser activation
          SAXParserFactory spf = SAXParserFactory.newInstance();
          spf.setNamespaceAware(true);
          disableExternalEntities(spf);
          SAXParser sp = spf.newSAXParser();        
          sp.parse(xmlFile, gestionnaire);
        } catch (Exception e) {
          return false;
        } finally
        {
          gestionnaire.reset();
        }
        
        return true;      
    }    
   
  }
}
