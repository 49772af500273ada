/*
 * Feeds hand-written XML replies to each kind of client task and checks the parsed data. For
 * keyword, recommend and upgrade it also checks the cache object the matching converter makes.
 * receive writes the reply to a temporary file, gets the task from AgreementClientTaskFactory and
 * runs dealWithResponse with a listener that stores its reported status in status, then requires
 * 0. Most replies hold escaped characters or line breaks, so a field built from only one piece of
 * parsed text fails. One test instead runs a task against a local HTTP server whose first answer
 * is cut short.
 */
package com.android.vgo4android.data;

import static org.junit.Assert.assertEquals;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.AgreementClientTask.AgreementClientTaskId;
import com.android.vgo4android.agreement.client.base.task.AgreementClientTaskFactory;
import com.android.vgo4android.agreement.client.listener.OnColumnClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnContentDetailClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnKeywordClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnLoginClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnRecommendClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnSearchClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnUpgradeClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnVideoUrlClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.task.ColumnClientTask;
import com.android.vgo4android.agreement.client.task.ContentDetailClientTask;
import com.android.vgo4android.agreement.client.task.KeywordClientTask;
import com.android.vgo4android.agreement.client.task.LoginClientTask;
import com.android.vgo4android.agreement.client.task.RecommendClientTask;
import com.android.vgo4android.agreement.client.task.SearchClientTask;
import com.android.vgo4android.agreement.client.task.UpgradeClientTask;
import com.android.vgo4android.agreement.client.task.VideoUrlClientTask;
import com.android.vgo4android.cache.ContentItem;
import com.android.vgo4android.cache.KeywordItemList;
import com.android.vgo4android.cache.RecommendContentGroup;
import com.android.vgo4android.cache.RecommendContentGroupList;
import com.android.vgo4android.cache.UpgradeItem;
import com.android.vgo4android.data.converter.Agreement2CacheConverterFactory;
import com.android.vgo4android.data.converter.BaseAgreement2CacheConverter.Agreement2CacheConverterId;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

/**
 * A downloaded reply goes through the task's own response step (parser, then listener) and the
 * converter that VgoDataClient asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementRepliesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Listeners write their reported status here. JUnit makes a new instance for each test method,
	 * so it starts each test at -1.
	 */
	private final int[] status = { -1 };

	private AgreementClientTask receive(AgreementClientTaskId id, Object listener, String reply) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), reply.getBytes(StandardCharsets.UTF_8));
		// The factory gets null for everything but the listener. The test reaches only
		// dealWithResponse, which reads the file and calls the listener again passed to it.
		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(id, null, null, null, null, listener);
		task.dealWithResponse(f, 0, listener);
		// Every reply here carries ret_code 100 and must produce status 0. In a test's first
		// receive, a listener never called leaves -1 and fails.
		assertEquals(0, status[0]);
		return task;
	}

	private static Object convert(Agreement2CacheConverterId id, Object data) {
		return Agreement2CacheConverterFactory.getAgreement2CacheConverter(id).getCacheDataFromAgreementData(data);
	}

	@Test
	public void keywordReplyBecomesKeywordItemList() throws Exception {
		KeywordClientTask task = (KeywordClientTask) receive(AgreementClientTaskId.CLIENT_TASK_KEYWORD,
				new OnKeywordClientTaskGotDataListener() {
					public void onGotData(KeywordClientTask t, int s) { status[0] = s; }
				},
				"<r><ret_code>100</ret_code><keyword><id>1</id><text>k</text></keyword>"
						+ "<keyword><id>2</id><text>海上&amp;明月</text><url>u</url></keyword></r>");
		// The second keyword must come back with &amp; decoded, and its extra url element must not
		// change the count of 2.
		KeywordItemList list = (KeywordItemList) convert(Agreement2CacheConverterId.ID_KEYWORD_CONVERTER, task.getKeywordList());
		assertEquals(2, list.getLstKeyword().size());
		assertEquals("海上&明月", list.getLstKeyword().get(1).getText());
	}

	@Test
	public void loginColumnAndDetailRepliesKeepEachFieldWhole() throws Exception {
		LoginClientTask login = (LoginClientTask) receive(AgreementClientTaskId.CLIENT_TASK_LOGIN,
				new OnLoginClientTaskGotDataListener() {
					public void onGotData(LoginClientTask t, int s) { status[0] = s; }
				},
				"<r><ret_code>100</ret_code><session>S1</session><points>7</points><phone>13312345678</phone></r>");
		// The three login fields are joined with spaces so one assertion shows them all.
		assertEquals("S1 7 13312345678", login.getLoginData().sSession + " " + login.getLoginData().sPoints + " " + login.getLoginData().sPhone);

		// The parser hands text over in pieces, split at a line break or an escaped character.
		ColumnClientTask column = (ColumnClientTask) receive(AgreementClientTaskId.CLIENT_TASK_COLUMN,
				new OnColumnClientTaskGotDataListener() {
					public void onGotData(ColumnClientTask t, int s) { status[0] = s; }
				},
				"<r><ret_code>100</ret_code><category><id>1</id><name>影视 &amp; 动漫</name></category></r>");
		assertEquals("影视 & 动漫", column.getColumnList().get(0).getName());
		ContentDetailClientTask detail = (ContentDetailClientTask) receive(AgreementClientTaskId.CLIENT_TASK_CONTENT_DETAIL,
				new OnContentDetailClientTaskGotDataListener() {
					public void onGotData(ContentDetailClientTask t, int s) { status[0] = s; }
				},
				"<r><ret_code>100</ret_code><content><contentId>c1</contentId><name>A&amp;B</name><description>第一行&#10;第二行 &lt;完&gt;</description></content></r>");
		// The description holds a character reference for a line break and escaped angle brackets.
		// The expected text has a real newline and literal < and >, and the name's &amp; is
		// decoded too.
		assertEquals("A&B 第一行\n第二行 <完>", detail.getContentDetailData().getName() + " " + detail.getContentDetailData().getDescription());
	}

	@Test
	public void searchAndVideoUrlRepliesKeepEscapedTextWhole() throws Exception {
		SearchClientTask search = (SearchClientTask) receive(AgreementClientTaskId.CLIENT_TASK_SEARCH,
				new OnSearchClientTaskGotDataListener() {
					public void onGotData(SearchClientTask t, int s) { status[0] = s; }
				},
				"<r><ret_code>100</ret_code><content><contentId>c1</contentId><name>海上&amp;明月</name></content></r>");
		assertEquals("海上&明月", search.getContentItemList().get(0).getName());
		VideoUrlClientTask video = (VideoUrlClientTask) receive(AgreementClientTaskId.CLIENT_TASK_VIDEOURL,
				new OnVideoUrlClientTaskGotDataListener() {
					public void onGotData(VideoUrlClientTask t, int s) { status[0] = s; }
				},
				"<url><ret_code>100</ret_code><sourceVideoUrl>http://s/v.html?id=1&amp;cp=2</sourceVideoUrl>"
						+ "<videoDownloadUrl>http://m/1.mp4?k=a&amp;t=9</videoDownloadUrl></url>");
		assertEquals("http://s/v.html?id=1&cp=2 http://m/1.mp4?k=a&t=9",
				video.getVideoUrlData().getSourceVideoUrl() + " " + video.getVideoUrlData().getVideoDownloadUrl());
	}

	@Test
	public void replyCutShortIsFetchedAgainAndReadWhole() throws Exception {
		final byte[] reply = "<r><ret_code>100</ret_code><keyword><id>1</id><text>k</text></keyword></r>".getBytes(StandardCharsets.UTF_8);
		final int[] calls = { 0 };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The first answer breaks off after ten bytes, as a dropped connection does.
			ex.sendResponseHeaders(200, reply.length);
			// calls[0]++ == 0 holds only for the first request, which writes 10 of the declared
			// bytes and closes. Every later request writes the whole reply.
			ex.getResponseBody().write(reply, 0, calls[0]++ == 0 ? 10 : reply.length);
			ex.close();
		});
		server.start();
		final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/keyWordsList.do";
		// Overriding selfGetUrl makes the task fetch from the local server. setCacheFile gives it
		// the temporary folder to save the download in.
		KeywordClientTask task = new KeywordClientTask() {
			protected String selfGetUrl() { return url; }
		};
		task.setCacheFile(tmp.getRoot().getPath(), "keyword.xml");
		task.setListener(new OnKeywordClientTaskGotDataListener() {
			public void onGotData(KeywordClientTask t, int s) { status[0] = s; }
		});
		// The assertions below rely on run finishing the fetch, the retry and the listener call
		// before it returns.
		task.run();
		server.stop(0);
		// There are two calls, the cut-short reply and then the full one. Status 0 and the parsed
		// keyword come from the second.
		assertEquals(2, calls[0]);
		assertEquals(0, status[0]);
		assertEquals("k", task.getKeywordList().get(0).getText());
	}

	@Test
	public void recommendReplyBecomesGroupsOfContentItems() throws Exception {
		RecommendClientTask task = (RecommendClientTask) receive(AgreementClientTaskId.CLIENT_TASK_RECOMMEND,
				new OnRecommendClientTaskGotDataListener() {
					public void onGotData(RecommendClientTask t, int s) { status[0] = s; }
				},
				"<r><ret_code>100</ret_code><group id=\"99990\" groupName=\"g\">"
						+ "<item><id>c1</id><detail_url>http://d/c1</detail_url><name>A &amp; B</name><provider>P</provider><movDetailType>3</movDetailType><huiJuVideoId>v1</huiJuVideoId></item>"
						+ "<item><id>c2</id><play>http://p/2</play><movDetailType>1</movDetailType></item></group></r>");
		// The group's id and groupName attributes become its id and name. In the first item, name
		// becomes title1, provider title2, movDetailType the content type and huiJuVideoId the
		// video id. With no play element, its play URL stays null.
		RecommendContentGroupList groups = (RecommendContentGroupList) convert(Agreement2CacheConverterId.ID_RECOMMEND_CONVERTER, task.getRecommendDataList());
		RecommendContentGroup group = groups.getListRecommend().get(0);
		assertEquals("99990", group.getGroupID());
		assertEquals("g", group.getGroupName());
		ContentItem gathered = group.getListItem().get(0);
		assertEquals("c1 A & B P 3 v1 null", gathered.getContentID() + " " + gathered.getTitle1() + " " + gathered.getTitle2()
				+ " " + gathered.getContentType() + " " + gathered.getVideoID() + " " + gathered.getPlayURL());
		// The second item has only a play element and movDetailType 1, which become its play URL
		// and content type.
		ContentItem issued = group.getListItem().get(1);
		assertEquals(1, issued.getContentType());
		assertEquals("http://p/2", issued.getPlayURL());
	}

	@Test
	public void upgradeReplyBecomesUpgradeItem() throws Exception {
		UpgradeClientTask task = (UpgradeClientTask) receive(AgreementClientTaskId.ClIENT_TASK_UPGRADE,
				new OnUpgradeClientTaskGotDataListener() {
					public void onGotData(UpgradeClientTask t, int s) { status[0] = s; }
				},
				"<r><ret_code>100</ret_code><vsource><mode>2</mode><major>9</major><minor>1</minor>"
						+ "<release>3</release><size>10</size><md5>m</md5><url>http://h/a.apk?v=9&amp;c=1</url></vsource></r>");
		UpgradeItem item = (UpgradeItem) convert(Agreement2CacheConverterId.ID_UPGRADE_CONVERTER, task.getUpgradeData());
		assertEquals("2 9.1.3 http://h/a.apk?v=9&c=1", item.getMode() + " " + item.getMajor() + "." + item.getMinor() + "."
				+ item.getRelease() + " " + item.getUrl());
	}
}
