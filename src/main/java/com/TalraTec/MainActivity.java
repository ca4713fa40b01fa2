/*
 * Hosts five tabs, each running its own activity, and keeps the TabHost in a static field for
 * other screens to switch tabs. On creation it may start a splash screen, requests any of its
 * listed permissions not yet granted, records the screen height and opens on the dialpad tab. A
 * tab-change listener copies the current index into tabId.
 */
package com.TalraTec;

import android.Manifest;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.stelecomdialer.app_75444.R;

public class MainActivity extends TabActivity {
	//Declarations
	public static int screenHeight = 480;
	public static TabHost tabHost;
	public static int tabId = 2;	
	/**
	 * A shared dialer instance created when this class loads.
	 */
	public static mTelDialerPlusActivity iActivity = new mTelDialerPlusActivity();
	int permissionRequestCode = 1;
    String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.INTERNET};
	
	//Functions
		
	private void addTab(String tag, int icon, Class<?> activityClass)
	{
		// Refreshes the static tabHost on every call, so it is set before setTabs returns.
		tabHost = getTabHost();
		Intent intent = new Intent(this, activityClass);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + tag);
		
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(tag);
		ImageView icon_image = (ImageView) tabIndicator.findViewById(R.id.icon);		
		icon_image.setImageResource(icon);
		
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	/**
	 * Returns false at the first permission that is not granted. A null context or null array
	 * gives true.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * The order of these calls fixes the tab indices: calllog 0, sett 1, dialpad 2, contact 3,
	 * more 4.
	 */
	private void setTabs()
	{
		addTab("calllog", R.drawable.tab_calllog, CallLogActivity.class);
		addTab("sett", R.drawable.tab_settings, SettingsActivity.class);
		
		addTab("dialpad", R.drawable.tab_dialpad, mTelDialerPlusActivity.class);
		
		addTab("contact", R.drawable.tab_contact, ContactListActivity.class);
		addTab("more", R.drawable.tab_more, MoreActivity.class);
	}
	
	private void showSplashScreen()
	{
		try{
			Intent splashIntent = new Intent(this, SplashActivity.class);
			// Started with request code 100; any failure to launch is ignored.
			startActivityForResult(splashIntent, 100);			
		}catch(Exception ex){
			//nothing
		}
	}
	
	public void switchTab(int index) {
		tabHost.setCurrentTab(index);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The splash screen is shown only while mTelDialerPlusActivity.firstLoadOnStartUp is true.
		if(mTelDialerPlusActivity.firstLoadOnStartUp == true)
			showSplashScreen();

		//Check for permission
		if (!(hasPermissions(this, this.permissions)))
			ActivityCompat.requestPermissions(this, this.permissions, this.permissionRequestCode);

		setContentView(R.layout.main);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		setTabs();
		
		// Opens on the dialpad tab, index 2.
		tabHost.setCurrentTab(2);	
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			public void onTabChanged( String tabId )			
			{
				// Keeps the static tabId equal to the selected index; the tag argument is ignored.
				MainActivity.tabId = tabHost.getCurrentTab(); 
			}
		});
	}
}
