/*
 * Requests a play URL for a set of media and returns the URL from a successful response. The
 * request is filled with the shared device details and the current network type. A null or empty
 * media array returns null without sending anything. A nonzero response status becomes an
 * ETransMediaException carrying the server's status text.
 */
package etrans.sdk.release;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import etrans.sdk.ETransService;
import etrans.sdk.exception.ETransException;
import etrans.sdk.exception.ETransMediaException;
import etrans.sdk.param.MediaInfo;

import java.io.IOException;

/**
 * 信息中心服务类
 */
public final class DefaultETransService implements ETransService {

	@Override
	public String getMediaTransURI(MediaInfo[] medias, String sourceVideoId, String sourceVideoName,
			String autoChooseLevel) throws IOException, ETransException {
		String result = null;

		if (medias != null && medias.length > 0) {
			ClientInfo clientInfo = new ClientInfo();
			// The fresh object is filled through mergeClientInfo under the shared lock; its fields
			// are then read without further locking.
			ClientInfoManager.getInstance().mergeClientInfo(clientInfo);
			// 网络类型: 1=ctwap, 2=ctnet, 3=wifi, 4=其他
			int netWorkType = 4;

			// getContext returns null until init has run, so this needs ETransAgent.start to have
			// been called first.
			ConnectivityManager connManager = (ConnectivityManager) ClientInfoManager.getInstance().getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, the type stays 4.
			NetworkInfo activeNet = connManager.getActiveNetworkInfo();

			if (activeNet != null) {
				int type = activeNet.getType();
				// Mobile networks are classified by the APN name from getExtraInfo, compared in
				// lower case. Any other name, or none, gives 4.
				if (type == ConnectivityManager.TYPE_MOBILE && activeNet.getExtraInfo() != null) {
					Log.v("tag","--"+activeNet.getExtraInfo().toLowerCase());
					if (activeNet.getExtraInfo().toLowerCase().equals("ctnet")) {
						netWorkType = 2;
					} else if (activeNet.getExtraInfo().toLowerCase().equals("ctwap")) {
						netWorkType = 1;
					} else {
						netWorkType = 4;
					}
				} else if (type == ConnectivityManager.TYPE_WIFI) {
					netWorkType = 3;
				}
			}

			// udid and the other device fields may still be empty if the worker thread has not
			// finished loading.
			PlayUrlRequest playUrlRequest = new PlayUrlRequest(clientInfo.appKey, clientInfo.appSecret, clientInfo.udid, "1", "1", medias,
					autoChooseLevel);

			playUrlRequest.setDeviceInfo(clientInfo.deviceManufacturer, clientInfo.deviceModel, clientInfo.deviceProduct);

			playUrlRequest.addParam("MEID", clientInfo.meid);
			playUrlRequest.addParam("IMEI", clientInfo.imei);
			playUrlRequest.addParam("ESN", clientInfo.esn);

			playUrlRequest.setNetworkType(String.valueOf(netWorkType));
			playUrlRequest.setOsInfo(clientInfo.osInfo);
			playUrlRequest.setResolution(clientInfo.resolution);// resolution:分辨率大小，格式：宽*高，如1024*768

			playUrlRequest.setImsiAndMobile(clientInfo.imsi, clientInfo.mobileNo);

			// An empty id or name is simply left out of the request.
			if (!TextUtils.isEmpty(sourceVideoId)) {
				playUrlRequest.setSourceVideoId(sourceVideoId);
			}

			if (!TextUtils.isEmpty(sourceVideoName)) {
				playUrlRequest.setSourceVideoName(sourceVideoName);
			}

			// 请求服务器获取URL链接
			PlayUrlResponse response = playUrlRequest.requestPlayUrl();

			// Any status other than 0 throws with the server's message, so null is returned only
			// when medias is null or empty.
			if (response.getStatus() == 0) {
				result = response.playUrl;
			} else {
				throw new ETransMediaException(response.getStatusInfo());
			}

		}

		return result;
	}




}
