/*
 * Looks up a stream URL for a video over HTTP. getVideoPlayUrl builds a playUrl.do query from the
 * CP and video IDs. getResponseString fetches the body with 3-second connect and read timeouts.
 * getTagValue then pulls out the text between play_url tags. Bad input, a status outside 200–210,
 * and the caught protocol, I/O or argument errors all come back as null.
 */
package com.android.vgo4android;

import android.text.TextUtils;

import com.android.vgo4android.traffic.Constant;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class VideoPlayUrlTool
{
	/**
	 * Null or blank video IDs and a null CP ID return null before any request, but an empty CP ID
	 * still goes through. Both IDs are appended to the query without URL encoding.
	 */
	public static String getVideoPlayUrl(String asVideoId, String asCpId) {
		if ( asVideoId == null || "".equals(asVideoId.trim()) ) {
			return null;
		}
		
		if ( asCpId == null ) {
			return null;
		}
		
		// The host comes from the vgo.play.host system property, falling back to a fixed default.
		String url = "http://" + System.getProperty("vgo.play.host", "203.0.113.1") + "/vclient/playUrl.do?cp=" + asCpId + "&videoId=" + asVideoId;
		return getNetVideoURL( url ) ;
	}

	private static String getNetVideoURL(String asUrl) {
		return getTagValue( getResponseString( asUrl ), "play_url" );
	}
	
	private static String getResponseString( String asUrl ) {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 3000);
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 3000);
		
		try {
			HttpGet request = new HttpGet(asUrl);
			
			Constant.dataFlow.commitHttpRequest(request);
			
			HttpResponse res = httpClient.execute(request);
			int ret_code = res.getStatusLine().getStatusCode();
			
			// Statuses 200 through 210 inclusive are accepted, so 204 passes while 199 or 301
			// returns null; for a rejected status commitHttpResponse is never called.
			if (ret_code < HttpStatus.SC_OK || ret_code > 210)
				return null;
			
			Constant.dataFlow.commitHttpResponse(request, res);
			
			InputStream is = res.getEntity().getContent();
			byte[] t = new byte[4096];
			String sBody = "";
			
			while(true)
			{
				// The body is read 4096 bytes at a time, and each chunk is decoded with the
				// platform default charset until read returns -1; that return still passes through
				// the finally block.
				int iCount = is.read(t);
				if (iCount == -1) {
					return sBody;
				}

				sBody = sBody + new String(t,0,iCount);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			// Closes the connection, and with it the response stream, however the call ends.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	private static String getTagValue(String asContent, String asTag) {
        if ( TextUtils.isEmpty(asContent) || TextUtils.isEmpty(asTag) ){
        	return null;
        }
        
		String tag_value = null;
		String sStartTag = "<" + asTag + ">";
		String sEndTag = "</" + asTag + ">";
		// The first opening tag and the last closing tag are used, so repeated tags stay inside
		// the value. For "<play_url>" + newline + " ab" + tab + "</play_url>" the result is " ab",
		// because only newlines, tabs and carriage returns are stripped. A missing tag, or a
		// closing tag before the opening one, gives null.
		int xmlBeginIndex = asContent.indexOf(sStartTag);
		int xmlEndIndex = asContent.lastIndexOf(sEndTag);
        if ( xmlBeginIndex > -1 && xmlEndIndex > xmlBeginIndex) {
        	xmlBeginIndex = xmlBeginIndex + sStartTag.length();
        	tag_value = asContent.substring(xmlBeginIndex, xmlEndIndex);
        	String regEx = "\\n|\\t|\\r"; 
        	tag_value = tag_value.replaceAll(regEx, ""); 
        }
        
        return tag_value;
	}

}
