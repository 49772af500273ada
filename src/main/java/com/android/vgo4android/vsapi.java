package com.android.vgo4android;

/**
 * JNI bridge to the vsapijni library. Each list query is an Open, then repeated Read until it
 * returns 0 at the end, then Close; Read fills the record object passed in.
 */
public class vsapi
{
	/* 常量 */
	public final static int vsapi_ret_ok = 100;
	public final static int vsapi_ret_error = 200;

	/**
	 * Native methods return these codes. vsapi_sync shares the value 0 with vsapi_ok, so compare
	 * against whichever code the called method documents.
	 */
	public final static int vsapi_ok			 = 0;
	public final static int vsapi_err_content	 = -4;
	public final static int vsapi_get_dl_url_retry = -101;			// 获取下载地址需再试一次
	public final static int vsapi_sync           = 0;                    // 同步
	public final static int vsapi_async          = 1;                    // 异步
	public final static int vsapi_auto           = 2;                    // 自动（有缓存则缓存，无则同步）

	/* 下载任务控制 */
	public final static int download_ctrl_status = 0;					// 状态
	public final static int download_ctrl_pause  = 1;					// 暂停
	public final static int download_ctrl_stop   = 3;					// 停止

	/* 下载任务状态 */
	public final static int download_status_downloading   = 0;			// 下载中
	/**
	 * 0, 1 and 2 line up with the states vsapiStatus.iPaused reports: downloading, paused,
	 * finished.
	 */
	public final static int download_status_pause  = 1;				// 已暂停
	public final static int download_status_finish   = 2;				// 已完成
	public final static int download_status_cancelled  = 3;				// 已取消
	public final static int download_status_aborted  = 4;				// 无法达到限速目标而取消

	/* 更新模式 */
	public final static int mode_update_rss_add    = 0;                    // 添加应用
	public final static int mode_update_rss_delete =	-1;					// 删除应用

	/*
	 * 功能：启动API服务
	 * 参数：sn           序列号
	 *       user_agent   user agent
	 *       phoneno      电话号码
	 *       imsi         用户识别号
	 *       cache_expire 缓存过期(秒)
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content      失败
	 */
	public native int start(String sn, String user_agent, String phoneno, String imsi, int cache_expire);

	/*
	 * 功能：设置字符串属性
	 * 参数：name         参数名
	 *       value        参数值
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content      失败
	 */
	public native int setString(String name, String value);

	/*
	 * 功能：取得字符串属性
	 * 参数：name         参数名
	 *       default      默认值
	 * 返回：字符串属性值
	 */
	public native String getString(String name, String _default);

	/*
	 * 功能：取得IP地址
	 * 返回：IP地址字符串
	 */
	public native String getIP();

	/*
	 * 功能：注册应用程序更新检测
	 * 参数：mode         0增加 -1删除
	 *       cache_time   缓存过期(秒)
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content  错误
	 */
	public native int updateRss(int mode, int cache_time);

	/*
	 * 功能：应用升级
	 * 参数：name         新应用文件名(包含路径)
	 *       major        主版本号
	 *       minor        次版本号
	 *       mode         升级模式 "asap"/"evening"/"none"
	 *       version      版本信息结构
	 * 返回：vsapi_ok               无须升级
	 *       vsapi_async            升级指令已发，结果见状态查询接口
	 *       vsapi_err_content      错误
	 *       version                版本信息结构
	 */
	public native int upgrade(String name, int major, int minor, String mode, vsapiVersion version);

	/*
	 * 功能：查询内容源列表
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content      失败
	 */
	public native int sourcesOpen();

	/*
	 * 功能：读取内容源列表
	 * 参数：source       内容源列表记录结构
	 * 返回：0            取到列表末尾
	 *       vsapi_err_content      错误
	 */
	public native int sourcesRead(vsapiSource source);

	/*
	 * 功能：结束内容源列表读取
	 */
	public native int sourcesClose();

	/*
	 * 功能：查询栏目信息
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content      失败
	 */
	public native int columnsOpen();

	/*
	 * 功能：读取栏目内容
	 * 参数：column       栏目内容
	 * 返回：0            取到列表末尾
	 *       vsapi_err_content      错误
	 */
	public native int columnsRead(vsapiColumn column);

	/*
	 * 功能：结束栏目信息读取
	 */
	public native int columnsClose();

	/*
	 * 功能：关键字查询
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content      失败
	 */
	public native int keywordsOpen();

	/*
	 * 功能：读取关键字
	 * 参数：keyword      关键字记录结构
	 * 返回：0            取到列表末尾
	 *       vsapi_err_content      错误
	 */
	public native int keywordsRead(vsapiKeyword keyword);

	/*
	 * 功能：结束关键字读取
	 */
	public native int keywordsClose();

	/*
	 * 功能：内容查询
	 * 参数：column_id    栏目ID
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content      失败
	 */
	public native int contentsOpen(int column_id, int count, int last_content_id, int mode);

	/*
	 * 功能：内容搜索
	 * 参数：key          关键字
	 * 参数：cpId    	   CpID
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content      失败
	 */
	public native int contentsSearch(String key, String cpId);

	
	/*
	 * 功能：读取内容
	 * 参数：content      内容记录结构
	 * 返回：0            取到列表末尾
	 *       vsapi_err_content      错误
	 */
	public native int contentsRead(vsapiContent content);

	/*
	 * 功能：结束内容读取
	 */
	public native int contentsClose();

	/*
	 * 功能：查询文件
	 * 参数：type         文件类型 web/play/down
	 * 参数：content      内容记录结构
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content      失败
	 */
	public native int filesOpen(String type, vsapiContent content);

	/*
	 * 功能：读取文件
	 * 参数：file         文件记录结构
	 * 返回：0            成功
	 *       vsapi_err_content      错误
	 */
	public native int filesRead(vsapiFile file);

	/*
	 * 功能：结束文件读取
	 */
	public native int filesClose();

	/*
	 * 功能：查询可播放项目
	 * 参数：file_id      文件ID
	 * 参数：expire       缓存有效期(小时)
	 * 参数：sign         签名
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content      失败
	 */
	public native int playsOpen(String file_id, String expire, String sign);

	/*
	 * 功能：读取可播放项目
	 * 参数：file         文件记录结构
	 * 返回：0            成功
	 *       vsapi_err_content      错误
	 */
	public native int playsRead(vsapiFile file);

	/*
	 * 功能：结束可播放项目查询
	 */
	public native int playsClose();

	/*
	 * 功能：发起HTTP请求
	 * 参数：url          网址
	 * 参数：sign         签名
	 * 参数：filename     文件名
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content      失败
	 */
	public native int httpGet(String url, String sign, String filename);

	/*
	 * 功能：HTTP用户认证
	 * 参数：user_id      用户ID
	 * 参数：user_name    用户名称
	 * 参数：token        授权令牌
	 * 参数：secret       密令
	 * 返回：vsapi_ok     成功
	 *       vsapi_err_content      失败
	 */
	public native int httpAuth(String user_id, String user_name, String token, String token_secret);
	/*
	 * 功能：获取HTTP下载状态
	 * 参数：url          资源网址
	 * 参数：http_id      HTTP会话ID
	 * 返回：http_status  HTTP状态结构
	 */
	public native int httpStatus(String url, int http_id, vsapiStatus http_status);

	/*
	 * 功能：获取HTTP下载
	 * 参数：sURL         资源网址
	 *       sPath        保存路径
	 */
	public native String httpDownload(String sURL, String sPath);

	/*
	 * 功能：写日志
	 * 参数：text         日志文本
	 * 返回：vsapi_ok     成功
	 */
	public native int log(String text);

	/*
	 * 功能：获取下载的url
	 * 参数：msg          请求信息
	 *       downloadUrl  下载地址结构
	 */
	public native int getDownloadUrl(String msg, vsapiDownloadUrl downloadUrl);

	/*
	 * 功能：get session
	 * 参数：session
	 */
	private native void getSession(jstring session);

	/**
	 * Wraps the private native overload: native code fills the holder's sObject, which stays null
	 * if it sets nothing.
	 */
	public String getSession()
	{
		jstring js = new jstring();
		getSession(js);
		return js.sObject;
	}

	/*
	 * 功能：停止API服务
	 */
	public native int stop();

	/**
	 * Loads the native library when the class is first initialized; if it is absent, class
	 * initialization throws UnsatisfiedLinkError and no method here can be called.
	 */
	static
	{
		System.loadLibrary("vsapijni");
	}
}
