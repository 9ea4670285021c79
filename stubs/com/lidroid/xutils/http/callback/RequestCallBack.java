/*
 * Working replacement for xUtils 2 (not the vendor's code), written for this app from how it calls it:
 * the callbacks of one HttpUtils.send, all called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** Called instead of onSuccess/onFailure once HttpHandler.cancel() has stopped the request. */
    public void onCancelled() {
    }

    /** Progress hook that subclasses may override; this replacement does not report progress. */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
