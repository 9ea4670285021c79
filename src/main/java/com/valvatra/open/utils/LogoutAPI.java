/*
 * Revokes the current Weibo OAuth authorization: logout posts only the app key to the revoke
 * endpoint through the inherited requestAsync, and the outcome reaches the caller solely through
 * the supplied RequestListener.
 */
package com.valvatra.open.utils;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class LogoutAPI extends AbsOpenAPI {
	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

	public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	public void logout(RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);

		requestAsync(REVOKE_OAUTH_URL, params, "POST", listener);
	}
}
