/*
 * Stand-in for the Alibaba (Taobao) trade SDK (the service is not rebuilt here): shows an item page as
 * an ACTION_VIEW of its URL from the activity. It never pays and never calls the callback.
 * No public static fields (a test reads the started Intent from the activity).
 */
package com.alibaba.sdk.android.trade.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public final class a {
	private static final a INSTANCE = new a();

	private a() {
	}

	public static a a() {
		return INSTANCE;
	}

	public static void a(Activity activity, TradeProcessCallback callback, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
