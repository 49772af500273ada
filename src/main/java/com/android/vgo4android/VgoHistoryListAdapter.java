/*
 * Shows play-history entries as list rows, each with a title made of name, episode and
 * sub-episode, a second line with the resume time, and a poster image. When an entry has no local
 * icon path and the flying flag is off, getView queues a DownloadPicSimpleRunnable on the shared
 * picture pool. On success the runnable stores the file path back into the entry and posts
 * MSG_UPDATE_ADAPTER, and the handler then calls notifyDataSetChanged so getView runs again and
 * loads the file. Queued runnables are kept in sruns so that cancelPicDownloadTask can cancel
 * them, and each runnable removes itself when it ends.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.JDOMException;

public class VgoHistoryListAdapter extends BaseAdapter {
	private List<stVgoHistoryItem> list = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	//从哪个界面切换过来的
	private int iFromActIndex = 0;
	/**
	 * Set only through setFlyingFlag; while it is true, getView queues no icon downloads and rows
	 * without a local path keep the default icon.
	 */
	private boolean isFlying = false;
	
	public static final int TAG_POSITION = R.id.tag_position;
	public static final int TAG_HOLDER = R.id.tag_holder;
	
	/**
	 * Static, so every adapter instance shares them; they are loaded once from the application
	 * context and kept for later adapters.
	 */
	private static Drawable defaultIcon = null;
	private static Drawable playIcon = null;
	
	private static final int res_item_layout = R.layout.lst_vgo_item;
	private static final int res_title = R.id.txt_item_title;
	private static final int res_message = R.id.txt_item_message;
	private static final int res_placard = R.id.img_placard;
	private static final int res_btn_back = R.id.btn_back;
	private static final int res_ratingBar = R.id.rbar_evaluation;
	
	//标题格式
	// 名称 [剧集号 集]  [子剧集第几部]
	private static String title_episode_prefix;
	/**
	 * These formatting strings are static, but each constructor call reloads them from the
	 * resources of the context it is given.
	 */
	private static String title_episode_suffix;
	private static String title_sub_episode_prefix;
	private static String title_sub_episode_suffix;
	private static String second_title_prefix;
	private static String second_title_played_to_the_end;
	
	private static final int MSG_UPDATE_ADAPTER = 1000;
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that creates the
	 * adapter, so notifyDataSetChanged runs on that thread; the adapter must therefore be built on
	 * the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_ADAPTER:
				//update UI
				VgoHistoryListAdapter.this.notifyDataSetChanged();
				break;

			}//end of switch (msg.what)
		}//end of public void handleMessage(Message msg)
	};
	/**
	 * params[0] is the item list and params[1] is the row position; the runnable writes the
	 * downloaded path straight into that list's item.
	 */
	class DownloadPicSimpleRunnable extends SimpleRunnable{
		DownloadPicSimpleRunnable(Object...params){
			super(params);
		}
		protected void runBody(Object... params) {
			@SuppressWarnings("unchecked")
			List<stVgoHistoryItem> list_item = (List<stVgoHistoryItem>)params[0];
			int position = (Integer)params[1];
			if(list_item != null){
				try {
					HttpDownloadPictures client = new HttpDownloadPictures();
					stVgoHistoryItem item = list_item.get(position);
					if(item.sIconUrl != null && !"".equals(item.sIconUrl)){
						//download picture
						stHttpReturn ret = client.downloadPicture(item.sIconUrl);
						// Any of these three codes means ret.sFilePath holds a usable local file,
						// whether it was fetched fresh, partly fetched or taken from cache.
						if(ret.iRetCode == stHttpReturn.RET_HTTP_OK 
								|| ret.iRetCode == stHttpReturn.RET_HTTP_PARTITION
								|| ret.iRetCode == stHttpReturn.RET_HTTP_CACHE){
							item.sIconPath = ret.sFilePath;
							// The path is stored even after cancellation, but a cancelled task
							// posts no refresh; the file still shows the next time getView runs
							// for that row.
							if(!isCanceled)
								handler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
						}
					}
				} catch (JDOMException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
			// Reached both after success and after a caught JDOM or IO error, so sruns only holds
			// tasks that have not finished.
			sruns.remove(DownloadPicSimpleRunnable.this);
		}

	}
	/**
	 * Synchronized because getView adds tasks on the UI thread while pool threads remove them.
	 */
	private List<DownloadPicSimpleRunnable> sruns = Collections.synchronizedList(new ArrayList<DownloadPicSimpleRunnable>(15));
	
	public VgoHistoryListAdapter(Context context, int iFromActIndex, List<stVgoHistoryItem> listItems)
	{
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.iFromActIndex = iFromActIndex;
		list = listItems;
		
		if(defaultIcon == null)
			defaultIcon = context.getApplicationContext().getResources().getDrawable(R.drawable.img);
		if(playIcon == null)
			playIcon = context.getApplicationContext().getResources().getDrawable(R.drawable.play_icon);
		title_episode_prefix = context.getResources().getString(R.string.episode_no_prefix);
		title_episode_suffix = context.getResources().getString(R.string.episode_no_suffix);
		title_sub_episode_prefix = context.getResources().getString(R.string.sub_episode_no_prefix);
		title_sub_episode_suffix = context.getResources().getString(R.string.sub_episode_no_suffix);
		second_title_prefix = context.getResources().getString(R.string.my_zone_hisotry_list_second_title);
		second_title_played_to_the_end = context.getResources().getString(R.string.my_zone_history_played_to_the_end);
	}

	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only newly inflated rows build a holder; recycled rows reuse the holder stored under
		// TAG_HOLDER.
		if(convertView == null)
		{
			convertView = mInflater.inflate(res_item_layout, null);
			stVgoListItemHolder holder = new stVgoListItemHolder();
			holder.ivPlacard = (ImageView) convertView.findViewById(res_placard);
			holder.ivBtnBack = (ImageView) convertView.findViewById(res_btn_back);
			holder.tvTitle = (TextView) convertView.findViewById(res_title);
			// Middle ellipsis keeps both the start of the name and the episode suffix visible when
			// the title is too long.
			holder.tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			holder.tvMessage = (TextView) convertView.findViewById(res_message);
			holder.rbarHot = (RatingBar) convertView.findViewById(res_ratingBar);

			convertView.setTag(TAG_HOLDER, holder);
		}
		// Re-tagged on every call because a recycled view may have been showing a different
		// position.
		convertView.setTag(TAG_POSITION, position);
		stVgoListItemHolder holder = (stVgoListItemHolder)convertView.getTag(TAG_HOLDER);
		stVgoHistoryItem item = list.get(position);
		
		//name
		String sTitle = item.sContentName + (item.iMainIndex == -1 && item.iSubIndex == -1 ? 
				"" 
			: ((TextUtils.isEmpty(item.sEpisode) ? "" : (" " + 
					title_episode_prefix + item.sEpisode + 
					title_episode_suffix))
					+ (item.iSubIndex <= -1 ? ("") : 
						(" " + 
								(title_sub_episode_prefix + (item.iSubIndex + 1) + title_sub_episode_suffix)
								))));
		// Both indexes at -1 marks an entry played to the end, and then only the name is shown.
		// Otherwise the episode part is added when sEpisode is not empty, and the sub-episode part
		// is added when iSubIndex is 0 or more, shown one-based: with sEpisode "5" and iSubIndex 0
		// the title is name + " " + prefix + "5" + suffix + " " + subprefix + "1" + subsuffix.
		holder.tvTitle.setText(sTitle);
		
		//time
		String second_title = (item.iMainIndex == -1 && item.iSubIndex == -1) ? 
		 second_title_played_to_the_end
		:
		second_title_prefix + getTimeString(item.iVideoTime);
		// The played-to-end marker (both indexes -1) replaces the time; otherwise the text is the
		// prefix plus getTimeString(iVideoTime).
		holder.tvMessage.setText(second_title);
		
		//set icon
		if(item.sIconPath != null && !"".equals(item.sIconPath))
		{
			// createFromPath returns null when the file cannot be decoded, for example after it
			// was deleted; clearing the path makes a later getView queue a fresh download.
			Drawable d = BitmapDrawable.createFromPath(item.sIconPath);
			if(d != null)
				holder.ivPlacard.setBackgroundDrawable(d);
			else{
				item.sIconPath = null;
				holder.ivPlacard.setBackgroundDrawable(defaultIcon);
			}
		}
		else{
			// The default icon is shown at once, and the row refreshes when the queued download
			// posts MSG_UPDATE_ADAPTER.
			if(!isFlying)
			{
				DownloadPicSimpleRunnable spr = new DownloadPicSimpleRunnable(list, position);
				sruns.add(spr);
				GlobalVariables.picDownloadThreadPool.execute(spr);
			}
			holder.ivPlacard.setBackgroundDrawable(defaultIcon);
		}
		
		// The listener reads the position from this tag instead of capturing it, so a recycled
		// button always plays its current row.
		holder.ivBtnBack.setTag(R.id.tag_position, position);
		holder.ivBtnBack.setBackgroundDrawable(playIcon);
		holder.ivBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int position = (Integer)v.getTag(R.id.tag_position);
				// A false return means no play URL could be obtained, and only a toast is shown.
				if(!GlobalFunction.getInstance().playHistoryVideo(mContext, list, position, iFromActIndex))
					Toast.makeText(mContext, R.string.error_get_play_url, Toast.LENGTH_LONG).show();
			}
		});
		
		return convertView;
	}
	
	public void cancelPicDownloadTask(){
		// The pool cancels the tasks still listed in sruns; finished tasks have already removed
		// themselves.
		GlobalVariables.picDownloadThreadPool.cancelTasks(sruns);
	}
	public void setFlyingFlag(boolean flag){
		isFlying = flag;
	}
	
	/**
	 * Gives only the largest whole unit and drops the remainder: 59999 ms is 59 s, giving "59秒";
	 * 150000 ms is 150 s, which is 2 min, giving "2分"; 7200000 ms is 120 min, giving "2小时".
	 * ret_time is still empty when it is appended, so it adds nothing.
	 */
	private String getTimeString(int ms_time){
		String ret_time = "";
		long s_time = (ms_time / 1000);
		if(60 > s_time){
			ret_time = s_time + "秒";
		}
		else{
			long m_time = s_time / 60;
			if(60 > m_time){
				ret_time = m_time + "分" + ret_time;
			}
			else{
				long h_time = m_time / 60;
				ret_time = h_time +"小时" + ret_time;
			}
		}
		return ret_time;
	}
	
	


}
