/*
 * Single-item content detail screen built on the hooks of BaseActivityContentDetail. Its data
 * object comes from GlobalVariables.stDetailDatas, is refreshed on every resume and is handed to
 * the base class through selfGetContentData. The play and share buttons take the base class's
 * current ContentDetailData and pass it on with index 0 and the page index
 * ACT_INDEX_SINGLE_CONTENT_DETAIL. setNotCommonWidget decides whether the download button is
 * visible from the content's first file and its type.
 */
package com.android.vgo4android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.vgo4android.cache.ContentDetailData;
import com.android.vgo4android.cache.ContentFileData;
import com.android.vgo4android.cache.VideoUrlItem;
import com.android.vgo4android.data.ContentType;
import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;

import java.util.List;

public class ActivityContentDetail extends BaseActivityContentDetail {
	private stContentDetailDatas m_stData = null;
	private SingleContentDetailHolder holder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It is read again in onResume before super.onResume, so a newer value stored in
		// GlobalVariables is picked up when the screen returns.
		m_stData = GlobalVariables.stDetailDatas;

		holder = new SingleContentDetailHolder();

		holder.btnPlay = (Button) findViewById(R.id.btnPlay);
		holder.btnDownload = (Button) findViewById(R.id.btnDownload);
		holder.btnTwitter = (Button) findViewById(R.id.btnTwitter);

		holder.btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContentDetailData cddData = getContentData();
				playVideo(cddData, 0, ActivityMaster.ACT_INDEX_SINGLE_CONTENT_DETAIL);
			}
		});

		holder.btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		holder.btnTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContentDetailData cddData = getContentData();
				// Sharing is skipped when no content data is available yet.
				if (cddData != null) {
					sendTwitter(cddData, 0, ActivityMaster.ACT_INDEX_SINGLE_CONTENT_DETAIL);
				}
			}
		});
	}

	@Override
	public void onResume() {
		Constant.currentActivity = this;
		TrafficService.getInstance().setInVideoMode(false);
		m_stData = GlobalVariables.stDetailDatas;
		super.onResume();
	}

	@Override
	protected int selfGetContentLayout() {
		return R.layout.act_content_detail;
	}

	@Override
	protected void onGotContentDetailData(ContentDetailData cddData) {

	}

	@Override
	protected void onFailGettingContentDetailData() {
		// Shows a long toast with a network-failure message when loading the detail data fails.
		Toast.makeText(this, "网络异常，获取内容失败!", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void resetNotCommonWidget() {

	}

	@Override
	protected void setNotCommonWidget(ContentDetailData cddData) {

		// 是否是直播数据
		boolean isLive = false;

		// Live detection looks only at the first file's download URL. An empty list, a null first
		// entry or a null URL item leaves isLive false.
		List<ContentFileData> lstFile = cddData.getFiles();
		if (lstFile != null && lstFile.size() > 0 && lstFile.get(0) != null) {
			VideoUrlItem tmp = lstFile.get(0).getVideoURL();
			if (tmp != null)
				isLive = GlobalFunction.getInstance().isLive(tmp.getVideoDownloadUrl());

		}

		if (isLive) {
			setDownloadVisibility(View.INVISIBLE);
		} else {
			setDownloadVisibility(View.VISIBLE);
		}

		// Both branches set GONE, so the download button always ends up hidden, overriding the
		// visibility set just above.
		if (!ContentType.isIssue(cddData.getContentType())) {
			holder.btnDownload.setVisibility(View.GONE);
		} else {
			// 隐藏下载功能
			holder.btnDownload.setVisibility(View.GONE);
		}
	}

	@Override
	protected stContentDetailDatas selfGetContentData() {
		return m_stData;
	}

	/**
	 * Looks up the same btnDownload view that holder already caches.
	 */
	private void setDownloadVisibility(int nVisibility) {
		Button btn = (Button) findViewById(R.id.btnDownload);
		btn.setVisibility(nVisibility);
	}

	/**
	 * Caches the three button views found once in onCreate, so the click handlers and
	 * setNotCommonWidget can use them without further lookups.
	 */
	static class SingleContentDetailHolder {
		Button btnPlay;
		Button btnDownload;
		Button btnTwitter;
	}
}
