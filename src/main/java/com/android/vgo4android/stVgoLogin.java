package com.android.vgo4android;

/**
 * Fields returned by login; every one, including the serial numbers, system time and secret, is
 * held as a string.
 */
class stVgoLogin
{
	String		id;			//注册号码	
	String sPhone;			//电话号码	
	String sMessage;		//登录消息
	String sFriend;			//好友序列号
	String sName;			//设备名称
	String sPrivilege;		//权限类别
	String sEmail;			//电子邮箱
	String sType;			//设备类型
	String sColumn;			//专栏序列号 
	String sCatalog;		//目录序列号
	String sSession;		//会话序列号
	String sStartup;		//启动序列号
	String sVolume;			//文件序列号
	String sQueue;			//队列序列号
	String sPreload;		//预装文件序列号
	String sShare;			//共享文件序列号
	String sSave;			//保存文件序列号
	String sChannel;		//频道序列号
	String sIdle;			//空闲序列号
	String sOnline;			//在线序列号
	String sExpire;			//过期序列号
	String sPoints;			//积分序列号
	String sRetries;		//重试序列号
	String sTimeout;		//超时序列号
	String sShutdown;		//关机序列号
	String sSystime;		//系统时间序列号
	String sSecret;			//密令序列号
}
