/*
 * Encrypts a byte array as little-endian 32-bit words with the XXTEA block scheme, returning null
 * for null or empty data or a null key.
 */
package etrans.sdk.release;

public final class XxteaCipher {
	public static byte[] encrypt(byte[] rawData, byte[] key) {
		if (rawData == null || rawData.length == 0 || key == null)
			return null;

		int[] vector = toIntArray(rawData, true);
		int[] keyWords = toIntArray(key, false);

		int length = vector.length - 1;
		if (length > 0) {
			int[] encryptKey = null;
			// keys shorter than four words are padded with zeros
			if (keyWords.length < 4) {
				encryptKey = new int[4];
				System.arraycopy(keyWords, 0, encryptKey, 0,
						keyWords.length);
			} else {
				encryptKey = keyWords;
			}

			int delta = 0x9E3779B9;

			int sum;
			// The round count falls as data grows: 8 bytes give 2 data words plus the length word,
			// so length is 2 and q is 6 + 52 / 3 = 23.
			int q = 6 + 52 / (length + 1);
			sum = 0;
			int z = vector[length];

			while (q-- > 0) {
				sum += delta;
				int e = (sum >>> 2) & 3;
				int y;
				int p;
				for (p = 0; p < length; ++p) {
					y = vector[p + 1];
					// In Java & binds tighter than ^, so the key index is (p & 3) ^ e, which stays
					// between 0 and 3; key words past the fourth are never read.
					z = vector[p] + ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (encryptKey[p & 3 ^ e] ^ z)));
					vector[p] = z;
				}

				y = vector[0];
				z = vector[length] + ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (encryptKey[p & 3 ^ e] ^ z)));
				vector[length] = z;
			}

			// Every word is kept, including padding and the appended length word, so 5 input bytes
			// produce 12 output bytes.
			byte[] bytes = new byte[vector.length << 2];
			for (int i = 0; i < bytes.length; ++i) {
				bytes[i] = (byte) ((vector[i >>> 2] >>> ((i & 3) << 3)) & 0xFF);
			}

			return bytes;
		}

		byte[] bytes = new byte[vector.length << 2];
		for (int i = 0; i < bytes.length; ++i) {
			bytes[i] = (byte) ((vector[i >>> 2] >>> ((i & 3) << 3)) & 0xFF);
		}

		return bytes;
	}

	// Packs bytes little-endian into words, optionally appending the byte count
	private static int[] toIntArray(byte[] data, boolean appendLength) {
		// Rounds up to whole words: 5 bytes need 2 words, 8 bytes need 2.
		int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;

		int[] result;
		if (appendLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}

		for (int i = 0; i < data.length; ++i) {
			result[i >>> 2] |= (data[i] & 0xFF) << ((i & 3) << 3);
		}

		return result;
	}
}
