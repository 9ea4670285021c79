/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): the SDK counts as ready at
 * once, so a waiting task runs now. No public static fields.
 */
package com.alibaba.sdk.android.util;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public class CommonUtils {
	public static void startInitWaitTask(Activity activity, TradeProcessCallback callback, Runnable task, String label) {
		task.run();
	}

	public static void onFailure(TradeProcessCallback callback, ResultCode resultCode) {
		if (callback != null) {
			callback.onFailure(resultCode.code, resultCode.message);
		}
	}
}
