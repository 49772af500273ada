/*
 * Wraps two server calls used by the SDK: looking up the phone number for an imsi through a given
 * HTTP proxy, and reporting the device details held by ClientInfoManager. Each call builds a
 * request object, fetches its response, and turns a nonzero status into an ETransProxyException
 * carrying the server's status text. Both methods are static; getInstance only creates the lazily
 * held instance, which callers touch before each call.
 */
package etrans.sdk.release;

import android.util.Log;

import etrans.sdk.exception.ETransException;
import etrans.sdk.exception.ETransProxyException;

import java.io.IOException;

/**
 * ETrans代理客户端
 * 
 * <p>
 * 实现了ETrans的部分接口, 如上报终端信息, 并向SDK提供手机号码查询功能<br>
 * 
 */
public final class ProxyClient {
	private static ProxyClient instance = null;

	/**
	 * 获取本对象的引用
	 * 
	 * @return 返回本对象的引用
	 */
	public static ProxyClient getInstance() {
		// The instance has no fields, and the static methods do not use it.
		if (instance == null) {
			instance = new ProxyClient();
		}

		return instance;
	}

	/**
	 * 查询手机号码
	 * 
	 * @param imsi
	 *            手机卡IMSI
	 * @param proxyHost
	 *            设置代理主机地址
	 * @param proxyPort
	 *            设置代理主机端口
	 * 
	 * @return 返回手机号码
	 * @throws IOException
	 *             I/O操作异常
	 * @throws ETransException
	 *             ETrans异常基类
	 */
	public static String queryMobileNo(String imsi, String proxyHost, int proxyPort) throws IOException, ETransException {
		MobileNumRequest mobileNumRequest = new MobileNumRequest(imsi, proxyHost, proxyPort);
		MobileNumResponse mobileNumResponse = mobileNumRequest.fetch();

		// Callers receive a number only on status 0; any other status throws.
		if (mobileNumResponse.getStatus() != 0) {
			throw new ETransProxyException(mobileNumResponse.getStatusInfo());
		}
		Log.v("ETransProxy","--"+mobileNumResponse.mobileNum);

		return mobileNumResponse.mobileNum;
	}

	/**
	 * 上报终端信息
	 * 
	 * @throws IOException
	 *             I/O操作异常
	 * @throws ETransException
	 *             ETrans异常基类
	 */
	public static void reportDeviceInfo() throws IOException, ETransException {
		// Reports run on the worker thread after loadClientInfo, so this snapshot already holds
		// the loaded details.
		ClientInfo clientInfo = new ClientInfo();
		ClientInfoManager.getInstance().mergeClientInfo(clientInfo);

		TerminalInfoRequest terminalInfoRequest = new TerminalInfoRequest(clientInfo.appKey, clientInfo.appSecret, clientInfo.udid);
		terminalInfoRequest.setDeviceInfo(clientInfo.deviceManufacturer, clientInfo.deviceModel,
				clientInfo.deviceProduct);

		terminalInfoRequest.addParam("MEID", clientInfo.meid);
		terminalInfoRequest.addParam("IMEI", clientInfo.imei);
		terminalInfoRequest.addParam("ESN", clientInfo.esn);
		terminalInfoRequest.setMacAddress(clientInfo.macAddress);
		terminalInfoRequest.setOsInfo(clientInfo.osInfo);
		terminalInfoRequest.setResolution(clientInfo.resolution);
		terminalInfoRequest.setImsiAndMobile(clientInfo.imsi, clientInfo.mobileNo);

		TerminalInfoResponse terminalInfoResponse = terminalInfoRequest.fetch();
		// Throwing here makes the report task in BackgroundTaskRunner count the attempt as failed
		// and retry after 10 seconds.
		if (terminalInfoResponse.getStatus() != 0) {
			throw new ETransProxyException(terminalInfoResponse.getStatusInfo());
		}
	}
}
