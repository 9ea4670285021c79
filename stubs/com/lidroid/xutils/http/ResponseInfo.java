/*
 * Working replacement for xUtils 2 (not the vendor's code), written for this app from how it calls it:
 * what RequestCallBack.onSuccess receives; result is the response body as text.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
