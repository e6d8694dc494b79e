/*
 * Lists the project's windows by reflection on the public fields of the project object. A static
 * cursor lets repeated enumerer calls walk the windows one by one.
 */
package fr.pcsoft.wdjava.framework.ihm.outils;

import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcours des éléments du projet : ses fenêtres, que le projet généré tient dans ses champs mWD_nom.
 */
public class EnumerateurElement
{
	/**
	 * Rank of the next name enumerer returns. It is shared by both enumeration methods.
	 */
	private static int s_nProchain = 1;

	/**
	 * Nom de l'élément suivant du projet ; après le dernier, une chaîne vide, et le parcours reprend au premier.
	 */
	public static String enumerer()
	{
		String nom = getNom(s_nProchain);
		// The empty string marks the end and resets the cursor. For example, with three windows
		// the calls return the 1st, 2nd and 3rd names, then "", then the 1st again.
		s_nProchain = nom.equals("") ? 1 : s_nProchain + 1;
		return nom;
	}

	/**
	 * Nom de l'élément de ce rang (à partir de 1), chaîne vide s'il n'y en a pas ; le parcours reprend après lui.
	 */
	public static String enumererAvecParametre(int p_nRang)
	{
		// The cursor moves even when the rank is out of range, so a following enumerer continues
		// after it.
		s_nProchain = p_nRang + 1;
		return getNom(p_nRang);
	}

	private static String getNom(int p_nRang)
	{
		// The list is rebuilt on every call, so windows are read afresh each time.
		List<String> noms = new ArrayList<String>();
		for (Field champ : WDProjet.getInstance().getClass().getFields())
		{
			if (WDAbstractFenetre.class.isAssignableFrom(champ.getType()) && champ.getName().startsWith("mWD_"))
			{
				// Drops the 4-character "mWD_" prefix, so a field named mWD_X gives "X".
				noms.add(champ.getName().substring(4));
			}
		}
		// Ranks below 1 or above the count give "".
		return p_nRang >= 1 && p_nRang <= noms.size() ? noms.get(p_nRang - 1) : "";
	}
}
