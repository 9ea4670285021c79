/*
 * Stand-in for the Weibo SDK (the service is not rebuilt here): no Weibo app or page is opened and
 * nothing answers by itself.
 * Public static fields a test uses:
 *   authListener - the WeiboAuthListener of the last authorize(); a test answers as Weibo by calling
 *                  its onComplete(Bundle with uid, access_token, refresh_token, expires_in),
 *                  onWeiboException or onCancel.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public static WeiboAuthListener authListener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		authListener = listener;
	}

	/** No Weibo app replies here, so there is no result to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
