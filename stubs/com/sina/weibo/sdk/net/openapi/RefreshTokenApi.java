/*
 * Stand-in for the Weibo SDK (the service is not rebuilt here): a token refresh is kept and never
 * sent or answered by itself.
 * Public static fields a test uses (the last refreshToken()):
 *   lastRefreshToken - the refresh token it was given;
 *   lastListener     - a test answers as Weibo by calling its onComplete or onWeiboException.
 */
package com.sina.weibo.sdk.net.openapi;

import android.content.Context;

import com.sina.weibo.sdk.net.RequestListener;

public class RefreshTokenApi {
	public static String lastRefreshToken;
	public static RequestListener lastListener;

	private RefreshTokenApi() {
	}

	public static RefreshTokenApi create(Context context) {
		return new RefreshTokenApi();
	}

	public void refreshToken(String appKey, String refreshToken, RequestListener listener) {
		lastRefreshToken = refreshToken;
		lastListener = listener;
	}
}
