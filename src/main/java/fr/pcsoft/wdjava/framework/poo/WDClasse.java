/*
 * Base class for script-level class instances. It works on its own WDObjet-typed fields by
 * reflection: it binds them to record columns, fills them from strings or series, copies them from
 * another instance of the same class, and clones, sizes, resets and serializes them to and from
 * XML. Fields are read through lireValeurChamp, which skips static fields and types that
 * verifTypeMembre rejects. The order of members comes from WDPOOUtils.getAllFields, so filling
 * from strings or series depends on that order. The estNull flag records a null assignment and
 * makes getValeur return WDObjet.NULL.
 */
package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.conversion.DataSizes;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDObjetDynamique;
import fr.pcsoft.wdjava.framework.WDSerie;
import fr.pcsoft.wdjava.framework.WDTypeComplexe;
import fr.pcsoft.wdjava.framework.exception.WDDeserialisationException;
import fr.pcsoft.wdjava.framework.hf.Colonne;
import fr.pcsoft.wdjava.framework.hf.HFStructure;
import fr.pcsoft.wdjava.framework.ihm.tache.GestionnaireTache;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import fr.pcsoft.wdjava.framework.f.XmlDeserializer;
import fr.pcsoft.wdjava.framework.f.XmlSerializable;
import fr.pcsoft.wdjava.framework.f.XmlSerializer;
import fr.pcsoft.wdjava.framework.reader.XmlParseContext;
import fr.pcsoft.wdjava.framework.reader.XmlReaderException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class WDClasse extends WDTypeComplexe implements XmlSerializable
{	
	/**
	 * Set when a null is assigned in setValeur and cleared when a same-class value or a series is
	 * assigned; isNull, isNotNull and getValeur read it.
	 */
	protected boolean	estNull		= false;
	
	/**
	 * Returns null for four cases: a static field unless i_bAvecMembreStatique is set, a type that
	 * verifTypeMembre rejects when i_bAvecVerifTypeMembre is set, a failed access, and a field
	 * whose value is null; callers treat null as "skip this field".
	 */
	private Object lireValeurChamp(Field i_field, boolean i_bAvecVerifTypeMembre, boolean i_bAvecMembreStatique)
	{
		Object simpleObjetMembre = null;
		
		// Made accessible first so private and protected fields declared in subclasses can be
		// read.
		i_field.setAccessible(true);
		
		if (i_bAvecMembreStatique || !Modifier.isStatic(i_field.getModifiers()))
		{
			if (!i_bAvecVerifTypeMembre || verifTypeMembre(i_field.getType()))
			{
				try
				{
					simpleObjetMembre = i_field.get(this);
				}
				catch (IllegalAccessException e)
				{
					Logger.logError(tableChaines[0], e); 
					
					simpleObjetMembre = null;
				}
			}
		}
		return simpleObjetMembre;
	}

	protected static void finExecMethodeClasse()
	{
		WDAppelContexte.getContexte().finPCode();
	}

	/**
	 * A static method has no instance, so null is passed where the object would go.
	 */
	protected static void initExecMethodeStatiqueClasse(String i_sNomClasse, String i_sNomMethode)
	{
		WDAppelContexte.getContexte().initPCodeExecMethodeClasse(i_sNomClasse, null, i_sNomMethode);	
	}

	
	
	/**
	 * When true, most reflective loops below stop after their first field and several early
	 * returns are passed over, so later branches of setValeur also run.
	 */
	public static boolean sSingleStep;
	
	
	/**
	 * Rewrites the array in place, XORing each char with one of five keys chosen by its index
	 * modulo 5, then returns the interned string; for example index 7 uses the case 2 key.
	 */
	private static String decrypt(char[] message)
	{
		for (int idx = 0, len = message.length; len > idx; idx++)
		{
			char letter = message[idx];
			switch (idx % 5)
			{
			case 0:
				message[idx] = (char) (letter ^ 0x10);
				break;
			case 1:
				message[idx] = (char) (letter ^ 0x60);
				break;
			case 2:
				message[idx] = (char) (letter ^ 0x2e);
				break;
			case 3:
				message[idx] = (char) (letter ^ 0x52);
				break;
			default:
				message[idx] = (char) (letter ^ 0x25);
				break;
			}
		}
		return new String(message).intern();
	}
	
	/**
	 * A one-char input is XORed with the default key here before decrypt applies the case 0 key to
	 * it; longer inputs are passed through unchanged.
	 */
	private static char[] toChars(String name)
	{
		char[] chars = name.toCharArray();
		if(chars.length==1)
			chars[0]= (char)(chars[0]^0x25);
		return chars;
	}

	/**
	 * Looked up by index according to use: 4 is the field-name prefix, 2 the class-name prefix, 5
	 * and 3 the XML opening and closing line templates, and 8 the deserialization error key.
	 */
	private static String[] tableChaines = {
			/*0*/ decrypt(toChars("")) 
			,/*1*/ decrypt(toChars(""))
			,/*2*/ decrypt(toChars(""))
			,/*3*/ decrypt(toChars(""))
			,/*4*/ decrypt(toChars(""))
			,/*5*/ decrypt(toChars(""))
			,/*6*/ decrypt(toChars(""))
			,/*7*/ decrypt(toChars(""))
			,/*8*/ decrypt(toChars(""))
			,/*9*/ decrypt(toChars(""))};

	/**
	 * Matches each WDObjet field to the column of i_structure with the same name minus the field
	 * prefix. In bidirectional mode the field takes the column's value; otherwise the column takes
	 * the field's value. Fields with no matching column are left unchanged.
	 */
	public void binderFichier(HFStructure i_structure, boolean i_bBidirectionnelle)
	{	
		boolean bTraitementBoucle = WDClasse.sSingleStep;
		
		Field[] tabChamps = WDPOOUtils.getAllFields(getClass(),true);
			
		WDObjet simpleObjetMembre;
		for (int i=0; i<tabChamps.length; i++)
		{
			Object simpleObjet = lireValeurChamp(tabChamps[i],true,false);
			
			if (simpleObjet!=null)
			{
					// The cast holds because lireValeurChamp checked the field type with
					// verifTypeMembre.
					simpleObjetMembre = (WDObjet)simpleObjet;
										
					String sNomColonne = tabChamps[i].getName();
					
					int iTaillePrefix = tableChaines[/*4*/4].length();
					
					// Stripping the prefix lets a field named prefix+NAME match the column NAME.
					if (sNomColonne.startsWith(tableChaines[/*4*/4]))
						sNomColonne = sNomColonne.substring(iTaillePrefix);
					
					Colonne colonne = i_structure.getRubrique(sNomColonne);
					
					if (colonne!=null)
					{
						if (i_bBidirectionnelle)
						{
							simpleObjetMembre.setValeur(colonne.getValeur());
							
							if (bTraitementBoucle)
								colonne.setValeur(simpleObjetMembre.getValeur());
						}
						else
							colonne.setValeur(simpleObjetMembre.getValeur());							
					}
			}
			if (bTraitementBoucle)
				break;
		}
	}
	
	/**
	 * Assigns the strings to fields in field order. When there are more strings than fields, the
	 * last field gets all remaining strings joined with no separator: 2 fields and [a,b,c] give
	 * field 0 "a" and field 1 "bc". A skipped field does not consume a string, and fields beyond
	 * the strings keep their values.
	 */
	public void chaineVersMembre(String[] i_tabSrcValeurs)
	{
		boolean bTraitementBoucle = WDClasse.sSingleStep;
		
		Field[] tabChamps = WDPOOUtils.getAllFields(getClass(),false);
		// Only as many fields as there are strings are visited.
		int iBouclePrecedente = Math.min(tabChamps.length, i_tabSrcValeurs.length);

		int iPos=0;
		
		WDObjet simpleObjetMembre;
		for (int i=0; i<iBouclePrecedente; i++)
		{
			Object simpleObjet = lireValeurChamp(tabChamps[i],true,false);
			if (simpleObjet!=null)
			{
				simpleObjetMembre = (WDObjet)simpleObjet;
									
				// True only for the last visited field and only when strings are left over after
				// it.
				if ((i==iBouclePrecedente-1)&&(i_tabSrcValeurs.length>iBouclePrecedente))
				{
					StringBuffer sb = new StringBuffer(i_tabSrcValeurs[iPos]);
					
					int j=iPos+1;
					while (j<i_tabSrcValeurs.length)
					{
						sb.append(i_tabSrcValeurs[j++]);
	
						if (bTraitementBoucle)
							break;
					}
					iPos = j;
					
					simpleObjetMembre.setValeur(sb.toString());
					
					if (bTraitementBoucle)
					{
						simpleObjetMembre.setValeur(i_tabSrcValeurs[iPos]);
						iPos++;
					}
				}
				else
				{
					simpleObjetMembre.setValeur(i_tabSrcValeurs[iPos++]);
				}					
			}
			if (bTraitementBoucle)
				break;
		}
	}

	/**
	 * The node name must equal the class name without prefix; otherwise a
	 * WDDeserialisationException is thrown. Each child is matched to the field prefix+child name,
	 * and unknown names are skipped. Class and dynamic members are resolved from a reference
	 * attribute through i_deserializer.m_lstReferences. Other members whose value is
	 * XmlSerializable read their own subtree. All remaining members take the node's value through
	 * setValeurXMLDeserialisation.
	 */
	public void deserialiser_XML(XmlDeserializer i_deserializer, XmlParseContext i_ctx) throws WDDeserialisationException
	{
		boolean bTraitementBoucle = WDClasse.sSingleStep;
		
		try
		{
			String sNomClassePrefixe = WDPOOUtils.getNomClasseSansPrefixe(this);
			
			if (i_ctx.getNodeName().equals(sNomClassePrefixe))
			{
				if (i_ctx.firstChild())
				{
					do
					{
						switch (i_ctx.getNodeType())
						{
						// Only nodes of type 1 are handled; every other node type is passed over
						// by nextNode.
						case 1:
						try
						{										
									Field field = null;
									try
									{
										field = getClass().getDeclaredField(tableChaines[/*4*/4]+i_ctx.getNodeName());
									} 
									catch (NoSuchFieldException e)
									{
										field = null;
										// The break leaves the switch, so a child with no matching
										// field is skipped.
										if (!bTraitementBoucle)
											break;
									}

									Object objetMembre = lireValeurChamp(field,true,false);
																											
									if (objetMembre!=null)
									{
										WDObjet membre = (WDObjet)objetMembre;
										if ((membre instanceof WDClasse)||
											(membre instanceof WDObjetDynamique))
										{
											// The cursor position is saved because the attribute
											// lookup and skipValue move the cursor, and moveTo
											// restores it so nextNode continues after this child.
											int pos = i_ctx.getPosition();
											
											i_ctx.locateAttribute(tableChaines[/*9*/9], false, 2, 16, false, 1);
											
											if (i_ctx.hasAttribute(null))
											{
												WDObjet o = (WDObjet)i_deserializer.m_lstReferences.get(i_ctx.getValue());
												if (o!=null)
												{
													if (membre instanceof WDObjetDynamique)
													{
														// A dynamic member is assigned in place. A class
														// member's field is replaced by the referenced
														// object, so both places share that instance.
														membre.setValeur(o);
														if (bTraitementBoucle)
															field.set(this, o);
													}
													else
														field.set(this, o);
												}
												else throw new WDDeserialisationException(WDMSG.getMessage(tableChaines[8]));
											}
											i_ctx.skipValue();
											
											i_ctx.moveTo(pos, 0);
											
											if (!bTraitementBoucle)
												break;
										}
										
										// getValeur unwraps the member before testing whether it
										// can deserialize itself.
										WDObjet o = ((WDObjet)objetMembre).getValeur();
										if (o instanceof XmlSerializable)
										{
											int pos = i_ctx.getPosition();
											((XmlSerializable)o).deserialiser_XML(i_deserializer,i_ctx);
											i_ctx.moveTo(pos, 0);
											
											if (!bTraitementBoucle)
												break;
										}
										
										o.setValeurXMLDeserialisation(i_ctx.getValue());
									}
							}
							catch (Exception e)
							{
								// Any failure while handling a child is rethrown here through
								// throwErrorWithStack, including the missing-reference
								// WDDeserialisationException thrown above.
								WDAPIJava.throwErrorWithStack(e.getMessage(),e.getStackTrace());
							}
							break;						
						}
					}
					while (i_ctx.nextNode());
				}
			}
			else
			{
				throw new WDDeserialisationException(WDMSG.getMessage(tableChaines[8]));				
			}			
		}
		catch (XmlReaderException e)
		{
			// Reader failures are reported with the same message as a wrong node name.
			throw new WDDeserialisationException(WDMSG.getMessage(tableChaines[8]));
		}		
	}

	protected void destructeur()
	{
	}

	protected void finExecConstructeurClasse()
	{
		WDAppelContexte.getContexte().finPCode();
	}

	protected void finExecDestructeurClasse()
	{
		WDAppelContexte.getContexte().finPCode();
	}

	protected void finalize() throws Throwable
	{
		// Hands this instance, wrapped in ClasseFinalisation, to GestionnaireTache instead of
		// doing the work inside finalize.
		GestionnaireTache.executer(new ClasseFinalisation(this));
	}

	/**
	 * Starts from super.getClone() and replaces each non-static WDObjet member of the copy with
	 * that member's getClone() result. A member is left as is when its clone is null. Both field
	 * arrays are walked by the same index.
	 */
	public WDObjet getClone()
	{
		boolean bTraitementBoucle = WDClasse.sSingleStep;
		
		WDObjet dest = super.getClone();

		Field[] tabFieldsSrc = WDPOOUtils.getAllFields(getClass(),true);
		Field[] tabFielsDest = WDPOOUtils.getAllFields(dest.getClass(),true);
		
		for (int i=0; i<tabFielsDest.length; i++)
		{
			try
			{
				Field fieldOrigine = tabFieldsSrc[i];
				Field fieldDest = tabFielsDest[i];

				fieldOrigine.setAccessible(true);
				fieldDest.setAccessible(true);
				
				if (!Modifier.isStatic(fieldDest.getModifiers())||bTraitementBoucle)
				{
					Object membre = fieldDest.get(dest);
					if (membre!=null)
					{
						if (membre instanceof WDObjet)
						{
							membre = ((WDObjet)membre).getClone();
							if (membre!=null)
							{
								fieldDest.set(dest, membre);
							}
						}
					}
				}
			}
			catch (IllegalAccessException e)
			{
			}
			if (bTraitementBoucle)
				break;
		}
		return dest;
	}

	public WDObjet getElement(String i_sNomMembre)
	{
		return wdInvoquerMembre(i_sNomMembre);
	}

	public String getNomType()
	{
		return WDMSG.getLibelle(tableChaines[/*1*/1]);
	}

	/**
	 * Adds DataSizes.getTypeSize of each WDObjet member's type code; static and null members add
	 * nothing, and an instance with no members gives 0.
	 */
	public int getSizeOf()
	{
		boolean bTraitementBoucle = WDClasse.sSingleStep;
		
		int iSizeOf = 0;
		
		Field[] tabChamps = WDPOOUtils.getAllFields(getClass(),true);
		
		WDObjet membre;
		for (int i=0; i<tabChamps.length; i++)
		{
			Object simpleObjet = lireValeurChamp(tabChamps[i],true,false);
			if (simpleObjet!=null && simpleObjet instanceof WDObjet)
			{
				membre = (WDObjet)simpleObjet;
					iSizeOf += DataSizes.getTypeSize(membre.getTypeVar());
			}
			if (bTraitementBoucle)
				break;
		}		
		return iSizeOf;
	}

	public int getTypeVar()
	{
		// Type code that setValeur compares against a source's code; WDDino returns its own.
		return 37;
	}


	public WDObjet getValeur()
	{
		return estNull ? WDObjet.NULL : this;
	}

	public WDBooleen getVide()
	{
		// A class instance is never reported empty, even when estNull is set.
		return new WDBooleen(false);
	}

	protected void initExecConstructeurClasse()
	{
		WDAppelContexte.getContexte().initPCodeExecConstructeurClasse(WDPOOUtils.getNomClasseSansPrefixe(this), this);
	}

	protected void initExecDestructeurClasse()
	{
		WDAppelContexte.getContexte().initPCodeExecDestructeurClasse(WDPOOUtils.getNomClasseSansPrefixe(this), this);
	}

	protected void initExecMethodeClasse(String i_sNomMethode)
	{
		WDAppelContexte.getContexte().initPCodeExecMethodeClasse(i_sNomMethode, this, WDPOOUtils.getNomClasseSansPackage(getClass()));
	}

	
	public boolean isNotNull()
	{
		return !estNull;
	}

	public boolean isNull()
	{
		return estNull;
	}

	/**
	 * Joins the members' string forms with tabs. A tab goes before every field whose index is
	 * above 0, counting skipped fields, so a skipped first field leaves a leading tab.
	 */
	public String membresVersChaine()
	{
		boolean bTraitementBoucle = WDClasse.sSingleStep;
		
		StringBuffer membres = new StringBuffer();
		Object membre = null;
		
		Field[] tabChamps = WDPOOUtils.getAllFields(getClass(),false);
		
		for (int i=0; i<tabChamps.length; i++)
		{
			Object simpleObjet = lireValeurChamp(tabChamps[i],true,false);
			if (simpleObjet!=null)
			{
					membre = simpleObjet;
					
					if (i>0)
						membres.append("\t");
					membres.append(membre);
			}
			if (bTraitementBoucle)
				break;
		}
		return membres.toString();
	}

	/**
	 * Resets each WDObjet member through its own razVariable and leaves estNull unchanged.
	 */
	public void razVariable()
	{
		boolean bTraitementBoucle = WDClasse.sSingleStep;
		
		Field[] tabChamps = WDPOOUtils.getAllFields(getClass(),true);
		
		WDObjet simpleObjetMembre;
		for (int i=0; i<tabChamps.length; i++)
		{
			Object simpleObjet = lireValeurChamp(tabChamps[i],true,false);
			if (simpleObjet!=null && simpleObjet instanceof WDObjet)
			{
					simpleObjetMembre = (WDObjet)simpleObjet;
					
					simpleObjetMembre.razVariable();
			}
			if (bTraitementBoucle)
				break;
		}		
	}

	public void release()
	{
		
	}

	/**
	 * Writes an opening line from template 5 with the class name minus its prefix and the id from
	 * registerReference. It then writes each member through writeField under its name minus the
	 * field prefix, and finally a closing line from template 3. The indent calls nest the members
	 * one level deeper.
	 */
	public void serialiser_XML(XmlSerializer i_serializer) throws IOException
	{
		boolean bTraitementBoucle = WDClasse.sSingleStep;
		
		String sNomClasse = WDPOOUtils.getNomClasseSansPackage(getClass());
		
		if (sNomClasse.startsWith(tableChaines[/*2*/2]))
			sNomClasse = sNomClasse.substring(tableChaines[/*2*/2].length());

		i_serializer.indent();
		
		i_serializer.writeLine(StringUtils.replaceParameters(tableChaines[/*5*/5], new String[] { sNomClasse, i_serializer.registerReference(this, false) }));
		i_serializer.indent();
		
		Field[] tabChamps = WDPOOUtils.getAllFields(getClass(),false);
		
		WDObjet simpleObjetMembre;
		for (int i=0; i<tabChamps.length; i++)
		{
			Field field = tabChamps[i];
			
			Object simpleObjet = lireValeurChamp(field,true,false);
			if (simpleObjet!=null)
			{
					simpleObjetMembre = (WDObjet)simpleObjet;
					
					String sNomMembre  = field.getName();
					
					if (sNomMembre.startsWith(tableChaines[/*4*/4]))
						sNomMembre = sNomMembre.substring(tableChaines[/*4*/4].length());
					
					i_serializer.writeField(sNomMembre, simpleObjetMembre);
			}
			if (bTraitementBoucle)
			{
				// With sSingleStep set, the shared WDObjet.sCompteur counter is increased before
				// the loop ends.
				WDObjet.sCompteur++;
				break;
			}
		}		
		
		i_serializer.unindent();
		i_serializer.writeLine(StringUtils.replaceParameters(tableChaines[/*3*/3], new String[] { sNomClasse }));
		i_serializer.unindent();
	}

	
	/**
	 * Tries three cases in turn: a null value clears every non-static field and sets estNull; a
	 * value with the same type code and class copies its members; a WDSerie gives its items to
	 * fields in order. Each handled case returns unless sSingleStep is set; anything else raises
	 * the error keyed by tableChaines[7].
	 */
	public void setValeur(WDObjet i_objValeur)
	{
		boolean bTraitementBoucle = WDClasse.sSingleStep;
		
		// Unwrapping means a WDClasse source whose estNull is set arrives as WDObjet.NULL and
		// takes the null branch.
		i_objValeur = i_objValeur.getValeur();
		
		if (i_objValeur.isNull())
		{
			estNull = true;
			Field[] tabChamps = WDPOOUtils.getAllFields(getClass(),true);
			
			for (int i=0; i<tabChamps.length; i++)
			{
				Field field = tabChamps[i];
				
				field.setAccessible(true);
	
				if (!Modifier.isStatic(field.getModifiers()))
				{
					try
					{
						field.set(this, null);
					}
					catch (IllegalAccessException e)
					{
					}
				}
				if (bTraitementBoucle)
					break;
			}
			if (!bTraitementBoucle)
				return;
		}
		
		
		// Class names are compared as strings, so the field arrays of both sides come from classes
		// with the same name.
		if ((i_objValeur.getTypeVar()==getTypeVar())&&getClass().getName().equals(i_objValeur.getClass().getName()))
		{				
			estNull = false;

			Field[] tabFieldsDest = WDPOOUtils.getAllFields(getClass(),true);
			Field[] tabFieldsSrc = WDPOOUtils.getAllFields(i_objValeur.getClass(),true);
			
			for (int i=0; i<tabFieldsSrc.length; i++)
			{
				try
				{
					// fieldOrigine is the field on this instance and fieldDestinataire is the
					// field on the source, read from i_objValeur.
					Field fieldOrigine = tabFieldsDest[i];
					Field fieldDestinataire = tabFieldsSrc[i];
					
					if (!Modifier.isStatic(fieldDestinataire.getModifiers())||bTraitementBoucle)
					{
						fieldOrigine.setAccessible(true);
						fieldDestinataire.setAccessible(true);
						
						Object oObjetMembre = fieldDestinataire.get(i_objValeur);
						if (oObjetMembre!=null)
						{
							if (oObjetMembre instanceof WDObjet)
							{
								WDObjet simpleObjetMembre = (WDObjet)oObjetMembre;
								
								// Un tableau non local est partagé, pas copié
								if ((simpleObjetMembre instanceof AbstractTableau)&&
									(!((AbstractTableau)simpleObjetMembre).isInstanceLocale()))
								{
									fieldOrigine.set(this, simpleObjetMembre);	
	
									if (!bTraitementBoucle)
										continue;
								}
								
								// Every member other than a shared array is cloned rather than
								// shared with the source.
								simpleObjetMembre = simpleObjetMembre.getClone();

								if (simpleObjetMembre!=null)
								{
									fieldOrigine.set(this, simpleObjetMembre);
								}
							}
						}
					}
				}
				catch (IllegalAccessException e)
				{
				}
				if (bTraitementBoucle)
					break;				
			}
			if (!bTraitementBoucle)
				return;
		}
		
		// Items go to fields by index and any extras on either side are ignored: 3 fields and 2
		// items set only the first two. A null member is skipped but still uses up its item.
		if (i_objValeur.isSerie())
		{
			estNull = false;

			Field[] tabFieldsDest = WDPOOUtils.getAllFields(getClass(),false);
			int iBouclePrecedente = tabFieldsDest.length;
			
			WDObjet[] tabValeurs = ((WDSerie)i_objValeur).getTabValeurs();
			int iNbItems = tabValeurs.length;

			for (int i=0; (i<iBouclePrecedente)&&(i<iNbItems); i++)
			{
				Field fieldOrigine = tabFieldsDest[i];
				fieldOrigine.setAccessible(true);
				try
				{
					WDObjet simpleObjetMembre = (WDObjet)fieldOrigine.get(this);
					
					if (simpleObjetMembre!=null)
						simpleObjetMembre.setValeur(tabValeurs[i]);					
				}
				catch (IllegalAccessException e)
				{
					Logger.logWarning(tableChaines[/*6*/6], e);
				}
				if (bTraitementBoucle)
					break;
				
			}
			if (!bTraitementBoucle)
				return;
		}
		
		// Reached when no case returned, which includes every case while sSingleStep is set.
		WDAPIJava.throwError(WDMSG.getMessage(tableChaines[/*7*/7]));
	}

	/**
	 * Overridable filter; by default only WDObjet types count as members in the reflective loops.
	 */
	protected boolean verifTypeMembre(Class i_class)
	{
		return WDObjet.class.isAssignableFrom(i_class);
	}

	public WDObjet wdInvoquerMembre(String nom)
	{
		// The member name is resolved with the same field prefix used for binding and XML.
		return WDPOOUtils.getMembre(this, nom, tableChaines[/*4*/4]);
	}

	public WDObjet wdInvoquerMethode(String nom, WDObjet[] parametres)
	{
		return WDPOOUtils.appelerMethode(this, nom, parametres);
	}
}
