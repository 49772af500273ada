/*
 * A null array gives an empty string; any other array goes through the JDK Base64 encoder.
 */
package etrans.sdk.release;

import java.util.Base64;

/**
 * 字节编码
 * 
 * <p>
 * 把加密后的字节变成可放进表单的文本(Base64, 不换行)<br>
 * 
 */
public final class ByteEncoder {

	private ByteEncoder() {
	}

	public static String encode(byte[] data) {
		if (data == null)
			return "";
		return Base64.getEncoder().encodeToString(data);
	}
}
