// Stand-in for the content server and the etrans server, which can't be had: a small working
// replacement on this machine. It computes each reply from the request and the catalogue in
// catalogue.xml beside it (or the file named by the system property standin.catalogue), and keeps
// what it is sent in logouts, terminalReports and flowReports for tests to read. The app reaches
// it through the system properties vgo.server=127.0.0.1, vgo.port=:PORT, and vgo.play.host,
// etrans.api.host, etrans.admin.host=127.0.0.1:PORT. Run: java standin.StandInServer [port].
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class StandInServer {

	/** The session of each logout received, in order. */
	public static final List<String> logouts = new CopyOnWriteArrayList<String>();
	/** The decrypted fields of each terminal-info report, with its appKey. */
	public static final List<Map<String, String>> terminalReports = new CopyOnWriteArrayList<Map<String, String>>();
	/** The form fields of each video-flow report. */
	public static final List<Map<String, String>> flowReports = new CopyOnWriteArrayList<Map<String, String>>();

	private static final List<String> SESSION_PAGES = Arrays.asList("/clientapi/getSectList.do",
			"/staticinfo/keyWordsList.do", "/staticinfo/searchRecommend.do",
			"/clientapi/getMovInfoListBySectId.do", "/clientapi/getMovInfo.do");
	private static final int DELTA = 0x9E3779B9;
	private static final String DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private static final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private static Map<String, List<Item>> catalogue;
	private static HttpServer server;
	private static ExecutorService pool;

	/** One catalogue element: its attributes, and for a content its files. */
	static final class Item {
		final Map<String, String> attributes = new HashMap<String, String>();
		final List<Item> files = new ArrayList<Item>();

		String get(String key) {
			String v = attributes.get(key);
			return v == null ? "" : v;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in server listening on 127.0.0.1:" + port);
	}

	/** Starts serving on the port (0 picks a free one) and returns the port bound. */
	public static synchronized int start(int port) throws Exception {
		stop();
		catalogue = load();
		sessions.clear();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", StandInServer::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	private static Map<String, List<Item>> load() throws Exception {
		String file = System.getProperty("standin.catalogue");
		Map<String, List<Item>> map = new HashMap<String, List<Item>>();
		try (InputStream in = file != null ? new FileInputStream(file) : StandInServer.class.getResourceAsStream("catalogue.xml")) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					Item item = toItem(n);
					for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling())
						if (f instanceof Element)
							item.files.add(toItem(f));
					map.computeIfAbsent(n.getNodeName(), k -> new ArrayList<Item>()).add(item);
				}
			}
		}
		return map;
	}

	private static Item toItem(Node n) {
		Item item = new Item();
		NamedNodeMap attrs = n.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			item.attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		return item;
	}

	private static List<Item> all(String tag) {
		List<Item> list = catalogue.get(tag);
		return list == null ? new ArrayList<Item>() : list;
	}

	private static Item find(String tag, String key, String value) {
		for (Item i : all(tag))
			if (value != null && !value.isEmpty() && i.get(key).equals(value))
				return i;
		return null;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Object reply;
		try {
			boolean etrans = path.equals("/get_play_url.do") || path.startsWith("/admin/etransapi/");
			reply = reply(path, form(ex, etrans ? "UTF-8" : "ISO-8859-1"), ex);
		} catch (Exception e) {
			e.printStackTrace();
			reply = null;
		}
		byte[] out = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply == null ? "not found" : reply).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : !(reply instanceof byte[]) ? "text/xml; charset=UTF-8"
				: path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
		ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** The reply to one request: XML text, the bytes of a file, or null when there is none. */
	private static Object reply(String path, Map<String, String> f, HttpExchange ex) throws Exception {
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		if (SESSION_PAGES.contains(path) && !sessions.contains(f.get("session")))
			return error(101, "unknown session");
		int num = number(f.get("pageNum")), size = number(f.get("pageSize"));
		switch (path) {
		case "/clientapi/getMobilePhoneNumber.do": {
			// A known device gets its number; any other gets its address, as on a non-mobile network.
			Item phone = find("phone", "esn", f.get("esn"));
			String number = phone != null ? phone.get("number") : ex.getRemoteAddress().getAddress().getHostAddress();
			return ok("<mobilePhone>" + tag("mobilePhoneNumber", number) + "</mobilePhone>");
		}
		case "/staticinfo/login.do":
			// Logout posts to this page too, with its session as the only field.
			if (f.size() == 1 && f.containsKey("session")) {
				logouts.add(f.get("session"));
				return sessions.remove(f.get("session")) ? ok("") : error(101, "unknown session");
			}
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.add(session);
			return ok(tag("session", session));
		case "/clientapi/getSectList.do": {
			StringBuilder sb = new StringBuilder();
			for (Item c : all("column"))
				sb.append("<category>").append(tag("id", c.get("id"))).append(tag("name", c.get("name"))).append("</category>");
			return ok(sb.toString());
		}
		case "/staticinfo/keyWordsList.do": {
			int count = number(f.get("size"));
			if (count < 1)
				return error(102, "bad size");
			StringBuilder sb = new StringBuilder();
			for (Item k : page(all("keyword"), 1, count))
				sb.append("<keyword>").append(tag("id", k.get("id"))).append(tag("text", k.get("text"))).append("</keyword>");
			return ok(sb.toString());
		}
		case "/staticinfo/searchRecommend.do": {
			if (num < 1 || size < 1)
				return error(102, "bad page");
			StringBuilder sb = new StringBuilder();
			for (String id : f.getOrDefault("column", "").split("\\|")) {
				Item g = find("group", "id", id);
				if (g == null)
					return error(104, "unknown column " + id);
				List<Item> items = new ArrayList<Item>();
				for (String cid : g.get("items").split(" "))
					if (find("content", "id", cid) != null)
						items.add(find("content", "id", cid));
				sb.append("<group id=\"").append(esc(id)).append("\" groupName=\"").append(esc(g.get("name"))).append("\">");
				for (Item c : page(items, num, size))
					sb.append("<item>").append(tag("id", c.get("id"))).append(tag("name", c.get("name")))
							.append(tag("icon_url", host + "/images/" + c.get("id") + ".png")).append(tag("provider", cp(c).get("name")))
							.append(tag("length", c.get("length"))).append(tag("language", c.get("language"))).append(tag("area", c.get("area")))
							.append(tag("issue", c.get("issue"))).append(tag("cpId", c.get("cp"))).append(tag("huiJuVideoId", c.files.get(0).get("video")))
							.append(tag("movDetailType", c.get("type"))).append(tag("createDate", c.get("created"))).append("</item>");
				sb.append("</group>");
			}
			return ok(sb.toString());
		}
		case "/clientapi/getMovInfoListBySectId.do": {
			String column = f.get("sectType");
			if (num < 1 || size < 1 || find("column", "id", column) == null)
				return error(num < 1 || size < 1 ? 102 : 104, "bad column or page");
			List<Item> found = new ArrayList<Item>();
			for (Item c : all("content"))
				if (c.get("column").equals(column))
					found.add(c);
			return ok(contentList(page(found, num, size), host));
		}
		case "/clientapi/search.do": {
			// The client encodes the query once more before the form encoding.
			String query = URLDecoder.decode(f.getOrDefault("query", ""), "UTF-8").trim().toLowerCase();
			if (num < 1 || size < 1 || query.isEmpty())
				return error(102, "bad query or page");
			List<Item> found = new ArrayList<Item>();
			for (Item c : all("content"))
				if (c.get("name").toLowerCase().contains(query))
					found.add(c);
			return ok(contentList(page(found, num, size), host));
		}
		case "/clientapi/getMovInfo.do": {
			Item c = find("content", "id", f.get("movId"));
			if (c == null)
				return error(104, "unknown content");
			StringBuilder sb = new StringBuilder("<content>").append(tag("contentId", c.get("id"))).append(tag("name", c.get("name")))
					.append(tag("category", c.get("category"))).append(tag("cpId", c.get("cp"))).append(tag("cpName", cp(c).get("name")))
					.append(tag("movLength", c.get("length"))).append(tag("language", c.get("language"))).append(tag("issue", c.get("issue")))
					.append(tag("description", c.get("description"))).append(tag("movDetailType", c.get("type")))
					.append(tag("photoUrl", host + "/images/" + c.get("id") + ".png"));
			for (int i = 0; i < c.files.size(); i++) {
				Item file = c.files.get(i);
				sb.append("<file>").append(tag("price", "0")).append(tag("jiName", file.attributes.containsKey("ji") ? file.get("ji") : String.valueOf(i + 1)))
						.append(tag("fileSourceId", file.get("video"))).append("</file>");
			}
			return ok(sb.append("</content>").toString());
		}
		case "/clientapi/getVideoTransUrl.do": {
			String videoId = f.getOrDefault("videoId", "");
			Item c = contentOfVideo(videoId);
			if (c == null || !c.get("cp").equals(f.get("cpId")))
				return DECL + "<url><ret_code>104</ret_code>" + tag("ret_error", "unknown video") + "</url>";
			String quality = f.getOrDefault("encoderParam", "").isEmpty() ? "vgo_standard" : f.get("encoderParam");
			StringBuilder urls = new StringBuilder();
			for (String part : videoId.split("\\|"))
				urls.append(urls.length() > 0 ? "|" : "").append(host).append("/media/").append(quality).append('/').append(part).append(".mp4");
			return DECL + "<url><ret_code>100</ret_code>" + tag("sourceVideoUrl", cp(c).get("site") + "/" + videoId.split("\\|")[0] + ".html")
					+ tag("videoDownloadUrl", urls.toString()) + "</url>";
		}
		case "/vclient/playUrl.do": {
			Item c = contentOfVideo(f.getOrDefault("videoId", ""));
			if (c == null || !c.get("cp").equals(f.get("cp")))
				return error(104, "unknown video");
			return ok(tag("play_url", cp(c).get("site") + "/" + f.get("videoId") + ".html"));
		}
		case "/vclient/getSoftwareUpgrade.do": {
			Item v = all("version").get(0);
			int[] have = { number(f.get("major")), number(f.get("minor")), number(f.get("release")) };
			int[] newest = { number(v.get("major")), number(v.get("minor")), number(v.get("release")) };
			if (have[0] < 0 || have[1] < 0 || have[2] < 0)
				return error(102, "bad version");
			if (Arrays.compare(newest, have) <= 0)
				return error(103, "no newer version");
			byte[] apk = apk(v);
			return ok("<vsource>" + tag("mode", v.get("mode")) + tag("major", v.get("major")) + tag("minor", v.get("minor"))
					+ tag("release", v.get("release")) + tag("size", String.valueOf(apk.length)) + tag("md5", md5(apk))
					+ tag("url", host + "/vclient/apk/" + apkName(v)) + "</vsource>");
		}
		case "/clientapi/videoFlowReport.do":
			flowReports.add(f);
			return ok("");
		case "/get_play_url.do": {
			String key = URLDecoder.decode(f.getOrDefault("apKey", ""), "UTF-8");
			Map<String, String> q = decrypt(key, f.get("parameters"));
			if (q == null || !md5((key + q.get("videoUrls") + secret()).getBytes("UTF-8")).equals(q.get("signMsg")))
				return etransError("bad key or signature");
			String media = q.getOrDefault("videoUrls", "").replace("'", "");
			if (media.isEmpty())
				return etransError("no media");
			return DECL + "<r><status>0</status>" + tag("play_url", host + "/etrans/play.3gp?level="
					+ URLEncoder.encode(q.getOrDefault("transTempKey", "auto"), "UTF-8") + "&src=" + URLEncoder.encode(media, "UTF-8")) + "</r>";
		}
		case "/admin/etransapi/rp_user_terminalInfo.do": {
			String key = URLDecoder.decode(f.getOrDefault("appKey", ""), "UTF-8");
			Map<String, String> q = decrypt(key, f.get("parameters"));
			// A missing device id was signed as "" or as "null".
			String udid = q == null ? null : q.get("openUDID");
			if (q == null || !(md5((key + (udid == null ? "" : udid) + secret()).getBytes("UTF-8")).equals(q.get("signMsg"))
					|| udid == null && md5((key + "null" + secret()).getBytes("UTF-8")).equals(q.get("signMsg"))))
				return etransError("bad key or signature");
			q.put("appKey", key);
			terminalReports.add(q);
			return DECL + "<r><status>0</status></r>";
		}
		case "/admin/etransapi/get_mobileNum.do": {
			Item phone = find("phone", "imsi", URLDecoder.decode(f.getOrDefault("userId", ""), "UTF-8"));
			return phone == null ? etransError("unknown user") : DECL + "<r><status>0</status>" + tag("mobile_num", phone.get("number")) + "</r>";
		}
		default:
			if (path.startsWith("/images/") && path.endsWith(".png")) {
				Item c = find("content", "id", path.substring(8, path.length() - 4));
				return c == null ? null : poster(c.get("id"));
			}
			Item v = all("version").get(0);
			return path.equals("/vclient/apk/" + apkName(v)) ? apk(v) : null;
		}
	}

	private static String contentList(List<Item> items, String host) {
		StringBuilder sb = new StringBuilder();
		for (Item c : items)
			sb.append("<content>").append(tag("contentId", c.get("id"))).append(tag("name", c.get("name"))).append(tag("category", c.get("category")))
					.append(tag("source", cp(c).get("name"))).append(tag("length", c.get("length"))).append(tag("area", c.get("area")))
					.append(tag("issue", c.get("issue"))).append(tag("language", c.get("language")))
					.append(tag("photoUrl", host + "/images/" + c.get("id") + ".png")).append(tag("FILES", String.valueOf(c.files.size())))
					.append(tag("cpId", c.get("cp"))).append(tag("movDetailType", c.get("type")))
					.append(tag("huiJuVideoId", c.files.get(0).get("video"))).append(tag("createDate", c.get("created"))).append("</content>");
		return sb.toString();
	}

	/** The content whose files hold every part of the '|'-joined video ids. */
	private static Item contentOfVideo(String videoIds) {
		for (Item c : all("content")) {
			List<String> parts = new ArrayList<String>();
			for (Item file : c.files)
				parts.addAll(Arrays.asList(file.get("video").split("\\|")));
			if (!videoIds.isEmpty() && parts.containsAll(Arrays.asList(videoIds.split("\\|"))))
				return c;
		}
		return null;
	}

	private static Item cp(Item content) {
		Item cp = find("cp", "id", content.get("cp"));
		return cp != null ? cp : new Item();
	}

	private static List<Item> page(List<Item> list, int num, int size) {
		long from = (long) (num - 1) * size;
		if (from >= list.size())
			return new ArrayList<Item>();
		return list.subList((int) from, (int) Math.min(from + size, list.size()));
	}

	private static String apkName(Item version) {
		return "vgo4android-" + version.get("major") + "." + version.get("minor") + "." + version.get("release") + ".apk";
	}

	/** A small package for the version, made here: a zip holding one text entry. */
	private static byte[] apk(Item version) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry entry = new ZipEntry("standin.txt");
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write(("stand-in package " + apkName(version)).getBytes("UTF-8"));
		}
		return bytes.toByteArray();
	}

	/** A poster of one colour, told apart by the content id. */
	private static byte[] poster(String id) throws IOException {
		BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
		int[] rgb = new int[120 * 160];
		Arrays.fill(rgb, Color.HSBtoRGB((id.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f));
		img.setRGB(0, 0, 120, 160, rgb, 0, 120);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bytes);
		return bytes.toByteArray();
	}

	/** Reverses the client's signing: Base64, then XXTEA with the app secret; null if it fails. */
	private static Map<String, String> decrypt(String key, String parameters) {
		try {
			if (!System.getProperty("etrans.app.key", "YOUR_AP_KEY").equals(key))
				return null;
			int[] v = toInts(Base64.getDecoder().decode(parameters));
			int[] k = Arrays.copyOf(toInts(secret().getBytes("UTF-8")), 4);
			int n = v.length - 1, rounds = 6 + 52 / (n + 1), sum = rounds * DELTA, y = v[0], z;
			while (rounds-- > 0) {
				int e = (sum >>> 2) & 3;
				for (int p = n; p >= 0; p--) {
					z = v[p > 0 ? p - 1 : n];
					y = v[p] -= (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
				}
				sum -= DELTA;
			}
			int length = v[n];
			if (n < 1 || length < 0 || length > n * 4)
				return null;
			byte[] plain = new byte[length];
			for (int i = 0; i < length; i++)
				plain[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
			return parse(new String(plain, "UTF-8"), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static int[] toInts(byte[] data) {
		int[] result = new int[(data.length + 3) >>> 2];
		for (int i = 0; i < data.length; i++)
			result[i >>> 2] |= (data[i] & 0xFF) << ((i & 3) << 3);
		return result;
	}

	private static Map<String, String> form(HttpExchange ex, String charset) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
		return parse((query == null ? "" : query) + "&" + body, charset);
	}

	private static Map<String, String> parse(String text, String charset) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty())
				map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), charset), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), charset));
		}
		return map;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String secret() {
		return System.getProperty("etrans.app.secret", "YOUR_AP_SECRET");
	}

	private static String md5(byte[] data) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	private static String ok(String inner) {
		return DECL + "<r><ret_code>100</ret_code>" + inner + "</r>";
	}

	private static String error(int code, String message) {
		return DECL + "<r><ret_code>" + code + "</ret_code>" + tag("ret_error", message) + "</r>";
	}

	private static String etransError(String message) {
		return DECL + "<r><status>1</status>" + tag("status_info", message) + "</r>";
	}
}
