/*
 * Keeps one process-wide ClientInfo holding the app credentials and device details. Other classes
 * read it by passing a fresh ClientInfo to mergeClientInfo. init must run first, because
 * loadClientInfo uses the stored context and app key. Loading reads a small XML file from
 * app-private storage, fills the gaps from Build, TelephonyManager, the MAC address and the
 * display metrics, derives a 24-character udid, and may look up the phone number through a mobile
 * proxy. The file is rewritten when a udid, phone number or MAC address is newly found.
 */
package etrans.sdk.release;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;

import etrans.sdk.exception.ETransException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlSerializer;

/**
 * 记录终端信息
 */
public final class ClientInfoManager {
	/**
	 * Eagerly created singleton; all state lives in this one instance.
	 */
	private static ClientInfoManager instance = new ClientInfoManager();

	private Context context = null;
	/**
	 * The shared record; loadClientInfo and mergeClientInfo lock on this object whenever they read
	 * or write it.
	 */
	private ClientInfo clientInfo = new ClientInfo();
	private final String contextFileName = "etrans_sdk_context.dat";
	private boolean initialized = false;

	/**
	 * 获取本对象的引用
	 * 
	 * @return 返回本对象的引用
	 */
	public static ClientInfoManager getInstance() {
		return instance;
	}

	private ClientInfoManager() {

	}

	/**
	 * 初始化
	 * 
	 * @param appKey
	 *            应用的appKey
	 * @param appSecret
	 *            应用的appKey密钥
	 * @param appcontext
	 *            System的会话上下文
	 */
	public final void init(String appKey, String appSecret, Context appcontext) {
		clientInfo.appKey = appKey;
		clientInfo.appSecret = appSecret;

		context = appcontext;
		// init only stores values; the file and system services are read later by loadClientInfo
		// on the worker thread.
		initialized = false;
	}

	/**
	 * 获取Android系统的上下文
	 * 
	 * @return 返回安卓系统的上下文
	 */
	public final Context getContext() {
		return context;
	}

	/**
	 * 加载终端信息
	 * 
	 */
	public final void loadClientInfo() {		

		// Works on a local copy seeded with the credentials, so the file and system calls run
		// without holding the shared lock.
		ClientInfo clientInfo = new ClientInfo(this.clientInfo.appKey, this.clientInfo.appSecret);

		InputStream inputStream = null;
		boolean hasUDID = false;
		boolean hasMobileNo = false;
		boolean hasMacAddress = false;
		try {
			inputStream = context.openFileInput(contextFileName);
			if (inputStream != null) {
				XmlParseUtil.parse(new DeviceInfoHandler(clientInfo), inputStream);

				// These flags record what the saved file already contained; they later decide
				// whether the file must be rewritten.
				hasUDID = !TextUtils.isEmpty(clientInfo.udid);
				hasMacAddress = !TextUtils.isEmpty(clientInfo.macAddress);
				hasMobileNo = !TextUtils.isEmpty(clientInfo.mobileNo);
			}
		} catch (FileNotFoundException e) {
			// A missing file on first run is only printed; loading goes on from system sources.
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// Values read from the file take priority; system values fill only empty fields.
			if (TextUtils.isEmpty(clientInfo.deviceManufacturer)) {
				clientInfo.deviceManufacturer = Build.MANUFACTURER;
			}
			if (TextUtils.isEmpty(clientInfo.deviceModel)) {
				clientInfo.deviceModel = Build.MODEL;
			}
			if (TextUtils.isEmpty(clientInfo.deviceProduct)) {
				clientInfo.deviceProduct = Build.PRODUCT;
			}
			if (TextUtils.isEmpty(clientInfo.osInfo)) {
				clientInfo.osInfo = "Android_" + Build.VERSION.RELEASE;
			}

			try {
				String identifier = tm.getDeviceId();

				// If any of the three ids is empty, the current device id goes into one of them: a
				// 14-character id becomes meid, otherwise a CDMA phone gets esn, and anything else
				// gets imei.
				if (TextUtils.isEmpty(clientInfo.imei) || TextUtils.isEmpty(clientInfo.meid)
						|| TextUtils.isEmpty(clientInfo.esn)) {
					if (identifier.length() == 14) {
						clientInfo.meid = identifier;
					} else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
						clientInfo.esn = identifier;
					} else {
						clientInfo.imei = identifier;
					}
				}
				// imsi is always re-read from the SIM rather than taken from the file; a null
				// device id or a refused permission lands in the empty catch, which also skips
				// this line.
				clientInfo.imsi = tm.getSubscriberId();
			} catch (Exception e) {

			}

			if (TextUtils.isEmpty(clientInfo.macAddress)) {
				clientInfo.macAddress = MacAddressHelper.getMacAddress(context);
			}

			// Fallback order for udid: imsi, then MAC address, then ANDROID_ID, then a random
			// value.
			if (TextUtils.isEmpty(clientInfo.udid)) {
				if (!TextUtils.isEmpty(clientInfo.imsi)) {
					// 如果存在imsi,则以imsi为udid
					clientInfo.udid = clientInfo.imsi;
				} else if (!TextUtils.isEmpty(clientInfo.macAddress)) {
					// 如果存在macaddress,则以macaddress为udid
					clientInfo.udid = clientInfo.macAddress;
				} else {
					// 如果macaddress也不存在,则以AndroidID为udid
					clientInfo.udid = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					// 有些特殊的系统，获取AndroidID会返回null或者返回固定不变的默认值,此标识符已知的默认值为9774d56d682e549c
					if (TextUtils.isEmpty(clientInfo.udid) || clientInfo.udid.equals("9774d56d682e549c")) {
						SecureRandom secureRandom = new SecureRandom();
						// BigInteger(64, rnd) is uniform in [0, 2^64), so the hex string has at
						// most 16 digits and is padded below.
						clientInfo.udid = new BigInteger(64, secureRandom).toString(16);
					}
				}
				// 统一转换成24位UDID
				int len = clientInfo.udid.length();
				// Example: a 15-digit imsi gets nine leading zeros to reach 24 characters; a
				// longer value keeps only its last 24 characters.
				if (len >= 24) {
					clientInfo.udid = clientInfo.udid.substring(len - 24, len);
				} else {
					do {
						clientInfo.udid = "0" + clientInfo.udid;
						++len;
					} while (len < 24);
				}
			}

			if (TextUtils.isEmpty(clientInfo.resolution)) {
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				// Stored as width*height in pixels, for example 1080*1920.
				clientInfo.resolution = dm.widthPixels + "*" + dm.heightPixels;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		synchronized (this.clientInfo) {
			// The loaded values and the shared record are combined under the shared lock before
			// the phone-number lookup.
			clientInfo.merge(this.clientInfo);
		}

		if (TextUtils.isEmpty(clientInfo.mobileNo)) // 移动网络连接时才查询手机号
		{
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A device without mobile networking can return null here; the resulting exception
				// falls into the final catch and the lookup is skipped.
				NetworkInfo.State state = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				boolean connected = state == NetworkInfo.State.CONNECTED
						|| state == NetworkInfo.State.CONNECTING;
				if (connected) {
					// When no system proxy host is set, the etrans.proxy.host setting (by default a
					// fixed host) is used. A port of -1 means none is set, and the etrans.proxy.port
					// setting (by default 80) is used instead.
					String proxyHost = Proxy.getHost(context);
					if (TextUtils.isEmpty(proxyHost)) {
						proxyHost = System.getProperty("etrans.proxy.host", "10.0.0.200");
					}

					int proxyPort = Proxy.getPort(context);
					if (proxyPort == -1) {
						proxyPort = Integer.getInteger("etrans.proxy.port", 80);
					}

					ProxyClient.getInstance();
					// The number is looked up through the proxy using imsi; on success it is
					// copied into the shared record, and the file is written further down.
					clientInfo.mobileNo = ProxyClient.queryMobileNo(clientInfo.imsi, proxyHost,
							proxyPort);

					synchronized (this.clientInfo) {
						this.clientInfo.mobileNo = clientInfo.mobileNo;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ETransException e) {
				e.printStackTrace();
			} catch (Exception e) {

			}
		}

		// Set even when parts of loading failed, since every failure above is caught.
		initialized = true;

		Log.v("ClientInfo", "mAppKey:" + clientInfo.appKey);
		Log.v("ClientInfo", "mDeviceManufacturer:" + clientInfo.deviceManufacturer);
		Log.v("ClientInfo", "mDeviceModel:" + clientInfo.deviceModel);
		Log.v("ClientInfo", "mDeviceProduct:" + clientInfo.deviceProduct);
		Log.v("ClientInfo", "mOSInfo:" + clientInfo.osInfo);
		Log.v("ClientInfo", "mMobileNO:" + clientInfo.mobileNo);
		Log.v("ClientInfo", "mUDID:" + clientInfo.udid);
		Log.v("ClientInfo", "mIMEI:" + clientInfo.imei);
		Log.v("ClientInfo", "mESN:" + clientInfo.esn);
		Log.v("ClientInfo", "mMEID:" + clientInfo.meid);
		Log.v("ClientInfo", "mIMSI:" + clientInfo.imsi);
		Log.v("ClientInfo", "mMACAddress:" + clientInfo.macAddress);
		Log.v("ClientInfo", "mResolution:" + clientInfo.resolution);

		// The file is rewritten only when one of udid, phone number or MAC address was absent from
		// it and is now known. A first run that finds a MAC address gives true; a later run with
		// the same saved data gives false.
		boolean shouldSaveClientInfo = (!hasUDID && !TextUtils.isEmpty(clientInfo.udid))
				|| (!hasMobileNo && !TextUtils.isEmpty(clientInfo.mobileNo))
				|| (!hasMacAddress && !TextUtils.isEmpty(clientInfo.macAddress));

		if (shouldSaveClientInfo) {
			try {
				// MODE_PRIVATE replaces the file. Only PhoneNO, UDID and MACAddress are written,
				// taken from the shared record under its lock, with empty text for null.
				FileOutputStream fos = this.context.openFileOutput(contextFileName, Context.MODE_PRIVATE);

				synchronized (this.clientInfo) {
					XmlSerializer serializer = Xml.newSerializer();
					try {
						serializer.setOutput(fos, "UTF-8");
						serializer.startDocument("UTF-8", true);
						serializer.startTag("", "ClientInfo");

						serializer.startTag("", "PhoneNO");
						if (this.clientInfo.mobileNo != null) {
							serializer.text(this.clientInfo.mobileNo);
						} else {
							serializer.text("");
						}
						serializer.endTag("", "PhoneNO");

						serializer.startTag("", "UDID");
						if (this.clientInfo.udid != null) {
							serializer.text(this.clientInfo.udid);
						} else {
							serializer.text("");
						}
						serializer.endTag("", "UDID");

						serializer.startTag("", "MACAddress");
						if (this.clientInfo.macAddress != null) {
							serializer.text(this.clientInfo.macAddress);
						} else {
							serializer.text("");
						}
						serializer.endTag("", "MACAddress");

						serializer.endTag("", "ClientInfo");
						serializer.endDocument();
						serializer.flush();

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Serializer errors are caught inside the lock, so they still reach this close.
				fos.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 合并终端信息
	 * 
	 * @param clientInfo
	 *            终端信息
	 */
	public final void mergeClientInfo(ClientInfo clientInfo) {
		// A null argument is ignored; otherwise the merge runs under the shared lock, so callers
		// see a consistent set of fields.
		if (clientInfo != null) {
			synchronized (this.clientInfo) {
				this.clientInfo.merge(clientInfo);
			}
		}
	}
}
