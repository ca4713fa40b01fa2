/*
 * Tests the dialpad tab end to end: registration from stored settings, key entry, placing and
 * ending calls, the dial and call logs, the IVR call and the parsing of the stack's screen texts.
 * Settings are seeded in the dialer_settings pref as newline-separated lines. Each test then reads
 * back the dialer's views, statics and prefs.
 */
package com.TalraTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.stelecomdialer.app_75444.R;

import org.junit.Test;

public class DialerTest extends App {
	@Test
	public void firstStartWithoutUsernameOpensSettings() {
		launch();
		assertEquals(1, MainActivity.tabHost.getCurrentTab());
		assertEquals("Not registered", text(dialer, R.id.status));
	}

	@Test
	public void savedUsernameRegistersAndStoresSettings() {
		launch("dialer_settings", "7175444\nann\npw");
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
		assertEquals("Registered", text(dialer, R.id.status));
		assertEquals("as ann", text(dialer, R.id.subStatus));
		// Three stored lines come back as seven, with phone, IP and balance URL empty and the port
		// 5060.
		assertEquals("7175444\nann\npw\n\n\n5060\n\n", stored("dialer_settings"));
	}

	@Test
	public void keysTypeAtTheCursorAndDeleteClears() {
		launch("dialer_settings", USER);
		EditText number = mTelDialerPlusActivity.contactNumber;
		tap(dialer.findViewById(R.id.one));
		tap(dialer.findViewById(R.id.two));
		// Tapped keys and a plain click both type. With the cursor set after the 1, the hash key
		// inserts there, giving 1#20.
		dialer.findViewById(R.id.zero).performClick();
		number.setSelection(1);
		tap(dialer.findViewById(R.id.hash));
		assertEquals("1#20", number.getText().toString());
		// Delete removes the character before the cursor, here the #; a long press clears both
		// number and name.
		dialer.findViewById(R.id.delete).performClick();
		assertEquals("120", number.getText().toString());
		mTelDialerPlusActivity.contactNameForm.setText("Ann");
		dialer.findViewById(R.id.delete).performLongClick();
		assertEquals("", number.getText().toString() + mTelDialerPlusActivity.contactNameForm.getText());
		mTelDialerPlusActivity.lastCallNumber = "777";
		// Call with an empty number only fills in lastCallNumber.
		tap(dialer.findViewById(R.id.call));
		assertEquals("777", number.getText().toString());
	}

	@Test
	public void callStoresDialLogAndOpensCallScreen() {
		launch("dialer_settings", USER);
		mTelDialerPlusActivity.contactNameForm.setText("Bob");
		call("4321");
		assertTrue(stored("dial_log").startsWith("Bob@4321@"));
		assertNotNull(started("CallScreen"));
		assertEquals("Calling", text(dialer, R.id.status));
		assertEquals(1, dialer.GetRunningState());
	}

	@Test
	public void endedCallIsLoggedWithItsLength() throws Exception {
		launch("dialer_settings", USER);
		call("4321");
		Thread.sleep(1100);
		dialer.EndCall();
		refresh();
		// A call of one second or more is logged as name@number@date and its length; with no name
		// the entry uses Unknown.
		assertTrue(stored("call_log"), stored("call_log").matches("Unknown@4321@.* 00 M:0\\d S\n"));
		assertEquals("Call ended", text(dialer, R.id.status));
	}

	@Test
	public void ivrCallIsNotInTheDialLogAndSmsUrlIsTheBalanceUrl() {
		launch("dialer_settings", USER);
		dialer.CallIVR();
		refresh();
		assertEquals("1234", text(dialer, R.id.subStatus));
		assertNull(stored("dial_log"));
		assertEquals("http://balance", mTelDialerPlusActivity.SMSUrl());
	}

	@Test
	public void backDuringACallEndsIt() {
		launch("dialer_settings", USER);
		call("4321");
		dialer.onBackPressed();
		refresh();
		assertEquals("Call ended", text(dialer, R.id.status));
		assertEquals(0, dialer.GetRunningState());
	}

	@Test
	public void screenTextsEventWord() {
		launch();
		// The first line is the event word; from it the test expects operator code type 2, the
		// settings tab, stored settings and running state 5. In the texts, # shows as .. and a
		// backslash followed by n becomes a line break.
		dialer.SetScreenTexts(String.valueOf((2 << 8) | 0x30 | 1) + "\n5\nT\na#b\nc\\nd\n9\n01:02\nF");
		assertEquals(2, mTelDialerPlusActivity.iOperatorCodeType);
		assertEquals(1, MainActivity.tabHost.getCurrentTab());
		assertNotNull(stored("dialer_settings"));
		assertEquals(5, dialer.GetRunningState());
		assertEquals("a..b c\nd 9 F", text(dialer, R.id.status) + " " + text(dialer, R.id.subStatus) + " "
				+ text(dialer, R.id.balance) + " " + text(dialer, R.id.footer));
		mTelDialerPlusActivity.iCallLogCurrent = "Ann@1@now";
		// With a current call log entry set, this word logs a length of 75 seconds, shown as 01
		// M:15 S.
		dialer.SetScreenTexts(String.valueOf((75 << 8) | 2) + "\n0");
		assertEquals("Ann@1@now 01 M:15 S\n", stored("call_log"));
	}

	@Test
	public void callLogLengthText() {
		launch();
		mTelDialerPlusActivity.iCallLogCurrent = "Ann@1@now";
		// Length 0 writes nothing. 3725 s becomes 1 H:02 M:05 S and 65 s becomes 01 M:05 S, so the
		// hour part appears for the first but not the second.
		dialer.AddCallLog(0);
		assertNull(stored("call_log"));
		dialer.AddCallLog(3725);
		dialer.AddCallLog(65);
		assertEquals("Ann@1@now 01 M:05 S\nAnn@1@now 1 H:02 M:05 S\n", stored("call_log"));
	}

	@Test
	public void loadSettingsReadsSevenLines() {
		// Only seven lines are read, so extra is ignored, and the port 50x60 is expected back as
		// 5060.
		launch("dialer_settings", "7175444\nann\npw\n555\n127.0.0.1\n50x60\nhttp://b\nextra");
		assertEquals("ann pw 555 127.0.0.1 5060 http://b", mTelDialerPlusActivity.iSipUsername + " "
				+ mTelDialerPlusActivity.iSipPassword + " " + mTelDialerPlusActivity.iSipPhoneNo + " "
				+ mTelDialerPlusActivity.iSipIP + " " + mTelDialerPlusActivity.iSipPort + " " + mTelDialerPlusActivity.iSipBalanceUrl);
	}
}
