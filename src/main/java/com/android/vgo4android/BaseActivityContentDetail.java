/*
 * Drives a content-detail screen whose layout, data source and extra widgets are supplied by
 * subclasses. On resume, when the shared flag GlobalVariables.isContentDetailLoaded is false, it
 * sets that flag, cancels the previous tasks, shows the loader and fetches the detail on the
 * thread pool. Results come back as messages to a handler on the thread that created the activity.
 * That handler drops any reply whose content ID does not match the current request. A match fills
 * the common and subclass widgets, then starts a poster download that reports back through the
 * same handler and ID check. Back navigation, playback and sharing all hand messages or data to
 * shared app components.
 */
package com.android.vgo4android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.HttpConnect.HttpDownloadPictures;
import com.android.HttpConnect.stHttpReturn;
import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.custom.widget.MarqueeTextView;
import com.android.vgo4android.cache.ContentDetailData;
import com.android.vgo4android.cache.ContentFileData;
import com.android.vgo4android.cache.VideoUrlItem;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.data.ContentType;
import com.android.vgo4android.data.DataClientStatus;
import com.android.vgo4android.data.VgoDataClient;
import com.android.vgo4android.data.listener.BaseGotDataListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.JDOMException;

public abstract class BaseActivityContentDetail extends BaseVgoActivity
{
	/**
	 * Labels put in front of each field value when the detail text and source link are built.
	 */
	private static final String SOURCE = "来源: ";
	private static final String VIDEO_SOURCE = "源地址: ";
	private static final String LANGUAGE = "语言: ";
	private static final String CONTENT_TIME = "时长: ";
	private static final String CONTENT_TIME_UNIT = "分钟";
	private static final String ISSUE = "时间: ";
	private static final String DESCRIPTION = "介绍: ";
	private static final String PLAY_LIST = "节目单:\n";
	
	/**
	 * Bundle keys for the poster message; TAG_URL carries the content ID, not the poster URL, so
	 * the handler can match the reply to the page.
	 */
	private static final String TAG_URL = "url";
	private static final String TAG_PATH = "path";
	
	private static final String WRAP = "\n";
	
	/**
	 * Message codes the handler below switches on; the success and failure codes are passed into
	 * the async tasks.
	 */
	private static final int MSG_CONTENT_DETAIL_LOADED = 1000;
	private static final int MSG_ERROR_GOT_CONTENT = 1001;
	private static final int MSG_UPDATE_PLACARD = 1002;
	private static final int MSG_ERROR_UPDATE_PLACARD = 1003;
	
	/**
	 * Static, so it is loaded once and shared by every instance; it is the placeholder shown until
	 * a poster file decodes.
	 */
	private static Drawable default_drawable;
	
	private ContentDetailCommonWidgetHolder holder;
	
	public static class ContentDetailCommonWidgetHolder
	{
		public ImageButton ibReturn;
		public TextView tvMainTitle;
		public ImageView ivPlacard;
		public TextView tvTitle;
		public MarqueeTextView tvSourceLink;
		public TextView tvMessage1;
		public TextView tvMessage2;
		public CheckBox btnFolder;
	}
	
	/**
	 * Set from the subclass on each reload; it stays null until the first reload, which onKeyDown
	 * checks for.
	 */
	private stContentDetailDatas stData = null;
	/**
	 * Holds only data whose content ID matched stData.sUrl; it is cleared on every reload, so
	 * getContentData returns null while loading.
	 */
	private ContentDetailData m_cddData = null;
	
	/**
	 * Handles to the running tasks, kept so the next reload can cancel them before starting new
	 * ones.
	 */
	private SimpleRunnable srunGetData;
	private SimpleRunnable srunGetPic;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The subclass layout must contain every ID looked up below, page_content, bar_loader and,
		// if setLoaderText is used, tvProgressTips.
		setContentView(selfGetContentLayout());
		
		holder = new ContentDetailCommonWidgetHolder();
		holder.ibReturn = (ImageButton)findViewById(R.id.top_bar_icon);
		holder.tvMainTitle = (TextView)findViewById(R.id.tvMainTitle);
		holder.ivPlacard = (ImageView)findViewById(R.id.ivPlacard);
		holder.tvTitle = (TextView)findViewById(R.id.tvContentTitle);
		holder.tvSourceLink = (MarqueeTextView) findViewById(R.id.linkVideo);
		holder.tvMessage1 = (TextView)findViewById(R.id.tvContentMessage);
		holder.tvMessage2 = (TextView)findViewById(R.id.tvContentMessage2);
		holder.btnFolder = (CheckBox)findViewById(R.id.btnFolder);
		
		if (default_drawable == null)
		{
			default_drawable = getResources().getDrawable(R.drawable.big_img);
		}
		
		// Returning posts ACT_CHANGED with the tab this page was opened from, so the master
		// handler switches back to it.
		holder.ibReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Message msg = new Message();
				msg.what = ActivityMaster.ACT_CHANGED;
				msg.obj = stData.iFromTabIndex;
				GlobalVariables.master_handler.sendMessage(msg);
			}
		});
		holder.btnFolder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checked expands to the larger of the minimum and the actual line count;
				// unchecked collapses to the minimum. Example: with a minimum of 4, 10 actual
				// lines give maxLines 10, and 2 actual lines give 4.
				int iMinLines = getResources().getInteger(R.dimen.content_message2_min_lines);
				if(isChecked)
				{
					int iActualLines = holder.tvMessage2.getLineCount();
					if(iMinLines > iActualLines)
					{
						holder.tvMessage2.setMaxLines(iMinLines);
					}
					else
					{
						holder.tvMessage2.setMaxLines(iActualLines);
					}
				}
				else
				{
					holder.tvMessage2.setMaxLines(iMinLines);
					holder.tvMessage2.setLines(iMinLines);
				}
			}
		});
	}
	
	/**
	 * Saved in onPause and restored in onResume; a reload resets it to 0 so a new item opens at
	 * the top.
	 */
	private int scrollY = 0;
	
	@Override
	public void onPause()
	{
		ScrollView sv = (ScrollView) findViewById(R.id.page_content);
		scrollY = sv.getScrollY();

		super.onPause();
	}

	@Override
	public void onResume()
	{
		// The reload only runs while the shared flag is false, and this branch sets it to true, so
		// later resumes just restore the scroll position.
		if (!GlobalVariables.isContentDetailLoaded)
		{
			//重置滑动位置
			scrollY = 0;
			
			//停止之前运行的刷新线程
			if (srunGetData != null)
			{
				srunGetData.cancelTask();
			}
			if (srunGetPic != null)
			{
				srunGetPic.cancelTask();
			}
			// Besides cancelling, both handles are taken off the pool's waiting queue so a task
			// that has not started yet never runs.
			GlobalVariables.threadPool.removeWaitingTask(srunGetData);
			GlobalVariables.threadPool.removeWaitingTask(srunGetPic);

			//启动新一轮的分页数据载入线程
			GlobalVariables.isContentDetailLoaded = true;

			//切换页面显示
			setLoaderVisibility(View.VISIBLE);
			setPageContentVisibility(View.INVISIBLE);

			// stData must be read before the title is set and before the request, because both use
			// its fields.
			stData = selfGetContentData();
			holder.tvMainTitle.setText(stData.sTitle);
			
			resetWidget(holder);
			
			m_cddData = null;
			//异步从服务器获取内容详情数据
			srunGetData = asyncGetContentDetail(this, stData.sUrl, handler, MSG_CONTENT_DETAIL_LOADED, MSG_ERROR_GOT_CONTENT);
		}
		super.onResume();
		
		ScrollView sv = (ScrollView) findViewById(R.id.page_content);
		// Runs on every resume, whether or not a reload took place.
		sv.smoothScrollTo(0, scrollY);
	}
	
	//主要处理来自服务器获取的内容数据以及海报图片	
	private Handler handler = new Handler()
	{
		// Each message comes from a pool task. For loaded detail, the subclass hook
		// onGotContentDetailData runs whether or not the ID matched, so it can receive null after
		// a mismatch or a failure.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_CONTENT_DETAIL_LOADED:
				{
					ContentDetailData cddData = (ContentDetailData) msg.obj;
					if (cddData != null)
					{
						//需要判断获取到的内容是否与Tap上请求的内容详情是否一致
						if (cddData.getContentID().equals(stData.sUrl))
						{
							m_cddData = cddData;
							//显示当前画面
							setLoaderVisibility(View.GONE);
							setPageContentVisibility(View.VISIBLE);
							
							setWidget(holder, m_cddData);

							//启动异步海报获取任务
							if (!TextUtils.isEmpty(m_cddData.getPhotoUrl()))
							{
								// The content ID goes with the request so the poster reply can be
								// checked against the page shown when it arrives.
								asyncGetPlacard(m_cddData.getPhotoUrl(), this, MSG_UPDATE_PLACARD, m_cddData.getContentID());
							}
						}

					}
					else
					{
						//数据获取失败
						onFailGettingContentDetailData();
					}
					//子类钩子函数
					onGotContentDetailData(m_cddData);
					break;
				}
				case MSG_ERROR_GOT_CONTENT:
				{							
					onFailGettingContentDetailData();
					break;
				}
				case MSG_UPDATE_PLACARD:
				{
					Bundle b = msg.getData();
					String t_url = b.getString(TAG_URL);
					// A reply for an earlier page is turned into MSG_ERROR_UPDATE_PLACARD, which
					// ends in onFailGettingPlacard.
					if (t_url.equals(stData.sUrl))//需要判断是否请求的是当前页内容的海报
					{
						String placardPath = b.getString(TAG_PATH);

						// If the file cannot be decoded this gives null, and the placeholder
						// stays, but onGotPlacard still receives the path.
						Drawable d = Drawable.createFromPath(placardPath);
						if (d != null)
						{
							holder.ivPlacard.setBackgroundDrawable(d);
						}
						//子类钩子函数
						onGotPlacard(placardPath);
					}
					else
					{
						sendEmptyMessage(MSG_ERROR_UPDATE_PLACARD);
					}
					break;
				}
				case MSG_ERROR_UPDATE_PLACARD:
				{
					onFailGettingPlacard();
					break;
				}
			}
		}
	};

	/**
	 * The task calls the data client in SYNC mode, so the listener runs inside the task. On
	 * success it adds the source URL to the first file and posts the data with msg_success;
	 * otherwise it posts msg_fail. The handle is returned so onResume can cancel it.
	 */
	protected SimpleRunnable asyncGetContentDetail(Context context, String sContentID, final Handler h, final int msg_success,
			final int msg_fail)
	{
		SimpleRunnable srun = new SimpleRunnable(context, sContentID, h, msg_success, msg_fail)
		{
			@Override
			protected void runBody(Object... params)
			{
				Context ctx = (Context) params[0];
				String sId = (String) params[1];
				VgoDataClient.getInstance().getContentDetailData(ctx, sId, VgoDataClient.VgoClientMode.SYNC,
						new BaseGotDataListener()
				{
					@Override
					public void onGotData(int status, BaseCacheObject cache)
					{
						if (status == DataClientStatus.STATUS_SUCCESS)
						{
							ContentDetailData cddData = (ContentDetailData) cache;
							List<ContentFileData> lstFile = cddData.getFiles();
							if (lstFile != null && lstFile.size() > 0)
							{
								ContentFileData vFile = lstFile.get(0);
								if (vFile != null)
								{
									String sVideoSourceURL = null;
									try
									{
										//视频ID可能带有"|"分隔的附加信息, 只取第一段
										String videoIdFormat = null;
										// Only the part before the first "|" is kept, and trimmed,
										// e.g. "abc|x" becomes "abc"; an ID without "|" is passed
										// unchanged.
										if (vFile.getVideoID() != null && vFile.getVideoID().indexOf("|") != -1)
										{
											videoIdFormat = vFile.getVideoID().trim().split("\\|")[0];
										}
										sVideoSourceURL = VideoPlayUrlTool.getVideoPlayUrl(videoIdFormat == null
												? vFile.getVideoID() : videoIdFormat, vFile.getCpID());
									} catch (NumberFormatException nfe)
									{
										nfe.printStackTrace();
									}
									if (!TextUtils.isEmpty(sVideoSourceURL))
									{
										VideoUrlItem vURL = vFile.getVideoURL();
										// A missing URL item is created and attached to the file
										// so the source URL has somewhere to be stored.
										if (vURL == null)
										{
											vURL = new VideoUrlItem();
											vFile.setVideoURL(vURL);
										}
										vURL.setVideoSourceURL(sVideoSourceURL);
									}
								}
							}
							Message t_msg = new Message();
							t_msg.what = msg_success;
							t_msg.obj = cddData;
							h.sendMessage(t_msg);
						}
						else
						{
							h.sendEmptyMessage(msg_fail);
						}
					}
				});
			}
		};
		GlobalVariables.threadPool.execute(srun);
		return srun;
	}
	
	/**
	 * A no-op by default; it is called when a poster reply belongs to another page.
	 */
	protected void onFailGettingPlacard()
	{
		//子类可实现
	}

	/**
	 * A no-op by default; it receives the local file path of the downloaded poster.
	 */
	protected void onGotPlacard(String sPath)
	{
		//子类可实现
		
	}
	
	/**
	 * Called when the task reports failure or posts null data.
	 */
	protected abstract void onFailGettingContentDetailData();
	
	protected abstract void onGotContentDetailData(ContentDetailData m_cddData);
	
	//因具体Activity的内容详情数据源不同, 因此此处不做数据源父类定义
	protected abstract stContentDetailDatas selfGetContentData();
	
	public ContentDetailData getContentData()
	{
		return m_cddData;
	}
	
	protected abstract int selfGetContentLayout();
	
	/**
	 * Unchecking the fold button fires its listener, which collapses tvMessage2 back to the
	 * minimum line count.
	 */
	protected void resetCommonWidget(ContentDetailCommonWidgetHolder acHolder)
	{
		acHolder.tvTitle.setText("");
		acHolder.tvSourceLink.setText("");
		acHolder.tvMessage1.setText("");
		acHolder.tvMessage2.setText("");
		acHolder.ivPlacard.setBackgroundDrawable(default_drawable);
		//恢复展开按钮时须较特殊，必须显式调用设置
		acHolder.btnFolder.setChecked(false);
	}
	
	protected void resetWidget(ContentDetailCommonWidgetHolder acHolder)
	{
		resetCommonWidget(acHolder);
		resetNotCommonWidget();
	}
	
	protected abstract void resetNotCommonWidget();
	
	/**
	 * isLive is decided from the first file's download URL and changes the detail text. The source
	 * link is only written when a source URL exists. The fold button is shown only when the text
	 * has more lines than the minimum.
	 */
	protected void setCommonWidget(ContentDetailCommonWidgetHolder acHolder, ContentDetailData cddData)
	{
		acHolder.tvTitle.setText(cddData.getName());
		
		String sMsg1 = SOURCE + cddData.getCpName();
		acHolder.tvMessage1.setText(sMsg1);
		
		boolean isLive = false;// 判断直播（false）
		List<ContentFileData> lstFile = cddData.getFiles();
		if (lstFile != null && lstFile.size() > 0)
		{
			ContentFileData firstFile = lstFile.get(0);
			if (firstFile != null)
			{
				VideoUrlItem tmp = firstFile.getVideoURL();
				if (tmp != null)
					isLive = GlobalFunction.getInstance().isLive(tmp.getVideoDownloadUrl());
			}
		}
		if (lstFile != null && lstFile.size() > 0)
		{
			ContentFileData vFile = lstFile.get(0);
			if (vFile != null)
			{
				VideoUrlItem vURL = vFile.getVideoURL();
				if (vURL != null)
				{
					if (!TextUtils.isEmpty(vURL.getVideoSourceURL()))
					{
						// This is the same view as acHolder.tvSourceLink, looked up again by ID.
						MarqueeTextView link_video = (MarqueeTextView) findViewById(R.id.linkVideo);
						link_video.setText(VIDEO_SOURCE + vURL.getVideoSourceURL());
					}
				}
			}
		}
		String sMsg2 = getDetailMessage(cddData, isLive);
		acHolder.tvMessage2.setText(sMsg2);
		
		int iActualLines = acHolder.tvMessage2.getLineCount();
		int iMinLines = getResources().getInteger(R.dimen.content_message2_min_lines);
		if(iActualLines <= iMinLines)
		{
			acHolder.btnFolder.setVisibility(View.GONE);
		}
		else
		{
			acHolder.btnFolder.setVisibility(View.VISIBLE);
		}
		// The placeholder stays until a MSG_UPDATE_PLACARD for this content replaces it.
		acHolder.ivPlacard.setBackgroundDrawable(default_drawable);
	}
	
	private void setWidget(ContentDetailCommonWidgetHolder acHolder, ContentDetailData cddData)
	{
		setCommonWidget(acHolder, cddData);
		setNotCommonWidget(cddData);
	}
	
	protected abstract void setNotCommonWidget(ContentDetailData cddData);
	
	/**
	 * For live content the length, language and issue lines are left out and the description is
	 * labelled as a play list. Example: a length of "90" on non-live content gives "时长: 90分钟\n"
	 * first, and the description, if any, comes last with no trailing newline.
	 */
	protected String getDetailMessage(ContentDetailData cddData, boolean isLive)
	{
		String msg = "";
		//时长
		msg += !TextUtils.isEmpty(cddData.getMovieLength()) && !isLive ? (CONTENT_TIME + cddData.getMovieLength() + CONTENT_TIME_UNIT + WRAP) : "";
		//语言
		msg += !TextUtils.isEmpty(cddData.getLanguage()) && !isLive ? (LANGUAGE + cddData.getLanguage() + WRAP) : "";
		//发布时间
		msg += !TextUtils.isEmpty(cddData.getIssueTime()) && !isLive ? (ISSUE + cddData.getIssueTime() + WRAP) : "";
		
		//描述
		msg += TextUtils.isEmpty(cddData.getDescription()) ? "" : ((isLive ? PLAY_LIST : DESCRIPTION) + cddData.getDescription());

		return msg;
	}
	
	/**
	 * Stored in srunGetPic so the next reload can cancel it. A JDOM or IO exception is only
	 * printed and posts no message, so no failure hook runs in that case.
	 */
	protected void asyncGetPlacard(String sPlacardURL, Handler h, int msg_update_placard, String sContentID)
	{
		srunGetPic = new SimpleRunnable(sPlacardURL, h, msg_update_placard, sContentID)
		{
			@Override
			protected void runBody(Object... params)
			{
				String sPlacardUrl = (String) params[0];
				Handler h = (Handler) params[1];
				int iMsg = (Integer) params[2];
				String sContentID = (String) params[3];
				try
				{
					getPlacard(sPlacardUrl, h, iMsg, sContentID);
				} catch (JDOMException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}

			}
		};
		GlobalVariables.threadPool.execute(srunGetPic);
	}
	
	protected void getPlacard(String asPlacardUrl, Handler h, int aiMsg, String sContentID)
			throws JDOMException, IOException
	{
		// 获取海报
		if (asPlacardUrl == null || "".equals(asPlacardUrl))
		{
			return;// 海报 url 为空时不获取
		}

		HttpDownloadPictures client = new HttpDownloadPictures();

		stHttpReturn ret = client.downloadPicture(asPlacardUrl);
		// Only 200, 206 and the library's cache code post a message; any other code ends silently.
		if (ret.iRetCode == HttpURLConnection.HTTP_OK
				|| ret.iRetCode == HttpURLConnection.HTTP_PARTIAL
				|| ret.iRetCode == stHttpReturn.RET_HTTP_CACHE)
		{
			// 返回给Handler,告诉UI线程更新（获取到新的海报,显示给用户）
			Message msg = new Message();
			msg.what = aiMsg;
			Bundle b = new Bundle();
			// The content ID, not the poster URL, is stored under TAG_URL for the handler's page
			// check.
			b.putString(TAG_URL, sContentID);
			b.putString(TAG_PATH, ret.sFilePath);
			msg.setData(b);
			h.sendMessage(msg);
		}
	}
	
	protected void setPageContentVisibility(int visible)
	{
		View pageContent = findViewById(R.id.page_content);
		pageContent.setVisibility(visible);
	}

	protected void setLoaderVisibility(int visible)
	{
		View barLoader = findViewById(R.id.bar_loader);
		barLoader.setVisibility(visible);
	}
	
	/**
	 * tips is a string resource ID, not literal text.
	 */
	protected void setLoaderText(int tips)
	{
		TextView tv = (TextView) (findViewById(R.id.tvProgressTips));
		tv.setText(tips);
	}
	
	/**
	 * Back is consumed and turned into a tab switch once a page has been loaded; before that the
	 * default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				if (stData != null)
				{
					Message msg = new Message();
					msg.what = ActivityMaster.ACT_CHANGED;
					msg.obj = stData.iFromTabIndex;
					GlobalVariables.master_handler.sendMessage(msg);
					ret = true;
				}
				else
				{
					ret = super.onKeyDown(keyCode, event);
				}
				break;
			}
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}

		return ret;
	}
	
	/**
	 * A toast is shown whenever playVgoDetailVideo reports that it could not start playback.
	 */
	protected void playVideo(ContentDetailData cddData, int index, int iFromActivityIndex)
	{
		if (!playVgoDetailVideo(this, cddData, index, iFromActivityIndex))
		{
			Toast.makeText(this, R.string.error_get_play_url, Toast.LENGTH_LONG).show();
		}
	}
	
		/**
		 * Returns false for null data, an index at or past the list end, a null file, or an empty
		 * video or CP ID. Otherwise playback starts at the given file, sub index 0 and offset 0,
		 * with the whole file list. iType is 1 for issue content and 2 for anything else.
		 */
		protected boolean playVgoDetailVideo(Context context, ContentDetailData cddData,int index, int iFromActivityIndex)
		{
			if (cddData != null)
			{
				List<ContentFileData> lstFile = cddData.getFiles();
				if (lstFile != null && index < lstFile.size())
				{
					ContentFileData vFile = lstFile.get(index);
					if (vFile != null)
					{
						String videoId = vFile.getVideoID();
						String cpId = vFile.getCpID();
						if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(cpId))
						{
							return false;
						}
						
						VideoPlayeInfo pData = new VideoPlayeInfo();
						pData.sMainId = cddData.getContentID();
						pData.iFromTabIndex = iFromActivityIndex;
						pData.sContentName = TextUtils.isEmpty(cddData.getName()) ? "" : cddData.getName();
						pData.sIconUrl = cddData.getPhotoUrl();
						pData.content_type = cddData.getContentType();
						
						pData.iType = ContentType.isIssue(cddData.getContentType()) ? 1 : 2;
						
						pData.iPlayFromMainIndex = index;
						pData.iPlayFromSubIndex = 0;
						pData.iPlayTimeOffset = 0;
						pData.list_videos = lstFile;

						VgoPlayerUtil.playVideo(context, pData);
						return true;
					}
				}
			}
			return false;
		}
		
		/**
		 * Builds the share text pieces into a map for the master handler. videoUrl stays empty
		 * when index is past the list end or the file is null. Returns true only when the data is
		 * present and the master handler exists to receive the message.
		 */
		protected boolean sendTwitter(ContentDetailData cddData, int index, int iFromActivityIndex)
		{
			if(cddData != null)
			{
				String name = "";
				if(!TextUtils.isEmpty(cddData.getName()))
				{
					name = cddData.getName();
				}
				String videoUrl = "";
				List<ContentFileData> lstFile = cddData.getFiles();
				if (lstFile != null && lstFile.size() > index && lstFile.get(index) != null)
				{
					videoUrl = VgoContents.getInstance().getTwitterPlayUrl(cddData.getCpID(), lstFile.get(index).getVideoID(), cddData.getName());
				}
				String head = getString(R.string.share_content_prefix);
				String video_url_head = getString(R.string.share_video_url_head);
				String tail_head = getString(R.string.share_content_tail_prefix);
				String tail_dl_url = getString(R.string.share_content_tail_dl_url);
				String tail_tail = getString(R.string.share_content_tail_suffix);
				String content = head + name;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("videoUrl", videoUrl);
				map.put("content", content);
				map.put("video_url_head", video_url_head);
				map.put("tail_head", tail_head);
				map.put("tail_dl_url", tail_dl_url);
				map.put("tail_tail", tail_tail);
				map.put("from", iFromActivityIndex);
				Message msg = new Message();
				msg.what = ActivityMaster.MSG_SEND_TWITTER;
				msg.obj = map;
				if(GlobalVariables.master_handler != null)
				{
					GlobalVariables.master_handler.sendMessage(msg);
					return true;
				}
			}
			return false;
		}
}
