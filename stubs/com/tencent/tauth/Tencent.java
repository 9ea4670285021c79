/*
 * Stand-in for the Tencent QQ Connect SDK (the service is not rebuilt here): there is no QQ app or
 * server. The session is only what the app itself set with setAccessToken/setOpenId.
 * Public static fields a test uses:
 *   loginListener  - the IUiListener of the last login(); a test answers as QQ by calling its
 *                    onComplete(JSONObject with openid, access_token, expires_in), onError or onCancel.
 *   resultData, resultListener - the pair the last handleResultData() was given (no QQ reply here).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	public static IUiListener loginListener;
	public static Intent resultData;
	public static IUiListener resultListener;

	private final String mAppId;
	private String mToken;
	private long mExpiresAt; // epoch seconds
	private String mOpenId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** expiresIn: seconds; a value past the current epoch seconds is already an absolute time. */
	public void setAccessToken(String token, String expiresIn) {
		long now = System.currentTimeMillis() / 1000;
		long value;
		try {
			value = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			value = 0;
		}
		mToken = token;
		mExpiresAt = value > now ? value : now + value;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() / 1000 < mExpiresAt;
	}

	public boolean isReady() {
		return isSessionValid() && !TextUtils.isEmpty(mOpenId);
	}

	public QQToken getQQToken() {
		return new QQToken(mAppId, mToken, mOpenId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		loginListener = listener;
	}

	public void logout(Context context) {
		mToken = null;
		mExpiresAt = 0;
		mOpenId = null;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
		resultData = data;
		resultListener = listener;
	}
}
