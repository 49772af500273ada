/*
 * Feeds XML replies from in-memory UTF-8 strings to XmlParseUtil.parse and checks what lands on
 * the response objects. A play URL is taken, trimmed, only when the status read before it is 0. A
 * reply cut off mid-tag keeps the fields already read and throws nothing. A saved ClientInfo read
 * through DeviceInfoHandler fills its fields, and merge then copies its non-empty values into
 * another ClientInfo while its empty ones leave the target's values.
 */
package etrans.sdk.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParseUtilTest {

	private static InputStream xml(String s) throws Exception {
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	@Test
	public void playUrlIsReadOnlyAfterStatusZero() throws Exception {
		PlayUrlResponse ok = new PlayUrlResponse();
		XmlParseUtil.parse(ok, xml("<r><status>0</status><play_url> http://h/v.mp4 </play_url></r>"));
		assertEquals(0, ok.getStatus());
		assertEquals("http://h/v.mp4", ok.playUrl);

		PlayUrlResponse failed = new PlayUrlResponse();
		// The status 3 comes before play_url, so the URL is skipped even though it is present.
		XmlParseUtil.parse(failed, xml("<r><status_info>no media</status_info><status>3</status><play_url>u</play_url></r>"));
		assertEquals(3, failed.getStatus());
		assertEquals("no media", failed.getStatusInfo());
		assertNull(failed.playUrl);
	}

	@Test
	public void brokenReplyKeepsWhatWasReadAndThrowsNothing() throws Exception {
		MobileNumResponse response = new MobileNumResponse();
		XmlParseUtil.parse(response, xml("<r><status>0</status><mobile_num>13800000000</mobile_num><oops"));
		assertEquals("13800000000", response.mobileNum);
	}

	@Test
	public void savedClientInfoReadsBackUnderTheNamesItsReadersUse() throws Exception {
		ClientInfo saved = new ClientInfo("key", "secret");
		XmlParseUtil.parse(new DeviceInfoHandler(saved), xml("<ClientInfo><PhoneNO>13800000000</PhoneNO>"
				+ "<UDID>000000000000000000000042</UDID><MACAddress>02:00:00:00:00:01</MACAddress>"
				+ "<DeviceModel>m1</DeviceModel></ClientInfo>"));
		assertEquals("13800000000", saved.mobileNo);
		assertEquals("m1", saved.deviceModel);

		// saved never read an IMSI, so its empty value must not overwrite the one set here.
		ClientInfo shared = new ClientInfo();
		shared.deviceModel = "old";
		shared.imsi = "460001234567890";
		saved.merge(shared);
		assertEquals("13800000000", shared.mobileNo);
		assertEquals("m1", shared.deviceModel);
		assertEquals("key", shared.appKey);
		assertEquals("an empty value leaves the target's own", "460001234567890", shared.imsi);
	}
}
