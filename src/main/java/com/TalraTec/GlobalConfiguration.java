package com.TalraTec;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class GlobalConfiguration {
	
	public static long operatorCode = 7175444;
	public static long baseOperatorCode = 71;
	public static boolean isBaseUser = true;
	
	public static boolean isPlutinumUser = true;
	public static int voice_configuration = 3;
	/**
	 * Raw list of call log items, rebuilt by CallLogActivity on each load.
	 */
	public static ArrayList ItemsCallloglist = new ArrayList();	

	/**
	 * The app-wide part of exiting: an active chat is disconnected and its service stopped. The
	 * caller finishes itself.
	 */
	public static void Exit(Activity activity)
	{
		if( mTelDialerPlusActivity.iTeleAppService != null 
				&& mTelDialerPlusActivity.iTeleAppService.isChatActive == true )
		{
			mTelDialerPlusActivity.iTeleAppService.Disconnect();
			mTelDialerPlusActivity.iTeleAppService.stopService(
					new Intent( activity.getApplicationContext(), TeleAppService.class));
		}
	}
}
