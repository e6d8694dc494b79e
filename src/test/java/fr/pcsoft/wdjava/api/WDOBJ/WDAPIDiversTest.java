/*
 * Tests the miscellaneous WDAPIDivers functions under Robolectric against the explorer's main
 * window. Before each test the program starts and a local procedure context opens on the window,
 * and after each test that context closes. Each test calls a function and reads its Android effect
 * back through Robolectric shadows: the latest toast, the dialogs, the soft keyboard state, the
 * started intents and the WebView's back and reload counters. chercherJauge walks the view tree,
 * so a gauge that was removed shows up as null.
 */
package fr.pcsoft.wdjava.api.WDOBJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fendenex.android_explorer.Programme;
import com.fendenex.android_explorer.wdgen.GWDFFEN_Principale;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDTableauSimple;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ihm.ChampView;
import fr.pcsoft.wdjava.framework.ihm.WDChampHTML;
import fr.pcsoft.wdjava.framework.ihm.WDImage;
import fr.pcsoft.wdjava.framework.notification.WDNotification;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Toasts, gauge, hourglass, keyboard, notifications, browser and copies of controls, on the explorer window.
 */
@RunWith(RobolectricTestRunner.class)
public class WDAPIDiversTest
{
	private Activity activite;
	private GWDFFEN_Principale fen;

	@Before
	public void demarrer()
	{
		activite = Programme.demarrer();
		fen = Programme.fenetre();
		// The functions below run inside this procedure context on fen; terminer closes it again
		// with finPCode.
		WDAppelContexte.getContexte().initPCodeExecProcLocale("Test", fen);
	}

	@After
	public void terminer()
	{
		// Runs after every test, even a failed one, so no context opened in demarrer is left open.
		WDAppelContexte.getContexte().finPCode();
	}

	@Test
	public void toastJaugeSablierEtClavier()
	{
		WDAPIDivers.toastAffiche("Copie terminée");
		assertEquals("Copie terminée", ShadowToast.getTextOfLatestToast());

		WDAPIDivers.jauge(30, 120);
		ProgressBar jauge = chercherJauge(activite.getWindow().getDecorView());
		assertEquals(30, jauge.getProgress());
		assertEquals(120, jauge.getMax());
		// Called with no arguments, jauge removes the gauge, so the search from the decor view now
		// finds no ProgressBar.
		WDAPIDivers.jauge();
		assertNull(chercherJauge(activite.getWindow().getDecorView()));

		WDAPIDivers_Commun.sablier(true);
		Dialog sablier = ShadowDialog.getLatestDialog();
		// The hourglass is the latest dialog. The same object is kept so that sablier(false) can
		// be checked to hide that dialog rather than some other one.
		assertTrue(sablier instanceof ProgressDialog && sablier.isShowing());
		WDAPIDivers_Commun.sablier(false);
		assertFalse(sablier.isShowing());

		InputMethodManager clavier = (InputMethodManager) activite.getSystemService(Context.INPUT_METHOD_SERVICE);
		WDAPIDivers.clavierVisible(true);
		assertTrue(shadowOf(clavier).isSoftInputVisible());
		WDAPIDivers.clavierVisible(false);
		assertFalse(shadowOf(clavier).isSoftInputVisible());
	}

	// a vibration pattern is a one-dimension array (the vibrator's service name is hidden, see the README)
	@Test(expected = WDException.class)
	public void vibrationRefuseUnTableauADeuxDimensions()
	{
		// The array is built with two dimensions, and the call must reject it with a WDException.
		WDAPIDivers.vibrationDeclenche(new WDTableauSimple(2, new int[] {2, 2}, 0, 4), false);
	}

	// only a notification that was shown can be changed or removed (showing it meets a hidden service name)
	@Test
	public void notificationJamaisAfficheeNiModifieeNiSupprimee()
	{
		WDNotification notification = new WDNotification();
		notification.setTitre("Copie");
		notification.setMessage("3 fichiers");
		// The notification was never shown, so both calls answer false instead of acting.
		assertFalse(WDAPIDivers.notifModifie(notification).getBoolean());
		assertFalse(WDAPIDivers.notifSupprime(notification).getBoolean());
		// reset, the notification takes back its empty title and message
		notification.razVariable();
		// Joining both strings checks them in one assertion: the result is "" only if the title
		// and the message are each empty.
		assertEquals("", notification.getTitre().getString() + notification.getMessage().getString());
	}

	@Test
	public void navigateurEtTexteHtml()
	{
		WDAPIDivers.navigateurLanceAppli("https://www.example.org/aide");
		// The browser is reached through a started intent whose data is the address, unchanged.
		assertEquals("https://www.example.org/aide", shadowOf(activite).getNextStartedActivity().getDataString());

		// The tags are dropped and the text between them is kept with its spaces: "<b>Bonjour</b>
		// le <i>monde</i>" gives "Bonjour le monde".
		assertEquals("Bonjour le monde", WDAPIRtf.htmlVersTexte("<b>Bonjour</b> le <i>monde</i>").getString());
	}

	// back and reload on an HTML control of the window
	@Test
	public void navigationDansUnChampHtml()
	{
		// The anonymous subclass makes activerEcoute do nothing, so the control is set up without
		// it.
		WDChampHTML html = new WDChampHTML()
		{
			@Override
			public void activerEcoute()
			{
			}
		};
		html.setFenetre(fen);
		html.setNom("HTM_AIDE");
		html.setTailleInitiale(200, 200);
		// Registering the control under its name lets htmlNavigue find it from the string
		// "HTM_AIDE".
		fen.ajouterChampOuvert("HTM_AIDE", html);
		html.setValeur(new WDChaine("https://www.example.org/b"));
		WebView page = (WebView) html.getCompPrincipal();
		// the pages the control went through
		shadowOf(page).pushEntryToHistory("https://www.example.org/a");
		shadowOf(page).pushEntryToHistory("https://www.example.org/b");

		// The control is named first by a string and then by the object, so both ways are used.
		// Each WebView call is then counted once.
		WDAPIDivers.htmlNavigue(new WDChaine("HTM_AIDE"), WDChampHTML.NAVIGATION_RECULE);
		WDAPIDivers.htmlNavigue(html, WDChampHTML.NAVIGATION_RAFRAICHIT);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertEquals(1, shadowOf(page).getReloadInvocations());
	}

	// the copy has the control's design and value, shows in the window, and its name must be new
	@Test
	public void copieDUnChamp()
	{
		ChampView image = fen.mWD_IMG_REPERTOIRE;
		// The source control is named by a string here and by the object further down.
		WDAPIDivers.champClone(new WDChaine("IMG_REPERTOIRE"), "IMG_COPIE", 40, 60);
		ChampView copie = (ChampView) fen.getFils("IMG_COPIE");
		assertTrue(copie instanceof WDImage);
		assertEquals(image.getString(), copie.getString());
		// The copy has the same parent view as the original, so it was added to the same layout of
		// the window.
		assertSame(image.getCompPrincipal().getParent(), copie.getCompPrincipal().getParent());
		assertTrue(WDAPIDivers_Commun.champExiste("IMG_COPIE").getBoolean());
		try
		{
			// IMG_COPIE now exists, so cloning again under that name must throw.
			WDAPIDivers.champClone(image, "IMG_COPIE", 0, 0);
			fail();
		}
		catch (WDException e)
		{
			// a control of that name is already in the window
		}
	}

	/**
	 * Searches depth first from p_vue and returns the first ProgressBar it meets, or null if there
	 * is none.
	 */
	private static ProgressBar chercherJauge(View p_vue)
	{
		if (p_vue instanceof ProgressBar)
		{
			return (ProgressBar) p_vue;
		}
		// The instanceof test sits in the loop condition, so a view that is not a ViewGroup skips
		// the loop and gives null.
		for (int i = 0; p_vue instanceof ViewGroup && i < ((ViewGroup) p_vue).getChildCount(); i++)
		{
			ProgressBar jauge = chercherJauge(((ViewGroup) p_vue).getChildAt(i));
			if (jauge != null)
			{
				return jauge;
			}
		}
		return null;
	}
}
