/*
 * Checks that Constant.DataFlow counts the bytes of requests and responses built with both the
 * HttpClient 4 classes and commons-httpclient's PostMethod: start line, each header line, the
 * blank line, then the body. The first request comes to 40 bytes and the response to 24.
 */
package com.android.vgo4android.traffic;

import static org.junit.Assert.assertEquals;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class DataFlowTest {

	@Test
	public void countsLinesHeadersAndBodiesOfBothClientLibraries() throws Exception {
		Constant.DataFlow flow = new Constant.DataFlow();

		HttpPost post = new HttpPost("http://h/a.do");
		post.setHeader("X", "1");
		post.setEntity(new StringEntity("k=v"));
		flow.commitHttpRequest(post);
		// "POST http://h/a.do HTTP/1.1" + CRLF, "X: 1" + CRLF, CRLF, 3 body bytes
		assertEquals(27 + 2 + 6 + 2 + 3, flow.getUpSize());

		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(new StringEntity("hello"));
		flow.commitHttpResponse(post, response);
		// "HTTP/1.1 200 OK" + CRLF, CRLF, 5 body bytes
		assertEquals(15 + 2 + 2 + 5, flow.getDownSize());

		PostMethod method = new PostMethod("http://h/b.do");
		method.setRequestEntity(new StringRequestEntity("ab", null, null));
		// The up size accumulates across requests, so the second request is measured as the
		// difference: 33 bytes, with no header line since none was set.
		long before = flow.getUpSize();
		flow.commitHttpRequest(method);
		// "POST http://h/b.do HTTP/1.1" + CRLF, CRLF, 2 body bytes
		assertEquals(27 + 2 + 2 + 2, flow.getUpSize() - before);
	}
}
