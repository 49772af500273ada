/*
 * Gathers app-wide helpers behind one lazily created instance. They cover alert and confirm
 * dialogs, URL query parsing, size and progress text, network-type checks, device identifiers, and
 * launching playback or content-detail screens. Beyond that instance the class holds no state;
 * many helpers read or write GlobalVariables, so their results depend on what other code stored
 * there. The play and detail helpers fill a data object and hand it on, either to
 * VgoPlayerUtil.playVideo or, through GlobalVariables.stDetailDatas plus a message to
 * GlobalVariables.master_handler, to the master activity. Exit paths end in shutVgo, which stops
 * the shared thread pools, logs out and then ends the process.
 */
package com.android.vgo4android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.Cache.PicturesCache;
import com.android.HttpConnect.stHttpStatus;
import com.android.utils.FileSystemUtil;
import com.android.vgo4android.cache.ContentFileData;
import com.android.vgo4android.cache.ContentItem;
import com.android.vgo4android.cache.VideoUrlItem;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.data.ContentType;
import com.android.vgo4android.data.VgoDataClient;
import com.android.vgo4android.data.listener.BaseGotDataListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalFunction {
	/**
	 * Created on the first getInstance call; it is the only field, so every method works only on
	 * its arguments and on GlobalVariables.
	 */
	private static GlobalFunction instance = null;

	private GlobalFunction() {
	}

	public static GlobalFunction getInstance() {
		if (instance == null) {
			instance = new GlobalFunction();
		}
		return instance;
	}

	/**
	 * 用于统一弹出提示(带确定按钮)
	 * 
	 * @param context
	 * @param icon
	 * @param title
	 * @param msg
	 */
	public void showAlertDialog(Context context, int icon, String title,
			String msg) {
		// A negative icon falls back to the system add icon; zero or any positive value is passed
		// to setIcon unchanged as a resource ID.
		int icon_id = (icon >= 0) ? icon : android.R.drawable.ic_input_add;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setIcon(icon_id)
				.setMessage(msg)
				.setPositiveButton(R.string.dlg_btn_ok,
						new DialogInterface.OnClickListener() {
							// Left empty because the builder's button already closes the dialog
							// after the click; the button does nothing else.
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		builder.show();
	}

	/**
	 * 用于统一弹出提示(带确定按钮)
	 * 
	 * @param context
	 * @param icon
	 * @param title
	 * @param msg
	 */
	public void showAlertDialog(Context context, int icon, int title, int msg) {
		// Same icon fallback as the String overload, but here title and message are string
		// resource IDs.
		int icon_id = (icon >= 0) ? icon : android.R.drawable.ic_input_add;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setIcon(icon_id)
				.setMessage(msg)
				.setPositiveButton(R.string.dlg_btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		builder.show();
	}

	/**
	 * 用于统一弹出提示(带确定按钮)
	 * 
	 * @param context
	 * @param icon
	 * @param title
	 * @param msg
	 */
	public void showAlertDialog(Context context, Drawable icon, int title,
			int msg) {
		// A null drawable is replaced by the system add icon, loaded through the context's
		// resources.
		Drawable t_icon = (icon != null) ? icon : context.getResources()
				.getDrawable(android.R.drawable.ic_input_add);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setIcon(t_icon)
				.setMessage(msg)
				.setPositiveButton(R.string.dlg_btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		builder.show();
	}

	/**
	 * 用于统一弹出提示(带确定按钮)(监听取消事件)
	 * 
	 * @param context
	 * @param icon
	 * @param title
	 * @param msg
	 * @param listener
	 *            取消事件针对
	 */
	public void showAlertDialog(Context context, Drawable icon, int title,
			int msg, final DialogInterface.OnCancelListener listener) {
		Drawable t_icon = (icon != null) ? icon : context.getResources()
				.getDrawable(android.R.drawable.ic_input_add);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Pressing OK and cancelling (back key or touch outside) both reach the same listener, so
		// the caller sees one event however the dialog closes; listener must not be null or either
		// path throws.
		builder.setTitle(title)
				.setIcon(t_icon)
				.setMessage(msg)
				.setPositiveButton(R.string.dlg_btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								listener.onCancel(dialog);
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						listener.onCancel(dialog);
					}
				});
		builder.show();
	}

	/**
	 * 用于统一弹出提示(带确定按钮)(监听取消事件)
	 * 
	 * @param context
	 * @param icon
	 * @param title
	 * @param msg
	 * @param listener
	 *            取消事件针对
	 */
	public void showAlertDialog(Context context, int icon, int title, int msg,
			final DialogInterface.OnCancelListener listener) {
		// Unlike the Drawable overload, the icon is used as given with no fallback for negative
		// values; listener must not be null because both OK and cancel call it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setIcon(icon)
				.setMessage(msg)
				.setPositiveButton(R.string.dlg_btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								listener.onCancel(dialog);
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						listener.onCancel(dialog);
					}
				});
		builder.show();
	}

	/**
	 * 用于统一弹出提示(带确定按钮)
	 * 
	 * @param context
	 * @param icon
	 * @param title
	 * @param msg
	 */
	public void showAlertDialog(Context context, Drawable icon, String title,
			String msg) {
		Drawable t_icon = (icon != null) ? icon : context.getResources()
				.getDrawable(android.R.drawable.ic_input_add);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setIcon(t_icon)
				.setMessage(msg)
				.setPositiveButton(R.string.dlg_btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		builder.show();
	}

	/**
	 * 用于弹出带确定取消按钮的提示
	 * 
	 * @param context
	 * @param icon
	 *            图标
	 * @param title
	 *            标题
	 * @param msg
	 *            内容文本
	 * @param listener_ok
	 *            确定按钮回调(可为空)
	 * @param listener_cancel
	 *            取消按钮回调(可为空)
	 */
	public void showCommitDialog(Context context, Drawable icon, String title,
			String msg,
			final DialogInterface.OnClickListener listener_ok,
			final DialogInterface.OnClickListener listener_cancel) {
		Drawable t_icon = (icon != null) ? icon : context.getResources()
				.getDrawable(android.R.drawable.ic_input_add);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setIcon(t_icon)
				.setMessage(msg);
		// Each button is added only when its listener is non-null, so passing null hides that
		// button rather than showing one with no action.
		if (listener_ok != null) {
			builder.setPositiveButton(R.string.dlg_btn_ok, listener_ok);
		}
		if (listener_cancel != null) {
			builder.setNegativeButton(R.string.dlg_btn_cancel, listener_cancel);
		}
		builder.show();
	}
	
	/**
	 * 显示VGO系列对话框
	 * @param context
	 */
	public void showVgoDialog(Context context) {
		Dialog dlg = new Dialog(context, R.style.vgo_dialog);		
		dlg.setContentView(R.layout.vgo_dlg_frame);
		dlg.show();
	}

	/**
	 * 用于弹出带确定取消按钮的提示
	 * 
	 * @param context
	 * @param icon
	 *            图标
	 * @param title
	 *            标题
	 * @param msg
	 *            内容文本
	 * @param listener_ok
	 *            确定按钮回调(可为空)
	 * @param listener_cancel
	 *            取消按钮回调(可为空)
	 */
	public void showCommitDialog(Context context, int icon, int title, int msg,
			final DialogInterface.OnClickListener listener_ok,
			final DialogInterface.OnClickListener listener_cancel) {
		int t_icon = (icon >= 0) ? icon : android.R.drawable.ic_input_add;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setIcon(t_icon)
				.setMessage(msg);
		if (listener_ok != null) {
			builder.setPositiveButton(R.string.dlg_btn_ok, listener_ok);
		}
		if (listener_cancel != null) {
			builder.setNegativeButton(R.string.dlg_btn_cancel, listener_cancel);
		}
		// Every key is consumed by returning true, so back never dismisses this dialog; when
		// ActivityMaster.isCanContinue is false, back ends the whole process instead. onKey fires
		// on key down too, so the exit happens on the press. With both listeners null there is no
		// button and no key closes the dialog.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (!ActivityMaster.isCanContinue) {
						System.exit(0);
					}
				}
				return true; // 屏蔽按键事件
			}
		});
		builder.show();
	}

	public void showExitDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// No title is set; OK runs shutVgo, which ends the process, and Cancel only closes the
		// dialog.
		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.tips_exit)
				.setPositiveButton(R.string.dlg_btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								shutVgo();
							}
						}).setNegativeButton(R.string.dlg_btn_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		builder.show();
	}

	/**
	 * 返回url query参数hash表<br>
	 * get parameters
	 * 
	 * @param asUrl
	 * @return
	 */
	public Map<String, String> getQueryParameters(String asUrl) {
		// Returns null, not an empty map, when the URL is null, empty, or lacks either '?' or '=';
		// callers must check for null.
		Map<String, String> map_querys = null;
		// The whole URL is lowercased first, so keys and values both come back lowercase.
		asUrl = (asUrl != null) ? asUrl.toLowerCase() : null;
		if (asUrl != null && !"".equals(asUrl) && asUrl.indexOf("?") != -1
				&& asUrl.indexOf("=") != -1) {
			String[] querys = asUrl.substring(asUrl.indexOf("?") + 1).split(
					"&");
			map_querys = new HashMap<String, String>(3);
			for (int i = 0; i < querys.length; i++) {
				if (!"".equals(querys[i])) {
					String[] t_pair = querys[i].split("=");
					if (t_pair.length > 1) {
						// Only the text between the first and second '=' is kept, so a=b=c stores
						// a to b; a repeated key keeps its last value.
						map_querys.put(t_pair[0], t_pair[1]);
					}
				}
			}
		}
		return map_querys;
	}

	/**
	 * 返回指定query变量值
	 * 
	 * @param asUrl
	 * @param name
	 * @return
	 */
	public String getQueryParameters(String asUrl, String name) {
		String t_value = null;
		// The name is looked up against lowercased keys, so only a lowercase name can match.
		Map<String, String> map_querys = getQueryParameters(asUrl);
		if (map_querys != null) {
			t_value = map_querys.get(name);
		}
		return t_value;
	}

	/**
	 * 判断是否是直播URL (*.sdp)
	 * 
	 * @param asUrl
	 * @return
	 */
	public boolean isLive(String asUrl) {
		// Matches ".sdp" anywhere in the string, case-sensitively, not only at the end.
		return (asUrl != null && asUrl.indexOf(".sdp") > -1);
	}
	
	/**
	 * 获取手机的唯一识别码
	 * @param context
	 * @return
	 */
	public String getESN(Context context) {
		// Reads through TelephonyManager, which needs the phone-state permission and can return
		// null on a device without telephony.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * 获取SIM卡的IMSI号码
	 * @param context
	 * @return
	 */
	public String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * 获取或计算URL对应本地文件名
	 * 
	 * @param asUrl
	 * @return
	 */
	public String getFileName(String asUrl) {
		return PicturesCache.getFileNameFromUrl(asUrl);
	}

	/**
	 * 指定精度获取百分比
	 * 
	 * @param lDone
	 * @param lAll
	 * @return
	 */
	public double getProgress(double lDone, double lAll, int iPrecision) {
		double progress = 0;
		// A zero done or total returns 0, which also keeps the division below from running with a
		// zero divisor.
		if (lDone != 0 && lAll != 0) {
			iPrecision = (iPrecision < 0) ? 0 : iPrecision;
			// Scaling by 10^(p+2) before rounding yields a percentage with p decimals. For done 1,
			// total 3, precision 1: 1000/3 = 333.33, rounded to 333, divided by 10 gives 33.3. A
			// negative precision is treated as 0.
			progress = Math.round(Math.pow(10, iPrecision + 2) * lDone / lAll)
					/ Math.pow(10, iPrecision);
		}
		return progress;
	}

	/**
	 * 返回带单位的文件大小文本
	 * 
	 * @param lSize
	 * @return
	 */
	public String getFileSize(double lSize) {
		String text = null;
		long TO_KB_NUM = 1024;// KB切换成B的进率
		double size = lSize;
		// A negative size yields null rather than text.
		if (size < 0) {
			text = null;
		} else {
			if (size < TO_KB_NUM) {
				// The value is a double, so 512 bytes prints as 512.0 followed by the byte suffix.
				text = size + GlobalConstants.SIZE_B;
			} else {
				// Dividing by 102.4, rounding, then multiplying by 0.1 keeps one decimal: 1536
				// bytes gives 15, then 1.5 KB.
				double size_kb = (size / (TO_KB_NUM / 10.0));
				size_kb = (Math.round(size_kb)) * 0.1;
				if (size_kb < TO_KB_NUM) {
					text = size_kb + GlobalConstants.SIZE_KB;
				} else {
					// Each larger unit is computed from the already rounded value of the unit
					// below, so rounding carries forward step by step; GB is the last unit and has
					// no upper bound.
					double size_mb = (size_kb / (TO_KB_NUM / 10.0));
					size_mb = (Math.round(size_mb)) * 0.1;
					if (size_mb < TO_KB_NUM) {
						text = size_mb + GlobalConstants.SIZE_MB;
					} else {
						double size_gb = (size_mb / (TO_KB_NUM / 10.0));
						size_gb = (Math.round(size_gb)) * 0.1;
						text = size_gb + GlobalConstants.SIZE_GB;
					}
				}
			}
		}
		return text;
	}

	/**
	 * 基于本地文件播放Intent
	 * 
	 * @param path
	 * @return
	 */
	public Intent getVideoFileIntent(String path) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		Uri uri = Uri.fromFile(new File(path));
		intent.setDataAndType(uri, "video/*");
		return intent;
	}

	/**
	 * 读取特定文件中数据
	 * 
	 * @param asPath
	 *            目标文件
	 * @param astStatus
	 * @return
	 */
	public boolean readDownloadDetail(String asPath, stHttpStatus astStatus) {
		// Returns true only when a serialized stHttpStatus was read completely. The four fields
		// are then copied into the caller's object; on a missing file or any caught failure that
		// object is left untouched.
		boolean result = false;
		File file = new File(asPath);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				// The file must hold one object of this class written by ObjectOutputStream; the
				// stream is read only this far.
				stHttpStatus stStatus = (stHttpStatus) ois.readObject();
				astStatus.lGot = stStatus.lGot;
				astStatus.lSize = stStatus.lSize;
				astStatus.sUrl = stStatus.sUrl;
				astStatus.sPath = stStatus.sPath;
				ois.close();
				fis.close();
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				// A corrupt or truncated file throws before the closes above; the file is
				// released here all the same.
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						// nothing more to release
					}
				}
			}
		}
		return result;
	}

	/**
	 * 返回指定路径的本文件大小.可用于判断文件是否存在(不存在时返回值<0)
	 * 
	 * @param asPath
	 *            目标文件
	 * @return 文件大小
	 */
	public long getFileSize(String asPath) {
		long length = -1;
		// Null, empty and nonexistent paths all return -1, the not-found signal; an existing empty
		// file returns 0.
		if (asPath == null || "".equals(asPath)) {
		} else {
			File file = new File(asPath);
			if (file.exists()) {
				length = file.length();
			}
		}
		return length;
	}

	public int dip2px(float dpValue) {
		// Adds 0.5 before truncating, so non-negative input rounds half up: 2.5 becomes 3.
		return (int) (dpValue + 0.5f);
	}

	/**
	 * 检查一个是否为空或长度为0
	 * 
	 * @param str
	 * @return
	 */
	public boolean isEmptyString(String str) {
		return (str == null || "".equals(str));
	}

	/**
	 * 退出VGO
	 */
	public void shutVgo() {
		// shutdown stops the pools from accepting new tasks but lets queued ones run; the process
		// exit below ends them anyway.
		if (GlobalVariables.threadPool != null) {
			GlobalVariables.threadPool.shutdown();
		}
		if (GlobalVariables.picDownloadThreadPool != null) {
			GlobalVariables.picDownloadThreadPool.shutdown();
		}
		// The handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, such as the UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Whichever message arrives first exits; removeMessages drops the other
					// pending copy before the exit.
					removeMessages(1);
					System.exit(0);
				}
			}
		};
		// Exit follows the logout reply whatever its errorcode, or the three-second delayed
		// message if no reply comes, so a stalled logout cannot keep the app open.
		VgoDataClient.getInstance().logout(new BaseGotDataListener() {
			public void onGotData(int errorcode, BaseCacheObject data) {
				handler.sendEmptyMessage(1);
			}
		});
		handler.sendEmptyMessageDelayed(1, 3000L); //3秒后自动退出
	}

	/**
	 * 删除所有vgo缓存文件
	 * 
	 * @param context
	 */
	public void clearCache(Context context) {
		// Only the agreement_dat folder in each location is removed: external storage first when
		// mounted, then the app's data directory. Other cache contents stay.
		String t_path = null;
		// 外部存储
		if (FileSystemUtil.isExtSMounted()) {
			t_path = FileSystemUtil.getExtSDir().getPath()
					+ File.separator + "vgo" + File.separator
					+ "cache" + File.separator + "agreement_dat";
			File t_vgo_ext_dir_temp = new File(t_path);
			if (t_vgo_ext_dir_temp.exists()) {
				FileSystemUtil.deleteDirAndFile(t_vgo_ext_dir_temp);
			}
		}
		// 内存存储
		t_path = FileSystemUtil.getAppDataDir(context).getPath()
				+ File.separator + "cache" + File.separator + "agreement_dat";
		File t_vgo_dir_temp = new File(t_path);
		if (t_vgo_dir_temp.exists()) {
			FileSystemUtil.deleteDirAndFile(t_vgo_dir_temp);
		}
	}

	/**
	 * 获取系统亮度值
	 * 
	 * @param activity
	 * @return 0表示获取系统亮度值失败
	 */
	public int getScreenBrightness(Context activity) {
		int nowBrightnessValue = 0; // 亮度值
		// A stored brightness of 0 cannot be told apart from a failed read, since any exception
		// also leaves the result at 0.
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/**
	 * 调整Activity亮度值(并不影响真实系统亮度值)
	 * 
	 * @param fBright
	 *            屏幕亮度值,值范围:[0.0f,1.0f]之间，超过1.0f后,屏幕会全白,但没影响系统亮度值
	 */
	public void setScreenBrightness(Activity act, float fBright) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		// Only this window's brightness changes; per Android's LayoutParams, a negative value
		// means no override and the user's preference applies.
		lp.screenBrightness = fBright;
		act.getWindow().setAttributes(lp);
	}
	
	
	public boolean isChinaNetWapNetwork(Context context) {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfoActivity = connectivityManager
				.getActiveNetworkInfo();
		// No active network, or one that is not available, returns false before any APN lookup.
		if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
			result = false;
		} else {
			// NetworkInfo不为null开始判断是网络类型
			int netType = mobNetInfoActivity.getType();
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				final Uri PREFERRED_APN_URI = Uri
						.parse("content://telephony/carriers/preferapn");

				// The preferred-APN query may be refused or return no rows. The cursor checks
				// below then skip it, and the extra-info test decides alone.
				Cursor c = null;
				try {
					c = context.getContentResolver().query(
							PREFERRED_APN_URI, null, null, null, null);
				} catch (SecurityException e) {
					// Android 4.2 and later keep the preferred APN from apps; the extra info
					// below still decides.
				}
				if (c != null && c.moveToFirst()) {
					String user = c.getString(c
							.getColumnIndex("user"));
					if (!TextUtils.isEmpty(user)) {
						// A user column starting with "ctwap" sets true; the cursor is closed
						// right after, whether or not it matched.
						if (user.startsWith("ctwap")) {
							result = true;
						}
					}
				}
				if (c != null) {
					c.close();
				}
				// On a mobile network the extra info carries the APN name; it is lowercased and
				// compared to three fixed names. A match here also sets true, so either test alone
				// is enough.
				String netMode = mobNetInfoActivity.getExtraInfo();
				if (netMode != null) {
					netMode = netMode.toLowerCase();
					if (netMode.equals("cmwap") || netMode.equals("3gwap")
							|| netMode.equals("uniwap")) {
						result = true;
					}
				}
			} else {
				result=false;
			}
		}

		return result;
	}
	/**
	 * Same checks as isChinaNetWapNetwork with "ctnet" added to the accepted names, so every case
	 * that method accepts is also accepted here.
	 */
	public boolean is3GNetwork(Context context) {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfoActivity = connectivityManager
				.getActiveNetworkInfo();
		if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
			result = false;
		} else {
			// NetworkInfo不为null开始判断是网络类型
			int netType = mobNetInfoActivity.getType();
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				final Uri PREFERRED_APN_URI = Uri
						.parse("content://telephony/carriers/preferapn");

				Cursor c = null;
				try {
					c = context.getContentResolver().query(
							PREFERRED_APN_URI, null, null, null, null);
				} catch (SecurityException e) {
					// Android 4.2 and later keep the preferred APN from apps; the extra info
					// below still decides.
				}
				if (c != null && c.moveToFirst()) {
					String user = c.getString(c
							.getColumnIndex("user"));
					if (!TextUtils.isEmpty(user)) {
						if (user.startsWith("ctwap")) {
							result = true;
						}
					}
				}
				if (c != null) {
					c.close();
				}
				String netMode = mobNetInfoActivity.getExtraInfo();
				if (netMode != null) {
					netMode = netMode.toLowerCase();
					if (netMode.equals("cmwap") || netMode.equals("3gwap")
							|| netMode.equals("uniwap") || netMode.equals("ctnet")) {
						result = true;
					}
				}
			} else {
				result=false;
			}
		}

		return result;
	}

	public boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without Wi-Fi has no info for the type.
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// CONNECTING also counts, so this can be true before a connection is complete.
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			return true;
		}
		return false;
	}
    
	public boolean isMobileConn(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a mobile radio, such as a Wi-Fi-only tablet, has no info for the type.
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Reads the mobile network's own state, not the active network, so this can be true while
		// Wi-Fi is the active connection.
		NetworkInfo.State mConn = mobileInfo == null ? null : mobileInfo.getState();
		if (mConn == NetworkInfo.State.CONNECTED || mConn == NetworkInfo.State.CONNECTING) {
			return true;
		}
		return false;
	}
	
	public String getClientPhoneNum() {
		// A stored phone number wins; otherwise the hardware identifier chain below is used.
		return (GlobalVariables.sPhoneNo != null) ? GlobalVariables.sPhoneNo : getClientHardware();
	}
	
	public String getClientHardware() {
		// Takes the first non-null of IMSI, ESN, MAC and IP from GlobalVariables; it still returns
		// null if the IP is null too.
		return (GlobalVariables.sIMSI != null) ? GlobalVariables.sIMSI : (
			(GlobalVariables.sESN != null) ? GlobalVariables.sESN : (
				(GlobalVariables.sMac != null) ? GlobalVariables.sMac : GlobalVariables.sIP)); 
	}

	public String getVideoEncoderParam(Context context) {
		String encoderParam = "";
		// Automatic mode picks high quality on Wi-Fi and low otherwise; an unrecognised mode
		// returns the empty string.
		switch (GlobalVariables.play_mode) {
		case ActivitySetting.PLAY_MODE_AUTO:
			encoderParam = isWifi(context) ? "vgo_high" : "vgo_low";
			break;
		case ActivitySetting.PLAY_MODE_TRANSCODING_LOW:
			encoderParam = "vgo_low";
			break;
		case ActivitySetting.PLAY_MODE_PLAY_SOURCE:
			encoderParam = "vgo_high";
			break;		
		case ActivitySetting.PLAY_MODE_TRANSCODING_STANDARD:
			encoderParam = "vgo_standard";
			break;
		case ActivitySetting.PLAY_MODE_TRANSCODING_HIGH:
			encoderParam = "vgo_high";
			break;
		default:
			break;
		}
		return encoderParam;
	}

	public boolean isFlvPlayUrl(String downloadUrl) {
		// Case-insensitive check for a "/flv/" path segment or a ".f4v" substring; the URL must
		// not be null.
		return downloadUrl.toLowerCase().indexOf("/flv/") != -1 || downloadUrl.toLowerCase().indexOf(".f4v") != -1;
	}
	
	public boolean playVgoListItemVideo(Context context, ContentItem item, int from_activity_index) {
		boolean result = true;
		// 跳转播放
		if (item == null || TextUtils.isEmpty(item.getContentID())) {
			result = false;
		} else {
			VideoPlayeInfo t_stData = new VideoPlayeInfo();
			t_stData.sMainId = item.getContentID();
			t_stData.iFromTabIndex = from_activity_index;
			t_stData.sContentName = item.getTitle1();
			t_stData.sIconUrl = item.getIcon();
			t_stData.content_type = item.getContentType();
			// The content type sets the player mode here and, below, whether a direct play URL is
			// attached.
			t_stData.iType = ContentType.isIssue(item.getContentType()) ? ActivityPlayer.VIDEO_TYPE_NETWORK_ISSUE : ActivityPlayer.VIDEO_TYPE_NETWORK_GATHER;
			// List items always start from the first main and sub index at time 0.
			t_stData.iPlayFromMainIndex = 0;
			t_stData.iPlayFromSubIndex = 0;
			t_stData.iPlayTimeOffset = 0;
			List<ContentFileData> lstFile = new ArrayList<ContentFileData>(1);
			ContentFileData vFile = new ContentFileData();
			vFile.setCpID(item.getCpID());
			vFile.setVideoID(item.getVideoID());
			VideoUrlItem vURL = new VideoUrlItem();
			// Only issue-type content carries its play URL; for other types the file has only CP
			// and video IDs and no VideoUrlItem is attached.
			if (ContentType.isIssue(item.getContentType())) {
				vURL.setVideoPlayURL(item.getPlayURL());
				vFile.setVideoURL(vURL);
			}
			lstFile.add(vFile);
			t_stData.list_videos = lstFile;
			

			VgoPlayerUtil.playVideo(context, t_stData);
		}
		return result;
	}
	public boolean playVgoListItemVideo(Context context, List<ContentItem> list, int position, int from_activity_index) {
		boolean result = true;
		// Only the upper bound is checked; a negative position reaches list.get and throws.
		if (list == null || list.size() <= position) {
			result = false;
		} else {
			ContentItem item = list.get(position);
			result = playVgoListItemVideo(context, item, from_activity_index);
		}
		return result;
	}
	
	public boolean playHistoryVideo(Context context, stVgoHistoryItem item, int from_activity_index) {
		boolean result = true;
		if (item == null || item.sContentID == null || "".equals(item.sContentID)) {
			result = false;
		} else {
			// Both indexes at -1 mean replay from the start. Sub index -1 alone resets only the
			// sub index: main 2, sub -1, time 300 plays from main 2, sub 0, offset 300.
			boolean replay = (item.iMainIndex == -1 && item.iSubIndex == -1);
			VideoPlayeInfo t_stData = new VideoPlayeInfo();
			t_stData.sMainId = item.sContentID;
			t_stData.iFromTabIndex = from_activity_index;
			t_stData.sContentName = item.sContentName;
			t_stData.sIconUrl = item.sIconUrl;
			t_stData.content_type = item.iType;
			t_stData.iType = ActivityPlayer.VIDEO_TYPE_HISTORY;
			t_stData.iPlayFromMainIndex = replay ? 0 : item.iMainIndex;
			t_stData.iPlayFromSubIndex = (replay || item.iSubIndex == -1) ? 0 : item.iSubIndex;
			t_stData.iPlayTimeOffset = replay ? 0 : item.iVideoTime;
			List<ContentFileData> lstFile = new ArrayList<ContentFileData>(1);
			ContentFileData vFile = new ContentFileData();
			vFile.setCpID(item.sCpID);
			// Unlike list items, history entries also carry the episode number, and no play URL is
			// attached.
			vFile.setEpisodeNo(item.sEpisode);
			vFile.setVideoID(item.sVideoID);
			lstFile.add(vFile);
			t_stData.list_videos = lstFile;
			
			VgoPlayerUtil.playVideo(context, t_stData);
		}
		return result;
	}
	public boolean playHistoryVideo(Context context, List<stVgoHistoryItem> list, int position, int from_activity_index) {
		boolean result = true;
		// Same bounds rule as the list overload above: position must not be negative.
		if (list == null || list.size() <= position) {
			result = false;
		} else {
			stVgoHistoryItem item = list.get(position);
			result = playHistoryVideo(context, item, from_activity_index);
		}
		return result;
	}
	
	public boolean showContentDetail(String act_title, String content_id, int from_act_tab_index, int content_type) {
		boolean result = false;
		// A null or empty content ID returns false without touching global state.
		if (!TextUtils.isEmpty(content_id)) {
			stContentDetailDatas stData = new stContentDetailDatas();
			// The content ID goes into the sUrl field, and a missing title falls back to a fixed
			// default.
			stData.sUrl = content_id;
			stData.sTitle = TextUtils.isEmpty(act_title) ? "内容详细" : act_title;
			stData.iFromTabIndex = from_act_tab_index;
			// The detail data and the cleared loaded flag are set before the message is sent, so
			// they are in place when the master handler acts on it.
			GlobalVariables.stDetailDatas = stData;
			GlobalVariables.isContentDetailLoaded = false;// 需要重新加载数据
			
			Message msg = new Message();
			msg.what = ActivityMaster.ACT_CHANGED;
			// Multi-content types open the multi-content detail screen and all others the single
			// one; master_handler must already be set or the send throws.
			if (!ContentType.isMultiContent(content_type)) {
				msg.obj = ActivityMaster.ACT_INDEX_SINGLE_CONTENT_DETAIL;
			} else {
				msg.obj = ActivityMaster.ACT_INDEX_MULTI_CONTENT_DETAIL;
			}
			GlobalVariables.master_handler.sendMessage(msg);
			result = true;
		}
		return result;
	}
}
