/*
 * Search tab screen with a keyword box, a grid of keywords fetched from VgoDataClient, and a grid
 * of the user's past searches. Past searches are kept in preferences as one string of URL-encoded
 * keywords joined by "&". They are read on the shared thread pool, while the keyword list arrives
 * through an async listener. Both results are handed to the handler, which binds the adapters on
 * the UI thread. A search stores the keyword globally, tells the master handler to open the
 * results tab, and posts MSG_ADD_HISTORY_LIST so the keyword moves to the front of the history and
 * is written back. The handler is also published as search_page_handler, so outside code can post
 * that public message.
 */
package com.android.vgo4android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.android.DataSaver.DataSysPreference;
import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.vgo4android.cache.KeywordItem;
import com.android.vgo4android.cache.KeywordItemList;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.data.DataClientStatus;
import com.android.vgo4android.data.VgoDataClient;
import com.android.vgo4android.data.listener.BaseGotDataListener;
import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ActivitySearch extends BaseVgoActivity
{    
	private static final String TAG_SEARCH_HISTORY = "schhis";
	/**
	 * Each keyword is URL-encoded before joining, so a '&' typed in a keyword becomes "%26" and
	 * never splits an entry.
	 */
	private static final String HISTORY_SEPARATOR = "&";
	private static final int MSG_HISTORY_GOT = 1000;
	private static final int MSG_KEY_GOT = 1001;
	private static final int MSG_UPDATE_HISTORY_LIST = 1002;
	public static final int MSG_ADD_HISTORY_LIST = 1003;
	
	/**
	 * Number of keywords requested from the data client.
	 */
	private static final int keyword_size = 30;
	/**
	 * Caps how many older entries are written back; in-memory lists are not trimmed to it.
	 */
	private static final int keyword_history_size = 12;
	
	private EditText etKeyword;
	private Button btnSearch;
	
	private DataSysPreference dataSaver;
	/**
	 * Set on a pool thread and then read on the UI thread after MSG_HISTORY_GOT. It stays null
	 * until then, and adding to history is skipped while it is null.
	 */
	private List<KeywordItem> list_history_keywords;
	private List<KeywordItem> list_keywords;
	private GridView gvHisKeyword;
	
	@Override
	public void onResume() {
	 
		Constant.currentActivity = this;
		TrafficService.getInstance().setInVideoMode(false);
		
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// A later screen sets its own handler in onCreate; only this screen's own is dropped.
		if (GlobalVariables.search_page_handler == handler)
			GlobalVariables.search_page_handler = null;
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_search);

		// The handler field is initialised when the activity is constructed, so it is non-null
		// here.
		GlobalVariables.search_page_handler = handler;
	    
	    dataSaver = new DataSysPreference(this, GlobalConstants.PREFERENCE_NAME_SEARCH_PAGE, MODE_PRIVATE);
	    etKeyword = (EditText)findViewById(R.id.etKeyword);
	    
	    // runBody casts params by position, so the order of constructor arguments must match the
	    // casts: saver, tag, handler, message code.
	    SimpleRunnable srun = new SimpleRunnable(dataSaver, TAG_SEARCH_HISTORY, handler, MSG_HISTORY_GOT) {

            @Override
            protected void runBody(Object... params) {
                
                DataSysPreference saver = (DataSysPreference)params[0];
                String tag = (String)params[1];
                Handler h = (Handler)params[2];
                int msg = (Integer)params[3];
                
                // The list is assigned before the message is sent, so the UI branch sees the
                // loaded history.
                list_history_keywords = getSearchHistory(saver, tag);
                h.sendEmptyMessage(msg);                
            }
	    };
	    
	    GlobalVariables.threadPool.execute(srun);

	    Log.d("keyword","start get keywordList");
	    // Only a successful, non-empty result stores the list and sends MSG_KEY_GOT. Any other
	    // outcome sends nothing, so the loader bar stays visible.
	    VgoDataClient.getInstance().getKeywordList(this,keyword_size, VgoDataClient.VgoClientMode.AUTO, new BaseGotDataListener() {
		    
		    public void onGotData(int state, BaseCacheObject resultObject){
		        if( state == DataClientStatus.STATUS_SUCCESS && resultObject != null ){
		        	
		        	KeywordItemList keywordList = (KeywordItemList)resultObject;        	
		        	ArrayList<KeywordItem> lst_keyword =  keywordList.getLstKeyword();
		        	int key_size = lst_keyword.size();
		        	if( key_size > 0 ){
		        		list_keywords = lst_keyword;
		        		Log.d("keyword","end get keywordList");
						handler.sendEmptyMessage(MSG_KEY_GOT);
		        	}
		        }
		    }
	    });	    
	    
	    GridView gvKeyword = (GridView)findViewById(R.id.gvKeywords);	    
	    gvKeyword.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{			
				// btnSearch is only used for its window token; it is assigned later in onCreate
				// but before any click can arrive.
				hideSoftInputKeyboard(btnSearch);
				
				KeywordItem item = (KeywordItem)parent.getItemAtPosition(position);
				// Items with null or empty text are ignored.
				if(item.getText() != null && !"".equals(item.getText()))
				    search(item.getText());
			}    	
	    });	    
	    	    
	    gvHisKeyword = (GridView)findViewById(R.id.gvSearchHistory);	    
        gvHisKeyword.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                hideSoftInputKeyboard(btnSearch);    

                KeywordItem item = (KeywordItem)parent.getItemAtPosition(position);
                if(item.getText() != null && !"".equals(item.getText()))
                    search(item.getText());
            }       
        });	
	    
	    btnSearch = (Button)findViewById(R.id.btnSearch);	    
	    btnSearch.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View view)
			{
				String keyword = etKeyword.getText().toString();
				// An empty box shows a toast instead of searching.
				if( !TextUtils.isEmpty(keyword) )
				{
					search(keyword);
					hideSoftInputKeyboard(view);
				}
				else
				{
					Toast.makeText(ActivitySearch.this, R.string.tips_keyword_is_empty, Toast.LENGTH_LONG).show();
				}
			}	    	
	    });
	    
	    View btnClearHistory = findViewById(R.id.btnClearHistory);
	    btnClearHistory.setOnClickListener(new View.OnClickListener()
	    {
            @Override
            public void onClick(View v)
            {
                GlobalFunction.getInstance().showCommitDialog(
                    ActivitySearch.this, 
                    -1, 
                    R.string.dlg_title_commit, 
                    R.string.dlg_tips_clear_history,
                    new android.content.DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton) 
                        {
                            // Clears the list in memory and in preferences and refreshes the grid,
                            // then disables the clear button.
                            clearSearchHistory(dataSaver, TAG_SEARCH_HISTORY, list_history_keywords);
                            setSearchClearButton(false);
                        }
                    },
                    new android.content.DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton) 
                        {
                            //取消按钮在AlertDialog中已经默认注册监听器
                        }
                    }
                );
            }
	    });
	}
	
	private void setSearchClearButton(boolean enabled )
	{
        Button btnClearHistory = (Button)findViewById(R.id.btnClearHistory);
        btnClearHistory.setEnabled(enabled);
	    
	    // Enabling also swaps the background so the button looks active.
	    if(enabled)
	        btnClearHistory.setBackgroundResource(R.drawable.selector_btn_search_clear);
	    else
	        btnClearHistory.setBackgroundResource(R.drawable.search_clear_button_disable);
	}
	
	private List<KeywordItem> getSearchHistory(DataSysPreference saver, String tag)
	{
		// String.split drops trailing empty pieces, and the loop skips any empty ones left, so ""
		// or "a&&b" yield zero or two items.
		String[] keywords = saver.getString(tag).split(HISTORY_SEPARATOR);
		
		// The size is only an initial capacity; every stored entry is read back.
		List<KeywordItem> list_items = new ArrayList<KeywordItem>(keyword_history_size);
		for( int i=0; i<keywords.length; i++ )
		{
		    if( !"".equals(keywords[i]) ) {
		        KeywordItem item = new KeywordItem();
		        item.setText(URLDecoder.decode(keywords[i]));
		        list_items.add(item);
		    }
		}
		
		return list_items;
		
	}
	
	private void addSearchHistory(String new_his)
	{
	    // Calls before the history has loaded are dropped.
	    if( list_history_keywords != null )
	        addSearchHistory(dataSaver, TAG_SEARCH_HISTORY, list_history_keywords, new_his);
	}
	
	/**
	 * Rebuilds the stored string from the list with new_his placed first. For example, with [a, b]
	 * and "d", his becomes "a&b", then "d&a&b", and d is inserted at index 0. An existing match is
	 * moved to the front instead of being duplicated.
	 */
	private void addSearchHistory(DataSysPreference saver, String tag, List<KeywordItem> list_items, String new_his)
	{
		if( new_his == null || "".equals(new_his) )
		{
			return;
		}
		
		int list_size = list_items.size();
		
		String his = "";
		KeywordItem item, t_del_item = null;
		int t_del_item_index = -1;
		
		for( int i=0; i<list_size; i++ )
		{
		    item = list_items.get(i);
			// Blank entries are left out of the stored string.
			if( item.getText() == null || "".equals(item.getText()) )
				continue;
			
			if( his.length() > 0 )
			{	
				his += HISTORY_SEPARATOR;
			}
			
			// The match itself is not written in the loop, because it is put in front after the
			// loop.
			if( new_his.equals(item.getText()) )
			{
			    t_del_item = item;
			    t_del_item_index = i;
			}
			else if
			(
			    i < keyword_history_size
		     || t_del_item_index != -1 //已找到重复记录时，其后的记录全部保留
			)
			{
		        his += URLEncoder.encode(item.getText());
			}
		}
		
		// Older entries at index 12 or above are written only when a match came before them. So a
		// full list of 12 plus one new keyword stores 13 entries.
		if( t_del_item_index > -1 )
		{
		    list_items.remove(t_del_item_index);
		    list_items.add(0, t_del_item);
		    
		    his = URLEncoder.encode(t_del_item.getText()) + (his.length() > 0 ? HISTORY_SEPARATOR+his : "");
		}
		else
		{
		    KeywordItem new_item = new KeywordItem();
		    new_item.setText(new_his);
		    list_items.add(0, new_item);    
		    
		    his = URLEncoder.encode(new_item.getText()) + (his.length() > 0 ? HISTORY_SEPARATOR+his : "");
		}
		
		// With no saver, only the in-memory list changes.
		if( saver != null )
		{
			SharedPreferences.Editor e = saver.getEditor();
		    e.putString(tag, his);
		    e.commit();			
		}
	
		// The grid refresh goes through the handler, like every other UI update on this screen.
		handler.sendEmptyMessage(MSG_UPDATE_HISTORY_LIST);
		return;
	}
	
	private void clearSearchHistory(DataSysPreference saver, String tag, List<KeywordItem> list_items)
	{
	    list_items.clear();
	    SharedPreferences.Editor e = saver.getEditor();
        e.remove(tag);
        e.commit();
		handler.sendEmptyMessage(MSG_UPDATE_HISTORY_LIST);
	}

	/**
	 * Created on the main thread, so messages sent from the pool thread or the data listener are
	 * handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch( msg.what )
			{
			    case MSG_HISTORY_GOT:
				{
					if( list_history_keywords != null )
					{
						VgoTextListItemAdapter adapter = new VgoTextListItemAdapter(ActivitySearch.this, list_history_keywords);
					
						gvHisKeyword.setAdapter(adapter);

						// The clear button is enabled only when there is history to clear.
						setSearchClearButton( list_history_keywords.size()>0 );
					}
                    else{
                        Toast.makeText(ActivitySearch.this, R.string.error_get_search_history, Toast.LENGTH_LONG).show();
                    }
				}
					break;
				case MSG_KEY_GOT:
				{
				    if( list_keywords != null && list_keywords.size()>0 ){
				        VgoTextListItemAdapter adapter = new VgoTextListItemAdapter(ActivitySearch.this, list_keywords);
				        GridView gvKeyword = (GridView)findViewById(R.id.gvKeywords);
				        gvKeyword.setAdapter(adapter);	
				        
				        // The loader bar is hidden only once keywords are bound.
				        findViewById(R.id.bar_loader).setVisibility(View.GONE);
				    }
				    else{
                        Toast.makeText(ActivitySearch.this, R.string.error_get_keyword, Toast.LENGTH_LONG).show();
				    }
				}
	                break;
				case MSG_UPDATE_HISTORY_LIST:
				{
					BaseAdapter adapter = (BaseAdapter)gvHisKeyword.getAdapter();
					if( adapter != null )
						adapter.notifyDataSetChanged();
				}
					break;
				case MSG_ADD_HISTORY_LIST:
			    {
				    // Senders must put the keyword String in obj; anything empty is ignored.
				    String sKeyword = (String)msg.obj;
			        if( !TextUtils.isEmpty(sKeyword) )
			        {
			            // Order matters: history is updated first, then the clear button is
			            // enabled, then the box shows the keyword, which may have come from a grid
			            // tap.
			            addSearchHistory(sKeyword);
			            setSearchClearButton(true);
			            setEditText(sKeyword);
	
			            // This refreshes at once; addSearchHistory also queues
			            // MSG_UPDATE_HISTORY_LIST, which refreshes again.
			            BaseAdapter adapter = (BaseAdapter)gvHisKeyword.getAdapter();
			            if( adapter != null )
		                    adapter.notifyDataSetChanged();			            
			        }
			    }
			        break;
			}
			
		}
	};
	
	//隐藏键盘
	private void hideSoftInputKeyboard(View inputView)
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
	}
	
	private void setEditText(String text)
	{
	    EditText et = (EditText)findViewById(R.id.etKeyword);
	    et.setText(text);
	}

	/**
	 * The keyword is stored globally before ACT_CHANGED is sent, so the receiver can read it.
	 * History is added later through the handler, not in this call.
	 */
	private void search(String sKeyword)
	{
	    GlobalVariables.sKeyword = sKeyword;
	    
		Message msg = new Message();
		msg.what = ActivityMaster.ACT_CHANGED;
		msg.obj = ActivityMaster.ACT_INDEX_SEARCH_RESULT;
		// master_handler must already be set, since it is used without a null check.
		GlobalVariables.master_handler.sendMessage(msg);
		
		Message msg1 = new Message();
		msg1.what = MSG_ADD_HISTORY_LIST;
		msg1.obj = sKeyword; 
	    // History is added through the handler, so it is handled after this call returns.
	    handler.sendMessage(msg1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean result = false;
	     
	    // Back is consumed and ACT_CHANGED to the home tab is sent instead of finishing the activity.
	    if ( keyCode == KeyEvent.KEYCODE_BACK )
	    {
	        Message msg = new Message();
            msg.what = ActivityMaster.ACT_CHANGED;
            msg.obj = ActivityMaster.ACT_INDEX_HOME;
            GlobalVariables.master_handler.sendMessage(msg);
	        result = true;
	    }
	    else
	    {
	        result = super.onKeyDown(keyCode, event);
	    }
	   return result;
	}
}
