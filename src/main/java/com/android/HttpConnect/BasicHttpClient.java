/*
 * Sends one GET or POST through Apache HttpClient and streams a 200 or 206 body to an
 * OnGetDataListener in chunks of up to cache_len bytes. Callers set the timeouts, headers,
 * listener and callback object before startHttpTask. That method builds the request with
 * getHttpRequest, which parses POST text with getPostData, records the status in status_code, and
 * calls the listener in the order gotDataLength, beforeGetData, gotData per chunk, afterGotData.
 * It shuts the connection manager down at the end, after which the same client cannot serve
 * another request.
 */
package com.android.HttpConnect;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Http Client，可以使用get请求或post请求，并可将获取的数据回调至监听器。
 */
public class BasicHttpClient {
    /**
     * 15000 ms, 15 s, set as the connect timeout by both constructors; the socket timeout keeps
     * the library value until setSocketTimeOut is called.
     */
    private static final int default_timeout = 15000;
    private int cache_len = 4096;
    private HttpClient client = null;
    /**
     * Passed back unchanged to beforeGetData, gotData and afterGotData, so one listener can tell
     * clients apart.
     */
    private Object obj = null;
    private OnGetDataListener dataListener = null;
    /**
     * Stays null until the first setHeader call, so getHeaders can return null and the request
     * keeps only its own headers.
     */
    private List<Header> headers = null;
    private int status_code = 0;
    
    /**朝目标地址请求--成功*/
    public static final int RET_HTTP_OK = HttpURLConnection.HTTP_OK;
    /**朝目标地址请求--请求数据为一段内容*/
    public static final int RET_HTTP_PARTITION = HttpURLConnection.HTTP_PARTIAL;
    /**未知错误*/
    public static final int RET_ERR_UNKNOWN = -1;
    /**朝目标地址请求时，出错ClientProtocolException*/
    public static final int RET_ERR_HTTP = -2;
    /**朝目标地址请求时，出错IOException*/
    public static final int RET_ERR_HTTP_RESPONSE = -3;
    /**beforeGetData()返回非0值，或gotData()返回此值*/
    public static final int RET_ERR_FILE_WRITE = -4;
    /**无法创建请求（url为空）*/
    public static final int RET_ERR_HTTP_CLIENT = -5;
    /**请求结束*/
    public static final int STATUS_FINISH = 0;
    /**请求暂停*/
    public static final int STATUS_PAUSE = 1;
    /**请求出错*/
    public static final int STATUS_ERROR = -1;
    
    /**
     * 创建一个客户端实例。
     */
    public BasicHttpClient(){
        client = new DefaultHttpClient();
        client.getParams().setIntParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT, default_timeout);
    }
    
    /**
     * 
     * @param cache_len 获取服务器数据时的缓存
     */
    public BasicHttpClient(int cache_len){
        // Sets the size of the read buffer allocated for each request, and so the largest len a
        // gotData call receives.
        this.cache_len = cache_len;
        client = new DefaultHttpClient();
        client.getParams().setIntParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT, default_timeout);
    }
    
    /**
     * 设置传给监听器回调的对象，用以区分客户端实例。
     * @param obj 传给监听器的对象。
     */
    public void setObject(Object obj){
        this.obj = obj;
    }
    
    /**
     * The status code of the running or last request, 0 before any answer. A listener reads it to
     * tell a 206 for the range asked from a 200 with the whole body.
     */
    public int getStatusCode(){
        return status_code;
    }
    
    /**
     * 设置接收从服务器回来的数据的监听器，并以此进行保存操作。
     * @param l 监听器。
     */
    public void setOnGetDataListener(OnGetDataListener l){
        dataListener = l;
    }
    
    /**
     * 设置HttpClient的参数。
     * @param name 参数名
     * @param value 参数值
     */
    public void setHttpParams(String name, String value){
        client.getParams().setParameter(name, value);
    }
    
    /**
     * 设置请求头的参数。
     * @param name 头名称
     * @param value 名称对应的值
     */
    public void setHeader(String name, String value)
    {
    	if (headers == null)
    	{
    		headers = new ArrayList<Header>();
    	}
    	
    	BasicHeader header = new BasicHeader(name, value);
    	// Appends rather than replaces, so setting the same name twice sends both values.
    	headers.add(header);
    }
    
    /**
     * 取得私有Header数组
     * @return null or Header[]
     */
    private Header[] getHeaders()
    {
    	// Copies the list into an array because request.setHeaders takes one; null when no header
    	// was ever set.
    	Header[]headers = null;
    	if (this.headers != null)
    	{
    		headers = new Header[this.headers.size()];
    		this.headers.toArray(headers);
    	}
    	
    	return headers;
    }
    
    /**
     * 设置连接超时时间。
     * @param time_out 时间（毫秒）
     */
    public void setConnectTimeOut(int time_out){
        // A negative value is ignored and the previous timeout stays. 0 passes through, which
        // HttpClient treats as no timeout.
        if(time_out >= 0){
            client.getParams().setIntParameter(
                    HttpConnectionParams.CONNECTION_TIMEOUT, time_out);
        }
    }
    
    /**
     * 设置读取网络数据超时时间。
     * @param time_out 时间（毫秒）
     */
    public void setSocketTimeOut(int time_out){
        if(time_out >= 0){
            client.getParams().setIntParameter(
                    HttpConnectionParams.SO_TIMEOUT, time_out);
        }
    }
    
    /**
     * Post方法提交的数据，必须符合&标签名=值的格式，这样才能转换为List类型的NameValuePair。
     * @param sPost Post方法提交的数据
     * @return null or NameValuePair类型的List
     */
    private List<NameValuePair> getPostData(String sPost){
        List<NameValuePair> nvpParams = null;
        
        if(sPost != null && !"".equals(sPost)){
            // The first replace strips an empty-named "=value&" at the start, any "&=value", and a
            // bare word with no "=" at either end. The second collapses a bare word between two
            // "&" into one "&". Example: "a=1&flag&b=2" becomes "a=1&b=2", then splits to "a=1"
            // and "b=2".
            String[] arrayParams = sPost.replaceAll("(^\\s*=\\w*\\&)|(\\&\\s*=\\w*)|(^\\w+\\&)|(\\&\\w+$)", "")
                .replaceAll("(\\&\\w+\\&)", "&")
                .split("&");
            // The list may still end up empty, which getHttpRequest treats the same as having no
            // POST data.
            nvpParams = new ArrayList<NameValuePair>(arrayParams.length);
            
            for(int i = 0; i < arrayParams.length; i++){
                // Only the first two pieces are kept: "k=a=b" gives value "a". "k=" splits to one
                // piece and is dropped, as is the empty piece a leading "&" leaves.
                String[] pairs = arrayParams[i].split("=");
                if(pairs.length >= 2){
                    nvpParams.add(new BasicNameValuePair(pairs[0], pairs[1]));
                }
            }
        }
        
        return nvpParams;
    }
    
    /**
     * 获取HttpUriRequest请求对象。
     * @param asUrl url地址
     * @param asPost Post方式提交的数据
     * @param asRange 请求服务器分段的范围
     * @return null或HttpUriRequest请求对象
     * @throws UnsupportedEncodingException 
     */
    private HttpUriRequest getHttpRequest(String asUrl, String asPost, String asRange) 
        throws UnsupportedEncodingException{
        HttpUriRequest request = null;
        
        if(asUrl != null && !"".equals(asUrl)){
            // Any non-empty asPost selects POST, even when no pair parses; the post is then sent
            // without an entity.
            if(asPost != null && !"".equals(asPost)){
                HttpPost post = new HttpPost(asUrl);
                List<NameValuePair> lPost = getPostData(asPost);
                if(lPost != null && lPost.size() > 0){
                    post.setEntity(new UrlEncodedFormEntity(lPost));
                }
                request = post;
            }else{
                HttpGet get = new HttpGet(asUrl);
                request = get;
            }
            
            if(asRange != null && !"".equals(asRange)){
                // The Range header joins the headers list through setHeader, and asRange "1000-"
                // is sent as "bytes=1000-".
                setHeader("Range", "bytes="+asRange);
            }
            
            Header[]hds = getHeaders();
            if (hds != null)
            {
            	// setHeaders replaces any headers already on the request with the collected list.
            	request.setHeaders(hds);
            }
        }
        
        return request;
    }
    
    /**
     * 开始请求目标地址。请求成功后将返回数据回调至监听器。
     * @param asUrl url地址。
     * @param asPost Post方式提交数据，格式为"&amp;标签=值&amp;"，这样才能转换为NameValuePair类型。
     * @param asRange 请求服务器分段数据的范围，格式为"startRange-endRange"或"startRange-"。
     * @return 请求结果，若返回结果大于0则为服务器返回的状态代码，否则为错误代码。若要清楚的分辨错误类型，
     * 请在自己的应用中用RET_ERR_TYPE进行区分。
     * @throws ClientProtocolException
     * @throws IOException
     */
    public int startHttpTask(String asUrl, String asPost, String asRange)
        throws ClientProtocolException, IOException{
        
        // Null when asUrl is null or empty, giving RET_ERR_HTTP_CLIENT without any network call.
        HttpUriRequest request = getHttpRequest(asUrl, asPost, asRange);
        
        // Stays RET_ERR_UNKNOWN only if execute returns no response.
        int ret_code = RET_ERR_UNKNOWN;
        
        if(request != null){
            HttpResponse res = client.execute(request);
            
            if(res != null){
                StatusLine status = res.getStatusLine();
                
                ret_code = status.getStatusCode();
                // Stored before any listener callback, so beforeGetData can tell a 206 for the
                // asked range from a 200 carrying the whole body.
                status_code = ret_code;
                // Any other status is returned as it is, with no listener calls and the body left
                // unread.
                if(ret_code == RET_HTTP_OK || ret_code == RET_HTTP_PARTITION){
                    HttpEntity entity = res.getEntity();
                    
                    // The entity reports -1 when the length is unknown; Long.MAX_VALUE is also
                    // mapped to -1, so the listener sees -1 for both.
                    long data_len = entity.getContentLength();
                    if(dataListener != null)
                        dataListener.gotDataLength(data_len == Long.MAX_VALUE ? -1 : data_len);
                    
                    InputStream is = entity.getContent();
                    
                    if(is != null){
                        // One buffer is reused for every chunk, so gotData must write or copy the
                        // bytes before returning.
                        byte[] data_part = new byte[cache_len];
                        int count = 0;
                        
                        int write_data_state = OnGetDataListener.RET_OK;
                        
                        if(dataListener != null)
                            write_data_state = dataListener.beforeGetData(obj);
                        
                        // A non-zero result from beforeGetData skips the body and returns
                        // RET_ERR_FILE_WRITE. In every case, once the stream is opened,
                        // afterGotData is called: with STATUS_ERROR after RET_ERR_FILE_WRITE,
                        // so a partly written file is not taken as finished, else STATUS_FINISH.
                        if(write_data_state == OnGetDataListener.RET_OK){
                            // An IOException from read, a socket timeout for example, leaves this
                            // method at once, so afterGotData and the shutdown below are not
                            // reached.
                            while((count = is.read(data_part)) != -1){
                                if(count > 0 && dataListener != null){
                                    // Only RET_ERR_FILE_WRITE (-4) stops the loop; every other
                                    // value gotData returns is ignored.
                                    int t_ret = dataListener.gotData(obj, data_part, 0, count);
                                    if(RET_ERR_FILE_WRITE == t_ret){
                                        ret_code = RET_ERR_FILE_WRITE;
                                        break;
                                    }
                                }
                            }
                        }else
                            ret_code = RET_ERR_FILE_WRITE;
                        
                        //释放资源
                        if(dataListener != null)
                            dataListener.afterGotData(ret_code == RET_ERR_FILE_WRITE ? STATUS_ERROR : STATUS_FINISH, obj);
                    }
                    
                }
            }
            
            // Reached only when no exception was thrown; it releases the connections of this
            // client.
            client.getConnectionManager().shutdown();
        }else{
            ret_code = RET_ERR_HTTP_CLIENT;
        }
        
        return ret_code;
    }
}
