/*
 * Shows paged search results for a keyword, fetching each page on the shared thread pool and
 * handing it back to the UI thread through one Handler. A search starts in onResume when the
 * global keyword differs from the one shown, or from the search button when the typed keyword
 * changes. Both paths call resetWidget, cancel the running task and wait for MSG_LIST_LOADED.
 * Reaching the list bottom requests page iPageNum + 1 as MSG_LIST_LOADED_MORE, unless a load is
 * already running or the results ran out within refresh_time. Errors and empty first pages leave
 * through onKeyDown's back branch, which tells the master handler to switch to the search page.
 */
package com.android.vgo4android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.vgo4android.cache.ContentItem;
import com.android.vgo4android.cache.ContentItemList;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.data.DataClientStatus;
import com.android.vgo4android.data.VgoDataClient;
import com.android.vgo4android.data.listener.BaseGotDataListener;
import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 
 * <b>搜索结果展示页类</b>
 *</p>
 * <br>
 */
public class ActivitySearchResult extends BaseVgoActivity {

    /**
     * Codes the handler switches on: searchResult posts the msgWhat its caller passed on success,
     * or MSG_ERROR_INTERNET on any other state.
     */
    private final static int MSG_LIST_LOADED = 1000;
    private final static int MSG_LIST_LOADED_MORE = 1001;
    private final static int MSG_ERROR_INTERNET = 1002;

    private EditText etKeyword;
    private Button btnSearch;
    private EasyListView lvSearchResult;
    private VgoListItemAdapter adapter;
    private String sKeyword;
    // 搜索请求异步执行task对象
    private SimpleRunnable searchTask = null;
    // 加载下一页的task对象
    private SimpleRunnable loadMoreTask = null;
    // 默认分页长度
    private int default_page_size = 0;
    // 显示"更多"的列表项
    private View vFooterMore = null;
    private LinearLayout ll;
    // 是否正在加载更多
    private boolean isLoadingMore = false;
    // 该页结果是否已经无效(已经放完)
    private boolean isAll = false;
    // 本页结果失效时间
    private long last_all_time = -1;
    // 缓存时间
    private long refresh_time = 0;
    // 需要获取的页码
    private int iPageNum = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_result);
        
        // 初始化相关变量
        default_page_size = getResources().getInteger(R.integer.content_default_page_size);
        // This value is compared against differences of System.currentTimeMillis in
        // onStopOnBottom, so it acts as a length in milliseconds.
        refresh_time = getResources().getInteger(R.integer.content_default_effective_time);
        // Inflated once with no parent; addLvFooter and removeLvFooter attach and detach this same
        // view inside ll.
        vFooterMore = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lst_footer_more, null);

        // 初始化控件
        etKeyword = (EditText) findViewById(R.id.etKeyword);
        // 重新(关键词)搜索
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t_keyword = etKeyword.getText().toString();
                // 关键词为空时提示
                if (!TextUtils.isEmpty(t_keyword)) {
                	// 关键词变化才进行搜索
                    if (!t_keyword.equals(sKeyword)) {
                        // sKeyword is set before searching, so a second click with the same text
                        // takes the no-result branch below instead of searching again.
                        sKeyword = t_keyword;
                        resetWidget(sKeyword);
                        if (searchTask != null) {
                            searchTask.cancelTask();
                        }
                        // resetWidget has just set iPageNum to 1, so this always fetches the first
                        // page of the new keyword.
                        searchTask = searchResult(t_keyword, iPageNum, default_page_size, handler, MSG_LIST_LOADED);
                        // 通知搜索页面关键词已改变
                        if (GlobalVariables.search_page_handler!=null){
                        	// Lets the search page record the keyword in its history; nothing is
                        	// sent when that page has no handler registered.
                        	Message msg = new Message();
                        	msg.what=ActivitySearch.MSG_ADD_HISTORY_LIST;
                            msg.obj=sKeyword;
                        	GlobalVariables.search_page_handler.sendMessage(msg);
                        }
                        
                    } else if (((list_result == null) ? 0 : list_result.size()) == 0) {
                        // 相同关键词无结果也默认返回
                		showNoResultToastAndBack();
                    }
                    // 消失输入键盘
                    hideSoftInputKeyboard(v);
                } else {
                    Toast.makeText(ActivitySearchResult.this, R.string.tips_keyword_is_empty, Toast.LENGTH_LONG).show();
                }
            }
        });
        
        // 搜索结果显示列表
        lvSearchResult = (EasyListView) findViewById(R.id.lvSearchResult);
        // 初始化列表控件相关事件
        initListView(lvSearchResult);
    }
    
    @SuppressWarnings("deprecation")
	private void initListView(EasyListView lv){
        if (lv != null) {
            // The "more" view sits inside ll, and ll is the list footer, so the view can be
            // removed and re-added later without touching the list's footer set.
            ll = new LinearLayout(this);
            ll.addView(vFooterMore, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lv.addFooterView(ll);
            
         // 内容项跳转
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks on the footer container are ignored, so only real content rows open a
                    // detail page.
                    if (view != ll) {
                        hideSoftInputKeyboard(btnSearch);
                        // 获取当前点击content对象
                        ContentItem con = (ContentItem) parent.getItemAtPosition(position);
                        // 跳转内容详细页
                        if (con != null) {
                            GlobalFunction.getInstance().showContentDetail(con.getCategory(), con.getContentID(), ActivityMaster.ACT_INDEX_SEARCH_RESULT, con.getContentType());
                        }
                    }
                }
            });

            // 设置列表滚动监听器，控制图标加载(newState=0:停止滑屏;1:开始滑动;2:正在滑动)
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {  
            	// Starts at -1, not idle, so onScroll downloads no icons until the first scroll
            	// state change reports idle.
            	int scrollState = -1;
    		    @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	   if(scrollState == SCROLL_STATE_IDLE) {  
            		   	if (adapter != null) {
            		   		adapter.downloadIcon(firstVisibleItem, visibleItemCount);
            		   	}  
            	   }  
                }
    		    @Override
                public void onScrollStateChanged(AbsListView view, int newState) {
            		scrollState = newState;  
            		// Both touch scrolling and flinging block image loading; only the idle state
            		// turns it back on.
            		if(newState == SCROLL_STATE_FLING) {  
                        // 阻塞图片的加载
            			adapter.setFlyingFlag(true);  
            		} else if(newState == SCROLL_STATE_IDLE) {  
                        // 开启图片的加载
                        adapter.setFlyingFlag(false); 
            		} else if(newState == SCROLL_STATE_TOUCH_SCROLL) {  
                        // 阻塞图片的加载
            			adapter.setFlyingFlag(true); 
            		}  
                }  
            });
            
            // 触发列表滚动到底部事件(加载下一页)
            lv.setOnStopOnBottomListener(new EasyListView.OnStopOnBottomListener() {
                @Override
                public void onStopOnBottom() {
                	// 正在更多不再触发获取下一页内容
                    if (!isLoadingMore) {
                    	// 判断当前缓存有效性，无效则从网络获取数据并补充到显示列表
                    	boolean canLoad = true;
                    	if (isAll) {
                    		// Example: refresh_time 60000 and the list ran out 20000 ms ago gives
                    		// 60000 > 20000, so no load; after 70000 ms loading is allowed, isAll
                    		// is cleared and the footer returns. With last_all_time still -1 the
                    		// elapsed time is the current clock plus one, so loading is allowed at
                    		// once.
                    		canLoad = refresh_time > (System.currentTimeMillis() - last_all_time) ? false : true;
                    		if (canLoad) {
                    			isAll = false;
                                // 增加"更多"
                    			addLvFooter();
                    		}
                    	}
                    	
                    	// 补充列表数据
                    	if (canLoad) {
                            // Set before the task starts so later bottom events are ignored until
                            // the handler clears it on a page or an error.
                            isLoadingMore = true;
                            // The page number is only a request here; iPageNum advances when the
                            // handler receives a non-empty page.
                            loadMoreTask = searchResult(sKeyword, iPageNum + 1, default_page_size, handler, MSG_LIST_LOADED_MORE);
                    	}
                    }
                }
            });
        }
    }
    
    @Override
    public void onResume() {
    	// Registers this page with the traffic module and marks that no video is playing.
    	Constant.currentActivity = this;
    	TrafficService.getInstance().setInVideoMode(false);
    	
		// 判断列表页是否是有效
		if (GlobalVariables.sKeyword != null && GlobalVariables.sKeyword.equals(sKeyword) && ((list_result == null) ? 0 : list_result.size()) == 0) {
    		showNoResultToastAndBack();
    	}
    	
        // 复用该页，当搜索关键词改变
        if (GlobalVariables.sKeyword != null && (sKeyword == null || !GlobalVariables.sKeyword.equals(sKeyword))) {
            // Shows the loader at once, before resetWidget hides the list.
            setLoaderVisibility(View.VISIBLE);
            // The keyword is taken from the global and the global is then cleared, so the next
            // resume does not start the same search again.
            sKeyword = GlobalVariables.sKeyword;
            // 恢复为空，避免重复操作该页
            GlobalVariables.sKeyword = null;
            resetWidget(sKeyword);
            if (searchTask != null) {
                searchTask.cancelTask();
            }
            searchTask = searchResult(sKeyword, iPageNum, default_page_size, handler, MSG_LIST_LOADED);
        }
        super.onResume();
    }
    
    /**
     * 将不必要的变量值重置为默认值<br>
     */
    private void resetWidget(String keyword) {
        etKeyword.setText(keyword);
        // The list stays hidden until MSG_LIST_LOADED makes it visible again with the new results.
        lvSearchResult.setVisibility(View.INVISIBLE);
        setLoaderVisibility(View.VISIBLE);
        // isAll is left as is; the first-page handler sets it again from the size of the new page.
        last_all_time = -1;
        iPageNum = 1;
        isLoadingMore = false;
        // 旧关键词的结果(包括已送达未处理的)不再显示
        if (loadMoreTask != null) {
            loadMoreTask.cancelTask();
        }
        // Cancelling stops future posts, but results already queued for the old keyword are
        // dropped here so they cannot be shown under the new one.
        handler.removeMessages(MSG_LIST_LOADED);
        handler.removeMessages(MSG_LIST_LOADED_MORE);
        
        // 停止图片下载
        if (adapter != null) {
        	adapter.cancelPicDownloadTask();
        }
    }

    /**
     * <p>
     * 
     * <b>内容搜索Task</b>
     *</p>
     * <br>
     */
    private SimpleRunnable searchResult(final String keyword, final int pageNum, final int pageSize, final Handler resultHandler,
        final int msgWhat) {
        // The params passed to the constructor are not read by runBody; it uses the captured final
        // arguments.
        SimpleRunnable srun = new SimpleRunnable(keyword, resultHandler, pageNum, pageSize, msgWhat) {
            @Override
            protected void runBody(Object... params) {
                // Cancellation is checked before the request and again in the callback, so a task
                // cancelled while its request is in flight posts nothing.
                if (!this.isCanceled()) {
                    // 异步获取搜索结果
                    VgoDataClient.getInstance().getSearchDetail(
                    		ActivitySearchResult.this, keyword, pageSize, pageNum, VgoDataClient.VgoClientMode.AUTO, new BaseGotDataListener() {
                                @Override
                                public void onGotData(int state, BaseCacheObject obj) {
                                    if (!isCanceled()) {
                                        if (state == DataClientStatus.STATUS_SUCCESS) {
                                            ContentItemList t_data = (ContentItemList) obj;
                                            // 通过Handler回传结果
                                            Message msg = new Message();
                                            msg.what = msgWhat;
                                            // On success the object is cast to ContentItemList and
                                            // only its content list goes to the handler.
                                            msg.obj = t_data.getContentList();
                                            resultHandler.sendMessage(msg);
                                        } else {
                                            // 处理网络异常等情况
                                            resultHandler.sendEmptyMessage(MSG_ERROR_INTERNET);
                                        }
                                    }
                                }
                            });
                }
            }
        };
        // The task is queued at once and also returned so the caller can cancel it when the
        // keyword changes.
        GlobalVariables.threadPool.execute(srun);
        return srun;
    }

    
    /**
     * Holds the last first-page list; the button and onResume test its size to detect a search
     * that found nothing.
     */
    private List<ContentItem> list_result;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	// Limits the first icon download to the first seven rows.
        	int maxIcons = 7;
            switch (msg.what) {
            case MSG_LIST_LOADED:
                setLoaderVisibility(View.GONE);
                @SuppressWarnings("unchecked")
                List<ContentItem> new_list = (List<ContentItem>) msg.obj;
                // 显示满屏列表
                lvSearchResult.setVisibility(View.VISIBLE);
                // 设置列表视图
                if (new_list == null) {
                    // A missing list is treated as an empty result, so later size checks never see
                    // null.
                    new_list = new ArrayList<ContentItem>(0);
                }
                // 初始化列表适配器
                if (adapter == null) {
                    // The adapter is created once on the first result and then reused through
                    // reset for each new keyword.
                    adapter = new VgoListItemAdapter(ActivitySearchResult.this, ActivityMaster.ACT_INDEX_SEARCH_RESULT, new_list);
                    lvSearchResult.setAdapter(adapter);
                }
                adapter.reset(new_list);
                if(list_result != null) {
                	// The previous result list is cleared under its own lock and any thread
                	// waiting on that list is woken.
                	synchronized (list_result) {
                		list_result.clear();
                		list_result.notifyAll();
                	}
                }
                
                // 刷新新数据源和图标缓存
                adapter.notifyDataSetChanged();
                // Example: 3 results gives downloadIcon(0, 3); 20 results gives downloadIcon(0,
                // 7).
                adapter.downloadIcon(0, new_list.size() <= maxIcons ? new_list.size() : maxIcons);
                lvSearchResult.setSelection(0);
                // 调试
                String s = String.valueOf(new_list.size());
                Log.d("new_list", s);
                if (new_list.size() == 0) {
                	// An empty first page shows the no-result toast and returns to the search
                	// page.
                	showNoResultToastAndBack();
                }
                // 默认长度等于一页长度时,才考虑是否有下一页可添加
                if (new_list != null && new_list.size() >= default_page_size) {
                    // 增加"更多"
                    addLvFooter();
                } else {
                    // 移除"更多"
                    removeLvFooter();
                    // A first page shorter than a full page means there is nothing more;
                    // last_all_time is still -1 from resetWidget, so the next bottom event passes
                    // the time check and loads again.
                    isAll = true;
                }
                // 列表数据备份
                list_result = new_list;
                break;
            case MSG_LIST_LOADED_MORE:
                // Reuses the variable declared in the first case of the same switch.
                new_list = (List<ContentItem>) msg.obj;
                // An empty or null extra page marks the list complete and stamps the time that the
                // check in onStopOnBottom compares against refresh_time.
                if (new_list == null || new_list.size() == 0) {
                    // The time stamp starts the refresh_time window that onStopOnBottom waits out
                    // before asking again.
                    isAll = true;
                    last_all_time = System.currentTimeMillis();
                    // 移除"更多"
                    removeLvFooter();
                } else {
                    // 补充列表数据
                    adapter.appendList(new_list);
                    // 活动列表底端翻页信息
                    adapter.showMore();
                    adapter.notifyDataSetChanged();
                    // Advanced only when a page brought items, so the next bottom event requests
                    // the following page.
                    ++iPageNum;
                }
                // Cleared in both branches so a later bottom event can start another load.
                isLoadingMore = false;
                break;
            case MSG_ERROR_INTERNET:
                Toast.makeText(ActivitySearchResult.this, "网络异常，获取搜索结果失败。", Toast.LENGTH_LONG).show();
                isLoadingMore = false;
                // A failed fetch leaves the page through the same back path as the back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            default:
                break;
            }
        };
    };
    
	/**
     * 隐藏输入法键盘<br>
     *
     * @param inputView 输入法输入框实例
     */
    private void hideSoftInputKeyboard(View inputView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		// HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly by the user.
		imm.hideSoftInputFromWindow(inputView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
    }
    
    /**
     * 设置齿轮状等待提示标志是否出现<br>
     */
    private void setLoaderVisibility(int visibility) {
        findViewById(R.id.bar_loader).setVisibility(visibility);
    }
    
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event){  
		boolean isCatch = false;
		// The back key is always consumed here; the event is never read on this branch, so
		// internal callers pass null.
		if (keyCode==android.view.KeyEvent.KEYCODE_BACK) {
            // 修改该页返回值为回内嵌"搜索总页面"代码块
            Message msg = new Message();
            msg.what = ActivityMaster.ACT_CHANGED;
            msg.obj = ActivityMaster.ACT_INDEX_SEARCH;
            GlobalVariables.master_handler.sendMessage(msg);
            isCatch = true;
        } else {
        	isCatch = super.onKeyDown(keyCode, event);
	    }
        return isCatch;
    }
	
	private void addLvFooter() {
		// 增加"更多"
        if (ll.indexOfChild(vFooterMore) == -1) {
        	ll.addView(vFooterMore, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } 
	}
	
	private void removeLvFooter() {
		// 移除"更多"
        if (ll.indexOfChild(vFooterMore) != -1) {
        	ll.removeView(vFooterMore);
        }
	}
	
	private void showNoResultToastAndBack() {
		// A short toast, then the same back path the back key uses.
		Toast toast = Toast.makeText(this, R.string.tips_get_no_content, Toast.LENGTH_SHORT);
		toast.show();
		onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
