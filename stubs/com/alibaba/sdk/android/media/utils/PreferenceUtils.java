/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): its preferences: string
 * values in a SharedPreferences file of its own, "alisdk_media_tokens". No public static fields.
 */
package com.alibaba.sdk.android.media.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	private static PreferenceUtils sInstance;

	private final Context mContext;
	private final SharedPreferences mPreferences;

	private PreferenceUtils(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences("alisdk_media_tokens", Context.MODE_PRIVATE);
	}

	/** Null without a context; one instance per application context. */
	public static synchronized PreferenceUtils getInstance(Context context) {
		if (context == null) {
			return null;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new PreferenceUtils(app);
		}
		return sInstance;
	}

	public SharedPreferences getPreferences() {
		return mPreferences;
	}

	public String getValue(String key) {
		return mPreferences.getString(key, null);
	}

	public void commit(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
