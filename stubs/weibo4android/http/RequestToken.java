// Stand-in for the Sina Weibo Java client, which no registry serves. See weibo4android.Weibo.
// The authorization URL leads straight back to the callback with the verifier, as the real
// service does once the user has signed in and allowed access.
package weibo4android.http;

import java.util.UUID;

import weibo4android.Weibo;
import weibo4android.WeiboException;

public class RequestToken {

	private final String callbackURL;
	private final String token = UUID.randomUUID().toString().replace("-", "");
	private final String verifier = String.valueOf(100000 + (int) (Math.random() * 900000));

	public RequestToken(String callbackURL) {
		this.callbackURL = callbackURL;
	}

	public String getAuthorizationURL() {
		return callbackURL + (callbackURL.indexOf('?') < 0 ? "?" : "&") + "oauth_token=" + token
				+ "&oauth_verifier=" + verifier;
	}

	public AccessToken getAccessToken(String oauthVerifier) throws WeiboException {
		if (!verifier.equals(oauthVerifier))
			throw new WeiboException("invalid oauth_verifier", 401);
		return new AccessToken(Weibo.accountId + "-" + token, UUID.randomUUID().toString().replace("-", ""));
	}
}
