/*
 * Downloads an image with an HTTP GET and decodes it into a Drawable, passing the request and then
 * the response to Constant.dataFlow. Client-protocol, I/O and argument exceptions are caught and
 * printed, so these failures return null instead of throwing.
 */
package com.android.HttpConnect;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.vgo4android.traffic.Constant;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils
{
    public static Drawable getDrawableFromURL( String sURL )
    {
        // Stays null for a null or empty URL, after a caught exception, or when the bytes cannot
        // be decoded.
        Drawable d = null;

        if( !TextUtils.isEmpty( sURL ) )
        {
        	//设置socket超时和连接超时时间，为了防止无限等待超时
        	HttpParams m_params = new BasicHttpParams();
    		//设定连接超时
    		HttpConnectionParams.setConnectionTimeout(m_params, 10 * 1000);
    		//设定socket流读取超时
    		HttpConnectionParams.setSoTimeout(m_params, 10 * 1000);
        	
            HttpClient client = new DefaultHttpClient( m_params );
            try
            {
                HttpGet hGet = new HttpGet( sURL );
                
                Constant.dataFlow.commitHttpRequest(hGet);
                // Blocks the calling thread until a response arrives or one of the 10-second
                // timeouts fires.
                HttpResponse res = client.execute( hGet );
                
                HttpEntity entity = res.getEntity();

                Constant.dataFlow.commitHttpResponse(hGet, res);
                
                final InputStream istream = entity.getContent();

                // The URL is passed as the source name, and createFromStream returns null if the
                // content is not a decodable image.
                d = Drawable.createFromStream( istream, sURL );
                
                istream.close();
            }
            catch( ClientProtocolException e )
            {
                e.printStackTrace();
            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
            catch( IllegalArgumentException iae )
            {
                iae.printStackTrace(); //下载地址问题
            }

            // Placed after the catch blocks, so connections are released after a caught failure as
            // well as after success.
            client.getConnectionManager().shutdown();
        }

        return d;
    }
}
