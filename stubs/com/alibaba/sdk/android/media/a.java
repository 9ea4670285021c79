/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): the hook TokenManager
 * calls once, on its first token refresh; here it only logs. No public static fields.
 */
package com.alibaba.sdk.android.media;

import android.util.Log;

public final class a {
	private a() {
	}

	public static void a() {
		Log.i("media", "first token refresh");
	}
}
