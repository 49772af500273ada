package etrans.sdk.exception;

/**
 * ETrans异常基类
 * 
 * <p>
 * 封装ETrans产生的异常
 * </p>
 * 
 */
public class ETransException extends Exception {
	/**
	 * Defaults to 0. Both subclasses pass code 3.
	 */
	private int errCode = 0;

	/**
	 * 构造函数
	 * 
	 * @param code
	 *            错误码
	 * @param sErrMsg
	 *            错误信息
	 */
	public ETransException(int code, String sErrMsg) {
		super(sErrMsg);
		this.errCode = code;
	}

	/**
	 * 获取异常错误码
	 * 
	 * @return 返回错误码
	 */
	public int getErrCode() {
		return errCode;
	}
}
