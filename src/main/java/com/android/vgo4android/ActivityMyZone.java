/*
 * Shows the user's play history in a list and, in a ViewSwitcher, flips between panes on
 * horizontal flings. onCreate builds a Handler and publishes it as
 * GlobalVariables.my_zone_handler, so that other code can post MSG_CLEAR_HISTORY to open a confirm
 * dialog here. Each onResume rebuilds the list adapter from PlayHistory, so history recorded
 * elsewhere shows up when the screen returns. The back key does not finish the activity; it asks
 * the master handler to switch to the home tab.
 */
package com.android.vgo4android;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;

import java.util.List;

public class ActivityMyZone extends BaseVgoActivity
{
    private GestureDetector mGestureDetector;
    int counter = 1;
    
    private ListView lvHistory = null;
    
    /**
     * The only code handleMessage acts on; any other what value is ignored.
     */
    public static final int MSG_CLEAR_HISTORY = 1000;
	public Handler handler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_zone);
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case MSG_CLEAR_HISTORY:
					{
						showClearHistoryDialog();
					}
						break;
				}
			}
		};
		
		// Each onCreate replaces the global handler, so posts go to the most recently created
		// instance of this screen.
		GlobalVariables.my_zone_handler = handler;
		
		final ViewSwitcher vs = (ViewSwitcher) findViewById(R.id.view_switcher);
		
        mGestureDetector = new GestureDetector(this, 
            new GestureDetector.SimpleOnGestureListener()
            {
                // Returning true from onDown keeps the gesture with the detector; otherwise
                // onFling would not be delivered.
                public boolean onDown(MotionEvent e){
                    return true;
                }
                public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX,float velocityY){
                    // Only mostly horizontal flings count, with 100 px/s as the threshold either
                    // way: velocityX 300 with velocityY 120 shows the previous pane, -300 shows
                    // the next, and 50 returns false.
                    if(Math.abs(velocityX) > Math.abs(velocityY)){
                        if (velocityX > 100.0F){
                            vs.showPrevious();
                            return true;
                        }
                        else if (velocityX < -100.0F){
                            vs.showNext();
                            return true;
                        }
                        return false;
                    }
                	return false;
                }

            }
        );

        vs.setOnTouchListener(new View.OnTouchListener(){

            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is ignored and true is returned, so the switcher consumes
                // every touch.
                mGestureDetector.onTouchEvent(event);
                return true;
            }            
        });
	}
    
	@Override
	public void onResume() {
		super.onResume();
		
		Constant.currentActivity = this;
		TrafficService.getInstance().setInVideoMode(false);
		
		List<stVgoHistoryItem> list = PlayHistory.getInstance().getHistory();
		// When getHistory returns null, the list keeps whatever adapter it had before.
		if( list != null )
		{
			// A fresh adapter on each resume picks up history changed while the screen was hidden.
			VgoHistoryListAdapter adapter = new VgoHistoryListAdapter(this, ActivityMaster.ACT_INDEX_MY_ZONE, list);
			// The view lookup and click listener are done once; later resumes only swap the
			// adapter.
			if( lvHistory == null )
			{
				lvHistory = (ListView) findViewById(R.id.lvHistory);
				lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						stVgoHistoryItem item = (stVgoHistoryItem)parent.getItemAtPosition(position);
						if( item != null )
						{
                            // Opens the detail page from the clicked item's content id and type,
                            // with this tab as the origin index.
                            GlobalFunction.getInstance().showContentDetail(null, item.sContentID, ActivityMaster.ACT_INDEX_MY_ZONE, item.iType); 
						}
					}					
				});
			}
			lvHistory.setAdapter(adapter);
		}
	}

	@Override
	public void onPause() {

		super.onPause();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
		boolean result = false;
		 
	    // Back is consumed and never reaches super, so this activity is not finished here. Message
	    // ACT_CHANGED goes to the master handler instead.
	    if ( keyCode == KeyEvent.KEYCODE_BACK )
	    {
	    	Message msg = new Message();
	    	msg.what = ActivityMaster.ACT_CHANGED;
	    	msg.obj = ActivityMaster.ACT_INDEX_HOME;
	    	GlobalVariables.master_handler.sendMessage(msg);
	    	
	    	result = true;
	    }
	    else{
	    	result = super.onKeyDown(keyCode, event);
	    }
	 
	    return result;
	}
	
	private void showClearHistoryDialog()
	{
    	GlobalFunction.getInstance().showCommitDialog(
    		this, 
    		-1, 
    		R.string.my_zone_history_dlg_clear_history_title, 
    		R.string.my_zone_history_dlg_clear_history_msg,
    		new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int whichButton) 
    			{
                    // History is cleared and outputHistory is called before the list is refreshed.
                    PlayHistory.getInstance().clearHistory();
                    PlayHistory.getInstance().outputHistory();
                    
                    VgoHistoryListAdapter adapter = (VgoHistoryListAdapter)lvHistory.getAdapter();
                    // The adapter is null until onResume has set one; the refresh is then skipped.
                    if( adapter != null )
                    {
                    	adapter.notifyDataSetChanged();
                    }
    		    }
    		 },
    		 new DialogInterface.OnClickListener()
    		 {
    			 public void onClick(DialogInterface dialog, int whichButton) 
    			 {
    				 //取消按钮在AlertDialog中已经默认注册监听器
    			 }
    		 }
    	 );
	}

}
