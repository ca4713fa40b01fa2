/*
 * Shows the app's version name, read from the package manager, in the details layout. Pressing
 * back closes the screen and selects tab 2 of the shared tab host.
 */
package com.TalraTec;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.stelecomdialer.app_75444.R;

public class About extends Activity {
	
	TextView versionView;	
	
	private final Handler iRefreshFromThreadHandler = new Handler();
	
	private void init()
	{
		versionView = (TextView)findViewById(R.id.versioncode);
	}
	
	@Override	
	public void onBackPressed() {
		finish();
		// Tab index 2 is the dialpad, going by the order in which MainActivity.setTabs adds the
		// tabs.
		MainActivity.tabHost.setCurrentTab(2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);	
		
		versionView = (TextView)findViewById(R.id.versioncode);
		
		PackageInfo pinfo = null;
		
		try {
			// If the lookup throws, pinfo stays null and the version text is left as the layout
			// set it.
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (pinfo != null) {
			String versionName = pinfo.versionName;
			versionView.setText(versionName);
		}
	}
}
