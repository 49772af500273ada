// Stand-in for the Sina Weibo Java client, which no registry serves. Nothing leaves the device:
// signing in authorizes the one account below at once (the authorization URL is the callback
// itself, carrying the verifier), and posted statuses are kept in postedStatuses.
package weibo4android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

public class Weibo {

	public static String CONSUMER_KEY = "STANDIN_CONSUMER_KEY";
	public static String CONSUMER_SECRET = "STANDIN_CONSUMER_SECRET";

	/** The account that signs in. */
	public static long accountId = 1750000001L;
	public static String accountScreenName = "vgo用户";

	public static final List<String> postedStatuses = new CopyOnWriteArrayList<String>();

	private AccessToken token = null;

	public void setToken(AccessToken token) {
		this.token = token;
	}

	public RequestToken getOAuthRequestToken(String callbackURL) throws WeiboException {
		if (callbackURL == null || callbackURL.length() == 0)
			throw new WeiboException("callback url is missing", 400);
		return new RequestToken(callbackURL);
	}

	public User showUser(String id) throws WeiboException {
		checkToken();
		try {
			if (Long.parseLong(id) == accountId)
				return new User(accountId, accountScreenName);
		} catch (NumberFormatException e) {
			throw new WeiboException("bad user id: " + id, 400);
		}
		throw new WeiboException("no such user: " + id, 404);
	}

	public void updateStatus(String status) throws WeiboException {
		checkToken();
		if (status == null || status.trim().length() == 0)
			throw new WeiboException("empty status", 400);
		postedStatuses.add(status);
	}

	private void checkToken() throws WeiboException {
		if (token == null || isEmpty(token.getToken()) || isEmpty(token.getTokenSecret()))
			throw new WeiboException("not authorized", 401);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
