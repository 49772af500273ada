// Stand-in for the Sina Weibo Java client, which no registry serves. See weibo4android.Weibo.
// A token issued here reads "<userId>-<random>", so the user id comes back from the token.
package weibo4android.http;

public class AccessToken {

	private final String token;
	private final String tokenSecret;

	public AccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public long getUserId() {
		try {
			return Long.parseLong(token.substring(0, token.indexOf('-')));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
