/*
 * Starts the program in Robolectric, prints the main window's title, combo entries and list rows,
 * and writes a PNG image of the decor view. It reads the controls through the framework's types
 * and uses 1-based indices for both combo entries and list rows. Native graphics mode is needed
 * for the drawing to produce real pixels.
 */
package com.fendenex.android_explorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fendenex.android_explorer.wdgen.GWDFFEN_Principale;
import com.fendenex.android_explorer.wdgen.GWDPAndroid_Explorer;

import fr.pcsoft.wdjava.framework.ihm.WDAbstractChampListe;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the program as Android would: builds the launcher activity that the manifest declares, lets it start,
 * prints what the window shows and saves a screenshot in target/android-explorer.png. Run it by name:
 * mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample
{
	@Test
	public void demarrer() throws Exception
	{
		Activity activite = Robolectric.buildActivity(GWDFFEN_Principale.WDActiviteFenetre.class).setup().get();
		// Lets work posted during startup fill the combo and the list before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		// the window's controls, through the framework's types
		GWDFFEN_Principale fen = GWDPAndroid_Explorer.ms_Project.mWD_FEN_Principale;
		WDAbstractChampListe combo = fen.mWD_COMBO_Repertoires;
		WDZoneRepetee zr = fen.mWD_ZR_ITEM;
		WDAttributZR type = (WDAttributZR) zr.getFils("ATT_TYPE_ITEM");
		WDAttributZR nom = (WDAttributZR) zr.getFils("ATT_ITEM");
		System.out.println("Title: " + activite.getTitle());
		System.out.println("Combo (" + combo.getNbElement() + " entries, * selected):");
		for (int i = 1; i <= combo.getNbElement(); i++)
		{
			// getInt() is the 1-based selected index, so the entry equal to it gets the star.
			System.out.println((i == combo.getInt() ? "  * " : "    ") + "\"" + combo.get(i).getString() + "\"");
		}
		// The row count comes from the control's occurrence value, not from the list view.
		int lignes = zr.getOccurrence().getInt();
		System.out.println("List (" + lignes + " rows):");
		for (int i = 1; i <= lignes; i++)
		{
			System.out.println("    " + type.get(i).getString() + " " + nom.get(i).getString());
		}

		View ecran = activite.getWindow().getDecorView();
		// The decor view already has its size from setup(), so the image matches the window.
		Bitmap image = Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888);
		ecran.draw(new Canvas(image));
		File fichier = new File("target", "android-explorer.png");
		// Creates target if it is missing so the stream can be opened.
		fichier.getParentFile().mkdirs();
		try (OutputStream sortie = new FileOutputStream(fichier))
		{
			// PNG is lossless, so the quality value 100 has no effect on the image.
			image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
		}
		System.out.println("Screenshot: " + fichier.getAbsolutePath());
	}
}
