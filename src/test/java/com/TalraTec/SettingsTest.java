/*
 * Covers the settings tab, the More tab and the dialer's options menu: saving and cancelling
 * settings, operator code checks, reconnecting, About, and exit through a yes/no dialog. Save
 * returns to the dialpad and reconnects with the new settings, which the next refresh shows in the
 * substatus line. The operator code type and the GlobalConfiguration user flags decide which
 * fields are saved and how codes are read.
 */
package com.TalraTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.stelecomdialer.app_75444.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends App {
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void showsStoredSettingsAndSaveReconnects() {
		launch("dialer_settings", USER);
		Activity settings = show(1);
		assertEquals("ann pw 555", text(settings, R.id.sip_user) + " " + text(settings, R.id.sip_pwd) + " " + text(settings, R.id.sip_phoneno));
		type(settings, R.id.sip_user, "bob");
		type(settings, R.id.sip_ip, "127.0.0.2");
		settings.findViewById(R.id.button_save).performClick();
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
		refresh();
		assertEquals("as bob", text(dialer, R.id.subStatus));
		assertTrue(stored("dialer_settings").startsWith("7175444\nbob\npw\n555\n127.0.0.1\n"));
	}

	@Test
	public void typeTwoAlsoSavesIpPortAndBalanceUrl() {
		launch("dialer_settings", USER);
		// With the test type, IP, port and balance URL are also saved as typed, as the full stored
		// string shows.
		mTelDialerPlusActivity.iOperatorCodeType = mTelDialerPlusActivity.OPERATOR_CODE_TYPE_TEST;
		Activity settings = show(1);
		type(settings, R.id.sip_ip, "127.0.0.2");
		type(settings, R.id.sip_port, "5070");
		type(settings, R.id.sip_balance_url, "http://other");
		settings.findViewById(R.id.button_save).performClick();
		refresh();
		assertEquals("7175444\nann\npw\n555\n127.0.0.2\n5070\nhttp://other\n", stored("dialer_settings"));
	}

	@Test
	public void operatorCodeRules() {
		GlobalConfiguration.isPlutinumUser = GlobalConfiguration.isBaseUser = false;
		launch("dialer_settings", USER);
		SettingsActivity settings = (SettingsActivity) show(1);
		type(settings, R.id.operator_code, "abc");
		// Neither user flag is set here, so letters are rejected with a toast and the code from
		// the stored settings is kept.
		settings.SaveSettings(false);
		assertEquals("Enter valid operator code !!!", ShadowToast.getTextOfLatestToast());
		assertEquals(7175444, mTelDialerPlusActivity.iOperatorCode);
		GlobalConfiguration.isBaseUser = true;
		type(settings, R.id.operator_code, "5a");
		// With isBaseUser set, input with a letter is taken; the assertion below expects 5a to
		// give 715.
		settings.SaveSettings(true);
		assertEquals(715, mTelDialerPlusActivity.iOperatorCode);
	}

	@Test
	public void cancelStartsMainAndBackExits() {
		launch("dialer_settings", USER);
		Activity settings = show(1);
		settings.findViewById(R.id.button_cancel).performClick();
		assertNotNull(started("MainActivity"));
		assertTrue(main.isFinishing());
		// The service registers itself with the dialer when created. That lets the exit dialog's
		// yes disconnect it, clearing isChatActive, and stop it.
		TeleAppService service = Robolectric.setupService(TeleAppService.class);
		service.isChatActive = true;
		settings.onBackPressed();
		yes();
		assertFalse(service.isChatActive);
		assertEquals(TeleAppService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void moreShowsSettingsAndOneAbout() {
		launch("dialer_settings", USER);
		Activity more = show(4);
		tap(more.findViewById(R.id.settings_button));
		assertEquals(1, MainActivity.tabHost.getCurrentTab());
		started("");
		tap(more.findViewById(R.id.about_button));
		About about = Robolectric.buildActivity(About.class, started("About")).setup().get();
		// The About button started exactly one About screen, so nothing further is left in the
		// started list.
		assertNull(started("About"));
		assertEquals("1.0", text(about, R.id.versioncode));
		// Back from About goes to tab 2, the dialpad.
		about.onBackPressed();
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void moreReconnectHandsTheSettingsToTheStack() {
		launch();
		// launch() stores no settings here, so the credentials are set directly before Reconnect
		// is tapped.
		mTelDialerPlusActivity.iSipUsername = "bob";
		mTelDialerPlusActivity.iSipPassword = "pw";
		tap(show(4).findViewById(R.id.reconnect_button));
		refresh();
		assertEquals("as bob", text(dialer, R.id.subStatus));
	}

	@Test
	public void moreExitAsksAndYesFinishes() {
		launch("dialer_settings", USER);
		Activity more = show(4);
		tap(more.findViewById(R.id.exit_button));
		yes();
		assertTrue(main.isFinishing());
	}

	@Test
	public void dialerMenuOffersSettingsReconnectAndExit() {
		launch();
		RoboMenu menu = new RoboMenu();
		dialer.onPrepareOptionsMenu(menu);
		assertEquals("Settings Reconnect Exit", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle() + " " + menu.getItem(2).getTitle());
		show(0);
		// Item 1000 is Settings and 1001 is Reconnect, in the order the menu lists them.
		dialer.onOptionsItemSelected(new RoboMenuItem(1000));
		assertEquals(1, MainActivity.tabHost.getCurrentTab());
		mTelDialerPlusActivity.iSipUsername = "bob";
		mTelDialerPlusActivity.iSipPassword = "pw";
		dialer.onOptionsItemSelected(new RoboMenuItem(1001));
		refresh();
		assertEquals("as bob", text(dialer, R.id.subStatus));
	}

	@Test
	public void operatorFormPutsTheBaseCodeFirst() {
		GlobalConfiguration.isPlutinumUser = false;
		// A single blank line as settings, with isPlutinumUser off, makes launch show the operator
		// code form.
		launch("dialer_settings", "\n");
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) form.findViewById(R.id.operator_code)).setText("12");
		yes();
		// The typed 12 is stored as 7112, with the base code first as the test's name puts it.
		assertEquals(7112, mTelDialerPlusActivity.iOperatorCode);
		refresh();
		// The refresh after a valid code does not open the form again, and the code shows as the
		// dialer's title.
		assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("7112", text(dialer, R.id.title));
		assertEquals(1, MainActivity.tabHost.getCurrentTab());
		mTelDialerPlusActivity.iOperatorCodeType = mTelDialerPlusActivity.OPERATOR_CODE_TYPE_NOT_CHECKED;
		dialer.ShowSettingsForm();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.operator_code)).setText("x");
		yes();
		assertEquals(7112, mTelDialerPlusActivity.iOperatorCode);
		assertEquals("Error in operator code format.", ShadowToast.getTextOfLatestToast());
		// An invalid code keeps 7112 and shows a toast. It also reopens the form holding the last
		// valid entry, 12.
		assertEquals("12", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.operator_code)).getText().toString());
	}
}
