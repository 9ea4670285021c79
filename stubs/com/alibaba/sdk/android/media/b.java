/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): the statistics hook;
 * nothing is sent, the figures are only logged. No public static fields.
 */
package com.alibaba.sdk.android.media;

import android.util.Log;

import com.alibaba.sdk.android.media.upload.UploadFailReason;

public final class b {
	private b() {
	}

	public static void a(String action, long size, long costMs, int success, UploadFailReason reason) {
		Log.i("media", action + " size=" + size + " cost=" + costMs + "ms success=" + success
				+ (reason != null ? " reason=" + reason : ""));
	}
}
