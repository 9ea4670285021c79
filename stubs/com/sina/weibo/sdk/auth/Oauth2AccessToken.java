/*
 * Stand-in for the Weibo SDK (the service is not rebuilt here): a Weibo token, its expiry kept as
 * absolute epoch seconds. No public static fields. parseAccessToken reads the Bundle keys "uid",
 * "access_token", "refresh_token" and "expires_in" (seconds from now), as a test hands them to
 * WeiboAuthListener.onComplete; parseAccessToken(String) reads the same keys from a JSON answer (a token
 * refresh).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken {
	private final String mUid;
	private final String mToken;
	private final String mRefreshToken;
	private final long mExpiresTime;

	public Oauth2AccessToken(String uid, String token, String refreshToken, long expiresTime) {
		mUid = uid;
		mToken = token;
		mRefreshToken = refreshToken;
		mExpiresTime = expiresTime;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null) {
			return null;
		}
		long expiresIn;
		try {
			expiresIn = Long.parseLong(values.getString("expires_in"));
		} catch (NumberFormatException e) {
			expiresIn = 0;
		}
		return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"),
				values.getString("refresh_token"), System.currentTimeMillis() / 1000 + expiresIn);
	}

	public static Oauth2AccessToken parseAccessToken(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			Bundle values = new Bundle();
			for (String key : new String[] {"uid", "access_token", "refresh_token", "expires_in"}) {
				values.putString(key, object.optString(key));
			}
			return parseAccessToken(values);
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() / 1000 <= mExpiresTime;
	}

	public String getUid() {
		return mUid;
	}

	public String getToken() {
		return mToken;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	/** Epoch seconds. */
	public long getExpiresTime() {
		return mExpiresTime;
	}
}
