/*
 * Stand-in for the Alibaba (Taobao) trade SDK (the service is not rebuilt here): the item service the
 * app calls; AlibabaSDK hands out the project's globaltrade.b.a for it. No public static fields.
 */
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface ItemService {
	void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
			long itemId, int mode, Map<String, String> extraParams, TaokeParams taokeParams);
}
