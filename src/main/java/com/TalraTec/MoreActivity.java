/*
 * Offers four image buttons driven by touch listeners: reconnect the dialer, open the settings
 * tab, open the About screen, and exit. Reconnect and About act only on ACTION_UP. Settings reacts
 * to any touch event, and exit opens a confirmation dialog for each event it receives. Back press
 * and the exit button both ask for confirmation. Only the exit button also calls
 * GlobalConfiguration.Exit to end an active chat session before finishing.
 */
package com.TalraTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.stelecomdialer.app_75444.R;

public class MoreActivity extends Activity{
	
	//variables
	ImageView reconnectButton, settingsButton, aboutButton, exitButton;
	
	//Functions
	
	@Override		
	public void onBackPressed() {
		// "Yes" finishes only this tab's activity and does not call GlobalConfiguration.Exit.
		AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
		builder.setCancelable(true);			
		builder.setTitle("Confirmation");
	    builder.setIcon(R.drawable.icon);
	    builder.setInverseBackgroundForced(true);
	    builder.setMessage("Do you want to exit?");
	    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {				
	    		finish();
	    		dialog.dismiss();
            }	
	    });   
	    
	    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

	    builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_view);
		
		//Creating pointers		
		reconnectButton = (ImageView) findViewById(R.id.reconnect_button);		
		settingsButton = (ImageView) findViewById(R.id.settings_button);		
		aboutButton = (ImageView) findViewById(R.id.about_button);		
		exitButton = (ImageView) findViewById(R.id.exit_button);
		
		//Functionalities
		
		reconnectButton.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reconnects once per tap, when the finger lifts.
				if (event.getAction() == MotionEvent.ACTION_UP)
					mTelDialerPlusActivity.qDialerActivity.ReConnect();
				return true;
			}
		});
		
		
		settingsButton.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				// Switches to tab 1, "sett", on every touch event without checking the action.
				MainActivity.tabHost.setCurrentTab(1);
				return true;
			}
		});
		
		aboutButton.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs once per tap, on its ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_UP)
					startActivity(new Intent(MoreActivity.this, About.class));
				return true;
			}
		});
		
		exitButton.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {								
				// A fresh dialog is built for every event this listener receives.
				AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
				builder.setCancelable(true);			
				builder.setTitle("Confirmation");
			    builder.setIcon(R.drawable.icon);
			    builder.setInverseBackgroundForced(true);
			    builder.setMessage("Do you want to exit?");
			    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
			    		// Stops the chat service when a chat is active, before this activity
			    		// finishes.
			    		GlobalConfiguration.Exit(MoreActivity.this);
			    		
			    		finish();
			    		dialog.dismiss();
		            }	
			    });   
			    
			    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });

			    builder.create().show();
				
				// Returns false, so the event is not consumed and the view's own touch handling
				// still runs.
				return false;
			}
		});
	}	
}
