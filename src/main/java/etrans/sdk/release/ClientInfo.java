/*
 * Holds the app key and secret plus device identifiers in public fields that all start as empty
 * strings. merge overlays this object's filled fields onto another instance.
 */
package etrans.sdk.release;

/**
 * 终端信息
 * 
 * <p>
 * 应用的key与密钥, 以及设备、系统和网络的标识<br>
 * 
 */
public final class ClientInfo {
	public String appKey = "";
	public String appSecret = "";
	public String udid = "";
	public String imei = "";
	public String meid = "";
	public String esn = "";
	public String imsi = "";
	public String macAddress = "";
	public String resolution = "";
	public String osInfo = "";
	public String deviceManufacturer = "";
	public String deviceModel = "";
	public String deviceProduct = "";
	public String mobileNo = "";

	public ClientInfo() {
	}

	/**
	 * Null arguments are stored as given; merge then treats them like empty values and skips them.
	 */
	public ClientInfo(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	/**
	 * 合并终端信息: 将本对象中非空的值复制到目标对象
	 * 
	 * @param target
	 *            目标终端信息
	 */
	public void merge(ClientInfo target) {
		// Every field follows one rule: if this.imei is null or empty, target.imei keeps its own
		// value; if this.imei is "456", the target gets "456".
		target.appKey = pick(appKey, target.appKey);
		target.appSecret = pick(appSecret, target.appSecret);
		target.udid = pick(udid, target.udid);
		target.imei = pick(imei, target.imei);
		target.meid = pick(meid, target.meid);
		target.esn = pick(esn, target.esn);
		target.imsi = pick(imsi, target.imsi);
		target.macAddress = pick(macAddress, target.macAddress);
		target.resolution = pick(resolution, target.resolution);
		target.osInfo = pick(osInfo, target.osInfo);
		target.deviceManufacturer = pick(deviceManufacturer, target.deviceManufacturer);
		target.deviceModel = pick(deviceModel, target.deviceModel);
		target.deviceProduct = pick(deviceProduct, target.deviceProduct);
		target.mobileNo = pick(mobileNo, target.mobileNo);
	}

	private static String pick(String value, String old) {
		// Only null and zero-length count as missing, so a value made of spaces still overwrites
		// the target's value.
		return (value == null || value.length() == 0) ? old : value;
	}
}
