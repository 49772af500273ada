package etrans.sdk.exception;

/**
 * 信息中心代理异常
 * 
 */
public final class ETransProxyException extends ETransException {
	/**
	 * 构造函数
	 * 
	 * @param errMsg
	 *            错误信息
	 */
	public ETransProxyException(String errMsg) {
		// Code 3 is shared with ETransMediaException, so callers tell them apart by type.
		super(3, errMsg);
	}
}
