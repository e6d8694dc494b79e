/*
 * Resolves a name held in a string to a live object. Kind 4 looks up an interface element; kind 6
 * looks up a data-source item. Any other kind gives null.
 */
package fr.pcsoft.wdjava.framework.indirection;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.hf.ConnectionContext;
import fr.pcsoft.wdjava.framework.hf.HFCommands;
import fr.pcsoft.wdjava.framework.hf.HFStructure;

/**
 * Indirection : l'objet désigné par un nom écrit dans une chaîne.
 */
public class WDIndirection
{
	/**
	 * @param nom nom de l'objet
	 * @param type genre d'objet cherché : 4 un élément de l'interface (champ, groupe, fenêtre), 6 une rubrique de
	 *           source de données ("source.rubrique", ou la rubrique de la source en cours)
	 * @return l'objet, ou null s'il n'existe pas
	 */
	public static WDObjet get(String nom, int type)
	{
		switch (type)
		{
			case 4:
				// TYPE_ANY is passed, so no particular kind of element is required.
				return WDObjetFinder.getInstance().getVariable(nom, IndirectionResolver.TYPE_ANY);
			case 6:
				// The last dot splits the name. For example, "a.b.c" gives source "a.b" and item
				// "c".
				int point = nom.lastIndexOf('.');
				HFStructure source = HFCommands.findSource(ConnectionContext.getInstance(), point >= 0 ? nom.substring(0, point) : "", false);
				// With no dot, point is -1, so the whole name becomes the item name and the source
				// name is "".
				return source != null ? source.getRubrique(nom.substring(point + 1)) : null;
			default:
				return null;
		}
	}
}
