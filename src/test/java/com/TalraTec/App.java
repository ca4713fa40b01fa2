package com.TalraTec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.stelecomdialer.app_75444.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ContactsStandIn;

/** Starts the app as the launcher does and drives it as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class App {
	static final String USER = "7175444\nann\npw\n555\n127.0.0.1\n5060\nhttp://balance\n";
	MainActivity main;
	mTelDialerPlusActivity dialer;

	@Before
	public void reset() {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		GlobalConfiguration.isPlutinumUser = GlobalConfiguration.isBaseUser = true;
		mTelDialerPlusActivity.firstLoadOnStartUp = true;
		mTelDialerPlusActivity.iOperatorCodeType = mTelDialerPlusActivity.OPERATOR_CODE_TYPE_NOT_CHECKED;
		mTelDialerPlusActivity.lastCallNumber = "";
		mTelDialerPlusActivity.iTeleAppService = null;
		CallScreen.callingInterfaceshown = false;
		CallLogActivity.iShowDialLog = false;
	}

	/** Ends a call that a test left up, so that its audio stops. */
	@After
	public void hangUp() {
		if (dialer != null) {
			dialer.EndCall();
			refresh();
		}
	}

	/** Stores the given prefs (key, value pairs), launches MainActivity and lets the dialer refresh once. */
	void launch(String... prefs) {
		for (int i = 0; i < prefs.length; i += 2)
			RuntimeEnvironment.getApplication().getSharedPreferences("QTelDialer", 0).edit().putString(prefs[i], prefs[i + 1]).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		dialer = (mTelDialerPlusActivity) main.getLocalActivityManager().getActivity("tabdialpad");
		refresh();
	}

	/** What the refresh thread does every 500 ms. */
	void refresh() {
		dialer.RedrawRequestFromThread();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Activity show(int tab) {
		MainActivity.tabHost.setCurrentTab(tab);
		idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	/** Dials the number with the dialpad's Call key and lets the dialer refresh. */
	void call(String number) {
		mTelDialerPlusActivity.contactNumber.setText(number);
		tap(dialer.findViewById(R.id.call));
		refresh();
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static void yes() {
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String stored(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("QTelDialer", 0).getString(key, null);
	}

	/** The first of the activities started since the last look whose intent names what, or null. */
	Intent started(String what) {
		Intent found = null;
		for (Intent i; (i = shadowOf((Activity) main).getNextStartedActivity()) != null; )
			if (found == null && i.toString().contains(what)) found = i;
		return found;
	}
}
