/*
 * Asks the admin service for a user's mobile number: the constructor stores a URL-encoded userId
 * form field and the proxy settings, and fetch posts them via that proxy, parsing the XML reply
 * into a MobileNumResponse, or returns null when no stream comes back.
 */
package etrans.sdk.release;

import java.io.IOException;
import java.io.InputStream;

public final class MobileNumRequest {
	private ParamBuilder params = new ParamBuilder((byte) 0);
	private String proxyHost = "";
	private int proxyPort = 0;

	public MobileNumRequest(String userId, String proxyHost, int proxyPort) {
		params.addParam("userId", userId);
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	public MobileNumResponse fetch() throws IOException {
		InputStream ins = HttpHelper
				.postFormViaProxy(
						"http://" + System.getProperty("etrans.admin.host", "videohub.example:8000") + "/admin/etransapi/get_mobileNum.do",
						params.getParams(), proxyHost, proxyPort);

		if (ins == null) {
			return null;
		} else {
			MobileNumResponse response = new MobileNumResponse();
			XmlParseUtil.parse(response, ins);
			return response;
		}

	}

}
