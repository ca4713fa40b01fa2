/*
 * Boots the app under Robolectric from a MAIN/LAUNCHER intent and reports what a user would first
 * see. It runs the splash screen MainActivity asked for and waits out the splash and four refresh
 * ticks. It then prints the dialer's title and status texts and draws the window to
 * target/screen.png.
 */
package com.TalraTec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.stelecomdialer.app_75444.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.ContactsStandIn;

/** The start, `mvn -q test -Dtest=Start`: launches the app as the launcher does. Not a test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// The contacts provider must be registered before the tabs come up, since
		// ContactListActivity queries it when resumed.
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent splash = null;
		// Keeps the last started intent naming SplashActivity; started intents without a component
		// are skipped.
		for (Intent i; (i = shadowOf((Activity) main).getNextStartedActivity()) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(SplashActivity.class.getName())) splash = i;
		Robolectric.buildActivity(SplashActivity.class, splash).setup();
		Thread.sleep(3100);
		shadowOf(Looper.getMainLooper()).idle();
		// singleTask: the splash's start of MainActivity brings back the one that is running.
		System.out.println("splash hands back to " + shadowOf((Activity) main).getNextStartedActivity().getComponent().getShortClassName());
		// Each pass stands for one 500 ms refresh tick; idling runs whatever the dialer posted to
		// the main looper meanwhile.
		for (int i = 0; i < 4; i++) {
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Activity dialer = main.getLocalActivityManager().getActivity("tabdialpad");
		System.out.println("tab: " + MainActivity.tabHost.getCurrentTabTag());
		for (int id : new int[] {R.id.title, R.id.status, R.id.subStatus, R.id.balance, R.id.footer})
			System.out.println(dialer.getResources().getResourceEntryName(id) + ": " + ((TextView) dialer.findViewById(id)).getText());
		View screen = main.getWindow().getDecorView();
		// The decor view's laid-out size sets the bitmap's, and NATIVE graphics mode makes drawing
		// produce real pixels for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
