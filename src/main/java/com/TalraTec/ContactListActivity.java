package com.TalraTec;

import android.app.ListActivity;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the phone's contacts that have a number. A tap fills the dialer with the contact's name
 * and the digits of its number, and switches to tab 2, the dialpad.
 */
public class ContactListActivity extends ListActivity {

	@Override
	protected void onResume() {
		super.onResume();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, new int[] {android.R.id.text1, android.R.id.text2}, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = (Cursor) l.getItemAtPosition(position);
		mTelDialerPlusActivity.contactNumber.setText(cursor.getString(2).replaceAll("[^0-9]", ""));
		mTelDialerPlusActivity.contactNameForm.setText(cursor.getString(1));
		MainActivity.tabHost.setCurrentTab(2);
	}
}
