/*
 * Builds the in-call screen from an inflated layout. Its text views, image view and contact fields
 * are public statics, reachable without an instance of this screen. Its buttons act on the dialer
 * through mTelDialerPlusActivity.qDialerActivity: end the call, toggle the loudspeaker, and show
 * or hide an in-call dialpad. callingInterfaceshown is set while the screen is created and cleared
 * when end-call is pressed.
 */
package com.TalraTec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stelecomdialer.app_75444.R;

public class CallScreen extends Activity {
	
	/**
	 * Static call details shared across the app; they are not reset when the screen is created.
	 */
	public static String conName = "", conMobileno = "", status ="", 
			callstatus ="", calleestatus ="", duration = "0.0", lastduration ="", contactNO = "";
	/**
	 * Views held in static fields, pointing into the layout inflated by the most recent onCreate.
	 */
	public static TextView durationForm, callstatusForm, calleestatusForm,
		lastdurationForm, callernameForm, callermobilenumberForm;
	public static EditText contactNumber;
	public static ImageView contactImageView;	
	public static Bitmap conImage;
	
	View callingView;
	Button endCallButton;
	ImageView speakerButton, dialpadButton;	
	/**
	 * Flags also reset in onCreate, so each new call screen starts with the dialpad hidden.
	 */
	public static boolean showDialpadInternal = false, callingInterfaceshown = false; 
	LinearLayout dialpadLayout, scrollLayout;
	
	private final Handler iRefreshFromThreadHandler = new Handler();
	
    @Override	
	public void onBackPressed() {
		finish();
		MainActivity.tabHost.setCurrentTab(2);
	}
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        
        // The layout is inflated without a parent so its views can be wired before setContentView
        // at the end.
        callingView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.calling_form_new, null);
        durationForm = (TextView)callingView.findViewById(R.id.duration);
        callstatusForm = (TextView)callingView.findViewById(R.id.callstatus);
        calleestatusForm = (TextView)callingView.findViewById(R.id.calleestatus);        
        contactImageView = (ImageView)callingView.findViewById(R.id.contactimage);        
        callernameForm = (TextView)callingView.findViewById(R.id.callernameTextview);
        callermobilenumberForm = (TextView)callingView.findViewById(R.id.callermobilenumberTextview);
        
        speakerButton = (ImageView)callingView.findViewById(R.id.speker_internal);        
        dialpadButton = (ImageView)callingView.findViewById(R.id.dialpad_internal);
        dialpadLayout = (LinearLayout)callingView.findViewById(R.id.dialpadLayout);
        scrollLayout = (LinearLayout)callingView.findViewById(R.id.scrollViewCalling);
        
        // The dialpad starts hidden, matching showDialpadInternal being set to false below.
        dialpadLayout.setVisibility(View.GONE);
        
        endCallButton = (Button)callingView.findViewById(R.id.btEndCall);        
        
        showDialpadInternal = false;
        callingInterfaceshown = true;
        
        endCallButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			callingInterfaceshown = false;
    			if (mTelDialerPlusActivity.qDialerActivity != null)
    			{    				
    				// The call is ended only when the running state is at or beyond
    				// RUNNING_STATE_AUDIO, the lowest state of a call.
    				if (mTelDialerPlusActivity.RUNNING_STATE_AUDIO <= mTelDialerPlusActivity.qDialerActivity.GetRunningState())
    					mTelDialerPlusActivity.qDialerActivity.EndCall();
    			}
    		}
    	});  
        
        speakerButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){    
    			// Both icons go back to normal first. Only the control being switched on then gets
    			// its checked icon.
    			speakerButton.setImageResource(R.drawable.ic_call_speaker_normal); 
    			dialpadButton.setImageResource(R.drawable.ic_tab_dialpad_normal);
    			// Toggles the loudspeaker. The checked icon is set only when turning it on.
    			if (mTelDialerPlusActivity.qDialerActivity.IsLoudSpeaker())
    			{
    				mTelDialerPlusActivity.qDialerActivity.SetLoudSpeaker(false);
    			}
    			else
    			{
    				mTelDialerPlusActivity.qDialerActivity.SetLoudSpeaker(true);
    				speakerButton.setImageResource(R.drawable.ic_call_speaker_checked);
    			}
    		}
    	}); 
        
        dialpadButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){    
    			speakerButton.setImageResource(R.drawable.ic_call_speaker_normal); 
    			dialpadButton.setImageResource(R.drawable.ic_tab_dialpad_normal);
    			// Shows the dialpad when it is hidden, and hides it otherwise.
    			if (showDialpadInternal == false)
    			{    
    				dialpadButton.setImageResource(R.drawable.ic_tab_dialpad_checked);
    				dialpadLayout.setVisibility(View.VISIBLE);
    				showDialpadInternal = true;
    				// The scroll is posted so it runs after the newly visible dialpad has been
    				// laid out. It moves the view down by 110 pixels.
    				scrollLayout.post(new Runnable() {
    		            public void run() {
    		            	scrollLayout.scrollTo(0, 110);
    		            }
    		        });
    			}
    			else
    			{
    				dialpadLayout.setVisibility(View.GONE);
    				showDialpadInternal = false;
    			}
    		}
    	});   
        
        // A contact image is shown only if one was set; otherwise the layout's default stays.
        if(conImage != null)
        {
        	contactImageView.setImageBitmap(conImage);
        }
        
        setContentView(callingView);
    }
}
