/*
 * Tests the explorer window through its views after a fresh start of the launcher activity before
 * each test. Rows are appended with the same three values as a listing (image, name, type),
 * touched through the ListView's child views, and the main looper is idled after each step so the
 * window's reactions run before the checks. Type "A" marks the ".." row, "B" a directory and "C" a
 * file.
 */
package com.fendenex.android_explorer.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendenex.android_explorer.R;

import fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee;
import fr.pcsoft.wdjava.api.WDVM.WDAPIChaine;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The explorer window's jobs, each from the start of the launcher activity and through touches on its views.
 */
@RunWith(RobolectricTestRunner.class)
public class GWDFFEN_PrincipaleTest
{
	private Activity activite;
	private GWDFFEN_Principale fen;

	@Before
	public void demarrer()
	{
		activite = Robolectric.buildActivity(GWDFFEN_Principale.WDActiviteFenetre.class).setup().get();
		// Read from the static project field, which demarrer fills by starting the activity.
		fen = GWDPAndroid_Explorer.ms_Project.mWD_FEN_Principale;
		attendre();
	}

	// the window opens on the root, "Mon Pocket" selected, with no ".." row and the listing sorted
	@Test
	public void demarrageAfficheLaRacine()
	{
		assertEquals("Android Explorer", activite.getTitle().toString());
		assertEquals("\\", fen.vWD_gsCheminParent.getString());
		assertEquals(1, fen.mWD_COMBO_Repertoires.getOccurrence().getInt());
		assertEquals(1, fen.mWD_COMBO_Repertoires.getInt());
		assertEquals("Mon Pocket", ((TextView) vue(Spinner.class).getSelectedView()).getText().toString());
		// Starting at "B" requires the first row to be a directory or file; each later type must
		// not be smaller, so all "B" rows come before the "C" rows.
		String precedent = "B";
		for (int i = 1; i <= fen.mWD_ZR_ITEM.getOccurrence().getInt(); i++)
		{
			String type = fen.mWD_ZR_ITEM.mWD_ATT_TYPE_ITEM.get(i).getString();
			assertTrue(type.equals("B") || type.equals("C"));
			assertTrue(type.compareTo(precedent) >= 0);
			precedent = type;
		}
		assertEquals(fen.mWD_ZR_ITEM.getOccurrence().getInt(), vue(ListView.class).getCount());
	}

	// touching a directory row opens it: indented combo entry selected, ".." first in the list
	@Test
	public void toucherUnRepertoireLOuvre()
	{
		ajouterLigne(fen.mWD_IMG_REPERTOIRE, "a", "B");
		ajouterLigne(fen.mWD_IMG_FICHIER, "f.txt", "C");
		// Idling lets the list create the row views that ligne() reads.
		attendre();
		ViewGroup repertoire = ligne(0);
		assertEquals(R.drawable.imgrepertoire_6, shadowOf(((ImageView) repertoire.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals("a", ((TextView) repertoire.getChildAt(1)).getText().toString());
		// Child 2 of a row is hidden for a directory row.
		assertNotEquals(View.VISIBLE, repertoire.getChildAt(2).getVisibility());
		assertEquals(R.drawable.imgfichier_5, shadowOf(((ImageView) ligne(1).getChildAt(0)).getDrawable()).getCreatedFromResId());

		repertoire.performClick();
		attendre();

		// The expected path is built with completeRep, so the test does not depend on the
		// separator it adds.
		assertEquals(WDAPIChaine.completeRep("\\").opPlus(WDAPIChaine.completeRep("a")).getString(), fen.vWD_gsCheminParent.getString());
		assertEquals(2, fen.mWD_COMBO_Repertoires.getOccurrence().getInt());
		assertEquals(2, fen.mWD_COMBO_Repertoires.getInt());
		// The combo entry for a subdirectory is indented by two spaces.
		assertTrue(fen.mWD_COMBO_Repertoires.getValeurAffichee().getString().startsWith("  a"));
		assertEquals("..", ((TextView) ligne(0).getChildAt(1)).getText().toString());
		assertEquals("A", fen.mWD_ZR_ITEM.mWD_ATT_TYPE_ITEM.get(1).getString());
	}

	// touching ".." goes back up: the combo shows the root again and the list has no ".." row
	@Test
	public void toucherParentRemonte()
	{
		ouvrir("a");

		// After ouvrir, row 0 is the ".." row.
		ligne(0).performClick();
		attendre();
		assertEquals("Mon Pocket", fen.mWD_COMBO_Repertoires.getValeurAffichee().getString());
		assertEquals(1, fen.mWD_COMBO_Repertoires.getInt());
		assertEquals("Mon Pocket", ((TextView) vue(Spinner.class).getSelectedView()).getText().toString());
		assertAucunParent();
	}

	// choosing an earlier combo entry goes back to that directory
	@Test
	public void choisirUnRepertoireDansLaCombo()
	{
		ouvrir("a");

		// setSelection is 0-based, so 0 picks the combo's first entry, the root.
		vue(Spinner.class).setSelection(0);
		attendre();
		assertEquals("\\", fen.vWD_gsCheminParent.getString());
		assertEquals(1, fen.mWD_COMBO_Repertoires.getOccurrence().getInt());
		assertEquals(1, fen.mWD_COMBO_Repertoires.getInt());
		assertAucunParent();
	}

	// the row that the root listing would give for a directory, then a touch on it
	private void ouvrir(String nom)
	{
		ajouterLigne(fen.mWD_IMG_REPERTOIRE, nom, "B");
		attendre();
		// Touches the first child view, which the test takes to be the row just appended.
		ligne(0).performClick();
		attendre();
		assertEquals("..", fen.mWD_ZR_ITEM.mWD_ATT_ITEM.get(1).getString());
	}

	private void ajouterLigne(WDObjet image, String nom, String type)
	{
		WDAPIZoneRepetee.zoneRepeteeAjouteLigne(fen.mWD_ZR_ITEM, new WDObjet[] {image, new WDChaine(nom), new WDChaine(type)});
	}

	private void assertAucunParent()
	{
		for (int i = 1; i <= fen.mWD_ZR_ITEM.getOccurrence().getInt(); i++)
		{
			assertNotEquals("A", fen.mWD_ZR_ITEM.mWD_ATT_TYPE_ITEM.get(i).getString());
		}
	}

	private ViewGroup ligne(int position)
	{
		// getChildAt counts only laid-out rows, which matches the row index while the list has not
		// scrolled.
		return (ViewGroup) vue(ListView.class).getChildAt(position);
	}

	private <T extends View> T vue(Class<T> classe)
	{
		return chercher(activite.findViewById(android.R.id.content), classe);
	}

	private static <T extends View> T chercher(View vue, Class<T> classe)
	{
		// Depth-first and in child order: the first matching view wins, and null comes back when
		// there is none.
		if (classe.isInstance(vue))
		{
			return classe.cast(vue);
		}
		if (vue instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
			{
				T trouvee = chercher(((ViewGroup) vue).getChildAt(i), classe);
				if (trouvee != null)
				{
					return trouvee;
				}
			}
		}
		return null;
	}

	private static void attendre()
	{
		// Same as Programme.attendre: runs what is queued on the main looper now.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
