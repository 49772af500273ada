/*
 * Posts one request through a new DefaultHttpClient, passes it to Constant.dataFlow, and copies a
 * body with status 200 to 209 into the caller's stream. It returns true only when the copy ran to
 * the end and matched any declared length. cancel, which may be called from another thread, sets a
 * flag that the copy loop checks between reads and shuts the current client down. The flag is
 * never cleared, so a cancelled instance refuses every later execute.
 */
package com.android.HttpConnect;

import android.util.Log;

import com.android.vgo4android.traffic.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class HttpConn
{
    private HttpClient m_httpclient = null;
    private boolean m_Canceled = false;
    private HttpParams m_Params = null;
    
    
    public HttpConn()
    {
        
    }
    
    public HttpConn(HttpParams params)
    {
        m_Params = params;
    }
    
    public boolean execute(HttpPost request, OutputStream outStream)
    {
        // false on every failure path; only the length check further down sets it true.
        boolean bRet = false;
        
        if (isCancelled())
        {
            return bRet;
        }
        
        // Guards m_httpclient against cancel() shutting it down and clearing it from another
        // thread; the request runs on the local copy, which a cancel makes fail.
        HttpClient httpclient;
        synchronized (this)
        {
            if (m_Params != null)
            {
                // A new client is made on every call because the finally block shuts the previous
                // one down and clears the field.
                m_httpclient = new DefaultHttpClient(m_Params);
            }
            else
            {
                m_httpclient = new DefaultHttpClient();
            }
            httpclient = m_httpclient;
        }
        
        byte[] buffer = new byte[1024 * 4];
        
        try
        {
            // 執行POST、及接收回傳內容
            HttpResponse response = httpclient.execute(request);
            // Constant.dataFlow gets the request and response before any body is read; the log
            // line then prints its up and down sizes under the tag "flow".
            Constant.dataFlow.commitHttpResponse(request, response);
            Log.d("flow", "client upSize:" + Constant.dataFlow.getUpSize() + " downSize:" + Constant.dataFlow.getDownSize());
            
            HttpEntity entity = response.getEntity();
            InputStream istream = entity.getContent();
            
            long count = 0;
            long length = entity.getContentLength();
            int statusCode = response.getStatusLine().getStatusCode();
            
            // Any other status returns false with the body left unread.
            if (statusCode >= 200 && statusCode < 210)
            {
                while (true)
                {
                    if (isCancelled())
                    {
                        break;
                    }
                    
                    int bytesread = istream.read(buffer);
                    if (bytesread == -1)
                    {
                        break;
                    }
                    
                    count += bytesread;
                    
                    if (outStream != null)
                    {
                        // 將回傳內容寫入輸出串流
                        outStream.write(buffer, 0, bytesread);
                    }
                }
                
                // A declared length of -1 (unknown) or 0 accepts whatever was read. Otherwise the
                // byte count must match: 5000 declared and 4096 read gives false.
                if (length <= 0 || count == length)
                {
                    bRet = true;
                }
            }
            
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (RuntimeException e)
        {
            // For example a reply without a body, or a client a cancel has shut down.
            e.printStackTrace();
        }
        finally
        {
            buffer = null;
            // Runs in every outcome and releases the connection. The stream passed in is not
            // closed here and stays the caller's to close.
            shutdown();
        }
        
        return bRet;
    }
    
    /**
     * The flag stops the copy loop before its next read, and the shutdown makes a read or execute
     * already running fail. That failure is caught in execute, which returns false.
     */
    public void cancel()
    {
        m_Canceled = true;
        shutdown();
    }
    
    /**
     * Locks on the same monitor as the client assignment in execute, so the client is shut down at
     * most once and a cleared field is never dereferenced.
     */
    private void shutdown()
    {
        synchronized (this)
        {
            if (m_httpclient != null)
            {
                m_httpclient.getConnectionManager().shutdown();
                m_httpclient = null;
            }
        }
    }
    
    public boolean isCancelled()
    {
        return m_Canceled;
    }
}
