/*
 * Lists one of two call logs held as string slots on iActivity. Each time the screen resumes, an
 * AsyncTask rebuilds GlobalConfiguration.ItemsCallloglist from the non-empty slots. The task then
 * loads CalllogListModel and binds an adapter with one numbered label per model item. The "called"
 * and "dialed" header layouts set iShowDialLog, which decides which slots are read. The Cleanup
 * menu item erases the log on display, both from preferences and from memory.
 */
package com.TalraTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Utility.Calllog.CalllogListAdapter;
import com.Utility.Calllog.CalllogListItem;
import com.Utility.Calllog.CalllogListModel;
import com.stelecomdialer.app_75444.R;

/**
 * Shows either the dialed or the received log, chosen by iShowDialLog, from the MAX_CALL_LOG
 * string slots held by iActivity.
 */
public class CallLogActivity extends Activity implements View.OnTouchListener {
	//Variables
	public static mTelDialerPlusActivity iActivity;
	/**
	 * Static, so the chosen log stays the same across instances and reloads until a header is
	 * tapped again.
	 */
	public static boolean iShowDialLog = false;
	protected ProgressDialog progressDialog;
	private LinearLayout calledLayout, dialedLayout;
	MainActivity mainActivity;
	Context context;
	ListView listView;
	String[] ids;
	
	//Functions

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CallLogActivity.this);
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
	protected void onResume() {
		super.onResume();
		loadCalllog();
	}
	
	/**
	 * Parses one stored entry, whose fields are separated by "@". Dial entries use only the first
	 * two fields; call entries need three. For example, "a@b@c" on the received log gives fields
	 * a, b and c. An empty line adds nothing.
	 */
	final void AddLog(String line, String prefix, int i, int type) {
		String[] fields = line.split("@");
		if(line.length() > 0) {
			if(iShowDialLog) 
				GlobalConfiguration.ItemsCallloglist.add(new CalllogListItem(i, fields[0], fields[1], "", type));
			else
				GlobalConfiguration.ItemsCallloglist.add(new CalllogListItem(i, fields[0], fields[1], fields[2], type));
		}
	}
	
	/**
	 * Each call shows a progress dialog, rebuilds the list off the UI thread, then binds the
	 * adapter on the UI thread.
	 */
	private void loadCalllog() {
		final AsyncTask<String, Object, Object> task = new AsyncTask<String, Object, Object>() {
			@Override
			protected Object doInBackground(final String... args) {
				// The shared list is cleared first, so repeated loads do not stack up duplicate
				// entries.
				GlobalConfiguration.ItemsCallloglist.clear();
				// The slot index iCtr is passed on as the item's index, so gaps left by empty
				// slots remain in those numbers.
				for (int iCtr=0;iCtr<CallLogActivity.iActivity.MAX_CALL_LOG;iCtr++)
				{
					String value="";
					if(iShowDialLog)
						value = CallLogActivity.iActivity.iDialLogStr[iCtr];
					else
						value = CallLogActivity.iActivity.iCallLogStr[iCtr];
					
					// Slots that are null or empty are skipped, so a cleared slot simply drops out
					// of the list.
					if(value != null && value.length() > 0)
					{
						if(iShowDialLog)
							AddLog(value, "dial", iCtr, 0);
						else
							AddLog(value, "call", iCtr, 1);
					}
				}
				return "";
			}

			@Override
			protected void onProgressUpdate(final Object... values) {
				
			}

			@Override
			protected void onPostExecute(final Object result) {
				// The dialog opened in onPreExecute is dismissed before the model is read.
				progressDialog.dismiss();
				CalllogListModel.getInstance().LoadModel();
				
				// Labels run from 1 to n, where n is the size of the model's Items. For example, 3
				// items give {"1","2","3"}.
				ids = new String[CalllogListModel.getInstance().Items.size()];
				for (int i = 0; i < ids.length; i++)
				{
					ids[i] = Integer.toString(i+1);
				}
				
				CalllogListAdapter adapter = new CalllogListAdapter(CallLogActivity.this, R.layout.list_item_calllog, ids);
				listView.setAdapter(adapter);
			}

			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(CallLogActivity.this, "",
						"Please wait while loading..", true, true);
			}
		};

		task.execute(new String[0]);
	}
		
	private void init() {
		context = this;
		
		// This activity runs as a tab, so its parent is the hosting MainActivity.
		mainActivity = (MainActivity)getParent();

		listView = (ListView)findViewById(R.id.listViewCalllog);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping any entry goes to the dialpad tab, index 2.
				mainActivity.switchTab(2);
			}
		});
		
		calledLayout = (LinearLayout)findViewById(R.id.called);
		dialedLayout = (LinearLayout)findViewById(R.id.dialed);
		calledLayout.setOnTouchListener(this);
		dialedLayout.setOnTouchListener(this);
	}
		
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_calllog);		
		init();
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles every menu item the same way; Cleanup is the only one added. Only the log
		// currently on display is removed from the "QTelDialer" preferences.
		if (CallLogActivity.iShowDialLog)
		{
			SharedPreferences settings = CallLogActivity.iActivity.getSharedPreferences("QTelDialer", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("dial_log").commit();
		}
		else
		{
			SharedPreferences settings = CallLogActivity.iActivity.getSharedPreferences("QTelDialer", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("call_log").commit();
		}		
			
		// The in-memory slots are blanked as well as the stored key, so the reload that follows
		// shows an empty list.
		for (int i=0; i< CallLogActivity.iActivity.MAX_CALL_LOG;i++)
		{
			if (CallLogActivity.iShowDialLog)
				CallLogActivity.iActivity.iDialLogStr[i] = "";
			else
				CallLogActivity.iActivity.iCallLogStr[i] = "";
		}
		
		loadCalllog();
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// The menu is cleared before each display so that Cleanup is not added again every time.
		menu.clear();
		
		menu.add(Menu.FIRST, 2000, Menu.NONE, "Cleanup").setIcon(R.drawable.cleanup);
		
		return true;		
	}

	public void MenuBarReset() {
		if(calledLayout != null)
			calledLayout.setBackgroundResource(R.drawable.contact_tab_menu_unselected);
		if(dialedLayout != null)
			dialedLayout.setBackgroundResource(R.drawable.contact_tab_menu_unselected);	
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event resets both headers and highlights the touched one. Only ACTION_UP switches
		// the log and reloads it.
		switch(v.getId())
		{
			case R.id.called:
				MenuBarReset();			
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					calledLayout.setBackgroundResource(R.drawable.contact_tab_menu_selected);
					iShowDialLog = false;
					loadCalllog();
				}
				else
					calledLayout.setBackgroundResource(R.drawable.contact_tab_menu_selected);				
				break;
			case R.id.dialed:
				MenuBarReset();			
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					dialedLayout.setBackgroundResource(R.drawable.contact_tab_menu_selected2);
					iShowDialLog = true;
					loadCalllog();
				}
				else
					dialedLayout.setBackgroundResource(R.drawable.contact_tab_menu_selected2);
				break;
		}
		
		// Returns true to consume every event, so the header keeps receiving the rest of the
		// gesture, including ACTION_UP.
		return true;
	}	
}
