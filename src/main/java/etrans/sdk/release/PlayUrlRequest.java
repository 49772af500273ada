/*
 * Assembles and sends a signed request for a playable URL. The app key goes into the form list as
 * apKey, while every other field, from the constructor and the optional setters, is appended to
 * the builder's query string. requestPlayUrl then appends an MD5 signMsg, encrypts the whole
 * string with the sign key into a single parameters field, posts the form and parses the reply
 * into a PlayUrlResponse. Setters must run before requestPlayUrl, since later values never reach
 * the encrypted string.
 */
package etrans.sdk.release;

import android.text.TextUtils;

import etrans.sdk.param.MediaInfo;

import java.io.IOException;
import java.io.InputStream;

public final class PlayUrlRequest {

	private ParamBuilder params = new ParamBuilder();
	private String appKey = "";
	private String signKey = "";
	private String videoUrls ;

	public PlayUrlRequest(String appKey, String signKey, String udid,
			String transferType, String subType, MediaInfo[] urls,
			String transTempKey) {
		this.appKey = appKey;
		this.signKey = signKey;

		params.addParam("apKey", appKey);
		params.appendParam("transType", transferType);
		params.appendParam("transSubType", subType);
		// adaptor is Y when no transTempKey is given; the empty key itself is then skipped by
		// appendParam.
		params.appendParam("adaptor",
				TextUtils.isEmpty(transTempKey) ? "Y" : "N");
		params.appendParam("transTempKey", transTempKey);
		params.appendParam("openUDID", valueOrUnknown(udid));

		setMediaInfos(urls);
	}

	public final void setDeviceInfo(String manufacturer, String model,
			String product) {
		params.appendParam("hardWareProvider", valueOrUnknown(manufacturer));
		params.appendParam("deviceModel", valueOrUnknown(model));
		params.appendParam("deviceProduct", valueOrUnknown(product));
	}

	public final void setOsInfo(String osInfo) {
		params.appendParam("osInfo", valueOrUnknown(osInfo));
	}

	public final void addParam(String param, String value) {
		params.appendParam(param, value);
	}

	public final void setResolution(String resolution) {
		params.appendParam("resolution", resolution);
	}

	public final void setImsiAndMobile(String imsi,String mobileNum) {
		params.appendParam("IMSI", valueOrUnknown(imsi));
		params.appendParam("mobileNum", mobileNum);
	}

	public final void setNetworkType(String networkType) {
		params.appendParam("networkType", networkType);
	}

	public PlayUrlResponse requestPlayUrl() throws IOException {
		// Each call appends another signMsg and parameters entry, so this should run once per
		// instance; the hash covers the quoted videoUrls value built in setMediaInfos.
		params.appendMd5Param("signMsg", appKey + videoUrls + signKey);
		params.sign(signKey);
		params.addSignature("parameters");

		InputStream ins = HttpHelper
				.postForm(
						"http://" + System.getProperty("etrans.api.host", "api.videohub.example") + "/get_play_url.do",
						params.getParams());

		if (ins == null)
			return null;

		PlayUrlResponse response = new PlayUrlResponse();
		XmlParseUtil.parse(response, ins);

		return response;
	}

	public final void setSourceVideoId(String id) {
		params.appendParam("sourceVideoId", id);
	}

	public final void setSourceVideoName(String name) {
		params.appendParam("sourceVideoName", name);
	}

	private void setMediaInfos(MediaInfo[] media) {
		StringBuffer sb = new StringBuffer();
		StringBuffer fileSize = new StringBuffer();
		StringBuffer duration = new StringBuffer();

		boolean hasLength = true;
		boolean hasDuration = true;

		// Two clips u1 and u2 with sizes 10 and 20 give videoUrls "'u1|u2'" and videoClipsSize
		// "10|20"; an empty array gives "''" and empty lists, which appendParam skips.
		int length = media.length;
		for (int i = 0; i < length; i++) {
			if (i == length - 1) {
				sb.append(media[i].mMediaURL);
				fileSize.append(media[i].mContentSize);
				duration.append(media[i].mDuration);
			} else {
				sb.append(media[i].mMediaURL + '|');
				fileSize.append(media[i].mContentSize + "|");
				duration.append(media[i].mDuration + "|");
			}

			// A -1 on any one clip drops the whole size or duration list, not just that entry.
			if (media[i].mContentSize == -1) {
				hasLength = false;
			}
			if (media[i].mDuration == -1) {
				hasDuration = false;
			}
		}
		videoUrls = "'" + sb.toString() + "'";
		params.appendParam("videoUrls",videoUrls);
		
		if (hasLength) {
			params.appendParam("videoClipsSize", fileSize.toString());
		}

		if (hasDuration) {
			params.appendParam("videoClipsDuration", duration.toString());
		}
	}

	/**
	 * Null or empty values become "Unknown", so these fields are always sent.
	 */
	private static String valueOrUnknown(String value) {
		return TextUtils.isEmpty(value) ? "Unknown" : value;
	}
}
