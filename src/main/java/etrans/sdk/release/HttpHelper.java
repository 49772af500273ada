package etrans.sdk.release;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * HTTP连接访问类
 * 
 * <p>
 * 封装HTTP请求<br>
 * 
 */
public final class HttpHelper {

	/**
	 * 提交表单
	 * 
	 * @param uri
	 *            资源地址
	 * @param nameValuePairs
	 *            参数
	 * 
	 * @return 返回输入流
	 * 
	 * @throws ClientProtocolException
	 *             协议异常
	 * @throws IOException
	 *             I/O操作异常
	 */
	public static InputStream postForm(String uri, List<NameValuePair> nameValuePairs)
			throws ClientProtocolException, IOException {
	
		// The pairs are logged as a query string for reading only; the request sends them as a
		// POST body.
		Log.v("tag","uri:"+uri+"?"+buildQueryString(nameValuePairs));
		HttpPost request = new HttpPost(uri);
		if (nameValuePairs != null || !nameValuePairs.equals("")) {
			// Form values are URL-encoded as UTF-8.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			request.setEntity(entity);
		}

		HttpClient httpClient = new DefaultHttpClient();
		// Connecting and reading each time out after 30000 ms (30 s).
		httpClient.getParams().setParameter("http.connection.timeout", 30000);
		httpClient.getParams().setParameter("http.socket.timeout", 30000);
		HttpResponse response = httpClient.execute(request);
		// The reply is read whole before the request is aborted, so the caller gets all of it.
		InputStream inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		request.abort();

		return inputStream;
	}

	/**
	 * 提交表单(代理)
	 * 
	 * @param uri
	 *            资源地址
	 * @param nameValuePairs
	 *            参数
	 * @param proxyHost
	 *            代理地址
	 * @param proxyPort
	 *            代理端口
	 * 
	 * @return 返回输入流
	 * @throws ClientProtocolException
	 *             协议异常
	 * @throws IOException
	 *             I/O操作异常
	 */
	public static InputStream postFormViaProxy(String uri, List<NameValuePair> nameValuePairs, String proxyHost,
			int proxyPort) throws ClientProtocolException, IOException {
		Log.v("tag","uri:"+uri+"?"+buildQueryString(nameValuePairs));
		HttpHost proxy = new HttpHost(proxyHost, proxyPort);
		HttpPost request = new HttpPost(uri);
		if (nameValuePairs != null || !nameValuePairs.equals("")) {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			request.setEntity(entity);
		}
		HttpClient httpClient = new DefaultHttpClient();
		// Every request from this client goes through the given proxy host and port.
		httpClient.getParams().setParameter("http.route.default-proxy", proxy);
		httpClient.getParams().setParameter("http.connection.timeout", 30000);
		httpClient.getParams().setParameter("http.socket.timeout", 30000);
		HttpResponse response = httpClient.execute(request);
		// The reply is read whole before the request is aborted, so the caller gets all of it.
		InputStream inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		request.abort();

		return inputStream;
	}
    /**
     * Joins pairs as name=value with '&' and no URL encoding; used only for the log line. [a=1,
     * b=2] gives "a=1&b=2".
     */
    private static String buildQueryString(List<NameValuePair> params){
        StringBuffer buffer=new StringBuffer();
        for(NameValuePair pair:params){
            buffer.append(pair.getName());
            buffer.append("=");
            buffer.append(pair.getValue());
            buffer.append("&");
        }
        String url=buffer.toString();
        // Drops the trailing '&' the loop leaves behind.
        return url.substring(0, url.lastIndexOf("&"));
    }		
}
