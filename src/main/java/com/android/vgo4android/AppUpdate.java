/*
 * Checks the installed build against the upgrade server, then downloads and installs a newer
 * package. Version code, name and parsed version are cached on first success. When the user
 * confirms the dialog from showUpdateTips, two tasks start on a private two-thread pool. One
 * downloads into a shared stHttpStatus; the other polls it each second and posts msgUpdate to the
 * handler, while msgShowUpdateBar is posted at once. cancelTask shuts that pool down.
 */
package com.android.vgo4android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.android.HttpConnect.HttpConnectClient;
import com.android.HttpConnect.stHttpReturn;
import com.android.HttpConnect.stHttpStatus;
import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.SimpleThreadPool.SimpleThreadPool;

import java.io.IOException;

import org.jdom.JDOMException;

/**
 * 显示检查更新提示
 * 开始/停止下载更新,显示下载进度
 *
 */
public class AppUpdate {
	
	/** current version code */
	private String curVersionCode = null;
	
	/** current version name */
	private String curVersionName = null;
	
	/** current version */
	private stVersion curVersion = null;
	/** new version */
	private stVersion newVersion = null;
	
	private int msgShowUpdateBar = 0;
	private int msgUpdate = 0;
	private Handler handler = null;
	private Context	mContext = null;
	
	/** get the current version code 
	 * @return the version code of the package
	 */
	public String getCurrentVersionCode() {
		// Cached after the first successful lookup; on NameNotFoundException null is returned and
		// the cache stays empty, so the next call retries. The lookup uses this class's Java
		// package name.
		if(curVersionCode == null) {
			PackageManager pm = mContext.getPackageManager();
			String packageName = AppUpdate.class.getPackage().getName();
			PackageInfo packageInfo = null;
			try {
				packageInfo = pm.getPackageInfo(packageName, 0);
				curVersionCode = String.valueOf(packageInfo.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return null;
			}	
		}
		return curVersionCode;
	}
	
	/** get the current version name
	 * @return the version name of the package
	 */
	public String getCurrentVersionName() {
		if(curVersionName == null) {
			PackageManager pm = mContext.getPackageManager();
			String packageName = AppUpdate.class.getPackage().getName();
			PackageInfo packageInfo = null;
			try {
				packageInfo = pm.getPackageInfo(packageName, 0);
				curVersionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return null;
			}	
		}
		return curVersionName;
	}
	
	/** transform version code to version structure
	 * @return the version structure
	 */
	public stVersion getCurrentVersion() {
		if(curVersion == null) {
			String versionCode = getCurrentVersionCode();
			// The code's last three digits are minor (one digit) and release (two digits), and the
			// rest is major; e.g. 10203 gives 10.2.3 and 1203 gives 1.2.3. Codes shorter than four
			// digits yield null, and a part that fails to parse becomes 0.
			if(versionCode == null || versionCode.length() < 4)
				return null;
			int len = versionCode.length();
			String majorVer = versionCode.substring(0, len - 3);
			String minorVer = versionCode.substring(len - 3, len - 2);
			String releaseVer = versionCode.substring(len - 2);
			curVersion = new stVersion();
			try {
				curVersion.iMajor = Integer.valueOf(majorVer);
			} catch (NumberFormatException e) {
				curVersion.iMajor = 0;
			}
			try {
				curVersion.iMinor = Integer.valueOf(minorVer);
			} catch (NumberFormatException e) {
				curVersion.iMinor = 0;
			}
			try {
				curVersion.iRelease = Integer.valueOf(releaseVer);
			} catch (NumberFormatException e) {
				curVersion.iRelease = 0;
			}
		}
		return curVersion;
	}
	
	/** get the new version info the server suggest using
	 * @param mac the mac address of network interface
	 */
	public stVersion getNewVersion(String mac) {
		// Only a strictly newer server version is cached. An equal or older one, a failed request
		// or a parse error leaves newVersion empty, so the next call asks again. Cache and
		// partial-content results count as success.
		if(newVersion == null) {
			stVersion cur_v = getCurrentVersion();
			String sUrl = "http://203.0.113.10:9011/vclient/getSoftwareUpgrade.do?clientType=1";
			int iRet = VgoContents.getInstance().getNewVersionXml(
					sUrl, 
					mac,
					cur_v.iMajor, 
					cur_v.iMinor, cur_v.iRelease);
			if(iRet == stHttpReturn.RET_HTTP_OK || iRet == stHttpReturn.RET_HTTP_CACHE || iRet == stHttpReturn.RET_HTTP_PARTITION) {
				try {
					stVersion version = VgoContents.getInstance().getNewVersion();
					if(version == null || compareVersion(version, cur_v) != 1)
						return null;
					newVersion = version;
				} catch (JDOMException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return newVersion;
	}
	
	/** create Commit window to user for update */
	public void showUpdateTips() {
		GlobalFunction.getInstance().showCommitDialog(
				mContext,
				android.R.drawable.ic_dialog_info,
				R.string.dlg_upgrade_title,
				R.string.dlg_upgrade_message,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// The pool is created on the first confirmation and reused; stStatus is
						// replaced each time, so getDownloadStatus reports the latest download.
						if(downloadThreadPool == null)
							downloadThreadPool = new SimpleThreadPool(2, 2, 0L);
						stStatus = new stHttpStatus();
						stStatus.sUrl = newVersion.sUrl;
						stStatus.sPath = GlobalConstants.APP_DOWNLOAD_PATH;
						
						SimpleRunnable srunDownload = new SimpleRunnable(stStatus) {
							@Override
							protected void runBody(Object... params) {
								stHttpStatus status = (stHttpStatus) params[0];
								// Any outcome other than automatic completion is rewritten as an
								// error so the polling task below stops.
								getNewVersionApk(status);
								// A download that ended unfinished ends the progress loop too.
								if(status.iStatus != stHttpStatus.STATUS_FINISHED_AUTO)
									status.iStatus = stHttpStatus.STATUS_FINISHED_ERROR;
							}
						};
						downloadThreadPool.execute(srunDownload);
						
						// 定时发送下载进度
						SimpleRunnable srunUpdate = new SimpleRunnable(stStatus, handler, msgUpdate) {
							@Override
							protected void runBody(Object... params) {
								stHttpStatus status = (stHttpStatus) params[0];
								Handler h = (Handler) params[1];
								int iMsg = (Integer) params[2];
								// Posts only once total size and received bytes are both positive,
								// and exits on cancel, on error, or when received equals total.
								while(true) {
									if(isCanceled() || status.iStatus == stHttpStatus.STATUS_FINISHED_ERROR)
										break;
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if(status.lSize > 0 && status.lGot>0) {
										Message msg = new Message();
										msg.what = iMsg;
										msg.obj = status;
										h.sendMessage(msg);
										if(status.lSize == status.lGot)
											break;
									}
								}
							}
						};
						downloadThreadPool.execute(srunUpdate);
						
						// 显示下载条
						handler.sendEmptyMessage(msgShowUpdateBar);
					}
				}, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
	}
	
	/**
	 * mContext must be set before getCurrentVersion runs, because that reads the package manager
	 * through it.
	 */
	public AppUpdate(Context context, Handler handler, int _msgShowUpdateBar, int _msgUpdate) {
		mContext = context;
		curVersion = this.getCurrentVersion();
		this.handler = handler;
		msgShowUpdateBar = _msgShowUpdateBar;
		msgUpdate = _msgUpdate;
	}
	
	// 更新任务
	private SimpleThreadPool downloadThreadPool = null;
	private stHttpStatus stStatus = null;
		
	// 用户升级下载更新
	private String downloadHandle = null;
	
	/** get the progress of downloading
	 */
	public int getUpdateDownloadProgress() {
		// Returns -1 without a download handle and 101 when paused is 2; otherwise it returns the
		// percentage saved, e.g. 512 of 2048 gives 25. A zero size raises ArithmeticException,
		// which gives 0.
		int iProgress = -1;
		if(downloadHandle != null) {
			vsapiStatus vStatus = new vsapiStatus();
			if(vStatus.iPaused == 2) iProgress = 101;
			else
				try {
					iProgress = vStatus.iSaved * 100/vStatus.iSize;
				} catch(ArithmeticException ae) {iProgress = 0;}
		}
		return iProgress;
	}
	
	public stHttpStatus getDownloadStatus() {
		return stStatus;
	}
	
	public String getDownloadPath() {
		return VgoContents.APP_UPGRADE_PATH;
	}
	
	/** install the upgrade software
	 */
	public void installUpdate() {
		// Hands the file at APP_DOWNLOAD_PATH, the path the download writes to, to the system
		// installer as an APK.
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.setDataAndType(Uri.parse("file://" + GlobalConstants.APP_DOWNLOAD_PATH), 
		  "application/vnd.android.package-archive"); 
		mContext.startActivity(intent);
	}
	
	/** 开始下载更新包 
	 * */
	private int getNewVersionApk(stHttpStatus astStatus) {
		HttpConnectClient client = new HttpConnectClient();
		// astStatus is the object from which runBody and the polling task read lSize, lGot and
		// iStatus.
		return client.startComplexHttpTask(astStatus.sUrl, null, astStatus.sPath, 
				true, 0L, -1L, astStatus);
	}
	
	public void cancelTask() {
		if(downloadThreadPool != null)
			downloadThreadPool.shutdown();
	}
	
	/** 比较两个版本 
	 * @param v1
	 * @param v2
	 * @return
	 * 		 1		v1比v2新
	 * 		 0		两个版本一样新
	 * 		-1		v2比v1新
	 */
	public int compareVersion(stVersion v1, stVersion v2) {
		// A null version counts as older than any non-null one. Otherwise major, minor and release
		// are compared in that order and the first difference decides; e.g. 1.2.9 against 1.3.0
		// gives -1 at the minor step.
		if(v1 == null && v2 == null)
			return 0;
		else if(v1 == null)
			return -1;
		else if(v2 == null)
			return 1;
		else {
			if(v1.iMajor < v2.iMajor)
				return -1;
			else if (v1.iMajor > v2.iMajor)
				return 1;
			
			if(v1.iMinor < v2.iMinor)
				return -1;
			else if (v1.iMinor > v2.iMinor)
				return 1;
			
			if(v1.iRelease < v2.iRelease)
				return -1;
			else if (v1.iRelease > v2.iRelease)
				return 1;
		}
		return 0;
	}
}
