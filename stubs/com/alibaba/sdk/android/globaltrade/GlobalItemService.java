/*
 * Stand-in for the Alibaba (Taobao) trade SDK (the service is not rebuilt here): the item service that
 * the project's globaltrade.b.a implements. No public static fields.
 */
package com.alibaba.sdk.android.globaltrade;

import com.alibaba.sdk.android.trade.ItemService;

public interface GlobalItemService extends ItemService {
}
