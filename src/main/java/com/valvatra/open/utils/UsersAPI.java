package com.valvatra.open.utils;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博用户信息接口
 */
public class UsersAPI extends AbsOpenAPI {
	private static final String SHOW_URL = "https://api.weibo.com/2/users/show.json";

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	/**
	 * 根据用户ID获取用户信息
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("uid", uid);
		requestAsync(SHOW_URL, params, "GET", listener);
	}
}
