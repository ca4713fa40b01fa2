/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * doesn't have: an in-memory SQLite table of phone rows (_ID, DISPLAY_NAME, NUMBER), with insert
 * and query on Phone.CONTENT_URI. Tests and the start register it with
 * Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY).
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class ContactsStandIn extends ContentProvider
{
	private SQLiteOpenHelper iHelper;

	@Override
	public boolean onCreate()
	{
		iHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE phone (" + Phone._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
		};
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return ContentUris.withAppendedId(Phone.CONTENT_URI, iHelper.getWritableDatabase().insert("phone", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return iHelper.getReadableDatabase().query("phone", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}
}
