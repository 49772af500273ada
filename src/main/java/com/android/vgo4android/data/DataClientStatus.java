package com.android.vgo4android.data;

/** @ingroup group_data
 *  @brief 数据处理客户端接口直接返回给UI层的状态码的定义，该类用于一个客户端任务的状态定义的抽象集合，
           包括：异步的回调接口，轮询的抽象接口，同步的直接返回值。
 */
public class DataClientStatus {

	///正常状态
	public static final int STATUS_SUCCESS = 0;
	
	///网络问题
	public static final int STATUS_ERROR_INTERNET = 1000;
	
	///读缓存文件问题
	public static final int STATUS_ERROR_READ_CACHE = 1001;
	
	
}
