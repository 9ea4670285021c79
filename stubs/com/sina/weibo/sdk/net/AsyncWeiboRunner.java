/*
 * Stand-in for the Weibo SDK (the service is not rebuilt here): Weibo's servers are not rebuilt, so
 * a request is kept and never sent or answered by itself.
 * Public static fields a test uses (the last requestAsync()):
 *   lastUrl, lastParams, lastMethod - what was asked;
 *   lastListener - a test answers as Weibo by calling its onComplete(JSON text) or onWeiboException.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;

public class AsyncWeiboRunner {
	public static String lastUrl;
	public static WeiboParameters lastParams;
	public static String lastMethod;
	public static RequestListener lastListener;

	public AsyncWeiboRunner(Context context) {
	}

	public void requestAsync(String url, WeiboParameters params, String httpMethod,
			RequestListener listener) {
		lastUrl = url;
		lastParams = params;
		lastMethod = httpMethod;
		lastListener = listener;
	}
}
