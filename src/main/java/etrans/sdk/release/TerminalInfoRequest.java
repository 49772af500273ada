/*
 * Reports a device's details to the admin service. openUDID and the optional setters feed the
 * builder's query string, while appKey goes straight into the form list. fetch appends an MD5
 * signMsg over appKey, udid and signKey, encrypts the string into a parameters field and posts it,
 * parsing the reply into a TerminalInfoResponse, or returns null when no stream comes back.
 */
package etrans.sdk.release;

import java.io.IOException;
import java.io.InputStream;

public final class TerminalInfoRequest {
	private ParamBuilder params = new ParamBuilder();
	private String appKey = "";
	private String signKey = "";
	private String udid = "";
	public TerminalInfoRequest(String appKey, String signKey, String udid) {
		this.appKey = appKey;
		this.signKey = signKey;
		this.udid = udid;
		params.appendParam("openUDID", this.udid);
		params.addParam("appKey", appKey);
	}

	public TerminalInfoResponse fetch() throws IOException {
		params.appendMd5Param("signMsg",  appKey + udid + signKey);
		params.sign(signKey);
		params.addSignature("parameters");

		InputStream ins = HttpHelper
				.postForm(
				"http://" + System.getProperty("etrans.admin.host", "videohub.example:8000") + "/admin/etransapi/rp_user_terminalInfo.do",
				params.getParams());

		if (ins == null) {
			return null;
		} else {
			TerminalInfoResponse response = new TerminalInfoResponse();
			XmlParseUtil.parse(response, ins);
			return response;
		}

	}

	/**
	 * Unlike the play URL request, empty values are not replaced with Unknown, so missing details
	 * are simply left out.
	 */
	public final void setDeviceInfo(String manufacturer, String model,
			String product) {
		params.appendParam("hardWareProvider", manufacturer);
		params.appendParam("deviceModel", model);
		params.appendParam("deviceProduct", product);

	}

	public final void setOsInfo(String osInfo) {
		params.appendParam("osInfo", osInfo);
	}

	public final void addParam(String param, String value) {
		params.appendParam(param, value);
	}

	public final void setResolution(String resolution) {
		params.appendParam("resolution", resolution);
	}

	public final void setImsiAndMobile(String imsi, String mobileNum) {
		params.appendParam("IMSI", imsi);
		params.appendParam("mobileNum", mobileNum);

	}

	public final void setMacAddress(String macAddress) {
		params.appendParam("MAC", macAddress);
	}

}
