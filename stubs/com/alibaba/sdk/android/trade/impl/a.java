/*
 * Stand-in for the Alibaba (Taobao) trade SDK (the service is not rebuilt here): keeps the taoke
 * parameters registered for an item id. Public static fields a test uses:
 *   taokeParams - item id -> the TaokeParams last registered for it with a(Long, TaokeParams).
 */
package com.alibaba.sdk.android.trade.impl;

import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.util.HashMap;
import java.util.Map;

public final class a {
	public static final Map<Long, TaokeParams> taokeParams = new HashMap<Long, TaokeParams>();
	private static final a INSTANCE = new a();

	private a() {
	}

	public static a a() {
		return INSTANCE;
	}

	public static void a(Long itemId, TaokeParams params) {
		taokeParams.put(itemId, params);
	}
}
