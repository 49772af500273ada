/*
 * Hosts ten child activities as tabs of one TabHost and switches between them from a row of five
 * radio buttons or from messages posted to its handler, which is published as
 * GlobalVariables.master_handler. The handler is the shared entry point. Other screens post title
 * changes, tab switches, loader show and hide, and weibo requests through it. The upgrade flow
 * also runs through it: a silent check started in onCreate, then the GOT_NEW_VERSION prompt, then
 * download progress and install. Tab positions equal the ACT_INDEX constants, so setTab, the
 * buttons and res_titles all depend on the order in which onCreate adds tabs.
 */
package com.android.vgo4android;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.HttpConnect.stHttpStatus;
import com.android.vgo4android.cache.UpgradeItem;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.data.DataClientStatus;
import com.android.vgo4android.data.VgoDataClient;
import com.android.vgo4android.data.listener.BaseGotDataListener;
import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;

import etrans.sdk.ETransAgent;

import java.util.HashMap;
import java.util.Map;

public class ActivityMaster extends ActivityGroup
{

	public static final int				TITLE_CHANGED				= 1000;
	public static final int				ACT_CHANGED					= 1001;
	public static final int				CHANGE_SCREEN_DIRECTION_PORTRAIT	= 1002;
	public static final int				CHANGE_SCREEN_DIRECTION_LANDSCAPE	= 1003;
	public static final int				GOT_NEW_VERSION				= 1004;
	public static final int				START_CHECK_UPGRADE			= 1005;
	public static final int				NO_UPGRADE					= 1006;
	public static final int				SHOW_DOWNLOAD_PROGRESS		= 1007;
	public static final int				HIDE_DOWNLOAD_PROGRESS		= 1008;
	/** 更新下载进度 */
	public static final int				UPDATE_DOWNLOAD_PROGRESS	= 1009;
	/** 完成下载列表编辑 */
	public static final int				MSG_DOWNLOAD_EDIT_FINISH	= 1010;
	/** 显示loading条 */
	public static final int				MSG_SHOW_PAGE_LOADER		= 1011;
	/** 隐藏loading条 */
	public static final int				MSG_HIDE_PAGE_LOADER		= 1012;
	public static final int				MSG_SEND_TWITTER			= 1013;
	/** 用于title控制 */
	public static final String			DATA_TITLE					= "title";
	public static final String			DATA_TAB_INDEX				= "index";
	/**
	 * Indexes 0 to 4 are also positions in rbtns and res_titles; every index is a TabHost
	 * position, so the list must follow the order of the addTab calls in onCreate.
	 */
	public static final int				ACT_INDEX_HOME				= 0;
	public static final int				ACT_INDEX_SORT				= 1;
	public static final int				ACT_INDEX_MY_ZONE			= 2;
	public static final int				ACT_INDEX_SEARCH			= 3;
	public static final int				ACT_INDEX_SETTING			= 4;
	/** 以下索引没有对应的底部按钮 */
	public static final int				ACT_INDEX_SEARCH_RESULT		= 5;
	public static final int				ACT_INDEX_SINGLE_CONTENT_DETAIL	= 6;
	public static final int				ACT_INDEX_MULTI_CONTENT_DETAIL	= 7;
	/** 设置二级界面 */
	public static final int				ACT_INDEX_SETTING_TWITTER		= 8;
	public static final int				ACT_INDEX_SETTING_ABOUT		= 9;

	private static final String			KEY_VERSION					= "version";
	private static final String			KEY_APPUPDATE				= "appupdate";

	public static boolean				isCanContinue				= true;

	// UI
	private RadioButton[]				rbtns						= new RadioButton[5];
	/**
	 * Titles indexed by ACT_INDEX 0 to 4; the 0 in the search slot is never read, because setTab
	 * only sets titles for home, my zone and setting.
	 */
	private static final int[]			res_titles					=
																	{
			R.string.act_title_home, R.string.act_title_sort,
			R.string.act_title_my_zone, 0, R.string.act_title_setting					};
	private TabHost						tabHost;
	// 标签页个数
	private int							tabCount					= 0;

	@Override
	protected void onResume()
	{
		// Each return to the foreground marks this group as the current activity and leaves video
		// mode; the analytics agent is told after super.onResume().
		Constant.currentActivity = this;
		TrafficService.getInstance().setInVideoMode(false);
		super.onResume();
		ETransAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ETransAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so these checks come first.
		if (!GlobalConstants.HAS_TITLE_BAR)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (GlobalConstants.FULL_SCREEN)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.act_master);
		// The page loader starts hidden and appears only on MSG_SHOW_PAGE_LOADER.
		this.findViewById(R.id.bar_loader).setVisibility(View.GONE);
		// Publishing the handler lets child tabs post the message codes above; the field is
		// already built here because instance initializers run before onCreate.
		GlobalVariables.master_handler = handler;

		// 初始化TabHost
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// setup with the local activity manager is required before tabs backed by intents can be
		// added.
		tabHost.setup(this.getLocalActivityManager());

		// 各标签页
		TabHost.TabSpec spec;
		Intent intent;

		// - 主页
		intent = new Intent(this, ActivityHome.class);
		// Indicators are empty; switching is driven by the radio buttons and setTab.
		spec = tabHost.newTabSpec("home").setContent(intent).setIndicator("");
		tabHost.addTab(spec);
		tabCount++;

		// - 分类
		intent = new Intent(this, ActivitySort.class);
		spec = tabHost.newTabSpec("sort").setContent(intent).setIndicator("");
		tabHost.addTab(spec);
		tabCount++;

		// - 我的空间
		intent = new Intent(this, ActivityMyZone.class);
		spec = tabHost.newTabSpec("my_zone").setContent(intent).setIndicator("");
		tabHost.addTab(spec);
		tabCount++;

		// - 搜索
		intent = new Intent(this, ActivitySearch.class);
		spec = tabHost.newTabSpec("search").setContent(intent).setIndicator("");
		tabHost.addTab(spec);
		tabCount++;

		// - 设置/更多
		intent = new Intent(this, ActivitySetting.class);
		spec = tabHost.newTabSpec("setting_main_page").setContent(intent).setIndicator("");
		tabHost.addTab(spec);
		tabCount++;

		// - 搜索结果
		intent = new Intent(this, ActivitySearchResult.class);
		spec = tabHost.newTabSpec("search_result").setContent(intent).setIndicator("");
		tabHost.addTab(spec);
		tabCount++;

		// - 内容详情
		intent = new Intent(this, ActivityContentDetail.class);
		spec = tabHost.newTabSpec("content_detail").setContent(intent).setIndicator("");
		tabHost.addTab(spec);
		tabCount++;

		// - 合辑详情
		intent = new Intent(this, ActivityMultiContentDetail.class);
		spec = tabHost.newTabSpec("multi_content_detail").setContent(intent).setIndicator("");
		tabHost.addTab(spec);
		tabCount++;
		// - 动态设置
		intent = new Intent(this, ActivitySettingTwitter.class);
		spec = tabHost.newTabSpec("setting twitter").setContent(intent).setIndicator("");
		tabHost.addTab(spec);
		tabCount++;
		// - 关于
		intent = new Intent(this, ActivityAbout.class);
		spec = tabHost.newTabSpec("setting about").setContent(intent).setIndicator("");
		tabHost.addTab(spec);
		tabCount++;

		// Buttons are wired only after all ten tabs exist: checking the home button next fires its
		// listener, which calls setTab(0) and relies on tabCount.
		initMenuButton();
		// 初始化选中按钮
		rbtns[ACT_INDEX_HOME].setChecked(true);

		CheckBox cbDlEdit = (CheckBox) findViewById(R.id.cbDownloadEdit);
		// Any change of the edit checkbox, on or off, sends MSG_CLEAR_HISTORY to the my-zone
		// screen if it has registered a handler; unchecking it through MSG_DOWNLOAD_EDIT_FINISH
		// fires this too.
		cbDlEdit.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (GlobalVariables.my_zone_handler != null)
				{
					GlobalVariables.my_zone_handler.sendEmptyMessage(ActivityMyZone.MSG_CLEAR_HISTORY);
				}
			}
		});

		// call check upgrade
		Message msg = new Message();
		// obj true makes the check silent: no checking toast and no NO_UPGRADE toast.
		msg.what = START_CHECK_UPGRADE;
		msg.obj = true;
		handler.sendMessage(msg);
	}

	private Handler	handler	= new Handler()
							{

								// Set on each upgrade check and replaced by the instance carried
								// in GOT_NEW_VERSION; UPDATE_DOWNLOAD_PROGRESS calls it, so
								// progress messages need a check to have run first.
								AppUpgrade	appUpgrade;

								public void handleMessage(android.os.Message msg)
								{
									switch (msg.what)
									{
										case TITLE_CHANGED:
										{
											String new_title = (String) msg.obj;
											TextView tvTitle = (TextView) findViewById(R.id.title);
											tvTitle.setText(new_title);
										}
											break;
										case ACT_CHANGED:
										{
											// obj must be an Integer tab index; setTab ignores
											// values outside 0 to tabCount-1.
											int index = (Integer) msg.obj;
											setTab(index);
										}
											break;
										case START_CHECK_UPGRADE:
										{
											boolean isHidden = (Boolean) msg.obj;
											if (!isHidden)
												Toast.makeText(ActivityMaster.this, R.string.tips_checking_upgrade, Toast.LENGTH_SHORT).show();

											// A new AppUpgrade is built for every check and is
											// given this handler plus the show and update progress
											// codes.
											appUpgrade = new AppUpgrade(ActivityMaster.this, handler, SHOW_DOWNLOAD_PROGRESS, UPDATE_DOWNLOAD_PROGRESS);
											final UpgradeItem currentVersion = appUpgrade.getCurrentVersion();

											VgoDataClient.getInstance().getUpgradeItem(ActivityMaster.this, GlobalVariables.sMac, currentVersion.getMajor(), currentVersion.getMinor(), currentVersion.getRelease(), 1,
													new BaseGotDataListener()
													{

														public void onGotData(int errCode, BaseCacheObject obj)
														{
															// Only errCode 0 with a result object can lead to an
															// upgrade prompt; 1000 (no newer version) tells so
															// unless the check is silent.
															if (errCode == DataClientStatus.STATUS_ERROR_INTERNET)
															{// isNew
																// A silent check stays quiet on this status;
																// otherwise the user sees the no-upgrade toast.
																if (!isHidden)
																	handler.sendEmptyMessage(NO_UPGRADE);
															}
															else if (errCode == DataClientStatus.STATUS_SUCCESS)
															{// success

																if (obj != null)
																{
																	appUpgrade.setNewVersion((UpgradeItem) obj);
																	// Only a comparison result of 1 posts
																	// GOT_NEW_VERSION; any other result ends the check
																	// without a message.
																	int result = appUpgrade.compareVersion(appUpgrade.getNewVersion(), currentVersion);
																	if (result == 1)
																	{
																		// The new version and the AppUpgrade that fetched it
																		// travel in one message, so the prompt is shown by
																		// that same instance.
																		Map<String, Object> map = new HashMap<String, Object>();
																		map.put(KEY_VERSION, appUpgrade.getNewVersion());
																		map.put(KEY_APPUPDATE, appUpgrade);

																		// Posting instead of prompting directly runs the
																		// prompt on the thread that owns this handler.
																		Message msg = new Message();
																		msg.what = GOT_NEW_VERSION;
																		msg.obj = map;
																		handler.sendMessage(msg);
																	}

																}
															}
														}
													});
										}
											break;
										case GOT_NEW_VERSION:
										{
											@SuppressWarnings("unchecked")
											Map<String, Object> map = (HashMap<String, Object>) msg.obj;
											UpgradeItem newVersion = (UpgradeItem) map.get(KEY_VERSION);

											// A map without a version shows nothing and keeps the
											// current appUpgrade.
											if (newVersion != null)
											{
												// 显示升级信息
												appUpgrade = (AppUpgrade) map.get(KEY_APPUPDATE);
												// Storing this instance in the field makes later
												// progress messages reach the object that runs the
												// download.
												appUpgrade.showUpdateTips();
											}
										}
											break;
										case NO_UPGRADE:
											Toast.makeText(ActivityMaster.this, R.string.tips_no_upgrade, Toast.LENGTH_SHORT).show();
											break;
										case SHOW_DOWNLOAD_PROGRESS:
										{
											// 查找控件
											ProgressBar pbUpdate = (ProgressBar) findViewById(R.id.barDownload);
											// Bar and text are reset to 0 before showing, so a new
											// download never starts from an old percentage.
											pbUpdate.setProgress(0);
											TextView tvUpdate = (TextView) findViewById(R.id.percentageUpgrade);
											tvUpdate.setText("0%");
											findViewById(R.id.barContainer).setVisibility(View.VISIBLE);
										}
											break;
										case HIDE_DOWNLOAD_PROGRESS:
											findViewById(R.id.barContainer).setVisibility(View.GONE);
											break;
										case UPDATE_DOWNLOAD_PROGRESS:
										{
											stHttpStatus status = (stHttpStatus) msg.obj;
											// 查找控件
											ProgressBar pbUpdate = (ProgressBar) findViewById(R.id.barDownload);
											TextView tvUpdate = (TextView) findViewById(R.id.percentageUpgrade);
											
											Log.d("download","got="+status.lGot+"size="+status.lSize);
											// Equal counts mean the download is complete: show
											// 100%, stop the task, start the install, then hide
											// the bar through a queued message. Both counts being
											// 0 also takes this branch and skips the division.
											if (status.lGot == status.lSize)
											{
												// 下载完成
												pbUpdate.setProgress(100);
												tvUpdate.setText(100 + "%");
												appUpgrade.cancelTask();
												// 完成下载后安装
												appUpgrade.installUpdate();
												// 设置界面消失
												sendEmptyMessage(HIDE_DOWNLOAD_PROGRESS);
											}
											else
											{
												// Multiplying before dividing keeps precision: 512
												// got of 2048 gives 51200 / 2048 = 25, shown as 25%.
												int per = (int) (status.lGot * 100 / status.lSize);
												pbUpdate.setProgress(per);
												tvUpdate.setText(per + "%");
											}
										}
											break;
										case MSG_DOWNLOAD_EDIT_FINISH:
										{
											CheckBox cbDlEdit = (CheckBox) findViewById(R.id.cbDownloadEdit);
											// Unchecking fires the checkbox listener set in
											// onCreate.
											cbDlEdit.setChecked(false);
										}
											break;
										case MSG_SHOW_PAGE_LOADER:
										{
											// A null obj shows the loader with empty text.
											String tips = msg.obj == null ? "" : (String) msg.obj;
											ActivityMaster.this.findViewById(R.id.bar_loader).setVisibility(View.VISIBLE);
											TextView tvBarTips = (TextView) ActivityMaster.this.findViewById(R.id.tvProgressTips);
											tvBarTips.setText(tips);
										}
											break;
										case MSG_HIDE_PAGE_LOADER:
										{
											ActivityMaster.this.findViewById(R.id.bar_loader).setVisibility(View.GONE);
										}
											break;
										case MSG_SEND_TWITTER:
										{
											// The map must hold these string keys, and "from" must
											// be an Integer, because it is unboxed.
											Map<String, Object> map = (Map<String, Object>) msg.obj;
											String videoUrl = (String) map.get("videoUrl");
											String content = (String) map.get("content");
											String video_url_head = (String) map.get("video_url_head");
											String tail_head = (String) map.get("tail_head");
											String tail_dl_url = (String) map.get("tail_dl_url");
											String tail_tail = (String) map.get("tail_tail");
											int from = (Integer) map.get("from");
											SinaWeibo.getInstance().sendSinaWeibo(ActivityMaster.this, video_url_head, videoUrl, tail_head, tail_dl_url, tail_tail,content, from);
										}
										break;
									}
								};
							};

	private void setTab(int index)
	{
		// Indexes outside 0 to tabCount-1 are ignored.
		if (index > -1 && index < tabCount)
		{
			// Search, search result, both detail pages and both setting subpages hide the top bar;
			// the three pages without a bottom button also clear every button, so none looks
			// selected.
			if (index == ACT_INDEX_SEARCH || index == ACT_INDEX_SEARCH_RESULT || index == ACT_INDEX_SINGLE_CONTENT_DETAIL || index == ACT_INDEX_MULTI_CONTENT_DETAIL || index == ACT_INDEX_SETTING_ABOUT
					|| index == ACT_INDEX_SETTING_TWITTER)
			{// 搜索/搜索结果/二级页面隐藏顶部
				findViewById(R.id.top_bar).setVisibility(View.GONE);
				// 搜索结果/详情页时不选中底部按钮
				if (index == ACT_INDEX_SEARCH_RESULT || index == ACT_INDEX_SINGLE_CONTENT_DETAIL || index == ACT_INDEX_MULTI_CONTENT_DETAIL)
				{
					for (int i = 0; i < rbtns.length; i++)
						rbtns[i].setChecked(false);
				}
			}
			else
				findViewById(R.id.top_bar).setVisibility(View.VISIBLE);

			// 切换TAB
			tabHost.setCurrentTab(index);
			// 更新按钮选中状态
			if(index<ACT_INDEX_SEARCH_RESULT)
				rbtns[index].setChecked(true);

			// 更新标题
			if (index == ACT_INDEX_HOME || index == ACT_INDEX_MY_ZONE || index == ACT_INDEX_SETTING)
			{// 标题是标签页名称
				// Only home, my zone and setting take their title from res_titles; other tabs keep
				// the previous title unless a TITLE_CHANGED message sets one.
				TextView tvTitle = (TextView) findViewById(R.id.title);
				tvTitle.setText(res_titles[index]);
			}

			// The download edit checkbox is shown only on the my-zone tab.
			if (index == ACT_INDEX_MY_ZONE)
				findViewById(R.id.cbDownloadEdit).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.cbDownloadEdit).setVisibility(View.GONE);
		}
	}

	// 初始化菜单按钮
	private void initMenuButton()
	{
		// 获取各按钮
		int[] rbtnIds =
		{
				R.id.rbtn_home, R.id.rbtn_sort, R.id.rbtn_my_zone,
				R.id.rbtn_search, R.id.rbtn_more							};

		// rbtnIds follows ACT_INDEX 0 to 4, so button i opens tab i.
		for (int i = 0; i < rbtns.length; i++)
		{
			rbtns[i] = (RadioButton) findViewById(rbtnIds[i]);
			rbtns[i].setOnCheckedChangeListener(new OnCheckedChangeListener()
			{

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// When a button becomes checked, every other button is unchecked (their
					// listeners see false and do nothing), then setTab runs. setTab checks the
					// same button again, but it is already checked, so no further callback fires
					// and the chain stops.
					int selectIndex = ACT_INDEX_HOME;
					if (isChecked)
					{
						// 取消其它按钮
						for (int i = 0; i < rbtns.length; i++)
							if (buttonView == rbtns[i])
								selectIndex = i;
							else
								rbtns[i].setChecked(false);

						// 切换选中TAB
						if (selectIndex < tabCount)
							setTab(selectIndex);
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here, so it never reaches the default handling that would finish the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		// The current tab's button is re-checked if the tab is search or lower, and the setting
		// button is unchecked; for tab 4 or above nothing changes. Checking a different button
		// runs setTab through its listener.
		int index = tabHost.getCurrentTab();
		if (index <= ACT_INDEX_SEARCH)
		{
			rbtns[index].setChecked(true);
			rbtns[ACT_INDEX_SETTING].setChecked(false);
		}
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_exit:
				GlobalFunction.getInstance().showExitDialog(this);
				break;
		}
		// Returns false even after showing the exit dialog.
		return false;
	}

}
