/*
 * Reads the MAC address from WifiManager's connection info. A missing service, missing info or any
 * exception thrown on the way gives null.
 */
package etrans.sdk.release;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * MAC地址读取
 * 
 * <p>
 * 从WLAN服务读取本机MAC地址, 读不到时返回null<br>
 * 
 */
public final class MacAddressHelper {

	private MacAddressHelper() {
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}
}
