/*
 * Checks MainActivity's start: it asks for the splash screen and builds five tabs with the dialpad
 * selected. A splash left by Back before its time starts nothing.
 */
package com.TalraTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends App {
	@Test
	public void opensSplashAndFiveTabsWithDialpadSelected() {
		launch("dialer_settings", USER);
		assertNotNull(started("SplashActivity"));
		assertEquals(5, MainActivity.tabHost.getTabWidget().getTabCount());
		assertEquals("tabdialpad", MainActivity.tabHost.getCurrentTabTag());
		String tags = "";
		for (int i = 0; i < 5; i++)
			tags += show(i).getClass().getSimpleName() + " " + MainActivity.tabHost.getCurrentTabTag() + " ";
		assertEquals("CallLogActivity tabcalllog SettingsActivity tabsett mTelDialerPlusActivity tabdialpad "
				+ "ContactListActivity tabcontact MoreActivity tabmore ", tags);
	}

	@Test
	public void splashLeftBeforeItsTimeStartsNothing() throws Exception {
		launch("dialer_settings", USER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started("SplashActivity")).setup().get();
		splash.onBackPressed();
		// Waiting 3100 ms and idling lets anything the splash had scheduled run, so a started
		// MainActivity would show up here.
		Thread.sleep(3100);
		idle();
		assertNull(started("MainActivity"));
	}
}
