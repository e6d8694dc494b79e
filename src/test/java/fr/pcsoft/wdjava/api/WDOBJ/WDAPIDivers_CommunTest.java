/*
 * Drives the common miscellaneous functions under Robolectric from inside a running procedure of
 * the explorer's main window, so that calls needing a current window or current control find one.
 * Each test starts the program and opens a procedure context on the window before it runs, then
 * closes that context after it. Message box calls do not return until a button is clicked. For
 * that reason repondre queues the answer on the main looper before making the call, and the queued
 * task reads the newest dialog, fills its field and clicks. The dialog it found stays in boite for
 * the assertions that follow.
 */
package fr.pcsoft.wdjava.api.WDOBJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.fendenex.android_explorer.Programme;
import com.fendenex.android_explorer.wdgen.GWDFFEN_Principale;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.RepriseSaisieException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ihm.ChampView;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * Message boxes, focus and control lookups, called as a procedure of the explorer window calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class WDAPIDivers_CommunTest
{
	/**
	 * Main window returned by Programme.fenetre, shared by every test and by the helpers
	 * ajouterLigne and combo.
	 */
	private GWDFFEN_Principale fen;

	@Before
	public void demarrer()
	{
		// demarrer must run before fenetre, which reads the window that demarrer opened.
		Programme.demarrer();
		fen = Programme.fenetre();
		// a procedure of the window is running: the window is the current one
		WDAppelContexte.getContexte().initPCodeExecProcLocale("Test", fen);
	}

	@After
	public void terminer()
	{
		// Closes the context opened in demarrer, so the next test does not start with this window
		// still current.
		WDAppelContexte.getContexte().finPCode();
	}

	// each box shows the message and the buttons given, and gives back the button clicked
	@Test
	public void boitesDeMessage() throws Exception
	{
		// The positive click answers Réessayer; the assertion below checks that the second label
		// was placed on the negative button.
		repondre(() -> {
			WDAPIDivers_Commun.erreur("Fichier introuvable", new String[] {"Réessayer", "Abandonner"});
			return null;
		}, null, DialogInterface.BUTTON_POSITIVE);
		// The queued task set boite while erreur was waiting, so it is the box that erreur showed.
		assertEquals("Fichier introuvable", shadowOf(boite).getMessage().toString());
		assertEquals("Abandonner", boite.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		repondre(() -> {
			WDAPIDivers_Commun.avertissement("Carte pleine");
			return null;
		}, null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Carte pleine", shadowOf(boite).getMessage().toString());

		// a question answers yes 1, no 0, cancel 2; without labels it offers yes and no
		assertEquals(0, repondre(() -> WDAPIDivers_Commun.confirmer("Écraser notes.txt ?").getInt(), null,
				DialogInterface.BUTTON_NEGATIVE).intValue());
		// With only a message, confirmer still puts Oui on the positive button, and the negative
		// click answered 0.
		assertEquals("Oui", boite.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// A third label goes on the neutral button, and clicking it answers 2.
		assertEquals(2, repondre(() -> WDAPIDivers_Commun.confirmer(new WDChaine("Supprimer ?"),
				new String[] {"Oui", "Non", "Annuler"}).getInt(), null, DialogInterface.BUTTON_NEUTRAL).intValue());

		// the message's parameters are replaced, and the clicked button gives its value
		assertEquals(20, repondre(() -> WDAPIDivers_Commun.dialogue("Copier %1 ?", new String[] {"Copier", "Ignorer"},
				new int[] {10, 20}, 0, 1, 0, "", new String[] {"a.txt"}).getInt(), null, DialogInterface.BUTTON_NEGATIVE).intValue());
		// The negative button carries the second label, Ignorer, so the call returned the second
		// value, 20; %1 took the first entry of the last array, a.txt.
		assertEquals("Copier a.txt ?", shadowOf(boite).getMessage().toString());
	}

	// the variable gets what was typed, unless the cancel button is clicked
	@Test
	public void saisieRendLeTexteTape() throws Exception
	{
		// Both calls share this variable, so the second assertion shows that the cancel click left
		// the earlier answer, Photos, in place.
		WDObjet nom = new WDChaine("Nouveau");
		Callable<Integer> saisie = () -> WDAPIDivers_Commun.saisie("Nom du répertoire ?", new String[] {"Valider", "Annuler"},
				new int[] {1, 0}, 0, 1, 1, nom).getInt();

		// The positive button is Valider, whose value in the int array is 1, and the typed text is
		// copied into nom.
		assertEquals(1, repondre(saisie, "Photos", DialogInterface.BUTTON_POSITIVE).intValue());
		assertEquals("Photos", nom.getString());

		// The negative button is Annuler, with value 0; Musique is typed but never reaches nom.
		assertEquals(0, repondre(saisie, "Musique", DialogInterface.BUTTON_NEGATIVE).intValue());
		assertEquals("Photos", nom.getString());
	}

	// focus, the current and previous control, the first control, resuming input
	@Test
	public void focusEtChampEnCours()
	{
		// an empty list cannot take the focus
		ajouterLigne("a");
		// champEnCours gives the control's name as the window declares it, with its accent, even
		// though the Java field name has none.
		WDAPIDivers_Commun.donneFocus(fen.mWD_COMBO_Repertoires);
		assertEquals("COMBO_Répertoires", WDAPIDivers_Commun.champEnCours().getString());
		WDAPIDivers_Commun.donneFocus(new WDChaine("ZR_ITEM"));
		assertEquals("ZR_ITEM", WDAPIDivers_Commun.champEnCours().getString());
		// Moving the focus to ZR_ITEM made the combo the previous control, and champPremier also
		// names the combo as the window's first control.
		assertEquals("COMBO_Répertoires", WDAPIDivers_Commun.champPrecedent().getString());
		assertEquals("COMBO_Répertoires", WDAPIDivers_Commun.champPremier().getString());

		// ecranPremier moves Android focus to the combo's main view, which getCompPrincipal
		// returns.
		WDAPIDivers_Commun.ecranPremier(fen.mWD_COMBO_Repertoires);
		assertTrue(combo().getCompPrincipal().isFocused());

		// resuming input stops the procedure; the error handler gives the focus back to the control
		WDAPIDivers_Commun.donneFocus(fen.mWD_ZR_ITEM);
		try
		{
			WDAPIDivers_Commun.repriseSaisie(fen.mWD_COMBO_Repertoires);
			// Reached only if repriseSaisie returned instead of throwing.
			fail();
		}
		catch (RepriseSaisieException e)
		{
			// The exception goes to the error handler as the procedure's caller would pass it; the
			// assertion after checks where the handler left the focus.
			GestionnaireErreur.traiterErreur(e);
		}
		assertTrue(combo().getCompPrincipal().isFocused());

		// without a control, the procedure's window takes the focus: its first control gets it
		WDAPIDivers_Commun.donneFocus(fen.mWD_ZR_ITEM);
		WDAPIDivers_Commun.donneFocus();
		assertTrue(combo().getCompPrincipal().isFocused());
	}

	// controls by name, the controls of the repeated zone, the project's windows, parents and counts
	@Test
	public void rechercheDesChamps()
	{
		// champExiste looks the control up by its name string and answers false for a name the
		// window lacks.
		assertTrue(WDAPIDivers_Commun.champExiste("COMBO_Répertoires").getBoolean());
		assertFalse(WDAPIDivers_Commun.champExiste("COMBO_Absent").getBoolean());

		// Ranks count the zone's controls from 1; 3 is the last one here, 4 gives "" and 5 throws,
		// as the catch below shows.
		assertEquals("IMG_REPRESENTATION", WDAPIDivers_Commun.enumereChamp(fen.mWD_ZR_ITEM, 1).getString());
		assertEquals("LIB_TYPE_ITEM", WDAPIDivers_Commun.enumereChamp(fen.mWD_ZR_ITEM, 3).getString());
		assertEquals("", WDAPIDivers_Commun.enumereChamp(fen.mWD_ZR_ITEM, 4).getString());
		// a window, as the object or by its name; it has no menu
		assertEquals("COMBO_Répertoires", WDAPIDivers_Commun.enumereChamp(fen, 1).getString());
		// The window's name as a string gives the same first control as the window object.
		assertEquals("COMBO_Répertoires", WDAPIDivers_Commun.enumereChamp(new WDChaine("FEN_Principale"), 1).getString());
		assertEquals("", WDAPIDivers_Commun.enumereMenu(fen, 1).getString());
		try
		{
			// Rank 5 is two past the last control, one beyond the rank that answers "".
			WDAPIDivers_Commun.enumereChamp(fen.mWD_ZR_ITEM, 5);
			fail();
		}
		catch (WDException e)
		{
			// past the end, beyond the empty answer
		}

		// A rank starts the listing of the project's elements and calls without a rank continue
		// it; with one window, the next call ends with "" and the one after starts over.
		assertEquals("FEN_Principale", WDAPIDivers_Commun.enumereElement(1).getString());
		assertEquals("", WDAPIDivers_Commun.enumereElement().getString());
		assertEquals("FEN_Principale", WDAPIDivers_Commun.enumereElement().getString());

		// LIB_ELEMENT is found by name and its parent is the window.
		assertEquals("FEN_Principale", WDAPIDivers_Commun.parentObjet(new WDChaine("LIB_ELEMENT")).getString());
		// The combo sits in no tab, so the answer is "".
		assertEquals("", WDAPIDivers_Commun.ongletDuChamp(fen.mWD_COMBO_Repertoires).getString());

		// The zone is emptied first, so the count below is exactly the two rows added.
		WDAPIZoneRepetee.zoneRepeteeSupprimeTout(fen.mWD_ZR_ITEM);
		ajouterLigne("a");
		ajouterLigne("b");
		// For a zone, occurrence is its row count; it is 1 for a plain existing control and 0 for
		// an unknown name.
		assertEquals(2, WDAPIDivers_Commun.occurrence(new WDChaine("ZR_ITEM")).getInt());
		assertEquals(1, WDAPIDivers_Commun.occurrence(new WDChaine("COMBO_Répertoires")).getInt());
		assertEquals(0, WDAPIDivers_Commun.occurrence(new WDChaine("ZR_Absente")).getInt());
	}

	// identifiers are new at each call; a colour of a given rank is always the same, the next one differs
	@Test
	public void identifiantsEtCouleurs()
	{
		// Only the inequality of two successive identifiers is checked.
		int id = WDAPIDivers_Commun.donneIdentifiant().getInt();
		assertNotEquals(id, WDAPIDivers_Commun.donneIdentifiant().getInt());
		// The same rank gives the same colour twice; each call without a rank moves on, so two
		// calls in a row differ.
		assertEquals(WDAPIDivers_Commun.donneCouleur(3).getInt(), WDAPIDivers_Commun.donneCouleur(3).getInt());
		assertNotEquals(WDAPIDivers_Commun.donneCouleur().getInt(), WDAPIDivers_Commun.donneCouleur().getInt());
	}

	/**
	 * Adds one row to ZR_ITEM with an empty first column, the given name and type B.
	 */
	private void ajouterLigne(String p_strNom)
	{
		WDAPIZoneRepetee.zoneRepeteeAjouteLigne(fen.mWD_ZR_ITEM, new WDObjet[] {new WDChaine(""), new WDChaine(p_strNom), new WDChaine("B")});
	}

	/**
	 * Returns the combo typed as a ChampView, so that its getCompPrincipal view can be checked for
	 * focus.
	 */
	private ChampView combo()
	{
		return fen.mWD_COMBO_Repertoires;
	}

	// the last box that a call showed
	private AlertDialog boite;

	// calls the function from the window's procedure, on the interface thread; while the box waits, the interface
	// thread types the text into the box's field and clicks the button; gives back what the function returned
	private <T> T repondre(Callable<T> appel, String texte, int bouton) throws Exception
	{
		// The task must be posted before appel.call, because that call does not return until the
		// box is answered.
		new Handler(Looper.getMainLooper()).post(() -> {
			// The task runs only once the call is waiting in its box, so the latest dialog is that
			// box.
			boite = ShadowAlertDialog.getLatestAlertDialog();
			// A null text means the box has no field to fill.
			if (texte != null)
			{
				((EditText) shadowOf(boite).getView()).setText(texte);
			}
			// bouton is one of the DialogInterface BUTTON_ constants, which picks which of the
			// box's buttons is clicked.
			boite.getButton(bouton).performClick();
		});
		// The call blocks in its box while the message loop runs the task queued above, so by the
		// time it returns boite holds that box.
		return appel.call();
	}
}
