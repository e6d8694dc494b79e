package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.exception.WDXmlSerialisationException;
import fr.pcsoft.wdjava.framework.f.XmlSerializable;
import fr.pcsoft.wdjava.framework.f.XmlDeserializer;
import fr.pcsoft.wdjava.framework.f.XmlSerializer;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.poo.WDStructure;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import fr.pcsoft.wdjava.framework.reader.XmlParseContext;

import java.io.IOException;

public class WDObjetDynamique extends WDTypeComplexe implements XmlSerializable {
	/*
	 * Labels: Conservez l'ordre !!!
	 */
	private static String[]	labels	= new String[] {
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars(""))	};

	/**
	 * Fonction de décodage d'une chaîne codée (XOR avec une clé cyclique de 5 valeurs).
	 * 
	 * @param strings
	 *           Chaîne codée sous la forme d'un tableau de caractères.
	 * @return Chaîne décodée sous la forme d'un {@link String}.
	 */
	private static String decrypt(char[] strings) {
		int nIndex;
		int nMax;
		char b;
		for (nIndex=0, nMax=strings.length; nMax > nIndex; nIndex++) {
			switch (nIndex % 5) {
				case	 0:
					b = 26;
					break;
				case	 1:
					b = 71;
					break;
				case	 2:
					b = 58;
					break;
				case	 3:
					b = 82;
					break;
				default:
					b = 39;
					break;
			}
			strings[nIndex] = ( char ) (strings[nIndex] ^ b);
		}
		return new String(strings).intern();
	}

	/**
	 * Conversion d'une chaîne codée en tableau de caractères.
	 * <p>
	 * Pour une chaîne de moins de deux caractères, le premier caractère est combiné par XOR avec 0x27.
	 * 
	 * @param messageCrypte
	 *           chaîne codée.
	 * @return tableau de caractères correspondant.
	 */
	private static char[] toChars(String messageCrypte) {
		char[] tabChar;
		tabChar = messageCrypte.toCharArray();
		if (tabChar.length == 1) {
			tabChar[0] = ( char ) (tabChar[0] ^ 0x27);
		}
		return tabChar;
	}

	/**
	 * Variable conservant la valeur de l'objet dynamique.
	 */
	private WDObjet	mValeur		= null;

	/**
	 * Classe à laquelle doit être assignable la valeur affectée (aucune restriction si null).
	 */
	private Class		mTypeValeur	= null;

	/**
	 * Constructeur objet dynamique non typé.
	 */
	public WDObjetDynamique() {
		super();
	}

	/**
	 * Constructeur d'un objet dynamique typé.
	 * 
	 * @param uneClasseCommune
	 *           Classe à laquelle doit être assignable la valeur affectée à la variable.
	 */
	public WDObjetDynamique(Class uneClasseCommune) {
		super();
		mTypeValeur = uneClasseCommune;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deserialiser_XML(XmlDeserializer xmlDsl, XmlParseContext parseCtx) throws WDXmlSerialisationException {
		if (getValeur() instanceof XmlSerializable) {
			((XmlSerializable)getValeur()).deserialiser_XML(xmlDsl, parseCtx);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getClone() {

		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getElement(String nomMembre) {
		return wdInvoquerMembre(nomMembre);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNomType() {
		return WDMSG.getAuxMessage(
				labels[3]
			);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTypeVar() {
		return mTypeValeur != null && mTypeValeur.getSuperclass() == WDStructure.class?36:37;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getValeur() {
		if (mValeur == null) {
			WDAPIJava.throwError(WDMSG.getFormattedMessage(labels[1]));
		}
		return mValeur;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDBooleen getVide() {

		return new WDBooleen(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNotNull() {
		return mValeur != null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNull() {
		return mValeur == null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void liberer() {
		mValeur = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void razVariable() {
		liberer();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release() {
		liberer();
		mTypeValeur = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void serialiser_XML(XmlSerializer xmlZr) throws IOException {
		if (getValeur() instanceof XmlSerializable) {
			((XmlSerializable) getValeur()).serialiser_XML(xmlZr);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(WDObjet uneValeur) {
		boolean flag = CompareFlags.flag;
		if (uneValeur.isNull()) {
			mValeur = null;
			if (!flag) {
				return;
			}
		}

		uneValeur = uneValeur.getValeur();
		if ((mValeur == null || uneValeur.getTypeVar() == mValeur.getTypeVar()) && (mTypeValeur == null || mTypeValeur.isAssignableFrom(uneValeur.getClass()))) {
			mValeur = uneValeur;
			if (!flag) {
				return;
			}
		}
		WDAPIJava.throwError(WDMSG.getFormattedMessage(labels[0]));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet wdInvoquerMembre(String nomMembre) {
		return WDPOOUtils.getMembre(mValeur, nomMembre, labels[2]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet wdInvoquerMethode(String nomMethode, WDObjet[] parametres) {
		return WDPOOUtils.appelerMethode(mValeur, nomMethode, parametres);
	}
}
