/*
 * Test helpers that start the program through its launcher activity and then reach the started
 * project and window. demarrer() must run before fenetre() returns anything useful, and attendre()
 * is called after each action so work posted to the main looper runs before the assertions.
 */
package com.fendenex.android_explorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fendenex.android_explorer.wdgen.GWDFFEN_Principale;
import com.fendenex.android_explorer.wdgen.GWDPAndroid_Explorer;

import fr.pcsoft.wdjava.framework.exception.WDException;

import org.junit.Assert;
import org.robolectric.Robolectric;

/**
 * Starts the program as Android does, through the launcher activity, for the tests whose code runs in the started
 * project and window.
 */
public final class Programme
{
	public static Activity demarrer()
	{
		// setup() takes the activity through create, start, resume and visible.
		Activity activite = Robolectric.buildActivity(GWDFFEN_Principale.WDActiviteFenetre.class).setup().get();
		attendre();
		return activite;
	}

	public static GWDFFEN_Principale fenetre()
	{
		// Read from the project's static field, filled only once the window has been started.
		return GWDPAndroid_Explorer.ms_Project.mWD_FEN_Principale;
	}

	/**
	 * Runs what the main looper has to do now.
	 */
	public static void attendre()
	{
		// Runs the tasks queued on the main looper now, not delayed ones.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs code that must raise the framework's error.
	 */
	public static void echoue(Runnable code)
	{
		try
		{
			code.run();
			// Assert.fail throws an AssertionError, not a WDException, so a call that returns
			// normally still fails the test; other exceptions propagate.
			Assert.fail("the framework's error was expected");
		}
		catch (WDException attendue)
		{
		}
	}
}
