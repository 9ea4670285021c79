/*
 * Stand-in for the Weibo SDK (the service is not rebuilt here): its log helper, writing to
 * android.util.Log. No public static fields.
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
	private LogUtil() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
