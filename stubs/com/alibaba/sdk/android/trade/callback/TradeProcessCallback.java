/*
 * Stand-in for the Alibaba (Taobao) trade SDK (the service is not rebuilt here): the trade answer.
 * Nothing here ever reports a payment; only a failure (CommonUtils.onFailure) or a test answers.
 * No public static fields.
 */
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
	void onPaySuccess(TradeResult tradeResult);

	void onFailure(int code, String message);
}
