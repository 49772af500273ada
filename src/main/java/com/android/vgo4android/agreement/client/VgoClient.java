/*
 * Builds form-style POST parameters for each server request type and wraps them into a task from
 * AgreementClientTaskFactory. Each task also gets a shared cache directory, a per-request XML file
 * name, optional HTTP parameters and a result listener, and is then submitted to one shared thread
 * pool. Each public get...AgreementData method returns once the task is queued, and the outcome
 * reaches the caller later through its listener. A single process-wide instance holds the pool and
 * a session string. The keyword request reads that session through getSession, while the
 * phone-number request reads GlobalVariables.session instead.
 */
package com.android.vgo4android.agreement.client;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

import com.android.SimpleThreadPool.SimpleThreadPool;
import com.android.utils.FileSystemUtil;
import com.android.vgo4android.GlobalFunction;
import com.android.vgo4android.GlobalVariables;
import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.AgreementClientTask.AgreementClientTaskId;
import com.android.vgo4android.agreement.client.base.task.AgreementClientTaskFactory;
import com.android.vgo4android.agreement.client.listener.OnColumnClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnColumnContentClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnKeywordClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnLoginClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnPhoneNoClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnRecommendClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnSearchClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnUpgradeClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.listener.OnVideoUrlClientTaskGotDataListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class VgoClient {

    /**
     * Created on the first getInstance call; nothing here clears it, so the pool and the stored
     * session stay with this one object.
     */
    private static VgoClient m_vgoClient = null;

    /* 最少允许的并发任务数 */
    private final int MIN_TASKS = 3;

    /* 最大允许的并发任务数 */
    private final int MAX_TASKS = 6;

    /* 最长保持时间 */
    private final long lKeepTime = 1800;

    /**
     * Built once in the constructor from the three limits above; every request submitted through
     * asyncExecuteTask runs on this pool.
     */
    private SimpleThreadPool threadPool = null;

    /**
     * Null until setSession is called; getSession hides that by returning an empty string.
     */
    private String m_sSession = null;

    private VgoClient() {
        threadPool = new SimpleThreadPool(MIN_TASKS, MAX_TASKS, lKeepTime);
    }

    /**
     * 获取VgoClient的实例
     * 
     * @return VgoClient的实例
     */
    public static VgoClient getInstance() {
        // The first call builds the instance and its thread pool; later calls return the same
        // object.
        if (null == m_vgoClient) {
            m_vgoClient = new VgoClient();
        }
        return m_vgoClient;
    }

    /**
     * 获取缓存文件的所在目录
     * 
     * @param context
     *            上下文环境
     * @return 缓存文件的所在目录
     */
    public String getCacheDirectory(Context context) {
        // Every request type shares this directory and is told apart only by the file name it
        // passes with it, such as login.xml or column.xml.
        return FileSystemUtil.getCacheDirectory(context) + "/vgo/cache/xml";
    }

    /**
     * 异步执行任务
     * 
     * @param task
     *            待执行的任务
     * @return true 加入执行队列成功；false 失败
     */
    private boolean asyncExecuteTask(AgreementClientTask task) {
        // A null task is not submitted and yields false; true means only that the task was queued,
        // not that the request succeeded.
        if (null != task) {
            threadPool.execute(task);
            return true;
        }
        return false;
    }

    /**
     * 生成请求数据
     * 
     * @param sKey
     *            请求KEY
     * @param sValue
     *            请求value
     * @return 成功返回数据对，失败返回null
     */
    private NameValuePair createPostData(String sKey, String sValue) {
        NameValuePair data = null;

        // TextUtils.isEmpty treats both null and "" as empty, so a missing key yields null, and
        // callers that check for null skip the pair.
        if (!TextUtils.isEmpty(sKey)) {
            // A null value is sent as an empty string rather than dropped, e.g.
            // createPostData("mac", null) gives mac="".
            if (null == sValue) {
                sValue = "";
            }
            data = new BasicNameValuePair(sKey, sValue);
        }

        return data;
    }

    /**
     * 获得登录协议的POST数据
     * 
     * @param sMac
     *            MAC地址
     * @param sUa
     *            UA值
     * @param sEsn
     *            ESN值
     * @return POST数据
     */
    private List<NameValuePair> getLoginAgreementPostData(String sMac, String sUa,
            String sEsn, String sPhoneNo) {
        NameValuePair data = null;
        // A capacity of six matches the four device fields plus class and type.
        List<NameValuePair> lstPost = new ArrayList<NameValuePair>(6);

        /* mac */
        data = createPostData("mac", sMac);
        // Keys here are non-empty literals, so data is never null, and each field is added even
        // when its value was null.
        if (null != data) {
            lstPost.add(data);
        }

        /* ua */
        data = createPostData("ua", sUa);
        if (null != data) {
            lstPost.add(data);
        }

        /* esn */
        data = createPostData("esn", sEsn);
        if (null != data) {
            lstPost.add(data);
        }
        
        /* phoneNo */
        data=createPostData("phoneNo",sPhoneNo);
        if(null != data){
         lstPost.add(data);
        }
        
        /*判断是否有数据*/
        if (0 == lstPost.size()) {
            lstPost = null;
        }else{
            /*添加class type 数据*/
            /* class */
            data = createPostData("class", "4");
            lstPost.add(data);
            /* type */
            data = createPostData("type", "1");
            lstPost.add(data);
        }

        return lstPost;
    }

    /**
     * 获得登录协议的内容
     * 
     * @param context
     *            上下文
     * @param sMac
     *            MAC地址
     * @param sUa
     *            UA值
     * @param sEsn
     *            ESN值
     * @param listener
     *            接收者
     * @return true  成功； false 失败
     */
    public boolean getLoginAgreementData(Context context, String sMac, String sUa,
            String sEsn, String sPhoneNo , OnLoginClientTaskGotDataListener listener) {
        // Login sends no HTTP parameters (null) and passes login.xml as its file name.
        List<NameValuePair> lstPost = getLoginAgreementPostData(sMac, sUa, sEsn, sPhoneNo);

        AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(
                AgreementClientTaskId.CLIENT_TASK_LOGIN, getCacheDirectory(context), "login.xml",
                null, lstPost, listener);

        // Returns as soon as the task is queued; the login outcome arrives through the listener.
        return asyncExecuteTask(task);
    }

    /**
     * 设置客户端与平台通信的SESSION
     * 
     * @param sSession
     *            新SESSION
     */
    public void setSession(String sSession) {
        // Stored without checks; passing null makes getSession return "" again.
        m_sSession = sSession;
    }

    /**
     * 获取客户端与平台通信的SESSION
     * 
     * @return SESSION
     */
    public String getSession() {
        return m_sSession == null ? "" : m_sSession;
    }

    /**
     * 获取栏目信息内容
     * 
     * @param context
     *            上下文
     * @param listener
     *            接收者
     * @return true 成功；false 失败
     */
    public boolean getColumnAgreementData(Context context,
            OnColumnClientTaskGotDataListener listener) {
        // The column list request sends nothing: both the HTTP params and the post list are null.
        AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(
                AgreementClientTaskId.CLIENT_TASK_COLUMN, getCacheDirectory(context),
                "column.xml", null, null, listener);

        return asyncExecuteTask(task);
    }

    /**
     * 获得升级协议的POST数据
     * 
     * @param sMac
     *            MAC地址
     * @param iMajor
     *            版本号1
     * @param iMinor
     *            版本号2
     * @param iRelease
     *            版本号3
     * @param clienttype
     *            客户端类型
     * @return POST数据
     */
    private List<NameValuePair> getUpgradeAgreementPostData(String sMac, int iMajor,
            int iMinor, int iRelease,int clienttype) {
        NameValuePair data = null;
        List<NameValuePair> lstPost = new ArrayList<NameValuePair>(5);

        /* mac */
        data = createPostData("mac", sMac);
        if (null != data) {
            lstPost.add(data);
        }

        /* major */
        data = createPostData("major", String.valueOf(iMajor));
        if (null != data) {
            lstPost.add(data);
        }

        /* minor */
        data = createPostData("minor", String.valueOf(iMinor));
        if (null != data) {
            lstPost.add(data);
        }

        /* release */
        data = createPostData("release", String.valueOf(iRelease));
        if (null != data) {
            lstPost.add(data);
        }
        
        /* clientType */
        data = createPostData("clientType", String.valueOf(clienttype));
        if (null != data) {
            lstPost.add(data);
        }
        
        if (0 == lstPost.size()) {
            lstPost = null;
        }

        return lstPost;
    }

    /**
     * 获取升级协议的内容
     * 
     * @param context
     *            上下文
     * @param sMac
     *            MAC地址
     * @param iMajor
     *            版本号1
     * @param iMinor
     *            版本号2
     * @param iRelease
     *            版本号3
     * @param listener
     *            接收者
     * @return true 成功； false 失败
     */
    public boolean getUpgradeAgreementData(Context context, String sMac,
            int iMajor, int iMinor, int iRelease,int clienttype ,
            OnUpgradeClientTaskGotDataListener listener) {
        List<NameValuePair> lstPost = getUpgradeAgreementPostData(sMac, iMajor, iMinor, iRelease, clienttype);

        // Upgrade results use the file name upgrade.xml; as with login, no HTTP params are passed.
        AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(
                AgreementClientTaskId.ClIENT_TASK_UPGRADE, getCacheDirectory(context),
                "upgrade.xml", null, lstPost, listener);

        return asyncExecuteTask(task);
    }

    /**
     * 获得关键字协议的POST数据
     * 
     * @param sesssion
     *            会话ID
     * @param keywordSize
     *            请求关键字的数量
     * @return POST数据
     */
    private List<NameValuePair> getKeywordAgreementPostData(String sesssion, int keywordSize) {
        NameValuePair data = null;
        List<NameValuePair> lstPost = new ArrayList<NameValuePair>(2);

        /* session */
        data = createPostData("session", sesssion);
        // Because the key is a literal, the pair always exists; an unset session reaches here as
        // "" through getSession.
        lstPost.add(data);

        /* keywordSize */
        data = createPostData("size", String.valueOf(keywordSize));
        if (null != data) {
            lstPost.add(data);
        }

        if (0 == lstPost.size()) {
            lstPost = null;
        }

        return lstPost;
    }

    /**
     * 获得关键字信息内容
     * 
     * @param context
     *            上下文
     * @param keywordSize
     *            请求关键字的数量
     * @param listener
     *            接收者
     * @return true 成功；false 失败
     */
    public boolean getKeywordAgreementData(Context context, int keywordSize,
            OnKeywordClientTaskGotDataListener listener) {
        // Reads the session stored by setSession; if it has not been called yet, session="" is
        // sent.
        List<NameValuePair> lstPost = getKeywordAgreementPostData(getSession(), keywordSize);

        AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(
                AgreementClientTaskId.CLIENT_TASK_KEYWORD, getCacheDirectory(context), "keyword.xml",
                null, lstPost, listener);

        return asyncExecuteTask(task);
    }

    /**
     * 获得取机器账号协议的POST数据
     * 
     * @param sesssion
     *            会话
     * @param esn
     *            机器esn
     * @return POST数据
     */
    private List<NameValuePair> getPhoneNoAgreementPostData(String sesssion, String esn) {
        NameValuePair data = null;
        List<NameValuePair> lstPost = new ArrayList<NameValuePair>(2);

        /* session */
        data = createPostData("session", sesssion);
        // The session value here comes from GlobalVariables.session, which the caller passes in,
        // not from this class's m_sSession.
        lstPost.add(data);

        /* esn */
        data = createPostData("esn", esn);
        if (null != data) {
            lstPost.add(data);
        }

        if (0 == lstPost.size()) {
            lstPost = null;
        }

        return lstPost;
    }

    /**
     * 获得取机器账号协议的内容，WAP网络下经代理访问
     * 
     * @param context
     *            上下文
     * @param listener
     *            接收者
     * @return true 成功；false 失败
     */
    public boolean getPhoneNoAgreementData(Context context,
            OnPhoneNoClientTaskGotDataListener listener) {
        // Unlike the other requests, this one builds its own HttpParams: a proxy route on the
        // carrier WAP network, and fixed timeouts on every network.
        List<NameValuePair> lstPost = getPhoneNoAgreementPostData(
                GlobalVariables.session,
                GlobalFunction.getInstance().getESN(
                        context));

        HttpParams params = new BasicHttpParams();
        // A proxy is set only when isChinaNetWapNetwork reports the WAP network; on other networks
        // no proxy parameter is added.
        if (GlobalFunction.getInstance().isChinaNetWapNetwork(context)) {
            String sHost = Proxy.getHost(context);
            // Proxy.getHost gives null when the system has no proxy, so a fixed fallback host is
            // used instead.
            if (TextUtils.isEmpty(sHost)) {
                sHost = "10.0.0.200";
            }

            int iPort = Proxy.getPort(context);
            // Proxy.getPort gives -1 when no proxy port is configured, in which case port 80 is
            // used.
            if (-1 == iPort) {
                iPort = 80;
            }

            HttpHost httpHost = new HttpHost(sHost, iPort);
            // This key is the Apache HttpClient parameter name for a default proxy route, set to
            // the host and port chosen above.
            params.setParameter("http.route.default-proxy", httpHost);
        }

        // Both the connect timeout and the socket read timeout are 20000 ms, i.e. 20 seconds,
        // whether or not a proxy was set.
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);

        AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(
                AgreementClientTaskId.CLIENT_TASK_PHONENO,
                getCacheDirectory(context), "phoneNumber.xml", params,
                lstPost, listener);

        // The single params object carries both the proxy route and the timeouts into the task.
        return asyncExecuteTask(task);
    }

    /**
     * 获得视频地址协议的POST数据
     * 
     * @param videoId
     *            视频ID
     * @param cpId
     *            CP ID
     * @param clientType
     *            客户端类型
     * @param clientPhoneInfo
     *            客户端手机信息
     * @return POST数据
     */
    private List<NameValuePair> getVideoUrlAgreementPostData(String videoId, String cpId,
            String clientType, String clientPhoneInfo) {
        NameValuePair data = null;
        // A capacity of 2 is only the starting size; the list grows to hold all four pairs.
        List<NameValuePair> lstPost = new ArrayList<NameValuePair>(2);

        /* videoId */
        data = createPostData("videoId", videoId);
        // videoId, cpId and clientType are added without null checks; their literal keys mean
        // createPostData never returns null here, and a null value is sent as "".
        lstPost.add(data);

        /* cpId */
        data = createPostData("cpId", cpId);
        lstPost.add(data);

        /* clientType */
        data = createPostData("clientType", clientType);
        lstPost.add(data);

        /* clientPhoneInfo */
        data = createPostData("clientPhoneInfo", clientPhoneInfo);
        if (null != data) {
            lstPost.add(data);
        }

        if (0 == lstPost.size()) {
            lstPost = null;
        }

        return lstPost;
    }

    // video协议接口
    public boolean getVideoUrlAgreementData(Context context, String videoId,
            String cpId,
            String clientType, String clientPhoneInfo,
            OnVideoUrlClientTaskGotDataListener listener) {
        // All four values pass through as strings; clientType here is a String, unlike the int
        // taken by the upgrade request.
        List<NameValuePair> lstPost = getVideoUrlAgreementPostData(videoId, cpId, clientType,
                clientPhoneInfo);

        AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(
                AgreementClientTaskId.CLIENT_TASK_VIDEOURL,
                getCacheDirectory(context), "videoUrl.xml", null, lstPost, listener);

        return asyncExecuteTask(task);
    }

    /**
     * 获得推荐协议的POST数据
     * 
     * @param column
     *            栏目
     * @param page_size
     *            每页的大小
     * @param page_number
     *            页码
     * @return POST数据
     */
    private List<NameValuePair> getRecommendAgreementPostData(String column, int page_size,
            int page_number) {
        NameValuePair data = null;
        List<NameValuePair> lstPost = new ArrayList<NameValuePair>(2);

        /* column */
        data = createPostData("column", column);
        // Pairs are added in the order column, page_size, page_number, with no range check on the
        // numbers, e.g. page_size=10 and page_number=1 are sent as "10" and "1".
        lstPost.add(data);

        /* page_size */
        data = createPostData("page_size", String.valueOf(page_size));
        lstPost.add(data);

        /* page_number */
        data = createPostData("page_number", String.valueOf(page_number));
        lstPost.add(data);

        if (0 == lstPost.size()) {
            lstPost = null;
        }

        return lstPost;
    }

    /**
     * 获得推荐协议的内容
     * 
     * @param context
     *            上下文
     * @param column
     *            栏目
     * @param page_size
     *            每页的大小
     * @param page_number
     *            页码
     * @param listener
     *            接收者
     * @return true 成功； false 失败
     */
    public boolean getRecommendAgreementData(Context context, String column, int page_size,
            int page_number,
            OnRecommendClientTaskGotDataListener listener) {
        List<NameValuePair> lstPost = getRecommendAgreementPostData(column, page_size, page_number);
        // Recommend results use the file name recommend.xml, and no HTTP params are passed.
        AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(
                AgreementClientTaskId.CLIENT_TASK_RECOMMEND, getCacheDirectory(context),
                "recommend.xml", null, lstPost, listener);

        return asyncExecuteTask(task);
    }

    /**
     * 获得栏目内容协议的POST数据
     * 
     * @param sectType
     *            栏目名称
     * @param page_size
     *            每页的大小
     * @param page_number
     *            页码
     * @return POST数据
     */
    private List<NameValuePair> getColumnContentAgreementPostData(String sectType, int page_size,
            int page_number) {
        NameValuePair data = null;
        List<NameValuePair> lstPost = new ArrayList<NameValuePair>(2);

        /* sectType */
        data = createPostData("sectType", sectType);
        // Same shape as the recommend data, except that the first key is sectType instead of
        // column.
        lstPost.add(data);

        /* page_size */
        data = createPostData("page_size", String.valueOf(page_size));
        lstPost.add(data);

        /* page_number */
        data = createPostData("page_number", String.valueOf(page_number));
        lstPost.add(data);

        if (0 == lstPost.size()) {
            lstPost = null;
        }

        return lstPost;
    }

    /**
     * 获得栏目内容协议的内容
     * 
     * @param context
     *            上下文
     * @param sectType
     *            栏目名称
     * @param page_size
     *            每页的大小
     * @param page_number
     *            页码
     * @param listener
     *            接收者
     * @return true 成功；false 失败
     */
    public boolean getColumnContentAgreementData(Context context, String sectType,
            int page_size,
            int page_number, OnColumnContentClientTaskGotDataListener listener) {
        List<NameValuePair> lstPost = getColumnContentAgreementPostData(sectType, page_size,
                page_number);

        // Uses the file name columnContent.xml, which differs from the column.xml used by
        // getColumnAgreementData.
        AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(
                AgreementClientTaskId.CLIENT_TASK_COLUMNCONTENT, getCacheDirectory(context),
                "columnContent.xml",
                null, lstPost, listener);

        return asyncExecuteTask(task);
    }

    /**
     * 获得查询请求的POST数据
     * 
     * @param query
     *            关键字
     * @param page_size
     *            每页的大小
     * @param page_number
     *            页码
     * @return POST数据
     */
    private List<NameValuePair> getSearchAgreementPostData(String query, int page_size,
            int page_number) {
        NameValuePair data = null;
        List<NameValuePair> lstPost = new ArrayList<NameValuePair>(2);

        /* query */
        data = createPostData("query", query);
        // A null query is sent as query="" rather than being left out.
        lstPost.add(data);

        /* page_size */
        data = createPostData("page_size", String.valueOf(page_size));
        lstPost.add(data);

        /* page_number */
        data = createPostData("page_number", String.valueOf(page_number));
        lstPost.add(data);

        if (0 == lstPost.size()) {
            lstPost = null;
        }

        return lstPost;
    }

    /**
     * 获得查询请求的数据
     * 
     * @param context
     *            上下文
     * @param query
     *            关键字
     * @param page_size
     *            每页的大小
     * @param page_number
     *            页码
     * @param listener
     *            接收者
     * @return true 成功；false 失败
     */
    public boolean getSearchAgreementData(Context context, String query, int page_size,
            int page_number,
            OnSearchClientTaskGotDataListener listener) {
        List<NameValuePair> lstPost = getSearchAgreementPostData(query, page_size, page_number);

        // Search results use the file name search.xml; unlike the keyword request, no session is
        // sent.
        AgreementClientTask task = AgreementClientTaskFactory.getAgreementClientTask(
                AgreementClientTaskId.CLIENT_TASK_SEARCH, getCacheDirectory(context), "search.xml",
                null, lstPost, listener);

        return asyncExecuteTask(task);
    }
}
