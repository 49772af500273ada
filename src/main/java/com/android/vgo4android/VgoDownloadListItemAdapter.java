/*
 * Binds a list of download items to rows that show a title, a progress bar, a status button and a
 * delete button that is visible only in edit mode. Each row is inflated once, and its holder is
 * stored under TAG_HOLDER. The row's position is re-tagged on every bind, so click listeners
 * created at inflation find whichever item the row now shows. The status button changes the item's
 * state while holding ActivityDownload's list lock, then wakes waiting threads and refreshes the
 * list. Button images are loaded once in the constructor and wrapped in new pressed/normal
 * selectors on each bind.
 */
package com.android.vgo4android;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

public class VgoDownloadListItemAdapter extends BaseAdapter{
	private static final int res_item_layout = R.layout.lst_download_item;
	private static final int res_title = R.id.txt_item_title;
	private static final int res_progress_bar = R.id.barProgress;
	private static final int res_btn_back = R.id.btnBack;
	private static final int res_btn_before = R.id.btnBefore;
	
	/**
	 * Control codes written into item.stStatus.iCtrlCode; this adapter only ever sets CTRL_PAUSE.
	 */
	public static final int CTRL_DOWNLOAD = 0;
	public static final int CTRL_PAUSE = 1;
	public static final int CTRL_STOP = 2;
	
	public static final int TAG_HOLDER = R.id.tag_holder;
	public static final int TAG_POSITION = R.id.tag_position;
	
	/**
	 * Values compared against item.iStatus, both to pick the status button image and to choose
	 * what a click on it does.
	 */
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_PAUSED = 1;
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_FINISHED = 3;
	
	/**
	 * When true, rows show the delete button; it is changed only through setEditStatus.
	 */
	private boolean isEdit;
	
	private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<stVgoDownloadItem> list = null;
    private Handler handler = null;
    private int iMsgItemTouch;
	
	public VgoDownloadListItemAdapter(Context context, List<stVgoDownloadItem> listItems, Handler handler, int iMsgItemTouch)
	{	
		mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list = listItems;
        this.handler = handler;
        this.iMsgItemTouch = iMsgItemTouch;
        isEdit = false;
        // Must run before any getView, because getSelector reads the drawable fields it fills.
        initImageResources(context);
        
	}

	public void setEditStatus(boolean isEdit)
	{
		// notifyDataSetChanged rebinds the visible rows, so each delete button's visibility
		// follows the new flag.
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// Listeners are attached only when a row is inflated. They read TAG_POSITION at click time
    	// instead of capturing position, because a recycled row later shows other items.
    	if (convertView == null) {
            convertView = mInflater.inflate(res_item_layout, null);
            stVgoDownloadItemHolder holder = new stVgoDownloadItemHolder();
            holder.btnBefore = (Button)convertView.findViewById(res_btn_before);
            holder.btnBefore.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View btn) {
					int position = (Integer)btn.getTag(TAG_POSITION);
					stVgoDownloadItem item = list.get(position);
					changeDownloadStatus((Button)btn, item);
				}
            });
            
            holder.tvTitle = (TextView)convertView.findViewById(res_title);
            holder.barProgress = (ProgressBar)convertView.findViewById(res_progress_bar);
            holder.btnBack = (ImageButton)convertView.findViewById(res_btn_back);
            // The delete image does not depend on the item, so it is set once at inflation rather
            // than on every bind.
            holder.btnBack.setBackgroundDrawable(getSelector(dDelete, dDelete_pressed));
            
            holder.btnBack.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View btn) {
					
					// Hides the button at once. If deleteItem throws IOException, the error is
					// printed and the list is still refreshed.
					btn.setVisibility(View.INVISIBLE);
					
					int position = (Integer)btn.getTag(TAG_POSITION);
					stVgoDownloadItem item = list.get(position);
					try {
						ActivityDownload.deleteItem(item);
					} catch (IOException e) {
						e.printStackTrace();
					}
					notifyDataSetChanged();
				}
            	
            });
            
            convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					int iPosition = (Integer)v.getTag(TAG_POSITION);
					// A row click plays only items in STATUS_FINISHED. The item is looked up by
					// position in GlobalVariables.dlList, and a null entry is ignored.
					stVgoDownloadItem item = GlobalVariables.dlList.get(iPosition);
					if(item != null && item.iStatus == STATUS_FINISHED)
					{
						playItem(item);
					}
				}
            });
            
            convertView.setTag(TAG_HOLDER, holder);
    	}
    	
    	// These tags are set on every bind, including reused rows, so all three listeners see this
    	// row's current position.
    	convertView.setTag(TAG_POSITION, position);
    	stVgoDownloadItem item = list.get(position);
    	stVgoDownloadItemHolder holder = (stVgoDownloadItemHolder)convertView.getTag(TAG_HOLDER);
    	holder.btnBefore.setTag(TAG_POSITION, position);
    	holder.btnBack.setTag(TAG_POSITION, position);
    	
    	if(isEdit){
    		holder.btnBack.setVisibility(View.VISIBLE);
    	}else{
    		holder.btnBack.setVisibility(View.INVISIBLE);
    	}
    	// Waiting shows the wait image, finished the play image, paused the pause image and
    	// downloading the download image. Any other value falls back to the pause image.
    	switch(item.iStatus){
    		case STATUS_WAITING:
    			holder.btnBefore.setBackgroundDrawable(getSelector(dWait, dWait_pressed));
    		break;
    		case STATUS_FINISHED:
    			holder.btnBefore.setBackgroundDrawable(getSelector(dPlay, dPlay_pressed));
    		break;
    		case STATUS_PAUSED:
    			holder.btnBefore.setBackgroundDrawable(getSelector(dPause, dPause_pressed));
    		break;
    		case STATUS_DOWNLOADING:
    			holder.btnBefore.setBackgroundDrawable(getSelector(dDownload, dDownload_pressed));
    		break;
    		default:
    			holder.btnBefore.setBackgroundDrawable(getSelector(dPause, dPause_pressed));
    		break;
    	}
    	holder.tvTitle.setText(item.sTitle);
    	// iProgress is cast to int; ProgressBar clamps values outside 0..max.
    	holder.barProgress.setProgress((int)(item.iProgress));
    	return convertView;
	}

	/**
	 * Under the list lock, a click moves the item as follows: waiting becomes paused, finished
	 * plays it, paused is restarted through startItem, and downloading is paused. notifyAll then
	 * wakes threads waiting on the locker, and the refresh runs after the lock is released.
	 */
	private void changeDownloadStatus(Button btn, stVgoDownloadItem item)
	{
		synchronized(ActivityDownload.getDownloadListLocker())
		{
			switch(item.iStatus)
			{
				case STATUS_WAITING:
					item.iStatus = STATUS_PAUSED;
				break;
				case STATUS_FINISHED:
					playItem(item);
				break;
				case STATUS_PAUSED:
					try {
						ActivityDownload.startItem(item);
					} catch (IOException e) {
						e.printStackTrace();
					}
				break;
				case STATUS_DOWNLOADING:
					// For a running download, the pool's waiting tasks are cleared and the item is
					// marked paused. The pause is signalled through iCtrlCode when stStatus
					// exists, and then one waiting item, if ActivityDownload returns one, is
					// started in its place.
					ActivityDownload.getDownloadThreadPool().clearWaitingTask();
					item.iStatus = STATUS_PAUSED;
					if(item.stStatus != null){
						item.stStatus.iCtrlCode = CTRL_PAUSE;
					}
					stVgoDownloadItem t_item = ActivityDownload.getOneWaitTask(true);
					if(t_item != null)
					{
						try {
							ActivityDownload.startItem(t_item);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				break;
			}
			ActivityDownload.getDownloadListLocker().notifyAll();
		}
		notifyDataSetChanged();
	}
    //按钮背景状态选择器
    private StateListDrawable getSelector(Drawable d_unpressed, Drawable d_pressed)
    {
    	// StateListDrawable uses the first state set that matches, and an empty set matches every
    	// state. The pressed entry must therefore be added first, or it would never show.
    	StateListDrawable sld = new StateListDrawable();
    	sld.addState(new int[]{android.R.attr.state_pressed}, d_pressed);
    	sld.addState(new int[]{}, d_unpressed);
    	return sld;
    }
    
    /**
     * Holds a row's child views so binding avoids repeated findViewById calls.
     */
    class stVgoDownloadItemHolder
    {
    	Button btnBefore;
    	TextView tvTitle;
    	ProgressBar barProgress;
    	ImageButton btnBack;
    }

    /**
     * Normal and pressed image pairs, loaded once per adapter and shared by every row's selectors.
     */
    @SuppressWarnings("unused")
	private Drawable dDownload,dDownload_pressed;
    @SuppressWarnings("unused")
	private Drawable dPlay,dPlay_pressed;
    @SuppressWarnings("unused")
	private Drawable dPause,dPause_pressed;
    @SuppressWarnings("unused")
	private Drawable dWait,dWait_pressed;
    @SuppressWarnings("unused")
	private Drawable dDelete, dDelete_pressed;
	private void initImageResources(Context context)
	{

        dDownload = context.getResources().getDrawable(R.drawable.download_download);
        dDownload_pressed = context.getResources().getDrawable(R.drawable.download_download_over);
        dPlay = context.getResources().getDrawable(R.drawable.download_play);
        dPlay_pressed = context.getResources().getDrawable(R.drawable.download_play_over);
        dPause = context.getResources().getDrawable(R.drawable.download_pause);
        dPause_pressed = context.getResources().getDrawable(R.drawable.download_pause_over);
        dWait = context.getResources().getDrawable(R.drawable.download_waiting);
        dWait_pressed = context.getResources().getDrawable(R.drawable.download_waiting_over);
        dDelete = context.getResources().getDrawable(R.drawable.delete);
        dDelete_pressed = context.getResources().getDrawable(R.drawable.delete_over);
        
	}
	
	
	/**
	 * Launches ActivityPlayer only when sPath is non-null and non-empty, and returns whether it
	 * did. The player data goes through GlobalVariables.stPlayerDatas, which is set before
	 * startActivity.
	 */
	private boolean playItem(stVgoDownloadItem item)
	{
		boolean flag = false;
		if(item != null && item.sPath != null && !"".equals(item.sPath))
		{			
			Intent it = new Intent(mContext, ActivityPlayer.class);
			
			VideoPlayeInfo t_stData = new VideoPlayeInfo();
			t_stData.sContentName = item.sTitle;
			t_stData.sPath = item.sPath;
			t_stData.iFromTabIndex = ActivityMaster.ACT_INDEX_MY_ZONE;
			t_stData.iType = 0;
			GlobalVariables.stPlayerDatas = t_stData;
			mContext.startActivity(it);
			flag = true;
		}
		return flag;
	}

	
}
