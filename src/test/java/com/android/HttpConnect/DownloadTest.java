/*
 * Runs EasyHttpClient, HttpConnectClient, HttpDownloadSavingRate, HttpDownloadPictures and
 * HttpConn against an in-process HttpServer on a loopback port. Partial ".tmp" files and ".dat"
 * status files are placed by hand beforehand. One handler picks its reply by path, and a static
 * latch lets one test hold the "/slow" reply half sent.
 */
package com.android.HttpConnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpPost;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

/** Downloads against a local server: "/ranged" honours a Range start, "/whole" always sends the whole body. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final String BODY = "0123456789";
	/**
	 * Counted down by the pause test only after it sets the pause code, so the second half of
	 * "/slow" arrives after the pause request.
	 */
	private static final CountDownLatch secondPart = new CountDownLatch(1);
	private static HttpServer server;
	private static String base;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void serve() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into base below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String range = x.getRequestHeaders().getFirst("Range");
			// Only "/ranged" honours Range. Every non-digit is stripped, so "bytes=5-" gives 5,
			// the body "56789" and status 206.
			int start = range != null && x.getRequestURI().getPath().equals("/ranged") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
			byte[] body = BODY.substring(start).getBytes(StandardCharsets.US_ASCII);
			if (x.getRequestURI().getPath().equals("/empty")) {
				// A length of -1 sends a 204 with no body at all.
				x.sendResponseHeaders(204, -1);
			} else if (x.getRequestURI().getPath().equals("/slow")) {
				// Declares 200 bytes but sends only 100, then waits up to 10 seconds on the latch
				// before sending the rest.
				x.sendResponseHeaders(200, 200);
				OutputStream os = x.getResponseBody();
				os.write(new byte[100]);
				os.flush();
				try { secondPart.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
				os.write(new byte[100]);
			} else {
				x.sendResponseHeaders(start > 0 ? 206 : 200, body.length);
				x.getResponseBody().write(body);
			}
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	private File file(String name, String content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		if (content != null)
			Files.write(f.toPath(), content.getBytes(StandardCharsets.US_ASCII));
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.US_ASCII);
	}

	/**
	 * Serializes a stHttpStatus with the given url and byte count to the target name plus ".dat",
	 * the saved progress the complex task reads.
	 */
	private void saveStatus(File f, String url, long got) throws Exception {
		stHttpStatus st = new stHttpStatus();
		st.sUrl = url;
		st.lGot = got;
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(f.getPath() + ".dat")));
		oos.writeObject(st);
		oos.close();
	}

	@Test
	public void easyClientResumesAfterThePartialFileAndStartsAgainOnRedownloadOrAWholeBody() throws Exception {
		// The target holds "ab" and the ".tmp" holds 5 bytes. Resuming from byte 5 must end with
		// exactly BODY and status 206, so the old target content is replaced, not appended to.
		File resumed = file("a.txt", "ab");
		file("a.txt.tmp", "01234");
		assertEquals(206, new EasyHttpClient().startEasyFileDownload(base + "/ranged", null, resumed.getPath(), false, -1, -1));
		assertEquals(BODY, read(resumed));

		File again = file("b.txt", "old");
		file("b.txt.tmp", "01234");
		// With redownload set, the 5-byte ".tmp" is ignored and the whole body is fetched again.
		new EasyHttpClient().startEasyFileDownload(base + "/ranged", null, again.getPath(), true, -1, -1);
		assertEquals(BODY, read(again));

		File whole = file("c.txt", null);
		file("c.txt.tmp", "01234");
		// "/whole" ignores Range and answers 200, so the client has to restart from byte 0 instead
		// of appending to the 5 partial bytes.
		assertEquals(200, new EasyHttpClient().startEasyFileDownload(base + "/whole", null, whole.getPath(), false, -1, -1));
		assertEquals(BODY, read(whole));
	}

	@Test
	public void complexTaskWritesAWholeBodyFromTheStartKeepsTheFreeNameAndRunsWithoutAPath() throws Exception {
		File resumed = file("a.txt", null);
		file("a.txt.tmp", "01234");
		// The saved status claims 5 bytes from this same url, yet the server answers 200, so the
		// file must hold BODY once and not a doubled prefix.
		saveStatus(resumed, base + "/whole", 5);
		stHttpStatus st = new stHttpStatus();
		assertEquals(200, new HttpConnectClient().startComplexHttpTask(base + "/whole", null, resumed.getPath(), false, -1, -1, st));
		assertEquals(BODY, read(resumed));

		File taken = file("b.txt", null);
		// The saved status names a different url for "b.txt", so that name counts as taken. The
		// task writes "b(1).txt", reports it in st.sPath and never creates "b.txt".
		saveStatus(taken, base + "/other", 3);
		st = new stHttpStatus();
		new HttpConnectClient().startComplexHttpTask(base + "/whole", null, taken.getPath(), false, -1, -1, st);
		File free = new File(tmp.getRoot(), "b(1).txt");
		assertEquals(free.getPath(), st.sPath);
		assertEquals(BODY, read(free));
		assertFalse(taken.exists());

		// With a null path the task still completes with 200.
		assertEquals(200, new HttpConnectClient().startComplexHttpTask(base + "/whole", null, null, false, -1, -1, new stHttpStatus()));
	}

	@Test
	public void pausedComplexTaskWritesWhatItCounted() throws Exception {
		File f = file("p.bin", null);
		File part = new File(f.getPath() + ".tmp");
		stHttpStatus st = new stHttpStatus();
		// Runs on its own thread because the task blocks until the server sends the second half.
		Thread t = new Thread(() -> new HttpConnectClient().startComplexHttpTask(base + "/slow", null, f.getPath(), true, 0, -1, st));
		t.start();
		long until = System.currentTimeMillis() + 10000;
		// Waits up to 10 seconds for the first 100 bytes to reach the ".tmp" file.
		while (part.length() < 100 && System.currentTimeMillis() < until)
			Thread.sleep(20);
		Thread.sleep(300); // the task now waits for the second part
		// The pause is set before the latch opens, and the test expects the task to count all 200
		// bytes and write every counted byte to the ".tmp" file.
		st.iCtrlCode = HttpConnectClient.CTRL_PAUSE;
		secondPart.countDown();
		t.join(10000);
		assertEquals(200, st.lGot);
		assertEquals(st.lGot, part.length());
	}

	@Test
	public void savingRateDownloadsAgainWhenTheCachedFileIsGoneAndPicturesGoWhereAsked() throws Exception {
		HttpDownloadSavingRate rate = new HttpDownloadSavingRate(new File(tmp.getRoot(), "cache.xml").getPath(), 60000);
		File f = file("list.xml", null);
		rate.httpDownload(base + "/ranged", null, f.getPath(), "list", HttpDownloadSavingRate.HttpDownloadMode.sync);
		assertTrue(f.delete());
		Thread.sleep(5); // a cache entry counts from the millisecond after it was stored
		// The cache entry for "list" is still valid but its file is gone, so auto mode has to
		// download again.
		assertTrue(rate.isDownloadOk(rate.httpDownload(base + "/ranged", null, f.getPath(), "list", HttpDownloadSavingRate.HttpDownloadMode.auto)));
		assertEquals(BODY, read(f));

		String dir = tmp.newFolder("pic").getPath() + "/";
		// The path "/whole/p.png" gets BODY from the default branch; the picture must be saved
		// under the given folder.
		stHttpReturn ret = new HttpDownloadPictures(tmp.getRoot() + "/index.xml", dir, 300, 20).downloadPicture(base + "/whole/p.png");
		assertTrue(ret.sFilePath, ret.sFilePath.startsWith(dir));
		assertEquals(BODY, read(new File(ret.sFilePath)));
	}

	@Test
	public void postAnsweredWithoutABodyFailsQuietly() {
		// A 204 with no body should make execute return false rather than throw.
		assertFalse(new HttpConn().execute(new HttpPost(base + "/empty"), null));
	}
}
