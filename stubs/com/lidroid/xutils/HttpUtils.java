/*
 * Working replacement for xUtils 2 (not the vendor's code), written for this app from how it calls it:
 * sends a request off the main thread and calls its RequestCallBack on the main thread (see HttpHandler).
 * There is no response cache here, so configHttpCacheSize only keeps the size it is given.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

    private final int timeoutMs;
    private int httpCacheSize;

    /** timeoutMs is both the connect and the read timeout. */
    public HttpUtils(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public HttpUtils configHttpCacheSize(int httpCacheSize) {
        this.httpCacheSize = httpCacheSize;
        return this;
    }

    public <T> HttpHandler send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return new HttpHandler(method, url, timeoutMs, callBack);
    }
}
