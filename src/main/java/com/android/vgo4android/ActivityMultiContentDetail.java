/*
 * Shows a multi-episode content detail screen on top of the shared detail base class and adds an
 * episode grid. What a grid click does depends on which of three radio buttons was last tapped.
 * That mode lives in the grid's tag: the buttons write it, resetNotCommonWidget resets it to play,
 * and the item click listener reads it to play the episode or post it to weibo. Detail data is
 * taken from GlobalVariables.stDetailDatas and handed to the base class through
 * selfGetContentData. setNotCommonWidget fills the grid and sizes it to show every row.
 */
package com.android.vgo4android;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.vgo4android.cache.ContentDetailData;
import com.android.vgo4android.cache.ContentFileData;
import com.android.vgo4android.cache.VideoUrlItem;
import com.android.vgo4android.data.ContentType;
import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;

import java.util.List;

public class ActivityMultiContentDetail extends BaseActivityContentDetail
{

	private static final int		TAG_LIST_TYPE_PLAY		= 1;
	private static final int		TAG_LIST_TYPE_DOWNLOAD	= 2;
	private static final int		TAG_LIST_TYPE_TWITTER	= 3;

	/**
	 * Holds the views found once in onCreate so the listeners and hooks reuse them.
	 */
	static class MultiContentDetailHolder
	{

		RadioButton	btnPlay;
		RadioButton	btnDownload;
		RadioButton	btnTwitter;
		GridView	gvEpisodes;
	}

	private stContentDetailDatas	m_stData	= null;

	private MultiContentDetailHolder			holder		= null;
	/** gvEpisodes中单项的高度 */
	private int								episode_item_per_height	= -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_stData = GlobalVariables.stDetailDatas;

		holder = new MultiContentDetailHolder();

		holder.btnPlay = (RadioButton) this.findViewById(R.id.rbtnPlay);
		holder.btnDownload = (RadioButton) this.findViewById(R.id.rbtnDownload);
		holder.btnTwitter = (RadioButton) this.findViewById(R.id.rbtnTwitter);
		holder.gvEpisodes = (GridView) this.findViewById(R.id.gvEpisodes);

		// Each button only records the list mode in the grid's tag; the mode takes effect on the
		// next episode click.
		holder.btnPlay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				holder.gvEpisodes.setTag(TAG_LIST_TYPE_PLAY);
			}
		});
		holder.btnDownload.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				holder.gvEpisodes.setTag(TAG_LIST_TYPE_DOWNLOAD);
			}
		});
		holder.btnTwitter.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				holder.gvEpisodes.setTag(TAG_LIST_TYPE_TWITTER);
			}
		});

		// Move events are consumed, so the grid never scrolls itself; setEpisodesHeight makes it
		// tall enough for every row instead.
		holder.gvEpisodes.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					return true;
				}
				return false;
			}
		});
		holder.gvEpisodes.setOnItemClickListener(new OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				ContentDetailData cddData = getContentData();
				// The cast needs a tag to be set before any click; resetNotCommonWidget sets it to
				// play.
				int list_type = (Integer) holder.gvEpisodes.getTag();
				if (list_type == TAG_LIST_TYPE_PLAY)
				{
					playVideo(cddData, position, ActivityMaster.ACT_INDEX_MULTI_CONTENT_DETAIL);
				}
				else if (list_type == TAG_LIST_TYPE_DOWNLOAD)
				{
				}
				else if (list_type == TAG_LIST_TYPE_TWITTER)
				{
					// 发送微博
					sendTwitter(cddData, position, ActivityMaster.ACT_INDEX_MULTI_CONTENT_DETAIL);
				}
			}
		});

		// -1 marks the row height as not yet loaded, so the dimension is read only once.
		if (episode_item_per_height == -1)
			episode_item_per_height = this.getResources().getDimensionPixelOffset(R.dimen.multi_content_episode_item_size_height);
	}

	@Override
	public void onResume()
	{
		Constant.currentActivity = this;
		TrafficService.getInstance().setInVideoMode(false);
		// Refreshed before super.onResume(), so any use of selfGetContentData during the base
		// resume sees the current global data.
		m_stData = GlobalVariables.stDetailDatas;
		super.onResume();
	}

	@Override
	protected int selfGetContentLayout()
	{
		return R.layout.act_mulit_content_detail;
	}

	@Override
	protected stContentDetailDatas selfGetContentData()
	{
		return m_stData;
	}

	@Override
	protected void onGotContentDetailData(ContentDetailData cddData)
	{
	}

	@Override
	protected void onFailGettingContentDetailData()
	{
		Toast.makeText(this, "网络异常，获取内容失败!", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void resetNotCommonWidget()
	{
		// The reset goes back to play mode and hides the grid until setNotCommonWidget makes it
		// visible again.
		holder.btnPlay.setChecked(true);
		holder.gvEpisodes.setTag(TAG_LIST_TYPE_PLAY);
		holder.gvEpisodes.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void setNotCommonWidget(ContentDetailData cddData)
	{
		List<ContentFileData> lstFile = cddData.getFiles();
		if (lstFile != null)
		{
			// 设置视频列表
			VgoEpisodesGridViewAdapter adapter = (VgoEpisodesGridViewAdapter) holder.gvEpisodes.getAdapter();
			// An existing adapter is reset and notified instead of replaced, so the grid keeps the
			// same adapter object.
			if (adapter == null)
			{
				holder.gvEpisodes.setAdapter(new VgoEpisodesGridViewAdapter(this, lstFile, 0, lstFile.size()));
			}
			else
			{
				adapter.reset(lstFile, 0, lstFile.size());
				adapter.notifyDataSetChanged();
			}

			setEpisodesHeight(holder.gvEpisodes, lstFile.size());
			holder.gvEpisodes.setVisibility(View.VISIBLE);

			// 如果是直播，不可下载
			boolean isLive = false;
			// Liveness is judged only from the first file's download URL; an empty list or a
			// missing URL counts as not live, and download stays visible.
			if (lstFile.size() > 0 && lstFile.get(0) != null)
			{
				VideoUrlItem tmp = lstFile.get(0).getVideoURL();
				if (tmp != null)
				{
					isLive = GlobalFunction.getInstance().isLive(tmp.getVideoDownloadUrl());
				}
			}
			if (isLive)
			{
				setDownloadVisibility(View.INVISIBLE);
			}
			else
			{
				setDownloadVisibility(View.VISIBLE);
			}
			if (ContentType.CONTENT_TYPE_GATHER_MULTI.value() == cddData.getContentType())
				holder.btnDownload.setVisibility(View.GONE);
			else
				holder.btnDownload.setVisibility(View.GONE);
		}
	}

	/**
	 * 按每行3项计算行数并设置列表高度
	 * 
	 * @param itemCount
	 *            总集数
	 */
	private void setEpisodesHeight(GridView gv, int itemCount)
	{
		// Row count is the item count divided by 3, rounded up: 7 items give 7 / 3 = 2 with
		// remainder 1, so 3 rows; 0 items give 0 rows and height 0.
		int row_count = 0;
		// 计算总行数
		if (itemCount % 3 == 0)
			row_count = itemCount / 3;
		else
			row_count = itemCount / 3 + 1;

		// Height in pixels is the row count times the per-row dimension loaded in onCreate.
		int height = episode_item_per_height * row_count;
		LayoutParams lp = gv.getLayoutParams();
		lp.height = height;
	}

	private void setDownloadVisibility(int visibility)
	{
		// This is the same view as holder.btnDownload, looked up again by id.
		findViewById(R.id.rbtnDownload).setVisibility(visibility);
	}
}
