/*
 * Starts video playback by filling GlobalVariables.stPlayerDatas and launching ActivityPlayer. On
 * a non-WiFi network with play mode PLAY_MODE_PLAY_SOURCE, it first shows a dialog that lets the
 * user either switch to standard transcoding or go on as before, and launches only from those
 * buttons. Before any launch, setPlayerDataByHistory merges the saved resume point from
 * PlayHistory into the passed info.
 */
package com.android.vgo4android;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.vgo4android.cache.ContentFileData;

import java.util.List;

public class VgoPlayerUtil {

	public static void playVideo(final Context context, final VideoPlayeInfo data) {
		// Null data or an empty main id means nothing can be played, so no dialog is shown and no
		// activity starts.
		if (data == null || TextUtils.isEmpty(data.sMainId))
			return;
		//非WiFi网络下提示切换清晰度
		if((!GlobalFunction.getInstance().isWifi(context))
				&& (GlobalVariables.play_mode == ActivitySetting.PLAY_MODE_PLAY_SOURCE)){
			final VgoDialog dlg = new VgoDialog(context);
			dlg.setVgoTitle(R.string.dlg_title_notify);
			dlg.setVgoContentView(R.layout.dlg_video_source_notify);
			dlg.setVgoBottomView(R.layout.dlg_video_source_notify_buttom);
			View contentView = dlg.getVgoContentView();
			
			View buttomView = dlg.getBottomView();
			
			String notify = context.getString(R.string.dlg_video_source_notify);
			TextView tv_dlg_video_source_notify = (TextView) contentView.findViewById(R.id.tv_dlg_video_source_notify);
			tv_dlg_video_source_notify.setText(Html.fromHtml(notify));
			
			View btn_ensureChange = buttomView.findViewById(R.id.btn_ensureChange);
			btn_ensureChange.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Changes the global mode and saves it through ActivitySetting.setDefinition,
					// so the choice also affects later plays.
					GlobalVariables.play_mode = ActivitySetting.PLAY_MODE_TRANSCODING_STANDARD;
					ActivitySetting.setDefinition(context, GlobalVariables.play_mode);
					GlobalVariables.stPlayerDatas = setPlayerDataByHistory(data);
					startActivityPlayerByContext(context);
					dlg.dismiss();
				}
			});
			
			View btn_continuePlay = buttomView.findViewById(R.id.btn_continuePlay);
			btn_continuePlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GlobalVariables.stPlayerDatas = setPlayerDataByHistory(data);
					startActivityPlayerByContext(context);
					dlg.dismiss();
				}
			});
			
			// Either button fills the player data, launches the player and then dismisses the
			// dialog; until a button is pressed nothing is launched.
			dlg.vgoShow();
		}else{
			GlobalVariables.stPlayerDatas = setPlayerDataByHistory(data);
			startActivityPlayerByContext(context);
		}
	}

	/**
	 * Uses the first history entry whose sContentID equals sMainId. Indexes are taken from history
	 * only when the video at iPlayFromMainIndex has that entry's sVideoID. A finished entry (both
	 * -1) restarts at 0/0; otherwise the main index comes from history and the sub index is the
	 * history value, or 0 if it is -1 (main 3, sub -1 gives 3, 0). The time offset is copied
	 * whenever an entry matches, and the same data object is modified and returned.
	 */
	private static VideoPlayeInfo setPlayerDataByHistory(VideoPlayeInfo data) {
		List<stVgoHistoryItem> historyList = PlayHistory.getInstance().getHistory();
		stVgoHistoryItem historyItem = null;
		for(stVgoHistoryItem item:historyList){
			if(item != null)
				if(data.sMainId.equals(item.sContentID)){
				historyItem = item;
				break;
				}
		}
		if(historyItem != null){
			if(data.list_videos != null
					&& data.iPlayFromMainIndex < data.list_videos.size()){
				ContentFileData video = data.list_videos.get(data.iPlayFromMainIndex);
				if(video != null && video.getVideoID() != null && historyItem.sVideoID != null
						&& historyItem.sVideoID.equals(video.getVideoID()) ){
					boolean replay = (historyItem.iMainIndex == -1 && historyItem.iSubIndex == -1);
					data.iPlayFromMainIndex = replay ? 0:historyItem.iMainIndex;
					data.iPlayFromSubIndex = (!replay && historyItem.iSubIndex != -1 ) ? historyItem.iSubIndex : 0;
				}
			}

			data.iPlayTimeOffset = historyItem.iVideoTime;
		
		}
		return data;
	}
	
	private static void startActivityPlayerByContext(Context context){
		Intent it = new Intent(context, ActivityPlayer.class);
		context.startActivity(it);
	}
}
