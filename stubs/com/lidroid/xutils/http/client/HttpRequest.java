/*
 * Working replacement for xUtils 2 (not the vendor's code), written for this app from how it calls it:
 * holds the HTTP method that HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
