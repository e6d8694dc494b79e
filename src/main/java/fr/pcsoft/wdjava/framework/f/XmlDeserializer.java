/*
 * Rebuilds objects from XML in two passes over one parse context, which deserialize builds by
 * parsing the wdObjet argument with the shared builder. The first pass records the root and each
 * child element whose name resolves to a generated WDClasse subclass, creating one instance per
 * element and storing it under an instance id together with the element's position. The second
 * pass revisits those positions in insertion order and lets each object read itself through
 * deserialiser_XML. Implementations of deserialiser_XML can call readReference to turn an id
 * attribute back into an object created in the first pass.
 */
package fr.pcsoft.wdjava.framework.f;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDObjetDynamique;
import fr.pcsoft.wdjava.framework.exception.WDXmlSerialisationException;
import fr.pcsoft.wdjava.framework.poo.WDClasse;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.reader.XmlBuilderFactory;
import fr.pcsoft.wdjava.framework.reader.XmlParseContext;
import fr.pcsoft.wdjava.framework.reader.XmlReaderException;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;

public class XmlDeserializer
{
   /**
    * Maps each instance id to its object; insertion order matters because the second pass of
    * deserialize visits ids in the order they were added, root first.
    */
   public  LinkedHashMap      m_lstReferences  = new LinkedHashMap();											
	/**
	 * Maps the same ids to the Integer position of their element, so the second pass can jump back
	 * to it with moveTo.
	 */
	public  HashMap            m_lstPositionXML = new HashMap();			  
	
	public final static String ATT_REF_INSTANCE;
	public final static String ATT_TYPE_CLE;
	public final static String ATT_TYPE_TABLEAU;
	public final static String TAG_DOCUMENT;
	public final static String TAG_ID_INSTANCE;
	private static String[]    strings;
	/**
	 * Shared by every instance and created by the first constructor call that finds it null;
	 * release sets it back to null.
	 */
	private static DocumentBuilder documentBuilder = null;

	/**
	 * By their use below, entry 0 is the format-error message, 1 a prefix put before element names
	 * for class lookup, 2 and 3 are passed to the parser and the parse context, and 4 is the
	 * builder-failure message.
	 */
	static
    {
        String[] array = new String[5];
        ATT_REF_INSTANCE = decodeString(toCharArray(""));
        ATT_TYPE_CLE = decodeString(toCharArray(""));
        ATT_TYPE_TABLEAU = decodeString(toCharArray(""));
        TAG_DOCUMENT = decodeString(toCharArray(""));
        TAG_ID_INSTANCE = decodeString(toCharArray(""));
        array[0] = decodeString(toCharArray(""));
        array[1] = decodeString(toCharArray(""));
        array[2] = decodeString(toCharArray(""));
        array[3] = decodeString(toCharArray(""));
        array[4] = decodeString(toCharArray(""));
        strings = array;
        XmlDeserializer.documentBuilder = null;
    }
	
	public XmlDeserializer() {
		super();
		if (XmlDeserializer.documentBuilder == null) {
			try {
				XmlDeserializer.documentBuilder = XmlBuilderFactory.createDocumentBuilder();
			}
			catch (ParserConfigurationException e) {
				// A failed builder creation is raised through throwErrorWithStack with the
				// original stack rather than as a checked exception.
				WDAPIJava.throwErrorWithStack(WDMSG.getFormattedMessage(XmlDeserializer.strings[4]), e.getStackTrace());
			}
		}
	}
	
	/**
	 * If the located reference attribute is present, its value is looked up as an id and an
	 * unknown id throws; otherwise the node's own value is returned.
	 */
	public Object readReference(XmlParseContext context) throws WDXmlSerialisationException, XmlReaderException {
		final boolean abortRequested = XmlSerializer.abortRequested;
		Object reference = null;
		int absPosition = context.getPosition();
		context.locateAttribute(XmlDeserializer.ATT_REF_INSTANCE, false, 2, 16, false, 1);
		if (context.hasAttribute(null)) {
			final String attribute = context.getValue();
			final WDObjet wdObjet = (WDObjet) this.m_lstReferences.get(attribute);
			if (wdObjet == null) {
				throw new WDXmlSerialisationException(WDMSG.getFormattedMessage(XmlDeserializer.strings[0]));
			}
			reference = wdObjet;
		}
		else {
			reference = context.getValue();
		}
		context.skipValue();
		// Returns to the saved position so the caller's cursor is where it was before the call.
		context.moveTo(absPosition, 0);
		if (WDObjet.controlCounter != 0) {
			XmlSerializer.abortRequested = !abortRequested;
		}
		return reference;
	}
	
	/**
	 * Empties and drops both maps and clears the shared builder, so the next constructor call
	 * creates a new builder.
	 */
	public void release() {
		if (this.m_lstReferences != null) {
			this.m_lstReferences.clear();
			this.m_lstReferences = null;
		}
		if (this.m_lstPositionXML != null) {
			this.m_lstPositionXML.clear();
			this.m_lstPositionXML = null;
		}
		XmlDeserializer.documentBuilder = null;
	}
	
	/**
	 * All objects exist before any is filled, so an element can refer through readReference to an
	 * object whose element comes later in the document.
	 */
	public void deserialize(final XmlSerializable xmlSerializable, final WDObjet wdObjet) throws WDXmlSerialisationException {
		final boolean abortRequested = XmlSerializer.abortRequested;
		XmlParseContext xmlParseContext = null;
		try {
			xmlParseContext = new XmlParseContext(XmlDeserializer.strings[3], XmlBuilderFactory.parse(XmlDeserializer.documentBuilder, wdObjet, XmlDeserializer.strings[2]));
			xmlParseContext.start();
			// The root must be the document tag, an element, and have at least one child; anything
			// else is a format error.
			if (!xmlParseContext.getNodeName().equals(XmlDeserializer.TAG_DOCUMENT) || xmlParseContext.getNodeType() != Node.ELEMENT_NODE || !xmlParseContext.firstChild()) {
				throw new WDXmlSerialisationException(WDMSG.getFormattedMessage(XmlDeserializer.strings[0]));
			}
			// Skips non-element children up to the first element; running out of nodes is a format
			// error.
			while (xmlParseContext.getNodeType() != Node.ELEMENT_NODE) {
				if (!xmlParseContext.nextNode()) {
					throw new WDXmlSerialisationException(WDMSG.getFormattedMessage(XmlDeserializer.strings[0]));
				}
			}
			xmlParseContext.getNodeName();
			final int absPosition = xmlParseContext.getPosition();
			int n;
			final String string;
			// For a WDClasse or WDObjetDynamique root the key is TAG_ID_INSTANCE alone and
			// children are numbered from 1; otherwise the root key is the empty literal and
			// children start at 0, so with two class children the ids end in 1 and 2, or in 0 and
			// 1.
			if (!(xmlSerializable instanceof WDClasse) && !(xmlSerializable instanceof WDObjetDynamique)) {
				string = "";
				n = 0;
			}
			else {
				string = XmlDeserializer.TAG_ID_INSTANCE + "";
				n = 1;
			}
			this.m_lstReferences.put(string, xmlSerializable);
			this.m_lstPositionXML.put(string, new Integer(absPosition));
			// Elements whose name with the prefix resolves to no class, or to a class not
			// assignable to WDClasse, are skipped without error.
			while (xmlParseContext.nextNode()) {
				if (xmlParseContext.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				final String className = xmlParseContext.getNodeName();
				Class<?> forName = null;
				try {
					forName = WDPOOUtils.getClasseGeneree(XmlDeserializer.strings[1] + className);
				}
				catch (ClassNotFoundException ex) {}
				if (forName == null) {
					continue;
				}
				if (!WDClasse.class.isAssignableFrom(forName)) {
					continue;
				}
				Constructor<?> constructor = null;
				try {
					constructor = WDPOOUtils.getConstructeurSansParametre(WDPOOUtils.getNomClasseSansPackage(forName));
				}
				catch (NoSuchMethodException ex2) {
					// A resolved class without a no-argument constructor is a format error.
					throw new WDXmlSerialisationException(WDMSG.getFormattedMessage(XmlDeserializer.strings[0]));
				}
				try {
					final WDClasse reference = (WDClasse)constructor.newInstance((Object[])null);
					final int absPosition2 = xmlParseContext.getPosition();
					// n advances only when an object is created, so the ids stay consecutive.
					final String string2 = XmlDeserializer.TAG_ID_INSTANCE + n;
					++n;
					this.m_lstReferences.put(string2, reference);
					this.m_lstPositionXML.put(string2, new Integer(absPosition2));
				}
				catch (Exception e) {
					WDAPIJava.throwErrorWithStack(e.getMessage(), e.getStackTrace());
				}
				if (abortRequested) {
					WDObjet.controlCounter++;
					break;
				}
			}
			// Second pass: for each id in insertion order, moves back to its element and lets the
			// object read its own content.
			for (final Object next : this.m_lstReferences.keySet()) {
				final String s = next.toString();
				final Integer n2 = (Integer) this.m_lstPositionXML.get(s);
				if (n2 != null) {
					xmlParseContext.moveTo(n2.intValue(), 0);
					((XmlSerializable)this.m_lstReferences.get(s)).deserialiser_XML(this, xmlParseContext);
				}
				if (abortRequested) {
					break;
				}
			}
		}
		catch (XmlReaderException ex3) {
			// Reader errors from either pass become the generic format error, and their detail is
			// not kept.
			throw new WDXmlSerialisationException(WDMSG.getFormattedMessage(XmlDeserializer.strings[0]));
		}
		finally {
			if (xmlParseContext != null) {
				// The context is closed whether parsing succeeded or threw.
				xmlParseContext.close();
			}
		}
	}
	
	/**
	 * Each char is XORed with the key char at index i mod 5, and the result is interned so equal
	 * names share one String.
	 */
	private static String decodeString(final char[] array) {
		for (int i = 0, length = array.length; i < length; ++i) {
			array[i] ^= "|!xR.".charAt(i % 5);
		}
		return new String(array).intern();
	}
	/**
	 * A one-char input gets an extra XOR with 0x2E before decodeString applies the cyclic key;
	 * longer inputs pass through unchanged.
	 */
	private static char[] toCharArray(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 0x2E;
		}
		return charArray;
	}
}
