package com.android.vgo4android.traffic;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.HttpConnect.HttpConnectClient;
import com.android.vgo4android.GlobalFunction;
import com.android.vgo4android.GlobalVariables;
import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;

/**
 * The network the app is on, and the report of the watched video to the server.
 */
public class HttpDataService
{
	// 网络类型: 1=wap, 2=移动网络, 3=wifi, 4=其他
	public static final int NETWORK_WAP = 1;
	public static final int NETWORK_MOBILE = 2;
	public static final int NETWORK_WIFI = 3;
	public static final int NETWORK_OTHER = 4;

	private static final String[] NETWORK_NAMES = { "wap", "net", "wifi", "other" };
	private static final String VIDEO_FLOW_REPORT_PAGE = "videoFlowReport.do";
	private static final String CLIENT_TYPE = "1";
	private static final String FLOW_TYPE_DEMAND = "1";// "1":点播,"2":直播

	public static int getConnNetworkType(Activity activity)
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable())
			return NETWORK_OTHER;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return NETWORK_WIFI;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return GlobalFunction.getInstance().isChinaNetWapNetwork(activity) ? NETWORK_WAP : NETWORK_MOBILE;
		return NETWORK_OTHER;
	}

	public static String getNetworkingName(int networkType)
	{
		if (networkType < NETWORK_WAP || networkType > NETWORK_OTHER)
			networkType = NETWORK_OTHER;
		return NETWORK_NAMES[networkType - 1];
	}

	/**
	 * Posts the finished play record in Constant.videoFlow and clears it.
	 *
	 * @return true when the server took the report, or there is nothing to report
	 */
	public static boolean doVideoFlowReport()
	{
		VideoFlowBean flow = Constant.videoFlow;
		String post;
		synchronized (flow)
		{
			if (flow.getVideoId() == null || flow.getEndTime() == null)
				return true;
			post = "cpId=" + valueOf(flow.getCpId())
					+ "&videoId=" + valueOf(flow.getVideoId())
					+ "&playLength=" + flow.getPlayLength()
					+ "&startTime=" + flow.getStartTime().getTime()
					+ "&endTime=" + flow.getEndTime().getTime()
					+ "&clientPhoneNum=" + valueOf(GlobalFunction.getInstance().getClientPhoneNum())
					+ "&esn=" + valueOf(GlobalVariables.sESN)
					+ "&clientType=" + CLIENT_TYPE
					+ "&flowType=" + FLOW_TYPE_DEMAND;
		}
		int ret = new HttpConnectClient().startSimpleHttpTask(AgreementClientTask.getApiPath() + VIDEO_FLOW_REPORT_PAGE, post);
		if (ret != 200)
			return false;
		flow.clear();
		return true;
	}

	// The client encodes the form itself: values go in as they are.
	private static String valueOf(String value)
	{
		return value == null ? "" : value;
	}
}
