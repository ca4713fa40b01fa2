/*
 * Host shims for Robolectric, which stands in for the device here. Robolectric's own shadows fake
 * TabHost, TabHost.TabSpec, TabActivity and ActivityGroup, so that no tab activity is ever
 * created; these empty shadows take their place and let the framework's own tab code run, which
 * starts each tab's activity through LocalActivityManager. Robolectric's Activity shadow also
 * fakes getParent() and finish(); FrameworkChildActivity gives a tab's activity its parent back and
 * lets its finish() finish the parent, as the framework does. On SDK 35 LocalActivityManager asks
 * the SDK sandbox check, which Robolectric's package manager can't answer; no intent here is for
 * the sandbox. Listed in src/test/resources/robolectric.properties.
 */
package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class HostShadows
{
	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {}

	@Implements(Activity.class)
	public static class FrameworkChildActivity extends ShadowActivity
	{
		@Implementation
		protected Activity getParent()
		{
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Implementation
		protected void finish()
		{
			if (getParent() != null)
				getParent().finishFromChild(realActivity);
			else
				super.finish();
		}
	}

	@Implements(android.app.ActivityGroup.class)
	public static class FrameworkActivityGroup extends FrameworkChildActivity {}

	@Implements(android.app.TabActivity.class)
	public static class FrameworkTabActivity extends FrameworkActivityGroup {}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox
	{
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
		{
			return false;
		}
	}
}
