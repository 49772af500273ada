/*
 * Runs one HTTP POST on a thread-pool runnable and hands the saved reply to a subclass. runBody
 * takes the URL from selfGetUrl and form-encodes any queued pairs. It tries the request up to the
 * try limit, writing the reply into a temp cache file, and turns failures into a ClientStatus
 * code. Unless the run was canceled, it then calls selfDealWithResponse with the file and code,
 * and deletes the file afterwards. parseXML lets a subclass run the SAX parser with a fresh map
 * that a listener fills, then read it through isGetAgreementSuccess and getAgreementData. The
 * connection is created and cleared under the object's lock so that shutdown from another thread
 * can cancel it mid-request.
 */
package com.android.vgo4android.agreement.client.base.task;

import android.text.TextUtils;
import android.util.Log;

import com.android.HttpConnect.HttpConn;
import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.Xml.SAXNormalParser;
import com.android.Xml.SAXParseListener;
import com.android.utils.FileSystemUtil;
import com.android.vgo4android.traffic.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.SAXException;

public abstract class AgreementClientTask extends SimpleRunnable
{
    
    /**
     * Each constant carries a fixed integer that AgreementClientTaskFactory uses as the registry
     * key for the task class.
     */
    public enum AgreementClientTaskId {
    	CLIENT_TASK_LOGIN(1),
        CLIENT_TASK_COLUMN(2),
        ClIENT_TASK_UPGRADE(3),
        CLIENT_TASK_KEYWORD(4),
        CLIENT_TASK_PHONENO(5),
        CLIENT_TASK_VIDEOURL(6),
        CLIENT_TASK_RECOMMEND(7),
        CLIENT_TASK_COLUMNCONTENT(8),
        CLIENT_TASK_SEARCH(9),
        CLIENT_TASK_CONTENT_DETAIL(10),
        CLIENT_TASK_LOGOUT(11);

        private final int m_nValue;

        AgreementClientTaskId(int value) {
            m_nValue = value;
        }

        public int value() {
            return m_nValue;
        }
    }

    public String getExt(){
    	return EXT;
    }
    
    public String getInfoPath(){
    	return String.format("http://%s%s/%s/", SERVER,PORT,INFO_PATH);
    }
    
    public static String getApiPath(){
    	return String.format("http://%s%s/%s/", SERVER,PORT,CLIENTAPI_PATH);
    }
    
    public String getClientPath(){
    	return String.format("http://%s%s/%s/", SERVER,PORT,CLIENT_PATH);
    }
    public static final String KEY_DATA= "data";
    public static final String KEY_RET_CODE = "retcode";
    /**
     * System properties are read once, at class load; later changes to them have no effect.
     */
    private static final String SERVER = System.getProperty("vgo.server", "203.0.113.1");
    private static final String PORT = System.getProperty("vgo.port", "");
    private static final String INFO_PATH = "staticinfo";
    private static final String CLIENTAPI_PATH = "clientapi";
    private static final String CLIENT_PATH = "vclient";
    private static final String EXT = ".do";
    private final int MAX_TRYTIMES = 3;
    /**
     * runBody decrements this in place, so tries used by one run are not restored for a later run.
     */
    private int m_maxTryTimes = MAX_TRYTIMES;
    private AgreementClientTaskId m_taskId;
    private HttpConn m_httpConn = null;
    private HttpParams m_params = null;
    private List<NameValuePair> m_lstPost = null;
    private String cacheFileDir;
    private String cacheFileName;
    /**
     * Passed through untouched to selfDealWithResponse, so its type is left to subclasses.
     */
    private Object m_listener = null;
    /**
     * Filled only by parseXML, so isGetAgreementSuccess and getAgreementData need parseXML to run
     * first.
     */
    private  HashMap<String ,Object> map_data = null;
    protected abstract String selfGetUrl();

    public void setMaxTryTimes(int times){
    	m_maxTryTimes = times;
    }
    public void setTaskId(AgreementClientTaskId taskId){
    	m_taskId = taskId;
    }
    
    public AgreementClientTaskId getTaskId(){
    	return m_taskId;
    }
    
    public void setParams(HttpParams params){
    	m_params = params;
    }
    
    /**
     * Null pairs are ignored, and the list is created lazily; if nothing is ever queued, runBody
     * sends a POST with no body.
     */
    public final void  addPostData(NameValuePair post_data){
    	if(post_data != null){
    		if(m_lstPost == null){
    			m_lstPost = new ArrayList<NameValuePair>();
    		}
    		m_lstPost.add(post_data);
    	}
    }
    
    /**
     * A null or empty list leaves the queue unchanged.
     */
    public final void addAllPostData(List<NameValuePair> lstPostData){
    	if(lstPostData!= null && lstPostData.size() > 0){
	    	if(lstPostData != null){
	    		if(m_lstPost == null){
	    			m_lstPost = new ArrayList<NameValuePair>();
	    		}
	    		m_lstPost.addAll(lstPostData);
	    	}
    	}
    }
    
    /**
     * A pair with an empty or null name is dropped, while a null value is sent as an empty string.
     */
    public final void addPostData(String name, String value){
    	if(!TextUtils.isEmpty(name)){
    		if(value == null){
    			value = "";
    		}
    		if(m_lstPost == null){
    			m_lstPost = new ArrayList<NameValuePair>();
    		}
    		m_lstPost.add(
    				new org.apache.http.message.
    				BasicNameValuePair(name, value));
    	}
    }

    public void setListener(Object listener){
    	m_listener = listener;
    }
    
    @Override
    protected void runBody(Object ... params)
    {

        HttpPost httpPost = null;

        int local_error = ClientStatus.CLIENT_SUCCESS;
        
        String strUrl = getUrl();
        
        synchronized (this) {
        	// Each run builds a new connection from getHttpParams, assigned under the same lock
        	// that shutdown takes.
        	m_httpConn = new HttpConn(getHttpParams());
        }
        
        httpPost = new HttpPost(strUrl);
        
        FileOutputStream fos = null;
        File cacheFile = getCacheFile();
        try {
        	if(null != m_lstPost ){
	        	httpPost.setEntity(new UrlEncodedFormEntity(m_lstPost));

	            // The outgoing request is counted in the shared traffic totals only when it has a
	            // body.
	            Constant.dataFlow.commitHttpRequest(httpPost);
	            
	            Log.d("flow", "client upSize:"+ Constant.dataFlow.getUpSize() + " downSize:" + Constant.dataFlow.getDownSize());
       		}  
            boolean bRet = false;

            // With no cache file, fos stays null and execute receives a null stream.
            if(cacheFile != null){
            	fos = FileSystemUtil.openFileOutput(cacheFile);
            }
            // At most m_maxTryTimes attempts, each writing the file from its start, over what a
            // failed one left. A cancel before success leaves bRet false, which becomes a network
            // error.
            while (!isCanceled() && m_maxTryTimes-- > 0) {
            	if(fos != null){
            		// Each try writes from the start of the file, over whatever a failed try left
            		// behind.
            		fos.getChannel().truncate(0);
            	}
            	bRet = m_httpConn.execute(httpPost, fos);
            	if(bRet){
            		break;
            	}
            }
            
            if(!bRet){
            	local_error = ClientStatus.CLIENT_ERROR_NETWORK;
            }
            
            // The counter goes below zero only when the loop test itself fails. For example, with
            // 3 tries and three failures it runs 3, 2, 1, 0 and ends at -1, while success on the
            // third try leaves it at 0.
            if(m_maxTryTimes < 0){
            	local_error =ClientStatus.CLIENT_ERROR_NETWORK;
            }
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            local_error = ClientStatus.CLIENT_ERROR_INVALIDPOSTDATA;
        }
        catch (FileNotFoundException e) {
			e.printStackTrace();
			local_error = ClientStatus.CLIENT_ERROR_FILEIO;
		}
        catch (IOException e) {
			e.printStackTrace();
			local_error = ClientStatus.CLIENT_ERROR_FILEIO;
		}
        finally {
        	// The cache stream is closed on every path; a reply that can't be saved whole is an error.
        	if(fos != null){
        		try {
        			fos.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        			local_error = ClientStatus.CLIENT_ERROR_FILEIO;
        		}
        	}
        }
        // A canceled run skips the handler entirely, so the listener gets no callback.
        if (!isCanceled) {
        	dealWithResponse(cacheFile,local_error, m_listener);
        }
        
        // The temp file is deleted as soon as the handler returns, so the handler must finish
        // reading it first.
        if(cacheFile != null){
        	cacheFile.delete();
        }
        synchronized (this) {
        	m_httpConn = null;
        }
    }
    
    protected final HttpParams getHttpParams(){
    	// When no params were set, defaults with 20-second connect and read timeouts are built
    	// once and kept for later runs.
    	if (m_params == null )
        {
            m_params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(m_params, 20000);
            HttpConnectionParams.setSoTimeout(m_params, 20000);
        }
        return m_params;
    }
    
    @Override
    public  void cancelTask(){
    	// Marks the task canceled through the base class, then aborts any connection in flight.
    	super.cancelTask();
    	shutdown();
    }
    
    public void shutdown(){
    	synchronized (this) {
	        if(m_httpConn != null){
	        	m_httpConn.cancel();
	        }
    	}
    }
     
    public String getUrl()
    {
        return selfGetUrl();
    }

    public void dealWithResponse(File cacheFile,int client_status, Object listener)
    {
    	selfDealWithResponse(cacheFile,client_status, listener);
    }
    
    public void setCacheFile(String dir,String cacheFileName ){
    	cacheFileDir = dir;
    	this.cacheFileName = cacheFileName;
    }
    
    /**
     * Each call creates a new, uniquely named temp file that uses cacheFileName as its prefix, and
     * File.createTempFile requires that prefix to be at least three characters. The result is null
     * when either setting is empty or creation fails.
     */
    public File getCacheFile(){
    	File tmpfile = null;
    	if(!TextUtils.isEmpty(cacheFileDir) && !TextUtils.isEmpty(cacheFileName)){
    		File cache_dir = null;
    		if(!TextUtils.isEmpty(cacheFileDir)){
    			cache_dir =new File(cacheFileDir);
    		}
			try {
				if(cacheFileDir != null){
					FileSystemUtil.createDir(cacheFileDir);
			    	tmpfile = File.createTempFile(cacheFileName, null, cache_dir);
				}else{
					tmpfile = File.createTempFile(cacheFileName, null);
				}
			} catch (IOException e) {
				e.printStackTrace();
				tmpfile = null;
			}
    	}
    	
    	
    	return tmpfile;
    }
    
    protected boolean isGetAgreementSuccess(){
    	Boolean isSuccess = (Boolean)map_data.get(KEY_RET_CODE);
    	// A missing entry counts as failure.
    	return isSuccess == null ? false:isSuccess.booleanValue();
    }
    
    protected Object getAgreementData(){
    	return map_data.get(KEY_DATA);
    }
    
    protected int parseXML(File cacheFile,int ret_code, SAXParseListener listener){
    	// A fresh map is made for each parse, so results from an earlier reply never leak into
    	// this one.
    	map_data = new HashMap<String, Object>(2);
		@SuppressWarnings("unchecked")
		SAXNormalParser<HashMap<String ,Object>> parse 
			= new SAXNormalParser<HashMap<String,Object>>(
					cacheFile.getPath(), map_data ,listener);
		try {
			parse.parseXml();
			// A parse that completes but never saw a successful ret_code still gives a
			// response-data error; otherwise the status passed in is returned unchanged, so a
			// network error survives a clean parse.
			if(!isGetAgreementSuccess()){
				ret_code = ClientStatus.CLIENT_ERROR_RESPONSEDATA;
			}
		} catch (SAXException e) {
			e.printStackTrace();
			ret_code = ClientStatus.CLIENT_ERROR_RESPONSEDATA;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			ret_code = ClientStatus.CLIENT_ERROR_RESPONSEDATA;
		} catch (IOException e) {
			e.printStackTrace();
			ret_code =ClientStatus.CLIENT_ERROR_RESPONSEDATA;
		}catch (Exception e){
			e.printStackTrace();
			ret_code =ClientStatus.CLIENT_ERROR_RESPONSEDATA;
		}
		return ret_code;
    }
    protected abstract void selfDealWithResponse(File cacheFile,int client_status, Object listener);
}
