/*
 * Checks the installed app's version against an offered upgrade and, once the user accepts,
 * downloads the new package and reports its progress. The version code read from the package
 * manager is split into major, minor and release parts, cached, and compared part by part with the
 * offered UpgradeItem. Accepting the dialog starts two tasks on a shared thread pool: one
 * downloads to a fixed path while filling a shared stHttpStatus, and the other polls that status
 * every second and posts it to the caller's Handler. setNewVersion must be called before
 * showUpdateTips, and installUpdate opens the file the download wrote.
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
import com.android.HttpConnect.stHttpStatus;
import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.SimpleThreadPool.SimpleThreadPool;
import com.android.vgo4android.cache.UpgradeItem;

public class AppUpgrade {
	private Context mContext;
	private String curVersionCode = null;
	private String curVersionName = null;
	private UpgradeItem newVersion;
	private UpgradeItem curVersion;
	private String downloadHandle = null;
	private int msgShowUpdateBar, msgUpdate;
	private Handler handler;
	private SimpleThreadPool downloadThreadPool;
	private stHttpStatus stStatus;

	public AppUpgrade(Context context, Handler handler, int msgShowUpdateBar,
			int msgUpdate) {
		mContext = context;
		// mContext has to be assigned first, because getCurrentVersion reaches the package manager
		// through it.
		curVersion = getCurrentVersion();
		this.handler = handler;
		this.msgShowUpdateBar = msgShowUpdateBar;
		this.msgUpdate = msgUpdate;
	}

	public void setNewVersion(UpgradeItem newVersion) {
		this.newVersion = newVersion;
	}

	public UpgradeItem getNewVersion() {
		return this.newVersion;
	}

	public String getCurrentVersionCode() {
		// The value is cached once found; a failed lookup returns null and leaves the cache empty,
		// so the next call tries again.
		if (curVersionCode == null) {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pInfo;
			// The package looked up is the Java package of this class, not the context's package
			// name.
			String pName = AppUpgrade.class.getPackage().getName();

			try {
				pInfo = pm.getPackageInfo(pName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			curVersionCode = String.valueOf(pInfo.versionCode);
		}

		return curVersionCode;
	}

	public String getCurrentVersionName() {
		// Same caching and null-on-failure rule as getCurrentVersionCode, but for the version
		// name.
		if (curVersionName == null) {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pInfo;
			String pName = AppUpgrade.class.getPackage().getName();

			try {
				pInfo = pm.getPackageInfo(pName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			curVersionName = pInfo.versionName;
		}
		
		return curVersionName;
	}

	public UpgradeItem getCurrentVersion() {
		if (curVersion == null) {
			String codeStr = getCurrentVersionCode();
			// version code needs at least four digits: major, minor (1), release (2)
			if (codeStr == null || codeStr.length() < 4)
				return null;

			// The last three digits hold minor (one digit) and release (two digits); the rest is
			// major, e.g. "10203" gives major 10, minor 2, release 3.
			int codeLen = codeStr.length();
			String majorVer = codeStr.substring(0, codeLen - 3);
			String minorVer = codeStr.substring(codeLen - 3, codeLen - 2);
			String releaseVer = codeStr.substring(codeLen - 2);
			
			// Each part falls back to 0 on its own, so one bad part does not discard the others.
			curVersion = new UpgradeItem();
			// version parts might not be numeric
			try {
				curVersion.setMajor(Integer.valueOf(majorVer));
			} catch (NumberFormatException e) {
				curVersion.setMajor(0);
			}

			try {
				curVersion.setMinor(Integer.valueOf(minorVer));
			} catch (NumberFormatException e) {
				curVersion.setMinor(0);
			}

			try {
				curVersion.setRelease(Integer.valueOf(releaseVer));
			} catch (NumberFormatException e) {
				curVersion.setRelease(0);
			}
		}

		return curVersion;
	}

	public void showUpdateTips() {
		int update_msg_int = R.string.dlg_upgrade_message;
		// Mode 2 is handled as a required upgrade: it sets ActivityMaster.isCanContinue to false,
		// shows the must-upgrade text, and declining exits the process.
		if (newVersion.getMode() == 2) {
			ActivityMaster.isCanContinue = false;
			update_msg_int = R.string.dlg_must_upgrade_message;
		}

		GlobalFunction
				.getInstance()
				.showCommitDialog(
						mContext,
						android.R.drawable.ic_dialog_info,
						R.string.dlg_upgrade_title,
						update_msg_int,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The pool is created lazily and reused across accepts; its two
								// threads let the download and the poller run at the same time.
								if (downloadThreadPool == null)
									downloadThreadPool = new SimpleThreadPool(
											2, 2, 0L);
								// A new status object is made on each accept, and
								// getDownloadStatus returns the latest one.
								stStatus = new stHttpStatus();
								stStatus.sUrl = newVersion.getUrl();
								stStatus.sPath = GlobalConstants.APP_DOWNLOAD_PATH;
								SimpleRunnable srunDownload = new SimpleRunnable(
										stStatus) {
									@Override
									protected void runBody(Object... params) {
										stHttpStatus status = (stHttpStatus) params[0];
										getNewVersionApk(status);
										// A download that ended unfinished ends the progress loop too.
										if(status.iStatus != stHttpStatus.STATUS_FINISHED_AUTO)
											status.iStatus = stHttpStatus.STATUS_FINISHED_ERROR;
									}
								};
								downloadThreadPool.execute(srunDownload);
								
								// running thread pool
								// to updating download bar status
								SimpleRunnable srunUpdate = new SimpleRunnable(
										stStatus, handler, msgUpdate) {
									@Override
									protected void runBody(Object... params) {
										stHttpStatus status = (stHttpStatus) params[0];
										Handler h = (Handler) params[1];
										int iMsg = (Integer) params[2];
										// The loop ends on cancel, on error status, or once lGot
										// reaches lSize; the download task turns any end other
										// than STATUS_FINISHED_AUTO into an error so that this
										// loop stops.
										while(isCanceled == false && status.iStatus != stHttpStatus.STATUS_FINISHED_ERROR){
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											
											if( status.lSize > 0 &&
												status.lGot > 0 ){
												// Every message carries the same live status object,
												// so the receiver reads current byte counts rather
												// than a copy.
												Message msg = new Message();
												msg.what = iMsg;
												msg.obj = status;
												h.sendMessage(msg);
												
												if( status.lSize == status.lGot )
													break;
											}
										}
									}
								};
								downloadThreadPool.execute(srunUpdate);
								
								// The progress bar is requested only after both tasks are queued.
								handler.sendEmptyMessage(msgShowUpdateBar);
							}
						},
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (newVersion.getMode() == 2)
									System.exit(0);
							}
						});
	}

	/**
	 * If no one task,return -1 else Return percentage 0-100
	 */
	public int getUpdateDownloadProgress() {
		// When no handle is set the result is -1; an iPaused of 2 yields 101, otherwise the
		// percentage uses integer division, e.g. 50 of 200 saved gives 25, and a zero size gives
		// 0.
		if (downloadHandle != null) {
			vsapiStatus vStatus = new vsapiStatus();

			if (vStatus.iPaused == 2) {
				return 101; // finished
			} else {
				try {
					return vStatus.iSaved * 100 / vStatus.iSize;
				} catch (ArithmeticException execption) {
					return 0;
				}
			}
		} else
			return -1;
	}
	
	public stHttpStatus getDownloadStatus(){
		return stStatus;
	}

	public String getDownloadPath() {
		return VgoContents.APP_UPGRADE_PATH;
	}

	public void installUpdate() {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		// The installer opens GlobalConstants.APP_DOWNLOAD_PATH, the same path the download writes
		// to, not the path returned by getDownloadPath.
		installIntent.setDataAndType(
				Uri.parse("file://" + GlobalConstants.APP_DOWNLOAD_PATH),
				"application/vnd.android.package-archive");
		mContext.startActivity(installIntent);
	}

	private int getNewVersionApk(stHttpStatus astStatus) {
		HttpConnectClient client = new HttpConnectClient();
		// The client's return value is ignored by the caller; progress and the final state reach
		// the rest of the class only through astStatus.
		return client.startComplexHttpTask(astStatus.sUrl, null,
				astStatus.sPath, true, 0L, -1L, astStatus);
	}
	
	public void cancelTask(){
		// Does nothing if no download was ever started.
		if( downloadThreadPool != null )
			downloadThreadPool.shutdown();
	}
	
	/*
	 * If the first version is bigger than the second, return value is 1; if
	 * it is smaller, return -1. If both are equal or both are null, return 0.
	 * A null version counts as smaller than a non-null one.
	 */
	public int compareVersion(UpgradeItem newVersion, UpgradeItem currentVersion) {
		// Parts are compared in order and the first difference decides, e.g. 1.2.3 against 1.3.0
		// returns -1 at the minor part, and 2.0.0 against 1.9.99 returns 1 at the major part.
		int iRet = 0;

		if (newVersion == null && currentVersion == null) {
			return iRet;
		} else {
			if ( newVersion == null) {
				iRet = -1;
			} else if(currentVersion == null) {
				iRet = 1;
			} else if (newVersion.getMajor() < currentVersion.getMajor()) {
				iRet = -1;
			} else if (newVersion.getMajor() > currentVersion.getMajor()) {
				iRet = 1;
			} 
			// check next
			else if (newVersion.getMinor() < currentVersion.getMinor()) {
				iRet = -1;
			} else if (newVersion.getMinor() > currentVersion.getMinor()) {
				iRet = 1;
			} 
			// check next
			else if (newVersion.getRelease() < currentVersion.getRelease()) {
				iRet = -1;
			} else if (newVersion.getRelease() > currentVersion.getRelease()) {
				iRet = 1;
			}
		}

		return iRet;
	}
}
