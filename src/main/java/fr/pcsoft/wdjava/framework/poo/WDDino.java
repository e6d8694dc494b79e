/*
 * Abstract base for built-in objects exposed as classes. Members are looked up, ignoring case, in
 * a property-name list supplied by the subclass and returned as ProprieteDino handles bound to
 * this object. Only null may be assigned, and WDClasse handles it; any other value raises a type
 * error naming both types. getClasseDinoFromName maps the name in DINO_GEO_POSITION to
 * WDGeoPosition.
 */
package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.geo.WDGeoPosition;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public abstract class WDDino extends WDClasse
{	
	public static final String DINO_GEO_POSITION=decrypt(toChars(""));

	/**
	 * The comparison ignores case, and any other name yields null.
	 */
	public static final Class getClasseDinoFromName(String i_sName)
	{
		Class classe = null;
		
		if (i_sName.equalsIgnoreCase(DINO_GEO_POSITION))
			classe = WDGeoPosition.class;
		
		return classe;
	}

	private static  String cleMessageTypeInvalide = decrypt(toChars(""));

	public abstract String getNomType();

	public int getTypeVar()
	{
		return 111;
	}
	
	public abstract String[] getTabProprieteDINO();
	
	/**
	 * Returns on the first match that ignores case and passes the list's own spelling to
	 * ProprieteDino. With no match, the error goes through GestionnaireErreur and null is
	 * returned.
	 */
	public WDObjet wdInvoquerMembre(String nom)
	{
		String[] tabProprieteDINO = getTabProprieteDINO();
		int iBouclePrecedente = tabProprieteDINO.length;
		
		for (int i=0; i<iBouclePrecedente; i++)
		{
			if (tabProprieteDINO[i].equalsIgnoreCase(nom))
			{
				String sNomPropriete = tabProprieteDINO[i]; 
				
				return new ProprieteDino(this,sNomPropriete);
			}
			if (WDClasse.sSingleStep)
				break;
		}
		GestionnaireErreur.leverErreur(getMessageMauvaisePropriete(nom));
		return null;
	}

	/**
	 * Same transform as in WDClasse but with this class's own default key.
	 */
	private static char[] toChars(String name)
	{
		char[] chars = name.toCharArray();
		if(chars.length==1)
			chars[0]= (char)(chars[0]^0x54);
		return chars;
	}
	
	/**
	 * Same position-keyed XOR scheme as WDClasse, with its own five keys.
	 */
	private static String decrypt(char[] message)
	{
		for (int idx = 0, len = message.length; len > idx; idx++)
		{
			char letter = message[idx];
			switch (idx % 5)
			{
			case 0:
				message[idx] = (char) (letter ^ 0x21);
				break;
			case 1:
				message[idx] = (char) (letter ^ 0x66);
				break;
			case 2:
				message[idx] = (char) (letter ^ 0x2f);
				break;
			case 3:
				message[idx] = (char) (letter ^ 0x60);
				break;
			default:
				message[idx] = (char) (letter ^ 0x54);
				break;
			}
		}
		return new String(message).intern();
	}
	
	
	/**
	 * A null value is passed to WDClasse.setValeur, which clears the fields and sets estNull; any
	 * other value raises the invalid-type message with the source and target type names.
	 */
	public void setValeur(WDObjet i_objValeur)
	{
		if (i_objValeur.isNull())
		{
			super.setValeur(i_objValeur);
			if (!WDClasse.sSingleStep)
				return;
		}

		WDAPIJava.throwError(WDMSG.getMessageWith2Args(cleMessageTypeInvalide, i_objValeur.getNomType(), getNomType()));
	}

	
	public WDObjet getClone()
	{
		return super.getClone();		
	}
}
