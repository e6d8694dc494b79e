/*
 * Checks the repeated zone functions on the main window's listing: sorting by attributes and
 * clearing. ouvrir builds the window, empties its zone and adds five rows in mixed order. Each row
 * gets a type letter (A for "..", B for directories, C for files) and an image chosen from that
 * letter. Sorting needs a running procedure of the window, which trier opens and always closes.
 * noms reads ATT_ITEM row by row into a string joined with "|".
 */
package fr.pcsoft.wdjava.api.WDOBJ;

import static org.junit.Assert.assertEquals;

import com.fendenex.android_explorer.wdgen.GWDFFEN_Principale;
import com.fendenex.android_explorer.wdgen.GWDPAndroid_Explorer;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Rows of the explorer window's repeated zone, as its listing fills and sorts them.
 */
@RunWith(RobolectricTestRunner.class)
public class WDAPIZoneRepeteeTest
{
	private GWDFFEN_Principale fen;
	private WDZoneRepetee zr;

	@Before
	public void ouvrir()
	{
		Robolectric.buildActivity(GWDFFEN_Principale.WDActiviteFenetre.class).setup();
		fen = GWDPAndroid_Explorer.ms_Project.mWD_FEN_Principale;
		zr = fen.mWD_ZR_ITEM;
		// The zone is emptied so that the five rows below are the only ones.
		WDAPIZoneRepetee.zoneRepeteeSupprimeTout(zr);
		ajouter("f2", "C");
		ajouter("b", "B");
		ajouter("..", "A");
		ajouter("a", "B");
		ajouter("f1", "C");
	}

	// ".." then directories then files, each by name; "-" reverses; the selected row stays selected
	@Test
	public void trieParAttributs()
	{
		// Selects row 2, which holds "b" before the sort.
		zr.setValeur(new WDEntier(2));
		trier("+ATT_TYPE_ITEM\t+ATT_ITEM");
		// Type A, "..", comes first, then the B rows a and b by name, then the C rows f1 and f2.
		assertEquals("..|a|b|f1|f2", noms());
		// "b" moved to row 3 and the selection followed it.
		assertEquals(3, zr.getInt());

		// This sort is descending on the name alone, so the type no longer groups rows, and "..",
		// whose dot sorts before letters, ends up last.
		trier("-ATT_ITEM");
		assertEquals("f2|f1|b|a|..", noms());
	}

	// clearing the rows clears the selection, so that the next touch on a row is a new selection
	@Test
	public void supprimeToutEnleveLaSelection()
	{
		zr.setValeur(new WDEntier(4));
		WDAPIZoneRepetee.zoneRepeteeSupprimeTout(zr);
		assertEquals(0, zr.getOccurrence().getInt());
		// With no rows left, the value is -1, meaning nothing is selected.
		assertEquals(-1, zr.getInt());
	}

	// the criterion names attributes only: they are found from the window, the current object of its code
	private void trier(String critere)
	{
		WDContexte contexte = WDAppelContexte.getContexte();
		// The window becomes the current object, so the attribute names in the criterion resolve
		// against it.
		contexte.initPCodeExecProcLocale("Tri", fen);
		try
		{
			WDAPIZoneRepetee.zoneRepeteeTrie(critere);
		}
		finally
		{
			// The context is closed in finally, so a failing sort does not leave it open for the
			// next test.
			contexte.finPCode();
		}
	}

	private void ajouter(String nom, String type)
	{
		// The row's columns are an image, the name and the type letter; C rows get the file image
		// and the others get the directory image.
		WDAPIZoneRepetee.zoneRepeteeAjouteLigne(zr,
				new WDObjet[] {type.equals("C") ? fen.mWD_IMG_FICHIER : fen.mWD_IMG_REPERTOIRE, new WDChaine(nom), new WDChaine(type)});
	}

	private String noms()
	{
		StringBuilder noms = new StringBuilder();
		for (int i = 1; i <= zr.getOccurrence().getInt(); i++)
		{
			// getFils gives the ATT_ITEM attribute, and get(i) reads its value on row i, counted
			// from 1.
			noms.append(i > 1 ? "|" : "").append(((WDAttributZR) zr.getFils("ATT_ITEM")).get(i).getString());
		}
		return noms.toString();
	}
}
