/*
 * Stand-in for the Tencent QQ Connect SDK (the service is not rebuilt here): the profile request is
 * never sent and never answered by itself.
 * Public static fields a test uses:
 *   lastListener - the IUiListener of the last getUserInfo(); a test answers as QQ by calling its
 *                  onComplete with the profile JSONObject (nickname, figureurl_qq_2), or onError.
 *   lastToken    - the QQToken that request was made with.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
	public static IUiListener lastListener;
	public static QQToken lastToken;

	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(IUiListener listener) {
		lastToken = mToken;
		lastListener = listener;
	}
}
