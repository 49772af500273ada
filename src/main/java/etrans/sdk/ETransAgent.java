package etrans.sdk;

import android.content.Context;

import etrans.sdk.release.BackgroundTaskRunner;
import etrans.sdk.release.ClientInfoManager;
import etrans.sdk.release.DefaultETransService;

/**
 * ETrans 业务代理
 * 
 * <p>
 * 信息中心(ETrans)代理，负责管理信息中心与APP的交互流程<br>
 * 
 */
public final class ETransAgent {
	/**
	 * -1 means onResume has not run yet, so the first call always submits a report.
	 */
	private static long lastResumeMillis = -1;
	private static long lastPauseMillis = 0;
	private static long sessionIntervalMillis = 60000;

	private static BackgroundTaskRunner dispatcher = new BackgroundTaskRunner();

	private ETransAgent() {

	}

	/**
	 * 初始化ETrans
	 * 
	 * @param appKey
	 *            应用的key
	 * @param appSecret
	 *            应用的密钥
	 * @param context
	 *            应用的context
	 */
	public static void start(String appKey, String appSecret, Context context) {
		ClientInfoManager.getInstance().init(appKey, appSecret, context);
		// Init must come first, because the worker thread's first step, loadClientInfo, reads the
		// context and key set here.
		dispatcher.start();
	}

	/**
	 * 记录AtiviteResume, 对应在onResume方法中调用
	 * 
	 * <p>
	 * 如果应用处于后台返回前台, 同时长时间没有用户交互, 将视为新用户
	 * </p>
	 * 
	 * @param context
	 *            系统上下文
	 */
	public static void onResume(Context context) {
		long curTime = System.currentTimeMillis();

		// A report is submitted on the first resume, or when at least 60 s have passed since the
		// last pause. Pause at 0 ms and resume at 59999 ms submits nothing.
		if (lastResumeMillis < 0 || curTime - lastPauseMillis >= sessionIntervalMillis) {
			dispatcher.submit();
			lastResumeMillis = curTime;
		}
	}

	/**
	 * 记录ActivityPause, 对应在onPause方法中调用
	 * 
	 * @param context
	 *            系统上下文
	 */
	public static void onPause(Context context) {
		lastPauseMillis = System.currentTimeMillis();
	}

	/**
	 * 创建信息中心服务对象
	 * 
	 * @return 返回信息中心服务对象
	 */
	public static ETransService createTransService() {
		return new DefaultETransService();
	}
}
