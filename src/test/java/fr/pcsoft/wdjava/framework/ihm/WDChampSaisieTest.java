/*
 * Checks the input masks of WDChampSaisie by editing the EditText of a field added to the
 * program's window. taper stands for keystrokes, each one replacing the selection, while a direct
 * insert stands for a paste. verifier then compares the text and both ends of the selection. Each
 * call of champ creates a new field, so no test reuses the state of a mask.
 */
package fr.pcsoft.wdjava.framework.ihm;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.fendenex.android_explorer.Programme;

import fr.pcsoft.wdjava.framework.ihm.filter.DateMaskFormatter;
import fr.pcsoft.wdjava.framework.ihm.filter.ModeFlags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Typing into an edit field of the explorer window through each kind of mask: the text that ends in the field and
 * where the cursor stands. (The replacing masks and the date masks' keywords meet hidden strings, see the README.)
 */
@RunWith(RobolectricTestRunner.class)
public class WDChampSaisieTest
{
	private WDFenetre fen;
	private WDChampSaisie saisie;

	@Before
	public void demarrer()
	{
		Programme.demarrer();
		fen = Programme.fenetre();
	}

	@Test
	public void majusculesSansAccents()
	{
		// Accents are dropped as well as case raised: "réé" gives "REE", and the field's value
		// matches the displayed text.
		EditText champ = champ(ModeFlags.MASQUE_MAJUSCULES);
		taper(champ, "réé");
		verifier(champ, "REE", 3, 3);
		assertEquals("REE", saisie.getString());
	}

	// a pasted number is grouped by two; a decimal number takes one dot at a time; a pasted text is grouped by three
	@Test
	public void groupesDeDeuxEtDecimal()
	{
		EditText champ = champ(ModeFlags.MASQUE_GROUPES_DE_DEUX);
		// The pasted spaces become dots between the pairs, and the cursor ends after the 14th
		// character.
		champ.getText().insert(0, "06 12 34 56 78");
		verifier(champ, "06.12.34.56.78", 14, 14);

		champ = champ(ModeFlags.MASQUE_DECIMAL);
		// A second dot is refused while the text holds one already, so "1..5" gives "1.5".
		taper(champ, "1..5");
		verifier(champ, "1.5", 3, 3);

		champ = champ(ModeFlags.MASQUE_GROUPES_DE_TROIS);
		// Letters count in the groups: "ab1", a space, then "cd".
		champ.getText().insert(0, "ab1cd");
		verifier(champ, "ab1 cd", 6, 6);
	}

	// an account number: letters in capitals, a space after each group of four, the cursor after it
	@Test
	public void groupesDeQuatre()
	{
		EditText champ = champ(ModeFlags.MASQUE_GROUPES_DE_QUATRE);
		taper(champ, "fr76");
		// The space is added when the fourth character is typed, so the cursor is already at 5
		// when the next group starts.
		verifier(champ, "FR76 ", 5, 5);
		taper(champ, "30");
		verifier(champ, "FR76 30", 7, 7);
	}

	// the eighth digit brings its check digit, which stays selected; a letter is refused
	@Test
	public void cleDeControle()
	{
		EditText champ = champ(ModeFlags.MASQUE_CLE_8_VERIFIEE);
		// The letter a is dropped, which leaves seven digits with the cursor after them.
		taper(champ, "7328a293");
		verifier(champ, "7328293", 7, 7);
		taper(champ, "2");
		// The eighth digit 2 brings the check digit 0. The selection from 8 to 9 covers it, so the
		// next keystroke would replace it.
		verifier(champ, "732829320", 8, 9);

		// the longer number gets a second check digit after its thirteenth
		champ = champ(ModeFlags.MASQUE_CLE_8_ET_13);
		taper(champ, "73282932");
		// The cursor is moved past the first check digit. The thirteenth digit, the final 7, then
		// brings the check digit 4, selected from 13 to 14.
		champ.setSelection(9);
		taper(champ, "0007");
		verifier(champ, "73282932000074", 13, 14);
	}

	// a date or time mask gives the field its value, in the form of the mask's type
	@Test
	public void valeurDuMasqueDeDate()
	{
		// Mask 0 gives a plain field, and the date masks are applied to it directly through
		// DateMaskFormatter.
		champ(0);
		// A complete date is both returned and stored as the field's value. "2024" is too short
		// and gives an empty string. In time mode, "1430" is completed to "143000".
		assertEquals("20240315", new DateMaskFormatter(saisie, true).applyValue("20240315", true));
		assertEquals("20240315", saisie.getString());
		assertEquals("", new DateMaskFormatter(saisie, true).applyValue("2024", true));
		assertEquals("143000", new DateMaskFormatter(saisie, false).applyValue("1430", false));
	}

	// a new edit field in the open window, with this mask
	private EditText champ(int p_nMasque)
	{
		saisie = new WDChampSaisie()
		{
			@Override
			public void activerEcoute()
			{
			}
		};
		saisie.setFenetre(fen);
		// The mask number in the name keeps the fields of one test distinct on the window.
		saisie.setNom("SAI_" + p_nMasque);
		saisie.setTailleInitiale(200, 40);
		saisie.setMasqueSaisie(p_nMasque);
		fen.ajouterChampOuvert("SAI_" + p_nMasque, saisie);
		return (EditText) saisie.getCompPrincipal();
	}

	// each character replaces the selection, as a key does
	private static void taper(EditText p_champ, String p_strTexte)
	{
		for (char c : p_strTexte.toCharArray())
		{
			// Replacing from the start to the end of the selection means that a selected check
			// digit gets overwritten.
			p_champ.getText().replace(p_champ.getSelectionStart(), p_champ.getSelectionEnd(), String.valueOf(c));
		}
	}

	private static void verifier(EditText p_champ, String p_strTexte, int p_nDebut, int p_nFin)
	{
		assertEquals(p_strTexte, p_champ.getText().toString());
		assertEquals(p_nDebut, p_champ.getSelectionStart());
		assertEquals(p_nFin, p_champ.getSelectionEnd());
	}
}
