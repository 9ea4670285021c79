/*
 * Implements the global item service by wrapping each show-detail request in a Runnable and
 * handing it to CommonUtils.startInitWaitTask, together with the caller's callback and a tag
 * naming the API. The two item-id methods share the "api_global_showItemDetail" tag with the
 * open-item-id path, while the taoke variant uses its own tag.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;

import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.util.HttpHelper;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public final class a implements GlobalItemService
{

    public a()
    {
    }

    // Builds the item detail URL from the item id and the encoded extra parameters
    static String formatItemUrl(long itemId, Map extraParams)
    {
        // A null map becomes an empty string, so the format always receives both of its arguments.
        String encoded = extraParams != null ? HttpHelper.encodeRequest(extraParams) : "";
        // The format string is a constant from another class; the item id fills its first slot and
        // the encoded parameters fill the second.
        return String.format(com.alibaba.sdk.android.globaltrade.a.a.b, Long.valueOf(itemId), encoded);
    }

    public final void showItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, long itemId, int mode, Map<String, String> extraParams)
    {
        CommonUtils.startInitWaitTask(activity, callback, new c(this, callback, mode, itemId, extraParams, activity), "api_global_showItemDetail");
    }

    public final void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, String openItemId, int mode, Map<String, String> extraParams)
    {
        CommonUtils.startInitWaitTask(activity, callback, new b(this, openItemId, callback, extraParams, mode, activity), "api_global_showItemDetail");
    }

    public final void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, long itemId, int mode, Map<String, String> extraParams, TaokeParams taokeParams)
    {
        // Runnable d rejects the call with ILLEGAL_PARAM when the taoke params or their pid are
        // missing, before any page is opened.
        CommonUtils.startInitWaitTask(activity, callback, new d(this, taokeParams, callback, mode, itemId, extraParams, activity), "api_global_showTaokeItemDetail");
    }
}
