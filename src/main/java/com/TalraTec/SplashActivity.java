/*
 * Shows the splash layout for about three seconds and then opens MainActivity. onCreate starts a
 * background thread that runs run(), which sleeps and then posts iRefreshRunnable to the Handler,
 * so the activity switch happens on the main thread.
 */
package com.TalraTec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.stelecomdialer.app_75444.R;

public class SplashActivity extends Activity implements Runnable 
{
	/**
	 * Created along with the activity on the main thread, so runnables posted to it run there.
	 */
	private final Handler iRefreshFromThreadHandler = new Handler();
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_view);
               
        Thread thread = new Thread(this);
        thread.start();
    }

    //thread runs this function
    
	public void run() 
	{
		try
		{
			// If the sleep is interrupted, the exception is ignored and the switch is posted
			// early.
			Thread.sleep(3000);
		}
		catch (Exception e) {}

        iRefreshFromThreadHandler.post(iRefreshRunnable);
	}

    private Runnable iRefreshRunnable=new Runnable() {

		@Override
		public void run() 
		{
			try
			{
				mTelDialerPlusActivity.firstLoadOnStartUp = false;
				// A splash that the user has already left starts nothing.
				if(isFinishing()) return;
				Intent intent = new Intent(SplashActivity.this,MainActivity.class);
	            SplashActivity.this.startActivity(intent);
                finish();
			}
			catch(Exception e)
			{
				
			}
		}};
 
}
