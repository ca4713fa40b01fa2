/*
 * Builds the call log list rows from an array of id strings, looking up each entry in the
 * CalllogListModel singleton. getView inflates a new row for every position and parses that row's
 * id. It uses the id less one as the model index for the name, number, date and icon. Tapping the
 * row's button writes that entry into the dialer's static number and name fields.
 */
package com.Utility.Calllog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TalraTec.MainActivity;
import com.TalraTec.mTelDialerPlusActivity;
import com.stelecomdialer.app_75444.R;

public class CalllogListAdapter extends ArrayAdapter
{
	  private final Context context;
	  /**
	   * Holds integer ids as strings; a non-numeric entry makes Integer.parseInt throw in getView.
	   */
	  private final String[] Ids;
	  private final int rowResourceId;

	  public CalllogListAdapter(Context context, int rowResourceId, String[] Ids)
	  {
	    super(context,rowResourceId,Ids);
	    this.context = context;
	    this.Ids = Ids;
	    this.rowResourceId=rowResourceId;
	  }

	  @Override
	  public View getView(final int position, final View convertView, ViewGroup parent)
	  {
	    // convertView is not reused, so every call inflates a new row view.
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    // Get rowView from inflater
		   
	    View rowView = inflater.inflate(rowResourceId, parent, false);
	    
	    // With Ids[position] equal to "3", the model entry at index 2 is shown.
	    final int rowId=Integer.parseInt(Ids[position]);

	    TextView textView_ContactName = (TextView) rowView.findViewById(R.id.Calllog_contactName);
		  
	    textView_ContactName.setText(CalllogListModel.getInstance().GetbyId(rowId-1).name);		    
	    
	    TextView textView_ContactNumber = (TextView) rowView.findViewById(R.id.Calllog_contactNumber);
	    textView_ContactNumber.setText(CalllogListModel.getInstance().GetbyId(rowId-1).mobilenumber);

	    TextView textView_ContactTime = (TextView) rowView.findViewById(R.id.Calllog_time);
	    textView_ContactTime.setText(CalllogListModel.getInstance().GetbyId(rowId-1).date);
	    
	    
	    ImageView imageView_Dialoption = (ImageView) rowView.findViewById(R.id.Calllog_image);
	    
	    
	    // An identifier of 1 selects the calllog icon; every other value selects the dial icon.
	    imageView_Dialoption.setBackgroundResource(CalllogListModel.getInstance().GetbyId(rowId-1).identifier==1? R.drawable.calllog:R.drawable.dial);
	    

	    final RelativeLayout layout = (RelativeLayout) rowView.findViewById(R.id.imageViewNext);
	    ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView2);
	    // Tapping the row's button fills the dialer with this entry and switches to the dialer tab
	    imageView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	  // The pressed background is set on the row layout and is not reset here.
	        	  layout.setBackgroundResource(R.drawable.button_pressed);
	        	  mTelDialerPlusActivity.contactNumber.setText(CalllogListModel.getInstance().GetbyId(rowId-1).mobilenumber);
	        	  mTelDialerPlusActivity.contactNameForm.setText(CalllogListModel.getInstance().GetbyId(rowId-1).name);
	        	  MainActivity.tabHost.setCurrentTab(2);
	    			
	        }
	    });

	    return rowView;
	    
	  }
}
