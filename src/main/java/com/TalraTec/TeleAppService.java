package com.TalraTec;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds itself in mTelDialerPlusActivity.iTeleAppService while it runs; Disconnect ends the
 * active chat.
 */
public class TeleAppService extends Service
{
	public boolean isChatActive = false;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mTelDialerPlusActivity.iTeleAppService = this;
	}

	@Override
	public void onDestroy()
	{
		mTelDialerPlusActivity.iTeleAppService = null;
		super.onDestroy();
	}

	public void Disconnect()
	{
		isChatActive = false;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
