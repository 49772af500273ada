package com.android.HttpConnect;

import com.android.EasyFile.EasyFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import org.apache.http.client.ClientProtocolException;

public class EasyHttpClient
{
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
    /**无法创建临时文件，未写入数据*/
    public static final int RET_ERR_FILE_WRITE = -4;
    /**无法创建请求（url为空）*/
    public static final int RET_ERR_HTTP_CLIENT = -5;
    
    /**
     * Both default to 0 and are always passed to BasicHttpClient. The default constructor
     * therefore replaces its 15000 ms connection timeout with 0, which HttpClient treats as no
     * timeout.
     */
    private int con_timeout;
    private int so_timeout;
    
    private static final String TEMP_FILE_SUFFIX = ".tmp";
    
    public EasyHttpClient()
    {
        
    }
    
    public EasyHttpClient(int con_timeout, int so_timeout)
    {
        this.con_timeout = con_timeout;
        this.so_timeout = so_timeout;
    }
    
    /**
     * 设置连接超时时间。
     * @param timeout 时间（毫秒）
     */
    public void setConnectTimeout(int timeout){
        con_timeout = timeout;
    }
    
    /**
     * 设置Socket超时时间。
     * @param timeout 时间（毫秒）
     */
    public void setSocketTimeout(int timeout){
        so_timeout = timeout;
    }
    
    /**
     * Start -1 resumes from the length of the partial asPath+".tmp" file, or from 0 if it is
     * missing or asPath is null. End -1 leaves the range open. Example: a 1000-byte file and end
     * -1 give "1000-". The result is never empty, so a Range header is always sent.
     */
    private String getDownloadRange(String asPath, long aiStartRange, long aiEndRange)
    {
        String sRet = null;
        if (aiStartRange == -1 && asPath != null && !"".equals(asPath))
        {
            File f = new File(asPath + TEMP_FILE_SUFFIX);
            if (f.exists())
            {
                aiStartRange = f.length();
            }
        }
        sRet = (aiStartRange == -1 ? "0" : String.valueOf(aiStartRange))
                +"-"+(aiEndRange == -1 ? "" : String.valueOf(aiEndRange));
        
        return sRet;
    }
    
    private File createTmpFile(String asPath) throws IOException
    {
        File file = null;
        if (asPath != null && !"".equals(asPath))
        {
           file = new File(asPath + TEMP_FILE_SUFFIX);
           // An existing .tmp file is kept as it is; null is returned for a null or empty path.
           file.createNewFile();
        }
        
        return file;
    }
    
    private void deleteOldTmpFile(String asPath)
    {
        if (asPath != null && !"".equals(asPath))
        {
            File t_file = new File(asPath + TEMP_FILE_SUFFIX);
            
            t_file.delete();
        }
    }
    
    private void deleteOldFinishFile(String asPath)
    {
        if (asPath != null && !"".equals(asPath))
        {
            File t_file = new File(asPath);
            
            t_file.delete();
        }
    }
    
    private void renameTmpFile2FinishFile(String asPath)
    {
        File f = new File(asPath+TEMP_FILE_SUFFIX);
        f.renameTo(new File(asPath));
    }
    
    /**
     * 通过HTTP协议下载指定的URL，并将下载到的内容保存到指定的路径下。
     * @param asUrl url地址
     * @param asPost Post方式提交数据，格式为"&标签=值&"，这样才能转换为NameValuePair类型。
     * @param asPath 保存路径
     * @param redownload true :需要重新下载
     * @param aiStartRange 起始位置，-1表示从已有文件的长度开始
     * @param aiEndRange 结束位置，-1表示到结尾
     * @return 服务器返回的状态代码或错误代码：
     *         RET_HTTP_OK
     *         RET_HTTP_PARTITION
     *         RET_ERR_UNKNOWN
     *         RET_ERR_HTTP
     *         RET_ERR_HTTP_RESPONSE
     *         RET_ERR_FILE_WRITE
     *         RET_ERR_HTTP_CLIENT
     */
	public int startEasyFileDownload(String asUrl, String asPost,
			final String asPath, final boolean redownload,
			int aiStartRange, int aiEndRange) {
        final BasicHttpClient client = new BasicHttpClient();
        client.setConnectTimeOut(con_timeout);
        client.setSocketTimeOut(so_timeout);
        client.setOnGetDataListener(new OnGetDataListener() {
            RandomAccessFile f = null;
            
            @Override
            public void gotDataLength(long data_length) {
                
            }
            
            @Override
            public int beforeGetData(Object obj) {
                int ret = OnGetDataListener.RET_ERR;
            	// redownload removes both the .tmp and the finished file before the new download
            	// starts.
            	if (redownload)
            	{
            		deleteOldTmpFile(asPath);
            		deleteOldFinishFile(asPath);
            	}
                File t_file = null;
                try
	            {
	                // Creates only the parent directories of asPath.
	                EasyFile.createDirectory(asPath);
                    t_file = createTmpFile(asPath);
	            }
	            catch (IOException e1)
	            {
	                e1.printStackTrace();
	            }
                
                try
                {
                    if(t_file != null){
                        f = new RandomAccessFile(t_file, "rw");
                        // A 206 is written where its range starts, the end of the partial file
                        // when resuming; a 200 brings the whole body. Nothing stale stays after.
                        f.seek(client.getStatusCode() != RET_HTTP_PARTITION ? 0
                                : (aiStartRange == -1 ? f.length() : aiStartRange));
                        f.setLength(f.getFilePointer());
                        ret = OnGetDataListener.RET_OK;
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                    
                // -1 when the .tmp file could not be created, opened or set; BasicHttpClient then
                // returns RET_ERR_FILE_WRITE without reading the body.
                return ret;
            }
            
            @Override
            public int gotData(Object obj, byte[] datas, int start, int len) {
                int ret = OnGetDataListener.RET_OK;
                // Without an open file the data is dropped and 0 is returned, so reading goes on.
                if(f != null){
                    try
                    {
                        f.write(datas, start, len);
                    }
                    catch (IOException e)
                    {
                        ret = BasicHttpClient.RET_ERR_FILE_WRITE;
                        e.printStackTrace();
                    }
                }
                
                return ret;
            }
            
            @Override
            public void afterGotData(int status, Object obj)
            {
                // f is null when beforeGetData failed, so nothing is closed or renamed then.
                if (f != null)
                {
                    try
                    {
                        f.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    
                    // The .tmp file becomes the final file only on STATUS_FINISH, after it has
                    // been closed.
                    if (status == BasicHttpClient.STATUS_FINISH){
                    	renameTmpFile2FinishFile(asPath);
                    }
                }
            }
        });
        
        int ret;
        try
        {
        	// With redownload the old files are deleted first, so start -1 means 0.
        	String range = getDownloadRange(redownload ? null : asPath, aiStartRange, aiEndRange);
            ret = client.startHttpTask(asUrl, asPost, range);
        }
        catch (ClientProtocolException cpe)
        {
            // ClientProtocolException extends IOException, so its catch must come before the
            // IOException one to map to RET_ERR_HTTP.
            cpe.printStackTrace();
            ret = RET_ERR_HTTP;
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            ret = RET_ERR_HTTP_RESPONSE;
        }
        
        return ret;
    }
}
