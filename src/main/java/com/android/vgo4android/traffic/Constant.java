/*
 * DataFlow estimates HTTP traffic for two client libraries: HttpClient's
 * HttpRequestBase/HttpResponse and Commons HttpClient's HttpMethod. Each message is counted as
 * start line plus CRLF, then the headers, a blank line and the body. Every DataFlow method is
 * synchronized, so counts committed from different threads add up.
 */
package com.android.vgo4android.traffic;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

import android.app.Activity;

/**
 * 流量统计的共享状态: 当前界面, 当前视频的播放记录, 以及所有HTTP请求的上下行字节数
 */
public class Constant {

    /** 当前显示的界面, 每个界面在onResume中设置 */
    public static Activity currentActivity;

    /** 当前播放的视频记录, 播放器填写, 停止时上报 */
    public static final VideoFlowBean videoFlow = new VideoFlowBean();

    /** 所有HTTP请求的流量 */
    public static final DataFlow dataFlow = new DataFlow();

    /**
     * 累计HTTP流量: 请求行(状态行)、头部和正文的字节数。正文长度未知时按0计。
     */
    public static class DataFlow {
        /**
         * Running totals for the life of the process; nothing in this class resets them.
         */
        private long upSize = 0;
        private long downSize = 0;

        public synchronized long getUpSize() {
            return upSize;
        }

        public synchronized long getDownSize() {
            return downSize;
        }

        public synchronized void commitHttpRequest(HttpRequestBase request) {
            // Example: request line "GET /a HTTP/1.1" (15) + 2, one header "Host: x" (9) and + 2
            // for the blank line gives 28. String lengths count chars, so they equal bytes only
            // for ASCII text.
            long size = request.getRequestLine().toString().length() + 2 + headersSize(request) + 2;
            if (request instanceof HttpEntityEnclosingRequest) {
                size += entitySize(((HttpEntityEnclosingRequest) request).getEntity());
            }
            upSize += size;
        }

        public synchronized void commitHttpResponse(HttpRequestBase request, HttpResponse response) {
            downSize += response.getStatusLine().toString().length() + 2 + headersSize(response) + 2
                    + entitySize(response.getEntity());
        }

        public synchronized void commitHttpRequest(HttpMethod method) {
            long size = method.getName().length() + 1 + uriLength(method) + " HTTP/1.1".length() + 2
                    + headersSize(method.getRequestHeaders()) + 2;
            if (method instanceof EntityEnclosingMethod
                    && ((EntityEnclosingMethod) method).getRequestEntity() != null) {
                // A content length of -1, meaning unknown, counts as 0.
                size += Math.max(0, ((EntityEnclosingMethod) method).getRequestEntity().getContentLength());
            }
            upSize += size;
        }

        public synchronized void commitHttpResponse(HttpMethod method) {
            // The blank line after the headers is always counted; the status line is counted only
            // when the response has one.
            long size = headersSize(method.getResponseHeaders()) + 2;
            if (method.getStatusLine() != null) {
                size += method.getStatusLine().toString().length() + 2;
            }
            Header length = method.getResponseHeader("Content-Length");
            if (length != null) {
                try {
                    // trim lets a padded value parse; a missing header or a non-numeric value
                    // leaves the body uncounted.
                    size += Long.parseLong(length.getValue().trim());
                } catch (NumberFormatException e) {
                    // 长度无法识别时正文不计
                }
            }
            downSize += size;
        }

        private static long entitySize(HttpEntity entity) {
            return entity == null ? 0 : Math.max(0, entity.getContentLength());
        }

        /**
         * Each header counts its name, ": ", its value and CRLF, so "Host: x" is 4+2+1+2 = 9.
         */
        private static long headersSize(HttpMessage message) {
            long size = 0;
            for (org.apache.http.Header h : message.getAllHeaders()) {
                size += h.getName().length() + 2 + h.getValue().length() + 2;
            }
            return size;
        }

        private static long headersSize(Header[] headers) {
            long size = 0;
            for (Header h : headers) {
                size += h.getName().length() + 2 + h.getValue().length() + 2;
            }
            return size;
        }

        private static int uriLength(HttpMethod method) {
            try {
                return method.getURI().toString().length();
            } catch (Exception e) {
                // If getURI throws, the path length is used instead, or 0 when there is no path.
                return method.getPath() == null ? 0 : method.getPath().length();
            }
        }
    }
}
