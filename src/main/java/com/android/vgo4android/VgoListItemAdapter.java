/*
 * Pages a list of ContentItem into a list view PER_SHOW_NUM rows at a time, with poster paths kept
 * in the parallel list lstIconPath. getCount returns show_count, and showMore both raises it and
 * pads lstIconPath with nulls to the same length, so getView can index both lists for any row it
 * shows. getView never fetches icons; downloadIcon queues runnables for a range of rows, and each
 * writes its file path into lstIconPath and posts a delayed refresh. setFlyingFlag cancels pending
 * downloads when set and schedules a refresh when cleared.
 */
package com.android.vgo4android;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.HttpConnect.HttpDownloadPictures;
import com.android.HttpConnect.stHttpReturn;
import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.utils.FileSystemUtil;
import com.android.vgo4android.cache.ContentItem;
import com.android.vgo4android.data.ContentType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.JDOMException;

public class VgoListItemAdapter extends BaseAdapter {
	private List<ContentItem> list = null;
	/**
	 * Indexed like list; an entry stays null until its icon is downloaded, and showMore keeps its
	 * size at least show_count.
	 */
	private List<String> lstIconPath = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	//从哪个界面切换过来的
	private int iFromActIndex = 0;
	private boolean isFlying = false;
	
	public static final int TAG_POSITION = R.id.tag_position;
	public static final int TAG_HOLDER = R.id.tag_holder;
	
	private static Drawable defaultIcon = null;
	private static Drawable playIcon = null;
	private static Drawable moreIcon = null;
	
	private static final int res_item_layout = R.layout.lst_vgo_item;
	private static final int res_title = R.id.txt_item_title;
	private static final int res_message = R.id.txt_item_message;
	private static final int res_placard = R.id.img_placard;
	private static final int res_btn_back = R.id.btn_back;
	private static final int res_ratingBar = R.id.rbar_evaluation;
	
	private static final int MSG_UPDATE_ADAPTER = 1000;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_ADAPTER:
				// Drops any refreshes still queued, so several downloads that finish within the
				// 500 ms delay lead to a single notifyDataSetChanged.
				removeMessages(MSG_UPDATE_ADAPTER);
				//update UI
				VgoListItemAdapter.this.notifyDataSetChanged();
				break;

			}//end of switch (msg.what)
		}//end of public void handleMessage(Message msg)
	};
	/**
	 * Number of rows each showMore call reveals.
	 */
	private static final int PER_SHOW_NUM = 10;
	private int show_count = 0;
	
	class DownloadPicSimpleRunnable extends SimpleRunnable{
		DownloadPicSimpleRunnable(Object...params){
			super(params);
		}
		protected void runBody(Object... params) {
			// Checked before any work so that a task cancelled while it was queued skips the
			// network request.
			if(isCanceled){
				sruns.remove(DownloadPicSimpleRunnable.this);
				return;
			}
			@SuppressWarnings("unchecked")
			List<ContentItem> list_item = (List<ContentItem>)params[0];
			@SuppressWarnings("unchecked")
			List<String> list_path = (List<String>)params[1];
			int position = (Integer)params[2];
			if(list_item != null){
				try {
					HttpDownloadPictures client = new HttpDownloadPictures();
					ContentItem item = null;
					// Locking the list and checking its size leaves item null, so nothing is
					// downloaded, when the list has become shorter than the position.
					synchronized (list_item) {
						if(list_item.size() > position)
							item = list_item.get(position);
					}
					if(item != null)
					{
						String sIconUrl = item.getIcon();
						if(!TextUtils.isEmpty(sIconUrl)){
							//download picture
							stHttpReturn ret = client.downloadPicture(sIconUrl);
							// isCanceled is checked again after the download, which may take long,
							// so a cancelled task leaves lstIconPath untouched.
							if(!isCanceled && (ret.iRetCode == stHttpReturn.RET_HTTP_OK 
									|| ret.iRetCode == stHttpReturn.RET_HTTP_PARTITION
									|| ret.iRetCode == stHttpReturn.RET_HTTP_CACHE))
							{
								// Writes into the lstIconPath instance passed when the task was
								// made; reset installs a new list, so a task started before reset
								// writes into the list that was replaced.
								list_path.set(position, ret.sFilePath);
								if(!isCanceled && !isFlying)
									handler.sendEmptyMessageDelayed(MSG_UPDATE_ADAPTER,500);
							}
						}
					}
				} catch (JDOMException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
			sruns.remove(DownloadPicSimpleRunnable.this);
		}

	}
	private List<DownloadPicSimpleRunnable> sruns = Collections.synchronizedList(new ArrayList<DownloadPicSimpleRunnable>(15));
	
	public VgoListItemAdapter(Context context, int iFromActIndex, List<ContentItem> listItems)
	{
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.iFromActIndex = iFromActIndex;
		list = listItems;
		
		if(defaultIcon == null)
			defaultIcon = context.getApplicationContext().getResources().getDrawable(R.drawable.img);
		if(playIcon == null)
			playIcon = context.getApplicationContext().getResources().getDrawable(R.drawable.play_icon);
		if(moreIcon == null)
			moreIcon = context.getApplicationContext().getResources().getDrawable(R.drawable.zj);
		// Reveals the first page right away, so getCount is at most 10 after construction.
		showMore();
	}

	/**
	 * Returns false once this call has reached the end of the list. For 25 items, show_count goes
	 * 0 to 10 (true), 10 to 20 (true), and then, since 30 is not below 25, it is set to 25 and
	 * false is returned. An empty or null list gives 0 and false.
	 */
	public boolean showMore() {
		boolean hasMore = true;
		if(show_count + PER_SHOW_NUM  < (list == null ? 0 : list.size()) ){
			show_count += PER_SHOW_NUM;
			notifyDataSetChanged();
		}
		else{
			show_count = list == null ? 0 : list.size();
			notifyDataSetChanged();
			hasMore = false;
		}
		if(lstIconPath == null)
		{
			lstIconPath = new ArrayList<String>(30);
		}
		//initial lstIconPath
		if(lstIconPath.size() < show_count)
		{
			// Pads with nulls so that lstIconPath.get(position) in getView always has an entry for
			// every shown row.
			for(int i=lstIconPath.size(); i<show_count; i++){
				lstIconPath.add(null);
			}
		}
		return hasMore;
	}
	//分布添加数据
	public void appendList(List<ContentItem> list) {
		// Adds items without changing show_count or notifying, so the new rows appear only after a
		// later showMore call.
		if(list != null && list.size() > 0){
			this.list.addAll(list);
		}
	}

	public int getCount() {
		// Reports only the revealed rows, not the full list size.
		return show_count;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Points at the new list, drops all icon paths, and reveals the first page again.
	 */
	public void reset(List<ContentItem> list) {
		this.list = list;
		lstIconPath = null;
		show_count = 0;
		showMore();
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			convertView = mInflater.inflate(res_item_layout, null);
			stVgoListItemHolder holder = new stVgoListItemHolder();
			holder.ivPlacard = (ImageView) convertView.findViewById(res_placard);
			holder.ivBtnBack = (ImageView) convertView.findViewById(res_btn_back);
			holder.tvTitle = (TextView) convertView.findViewById(res_title);
			holder.tvMessage = (TextView) convertView.findViewById(res_message);
			holder.rbarHot = (RatingBar) convertView.findViewById(res_ratingBar);

			convertView.setTag(TAG_HOLDER, holder);
		}
		convertView.setTag(TAG_POSITION, position);
		stVgoListItemHolder holder = (stVgoListItemHolder)convertView.getTag(TAG_HOLDER);
		ContentItem item = list.get(position);
		holder.tvTitle.setText(item.getTitle1());
		holder.tvMessage.setText(item.getTitle2());
		
		//set icon
		String sIconPath = lstIconPath.get(position);
		if(!TextUtils.isEmpty(sIconPath))
		{
			Drawable d = BitmapDrawable.createFromPath(sIconPath);
			if(d != null)
				holder.ivPlacard.setBackgroundDrawable(d);
			else{
				// Unlike the history adapter, a path that fails to decode is kept, so no new
				// download is queued for it.
				holder.ivPlacard.setBackgroundDrawable(defaultIcon);
			}
		}
		else{
			holder.ivPlacard.setBackgroundDrawable(defaultIcon);
		}
		
		holder.ivBtnBack.setTag(R.id.tag_position, position);
		//判断是否是集合
		if(!ContentType.isMultiContent(item.getContentType()))
		{
			holder.ivBtnBack.setBackgroundDrawable(playIcon);
			holder.ivBtnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int position = (Integer)v.getTag(R.id.tag_position);
					if(!GlobalFunction.getInstance().playVgoListItemVideo(mContext,
																	list, position, iFromActIndex))
						Toast.makeText(mContext, R.string.error_get_play_url, Toast.LENGTH_LONG).show();
				}
			});
		}else{//集合
			holder.ivBtnBack.setBackgroundDrawable(moreIcon);
			// Clears the play listener a recycled button may still carry, so tapping a
			// multi-content row does nothing.
			holder.ivBtnBack.setOnClickListener(null);
		}
		
		return convertView;
	}
	
	public void cancelPicDownloadTask(){
		GlobalVariables.picDownloadThreadPool.cancelTasks(sruns);
	}
	public void setFlyingFlag(boolean flag){
		isFlying = flag;
		// Clearing the flag schedules a refresh to show icons fetched meanwhile; setting it
		// cancels the downloads still pending.
		if(!isFlying){
			handler.sendEmptyMessageDelayed(MSG_UPDATE_ADAPTER, 500);
		}else{
			cancelPicDownloadTask();
		}
	}
	
	/**
	 * Works only when external storage is mounted. It cancels earlier tasks first so that only the
	 * latest range loads, and it stops at lstIconPath.size(): with 10 rows shown, startIndex 8 and
	 * count 5 queue only rows 8 and 9.
	 */
	public void downloadIcon(int startIndex, int count){
	    if(FileSystemUtil.isExtSMounted()){
	    	cancelPicDownloadTask();
	    	for(int i=startIndex; i<(startIndex+count) && i<lstIconPath.size();i++){
	    		DownloadPicSimpleRunnable spr = new DownloadPicSimpleRunnable(list, lstIconPath, i);
	    		sruns.add(spr);
		    	GlobalVariables.picDownloadThreadPool.execute(spr);
	    	}
	    }//end of if ext s mounted
	}

}
