// Stand-in for the Sina Weibo Java client, which no registry serves. See Weibo.
package weibo4android;

public class User {

	private final long id;
	private final String screenName;

	public User(long id, String screenName) {
		this.id = id;
		this.screenName = screenName;
	}

	public long getId() {
		return id;
	}

	public String getScreenName() {
		return screenName;
	}
}
