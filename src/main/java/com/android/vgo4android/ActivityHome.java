/*
 * Builds the home screen: onCreate hides the page, asks VgoDataClient for recommendation groups,
 * and the callback passes the result to a Handler that fills a picture gallery and the list groups
 * and then starts a Timer that moves the gallery on each period. The gallery touch listener, the
 * Timer task and the Handler share the timer, isPageShowed and the gallery, so the Timer is only
 * stopped and restarted once the data has been loaded. onPause saves the ScrollView offset in
 * scrollY, and onResume and the data load restore it. The folder checkboxes expand and collapse
 * each list by resizing it to fit its items.
 */
package com.android.vgo4android;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vgo4android.cache.ContentItem;
import com.android.vgo4android.cache.RecommendContentGroup;
import com.android.vgo4android.cache.RecommendContentGroupList;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.data.DataClientStatus;
import com.android.vgo4android.data.VgoDataClient;
import com.android.vgo4android.data.listener.BaseGotDataListener;
import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityHome extends BaseVgoActivity {
    /**
     * Message codes for handler: the first two carry the load result, the picture-update codes
     * refresh the matching adapter, and MSG_SHOW_NEXT_PIC moves the gallery one picture on.
     */
    private static final int MSG_HOME_RECOMMEND_GOT = 1000;
    private static final int MSG_HOME_RECOMMEND_ERROR = 1001;
    private static final int MSG_HOME_GALLERY_UPDATE_PICTURE = 1002;
    private static final int MSG_HOME_HOT_UPDATE_PICTURE = 1003;
    private static final int MSG_HOME_NEWS_UPDATE_PICTURE = 1004;
    private static final int MSG_HOME_MOVIE_UPDATE_PICTURE = 1005;
    private static final int MSG_HOME_GRP4_UPDATE_PICTURE = 1006;
    private static final int MSG_SHOW_NEXT_PIC = 1007;

    /**
     * Items of the group with ID "99990". The handler sets this field, and showRecommendGallery
     * reads it for the dots and the adapter.
     */
    private List<ContentItem> list_gallery = null;
    /**
     * Parallel arrays: index j holds the title, folder checkbox and list view of the j-th
     * non-gallery group, in the order the groups arrive.
     */
    private final int[] titleIDs = { R.id.txtGrp1, R.id.txtGrp2, R.id.txtGrp3, R.id.txtGrp4 };
    private final int[] folderIDs = { R.id.folderGrp1, R.id.folderGrp2, R.id.folderGrp3, R.id.folderGrp4 };
    private final int[] lvIDs = { R.id.lvGrp1, R.id.lvGrp2, R.id.lvGrp3, R.id.lvGrp4 };
    /**
     * -1 means the item height in pixels has not been worked out yet; onCreate fills it once.
     */
    private int group_item_height = -1;

    private VgoGallery gyRcmd = null;
    private ListView lvHot = null;
    private ListView lvNews = null;
    private ListView lvMovie = null;
    private ListView lvGrp4= null;

    /**
     * Null until the recommendations load. A cancelled Timer cannot be scheduled again, so each
     * restart makes a new one.
     */
    private Timer timer = null;
    /**
     * True between onResume and onPause; Timer ticks and MSG_SHOW_NEXT_PIC do nothing while it is
     * false.
     */
    private boolean isPageShowed = false;
    private int scrollY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);

        setPageContentVisibility(View.GONE);

        // 推荐画廊
        gyRcmd = (VgoGallery) findViewById(R.id.RecommendGallery);
        // A press stops the auto-advance and drops any advance message already queued, so the
        // picture does not jump under the finger. Lifting the finger starts a fresh Timer with the
        // same period. Returning false lets the gallery still handle the swipe or click.
        gyRcmd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (timer != null)
                {
                    if (action == MotionEvent.ACTION_DOWN) {
                        timer.cancel();
                        handler.removeMessages(MSG_SHOW_NEXT_PIC);
                    }
                    else if(action == MotionEvent.ACTION_UP)
                    {
                        TimerTask tTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(MSG_SHOW_NEXT_PIC);
                            }
                        };
                        timer = new Timer();
                        timer.schedule(tTask, GlobalConstants.RCMD_PIC_SHOW_PERIOD, GlobalConstants.RCMD_PIC_SHOW_PERIOD);
                    }
                }
                return false;
            }
        });

        // Consumes only move events, so a list never scrolls itself; setGroupHeight makes each
        // list tall enough to show every item, and taps still reach the list's item click
        // listener.
        View.OnTouchListener swallowMoveListener = new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE)
                    return true;
                return false;
            }
        };

        if(group_item_height == -1)
        {
            group_item_height = GlobalFunction.getInstance().dip2px(getResources().getDimension(R.dimen.list_item_size_height));
        }

        this.lvHot = (ListView) findViewById(R.id.lvGrp1);
        this.lvHot.setOnTouchListener(swallowMoveListener);

        this.lvNews = (ListView) findViewById(R.id.lvGrp2);
        this.lvNews.setOnTouchListener(swallowMoveListener);

        this.lvMovie = (ListView) findViewById(R.id.lvGrp3);
        this.lvMovie.setOnTouchListener(swallowMoveListener);

        this.lvGrp4 = (ListView) findViewById(R.id.lvGrp4);
        this.lvGrp4.setOnTouchListener(swallowMoveListener);

        getHomeRecommends();
    }

    @Override
    public void onPause() {
        // Cleared first so ticks that arrive while the page is hidden are ignored, then the scroll
        // offset is kept for fixScrollViewY.
        isPageShowed = false;
        super.onPause();

        ScrollView sv = (ScrollView) findViewById(R.id.svRecommend);
        this.scrollY = sv.getScrollY();
    }

    @Override
    public void onDestroy() {
        // The banner timer is a thread of its own; it ends with the page.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Marks this page as the current activity, turns off video mode for traffic counting and
        // lets the gallery advance again.
        Constant.currentActivity = this;
        TrafficService.getInstance().setInVideoMode(false);
        isPageShowed = true;
        super.onResume();
        fixScrollViewY();
    }

    /**
     * Height is item height times count plus 2 pixels per item. Example: item height 120 and 5
     * items give 120*5 + 5*2 = 610. A count of 0 collapses the list to 0, and a missing list view
     * is ignored.
     */
    private void setGroupHeight(int listview_id, int itemCount)
    {
        ListView lv = ((ListView) findViewById(listview_id));
        if (lv != null)
        {
            int height = (group_item_height * itemCount + itemCount * 2);
            ViewGroup.LayoutParams lp = lv.getLayoutParams();
            lp.height = height;
            lv.setLayoutParams(lp);
        }
    }

    /**
     * 获取首页推荐内容
     */
    private void getHomeRecommends() {
        // 首页推荐
        String sColumn = "99990|99991|99992|99993|99994";
        int iPageNum = 1;
        int iPageSize = 30;

        // The callback only builds a message. Because handler was created on the UI thread when
        // the activity was constructed, all view changes happen in handleMessage.
        VgoDataClient.getInstance().getRecommendContentData(this, sColumn, iPageNum, iPageSize, VgoDataClient.VgoClientMode.AUTO, new BaseGotDataListener() {
            @Override
            public void onGotData(int status, BaseCacheObject cache) {

                if (status == DataClientStatus.STATUS_SUCCESS){
                    Message msg = new Message();
                    msg.what = MSG_HOME_RECOMMEND_GOT;
                    msg.obj = cache;
                    handler.sendMessage(msg);
                }
                else{
                    handler.sendEmptyMessage(MSG_HOME_RECOMMEND_ERROR);
                }
            }
        });
    }

    /**
     * Appends n indicator views, one per gallery picture, to grp; setSelectedPoint later checks
     * them by index.
     */
    private void addRadioPoint(Context context, LinearLayout grp, int n){
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View point;
        for(int i=0;i<n;i++){
            point = mInflater.inflate(R.layout.select_point, null);
            grp.addView(point);
        }
    }

    /**
     * Acts only for an index inside the child count. Example: 3 dots and index 1 uncheck dots 0
     * and 2, check dot 1 and show item 1's title; index -1 or 3 changes nothing.
     */
    private void setSelectedPoint(LinearLayout grp, TextView tvName, List<ContentItem> list_item, int selectedIndex){
        int childCount = grp.getChildCount();
        if (childCount > selectedIndex && selectedIndex > -1)
        {
            for(int i=0; i<childCount; i++){
                if(i != selectedIndex)
                {
                    ((RadioButton) grp.getChildAt(i).findViewById(R.id.rbtn_point)).setChecked(false);

                }
                else
                {
                    ((RadioButton) grp.getChildAt(i).findViewById(R.id.rbtn_point)).setChecked(true);
                    tvName.setText(list_item.get(i).getTitle1());
                }
            }
        }
    }

    private void setPageContentVisibility(int visible)
    {
        findViewById(R.id.page_content).setVisibility(visible);
    }

    private void setLoaderVisibility(int visible)
    {
        findViewById(R.id.bar_loader).setVisibility(visible);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and opens the exit dialog instead of closing the page; other
        // keys go to the default handling.
        boolean result = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            GlobalFunction.getInstance().showExitDialog(this);
        }
        else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_HOME_RECOMMEND_GOT:

                    // The content shows even when msg.obj is null, which leaves the groups empty
                    // and the gallery unset.
                    setPageContentVisibility(View.VISIBLE);
                    setLoaderVisibility(View.GONE);

                    Log.d("home", "top 1");

                    RecommendContentGroupList rcmdDatas = (RecommendContentGroupList) msg.obj;

                    if (rcmdDatas != null){
                        RecommendContentGroup grp;
                        // 分组推荐信息
                        int j = 0;
                        // j counts only non-gallery groups. Example: groups 99990, 99991, 99992
                        // give the gallery, then slot 0, then slot 1. Null groups are skipped
                        // without using a slot.
                        for (int i = 0; i < rcmdDatas.getListRecommend().size(); i++) {
                            grp = rcmdDatas.getListRecommend().get(i);

                            if (grp != null)
                            {
                                if ("99990".equals(grp.getGroupID()))
                                    list_gallery = grp.getListItem();
                                if (!"99990".equals(grp.getGroupID())) {

                                    showRecommendListView(titleIDs[j], lvIDs[j], grp);
                                    setFolderListener(folderIDs[j], lvIDs[j], grp.getListItem());
                                    j++;
                                }
                            }
                        }
                    }

                    // Does nothing when no "99990" group arrived.
                    showRecommendGallery(list_gallery);

                    // 恢复ScrollView的Y位置
                    fixScrollViewY();

                    // The task runs on the Timer's own thread, so it only posts MSG_SHOW_NEXT_PIC.
                    // The first tick comes one period after the load, and no tick is posted while
                    // the page is hidden.
                    timer = new Timer();
                    TimerTask tTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (isPageShowed)
                                handler.sendEmptyMessage(MSG_SHOW_NEXT_PIC);
                        }
                    };
                    timer.schedule(tTask, GlobalConstants.RCMD_PIC_SHOW_PERIOD, GlobalConstants.RCMD_PIC_SHOW_PERIOD);
                    break;
                case MSG_HOME_RECOMMEND_ERROR:
                    // On failure the loader hides but the page content stays hidden. Cancelling
                    // the alert calls shutVgo.
                    setLoaderVisibility(View.GONE);
                    GlobalFunction.getInstance().showAlertDialog(ActivityHome.this, null,
                            R.string.dlg_title_error, R.string.error_get_recommend_content, new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    GlobalFunction.getInstance().shutVgo();
                                }
                            });
                    break;
                // Each picture-update case tells the adapter of its view to redraw from its
                // current data; the cast expects a BaseAdapter to have been set.
                case MSG_HOME_HOT_UPDATE_PICTURE:
                    // 通知更新
                    BaseAdapter adapter = (BaseAdapter)  lvHot.getAdapter();
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_HOME_GALLERY_UPDATE_PICTURE:
                    // 通知更新
                    adapter = (BaseAdapter)     gyRcmd.getAdapter();
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_HOME_MOVIE_UPDATE_PICTURE:
                    // 通知更新
                    adapter = (BaseAdapter)  lvMovie.getAdapter();
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_HOME_NEWS_UPDATE_PICTURE:
                    // 通知更新
                    adapter = (BaseAdapter)  lvNews.getAdapter();
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_HOME_GRP4_UPDATE_PICTURE:
                    // 通知更新
                    adapter = (BaseAdapter)  lvGrp4.getAdapter();
                    adapter.notifyDataSetChanged();
                    break;
                // Moves to the next picture and wraps to the first after the last. Example: count
                // 4, position 3 gives 0. Nothing selected (-1) also gives 0.
                case MSG_SHOW_NEXT_PIC:
                    if (isPageShowed){
                        int position = gyRcmd.getSelectedItemPosition();
                        int count = gyRcmd.getCount();

                        if (position + 1 < count  )
                            position += 1;
                        else if (position + 1 == count  )
                            position = 0;
                        else
                            position = 0;
                        gyRcmd.setSelection(position, true);
                    }
                    break;
            }
        }
    };

    /**
     * Called after the load as well as in onResume, because the content height changes when the
     * lists are filled and sized.
     */
    private void fixScrollViewY(){
        ScrollView sv = (ScrollView) findViewById(R.id.svRecommend);
        sv.smoothScrollTo(0, this.scrollY);
    }

    /**
     * 为分组列表选择框检测点击事件，是否需要展开列表
     * */
    private void setFolderListener(int folder_widget_id, final int listview_id, final List<?> lstData){
        // Checking expands the list to its item count. Unchecking, or a null list, collapses it to
        // 0 height.
        CheckBox cbListFolder = (CheckBox)findViewById(folder_widget_id);
        cbListFolder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked && lstData != null)
                {

                    int item_count = lstData.size();
                    setGroupHeight(listview_id, item_count);
                }
                else
                {

                    setGroupHeight(listview_id, 0);
                }
            }
        });
    }


    /**
     * Does nothing when the group has no item list. A blank group name keeps the title view's
     * existing text.
     */
    private void showRecommendListView(int title_id, int listview_id, RecommendContentGroup grpData ){
        TextView tv = (TextView) findViewById(title_id);
        ListView lv = (ListView) findViewById(listview_id);

        if (grpData.getListItem()!= null)
        {
            if (!TextUtils.isEmpty(grpData.getGroupName()))
                tv.setText(grpData.getGroupName());

            setGroupHeight(listview_id, grpData.getListItem().size());

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> t_adapter, View view, int position, long id) {
                    // Opens the detail page for the tapped item, passing ACT_INDEX_HOME as the
                    // page it came from; null items are ignored.
                    ContentItem item = (ContentItem) t_adapter.getItemAtPosition(position);
                    if(item != null){
                        GlobalFunction.getInstance().showContentDetail(null, item.getContentID(), ActivityMaster.ACT_INDEX_HOME, item.getContentType());
                    }
                }
            });

            VgoListItemAdapter adapter = new VgoListItemAdapter(ActivityHome.this, ActivityMaster.ACT_INDEX_HOME, grpData.getListItem());
            lv.setAdapter(adapter);

            // Asks the adapter for icons of every item, from index 0 to the list size.
            adapter.downloadIcon(0, grpData.getListItem().size());
        }
    }

    private void showRecommendGallery(List<ContentItem> lst_gallery)
    {
        if (lst_gallery!= null)
        {

            // Dots are counted from list_gallery, which is the same list as the parameter when the
            // handler calls this method.
            final LinearLayout grp = (LinearLayout)findViewById(R.id.llPointGrp);
            final TextView tvName  = (TextView) findViewById(R.id.txtRcmdTitle);
            this.addRadioPoint(this, grp, list_gallery.size());

            final List<ContentItem> recommendContentItems = lst_gallery;
            // Keeps the dots and the title in step with the picture the gallery shows, whether it
            // moved by swipe or by the Timer.
            gyRcmd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    setSelectedPoint(grp, tvName, recommendContentItems, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            gyRcmd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ContentItem item = (ContentItem) parent.getItemAtPosition(position);
                    if(item != null){
                        GlobalFunction.getInstance().showContentDetail(null, item.getContentID(), ActivityMaster.ACT_INDEX_HOME, item.getContentType());
                    }
                }
            });

            Log.d("home", "top 2");
            // The gallery adapter gets the screen width and the layout height of the R.id.parent
            // view as the size for its pictures.
            View v  = findViewById(R.id.parent);
            ViewGroup.LayoutParams lp = v.getLayoutParams();

            DisplayMetrics dm = new  DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            VgoGalleryAdapter adapter = new VgoGalleryAdapter(this, list_gallery, dm.widthPixels, lp.height);
            gyRcmd.setAdapter(adapter);

            Log.d("home", "top 3");
        }
    }
}
