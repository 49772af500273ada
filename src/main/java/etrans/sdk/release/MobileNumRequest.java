package etrans.sdk.release;

import java.io.IOException;
import java.io.InputStream;

public final class MobileNumRequest {
	private ParamBuilder params = new ParamBuilder((byte) 0);
	private String signKey = "";
	private int mode = 0;

	public MobileNumRequest(String userId, String signKey, int mode) {
		params.addParam("userId", userId);
		this.signKey = signKey;
		this.mode = mode;
	}

	public MobileNumResponse fetch() throws IOException {
		InputStream ins = HttpHelper
				.postFormViaProxy(
						"http://" + System.getProperty("etrans.admin.host", "videohub.example:8000") + "/admin/etransapi/get_mobileNum.do",
						params.getParams(), signKey, mode);

		if (ins == null) {
			return null;
		} else {
			MobileNumResponse response = new MobileNumResponse();
			XmlParseUtil.parse(response, ins);
			response.getStatus();
			return response;
		}

	}

}
