package fr.pcsoft.wdjava.framework.f;

import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDObjetDynamique;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.exception.WDXmlSerialisationException;
import fr.pcsoft.wdjava.framework.poo.WDClasse;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;

public class XmlSerializer
{
   public  static boolean     abortRequested           = false;
	private Writer             writer                   = null;
	private LinkedList         objects                  = null;
	private LinkedList         referencedObjects        = null;
	private int                indent                   = 0;
	public final static String BALISE_DEBUT_DOCUMENT;
	public final static String TYPE_XML_MONETAIRE;
	public final static String TYPE_XML_HEURE;
	public final static String TYPE_XML_CHAINE;
	public final static String BALISE_CLE_TABLEAU_ASSOC;
	public final static String BALISE_CLE_TABLEAU_ASSOC_2;
	public final static String BALISE_DEBUT_ELEMENT;
	public final static String BALISE_FIN_DOCUMENT;
	public final static String TYPE_XML_REEL;
	public final static String TAG_VALEUR_TABLEAU_ASSOC;
	public final static String TYPE_XML_DUREE;
	public final static String BALISE_FIN_ELEMENT;
	public final static String BALISE_REFERENCE_INSTANCE_CLASSE;
	public final static String BALISE_ELEMENT;
	public final static String BALISE_TABLEAU;
	public final static String BALISE_INSTANCE_CLASSE;
	public final static String BALISE_ELEMENT_NULL;
	public final static String TAG_CLE_TABLEAU_ASSOC;
	public final static String BALISE_ENTETE;
	public final static String TYPE_XML_BOOLEEN;
	public final static String TYPE_XML_DATEHEURE;
	public final static String TYPE_XML_ENTIER_4;
	public final static String TAG_ITEM_TABLEAU;
	public final static String TYPE_XML_ENTIER_8;
	public final static String TYPE_XML_DATE;
	private static String[]    strings;
	
	static
    {
        String[] array = new String[3];
        BALISE_DEBUT_DOCUMENT = decodeString(toCharArray(""));
        TYPE_XML_MONETAIRE = decodeString(toCharArray(""));
        TYPE_XML_HEURE = decodeString(toCharArray(""));
        TYPE_XML_CHAINE = decodeString(toCharArray(""));
        BALISE_CLE_TABLEAU_ASSOC = decodeString(toCharArray(""));
        BALISE_CLE_TABLEAU_ASSOC_2 = decodeString(toCharArray(""));
        BALISE_DEBUT_ELEMENT = decodeString(toCharArray(""));
        BALISE_FIN_DOCUMENT = decodeString(toCharArray(""));
        TYPE_XML_REEL = decodeString(toCharArray(""));
        TAG_VALEUR_TABLEAU_ASSOC = decodeString(toCharArray(""));
        TYPE_XML_DUREE = decodeString(toCharArray(""));
        BALISE_FIN_ELEMENT = decodeString(toCharArray(""));
        BALISE_REFERENCE_INSTANCE_CLASSE = decodeString(toCharArray(""));
        BALISE_ELEMENT = decodeString(toCharArray(""));
        BALISE_TABLEAU = decodeString(toCharArray(""));
        BALISE_INSTANCE_CLASSE = decodeString(toCharArray(""));
        BALISE_ELEMENT_NULL = decodeString(toCharArray(""));
        TAG_CLE_TABLEAU_ASSOC = decodeString(toCharArray(""));
        BALISE_ENTETE = decodeString(toCharArray(""));
        TYPE_XML_BOOLEEN = decodeString(toCharArray(""));
        TYPE_XML_DATEHEURE = decodeString(toCharArray(""));
        TYPE_XML_ENTIER_4 = decodeString(toCharArray(""));
        TAG_ITEM_TABLEAU = decodeString(toCharArray(""));
        TYPE_XML_ENTIER_8 = decodeString(toCharArray(""));
        TYPE_XML_DATE = decodeString(toCharArray(""));
        array[0] = decodeString(toCharArray(""));
        array[1] = decodeString(toCharArray(""));
        array[2] = decodeString(toCharArray(""));
        strings = array;
    }
	
	public XmlSerializer() {
		super();
		this.writer = null;
		this.objects = null;
		this.referencedObjects = null;
		this.indent = 0;
	}
	
	public String registerReference(final WDObjet wdObjet, final boolean b) {
		if (this.objects == null) {
			this.objects = new LinkedList();
		}
		final int index = this.objects.indexOf(wdObjet);
        if (index >= 0) {
            return String.valueOf(index);
        }
		this.objects.add(wdObjet);
		if (b) {
			if (this.referencedObjects == null) {
				this.referencedObjects = new LinkedList();
			}
			this.referencedObjects.add(wdObjet);
		}
		return String.valueOf(this.objects.size() - 1);
	}
	
	public void reset() {
		this.writer = null;
		if (this.objects != null) {
			this.objects.clear();
			this.objects = null;
		}
		if (this.referencedObjects != null) {
			this.referencedObjects.clear();
			this.referencedObjects = null;
		}
	}
	
	public final void setIndent(final int n) {
		this.indent = Math.max(0, n);
	}
	
	public void writeLine(final String s) throws IOException {
		if (this.writer != null) {
			int i = 0;
			while (i < this.indent) {
				this.writer.write("\t");
				++i;
				if (XmlSerializer.abortRequested) {
					break;
				}
			}
			this.writer.write(s);
			this.writer.write(XmlSerializer.strings[0]);
		}
	}
	
	public void writeField(final String s, final WDObjet wdObjet) throws IOException {
		final boolean abortRequested = XmlSerializer.abortRequested;
		WDObjet wdObjet2 = wdObjet;
		if (wdObjet instanceof WDClasse || wdObjet instanceof WDObjetDynamique) {
			if (wdObjet.isNull()) {
				this.writeLine(StringUtils.replaceParameters(XmlSerializer.BALISE_ELEMENT_NULL, new String[] { s }));
				if (!abortRequested) {
					return;
				}
			}
			wdObjet2 = wdObjet.getValeur();
			final String registerReference = this.registerReference(wdObjet2, true);
			this.writeLine(StringUtils.replaceParameters(XmlSerializer.BALISE_REFERENCE_INSTANCE_CLASSE, new String[] { s, registerReference }));
			if (!abortRequested) {
				return;
			}
		}
		final WDObjet valeur = wdObjet2.getValeur();
		if (valeur instanceof XmlSerializable) {
			((XmlSerializable)valeur).serialiser_XML(this);
			if (!abortRequested) {
				return;
			}
		}
		this.writeLine(StringUtils.replaceParameters(XmlSerializer.BALISE_ELEMENT, new String[] { s, valeur.getValeurXMLPourSerialisation() }));
	}
	
	public final void unindent() {
		if (this.indent > 0) {
			--this.indent;
		}
	}
	
	public final void indent() {
		++this.indent;
	}
	
	public final int getIndent() {
		return this.indent;
	}
	
	public byte[] serialise(final XmlSerializable xmlSerializable) throws WDXmlSerialisationException {
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			this.writer = new BufferedWriter(new OutputStreamWriter(byteArrayOutputStream, XmlSerializer.strings[2]));
			this.writeLine(XmlSerializer.BALISE_ENTETE);
			this.writeLine(XmlSerializer.BALISE_DEBUT_DOCUMENT);
			xmlSerializable.serialiser_XML(this);
			if (this.referencedObjects != null && this.referencedObjects.size() > 0) {
				int i = 0;
				while (i < this.referencedObjects.size()) {
					final WDObjet wdObjet = (WDObjet) this.referencedObjects.get(i);
					if (wdObjet instanceof XmlSerializable) {
						((XmlSerializable)wdObjet).serialiser_XML(this);
					}
					++i;
					if (abortRequested) {
						break;
					}
				}
			}
			this.setIndent(0);
			this.writeLine(XmlSerializer.BALISE_FIN_DOCUMENT);
			this.writer.flush();
			return byteArrayOutputStream.toByteArray();
		}
		catch (WDException ex) {
			throw new WDXmlSerialisationException(ex.getMessage());
		}
		catch (Exception ex2) {
			throw new WDXmlSerialisationException(WDMSG.getFormattedMessage(XmlSerializer.strings[1]), ex2.getMessage());
		}
		finally {
			try {
				if (this.writer != null) {
					this.writer.close();
				}
				if (byteArrayOutputStream != null) {
					byteArrayOutputStream.close();
				}
			}
			catch (IOException ex3) {}
		}
	}
	
	private static String decodeString(final char[] array) {
		for (int i = 0, length = array.length; i < length; ++i) {
			array[i] ^= "\u0004i\u0011eE".charAt(i % 5);
		}
		return new String(array).intern();
	}
	private static char[] toCharArray(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 0x45;
		}
		return charArray;
	}
}
