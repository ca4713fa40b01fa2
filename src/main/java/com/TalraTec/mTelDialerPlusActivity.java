/*
 * Runs a phone keypad screen that edits a number, places calls through native methods and mirrors
 * the native stack's state text into its views. A background thread wakes every 500 ms and posts
 * iRefreshRunnable to the UI thread. That runnable rebuilds the options menu, parses the
 * newline-separated text from GetCurrentViewStrJNI in SetScreenTexts, then pushes the call texts
 * to CallScreen. Settings are kept as seven newline-separated lines in the "QTelDialer" shared
 * preferences: LoadSettings reads them, SaveSettings writes them and ReConnect sends the same
 * layout to the stack. Call records a dial-log entry, and a call-complete event from the stack
 * later stores the finished call with its duration through AddCallLog.
 */
package com.TalraTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stelecomdialer.app_75444.R;

import java.util.Date;

/**
 * Serves as the touch listener for most keypad keys and as the body of the refresh thread; many
 * fields are static so CallScreen and the other activities can read and drive the same state.
 */
public class mTelDialerPlusActivity extends Activity implements OnTouchListener,Runnable{
    
	public static final int	QUERY_DEFAULT							=0x00;
	public static final int	QUERY_MAIN_EXIT							=0x01;

	/**
	 * Bit flags packed into iRunningState; onBackPressed ends the call when any of them is set,
	 * and SetRunningState turns audio on only for RUNNING_STATE_AUDIO.
	 */
	public static final int	RUNNING_STATE_AUDIO						=0x01;
	public static final int	RUNNING_STATE_INGING					=0x02;
	public static final int	RUNNING_STATE_AUDIO_SETTINGS			=0x04;

	/**
	 * Set in onCreate: false when a stored operator code lets the dialer reconnect at once, true
	 * when the settings or operator form is opened instead.
	 */
	public static boolean isSettingsShow;

	private Context context;

	/**
	 * Shared with CallScreen: SetScreenTexts fills status, callstatus, calleestatus, duration and
	 * companyinfo, Call sets lastCallNumber, and onCreate restores conName and conMobileno when it
	 * is not the first load.
	 */
	public static String callstatus="", calleestatus="", status="", duration="0.0", companyinfo="", contactNO="", lastCallNumber="", conName="", conMobileno="", SMSUrl="", lastduration="", iCallLogCurrent="";
	
	public static boolean ArrowsActivityLoadFirst = true, onCall = false, InCallingActivity=true, callingInterfaceshown_old=false, showDialpadInternal =false;


	private Activity activity;


	/**
	 * Points at the most recently created instance, assigned in onCreate.
	 */
	public static mTelDialerPlusActivity qDialerActivity;
	public static TeleAppService iTeleAppService;

	LinearLayout keyOne;
	LinearLayout keyTwo;
	LinearLayout keyThree;
	LinearLayout keyFour;
	LinearLayout keyFive;
	LinearLayout keySix;
	LinearLayout keySeven;
	LinearLayout keyEight;
	LinearLayout keyNine;
	LinearLayout keyStar;
	LinearLayout keyZero;
	LinearLayout keyHash;
	LinearLayout keyAdd;
	LinearLayout keyCall;
	LinearLayout keyDelete;

	/**
	 * Static so other screens can reach the dialed number; every key inserts at the cursor's
	 * selection start.
	 */
	public static EditText contactNumber;
	TextView balanceText;
	TextView statusText; 
	TextView titleText;
	TextView footerText;
	public static TextView contactNameForm;
	TextView lastCallDurationText;
	TextView subStatusText;
	private QAudioHandler iAudioPlayer = null;

	/**
	 * Caps both log arrays and the number of lines read back from preferences.
	 */
	public final int MAX_CALL_LOG=30;
	private final int PICK_CONTACT = 1;

	public String iContactNameCache = "";
	public String iContactNoCache = "";
	EditText	iOperatorCodeEdit = null;
	public static Bitmap conImage;
	
	public static boolean firstLoadOnStartUp = true;


	/**
	 * Both arrays hold the newest entry at index 0; iCallLogStr has finished calls with a duration
	 * suffix and iDialLogStr has dialed entries in the form name@number@time.
	 */
	public String[] iCallLogStr = new String[MAX_CALL_LOG];
	public String[] iDialLogStr = new String[MAX_CALL_LOG];

	public static String iSipBalanceUrl = "";
	public static String iSipPhoneNo = "";
	public static String iSipUsername = "";
	public static String iSipPassword = "";
	public static String iSipIP = "";
	public static String iSipPort = "5060";	
	/**
	 * A negative value means no code: SaveSettings and ReConnect then write an empty first line,
	 * and onCreate opens the settings flow unless the code is above 0.
	 */
	public static long iOperatorCode = -1;

	public static final long OPERATOR_CODE_TYPE_NORMAL		= 0;
	public static final long OPERATOR_CODE_TYPE_FIXED		= 1;
	public static final long OPERATOR_CODE_TYPE_TEST		= 2;
	public static final long OPERATOR_CODE_TYPE_NOT_CHECKED	= 3;


	/**
	 * Stays NOT_CHECKED until an authentication event arrives; SetScreenTexts then sets it from
	 * bits 8 and 9 of the event, so it always holds 0 to 3, and ShowSettingsForm needs it checked.
	 */
	public static long iOperatorCodeType = OPERATOR_CODE_TYPE_NOT_CHECKED;
	private int iRunningState = 0;

	/**
	 * Both handlers bind to the looper of the thread that constructs the activity, so the
	 * runnables posted to them run on the UI thread.
	 */
	private final Handler iRefreshFromThreadHandler = new Handler();
	private final Handler iDurationThreadHandler = new Handler();


	private final int CALLBACK_EVENT_AUTHENTICATION_COMPLETE = 1;
	private final int CALLBACK_EVENT_CALL_COMPLETE = 2;

	private Runnable iRefreshRunnable;
	private Thread iRefreshThread;


	private Runnable iDurationRunnable;


	/**
	 * Implemented in the libraries loaded by the static block; GetCurrentViewStrJNI returns the
	 * line-based text that SetScreenTexts parses.
	 */
	public native int InitDialerJNI();
	public native String GetCurrentViewStrJNI();
	public native String GetCurrentLogStrJNI();
	public native boolean OnDialerExitJNI();
	public native int OnRecordJNI(byte[] buff, int sizeBuff);
	public native int OnEchoPlayedJNI(byte[] buff, int sizeBuff);
	public native void ReConnectJNI(byte[] settingsBuffer, int length);
	public native int GetPlayBufferJNI(byte[] buffPlay);
	private native void SendDTMFJNI(String txt);
	private static native String GetSMSURLJNI();
	private native String GetIVRNoJNI();
	private native void CallJNI(String destNumber);
	private native void EndCallJNI();
	private native void SoundTestJNI();

	
	/**
	 * Looks up the views and attaches this activity as the touch listener for the keys; zero and
	 * delete get click and long-click listeners instead, so they never show the pressed
	 * background.
	 */
	private void init()
	{
		int height = getWindowManager().getDefaultDisplay().getHeight();

		contactNumber = (EditText)findViewById(R.id.contactNo);
		contactNumber.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
				
		// On displays taller than 600 pixels the number field is enlarged to 25sp.
		if(height > 600)
		{
			contactNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		}

		balanceText = (TextView) findViewById(R.id.balance);

		statusText=(TextView)findViewById(R.id.status);

		titleText = (TextView) findViewById(R.id.title);
		footerText = (TextView) findViewById(R.id.footer);
		contactNameForm = (TextView)findViewById(R.id.contactName);
		lastCallDurationText = (TextView)findViewById(R.id.lastCallDuration);
		subStatusText = (TextView) findViewById(R.id.subStatus);


		keyOne = (LinearLayout) findViewById(R.id.one);
		keyOne.setOnTouchListener(this);

		keyTwo = (LinearLayout) findViewById(R.id.two);
		keyTwo.setOnTouchListener(this);

		keyThree = (LinearLayout) findViewById(R.id.three);
		keyThree.setOnTouchListener(this);

		keyFour = (LinearLayout) findViewById(R.id.four);
		keyFour.setOnTouchListener(this);

		keyFive = (LinearLayout) findViewById(R.id.five);
		keyFive.setOnTouchListener(this);

		keySix = (LinearLayout) findViewById(R.id.six);
		keySix.setOnTouchListener(this);

		keySeven = (LinearLayout) findViewById(R.id.seven);
		keySeven.setOnTouchListener(this);

		keyEight = (LinearLayout) findViewById(R.id.eight);
		keyEight.setOnTouchListener(this);

		keyNine = (LinearLayout) findViewById(R.id.nine);
		keyNine.setOnTouchListener(this);

		keyStar = (LinearLayout) findViewById(R.id.star);
		keyStar.setOnTouchListener(this);

		keyZero = (LinearLayout) findViewById(R.id.zero);

		keyHash = (LinearLayout) findViewById(R.id.hash);
		keyHash.setOnTouchListener(this);

		keyAdd = (LinearLayout) findViewById(R.id.add);
		keyAdd.setOnTouchListener(this);

		keyCall = (LinearLayout) findViewById(R.id.call);
		keyCall.setOnTouchListener(this);

		keyDelete = (LinearLayout) findViewById(R.id.delete);

		// Resets the background and inserts "0" at the cursor on a completed click.
		keyZero.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				keyZero.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "0");	
			}
		});


		// Returning false leaves the long press unhandled, so releasing the key still fires the
		// click and inserts 0.
		keyZero.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				return false;
			}
		});

		// Deletes the character before the cursor and moves the cursor back one; for example
		// "12345" with the cursor at 3 becomes "1245" with the cursor at 2, and a cursor at 0
		// changes nothing.
		keyDelete.setOnClickListener(new OnClickListener()
		{ 
			@Override
			public void onClick(View v)
			{ 
				keyDelete.setBackgroundResource(R.drawable.button_default);
				String string = contactNumber.getText().toString();
				int pos = contactNumber.getSelectionStart() - 1;
				if (pos >= 0){
					contactNumber.setText(RemoveChar(pos, string));
					contactNumber.setSelection(pos);
					contactNameForm.setText("");
				}

			}
		}); 

		// On an empty field this hands over to the call log; otherwise it clears the number and
		// name. Returning true stops the click from also running.
		keyDelete.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				keyDelete.setBackgroundResource(R.drawable.button_default);
				if(contactNumber.getText().length() == 0)
				{
					ShowCallLog(true);
				}
				else 
				{
					contactNumber.setText("");
					contactNameForm.setText("");
				}
				return true;
			}
		});

	}


	/**
	 * Both runnables are built here, so they exist before onCreate starts the refresh thread that
	 * posts them.
	 */
	public mTelDialerPlusActivity()
	{
		iRefreshRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Forces onPrepareOptionsMenu to run again, which rebuilds the three menu items on
				// every refresh.
				invalidateOptionsMenu();
				SetScreenTexts(GetCurrentViewStrJNI());
				// Posted after SetScreenTexts so CallScreen gets the duration and status texts
				// that were just parsed.
				iDurationThreadHandler.post(iDurationRunnable);
			}
		};

		// While the call screen is up, it shows the number called and the stack's call texts.
		iDurationRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				// CallScreen's views may not exist yet, so the copy is skipped until durationForm
				// is set.
				if(CallScreen.callingInterfaceshown && CallScreen.durationForm != null)
				{
					CallScreen.callernameForm.setText(contactNameForm.getText());
					CallScreen.callermobilenumberForm.setText(lastCallNumber);
					CallScreen.durationForm.setText(duration);
					CallScreen.callstatusForm.setText(callstatus);
					CallScreen.calleestatusForm.setText(calleestatus);
				}
			}

		};
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		new CallScreen();

		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.qdialer_final);

		context = this;
		activity = this;
		qDialerActivity = this;
		init();
		try
		{

			// Any failure while loading settings or logs is swallowed, leaving the defaults that
			// LoadSettings set before it failed.
			LoadSettings();
			LoadCallAndDialLog();


		}
		catch(Exception e) {}

		

		// The native stack is initialised before ReConnect or any call can reach it.
		int initResult = InitDialerJNI();
		Log.e("mmm", "mmm val-> " + String.valueOf(initResult));
		iAudioPlayer =  QAudioHandler.getInstance(this, getApplicationContext());

		Log.e("mmm", "mmm-> " + String.valueOf(firstLoadOnStartUp));
		Log.e("mmm", "mmm-> " + String.valueOf(iOperatorCode));
		

		// On first start, a stored operator code above 0 reconnects at once; otherwise the
		// settings flow asks for a code. Later creations only restore the saved name and number.
		if(firstLoadOnStartUp) {

			if(iOperatorCode > 0)
			{
				mTelDialerPlusActivity.isSettingsShow = false;
				ReConnect();
			}
			else 
			{
				mTelDialerPlusActivity.isSettingsShow = true;
				ShowSettingsForm();
			}


		} else {
			contactNameForm.setText(conName);
			contactNumber.setText(conMobileno);
		}
		
		// Started last so the first refresh finds the views and the native stack ready.
		iRefreshThread = new Thread(this);
		iRefreshThread.start();

		ShowCallLog(true);

	}

	@Override
	protected void onDestroy()
	{
		// Interrupting makes the thread's sleep throw, which breaks its loop.
		iRefreshThread.interrupt();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Ids 1000 and 1001 match the items added in onPrepareOptionsMenu; every other id,
		// including Exit's 1005, shuts the app down.
		if(item.getItemId() == 1000)
		{

			ShowSettingsForm();
			return true;
		}

		else
			if (item.getItemId() == 1001)
			{

				ReConnect();
			}

			else 
			{

				// When the native exit reports true, the code waits 500 ms before ExitApp, which
				// calls the native exit again and waits another second.
				if(OnDialerExitJNI() == true)
				{
					try
					{
						Thread.sleep(500, 0);
					}
					catch (Exception e) 
					{
					}
				}

				ExitApp();
			}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		// The menu is cleared first so that repeated preparations do not add the items twice.
		menu.clear();
		MenuItem Settings = menu.add(1, 1000, 0, "Settings");
		{
			Settings.setIcon(R.drawable.settings_option);
		}
		MenuItem Reconnect = menu.add(2, 1001, 0, "Reconnect");
		{
			Reconnect.setIcon(R.drawable.reconnect_option);
		}
		MenuItem Exit = menu.add(1, 1005, 0, "Exit");
		{
			Exit.setIcon(R.drawable.exit_option);
		}

		return true;
	}

	/**
	 * pos must lie between 0 and length minus 1, otherwise StringBuilder throws; the delete click
	 * listener checks pos >= 0 before calling.
	 */
	public String RemoveChar(int pos, String str)
	{
		return new StringBuilder(str).deleteCharAt(pos).toString();
	}


	/**
	 * MotionEvent.ACTION_UP types the key's character at the cursor. Every other action only
	 * shows the pressed background. The event is always consumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (view.getId())
		{
		case R.id.one:
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				keyOne.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "1");
				return true;
			}
			else
			{
				keyOne.setBackgroundResource(R.drawable.button_pressed);
			}

			break;

		case R.id.two:
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				keyTwo.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "2");
				return true;
			}
			else 
			{

				keyTwo.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		case R.id.three:
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				keyThree.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "3");
				return true;
			}
			else 
			{
				keyThree.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		case R.id.four:
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				keyFour.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "4");
				return true;
			}else 
			{
				keyFour.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		case R.id.five:
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				keyFive.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "5");
				return true;
			}
			else {

				keyFive.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		case R.id.six:
			if (event.getAction() == MotionEvent.ACTION_UP)
			{

				keySix.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "6");
				return true;
			}
			else 
			{
				keySix.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		case R.id.seven:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				keySeven.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "7");
				return true;
			}
			else
			{
				keySeven.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		case R.id.eight:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				keyEight.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "8");
				return true;
			}
			else
			{
				keyEight.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		case R.id.nine:
			if (event.getAction() == MotionEvent.ACTION_UP)
			{

				keyNine.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "9");
				return true;
			}
			else
			{
				keyNine.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		case R.id.star:
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				keyStar.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "*");
				return true;
			}
			else
			{
				keyStar.setBackgroundResource(R.drawable.button_pressed);
			}
			break;


		case R.id.hash:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				keyHash.setBackgroundResource(R.drawable.button_default);
				contactNumber.getText().insert(contactNumber.getSelectionStart(), "#");
				return true;
			}
			else
			{
				keyHash.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		// Opens the contacts show-or-create screen for a tel: URI of the typed number, forcing
		// creation; an empty field does nothing.
		case R.id.add:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				keyAdd.setBackgroundResource(R.drawable.button_default);

				if(contactNumber.getText().length()>0)
				{
					String addNo = contactNumber.getText().toString();
					Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT,
							Uri.parse("tel:"+addNo));

					intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);

					startActivity(intent);
				}
				return true;
			}
			else
			{
				keyAdd.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		// A non-empty number is dialed only when the call screen is not shown; an empty field is
		// filled with lastCallNumber for a redial. While a call screen is up, the press just falls
		// through.
		case R.id.call: 
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				keyCall.setBackgroundResource(R.drawable.button_default);
				if (contactNumber.getText().toString().length() > 0)
				{
					if (!CallScreen.callingInterfaceshown)
					{
						Call(contactNumber.getText().toString());
						return true;
					}
				}
				else if (contactNumber.getText().toString().length() == 0)
				{
					contactNumber.setText(lastCallNumber);
					return true;
				}
			}
			else
			{
				keyCall.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		// Removes the last character wherever the cursor is. The name and image are cleared only
		// when firstLoadOnStartUp is false, and the flag is then set to true.
		case R.id.delete:
			if (event.getAction() == MotionEvent.ACTION_UP)
			{

				if(!(firstLoadOnStartUp))
				{
					contactNameForm.setText("");
					conImage=null;
				}
				keyDelete.setBackgroundResource(R.drawable.button_default);

				String string = contactNumber.getText().toString();
				contactNumber.setText(removeLastChar(string));

				firstLoadOnStartUp=true;
				return true;


			}
			else
			{
				keyDelete.setBackgroundResource(R.drawable.button_pressed);
			}
			break;

		}
		// Every event is consumed, including presses on views with no case here.
		return true;
	}


	/**
	 * Null or empty input is returned unchanged; "123" becomes "12".
	 */
	public String removeLastChar(String str) 
	{
		if ((str == null) || (str.length() == 0)) 
		{
			return str;
		}
		return str.substring(0, str.length() - 1);
	}

	@Override
	public void onBackPressed()
	{
		// While any running-state bit is set, Back ends the call instead of offering to exit.
		if( (GetRunningState() & 
				(RUNNING_STATE_AUDIO | RUNNING_STATE_INGING | RUNNING_STATE_AUDIO_SETTINGS)) != 0)
		{
			EndCall();
			return;
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(true);
		alert.setTitle("Confirmation");
		alert.setIcon(R.drawable.icon);

		alert.setInverseBackgroundForced(true);
		alert.setMessage("Do you want to exit?");
		alert.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{

				ExitApp();
			}
		});
		alert.setNegativeButton("No",
				new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface arg0, int arg1)
			{

			}
		});
		AlertDialog alertDialog = alert.create();

		alertDialog.show();
	}

	/**
	 * Audio is enabled only when bit 0x01 is set: state 5 (AUDIO plus AUDIO_SETTINGS) enables it,
	 * while state 2 (INGING) disables it.
	 */
	public void SetRunningState(int state)
	{
		iRunningState = state;

		if(iAudioPlayer != null)
		{
			iAudioPlayer.EnableAudio((iRunningState & RUNNING_STATE_AUDIO) == RUNNING_STATE_AUDIO);
		}
	}

	public int GetRunningState()
	{
		return(iRunningState);
	}

	/**
	 * Opens a picker restricted to phone entries; the chosen row comes back through
	 * onActivityResult under PICK_CONTACT.
	 */
	public void ShowContacts()
	{
		Intent contactPickerIntent =
				new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		startActivityForResult(contactPickerIntent, PICK_CONTACT);
	}


	/**
	 * Prompts for the operator code and then reconnects with it. A parse failure (empty text,
	 * non-digits or long overflow) reopens the form and shows a toast.
	 */
	private void ShowOperatorForm()
	{
		View operatorAlertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.operator_form, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Enter operator code");
		builder.setView(operatorAlertView);
		builder.setNegativeButton("Cancel", null);
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				try
				{
					long code = Long.parseLong(iOperatorCodeEdit.getText().toString().trim());

					if(GlobalConfiguration.isBaseUser)
					{
						// For base users the typed digits are appended to the base code, so base
						// 12 and entry 345 give 12345.
						code = Long.parseLong(String.valueOf(GlobalConfiguration.baseOperatorCode) + String.valueOf(code));
					}

					iOperatorCode = code;

					// The stack checks the code; its answer sets the code type, and its bit 0x20
					// opens the settings form.
					ReConnect();
				}
				catch(Exception e)
				{
					ShowOperatorForm();
					Toast.makeText(activity.getApplicationContext(), "Error in operator code format.", Toast.LENGTH_LONG).show();
				}
			}
		});

		Dialog operatorDialog = builder.create();

		// Assigned after create but before show; the Save handler reads this field only when
		// clicked.
		iOperatorCodeEdit = (EditText) operatorAlertView.findViewById(R.id.operator_code);
		
		// Base users see the code without its base prefix: with base 12, a stored 12345 is shown
		// as "345". A code not longer than the base shows as empty, and a negative code leaves the
		// field blank.
		String operatorCode = GlobalConfiguration.isBaseUser ? "" : String.valueOf(iOperatorCode);
		
		if(GlobalConfiguration.isBaseUser && String.valueOf(iOperatorCode).length() > String.valueOf(GlobalConfiguration.baseOperatorCode).length()) 
		{
			operatorCode = String.valueOf(iOperatorCode).substring(String.valueOf(GlobalConfiguration.baseOperatorCode).length());
		}
		
		if(iOperatorCode >= 0) {
			iOperatorCodeEdit.setText(operatorCode);
		}

		operatorDialog.show();	
	}

	public void ShowSettingsForm()
	{
		// && binds tighter than ||, so the tab opens for a checked code above 0 or for any
		// plutinum user. Otherwise the operator code is asked for first.
		if(iOperatorCode > 0  && iOperatorCodeType != OPERATOR_CODE_TYPE_NOT_CHECKED || GlobalConfiguration.isPlutinumUser)
		{
			Log.e("mmm","mmm-> settings form set");
			MainActivity.iActivity = this;
			MainActivity.tabHost.setCurrentTab(1);
		}
		else
		{
			ShowOperatorForm();
		}
	}

	private void LoadSettings()
	{
		String str = "";
		int lineIndex = 0;
		int st = 0;

		if(GlobalConfiguration.isPlutinumUser)
		{
			iOperatorCode = GlobalConfiguration.operatorCode;
		}
		else 
		{
			iOperatorCode = -1;
		}
		
		iSipBalanceUrl = "";
		iSipPhoneNo = "";
		iSipPassword = "";
		iSipUsername = "";
		iSipIP = "";
		iSipPort = "5060";

		str = getSharedPreferences("QTelDialer", MODE_PRIVATE).getString("dialer_settings", "7175444");
		
		if(str != null && str.length() > 0)
		{
			// The trailing newline makes the last line end in '\n' so the loop processes it too.
			str += "\n";

			String valueStr = "";
			long value = 0;

			for(int en = 0; en < str.length(); en++)
			{

				if(str.charAt(en) == '\n')
				{

					valueStr = str.substring(st, en);
					if(valueStr == null)
					{
						valueStr = "";
					}
					valueStr = valueStr.trim();
					st = en + 1;

					value = 0;
					for(int c = 0; c < valueStr.length(); c++)
					{
						
						if(valueStr.charAt(c) >= '0' && valueStr.charAt(c) <= '9')
						{

							value = (value * 10) + (valueStr.charAt(c) - '0');

						}

					}


					if(lineIndex == 0)
					{
						if(GlobalConfiguration.isPlutinumUser)
						{
							iOperatorCode = GlobalConfiguration.operatorCode;
						}
						else 
						{
							// A first line with no digits, such as an empty one, yields an
							// operator code of 0.
							iOperatorCode = value;	
						}
						
					}
					else
						if(lineIndex == 1)
						{
							iSipUsername = valueStr;
						}
						else
							if(lineIndex == 2)
							{
								iSipPassword = valueStr;
							}
							else
								if(lineIndex == 3)
								{
									iSipPhoneNo = valueStr;
								}
								else
									if(lineIndex == 4)
									{
										iSipIP = valueStr;
									}
									else
										if(lineIndex == 5)
										{
											iSipPort = String.valueOf(value);
										}
										else if(lineIndex == 6)
										{
											iSipBalanceUrl = valueStr;
										}


					lineIndex++;
				}
			}
		}
	}


	/**
	 * Writes the layout LoadSettings reads; a negative operator code becomes an empty first line,
	 * which loads back as 0. commit writes synchronously.
	 */
	public void SaveSettings() 
	{
		String str = "";
		if(iOperatorCode >= 0)
		{
			str += String.valueOf(iOperatorCode);
		}
		str += "\n";
		str += iSipUsername + "\n";
		str += iSipPassword + "\n";
		str += iSipPhoneNo + "\n";
		str += iSipIP + "\n";
		str += iSipPort + "\n";
		str += iSipBalanceUrl + "\n";
		getSharedPreferences("QTelDialer", MODE_PRIVATE).edit().putString("dialer_settings", str).commit();

	}

	/**
	 * Clears both arrays to empty strings, then fills each from its preference key. Lines are
	 * split on newlines, trimmed, and blank lines are skipped; reading stops after MAX_CALL_LOG
	 * entries.
	 */
	private void LoadCallAndDialLog()
	{
		String callLogStr = "";
		int st = 0, en = 0;
		int logIndex = 0;

		for(int t = 0; t < MAX_CALL_LOG; t++)
		{
			iCallLogStr[t] = "";
		}

		for(int t = 0; t < MAX_CALL_LOG; t++)
		{
			iDialLogStr[t] = "";
		}

		callLogStr = getSharedPreferences("QTelDialer", MODE_PRIVATE).getString("call_log", "");
		if(callLogStr != null && callLogStr.length() > 0)
		{
			callLogStr += "\n";

			logIndex = 0;
			st = 0;
			en = 0;

			while(en < callLogStr.length() && logIndex < MAX_CALL_LOG)
			{
				if(callLogStr.charAt(en) == '\n')
				{
					String str = callLogStr.substring(st, en);
					str = str.trim();
					if(str.length() > 0)
					{
						iCallLogStr[logIndex++] = str;
					}

					st = en + 1;
				}

				en++;
			}
		}

		callLogStr = getSharedPreferences("QTelDialer", MODE_PRIVATE).getString("dial_log", "");
		if(callLogStr != null && callLogStr.length() > 0)
		{
			callLogStr += "\n";

			logIndex = 0;
			st = 0;
			en = 0;

			while(en < callLogStr.length() && logIndex < MAX_CALL_LOG)
			{
				if(callLogStr.charAt(en) == '\n')
				{
					String str = callLogStr.substring(st, en);
					str = str.trim();
					if(str.length() > 0)
					{
						iDialLogStr[logIndex++] = str;
					}

					st = en + 1;
				}

				en++;
			}
		}
	}

	/**
	 * Finds the phone row whose _ID is the last path segment of the picked URI, then takes the
	 * first row whose number has any digits. Only the digits are kept, so "+1 (555) 010" becomes
	 * "1555010"; that number and its display name go into the form.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		super.onActivityResult(reqCode, resultCode, data);

		switch(reqCode) 
		{
		case (PICK_CONTACT):
		{
			if(resultCode == Activity.RESULT_OK) 
			{
				Uri contactData = data.getData();

				String id = contactData.getLastPathSegment();

				Cursor cursor2 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone._ID + "=?",
						new String[]{id}, null);

				if(!cursor2.moveToFirst())
				{
					cursor2.close();
					return;
				}

				do 
				{
					int numCol = cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int nameCol = cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME); 

					String no = (numCol < 0 ? "" : cursor2.getString(numCol));
					String name = (nameCol < 0 ? "" : cursor2.getString(nameCol));

					String numberOnly="";
					for(int i=0; i < no.length(); i++) 
					{
						if(no.charAt(i) >= '0' && no.charAt(i) <= '9')
						{
							numberOnly += no.charAt(i);
						}
					}

					if(numberOnly.length() > 0) 
					{
						iContactNameCache = name;
						iContactNoCache = numberOnly;
						contactNumber.setText(iContactNoCache);
						contactNameForm.setText(iContactNameCache);
						cursor2.close();
						return;
					}
				} 
				while (cursor2.moveToNext());
				cursor2.close();
			}

			break;
		}

		}
	}

	/**
	 * Only registers this activity with CallLogActivity; newCall is not read.
	 */
	public void ShowCallLog(boolean newCall) 
	{
		CallLogActivity.iActivity = this;
	}

	/**
	 * Parses only the first line of the log text: the number is the text after the last space
	 * before the newline, and the name is everything before it. For example, "Ann 555\n..." yields
	 * name "Ann" and number "555". Input with no newline or no number changes nothing.
	 */
	public void CallFromLog(String log) 
	{
		if(log.length() <= 0)
		{
			return;
		}

		int end = log.indexOf('\n');
		if(end < 0) 
		{
			return;
		}

		end--;
		String no="";
		String name = "";
		char ch = '\0';

		while(end >= 0) 
		{
			ch = log.charAt(end--);
			if(ch == ' ')
			{
				break;
			}

			no = ch + no; 
		}

		no = no.trim();

		while(end >= 0) 
		{
			ch = log.charAt(end--);
			name = ch + name; 
		}

		name = name.trim();

		if(no.length() <= 0) 
		{
			return;
		}

		iContactNameCache = name;
		iContactNoCache = no;
		contactNameForm.setText(iContactNameCache);
		contactNumber.setText(iContactNoCache);
	}

	/**
	 * Calls the stack's IVR number; Call skips dial logging for that number.
	 */
	public void CallIVR()
	{
		Call(GetIVRNoJNI());
	}

	public void CallingInterface() 
	{
		Intent myIntent = new Intent(getApplicationContext(), CallScreen.class);
		startActivity(myIntent);
	}

	/**
	 * An empty number opens the call log instead. Otherwise a non-IVR call gets the entry
	 * "Name@number@time", with "Unknown" when no name is shown. That entry is pushed to the front
	 * of the dial log, dropping the oldest, and the non-empty entries are saved under "dial_log".
	 */
	public void Call(String destNo)
	{
		if(destNo.length() <= 0)
		{
			ShowCallLog(false);
			return;
		}

		// Reset first, so an IVR call leaves it empty and AddCallLog ignores that call's
		// completion.
		iCallLogCurrent = "";

		try
		{
			if(destNo.compareTo(GetIVRNoJNI()) != 0) 
			{
				String str = "";

				if(contactNameForm.getText().toString().length() > 0)
				{
					iCallLogCurrent += contactNameForm.getText().toString() + "@";
				}
				else
				{
					iCallLogCurrent += "Unknown" + "@";
				}

				iCallLogCurrent += destNo + "@";

				str = DateFormat.format("dd MMM hh:mm A", new Date().getTime()).toString();

				iCallLogCurrent += str;

				for(int i = MAX_CALL_LOG - 1; i > 0; i--)
				{
					iDialLogStr[i] = iDialLogStr[i - 1];
				}
				iDialLogStr[0] = iCallLogCurrent;

				str = "";

				for(int i = 0; i < MAX_CALL_LOG; i++)
				{
					if(iDialLogStr[i] != null && iDialLogStr[i].length() > 0) 
					{				
						str += iDialLogStr[i] + "\n";
					}
				}

				getSharedPreferences("QTelDialer", MODE_PRIVATE).edit().putString("dial_log", str).commit();
			}
		}

		catch(Exception e) {}

		if(iAudioPlayer != null)
		{
			// Every call starts with the loudspeaker off.
			iAudioPlayer.SetLoudSpeaker(false);	
		}

		lastCallNumber=destNo;
		CallJNI(destNo);
		if(!CallScreen.callingInterfaceshown) 
		{
			CallingInterface();
		}

	}

	/**
	 * Stores the finished call at the head of the call log with a formatted duration, ignoring it
	 * when no entry is pending or the time is not positive. For 3725 seconds the suffix is "1 H:02
	 * M:05 S"; for 65 seconds it is "01 M:05 S", since hours appear only when above zero. The
	 * non-empty entries are then saved under "call_log".
	 */
	public void AddCallLog(int timeSeconds)
	{
		if(iCallLogCurrent.length() <= 0)
		{
			return;
		}

		if(timeSeconds <= 0)
		{
			return;
		}
		try
		{

			for(int i = MAX_CALL_LOG - 1; i > 0; i--)
			{
				iCallLogStr[i] = iCallLogStr[i - 1];
			}

			String str = "";

			int h = timeSeconds / 3600;
			int m = (timeSeconds % 3600) / 60;
			int s = (timeSeconds % 60);

			if(h > 0)
			{
				str = String.valueOf(h) + " H:";
			}

			if(m < 10)
			{
				str += "0";
			}
			str += String.valueOf(m) + " M:";

			if(s < 10)
			{
				str += "0";
			}
			str += String.valueOf(s) + " S"; 

			lastduration=str;
			iCallLogStr[0] = iCallLogCurrent + " " + str;

			str = "";

			for(int i = 0; i < MAX_CALL_LOG; i++)
			{
				if(iCallLogStr[i] != null && iCallLogStr[i].length() > 0) 
				{				
					str += iCallLogStr[i] + "\n";
				}
			}

			getSharedPreferences("QTelDialer", MODE_PRIVATE).edit().putString("call_log", str).commit();

		}


		catch(Exception e) {}
	}

	public void SetLoudSpeaker(boolean turnOn)
	{
		if(iAudioPlayer != null)
		{
			iAudioPlayer.SetLoudSpeaker(turnOn);	
		}
	}

	public boolean IsLoudSpeaker()
	{
		return(iAudioPlayer != null ? iAudioPlayer.IsLoudSpeaker() : false);
	}

	public void SetBluetoothSpeaker(boolean turnOn)
	{
		if(iAudioPlayer != null)
		{
			iAudioPlayer.SetBluetoothSpeaker(turnOn);	
		}
	}

	public boolean IsBluetoothSpeaker()
	{
		return(iAudioPlayer != null ? iAudioPlayer.IsBluetoothSpeaker() : false);
	}

	/**
	 * The call screen flag is cleared before the native end so the call key can dial again at
	 * once.
	 */
	public void EndCall()
	{
		CallScreen.callingInterfaceshown = false;
		EndCallJNI(); 
	}

	/**
	 * Called from the refresh thread; it hands the screen update over to the UI thread.
	 */
	public void RedrawRequestFromThread()
	{
		iRefreshFromThreadHandler.post(iRefreshRunnable);

	}


	/**
	 * Sends the same seven-line layout as SaveSettings to the stack, as bytes in the platform
	 * default charset. The stack answers with an authentication event that SetScreenTexts handles.
	 */
	public void ReConnect()
	{
		String str = "";


		if(iOperatorCode >= 0)
		{
			str += String.valueOf(iOperatorCode);
		}
		str += "\n";
		str += iSipUsername + "\n";
		str += iSipPassword + "\n";
		str += iSipPhoneNo + "\n";
		str += iSipIP + "\n";
		str += iSipPort + "\n";
		str += iSipBalanceUrl + "\n";


		Log.e("qqqq", "qqqq-> ---- "+String.valueOf(str.length())) ;
		byte[] settingsBuffer = str.getBytes();
		ReConnectJNI(settingsBuffer, settingsBuffer.length);

	}

	/**
	 * Stops audio, shuts down the native stack, waits one second, then ends the process with
	 * status 1.
	 */
	public void ExitApp()
	{

		iAudioPlayer.Stop();
		OnDialerExitJNI();

		try
		{
			Thread.sleep(1000, 0);
		}
		catch (Exception e) 
		{
		}

		System.runFinalizersOnExit(true);
		System.exit(1);
		return;
	} 

	/**
	 * Also caches the fetched URL in the static SMSUrl field.
	 */
	public static String SMSUrl()
	{
		SMSUrl = GetSMSURLJNI();

		return SMSUrl;

	}

	/**
	 * Runs when the class is first initialised; firstLoadOnStartUp is declared earlier in the
	 * text, so it is already true here.
	 */
	static
	{
		try
		{
			if(firstLoadOnStartUp)
			{
				System.loadLibrary("g729");
				System.loadLibrary("CoreStack");
			}
		} catch (Exception e) {}
	}

	public void SetScreenTexts(String str)
	{
		String valueStr = "";
		int lineIndex = 0;
		int st = 0, en = 0;

		str += "\n";

		while(en < str.length())
		{
			if(str.charAt(en) == '\n')
			{
				// Consecutive newlines give an empty value rather than a substring call with equal
				// bounds.
				valueStr = (en <= st ? "" : str.substring(st, en));
				valueStr = valueStr.trim();
				st = en + 1;

				if(lineIndex == 0 && valueStr.length() > 0)
				{
					long value = 0;
					for(int c = 0; c < valueStr.length(); c++)
					{
						
						if(valueStr.charAt(c) >= '0' && valueStr.charAt(c) <= '9')
						{

							value = (value * 10) + (valueStr.charAt(c) - '0');

						}

					}

					// Low nibble is the event type, the bits from 8 up carry its payload
					long eventType = value & 0xf;

					// Example: 0x231 is an authentication event with code type (0x231 >> 8) & 3 =
					// 2 (TEST); bits 0x20 and 0x10 are both set, so the settings form opens and
					// the settings are saved.
					if(eventType == CALLBACK_EVENT_AUTHENTICATION_COMPLETE)
					{
						iOperatorCodeType = (value >> 8) & 3;

						if((value & 0x20) != 0)
						{
							ShowSettingsForm();
						}

						if((value & 0x10) != 0)
						{
							SaveSettings();
						}
					}
					else
						if(eventType == CALLBACK_EVENT_CALL_COMPLETE)
						{
							// Bits 8 to 29 carry the call length in seconds; 0x7802 logs 120
							// seconds.
							AddCallLog((int) ((value >> 8) & 0x3fffff));
						}
				}
				else
					if(lineIndex == 1 && valueStr.length() > 0)
					{
						// A line "5" gives state 5, which sets AUDIO and AUDIO_SETTINGS.
						SetRunningState(valueStr.charAt(0) - '0');
					}
					else
						if(lineIndex == 2 )
						{
							titleText.setText(valueStr);
						}
						else
							if (lineIndex == 3)
							{
								statusText.setText(valueStr.replace("#", ".."));
								status = valueStr.replace("#", "..");
								Log.e("mmmm", "status: "+ status);
								callstatus = status;
							}
							else
								if (lineIndex == 4)
								{
									subStatusText.setText(valueStr.replace("\\n", "\n"));
									calleestatus = valueStr.replace("\\n", "\n");

									Log.e("mmmm", "status: "+ calleestatus);

									Log.e("mmmm", "sub status: "+subStatusText.getText());
								}
								else
									if(lineIndex == 5)
									{
										balanceText.setText(valueStr);
									}
									else if(lineIndex == 6)
									{
										duration = valueStr;
									} 
									else
										if(lineIndex == 7)
									{
										footerText.setText(valueStr);
										companyinfo = valueStr;		
									}

				lineIndex++;
			}

			en++; 
		}
	}
	
	/**
	 * Requests a screen refresh every 500 ms until an interrupt makes sleep throw; an interrupt
	 * that arrives during the post is still caught by the next sleep.
	 */
	@Override
	public void run()
	{
		while(true)
		{
			try
			{
				Thread.sleep(500, 0);
			}
			catch (Exception e) 
			{
				break;  
			}

			RedrawRequestFromThread();
		}
		
	}
	

}
