/*
 * Stand-in for the Alibaba (Taobao) trade SDK (the service is not rebuilt here): the task that
 * a.showItemDetailByOpenItemId hands to CommonUtils.startInitWaitTask; it opens the item page as d does,
 * with the open item id in the item id's place. No public static fields.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

final class b implements Runnable {
	final a service;
	final String openItemId;
	final TradeProcessCallback callback;
	final Map extraParams;
	final int mode;
	final Activity activity;

	b(a service, String openItemId, TradeProcessCallback callback, Map extraParams, int mode, Activity activity) {
		this.service = service;
		this.openItemId = openItemId;
		this.callback = callback;
		this.extraParams = extraParams;
		this.mode = mode;
		this.activity = activity;
	}

	public final void run() {
		String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, openItemId,
				extraParams != null ? HttpHelper.encodeRequest(extraParams) : "");
		com.alibaba.sdk.android.trade.item.a.a();
		com.alibaba.sdk.android.trade.item.a.a(activity, callback, url);
	}
}
