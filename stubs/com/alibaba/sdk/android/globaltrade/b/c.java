/*
 * Stand-in for the Alibaba (Taobao) trade SDK (the service is not rebuilt here): the task that
 * a.showItemDetailByItemId hands to CommonUtils.startInitWaitTask; it opens the item page as d does,
 * without taoke parameters. No public static fields.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

final class c implements Runnable {
	final a service;
	final TradeProcessCallback callback;
	final int mode;
	final long itemId;
	final Map extraParams;
	final Activity activity;

	c(a service, TradeProcessCallback callback, int mode, long itemId, Map extraParams, Activity activity) {
		this.service = service;
		this.callback = callback;
		this.mode = mode;
		this.itemId = itemId;
		this.extraParams = extraParams;
		this.activity = activity;
	}

	public final void run() {
		String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, Long.valueOf(itemId),
				extraParams != null ? HttpHelper.encodeRequest(extraParams) : "");
		com.alibaba.sdk.android.trade.item.a.a();
		com.alibaba.sdk.android.trade.item.a.a(activity, callback, url);
	}
}
