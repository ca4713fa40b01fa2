/*
 * Exercises the contacts paths against the ContactsStandIn provider: the contacts tab list, a tap
 * that copies a contact into the dialer, the add key, and the result of a contact pick. Numbers
 * are stored with punctuation, and the dialer is expected to keep only their digits.
 */
package com.TalraTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import com.stelecomdialer.app_75444.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ContactsTest extends App {
	static Uri add(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	ListView contacts() {
		// Bob is added before Ann, but the list is ordered by display name, so Ann is row 0 and
		// Bob row 1.
		add("Bob", "+1 (555) 12");
		add("Ann", "777");
		return ((ContactListActivity) show(3)).getListView();
	}

	@Test
	public void listsTheContactsInTheProvider() {
		launch();
		ListView list = contacts();
		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
		assertEquals("Ann", first.getText().toString());
	}

	@Test
	public void tappingAContactFillsTheDialer() {
		launch();
		ListView list = contacts();
		list.performItemClick(null, 1, 0);
		// "+1 (555) 12" keeps only its digits, 155512.
		assertEquals("Bob 155512", mTelDialerPlusActivity.contactNameForm.getText() + " " + mTelDialerPlusActivity.contactNumber.getText());
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void plusWithANumberShowsOrCreatesTheContact() {
		launch("dialer_settings", USER);
		started("");
		// With the number empty, the add key starts nothing.
		tap(dialer.findViewById(R.id.add));
		assertNull(started(""));
		mTelDialerPlusActivity.contactNumber.setText("4321");
		tap(dialer.findViewById(R.id.add));
		Intent intent = started(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT);
		assertEquals("tel:4321", intent.getDataString());
		assertTrue(intent.getBooleanExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, false));
	}

	@Test
	public void contactPickFillsNumberAndName() {
		launch("dialer_settings", USER);
		dialer.ShowContacts();
		assertEquals(Phone.CONTENT_TYPE, started(Intent.ACTION_PICK).getType());
		// A number with no digits at all leaves the dialer's number empty.
		Uri none = add("Nobody", "n/a");
		dialer.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(none));
		assertEquals("", mTelDialerPlusActivity.contactNumber.getText().toString());
		dialer.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(add("Bob", "+1 (555) 12")));
		assertEquals("Bob 155512", mTelDialerPlusActivity.contactNameForm.getText() + " " + mTelDialerPlusActivity.contactNumber.getText());
	}
}
