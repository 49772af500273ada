// Stand-in for the Sina Weibo Java client, which no registry serves. See Weibo.
package weibo4android;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public WeiboException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
