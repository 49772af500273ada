/*
 * Builds one play-URL request for two media files at level vgo_low and sends it twice. With the
 * configured app secret the reply must have status 0 and a play URL naming the level and both
 * files; with any other secret the status must be nonzero.
 */
package etrans.sdk.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.android.vgo4android.AppTestBase;
import com.android.vgo4android.GlobalConstants;

import etrans.sdk.param.MediaInfo;

/**
 * The etrans parameters, encrypted with the app secret (XxteaCipher), encoded (ByteEncoder) and
 * signed (ParamBuilder), are decoded back by the stand-in etrans server.
 */
public class ParamEncodingTest extends AppTestBase {

	private static PlayUrlResponse request(String secret) throws Exception {
		// Two files, so the check below covers every media URL reaching the reply, not only the
		// first.
		MediaInfo[] medias = { new MediaInfo("http://h/media/v1001a.mp4"), new MediaInfo("http://h/media/v1001b.mp4") };
		PlayUrlRequest request = new PlayUrlRequest(GlobalConstants.ETRANS_APP_KEY, secret, "udid", "1", "1", medias, "vgo_low");
		request.setSourceVideoName("明月照我心");
		return request.requestPlayUrl();
	}

	@Test
	public void serverDecodesTheSignedParametersWithTheSecret() throws Exception {
		PlayUrlResponse ok = request(GlobalConstants.ETRANS_APP_SECRET);
		assertEquals(0, ok.getStatus());
		assertTrue(ok.playUrl, ok.playUrl.contains("level=vgo_low"));
		assertTrue(ok.playUrl, ok.playUrl.contains("v1001a.mp4") && ok.playUrl.contains("v1001b.mp4"));

		assertNotEquals("a wrong secret decodes to nothing", 0, request("WRONG_SECRET").getStatus());
	}
}
