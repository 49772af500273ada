/*
 * Builds request parameters in two parts: a name/value list that is sent as is, and a URL-encoded
 * query string that is never sent directly but is encrypted by sign into a signature, which
 * addSignature then adds to the list. Calls must run in the order append, sign, addSignature, or
 * the added value is null.
 */
package etrans.sdk.release;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ParamBuilder {

	private StringBuffer buffer = null;
	private List<NameValuePair> params = null;
	private String signature;

	public ParamBuilder() {
		buffer = new StringBuffer();
		params = new ArrayList<NameValuePair>();
	}

	// Creates only the parameter list; the query buffer is left unset
	public ParamBuilder(byte marker) {
		params = new ArrayList<NameValuePair>();
	}

	public void addParam(String name, String value) {
		value = URLEncoder.encode(value);
		params.add(new BasicNameValuePair(name, value));
	}

	public void addSignature(String name) {
		params.add(new BasicNameValuePair(name, signature));
	}

	public void appendParam(String name, String value) {
		// Null or empty values are dropped entirely, so the name is left out as well.
		if (value == null || value.equals(""))
			return;

		value = URLEncoder.encode(value);

		if (buffer.length() > 0) {
			buffer.append("&");
		}
		buffer.append(name);
		buffer.append("=");
		buffer.append(value);
	}

	public void appendMd5Param(String name, String value) {
		if (buffer.length() > 0) {
			buffer.append("&");
		}
		buffer.append(name);
		buffer.append("=");
		// The hash is already hex, so it is appended without URL encoding, and empty input is
		// still hashed and kept.
		buffer.append(new Md5Hasher().md5Hex(value));
	}

	// Encrypts the collected query with the sign key (the app secret) and encodes the result
	public void sign(String signKey) {
		byte[] cipher = XxteaCipher.encrypt(
				buffer.toString().getBytes(), signKey.getBytes());

		signature = ByteEncoder.encode(cipher);
	}

	public List<NameValuePair> getParams() {
		return params;
	}
}
