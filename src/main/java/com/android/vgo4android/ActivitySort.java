/*
 * Shows a horizontally scrolling strip of column buttons and a paged list of the selected column's
 * content items. Checking a button cancels any pending fetch, resets paging and submits
 * getColumnContentList for page 1. The background result returns as a Message to handler, which
 * fills or replaces the adapter and decides whether the "more" footer stays. Stopping at the list
 * bottom asks for page iPageNum+1 through the same path, and handler advances iPageNum only when
 * that page is non-empty. Paging state is read and written by the listeners and handler; the
 * background task only gets the column id and page number as parameters.
 */
package com.android.vgo4android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.vgo4android.cache.ColumnItem;
import com.android.vgo4android.cache.ContentItem;
import com.android.vgo4android.cache.ContentItemList;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.data.DataClientStatus;
import com.android.vgo4android.data.VgoDataClient;
import com.android.vgo4android.data.listener.BaseGotDataListener;
import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;

import java.util.List;

public class ActivitySort extends BaseVgoActivity {
	private static final int		MSG_COLUMN_CONTENTS_LOADED = 1000;
	private static final int		MSG_COLUMN_CONTENTS_LOADED_MORE = 1001;
	private static final int		MSG_LOADING_COLUMN = 1002;
	private static final int		MSG_ERROR_INTERNET = 1003;
	
	/** 栏目选择框列表 */
	private RadioButton[]			rbtns = null;
	
	/**
	 * Index into rbtns and, because invalid columns are removed from the same list in the same
	 * order, also into GlobalVariables.list_column_name; -1 means nothing is chosen yet, which
	 * onResume uses to pick the first column.
	 */
	private int						iSelCol = -1;	// 当前选择的栏目
	private String					sColId = null;	// 栏目id
	
	private SimpleRunnable			srGetListItems = null;
	private VgoListItemAdapter		adapter=null;
	private EasyListView			lvColItems = null;
	/**
	 * Items per requested page, read from resources; a first page shorter than this means the
	 * column has no further pages.
	 */
	private int						default_page_size = 0;
	private View					vFooterMore = null;
	private LinearLayout			ll = null;
	private boolean					isLoadingMore = false;
	/**
	 * Set once a page came back short or empty; while set, bottom-of-list loads are held back
	 * until refresh_time milliseconds have passed since last_all_time.
	 */
	private boolean					isAll = false;
	private long					last_all_time = -1;
	private long					refresh_time = 0;
	/**
	 * Number of the last page shown, starting at 1; further loads request iPageNum+1.
	 */
	private int						iPageNum = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sort);
		default_page_size = getResources().getInteger(R.integer.content_default_page_size);
		refresh_time = getResources().getInteger(R.integer.content_default_effective_time);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vFooterMore = inflater.inflate(R.layout.lst_footer_more, null);
		// 初始化栏目区域
		initColumnList(this, GlobalVariables.list_column_name);
		// 初始化列表
		lvColItems = (EasyListView) findViewById(R.id.lvColItems);
		initListView(lvColItems);
		// 栏目区域注册横向滑动监听
		ScrollListenHorizontalScrollView hsv = (ScrollListenHorizontalScrollView) findViewById(R.id.hsvColumnContainer);
		hsv.setOnHorizontalScrollChangedListener(new ScrollListenHorizontalScrollView.OnHorizontalScrollChangedListener() {
			CheckBox cbLeft = null;
			CheckBox cbRight = null;
			
			@Override
			public void onHorizontalScrollChanged(int l, int t, int oldl, int oldt, int scrollContainerWidth,
					int childWidth) {
				if(cbLeft == null)
					cbLeft = (CheckBox) findViewById(R.id.colArrowLeft);
				if(cbRight == null)
					cbRight = (CheckBox) findViewById(R.id.colArrowRight);
				// 更新左右箭头状态
				if(l == 0)
					cbLeft.setChecked(false);
				else
					cbLeft.setChecked(true);
				// The right arrow stays checked while content remains past the right edge; e.g.
				// with childWidth 800 and a 300-wide container, at l=500 the remainder 300 is not
				// greater than 300, so it clears.
				if(childWidth - l <= scrollContainerWidth)
					cbRight.setChecked(false);
				else
					cbRight.setChecked(true);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Constant.currentActivity = this;
		// 不在播放视频状态
		TrafficService.getInstance().setInVideoMode(false);
		// Returning to a chosen column only re-sends its title; on first resume, checking rbtns[0]
		// fires its change listener, which loads that column.
		if(iSelCol != -1) {
			Message msg = new Message();
			msg.what = ActivityMaster.TITLE_CHANGED;
			msg.obj = GlobalVariables.list_column_name.get(iSelCol).getColName();
    		GlobalVariables.master_handler.sendMessage(msg);
		} else if(rbtns != null && rbtns.length > 0 && rbtns[0] != null)
			rbtns[0].setChecked(true);	// 默认选择第一个栏目
	}
	
	/**
	 * Called before every first-page request so a new column starts at page 1 with no load-more
	 * pending and no time gate left from the previous column.
	 */
	private void resetEnvironment() {
		last_all_time = -1;
		iPageNum = 1;
		isLoadingMore = false;
	}
	
	private void initColumnList(Context context, List<ColumnItem> col_list) {
		if(GlobalVariables.list_column_name == null)
			return;
		int colSize = GlobalVariables.list_column_name.size();
		if(colSize <= 0)
			return;
		
		// create radiobuttons
		int col_layout = R.layout.lst_column_item;
		rbtns = new RadioButton[colSize];
		LinearLayout container = (LinearLayout) findViewById(R.id.columnListContainer);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int j = 0;
		for(int i=0; i<colSize; ++i) {
			ColumnItem col = col_list.get(i);
			String sName = (col != null) ? col.getColName() : null;
			// Entries with no column, a null or empty name, or an id of 0 or below are removed in
			// place; stepping i and colSize back keeps the next entry from being skipped. rbtns
			// keeps its original length, so each removal leaves a null slot at its end.
			if(col == null || sName == null || "".equals(sName) || col.getColID() <= 0) {
				// 移除无效栏目
				col_list.remove(i);
				--i;
				--colSize;
				continue;
			}
			
			// 设置每个rbtn的内容
			View convertView = inflater.inflate(col_layout, null);
			RadioButton rbtn = (RadioButton) convertView.findViewById(R.id.rbtn_column);
			rbtn.setText(sName);
			rbtn.setTag(R.id.tag_column_id, col.getColID());
			rbtn.setTag(R.id.tag_column_name, col.getColName());
			// j counts only kept columns, so button positions stay aligned with the filtered list.
			rbtns[j] = rbtn;
			++j;
			
			// 为栏目按钮注册监听器
			rbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Unchecks are ignored so the setChecked(false) cascade below starts no loads;
					// each button comes from its own inflated layout, so exclusivity is enforced
					// here, skipping null slots.
					if(!isChecked) return ;
					for(int i=0; i<rbtns.length; ++i)
	        			if(buttonView == rbtns[i] || rbtns[i] == null)
	        				;
	        			else
	        				rbtns[i].setChecked(false);
					
					for(int i=0; i<rbtns.length; ++i)
	        			if(buttonView == rbtns[i]) 
	        				iSelCol = i;
					
		        	//show the contents
	        		String sName = (String) buttonView.getTag(R.id.tag_column_name);
	        		Message msg = new Message();
	        		msg.what = ActivityMaster.TITLE_CHANGED;
	        		msg.obj = sName;
	        		GlobalVariables.master_handler.sendMessage(msg);
	        		
	        		// 后台管理
	        		if(srGetListItems != null) {
	        			// A fetch still queued is dropped; one already running is flagged
	        			// canceled, so its callback discards any result, and is released from the
	        			// pool.
	        			boolean wasWaiting = GlobalVariables.threadPool.removeWaitingTask(srGetListItems);
	        			if(!wasWaiting) {
			        		srGetListItems.cancelTask();
			        		GlobalVariables.threadPool.finishRunningTask(srGetListItems);
	        			}
	        		}
	        		if(adapter != null)
	        			adapter.cancelPicDownloadTask(); 
	        		lvColItems.setVisibility(View.INVISIBLE);
	        		handler.sendEmptyMessage(MSG_LOADING_COLUMN);
	        		
	        		int colId = GlobalVariables.list_column_name.get(iSelCol).getColID();
	        		sColId = String.valueOf(colId);
	        		// Paging must be reset before the request so that page 1 is asked for.
	        		resetEnvironment();
	        		srGetListItems = getColumnContentList(sColId, iPageNum, default_page_size, handler, MSG_COLUMN_CONTENTS_LOADED);
				}
			});
			// 添加到container中
			container.addView(convertView);
		}
	}
	
	/**
	 * The footer view sits inside the wrapper ll, which stays registered as the list footer;
	 * addLvFooter and removeLvFooter only swap the wrapper's child, so the list's footer set never
	 * changes.
	 */
	private void initListView(EasyListView lv) {
		ll = new LinearLayout(this);
		ll.addView(vFooterMore, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		lv.addFooterView(ll);
		
		// 设置点击监听器
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> t_adapter, View view,
					int position, long id) {
				if(view == ll)
					return;
				ContentItem item = (ContentItem)t_adapter.getItemAtPosition(position);  
				if(item != null) {
					Log.d("listview click", "name="+item.getTitle1()); 
					GlobalFunction.getInstance().showContentDetail(item.getCategory(), 
							item.getContentID(), ActivityMaster.ACT_INDEX_SORT, item.getContentType());
				}
			}
		});
		
		// 滚动监听器
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			int scrollState = -1;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Icons are fetched only once scrolling has stopped, for the rows then visible;
				// during fling and touch scroll the adapter is told via setFlyingFlag.
				if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE || adapter == null)
					return ;
				// 只有在停住的时候才加载
				adapter.downloadIcon(firstVisibleItem, visibleItemCount);
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					adapter.setFlyingFlag(true);
				else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					adapter.setFlyingFlag(false);
				else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
					adapter.setFlyingFlag(true);
			}
		});
		
		lv.setOnStopOnBottomListener(new EasyListView.OnStopOnBottomListener() {
			@Override
			public void onStopOnBottom() {
				if(isLoadingMore)
					return;
				// After an empty extra page, a stop within refresh_time of last_all_time is
				// ignored; e.g. with refresh_time 30000, a stop 10 s later does nothing. After a
				// short first page last_all_time is still -1, so the gate passes at once and the
				// footer returns.
				boolean canLoad = true;
				// 可以在这里更新页面
				if(isAll) {
					// 判断是否可请求新数据?
					if(refresh_time > System.currentTimeMillis() - last_all_time)
						canLoad = false;
					else {
						isAll = false;
						addLvFooter();
					}
				}
				
				if(canLoad) {
					isLoadingMore = true;
					if(srGetListItems != null)
						srGetListItems.cancelTask();
					// The previous task is flagged canceled before the next page is requested;
					// iPageNum itself changes only when handler receives a non-empty page.
					srGetListItems = getColumnContentList(sColId, iPageNum+1, default_page_size, handler, MSG_COLUMN_CONTENTS_LOADED_MORE);
				}
			}
		});
	}
	
	private void setLoaderVisibility(int visibility) {
		findViewById(R.id.bar_loader).setVisibility(visibility);
	}
	
	/**
	 * Background callbacks post here, so list, adapter and paging updates run on the thread that
	 * created the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_ERROR_INTERNET:
				// Any failed fetch lands here, hiding the loader and clearing the load-more guard
				// so another bottom stop can retry.
				Toast.makeText(ActivitySort.this, "网络异常，获取内容失败。", Toast.LENGTH_LONG).show();
				setLoaderVisibility(View.GONE);
				isLoadingMore = false;
				break;
			case MSG_LOADING_COLUMN:
				setLoaderVisibility(View.VISIBLE);
				break;
			case MSG_COLUMN_CONTENTS_LOADED:
				setLoaderVisibility(View.GONE);
				List<ContentItem> list_data = (List<ContentItem>) msg.obj;
				// An empty first page only shows a tip and leaves the list hidden as the column
				// switch set it.
				if(list_data == null || list_data.size() <= 0) {
					Toast.makeText(ActivitySort.this, R.string.tips_get_no_content, Toast.LENGTH_LONG).show();
				} else {
					lvColItems.setVisibility(View.VISIBLE);
					if(adapter != null) {
						adapter.reset(list_data);
						adapter.notifyDataSetChanged();
					} else{
						adapter = new VgoListItemAdapter(ActivitySort.this, 
								ActivityMaster.ACT_INDEX_SORT, list_data);
						lvColItems.setAdapter(adapter);
					}
					// Starts icon downloads for at most the first seven rows; e.g. a 20-item page
					// fetches rows 0–6, a 4-item page rows 0–3.
					adapter.downloadIcon(0, list_data.size()<=7?list_data.size():7);
					lvColItems.setSelection(0);
				}
				// A page shorter than default_page_size, e.g. 8 items with size 20, means no more
				// pages, so the footer is removed and isAll set; a full page keeps the footer.
				if(list_data == null || list_data.size() < default_page_size) {
					removeLvFooter();
					isAll = true; 	// 显示读取全部
				} else
					addLvFooter();
				break;
			case MSG_COLUMN_CONTENTS_LOADED_MORE:
				List<ContentItem> new_list = (List<ContentItem>) msg.obj;
				// An empty extra page marks the end and stamps last_all_time, starting the
				// refresh_time wait in onStopOnBottom.
				if(new_list == null || new_list.size() == 0) {
					isAll = true;
					last_all_time = System.currentTimeMillis();
					removeLvFooter();
				} else {
					adapter.appendList(new_list);
					adapter.showMore();
					adapter.notifyDataSetChanged();
					++iPageNum;
				}
				isLoadingMore = false;
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and turned into a switch to the home tab through the master handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Message msg = new Message();
			msg.what = ActivityMaster.ACT_CHANGED;
			msg.obj = ActivityMaster.ACT_INDEX_HOME;
    		GlobalVariables.master_handler.sendMessage(msg);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Submits one fetch to the shared pool and returns its runnable so callers can cancel or
	 * remove it. Cancellation is checked before the request and again in the callback, so a
	 * superseded task never posts. Success posts the content list with what set to msg; any other
	 * status posts MSG_ERROR_INTERNET to h.
	 */
	private SimpleRunnable getColumnContentList(final String sColId,final int page_num,final int page_size,final Handler h,final int msg) {
		SimpleRunnable srun = new SimpleRunnable() {
			@Override
			protected void runBody(Object... params) {
				if(isCanceled())
					return; 
				VgoDataClient.getInstance().getColumnDetail(
						ActivitySort.this, 
						sColId, 
						page_size, 
						page_num,
						com.android.vgo4android.data.VgoDataClient.VgoClientMode.AUTO,
						new BaseGotDataListener() {
							@Override
							public void onGotData(int status, BaseCacheObject cache) {
								if(isCanceled())
									return; 
								if(status == DataClientStatus.STATUS_SUCCESS) {
									ContentItemList data = (ContentItemList) cache;
									Message t_msg = new Message();
									t_msg.what = msg;
									t_msg.obj = data.getContentList();
									h.sendMessage(t_msg);
								} else {
									h.sendEmptyMessage(MSG_ERROR_INTERNET);
								}
							}
				});
			}
		};
		GlobalVariables.threadPool.execute(srun);
		return srun;
	}
	
	private void addLvFooter() {
		// Guarded by indexOfChild so the footer is never added twice, since adding a view that
		// already has a parent throws.
		if(ll.indexOfChild(vFooterMore) == -1)
			ll.addView(vFooterMore, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	private void removeLvFooter() {
		if(ll.indexOfChild(vFooterMore) != -1)
			ll.removeView(vFooterMore);
	}
}
