package etrans.sdk.param;

/**
 * 媒体信息
 * 
 * <p>
 * 用作获取播放地址的时候使用
 * </p>
 */
public class MediaInfo {
	/**
	 * URL地址
	 */
	public String mMediaURL;
	/**
	 * 媒资大小<p> mContentSize = -1表示获取不到媒体大小
	 */
	public long mContentSize;
	/**
	 * 媒资时长<p> mDuration = -1表示获取不到媒体时长
	 */
	public int mDuration;
	
	/**
	 * 构造函数
	 * 
	 * @param url
	 *            媒体地址
	 */
	public MediaInfo(String url) {
		mMediaURL = url;
		// -1 means size and duration are unknown. The three-argument constructor stores its values
		// as given, with no checks.
		mContentSize = -1;
		mDuration = -1;
	}

	/**
	 * 构造函数
	 * 
	 * @param url
	 *            媒体地址
	 * @param size
	 *            媒资大小
	 * @param duration
	 *            媒资时长
	 */
	public MediaInfo(String url, long size, int duration) {
		mMediaURL = url;
		mContentSize = size;
		mDuration = duration;
	}
}
