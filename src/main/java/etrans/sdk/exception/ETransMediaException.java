package etrans.sdk.exception;

/**
 * 媒体异常
 * 
 */
public final class ETransMediaException extends ETransException {
	/**
	 * 构造函数
	 * 
	 * @param errMsg
	 *            错误信息
	 */
	public ETransMediaException(String errMsg) {
		// Code 3 is shared with ETransProxyException, so callers tell them apart by type.
		super(3, errMsg);
	}
}
