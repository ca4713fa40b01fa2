/*
 * Drives the call log tab through the app. Calls are placed and ended from the dialpad, then the
 * Dialed or Called list on tab 0 is read row by row as name, number and time. Other cases seed the
 * stored logs through the call_log and dial_log prefs. They check loading, the 30-entry limit,
 * menu item 2000 and the row's dial button.
 */
package com.TalraTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.stelecomdialer.app_75444.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class CallLogTest extends App {
	CallLogActivity log;

	ListView showLog(boolean dialed) {
		log = (CallLogActivity) show(0);
		tap(log.findViewById(dialed ? R.id.dialed : R.id.called));
		return (ListView) log.findViewById(R.id.listViewCalllog);
	}

	/**
	 * Dialled rows have an empty time, which is why the expected dialled rows end with a space.
	 */
	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.Calllog_contactName) + " " + text(row, R.id.Calllog_contactNumber) + " " + text(row, R.id.Calllog_time);
	}

	static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * An empty name is logged as Unknown, as the second call in the first test shows.
	 */
	void dial(String name, String number) {
		mTelDialerPlusActivity.contactNameForm.setText(name);
		call(number);
		dialer.EndCall();
		refresh();
	}

	@Test
	public void dialedListsEachDialledCallNewestFirst() {
		launch();
		dial("Ann", "111");
		dial("", "222");
		ListView list = showLog(true);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Unknown 222 ", row(list, 0));
		assertEquals("Ann 111 ", row(list, 1));
	}

	@Test
	public void calledListsFinishedCallsWithDateAndLength() throws Exception {
		launch("dialer_settings", USER);
		call("333");
		// Sleeping past a second makes the logged length at least one second; DialerTest shows
		// that a length of 0 writes no entry.
		Thread.sleep(1100);
		dialer.EndCall();
		refresh();
		ListView list = showLog(false);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(row(list, 0), row(list, 0).matches("Unknown 333 \\d\\d \\w+ \\d\\d:\\d\\d \\w+ 00 M:0\\d S"));
	}

	@Test
	public void dialButtonFillsTheDialerFromItsRow() {
		launch();
		dial("Ann", "111");
		ListView list = showLog(true);
		mTelDialerPlusActivity.contactNumber.setText("");
		list.getAdapter().getView(0, null, list).findViewById(R.id.imageView2).performClick();
		assertEquals("Ann 111", mTelDialerPlusActivity.contactNameForm.getText() + " " + mTelDialerPlusActivity.contactNumber.getText());
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void tappingARowShowsTheDialpad() {
		launch();
		dial("Ann", "111");
		ListView list = showLog(true);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void cleanupClearsTheLogShownAndLeavesTheOther() {
		launch("call_log", "Ann@1@now 00 M:05 S");
		dial("Bob", "222");
		ListView list = showLog(true);
		// Menu item 2000 clears only the list being shown, here the dialed one, and leaves the
		// stored call_log as it was.
		log.onOptionsItemSelected(new RoboMenuItem(2000));
		idle();
		assertEquals(0, list.getAdapter().getCount());
		assertNull(stored("dial_log"));
		assertEquals("Ann@1@now 00 M:05 S", stored("call_log"));
		assertEquals(1, showLog(false).getAdapter().getCount());
	}

	@Test
	public void backAsksAndYesClosesTheApp() {
		launch();
		show(0).onBackPressed();
		yes();
		assertTrue(main.isFinishing());
	}

	@Test
	public void loadSkipsBlankLinesAndKeepsThirty() {
		// Two blank lines come first; loading skips them and keeps entries 0 to 29 of the 35.
		String log = "\n \n";
		for (int i = 0; i < 35; i++) log += "a@" + i + "@d\n";
		launch("call_log", log);
		assertEquals("a@0@d", dialer.iCallLogStr[0]);
		assertEquals("a@29@d", dialer.iCallLogStr[29]);
	}

	@Test
	public void callShiftsTheDialLogAndDropsTheOldest() {
		String log = "";
		for (int i = 0; i < 30; i++) log += "a@" + i + "@d\n";
		launch("dial_log", log);
		call("9");
		assertTrue(dialer.iDialLogStr[0].startsWith("Unknown@9@"));
		// The new call takes slot 0 and each older entry moves down one, so a@28 lands in the last
		// slot and a@29 is dropped.
		assertEquals("a@28@d", dialer.iDialLogStr[29]);
		assertEquals(30, stored("dial_log").split("\n").length);
	}
}
