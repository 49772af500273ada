/*
 * Fetches video-service data (login, logout, columns, keywords, phone number, upgrade info, video
 * URLs, recommendations, column content, content detail and search) by building POST pairs, then a
 * network task from AgreementClientTaskFactory, and handing both to getData. getData runs the task
 * on a shared thread pool or answers from a DataCacheWorker's cache file, depending on
 * VgoClientMode. Each public method wraps the caller's BaseGotDataListener in a task-specific
 * listener that converts the network reply with a converter, writes it to the cache file when a
 * worker exists, and reports a DataClientStatus. The singleton holds shared state: the session
 * saved by login and sent by later requests, the cache lifetimes loaded in login, and the last
 * connection type, which getVideoUrlItem uses to decide when to refresh the phone number first.
 */
package com.android.vgo4android.data;

import android.app.Activity;
import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.android.SimpleThreadPool.SimpleThreadPool;
import com.android.utils.FileSystemUtil;
import com.android.vgo4android.GlobalFunction;
import com.android.vgo4android.GlobalVariables;
import com.android.vgo4android.R;
import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.AgreementClientTaskFactory;
import com.android.vgo4android.agreement.client.base.task.ClientStatus;
import com.android.vgo4android.agreement.client.listener.OnColumnClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnColumnContentClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnContentDetailClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnKeywordClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnLoginClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnLogoutClientTaskCompletedListener;
import com.android.vgo4android.agreement.client.listener.OnPhoneNoClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnRecommendClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnSearchClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnUpgradeClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnVideoUrlClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.task.ColumnClientTask;
import com.android.vgo4android.agreement.client.task.ColumnContentClientTask;
import com.android.vgo4android.agreement.client.task.ContentDetailClientTask;
import com.android.vgo4android.agreement.client.task.KeywordClientTask;
import com.android.vgo4android.agreement.client.task.LoginClientTask;
import com.android.vgo4android.agreement.client.task.LogoutClientTask;
import com.android.vgo4android.agreement.client.task.PhoneNoClientTask;
import com.android.vgo4android.agreement.client.task.RecommendClientTask;
import com.android.vgo4android.agreement.client.task.SearchClientTask;
import com.android.vgo4android.agreement.client.task.UpgradeClientTask;
import com.android.vgo4android.agreement.client.task.VideoUrlClientTask;
import com.android.vgo4android.cache.LoginData;
import com.android.vgo4android.cache.PhoneNoItem;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.cache.base.worker.DataCacheWorker;
import com.android.vgo4android.cache.worker.CacheWorkerId;
import com.android.vgo4android.cache.worker.VgoCacheWorkerFactory;
import com.android.vgo4android.data.converter.Agreement2CacheConverterFactory;
import com.android.vgo4android.data.converter.BaseAgreement2CacheConverter;
import com.android.vgo4android.data.listener.BaseGotDataListener;
import com.android.vgo4android.traffic.HttpDataService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One instance, reached through getInstance, holds the thread pool, the session and connFlag for
 * every request the app makes.
 */
public class VgoDataClient
{
	//service runtime
	private final int MIN_TASKS = 3;
	private final int MAX_TASKS = 6;
	private final long KEEP_TIME = 1800;
	/**
	 * How getData uses each mode: SYNC always runs the network task, AUTO uses a cache only while
	 * it is effective and non-null, and ASYNC reports the cache at once and also runs the task.
	 */
	public enum VgoClientMode
	{
		SYNC(1),
		ASYNC(2),
		AUTO(3);

		private int m_value;

		VgoClientMode(int value)
		{
			this.m_value = value;
		}

		/**
		 * Returns 1, 2 or 3 for SYNC, ASYNC or AUTO as set in the constants above.
		 */
		public int value()
		{
			return m_value;
		}
	}

	/**
	 * Used only where the agreement file name is built per page or per item (getColumnDetail,
	 * getContentDetailData); the other methods use fixed names such as "login.xml".
	 */
	private final static String SUFFIX_AGREEMENT_FILE = ".xml";
	/**
	 * Appended to every cache file name passed to a DataCacheWorker.
	 */
	private final static String SUFFIX_CACHE_FILE = ".dat";
	
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static VgoDataClient instance = null;
	private SimpleThreadPool threadPool = null;
	/**
	 * Set from the LoginData of a successful login and read through getSession, which turns null
	 * into "", by every builder that posts a "session" pair.
	 */
	private String m_sSession = null;

	// update the phoneNo when conn type is changed
	private int connFlag;

	//default effective time
	private static long EFFECTIVE_TIME_NORMAL = 0;
	/**
	 * Both stay 0 until login calls initVgoDataClient; cache workers made before that receive 0 as
	 * their effective time.
	 */
	private static long EFFECTIVE_TIME_COLUMN_LIST = 0;

	/**
	 * The pool keeps between 3 and 6 worker threads, with KEEP_TIME passed as the keep time. Every
	 * task from this client shares the pool.
	 */
	private VgoDataClient()
	{
		//add a defined thread pool
		threadPool = new SimpleThreadPool(MIN_TASKS, MAX_TASKS, KEEP_TIME);
	}

	/**
	 * Creates the instance on the first call and returns that same object on each later call.
	 */
	public static VgoDataClient getInstance()
	{
		if (instance == null)
		{
			instance = new VgoDataClient();

		}
		return instance;
	}

	/**
	 * Called only from login, so the cache lifetimes come from resources once a login has started.
	 */
	private void initVgoDataClient(Context context)
	{
		//get default effective time from resources
		EFFECTIVE_TIME_NORMAL = context.getResources().getInteger(R.integer.content_default_effective_time);
		EFFECTIVE_TIME_COLUMN_LIST = context.getResources().getInteger(R.integer.content_column_list_effective_time);
	}

	private String getSession()
	{
		return m_sSession == null ? "" : m_sSession;
	}

	private void setSession(String sSession)
	{
		m_sSession = sSession;
	}

	/**
	 * Returns false and runs nothing when task is null; otherwise the pool runs the task and its
	 * listener reports the result later.
	 */
	private boolean asyncExecuteTask(AgreementClientTask task)
	{
		boolean bResult = false;
		if (task != null)
		{
			threadPool.execute(task);
			bResult = true;

		}
		return bResult;
	}

	/**
	 * Returns null for an empty or null key; a null value becomes "", so the pair always carries
	 * text. Every key passed in this file is a non-empty literal.
	 */
	private NameValuePair createPostData(String key, String value)
	{
		NameValuePair post_data = null;
		if (!TextUtils.isEmpty(key))
		{
			if (value == null)
			{
				value = "";
			}
			post_data = new BasicNameValuePair(key, value);
		}
		return post_data;
	}

	@SuppressWarnings("deprecation")
	private String toPathComponent(String name)
	{
		// String.valueOf turns a null name into "null", so a missing id still yields a usable file
		// name instead of failing.
		String value = String.valueOf(name);
		try
		{
			// Encodes so the value can't add path separators; for example "a b/c" becomes
			// "a+b%2Fc".
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Falls back to the platform default encoding if UTF-8 is reported as unsupported.
			return URLEncoder.encode(value);
		}
	}

	/**
	 * Every cache and agreement file lives under the app cache directory in an "agreement_dat"
	 * folder; some callers add further subfolders.
	 */
	public String getCacheDir(Context context)
	{
		StringBuilder sbCacheDir = new StringBuilder();
		sbCacheDir.append(FileSystemUtil.getCacheDirectory(context));
		sbCacheDir.append(File.separator);
		sbCacheDir.append("agreement_dat");
		return sbCacheDir.toString();
	}

	/**
	 * Decides whether the listener is served from cache, from the network, or both; in SYNC mode
	 * nothing is reported here and the listener hears only from the task's own callback.
	 */
	private void getData(DataCacheWorker worker, AgreementClientTask task, VgoClientMode mode, BaseGotDataListener listener)
	{
		int status = DataClientStatus.STATUS_SUCCESS;
		// With no worker, as for login, logout, phone number, upgrade and video URL, cache is null
		// and no file is read.
		BaseCacheObject cache = worker == null ? null : worker.readCache();
		//SYNC mode, or AUTO mode with an ineffective cache file or no cache data
		if ((VgoClientMode.AUTO.equals(mode) && (!worker.isCacheFileEffective() || cache == null)) || VgoClientMode.SYNC.equals(mode))
		{
			//execute client task to getData from web
			asyncExecuteTask(task);
		}
		else
		{
			if (VgoClientMode.AUTO.equals(mode))
				//AUTO mode and the cache is effective
			{
				// Reached only in AUTO when the cache is effective and was read, so the listener
				// gets STATUS_SUCCESS with the cached object and no network task runs.
				status = cache == null ? DataClientStatus.STATUS_ERROR_READ_CACHE : DataClientStatus.STATUS_SUCCESS;
				//1001 to notify the upper layer can not get cache data
				//0 to notify the upper layer can get cache data
				if (listener != null)
				{
					//notify the upper layer at once
					listener.onGotData(status, cache);
				}
			}
			else
				//ASYNC mode
			{
				//execute client task to get new data
				asyncExecuteTask(task);
				// In ASYNC the listener can be called twice: now with the cached object, or with
				// STATUS_ERROR_READ_CACHE and null when there is no cache, and again when the task
				// finishes.
				status = cache == null ? DataClientStatus.STATUS_ERROR_READ_CACHE : DataClientStatus.STATUS_SUCCESS;
				//notify the upper layer with the cache data at once
				if (listener != null)
				{
					listener.onGotData(status, cache);
				}
			}
		}

	}

	/**
	 * Builds eight pairs: the device ids passed in, the phone number and hardware from
	 * GlobalFunction, and the fixed "class" 4 and "type" 1.
	 */
	private List<NameValuePair> getLoginAgreementPostData(String sMac, String sUa, String sEsn, String sPhoneNo)
	{

		//set the post data of client task
		List<NameValuePair> lstPost = new ArrayList<NameValuePair>(6);
		NameValuePair post_data = createPostData("mac", sMac);
		lstPost.add(post_data);
		post_data = createPostData("ua", sUa);
		lstPost.add(post_data);
		post_data = createPostData("esn", sEsn);
		lstPost.add(post_data);
		post_data = createPostData("phoneNo", sPhoneNo);
		lstPost.add(post_data);
		post_data = createPostData("clientPhoneNum", GlobalFunction.getInstance().getClientPhoneNum());
		lstPost.add(post_data);
		post_data = createPostData("clientHardware", GlobalFunction.getInstance().getClientHardware());
		lstPost.add(post_data);
		post_data = createPostData("class", "4");
		lstPost.add(post_data);
		post_data = createPostData("type", "1");
		lstPost.add(post_data);

		return lstPost;
	}

	/**
	 * Always fetches over the network in SYNC mode with no cache worker; on success the returned
	 * session is stored for later requests.
	 */
	public void login(Context context, String sMac, String sUa, String sEsn, String sPhoneNo, final BaseGotDataListener listener)
	{
		initVgoDataClient(context);
		//get the saved path where agreement file and the cache file lies.
		String sCacheDir = getCacheDir(context);
		String sAgreementFileName = "login.xml";
		List<NameValuePair> lstPost = getLoginAgreementPostData(sMac, sUa, sEsn, sPhoneNo);
		//get the agreement client task, there is no datacacheworker
		OnLoginClientTaskGotDataListener lAgreement = new OnLoginClientTaskGotDataListener()
		{
			@Override
			public void onGotData(LoginClientTask task, int client_status)
			{
				if (client_status == ClientStatus.CLIENT_SUCCESS)
				{
					//convert the data got by network to cache data
					BaseAgreement2CacheConverter converter = Agreement2CacheConverterFactory.getAgreement2CacheConverter(BaseAgreement2CacheConverter.Agreement2CacheConverterId.ID_LOGIN_CONVERTER);
					BaseCacheObject cache = converter.getCacheDataFromAgreementData(task.getLoginData());

					//save the session value
					setSession(((LoginData) cache).getSession());

					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_SUCCESS, cache);
					}
				}
				else
				{
					if (listener != null)
					{
						// Any non-success task status is reported as STATUS_ERROR_INTERNET with no
						// data.
						listener.onGotData(DataClientStatus.STATUS_ERROR_INTERNET, null);
					}
				}

			}
		};

		// The agreement file "login.xml" goes in the cache directory; no HTTP params are given,
		// unlike getPhoneNo.
		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(AgreementClientTask.AgreementClientTaskId.CLIENT_TASK_LOGIN, sCacheDir, sAgreementFileName, null, lstPost,
				lAgreement);
		getData(null, task, VgoClientMode.SYNC, listener);
	}

	private List<NameValuePair> getLogoutAgreementPostData()
	{
		List<NameValuePair> lstPost = new ArrayList<NameValuePair>(1);
		// Sends the session saved by the last successful login, or "" if none has succeeded.
		NameValuePair post_data = createPostData("session", getSession());
		lstPost.add(post_data);
		return lstPost;
	}

	/**
	 * Reports only a status: STATUS_SUCCESS or STATUS_ERROR_INTERNET, always with null data.
	 */
	public void logout(final BaseGotDataListener listener)
	{
		List<NameValuePair> lstPost = getLogoutAgreementPostData();

		OnLogoutClientTaskCompletedListener lAgreement = new OnLogoutClientTaskCompletedListener()
		{
			@Override
			public void onGotData(LogoutClientTask task, int client_status)
			{
				int status = DataClientStatus.STATUS_SUCCESS;
				if (client_status != ClientStatus.CLIENT_SUCCESS)
				{
					status = DataClientStatus.STATUS_ERROR_INTERNET;
				}
				if (listener != null)
				{
					listener.onGotData(status, null);
				}
			}
		};
		// Logout passes no directory or agreement file name, only the session pair.
		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(AgreementClientTask.AgreementClientTaskId.CLIENT_TASK_LOGOUT, null, null, null, lstPost, lAgreement);
		getData(null, task, VgoClientMode.SYNC, listener);
	}

	private List<NameValuePair> getColumnListAgreementPostData()
	{
		List<NameValuePair> lstPost = new ArrayList<NameValuePair>(1);
		NameValuePair post_data = createPostData("session", getSession());
		lstPost.add(post_data);
		return lstPost;

	}

	/**
	 * One cache file, "column_list.dat", holds the whole list and lives for
	 * EFFECTIVE_TIME_COLUMN_LIST; mode picks cache or network through getData.
	 */
	public void getColumnList(Context context, VgoClientMode mode, final BaseGotDataListener listener)
	{
		//get the saved dictory where agreement file and the cache file lies.
		String sCacheDir = getCacheDir(context);
		String sCacheFileName = "column_list" + SUFFIX_CACHE_FILE;
		String sAgreementFileName = "column_list.xml";
		//get datacacheworker to judge if use the cahche data or not
		final DataCacheWorker worker = VgoCacheWorkerFactory.getDataCacheWorker(CacheWorkerId.WORKER_COLUMN, sCacheDir, sCacheFileName, EFFECTIVE_TIME_COLUMN_LIST, null,
				null, null);
		List<NameValuePair> lstPost = getColumnListAgreementPostData();
		//get the agreement client task
		OnColumnClientTaskGotDataListener lAgreement = new OnColumnClientTaskGotDataListener()
		{
			@Override
			public void onGotData(ColumnClientTask task, int client_status)
			{
				if (client_status == ClientStatus.CLIENT_SUCCESS)
				{
					BaseAgreement2CacheConverter converter = Agreement2CacheConverterFactory.getAgreement2CacheConverter(BaseAgreement2CacheConverter.Agreement2CacheConverterId.ID_COLUMN_CONVERTER);
					BaseCacheObject cache = converter.getCacheDataFromAgreementData(task.getColumnList());
					//update column cache
					if (worker != null)
					{
						// The fresh list is written to the cache file before the listener runs, so
						// a later AUTO call can serve it without the network.
						worker.setCacheObject(cache);
						worker.writeCache();
					}
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_SUCCESS, cache);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_ERROR_INTERNET, null);
					}
				}
			}
		};
		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(AgreementClientTask.AgreementClientTaskId.CLIENT_TASK_COLUMN, sCacheDir, sAgreementFileName, null, lstPost,
				lAgreement);
		// The worker goes to getData so AUTO and ASYNC can read the same file this callback
		// writes.
		getData(worker, task, mode, listener);

	}

	private List<NameValuePair> getKeywordAgreementPostData(int keywordSize)
	{
		List<NameValuePair> lstPost = new ArrayList<NameValuePair>(2);
		NameValuePair post_data = createPostData("session", getSession());
		lstPost.add(post_data);
		post_data = createPostData("size", String.valueOf(keywordSize));
		lstPost.add(post_data);
		return lstPost;

	}

	/**
	 * keywordSize is posted as text. Each size gets its own cache file.
	 */
	public void getKeywordList(Context context, int keywordSize, VgoClientMode mode, final BaseGotDataListener listener)
	{
		//get the saved dictory where agreement file and the cache file lies.
		String sCacheDir = getCacheDir(context);
		String sAgreementFileName = "keyword_list.xml";
		// Example: a keywordSize of 10 uses "keyword_list_10.dat", while the agreement file name
		// stays the same for every size.
		String sCacheFileName = "keyword_list_" + keywordSize + SUFFIX_CACHE_FILE;
		final DataCacheWorker worker = VgoCacheWorkerFactory.getDataCacheWorker(CacheWorkerId.WORKER_KEYWORD, sCacheDir, sCacheFileName, EFFECTIVE_TIME_NORMAL, null, null,
				null);
		List<NameValuePair> lstPost = getKeywordAgreementPostData(keywordSize);
		//get agreement client task 
		OnKeywordClientTaskGotDataListener lAgreement = new OnKeywordClientTaskGotDataListener()
		{
			@Override
			public void onGotData(KeywordClientTask task, int client_status)
			{
				if (client_status == ClientStatus.CLIENT_SUCCESS)
				{
					BaseAgreement2CacheConverter converter = Agreement2CacheConverterFactory.getAgreement2CacheConverter(BaseAgreement2CacheConverter.Agreement2CacheConverterId.ID_KEYWORD_CONVERTER);
					BaseCacheObject cache = converter.getCacheDataFromAgreementData(task.getKeywordList());
					if (worker != null)
					{
						worker.setCacheObject(cache);
						worker.writeCache();
					}
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_SUCCESS, cache);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_ERROR_INTERNET, null);
					}
				}
			}
		};
		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(AgreementClientTask.AgreementClientTaskId.CLIENT_TASK_KEYWORD, sCacheDir, sAgreementFileName, null, lstPost,
				lAgreement);
		getData(worker, task, mode, listener);

	}

	/**
	 * Sends only the "esn" pair; no session is posted for this request.
	 */
	private List<NameValuePair> getPhoneNoAgreementPostData(String esn)
	{
		List<NameValuePair> lstPost = new ArrayList<NameValuePair>(2);
		NameValuePair post_data = createPostData("esn", esn);
		lstPost.add(post_data);
		return lstPost;

	}

	/**
	 * Always a network request in SYNC mode; the result is passed to the listener without being
	 * cached.
	 */
	public void getPhoneNo(Context context, String sEsn, final BaseGotDataListener listener)
	{
		//get the saved dictory where agreement file and the cache file lies.
		String sCacheDir = getCacheDir(context);
		String sAgreementFileName = "phoneNo.xml";
		List<NameValuePair> lstPost = getPhoneNoAgreementPostData(sEsn);
		HttpParams params = new BasicHttpParams();
		//set http proxy
		if (GlobalFunction.getInstance().isMobileConn(context))
		{
			String sHost = Proxy.getHost(context);
			if (!TextUtils.isEmpty(sHost))
			{
				int iPort = Proxy.getPort(context);
				// Proxy.getPort returns -1 when no port is set; port 80 is used in that case.
				iPort = iPort == -1 ? 80 : iPort;
				HttpHost httpHost = new HttpHost(sHost, iPort);
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);

			}
		}
		//set time out
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		//get the agreement client task
		OnPhoneNoClientTaskGotDataListener lAgreement = new OnPhoneNoClientTaskGotDataListener()
		{
			@Override
			public void onGotData(PhoneNoClientTask task, int client_status)
			{
				if (client_status == ClientStatus.CLIENT_SUCCESS)
				{
					BaseAgreement2CacheConverter converter = Agreement2CacheConverterFactory.getAgreement2CacheConverter(BaseAgreement2CacheConverter.Agreement2CacheConverterId.ID_PHONENO_CONVERTER);
					BaseCacheObject cache = converter.getCacheDataFromAgreementData(task.getPhoneNoData());
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_SUCCESS, cache);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_ERROR_INTERNET, null);
					}
				}
			}
		};
		// The only request in this file that passes its own HttpParams, carrying the proxy and
		// timeouts set above.
		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(AgreementClientTask.AgreementClientTaskId.CLIENT_TASK_PHONENO, sCacheDir, sAgreementFileName, params,
				lstPost, lAgreement);
		getData(null, task, VgoClientMode.SYNC, listener);

	}

	/**
	 * Five pairs; each number is sent as decimal text, for example iMajor 2 becomes "2".
	 */
	private List<NameValuePair> getUpgradeAgreementPostData(String sMac, int iMajor, int iMinor, int iRelease, int clienttype)
	{
		List<NameValuePair> lstPost = new ArrayList<NameValuePair>(5);
		NameValuePair post_data = createPostData("mac", sMac);
		if (post_data != null)
		{
			lstPost.add(post_data);
		}
		post_data = createPostData("major", String.valueOf(iMajor));
		if (post_data != null)
		{
			lstPost.add(post_data);
		}
		post_data = createPostData("minor", String.valueOf(iMinor));
		if (post_data != null)
		{
			lstPost.add(post_data);
		}
		post_data = createPostData("release", String.valueOf(iRelease));
		if (post_data != null)
		{
			lstPost.add(post_data);
		}
		post_data = createPostData("clientType", String.valueOf(clienttype));
		if (post_data != null)
		{
			lstPost.add(post_data);
		}
		return lstPost;
	}

	/**
	 * Always a network request with no cache worker, so every call asks the server again.
	 */
	public void getUpgradeItem(Context context, String sMac, int iMajor, int iMinor, int iRelease, int clienttype, final BaseGotDataListener listener)
	{
		//get the saved dictory where agreement file and the cache file lies.
		String sCacheDir = getCacheDir(context);
		String sAgreementFileName = "upgrade.xml";
		// the upgrade data is always got from the network without a cache file
		List<NameValuePair> lstPost = getUpgradeAgreementPostData(sMac, iMajor, iMinor, iRelease, clienttype);
		OnUpgradeClientTaskGotDataListener lAgreement = new OnUpgradeClientTaskGotDataListener()
		{
			@Override
			public void onGotData(UpgradeClientTask task, int client_status)
			{
				if (client_status == ClientStatus.CLIENT_SUCCESS)
				{
					BaseAgreement2CacheConverter converter = Agreement2CacheConverterFactory.getAgreement2CacheConverter(BaseAgreement2CacheConverter.Agreement2CacheConverterId.ID_UPGRADE_CONVERTER);
					BaseCacheObject cache = converter.getCacheDataFromAgreementData(task.getUpgradeData());
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_SUCCESS, cache);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_ERROR_INTERNET, null);
					}
				}
			}
		};
		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(AgreementClientTask.AgreementClientTaskId.ClIENT_TASK_UPGRADE, sCacheDir, sAgreementFileName, null, lstPost,
				lAgreement);
		getData(null, task, VgoClientMode.SYNC, listener);

	}

	/**
	 * Sends ten pairs including a fixed clientType of "1"; null values are sent as "".
	 */
	private List<NameValuePair> getVideoUrlAgreementPostData(String videoName, String clientPhoneNum, String clientHardware, String videoId, String cpId, String networking,
			String encoderParam)
	{
		List<NameValuePair> lstPost = new ArrayList<NameValuePair>(4);
		NameValuePair post_data = createPostData("videoId", videoId);
		lstPost.add(post_data);
		post_data = createPostData("cpId", cpId);
		lstPost.add(post_data);
		lstPost.add(createPostData("clientType", "1"));
		post_data = createPostData("clientPhoneNum", clientPhoneNum);
		lstPost.add(post_data);
		post_data = createPostData("clientHardware", clientHardware);
		lstPost.add(post_data);
		// The user agent is read from GlobalVariables at the time of the call.
		post_data = createPostData("userAgent", GlobalVariables.sUserAgent);
		lstPost.add(post_data);
		post_data = createPostData("videoName", videoName);
		lstPost.add(post_data);
		post_data = createPostData("networking", networking);
		lstPost.add(post_data);
		post_data = createPostData("encoderParam", encoderParam);
		lstPost.add(post_data);
		post_data = createPostData("apKey", "YOUR_AP_KEY");
		if (post_data != null)
		{
			lstPost.add(post_data);
		}
		// The phone's number and hardware ids are sent, never logged.
		Log.d("client", "getVideoUrl - videoName:" + videoName + " videoId:" + videoId
				+ " cpId:" + cpId + " networking:" + networking + " encoderParam:" + encoderParam);
		return lstPost;
	}

	/**
	 * The context is cast to Activity, so callers must pass an Activity; when the connection type
	 * changed since the last call, this blocks until the phone number is fetched again.
	 */
	public void getVideoUrlItem(Context context, final String videoName, String videoId, String cpId, final BaseGotDataListener listener)
	{
		//get the saved dictory where agreement file and the cache file lies.

		String sCacheDir = getCacheDir(context);
		String sAgreementFileName = "videoUrl.xml";

		// The type measured here is both compared with connFlag and stored into it at the end.
		int connType = HttpDataService.getConnNetworkType((Activity) context);

		//the connection type has changed, so get the phoneNo again
		if (connType != connFlag)
		{
			// The lock is held from the request to the wait, so the listener's notifyAll can't come first.
			synchronized (this)
			{
			//retry to get the right phoneNo
			getPhoneNo(context, GlobalVariables.sESN, new BaseGotDataListener()
			{

				@Override
				public void onGotData(int status, BaseCacheObject cache)
				{
					// The callback cannot get this lock until wait releases it, so its notifyAll
					// always reaches the waiting thread.
					synchronized (VgoDataClient.this)
					{
						// Only a successful reply with data changes the globals; a failure keeps
						// the old values but still wakes the waiter.
						if (status != DataClientStatus.STATUS_ERROR_INTERNET)
						{
							if (status == DataClientStatus.STATUS_SUCCESS)
							{
								if (cache != null)
								{
									String phone_str = ((PhoneNoItem) cache).getMobilePhoneNumber();
									//if str is ip not phone num
									if (phone_str.indexOf(".") == -1)
									{
										GlobalVariables.sPhoneNo = phone_str;
									}
									else
									{
										GlobalVariables.sIP = phone_str;
									}
									Log.d("phoneNo", "getAgain");
								}
							}
						}
						//wake up the waiting thread in every case
						VgoDataClient.this.notifyAll();
					}

				}

			});
				try
				{
					// Waits without a timeout, so the calling thread stays blocked until the phone
					// number callback runs.
					this.wait();
					Log.d("phoneNo", "getAgainOk");
				}
				catch (InterruptedException e)
				{
					// If interrupted, the method goes on with the phone number and IP it already
					// had.
					e.printStackTrace();
				}
			}
		}

		// The networking name sent to the server comes from the type measured above, not from a
		// new check.
		String networking = HttpDataService.getNetworkingName(connType);
		String clientPhoneNum;

		String clientHardware = GlobalFunction.getInstance().getClientHardware();
		// On a mobile connection the phone number is sent as clientPhoneNum; otherwise the
		// hardware id is sent in its place.
		if (GlobalFunction.getInstance().isMobileConn(context))
		{
			clientPhoneNum = GlobalFunction.getInstance().getClientPhoneNum();
		}
		else
		{
			clientPhoneNum = GlobalFunction.getInstance().getClientHardware();
		}
		String encoderParam = GlobalFunction.getInstance().getVideoEncoderParam(context);

		List<NameValuePair> lstPost = getVideoUrlAgreementPostData(videoName, clientPhoneNum, clientHardware, videoId, cpId, networking, encoderParam);
		//get the agreement client task
		OnVideoUrlClientTaskGotDataListener lAgreement = new OnVideoUrlClientTaskGotDataListener()
		{
			@Override
			public void onGotData(VideoUrlClientTask task, int client_status)
			{
				if (client_status == ClientStatus.CLIENT_SUCCESS)
				{
					BaseAgreement2CacheConverter converter = Agreement2CacheConverterFactory.getAgreement2CacheConverter(BaseAgreement2CacheConverter.Agreement2CacheConverterId.ID_VIDEOURL_CONVERTER);
					BaseCacheObject cache = converter.getCacheDataFromAgreementData(task.getVideoUrlData());
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_SUCCESS, cache);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_ERROR_INTERNET, null);
					}
				}
			}
		};
		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(AgreementClientTask.AgreementClientTaskId.CLIENT_TASK_VIDEOURL, sCacheDir, sAgreementFileName, null, lstPost,
				lAgreement);
		// The video URL request is always live and never cached.
		getData(null, task, VgoClientMode.SYNC, listener);
		// Stored after the task is queued, so the next call with the same connection type skips
		// the phone number refresh.
		connFlag = connType;
	}

	/**
	 * Each column list, page number and size gets its own cache file, so AUTO and ASYNC read back
	 * only what was fetched for the same ones.
	 */
	private List<NameValuePair> getRecommendAgreementPostData(String sColumn, int iPageNum, int iPageSize)
	{
		List<NameValuePair> lstPost = new ArrayList<NameValuePair>(4);
		NameValuePair post_data = createPostData("session", getSession());
		lstPost.add(post_data);
		post_data = createPostData("column", sColumn);
		lstPost.add(post_data);
		post_data = createPostData("pageNum", String.valueOf(iPageNum));
		lstPost.add(post_data);
		post_data = createPostData("pageSize", String.valueOf(iPageSize));
		lstPost.add(post_data);
		Log.d("client", "getVideoUrl - column:" + sColumn + " pageNum:" + iPageNum + " pageSize:" + iPageSize);
		return lstPost;
	}

	/**
	 * Example: column "news", page 2 and size 20 use the cache file "recommend_news_2_20.dat" in
	 * the shared cache directory.
	 */
	public void getRecommendContentData(Context context, String sColumn, int iPageNum, int iPageSize, VgoClientMode mode, final BaseGotDataListener listener)
	{
		//get the saved dictory where agreement file and the cache file lies.
		String sCacheDir = getCacheDir(context);
		String sCacheFileName = "recommend_" + toPathComponent(sColumn) + "_" + iPageNum + "_" + iPageSize + SUFFIX_CACHE_FILE;
		String sAgreementFileName = "recommend.xml";
		List<NameValuePair> lstPost = getRecommendAgreementPostData(sColumn, iPageNum, iPageSize);
		final DataCacheWorker worker = VgoCacheWorkerFactory.getDataCacheWorker(CacheWorkerId.WORKER_RECOMMEND, sCacheDir, sCacheFileName, EFFECTIVE_TIME_NORMAL, null,
				null, null);
		//get the agreement client task
		OnRecommendClientTaskGotDataListener lAgreement = new OnRecommendClientTaskGotDataListener()
		{
			@Override
			public void onGotData(RecommendClientTask task, int client_status)
			{
				if (client_status == ClientStatus.CLIENT_SUCCESS)
				{
					BaseAgreement2CacheConverter converter = Agreement2CacheConverterFactory.getAgreement2CacheConverter(BaseAgreement2CacheConverter.Agreement2CacheConverterId.ID_RECOMMEND_CONVERTER);
					BaseCacheObject cache = converter.getCacheDataFromAgreementData(task.getRecommendDataList());
					if (worker != null)
					{
						worker.setCacheObject(cache);
						worker.writeCache();
					}
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_SUCCESS, cache);
					}

				}
				else
				{
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_ERROR_INTERNET, null);
					}
				}
			}
		};
		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(AgreementClientTask.AgreementClientTaskId.CLIENT_TASK_RECOMMEND, sCacheDir, sAgreementFileName, null,
				lstPost, lAgreement);
		getData(worker, task, mode, listener);
	}

	/**
	 * Sends the session, sectType, and the page size and number as decimal text.
	 */
	private List<NameValuePair> getColumnContentAgreementPostData(String sectType, int pageSize, int pageNumber)
	{
		List<NameValuePair> lstPost = new ArrayList<NameValuePair>(4);

		//add session
		NameValuePair post_data = createPostData("session", getSession());
		lstPost.add(post_data);
		post_data = createPostData("sectType", sectType);
		lstPost.add(post_data);

		//pageSize
		post_data = createPostData("pageSize", String.valueOf(pageSize));
		lstPost.add(post_data);

		//pageNum
		post_data = createPostData("pageNum", String.valueOf(pageNumber));
		lstPost.add(post_data);
		if (lstPost.size() == 0)
		{
			lstPost = null;
		}
		return lstPost;

	}

	/**
	 * Each sectType gets its own folder; for example sectType "movie", page 1 and size 20 use
	 * "column/columnDetail_movie/columnDetail_list_1_20.dat" under the cache directory.
	 */
	public void getColumnDetail(Context context, String sectType, int page_size, int page_number, VgoClientMode mode, final BaseGotDataListener listener)
	{

		String sCacheDir = getCacheDir(context) + File.separator + "column" + File.separator + "columnDetail_" + toPathComponent(sectType) + File.separator;
		String sCacheFileName = "columnDetail_list_" + page_number + "_" + page_size + SUFFIX_CACHE_FILE;
		// The agreement file is named per page too, so pages of the same sectType don't share one
		// agreement file.
		String sAgreementFileName = "columnDetail_list_" + page_number + "_" + page_size + SUFFIX_AGREEMENT_FILE;

		// Shares the content list worker id with getSearchDetail, but the two use different
		// folders, so their files stay apart.
		final DataCacheWorker worker = VgoCacheWorkerFactory.getDataCacheWorker(CacheWorkerId.WORKER_CONTENT_LIST, sCacheDir, sCacheFileName, EFFECTIVE_TIME_NORMAL, null, null,
				null);

		List<NameValuePair> lstPost = getColumnContentAgreementPostData(sectType, page_size, page_number);
		//get the agreement client task
		OnColumnContentClientTaskGotDataListener lAgreement = new OnColumnContentClientTaskGotDataListener()
		{
			@Override
			public void onGotData(ColumnContentClientTask task, int client_status)
			{
				if (client_status == ClientStatus.CLIENT_SUCCESS)
				{
					BaseAgreement2CacheConverter converter = Agreement2CacheConverterFactory.getAgreement2CacheConverter(BaseAgreement2CacheConverter.Agreement2CacheConverterId.ID_CONTENT_LIST_CONVERTER);
					BaseCacheObject cache = converter.getCacheDataFromAgreementData(task.getContentItemList());
					if (worker != null)
					{
						worker.setCacheObject(cache);
						worker.writeCache();
					}
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_SUCCESS, cache);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_ERROR_INTERNET, null);
					}
				}
			}
		};
		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(AgreementClientTask.AgreementClientTaskId.CLIENT_TASK_COLUMNCONTENT, sCacheDir, sAgreementFileName, null,
				lstPost, lAgreement);
		getData(worker, task, mode, listener);
	}

	/**
	 * The video id is posted under the key "movId".
	 */
	private List<NameValuePair> getContentDetailAgreementPostData(String videoId)
	{

		List<NameValuePair> lstPost = new ArrayList<NameValuePair>(4);

		//add session
		NameValuePair post_data = createPostData("session", getSession());
		lstPost.add(post_data);
		post_data = createPostData("movId", videoId);
		lstPost.add(post_data);

		return lstPost;

	}

	/**
	 * Each video id gets its own cache and agreement file in a "content_detail" subfolder; for
	 * example id "42" uses "content_42.dat" and "content_42.xml".
	 */
	public void getContentDetailData(Context context, String videoId, VgoClientMode mode, final BaseGotDataListener listener)
	{

		//get the saved dictory where agreement file and the cache file lies.
		String sCacheDir = getCacheDir(context) + File.separator + "content_detail";
		String sCacheFileName = "content_" + toPathComponent(videoId) + SUFFIX_CACHE_FILE;
		String sAgreementFileName = "content_" + toPathComponent(videoId) + SUFFIX_AGREEMENT_FILE;
		List<NameValuePair> lstPost = getContentDetailAgreementPostData(videoId);
		final DataCacheWorker worker = VgoCacheWorkerFactory.getDataCacheWorker(CacheWorkerId.WORKER_CONTENT_DETAIL, sCacheDir, sCacheFileName, EFFECTIVE_TIME_NORMAL, null,
				null, null);
		OnContentDetailClientTaskGotDataListener lAgreement = new OnContentDetailClientTaskGotDataListener()
		{
			@Override
			public void onGotData(ContentDetailClientTask task, int client_status)
			{
				if (client_status == ClientStatus.CLIENT_SUCCESS)
				{
					BaseAgreement2CacheConverter converter = Agreement2CacheConverterFactory.getAgreement2CacheConverter(BaseAgreement2CacheConverter.Agreement2CacheConverterId.ID_CONTENT_DETAIL_CONVERTER);
					BaseCacheObject cache = converter.getCacheDataFromAgreementData(task.getContentDetailData());
					if (worker != null)
					{
						worker.setCacheObject(cache);
						worker.writeCache();
					}
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_SUCCESS, cache);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_ERROR_INTERNET, null);
					}
				}
			}
		};

		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(AgreementClientTask.AgreementClientTaskId.CLIENT_TASK_CONTENT_DETAIL, sCacheDir, sAgreementFileName, null,
				lstPost, lAgreement);
		getData(worker, task, mode, listener);

	}

	/**
	 * Sends the query as given, which getSearchDetail has already URL-encoded, plus the page size
	 * and number.
	 */
	private List<NameValuePair> getSearchAgreementPostData(String query, int pageSize, int pageNumber)
	{
		List<NameValuePair> lstPost = new ArrayList<NameValuePair>(3);

		NameValuePair post_data = createPostData("query", query);
		lstPost.add(post_data);
		//pageSize
		post_data = createPostData("pageSize", String.valueOf(pageSize));
		lstPost.add(post_data);
		//pageNum
		post_data = createPostData("pageNum", String.valueOf(pageNumber));
		lstPost.add(post_data);

		if (lstPost.size() == 0)
		{
			lstPost = null;
		}
		else
		{
			Log.d("client", "search- query:" + query);
		}
		return lstPost;

	}

	public void getSearchDetail(Context context, String query, int pageSize, int pageNumber, VgoClientMode mode, final BaseGotDataListener listener)
	{
		// The folder name is built from the raw query through toPathComponent, before the query is
		// URL-encoded for posting below.
		String sCacheDir = getCacheDir(context) + File.separator + "search" + File.separator + "searchDetail_" + toPathComponent(query) + File.separator;
		String sCacheFileName = "searchDetail_list_" + pageNumber + "_" + pageSize + SUFFIX_CACHE_FILE;
		// All queries and pages share this one agreement file name, unlike getColumnDetail.
		String sAgreementFileName = "searchDetail_list.xml";

		final DataCacheWorker worker = VgoCacheWorkerFactory.getDataCacheWorker(CacheWorkerId.WORKER_CONTENT_LIST, sCacheDir, sCacheFileName, EFFECTIVE_TIME_NORMAL, null, null,
				null);
		try
		{
			// The query is URL-encoded here and then placed in the POST pair; for example "a b" is
			// posted as "a+b".
			query = URLEncoder.encode(query, "UTF-8");
		}
		catch (UnsupportedEncodingException e2)
		{
			e2.printStackTrace();
			@SuppressWarnings("deprecation")
			String encode_query = URLEncoder.encode(query);
			query = encode_query;

		}
		List<NameValuePair> lstPost = getSearchAgreementPostData(query, pageSize, pageNumber);
		//get the agreement client task
		OnSearchClientTaskGotDataListener lAgreement = new OnSearchClientTaskGotDataListener()
		{
			@Override
			public void onGotData(SearchClientTask task, int client_status)
			{
				if (client_status == ClientStatus.CLIENT_SUCCESS)
				{
					// Search results use the same content list converter as getColumnDetail, so
					// both deliver the same kind of cache object.
					BaseAgreement2CacheConverter converter = Agreement2CacheConverterFactory.getAgreement2CacheConverter(BaseAgreement2CacheConverter.Agreement2CacheConverterId.ID_CONTENT_LIST_CONVERTER);
					BaseCacheObject cache = converter.getCacheDataFromAgreementData(task.getContentItemList());
					if (worker != null)
					{
						worker.setCacheObject(cache);
						worker.writeCache();
					}
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_SUCCESS, cache);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onGotData(DataClientStatus.STATUS_ERROR_INTERNET, null);
					}
				}
			}
		};
		AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(AgreementClientTask.AgreementClientTaskId.CLIENT_TASK_SEARCH, sCacheDir, sAgreementFileName, null, lstPost,
				lAgreement);
		// Mode decides through getData whether the cached page for this query, page number and
		// size is used.
		getData(worker, task, mode, listener);
	}

}
