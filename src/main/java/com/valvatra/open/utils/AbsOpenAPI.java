package com.valvatra.open.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博OpenAPI基类，请求带上access_token后异步发出
 */
public abstract class AbsOpenAPI {
	protected Context mContext;
	protected String mAppKey;
	protected Oauth2AccessToken mAccessToken;

	public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	protected void requestAsync(String url, WeiboParameters params, String httpMethod,
			RequestListener listener) {
		if (mAccessToken != null && !TextUtils.isEmpty(mAccessToken.getToken())) {
			params.put("access_token", mAccessToken.getToken());
		}
		new AsyncWeiboRunner(mContext).requestAsync(url, params, httpMethod, listener);
	}
}
