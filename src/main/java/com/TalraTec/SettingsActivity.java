/*
 * Lets the user view and edit the operator code and SIP account values held in static fields of
 * mTelDialerPlusActivity. onCreate fills the edit fields from those static values, and the Save
 * button calls SaveSettings, which parses the operator code and copies the edited text back into
 * the same static fields. When MainActivity.iActivity exists, SaveSettings then asks it to
 * reconnect and selects tab 2. Cancel returns to MainActivity without copying anything, and Back
 * asks for confirmation before calling GlobalConfiguration.Exit.
 */
package com.TalraTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.stelecomdialer.app_75444.R;

public class SettingsActivity extends Activity
{
	/**
	 * These edit fields are found in onCreate and stay null until it runs, so SaveSettings must
	 * only be called after onCreate.
	 */
	private EditText iOperatorCodeEdit			= null;
	private EditText iSipUsernameEdit			= null;
	private EditText iSipPasswordEdit			= null;
	private EditText iSipPhoneNoEdit			= null;
	private EditText iSipBalanceUrlEdit			= null;
	private EditText iSipIPEdit					= null;
	private EditText iSipPortEdit				= null;
	
	/**
	 * Builds the operator code digit by digit, skipping any non-digit, and for base users appends
	 * the typed digits to baseOperatorCode; with base 12 and input "3-4" the loop gives 12, 123,
	 * 1234. When silent is true an invalid code is rejected without a toast.
	 */
	final void SaveSettings(boolean silent)
	{
		String str=iOperatorCodeEdit.getText().toString();
		if(str==null) str="";
		long oc = 0;
		if(GlobalConfiguration.isBaseUser) oc = GlobalConfiguration.baseOperatorCode;
		for (int j=0; j<str.length();j++)
		if(str.charAt(j)>='0' && str.charAt(j)<='9'){oc*=10;oc+=(str.charAt(j)-'0');}
		// A code of zero or less, such as an empty field for a non-base user, stops the save
		// before any static field is changed.
		if(oc<=0)
		{

			if(!silent)
				Toast.makeText(getApplicationContext(), "Enter valid operator code !!!",Toast.LENGTH_SHORT).show();			
			return;
		}
		//saving settings.
		long oldOperatorCode = mTelDialerPlusActivity.iOperatorCode;
		mTelDialerPlusActivity.iOperatorCode=oc;
		// Every static value is updated before ReConnect is called below, so the reconnect starts
		// only after all new values are in place.
		if(mTelDialerPlusActivity.iSipUsername.compareTo(iSipUsernameEdit.getText().toString())!=0)
			mTelDialerPlusActivity.iSipUsername=iSipUsernameEdit.getText().toString();
		if(mTelDialerPlusActivity.iSipPassword.compareTo(iSipPasswordEdit.getText().toString())!=0)
			mTelDialerPlusActivity.iSipPassword=iSipPasswordEdit.getText().toString();
		if(mTelDialerPlusActivity.iSipPhoneNo.compareTo(iSipPhoneNoEdit.getText().toString())!=0)
			mTelDialerPlusActivity.iSipPhoneNo=iSipPhoneNoEdit.getText().toString();
		// IP, port and balance URL are stored only when the operator code type is TEST.
		if(mTelDialerPlusActivity.iOperatorCodeType==mTelDialerPlusActivity.OPERATOR_CODE_TYPE_TEST)
		{
			
			if(mTelDialerPlusActivity.iSipIP.compareTo(iSipIPEdit.getText().toString())!=0)
				mTelDialerPlusActivity.iSipIP=iSipIPEdit.getText().toString();
			// The port is copied as plain text with no comparison or numeric check, so any text,
			// including empty, is stored.
			mTelDialerPlusActivity.iSipPort=iSipPortEdit.getText().toString();
			if(mTelDialerPlusActivity.iSipBalanceUrl.compareTo(iSipBalanceUrlEdit.getText().toString())!=0)
				mTelDialerPlusActivity.iSipBalanceUrl=iSipBalanceUrlEdit.getText().toString();
		}
		// When the main screen exists, firstLoadOnStartUp is cleared before ReConnect and tab 2 is
		// then selected; otherwise the new values just stay in the static fields.
		if(MainActivity.iActivity!=null)
		{
			mTelDialerPlusActivity.firstLoadOnStartUp = false;
			MainActivity.iActivity.ReConnect();
			MainActivity.tabHost.setCurrentTab(2);
		}
	}
   
	@Override
	public void onBackPressed(){
		// Back does not close the screen directly but shows a cancelable Yes/No dialog, so
		// touching outside it or pressing Back again dismisses it with no effect.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("Confirmation");
		builder.setIcon(R.drawable.icon);
		builder.setInverseBackgroundForced(true);
		builder.setMessage("Do you want to exit?");
		builder.setPositiveButton("Yes", new Dialog.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) 
			{					
					// Yes calls GlobalConfiguration.Exit with this activity and then finishes it.
					GlobalConfiguration.Exit(SettingsActivity.this);
					finish();
			}
		});
		builder.setNegativeButton("No", new Dialog.OnClickListener(){
					 // No has an empty handler; the dialog dismisses itself and the screen stays
					 // open.
					 public void onClick(DialogInterface dialog, int which) {
						}
				    });
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_new);
		iOperatorCodeEdit	= (EditText) findViewById(R.id.operator_code);
		TextView mOperatorCodeTitle	= (TextView) findViewById(R.id.operator_code_title);
		
		// For platinum users the operator code field and its title are hidden but still filled
		// below, so SaveSettings keeps reading the stored code from the hidden field.
		if(GlobalConfiguration.isPlutinumUser==true)
		{
			iOperatorCodeEdit.setVisibility(View.GONE);
			mOperatorCodeTitle.setVisibility(View.GONE);
		}
		
		iSipUsernameEdit	= (EditText) findViewById(R.id.sip_user);
		iSipPasswordEdit	= (EditText) findViewById(R.id.sip_pwd);
		iSipPhoneNoEdit 	= (EditText) findViewById(R.id.sip_phoneno);
		iSipIPEdit			= (EditText) findViewById(R.id.sip_ip);
		iSipPortEdit		= (EditText) findViewById(R.id.sip_port);
		iSipBalanceUrlEdit	= (EditText) findViewById(R.id.sip_balance_url);
		
		if(iOperatorCodeEdit!=null)
		{
			if(GlobalConfiguration.isBaseUser)	
			{
				// Base users see only the digits after the base prefix: with base 12 and stored
				// code 1234 the field shows "34". A stored code that is zero or not longer than
				// the base shows an empty field.
				if(mTelDialerPlusActivity.iOperatorCode>0 && 
				String.valueOf(mTelDialerPlusActivity.iOperatorCode).
				length()> String.valueOf(GlobalConfiguration.baseOperatorCode).length())
				{
					iOperatorCodeEdit.setText(String.valueOf(mTelDialerPlusActivity.iOperatorCode)
												.substring(
															String.valueOf(GlobalConfiguration.baseOperatorCode).length()
															)
												);
				}
				else iOperatorCodeEdit.setText("");
			}
			else
			{
				if(mTelDialerPlusActivity.iOperatorCode>0){
					iOperatorCodeEdit.setText(String.valueOf(mTelDialerPlusActivity.iOperatorCode));
				}
				else iOperatorCodeEdit.setText("");
			}
		}
		// Each field is filled only when the layout provides it.
		if(iSipUsernameEdit!=null)iSipUsernameEdit.setText(mTelDialerPlusActivity.iSipUsername);
		if(iSipPasswordEdit!=null)iSipPasswordEdit.setText(mTelDialerPlusActivity.iSipPassword);
		if(iSipPhoneNoEdit!=null)iSipPhoneNoEdit.setText(mTelDialerPlusActivity.iSipPhoneNo);
		if(iSipIPEdit!=null)iSipIPEdit.setText(mTelDialerPlusActivity.iSipIP);
		if(iSipPortEdit!=null)iSipPortEdit.setText(mTelDialerPlusActivity.iSipPort);
		if(iSipBalanceUrlEdit!=null)iSipBalanceUrlEdit.setText(mTelDialerPlusActivity.iSipBalanceUrl);
		
		Button mSaveButton 			= (Button)findViewById(R.id.button_save);
		Button mCancelButton		= (Button)findViewById(R.id.button_cancel);
		
		
		mCancelButton.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
								            	  // Cancel leaves the static values as they were,
								            	  // returns to MainActivity and finishes this screen.
								            	  Intent intentInfo = new Intent(SettingsActivity.this, MainActivity.class);
													startActivity(intentInfo);
													finish();
											}
										});
		mSaveButton.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												// silent is false here, so an invalid code shows a
												// toast; the screen stays open after a save.
												SaveSettings(false);
											}
										});
	}
}
