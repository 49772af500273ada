/*
 * Computes the MD5 hash of a string, encoded in the platform default charset, as 32 lowercase hex
 * characters; the digest object is shared across calls, so one instance should not hash from two
 * threads at once.
 */
package etrans.sdk.release;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {

	protected char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };

	protected MessageDigest digest = null;

	public Md5Hasher() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsae) {
			System.err.println("Get MessageDigest Fail");
			nsae.printStackTrace();
		}
	}

	public final String md5Hex(String rawData) {
		byte[] data = rawData.getBytes();
		// MD5 Function
		digest.update(data);

		// Finish the digest
		byte[] cipher = digest.digest();

		// hex output
		int len = cipher.length;
		StringBuffer hashValue = new StringBuffer(len * 2);

		for (int i = 0, high, low; i < len; ++i) {

			// seperate the binary into high 4 bits and low 4 bits
			high = (cipher[i] & 0xf0) >> 4;
			low = cipher[i] & 0x0f;

			// map to alphabet
			hashValue.append(hexDigits[high]);
			hashValue.append(hexDigits[low]);

		}

		return hashValue.toString();
	}

}
