/*
 * Starts the program with a 400×700 dp screen at extra-high density, then checks the reported
 * resolution in pixels and the system version string.
 */
package fr.pcsoft.wdjava.api.WDSTD;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.fendenex.android_explorer.Programme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The screen and the system, as the started program sees them.
 */
@RunWith(RobolectricTestRunner.class)
public class WDAPISys_CommunTest
{
	@Test
	@Config(qualifiers = "w400dp-h700dp-xhdpi")
	public void ecranEtVersion()
	{
		Programme.demarrer();
		// 400 x 700 dp at two pixels a dp
		assertEquals(800, WDAPISys_Commun.sysXRes().getInt());
		assertEquals(1400, WDAPISys_Commun.sysYRes().getInt());
		// The version function returns the Android release string.
		assertEquals(Build.VERSION.RELEASE, WDAPISys_Commun.sysVersionWindows().getString());
	}
}
