/*
 * Checks the list functions on the main window's combo: counting, adding and an exact,
 * whitespace-sensitive search. Setting up the activity builds the window, and the combo is then
 * read through the project object.
 */
package fr.pcsoft.wdjava.api.WDOBJ;

import static org.junit.Assert.assertEquals;

import com.fendenex.android_explorer.wdgen.GWDFFEN_Principale;
import com.fendenex.android_explorer.wdgen.GWDPAndroid_Explorer;

import fr.pcsoft.wdjava.framework.WDObjet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Entries of the explorer window's combo, as the window fills and searches it.
 */
@RunWith(RobolectricTestRunner.class)
public class WDAPIListeTest
{
	// the search is exact: an indented entry is found only with its indentation
	@Test
	public void chercheUnElementEgal()
	{
		Robolectric.buildActivity(GWDFFEN_Principale.WDActiviteFenetre.class).setup();
		WDObjet combo = GWDPAndroid_Explorer.ms_Project.mWD_FEN_Principale.mWD_COMBO_Repertoires;
		// The combo is emptied first, so the indices below start from 1.
		WDAPIListe.listeSupprimeTout(combo);
		assertEquals(0, WDAPIListe.listeOccurrence(combo).getInt());
		WDAPIListe.listeAjoute(combo, "Mon Pocket");
		// listeAjoute returns the 1-based index of the new entry, here the second.
		assertEquals(2, WDAPIListe.listeAjoute(combo, "  ab").getInt());

		assertEquals(2, WDAPIListe.listeOccurrence(combo).getInt());
		assertEquals(1, WDAPIListe.listeCherche(combo, "Mon Pocket").getInt());
		assertEquals(2, WDAPIListe.listeCherche(combo, "  ab").getInt());
		// Without its leading spaces the entry is not found, and the answer is -1.
		assertEquals(-1, WDAPIListe.listeCherche(combo, "ab").getInt());
	}
}
